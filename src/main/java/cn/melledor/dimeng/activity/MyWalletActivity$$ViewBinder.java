/*
 * Connects MyWalletActivity's views to its fields and click handling. bind looks up each required
 * view in source through the Finder and stores three of them in the activity's fields. It attaches
 * a debouncing click listener to five views, and each listener forwards to onViewClicked. The
 * views that got listeners are kept in an InnerUnbinder, which bind returns. Calling its unbind
 * once clears the fields and detaches the listeners, and a second call throws
 * IllegalStateException.
 */
package cn.melledor.dimeng.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class MyWalletActivity$$ViewBinder<T extends MyWalletActivity> implements ViewBinder<T> {

  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails if the id is not in source, and the quoted description names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.tv_my_balance, "field 'mTvMyBalance'");
    target.mTvMyBalance = finder.castView(view, R.id.tv_my_balance, "field 'mTvMyBalance'");
    view = finder.findRequiredView(source, R.id.tv_deposit, "field 'mTvDeposit'");
    target.mTvDeposit = finder.castView(view, R.id.tv_deposit, "field 'mTvDeposit'");
    // This view is stored in a field and also gets a listener, so its description names both.
    view = finder.findRequiredView(source, R.id.reallyout_deposit_back, "field 'mReallyoutDepositBack' and method 'onViewClicked'");
    target.mReallyoutDepositBack = finder.castView(view, R.id.reallyout_deposit_back, "field 'mReallyoutDepositBack'");
    unbinder.reallyoutDepositBackView = view;
    // A debouncing listener suppresses rapid repeated clicks, so a quick double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // img_back and the views after it have no field in the activity, so the unbinder holds the
    // only reference used to remove their listeners.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    unbinder.imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_balance_declare, "method 'onViewClicked'");
    unbinder.balanceDeclareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_recharge, "method 'onViewClicked'");
    unbinder.rechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_balance_details, "method 'onViewClicked'");
    unbinder.balanceDetailsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * This is a protected hook, so a subclass binder can return its own InnerUnbinder subclass.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends MyWalletActivity> implements Unbinder {
    private T target;

    View reallyoutDepositBackView;

    View imgBackView;

    View balanceDeclareView;

    View rechargeView;

    View balanceDetailsView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so this guard turns any later call into an
      // exception.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * mTvMyBalance and mTvDeposit only have fields, the last four views only have listeners, and
     * the deposit-back layout has both.
     */
    protected void unbind(T target) {
      target.mTvMyBalance = null;
      target.mTvDeposit = null;
      reallyoutDepositBackView.setOnClickListener(null);
      target.mReallyoutDepositBack = null;

      imgBackView.setOnClickListener(null);
      balanceDeclareView.setOnClickListener(null);
      rechargeView.setOnClickListener(null);
      balanceDetailsView.setOnClickListener(null);
    }
  }
}
