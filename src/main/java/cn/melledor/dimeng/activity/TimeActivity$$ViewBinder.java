/*
 * Binds the trip timer screen's two network-state panels, the refresh text, the chronometer, the
 * fare text and the confirm text. Each view is found once by id in source and stored in target.
 * The refresh and confirm views each get a debounced listener that calls the same target.onClick
 * with the clicked view, so onClick must tell them apart by id. The unbinder keeps both clickable
 * views so unbind can clear their listeners after the fields are gone.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class TimeActivity$$ViewBinder<T extends TimeActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The two panels go straight into fields typed View, so no castView step is needed.
    view = finder.findRequiredView(source, R.id.llayout_no_net, "field 'mLayoutNoNet'");
    target.mLayoutNoNet = view;
    view = finder.findRequiredView(source, R.id.scroll_has_net, "field 'mScrollHasNet'");
    target.mScrollHasNet = view;
    // The description names both the field and the click method, so an error for a missing view
    // reports both uses.
    view = finder.findRequiredView(source, R.id.tv_refresh, "field 'mTvRefresh' and method 'onClick'");
    target.mTvRefresh = finder.castView(view, R.id.tv_refresh, "field 'mTvRefresh'");
    // Kept on the unbinder because the field on target is nulled during unbind while the listener
    // still has to be removed.
    unbinder.refreshView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.chmeter_time, "field 'mChmeterTime'");
    target.mChmeterTime = finder.castView(view, R.id.chmeter_time, "field 'mChmeterTime'");
    view = finder.findRequiredView(source, R.id.tv_pay_momey, "field 'mTvPayMomey'");
    target.mTvPayMomey = finder.castView(view, R.id.tv_pay_momey, "field 'mTvPayMomey'");
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onClick'");
    target.mTvSure = finder.castView(view, R.id.tv_sure, "field 'mTvSure'");
    unbinder.sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T>  createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends TimeActivity> implements Unbinder {
    private T target;

    View refreshView;

    View sureView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A repeated unbind throws, since target is cleared after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are cleared through the unbinder's saved views, so the order relative to nulling
     * the target fields does not matter.
     */
    protected void unbind(T target) {
      target.mLayoutNoNet = null;
      target.mScrollHasNet = null;
      refreshView.setOnClickListener(null);
      target.mTvRefresh = null;
      target.mChmeterTime = null;
      target.mTvPayMomey = null;
      sureView.setOnClickListener(null);
      target.mTvSure = null;
    }
  }
}
