/*
 * Binds MainActivity's annotated view fields and its click handler to the inflated layout. bind
 * looks up each required view by id, casts it and stores it on the target. For clickable views it
 * also attaches a debouncing listener that forwards to target.onViewClicked. The returned
 * InnerUnbinder keeps every clickable view so unbind can detach the listeners and null the
 * target's fields. Unbind must follow bind and may run only once.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

import com.amap.api.maps2d.MapView;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that each clickable view can be recorded on it as soon as
    // its listener is attached.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description when the id is absent from source, so every
    // view listed in this method must exist in the layout.
    view = finder.findRequiredView(source, R.id.tv_main_car_tips, "field 'mTvCarTips'");
    target.mTvCarTips = (TextView) finder.castView(view, R.id.tv_main_car_tips, "field 'mTvCarTips'");
    // The description names both the field and the click method, so a missing view reports both
    // bindings at once.
    view = finder.findRequiredView(source, R.id.img_tips, "field 'mImgTips' and method 'onViewClicked'");
    target.mImgTips = (ImageView) finder.castView(view, R.id.img_tips, "field 'mImgTips'");
    unbinder.imgTipsView = view;
    // All eight listeners in this method call the same onViewClicked, which then switches on the
    // view id to pick the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.map, "field 'mMmapView'");
    target.mMmapView = (MapView) finder.castView(view, R.id.map, "field 'mMmapView'");
    view = finder.findRequiredView(source, R.id.relayout_scan, "field 'mRelayoutScan' and method 'onViewClicked'");
    target.mRelayoutScan = (RelativeLayout) finder.castView(view, R.id.relayout_scan, "field 'mRelayoutScan'");
    unbinder.relayoutScanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_deposit_tips, "field 'mLlayoutDepositTips' and method 'onViewClicked'");
    target.mLlayoutDepositTips = (LinearLayout) finder.castView(view, R.id.llayout_deposit_tips, "field 'mLlayoutDepositTips'");
    unbinder.llayoutDepositTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_deposit_pay_tips, "field 'mLlayoutDepositPayTips' and method 'onViewClicked'");
    // The target field is typed as a plain View, so no cast is needed and the found view is stored
    // as is.
    target.mLlayoutDepositPayTips = view;
    unbinder.llayoutDepositPayTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_memo, "field 'mTvMemo'");
    target.mTvMemo = (TextView) finder.castView(view, R.id.tv_memo, "field 'mTvMemo'");
    view = finder.findRequiredView(source, R.id.img_refresh_location, "field 'mImgRefreshLocation' and method 'onViewClicked'");
    target.mImgRefreshLocation = (ImageView) finder.castView(view, R.id.img_refresh_location, "field 'mImgRefreshLocation'");
    unbinder.imgRefreshLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The repair, activity and info views bind only the click method: no field is set on the
    // target, but the view is still kept so unbind can remove its listener.
    view = finder.findRequiredView(source, R.id.img_repair, "method 'onViewClicked'");
    unbinder.imgRepairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_activity, "method 'onViewClicked'");
    unbinder.imgActivityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_info, "method 'onViewClicked'");
    unbinder.imgInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * An overridable hook, so a subclass binder can return its own unbinder subtype with extra views
   * to clear.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, plus each clickable view whose listener must be detached.
   */
  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    View imgTipsView;

    View relayoutScanView;

    View llayoutDepositTipsView;

    View llayoutDepositPayTipsView;

    View imgRefreshLocationView;

    View imgRepairView;

    View imgActivityView;

    View imgInfoView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings that were already cleared, so a second call throws instead of
      // running against nulled fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Fields are nulled and listeners detached in the same order they were bound. Views without a
     * click method, such as the map or the memo text, only need their field cleared.
     */
    protected void unbind(T target) {
      target.mTvCarTips = null;
      imgTipsView.setOnClickListener(null);
      target.mImgTips = null;
      target.mMmapView = null;
      relayoutScanView.setOnClickListener(null);
      target.mRelayoutScan = null;
      llayoutDepositTipsView.setOnClickListener(null);
      target.mLlayoutDepositTips = null;
      llayoutDepositPayTipsView.setOnClickListener(null);
      target.mLlayoutDepositPayTips = null;
      target.mTvMemo = null;
      imgRefreshLocationView.setOnClickListener(null);
      target.mImgRefreshLocation = null;
      imgRepairView.setOnClickListener(null);
      imgActivityView.setOnClickListener(null);
      imgInfoView.setOnClickListener(null);
    }
  }
}
