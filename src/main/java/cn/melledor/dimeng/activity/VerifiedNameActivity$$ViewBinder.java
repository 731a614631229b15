/*
 * Binds the views of the real-name verification screen to fields of VerifiedNameActivity and sends
 * clicks on four of them to its single onViewClicked handler. bind looks up each required view by
 * id in the source, casts it into the target's field, and gives each clickable view a debouncing
 * listener, keeping that view in an InnerUnbinder. The returned unbinder later clears the fields
 * and removes those listeners, and it works only once because a second unbind throws.
 */
package cn.melledor.dimeng.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class VerifiedNameActivity$$ViewBinder<T extends VerifiedNameActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // ButterKnife's findRequiredView throws, using the description text, if the id is not in the
    // inflated layout, so every id bound here must exist in activity_verified_name.
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollview, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.edit_name, "field 'mEditName' and method 'onViewClicked'");
    target.mEditName = finder.castView(view, R.id.edit_name, "field 'mEditName'");
    // The view is kept in the unbinder so its listener can be removed later; edit_name both fills
    // a field and takes clicks.
    unbinder.editNameView = view;
    // The debouncing listener drops rapid repeat clicks before passing the click on to the shared
    // handler, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_ID, "field 'mEditID' and method 'onViewClicked'");
    target.mEditID = finder.castView(view, R.id.edit_ID, "field 'mEditID'");
    unbinder.editIdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_flow, "field 'mImgFlow'");
    target.mImgFlow = finder.castView(view, R.id.img_flow, "field 'mImgFlow'");
    // img_back and tv_check fill no field and are bound only for clicks, so only the unbinder
    // keeps a reference to them.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_check, "method 'onViewClicked'");
    unbinder.checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends VerifiedNameActivity> implements Unbinder {
    private T target;

    View checkView;

    View backView;

    View editNameView;

    View editIdView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call reaches this line.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears each field that bind filled and removes all four click listeners, so the views no
     * longer hold the activity through their listeners.
     */
    protected void unbind(T target) {
      target.scrollView = null;
      target.mTvTitle = null;
      editNameView.setOnClickListener(null);
      target.mEditName = null;
      editIdView.setOnClickListener(null);
      target.mEditID = null;
      target.mImgFlow = null;
      backView.setOnClickListener(null);
      checkView.setOnClickListener(null);
    }
  }
}
