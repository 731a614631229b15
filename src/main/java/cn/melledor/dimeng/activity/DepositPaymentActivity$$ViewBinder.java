/*
 * Wires the view fields of DepositPaymentActivity to views found by id in a source object. It also
 * attaches a debounced click listener to seven of those views, and every listener forwards to the
 * one onViewClicked method. bind looks up each id with findRequiredView, which fails with the
 * given field description when the view is absent, then casts the view to the field's type and
 * stores it on the target. Views that carry a listener are also kept on the InnerUnbinder that
 * bind returns. That lets unbind later detach those listeners and null every bound field, and it
 * may run only once per unbinder.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.view.MyGridView;

/**
 * Typed on the activity subclass T so that every bound field can be assigned straight on the
 * target without reflection.
 */
public class DepositPaymentActivity$$ViewBinder<T extends DepositPaymentActivity> implements ViewBinder<T> {
  /**
   * source is the object the finder searches for each id. The quoted description passed with each
   * id only feeds the error raised when a view is missing or has the wrong type.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it right after its
    // listener is set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.img_check_01, "field 'mImgCheck01'");
    target.mImgCheck01 = finder.castView(view, R.id.img_check_01, "field 'mImgCheck01'");
    view = finder.findRequiredView(source, R.id.img_flow, "field 'mImgFlow'");
    target.mImgFlow = finder.castView(view, R.id.img_flow, "field 'mImgFlow'");
    view = finder.findRequiredView(source, R.id.img_check_02, "field 'mImgCheck02'");
    target.mImgCheck02 = finder.castView(view, R.id.img_check_02, "field 'mImgCheck02'");
    // llayout_deposit and llayout_pay are stored uncast because their fields are plain View. The
    // activity only toggles their visibility.
    view = finder.findRequiredView(source, R.id.llayout_deposit, "field 'mLayoutDeposit'");
    target.mLayoutDeposit = view;
    view = finder.findRequiredView(source, R.id.llayout_pay, "field 'mLayoutPay'");
    target.mLayoutPay = view;
    view = finder.findRequiredView(source, R.id.gv_type, "field 'mGvType'");
    target.mGvType = finder.castView(view, R.id.gv_type, "field 'mGvType'");
    // The description names both the field and the click method, because this one view serves both
    // bindings.
    view = finder.findRequiredView(source, R.id.rllayout_aplipay, "field 'mRllayoutAplipay' and method 'onViewClicked'");
    target.mRllayoutAplipay = finder.castView(view, R.id.rllayout_aplipay, "field 'mRllayoutAplipay'");
    // Kept apart from target.mRllayoutAplipay so the unbinder still holds the view whose listener
    // it must clear, even if the activity reassigns its field.
    unbinder.rllayoutAplipayView = view;
    // DebouncingOnClickListener ignores further clicks until the re-enable it posts on the main
    // thread has run, then calls doClick. Every handler passes the clicked view so that
    // onViewClicked can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_WX, "field 'mTvWX'");
    target.mTvWX = finder.castView(view, R.id.tv_WX, "field 'mTvWX'");
    view = finder.findRequiredView(source, R.id.rllayout_WX_pay, "field 'mRllayoutWXPay' and method 'onViewClicked'");
    target.mRllayoutWXPay = finder.castView(view, R.id.rllayout_WX_pay, "field 'mRllayoutWXPay'");
    unbinder.rllayoutWXPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onViewClicked'");
    target.mTvSure = finder.castView(view, R.id.tv_sure, "field 'mTvSure'");
    unbinder.tvSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // img, img0, tv_alipay_deposit, tv_apple_pay and the text views below get no listener, so the
    // unbinder only nulls their fields.
    view = finder.findRequiredView(source, R.id.img, "field 'mImg'");
    target.mImg = finder.castView(view, R.id.img, "field 'mImg'");
    view = finder.findRequiredView(source, R.id.tv_alipay_deposit, "field 'mTvAlipayDeposit'");
    target.mTvAlipayDeposit = finder.castView(view, R.id.tv_alipay_deposit, "field 'mTvAlipayDeposit'");
    view = finder.findRequiredView(source, R.id.rlayout_alipay, "field 'mRlayoutAlipay' and method 'onViewClicked'");
    target.mRlayoutAlipay = finder.castView(view, R.id.rlayout_alipay, "field 'mRlayoutAlipay'");
    unbinder.rlayoutAlipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img0, "field 'mImg0'");
    target.mImg0 = finder.castView(view, R.id.img0, "field 'mImg0'");
    view = finder.findRequiredView(source, R.id.rlayout_wechat, "field 'mRlayoutWechat' and method 'onViewClicked'");
    target.mRlayoutWechat = finder.castView(view, R.id.rlayout_wechat, "field 'mRlayoutWechat'");
    unbinder.rlayoutWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_apple_pay, "field 'mTvApplePay'");
    target.mTvApplePay = finder.castView(view, R.id.tv_apple_pay, "field 'mTvApplePay'");
    view = finder.findRequiredView(source, R.id.tv_pay, "field 'mTvPay' and method 'onViewClicked'");
    target.mTvPay = finder.castView(view, R.id.tv_pay, "field 'mTvPay'");
    unbinder.tvPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onViewClicked'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    unbinder.imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_alipay, "field 'mTvAlipay'");
    target.mTvAlipay = finder.castView(view, R.id.tv_alipay, "field 'mTvAlipay'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
    view = finder.findRequiredView(source, R.id.tv_memo01, "field 'mTvMemo01'");
    target.mTvMemo01 = finder.castView(view, R.id.tv_memo01, "field 'mTvMemo01'");
    view = finder.findRequiredView(source, R.id.tv_memo02, "field 'mTvMemo02'");
    target.mTvMemo02 = finder.castView(view, R.id.tv_memo02, "field 'mTvMemo02'");
    // The returned unbinder is the only holder of the seven listener views. If it is discarded,
    // those listeners stay attached.
    return unbinder;
  }

  /**
   * A factory hook, so a subclass can return its own InnerUnbinder with extra cleanup in its
   * unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus the seven views that received click listeners. These are package fields
   * so that bind can fill them in directly.
   */
  protected static class InnerUnbinder<T extends DepositPaymentActivity> implements Unbinder {
    private T target;

    View rllayoutAplipayView;

    View rllayoutWXPayView;

    View tvSureView;

    View rlayoutAlipayView;

    View rlayoutWechatView;

    View tvPayView;

    View imgBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * target doubles as the used flag: null means the bindings are already cleared, so a second
     * call throws IllegalStateException instead of running the cleanup twice.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Cleared after the cleanup so that the unbinder no longer keeps the activity reachable.
      target = null;
    }

    /**
     * Each listener is removed through the unbinder's own view field before the matching target
     * field is nulled. After this runs, any view access through the target's bound fields would
     * throw NullPointerException.
     */
    protected void unbind(T target) {
      target.mTvTitle = null;
      target.mImgCheck01 = null;
      target.mImgFlow = null;
      target.mImgCheck02 = null;
      target.mLayoutDeposit = null;
      target.mLayoutPay = null;
      target.mGvType = null;
      rllayoutAplipayView.setOnClickListener(null);
      target.mRllayoutAplipay = null;
      target.mTvWX = null;
      rllayoutWXPayView.setOnClickListener(null);
      target.mRllayoutWXPay = null;
      tvSureView.setOnClickListener(null);
      target.mTvSure = null;
      target.mImg = null;
      target.mTvAlipayDeposit = null;
      rlayoutAlipayView.setOnClickListener(null);
      target.mRlayoutAlipay = null;
      target.mImg0 = null;
      rlayoutWechatView.setOnClickListener(null);
      target.mRlayoutWechat = null;
      target.mTvApplePay = null;
      tvPayView.setOnClickListener(null);
      target.mTvPay = null;
      imgBackView.setOnClickListener(null);
      target.mImgBack = null;
      target.mTvAlipay = null;
      target.mTvMoney = null;
      target.mTvMemo01 = null;
      target.mTvMemo02 = null;
    }
  }
}
