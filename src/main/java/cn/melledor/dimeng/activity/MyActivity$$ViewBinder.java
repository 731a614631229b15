/*
 * Wires the profile screen's views to its fields and click handling. bind finds six views by id
 * and casts them onto the target's fields. It also attaches a debouncing listener to each of ten
 * views, and every listener passes the clicked view to onViewClicked, which branches on its id.
 * The header image and the credit-point text are both fields and click targets. The unbinder
 * records each clicked view so that unbind can remove every listener and clear the fields.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.view.CircleImageView;

public class MyActivity$$ViewBinder<T extends MyActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder exists before any listener is attached, so each clicked view can be saved on it
    // as soon as it is wired.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is not in the layout; the description names both the
    // field and the method so that error points to the right binding.
    view = finder.findRequiredView(source, R.id.img_header, "field 'mImgHeader' and method 'onViewClicked'");
    target.mImgHeader = finder.castView(view, R.id.img_header, "field 'mImgHeader'");
    unbinder.headerView = view;
    // The clicked view is forwarded as is, so onViewClicked can match R.id.img_header on it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_verified, "field 'mTvVerified'");
    target.mTvVerified = finder.castView(view, R.id.tv_verified, "field 'mTvVerified'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
    target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
    view = finder.findRequiredView(source, R.id.tv_credit_point, "field 'mTvCreditPoint' and method 'onViewClicked'");
    target.mTvCreditPoint = finder.castView(view, R.id.tv_credit_point, "field 'mTvCreditPoint'");
    unbinder.creditPointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
    // Back has only a click binding and no field, so the unbinder holds the only reference kept
    // for it.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rlayout, "method 'onViewClicked'");
    unbinder.rlayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_trip, "method 'onViewClicked'");
    unbinder.tripView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_wallet, "method 'onViewClicked'");
    unbinder.walletView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_invite_friend, "method 'onViewClicked'");
    unbinder.inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_user_guide, "method 'onViewClicked'");
    unbinder.guideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_my_msg, "method 'onViewClicked'");
    unbinder.msgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_about_us, "method 'onViewClicked'");
    unbinder.aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook that produces the unbinder bind fills and returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target plus one slot per view that got a listener; the six field views are cleared
   * on the target itself, so they need no slot here.
   */
  protected static class InnerUnbinder<T extends MyActivity> implements Unbinder {
    private T target;

    View headerView;

    View creditPointView;

    View backView;

    View rlayoutView;

    View tripView;

    View walletView;

    View inviteView;

    View guideView;

    View aboutView;

    View msgView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Throws on a second call, because the first call clears target after unbinding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the six target fields and removes all ten listeners; every view dereferenced here was
     * stored during bind before the unbinder was returned.
     */
    protected void unbind(T target) {
      headerView.setOnClickListener(null);
      target.mImgHeader = null;
      target.mTvName = null;
      target.mTvVerified = null;
      target.mTvPhone = null;
      creditPointView.setOnClickListener(null);
      target.mTvCreditPoint = null;
      target.mTvMoney = null;
      backView.setOnClickListener(null);
      rlayoutView.setOnClickListener(null);
      tripView.setOnClickListener(null);
      walletView.setOnClickListener(null);
      inviteView.setOnClickListener(null);
      guideView.setOnClickListener(null);
      msgView.setOnClickListener(null);
      aboutView.setOnClickListener(null);
    }
  }
}
