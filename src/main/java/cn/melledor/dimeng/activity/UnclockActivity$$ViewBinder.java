/*
 * Connects UnclockActivity's layout to its fields. bind looks up each required view by its
 * resource ID in source and casts it into the matching field of target. It also wires the
 * unlock-guide and repair views to target.onClick. It returns an InnerUnbinder that keeps those
 * two clickable views, so that unbind can later detach their listeners and null every bound field.
 * bind needs the layout to be set already, and unbind may run only once per binder.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class UnclockActivity$$ViewBinder<T extends UnclockActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so the clickable views can be stored on it as they are found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the ID is absent from source; the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.tv_security, "field 'mTvSecurity'");
    target.mTvSecurity = finder.castView(view, R.id.tv_security, "field 'mTvSecurity'");
    view = finder.findRequiredView(source, R.id.tv_left_one, "field 'mTvLeftOne'");
    target.mTvLeftOne = finder.castView(view, R.id.tv_left_one, "field 'mTvLeftOne'");
    view = finder.findRequiredView(source, R.id.tv_left_two, "field 'mTvLeftTwo'");
    target.mTvLeftTwo = finder.castView(view, R.id.tv_left_two, "field 'mTvLeftTwo'");
    view = finder.findRequiredView(source, R.id.tv_right_two, "field 'mTvRightTwo'");
    target.mTvRightTwo = finder.castView(view, R.id.tv_right_two, "field 'mTvRightTwo'");
    view = finder.findRequiredView(source, R.id.tv_right_one, "field 'mTvRightOne'");
    target.mTvRightOne = finder.castView(view, R.id.tv_right_one, "field 'mTvRightOne'");
    view = finder.findRequiredView(source, R.id.tv_car_number, "field 'mTvCarNumber'");
    target.mTvCarNumber = finder.castView(view, R.id.tv_car_number, "field 'mTvCarNumber'");
    view = finder.findRequiredView(source, R.id.tv_sure, "field 'mTvSure'");
    target.mTvSure = finder.castView(view, R.id.tv_sure, "field 'mTvSure'");
    // This view backs both a field and a click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.tv_to_unlock, "field 'mTvToUnlock' and method 'onClick'");
    target.mTvToUnlock = finder.castView(view, R.id.tv_to_unlock, "field 'mTvToUnlock'");
    // Kept so unbind can still reach this view to clear its listener after mTvToUnlock is set to
    // null.
    unbinder.toUnlockView = view;
    // Forwards to target.onClick with the clicked view, which switches on the view ID to tell the
    // two buttons apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_repair, "field 'mTvRepair' and method 'onClick'");
    target.mTvRepair = finder.castView(view, R.id.tv_repair, "field 'mTvRepair'");
    unbinder.repairView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * A separate factory method lets a subclass binder supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends UnclockActivity> implements Unbinder {
    private T target;

    View toUnlockView;

    View repairView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target doubles as the bound flag: it is null after the first unbind, so a second call
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvSecurity = null;
      target.mTvLeftOne = null;
      target.mTvLeftTwo = null;
      target.mTvRightTwo = null;
      target.mTvRightOne = null;
      target.mTvCarNumber = null;
      target.mTvSure = null;
      // Listeners are detached through the stored views, since the matching target fields are
      // cleared right after.
      toUnlockView.setOnClickListener(null);
      target.mTvToUnlock = null;
      repairView.setOnClickListener(null);
      target.mTvRepair = null;
    }
  }
}
