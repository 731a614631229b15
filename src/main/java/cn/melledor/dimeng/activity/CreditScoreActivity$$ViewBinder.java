/*
 * Wires CreditScoreActivity's views once its layout is set. bind looks up each required view id in
 * source and casts it into the matching field of the target. For the back image and the right-hand
 * title it also installs a click listener that forwards to target.onClick. The returned
 * InnerUnbinder keeps those two clickable views so it can detach their listeners later, then nulls
 * every bound field; it can be used once only.
 */
package cn.melledor.dimeng.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class CreditScoreActivity$$ViewBinder<T extends CreditScoreActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is the hook where a subclass can supply its own InnerUnbinder; the two
    // clickable views are stored on it below.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // field and method in that failure message.
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    unbinder.imgBackView = view;
    // Clicks pass through ButterKnife's debouncing listener, so a rapid repeat tap is dropped
    // rather than forwarded to onClick a second time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right_title, "field 'mTvRightTitle' and method 'onClick'");
    target.mTvRightTitle = finder.castView(view, R.id.tv_right_title, "field 'mTvRightTitle'");
    unbinder.rightTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lv_record, "field 'mLvRecord'");
    target.mLvRecord = finder.castView(view, R.id.lv_record, "field 'mLvRecord'");
    view = finder.findRequiredView(source, R.id.tv_tatol_num, "field 'mTvTatolNum'");
    target.mTvTatolNum = finder.castView(view, R.id.tv_tatol_num, "field 'mTvTatolNum'");
    view = finder.findRequiredView(source, R.id.refresh_layout, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_layout, "field 'mRefreshLayout'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends CreditScoreActivity> implements Unbinder {
    private T target;

    View imgBackView;

    View rightTitleView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is cleared by the first unbind, so a second call throws instead of touching views
      // that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Listeners are removed through the saved views because the target fields are nulled in this
      // same pass.
      imgBackView.setOnClickListener(null);
      target.mImgBack = null;
      target.mTvTitle = null;
      rightTitleView.setOnClickListener(null);
      target.mTvRightTitle = null;
      target.mLvRecord = null;
      target.mTvTatolNum = null;
      target.mRefreshLayout = null;
    }
  }
}
