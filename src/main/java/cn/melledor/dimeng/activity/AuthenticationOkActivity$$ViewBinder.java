/*
 * Binds AuthenticationOkActivity's views: bind finds each required view by id and casts it into
 * the activity's field. It gives the back image and the check text debounced listeners that both
 * call onViewClicked with the clicked view. The returned InnerUnbinder holds those two clickable
 * views; unbind clears their listeners and the four fields, then nulls its target so that a second
 * call throws.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class AuthenticationOkActivity$$ViewBinder<T extends AuthenticationOkActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // img_back is both the mImgBack field and a click target, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onViewClicked'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    unbinder.imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.img_flow, "field 'mImgFlow'");
    target.mImgFlow = finder.castView(view, R.id.img_flow, "field 'mImgFlow'");
    // The view with id tv_success_title goes into the differently named field mTvSuccess.
    view = finder.findRequiredView(source, R.id.tv_success_title, "field 'mTvSuccess'");
    target.mTvSuccess = finder.castView(view, R.id.tv_success_title, "field 'mTvSuccess'");
    // tv_check has no field and is kept only on the unbinder so its listener can be removed.
    view = finder.findRequiredView(source, R.id.tv_check, "method 'onViewClicked'");
    unbinder.tvCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AuthenticationOkActivity> implements Unbinder {
    private T target;

    View imgBackView;
    View tvCheckView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means bindings were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      imgBackView.setOnClickListener(null);
      target.mImgBack = null;
      target.mTvTitle = null;
      target.mImgFlow = null;
      target.mTvSuccess = null;

      tvCheckView.setOnClickListener(null);
    }
  }
}
