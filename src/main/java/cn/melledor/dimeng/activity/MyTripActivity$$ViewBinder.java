/*
 * Binds MyTripActivity's layout views to its fields and wires the back button and right title to
 * its onViewClicked handler. It returns an unbinder that later undoes this work. bind finds and
 * casts each view through the Finder, and it records the two clickable views on the InnerUnbinder
 * so their listeners can be removed later. unbind may run only once, because the target reference
 * is cleared after the first call.
 */
package cn.melledor.dimeng.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class MyTripActivity$$ViewBinder<T extends MyTripActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded on it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the missing field or method in that failure.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right_title, "field 'mTvRightTitle' and method 'onViewClicked'");
    target.mTvRightTitle = finder.castView(view, R.id.tv_right_title, "field 'mTvRightTitle'");
    unbinder.rightTitleView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_my_trip, "field 'mLvMyTrip'");
    target.mLvMyTrip = finder.castView(view, R.id.lv_my_trip, "field 'mLvMyTrip'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.reallyout_no, "field 'mReallyout_No'");
    target.mReallyout_No = finder.castView(view, R.id.reallyout_no, "field 'mReallyout_No'");
    // img_back has no field, so this view is kept only on the unbinder, where its listener can
    // later be detached.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * The unbinder is built through this overridable factory, so a subclass can return an
   * InnerUnbinder subtype that extends unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyTripActivity> implements Unbinder {
    private T target;

    View backView;

    View rightTitleView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds target already nulled and throws instead of clearing the bindings
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each bound field is nulled and both click listeners are removed, so the binding no longer
     * references the activity's views.
     */
    protected void unbind(T target) {
      target.mTvTitle = null;
      rightTitleView.setOnClickListener(null);
      target.mTvRightTitle = null;
      target.mLvMyTrip = null;
      target.mRefreshLayout = null;
      target.mReallyout_No = null;
      backView.setOnClickListener(null);
    }
  }
}
