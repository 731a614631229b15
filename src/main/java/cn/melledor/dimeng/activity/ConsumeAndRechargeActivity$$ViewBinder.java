/*
 * Wires the consume/recharge screen's views to its fields and sends clicks on the back image and
 * both tab layouts to its onClick. It also undoes all of this on unbind. bind finds each view by
 * id in the source, casts it to the field's type, and keeps the views that get listeners in an
 * InnerUnbinder. That unbinder's unbind removes those listeners and nulls every bound field, and
 * it may run only once per bind.
 */
package cn.melledor.dimeng.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class ConsumeAndRechargeActivity$$ViewBinder<T extends ConsumeAndRechargeActivity> implements ViewBinder<T> {
  /**
   * Each findRequiredView call fails immediately if the layout lacks that id, so a missing view
   * shows up here rather than as a null field later.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    unbinder.imgBackView = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Fields declared as plain View skip castView because no cast is needed.
    target.mViewConsume = finder.findRequiredView(source, R.id.view_consume, "field 'mViewConsume'");
    view = finder.findRequiredView(source, R.id.rllayout_consume, "field 'mRllayoutConsume' and method 'onClick'");
    target.mRllayoutConsume = finder.castView(view, R.id.rllayout_consume, "field 'mRllayoutConsume'");
    unbinder.rllayoutConsumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mViewRecharge = finder.findRequiredView(source, R.id.view_recharge, "field 'mViewRecharge'");
    view = finder.findRequiredView(source, R.id.rllayout_recharge, "field 'mRllayoutRecharge' and method 'onClick'");
    target.mRllayoutRecharge = finder.castView(view, R.id.rllayout_recharge, "field 'mRllayoutRecharge'");
    unbinder.rllayoutRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_consume_recharge, "field 'mLvConsumeRecharge'");
    target.mLvConsumeRecharge = finder.castView(view, R.id.lv_consume_recharge, "field 'mLvConsumeRecharge'");
    view = finder.findRequiredView(source, R.id.sw_resume, "field 'mSwResume'");
    target.mSwResume = finder.castView(view, R.id.sw_resume, "field 'mSwResume'");
    return unbinder;
  }

  /**
   * It is protected so a subclass can return its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * It holds the target only until unbind, plus the three clickable views whose listeners must be
   * removed.
   */
  protected static class InnerUnbinder<T extends ConsumeAndRechargeActivity> implements Unbinder {
    private T target;

    View imgBackView;

    View rllayoutConsumeView;

    View rllayoutRechargeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws because target is nulled after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      imgBackView.setOnClickListener(null);
      target.mImgBack = null;
      target.mViewConsume = null;
      rllayoutConsumeView.setOnClickListener(null);
      target.mRllayoutConsume = null;
      target.mViewRecharge = null;
      rllayoutRechargeView.setOnClickListener(null);
      target.mRllayoutRecharge = null;
      target.mLvConsumeRecharge = null;
      target.mSwResume = null;
    }
  }
}
