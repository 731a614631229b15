/*
 * Binds PayMoneyActivity's views to its fields and sends four of them to its onClick, returning an
 * InnerUnbinder that later undoes both. bind looks up each view by id in the source through the
 * Finder and casts it into the matching field. For each clickable view it keeps a reference in the
 * unbinder so unbind can remove that view's listener. The unbinder can be used once: calling
 * unbind a second time throws.
 */
package cn.melledor.dimeng.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.banner.DotView;
import cn.melledor.dimeng.banner.SliderBanner;
import cn.melledor.dimeng.view.MyGridView;

public class PayMoneyActivity$$ViewBinder<T extends PayMoneyActivity> implements ViewBinder<T> {
  /**
   * Fills every field in the order the lookups appear; a layout without one of these ids makes
   * findRequiredView fail, and the quoted string names the field in that error.
   */
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.slider_banner_pager, "field 'mSliderBannerPager'");
    target.mSliderBannerPager = finder.castView(view, R.id.slider_banner_pager, "field 'mSliderBannerPager'");
    view = finder.findRequiredView(source, R.id.slider_banner_indicator, "field 'mSliderBannerIndicator'");
    target.mSliderBannerIndicator = finder.castView(view, R.id.slider_banner_indicator, "field 'mSliderBannerIndicator'");
    view = finder.findRequiredView(source, R.id.slider_banner, "field 'mSliderBanner'");
    target.mSliderBanner = finder.castView(view, R.id.slider_banner, "field 'mSliderBanner'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    // Kept here because unbind must reach this exact view to clear its listener after the field on
    // the target is nulled.
    unbinder.backView = view;
    // The debouncing listener drops repeat clicks that arrive before the first has been handled,
    // then forwards the view to the activity's single onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_alipay, "field 'mTvAlipay'");
    target.mTvAlipay = finder.castView(view, R.id.tv_alipay, "field 'mTvAlipay'");
    // This id is one of the four clickable ones, so the same view is both stored in a field and
    // given a listener.
    view = finder.findRequiredView(source, R.id.rllayout_aplipay, "field 'mRllayoutAplipay' and method 'onClick'");
    target.mRllayoutAplipay = finder.castView(view, R.id.rllayout_aplipay, "field 'mRllayoutAplipay'");
    unbinder.aplipayLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_WX, "field 'mTvWXPay'");
    target.mTvWXPay = finder.castView(view, R.id.tv_WX, "field 'mTvWXPay'");
    view = finder.findRequiredView(source, R.id.rllayout_WX_pay, "field 'mRllayoutWXPay' and method 'onClick'");
    target.mRllayoutWXPay = finder.castView(view, R.id.rllayout_WX_pay, "field 'mRllayoutWXPay'");
    unbinder.wxLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'mTvSure' and method 'onClick'");
    target.mTvSure = finder.castView(view, R.id.tv_sure, "field 'mTvSure'");
    unbinder.sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The grid is bound only as a field; its cell clicks reach the activity through its adapter.
    view = finder.findRequiredView(source, R.id.gv_type, "field 'mGvType'");
    target.mGvType = finder.castView(view, R.id.gv_type, "field 'mGvType'");
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass that clears extra
   * fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target and the four clickable views until unbind runs.
   */
  protected static class InnerUnbinder<T extends PayMoneyActivity> implements Unbinder {
    private T target;

    View backView;

    View aplipayLayoutView;

    View wxLayoutView;

    View sureView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the null check and the clearing of target always wrap the protected unbind; the
     * target being null is what marks the bindings as already released.
     */
    @Override
    public final void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      this.target = null;
    }

    /**
     * Removes the listeners through the stored views rather than the target's fields, so it still
     * works while those fields are being set to null.
     */
    protected void unbind(T target) {
      target.mSliderBannerPager = null;
      target.mSliderBannerIndicator = null;
      target.mSliderBanner = null;
      backView.setOnClickListener(null);
      target.mImgBack = null;
      target.mTvTitle = null;
      target.mTvAlipay = null;
      aplipayLayoutView.setOnClickListener(null);
      target.mRllayoutAplipay = null;
      target.mTvWXPay = null;
      wxLayoutView.setOnClickListener(null);
      target.mRllayoutWXPay = null;
      sureView.setOnClickListener(null);
      target.mTvSure = null;
      target.mGvType = null;
    }
  }
}
