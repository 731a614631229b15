/*
 * Binds the views of MyTripDetailActivity's layout to its fields, wires two click targets and
 * returns an unbinder that undoes both. bind looks up each id in the source through the Finder,
 * casts the view to the field's type and stores it on the target. The back and share views are
 * also kept on the InnerUnbinder so their listeners can be detached later. unbind is meant to
 * follow a completed bind once: it clears every field and both listeners, then drops the target,
 * so a second call throws.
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
import cn.melledor.dimeng.view.CircleImageView;

import com.amap.api.maps2d.MapView;

public class MyTripDetailActivity$$ViewBinder<T extends MyTripDetailActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field in the error ButterKnife raises when the id is absent
    // from the layout, so a missing view stops binding here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.map, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.img_header, "field 'mImgHeader'");
    target.mImgHeader = finder.castView(view, R.id.img_header, "field 'mImgHeader'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_car_num, "field 'mTvCarNum'");
    target.mTvCarNum = finder.castView(view, R.id.tv_car_num, "field 'mTvCarNum'");
    view = finder.findRequiredView(source, R.id.tv_total_time, "field 'mTvTotalTime'");
    target.mTvTotalTime = finder.castView(view, R.id.tv_total_time, "field 'mTvTotalTime'");
    view = finder.findRequiredView(source, R.id.tv_bill_money, "field 'mTvBillMoney'");
    target.mTvBillMoney = finder.castView(view, R.id.tv_bill_money, "field 'mTvBillMoney'");
    view = finder.findRequiredView(source, R.id.rlayout_title, "field 'mRlayoutTitle'");
    target.mRlayoutTitle = finder.castView(view, R.id.rlayout_title, "field 'mRlayoutTitle'");
    view = finder.findRequiredView(source, R.id.llayout_qr_code, "field 'mLayoutQRCode'");
    // mLayoutQRCode and mLayoutTips are declared as plain View, so the found view is assigned
    // without a cast.
    target.mLayoutQRCode = view;
    view = finder.findRequiredView(source, R.id.rlayout_tips, "field 'mLayoutTips'");
    target.mLayoutTips = view;
    view = finder.findRequiredView(source, R.id.tv_bounds_type, "field 'mTvBoundsType'");
    target.mTvBoundsType = finder.castView(view, R.id.tv_bounds_type, "field 'mTvBoundsType'");
    view = finder.findRequiredView(source, R.id.iv_qr_code, "field 'mIvQRCode'");
    target.mIvQRCode = finder.castView(view, R.id.iv_qr_code, "field 'mIvQRCode'");
    // The description names the method rather than a field because this view is only needed for
    // its click listener and is not stored on the target.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    // Kept on the unbinder because the activity has no field for this view, and unbind needs it to
    // remove the listener.
    unbinder.imgBack = view;
    // Both click views call the same onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_share, "method 'onViewClicked'");
    unbinder.tvShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Protected hook so a subclass binder can supply its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyTripDetailActivity> implements Unbinder {
    /**
     * Set to null by unbind; the null is what marks the bindings as already cleared.
     */
    private T target;

    View imgBack;

    View tvShare;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // Guards against a second unbind, which would otherwise null fields on an activity that no
      // longer holds these bindings.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Relies on imgBack and tvShare having been set by bind, since their listeners are removed
     * without a null check.
     */
    protected void unbind(T target) {
      target.mTvTitle = null;
      target.mMapView = null;
      target.mImgHeader = null;
      target.mTvName = null;
      target.mTvTime = null;
      target.mTvCarNum = null;
      target.mTvTotalTime = null;
      target.mTvBillMoney = null;
      target.mRlayoutTitle = null;
      target.mLayoutQRCode = null;
      target.mLayoutTips = null;
      target.mTvBoundsType = null;
      target.mIvQRCode = null;

      imgBack.setOnClickListener(null);

      tvShare.setOnClickListener(null);
    }
  }
}
