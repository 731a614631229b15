/*
 * Links the three text views of a credit-score row to the fields of a
 * CreditScoreAdapter.ViewHolder, and later clears that link. bind looks up each view by id in the
 * given source, casts it to the field's type and stores it, then returns an InnerUnbinder for the
 * same target. That unbinder's unbind clears all three fields and may be called only once.
 */
package cn.melledor.dimeng.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class CreditScoreAdapter$ViewHolder$$ViewBinder<T extends cn.melledor.dimeng.adapter.CreditScoreAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup, and through createUnbinder, so a subclass can
    // supply its own unbinder type.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with the quoted field description when the id is absent from the
    // layout, so each of these bindings is mandatory.
    view = finder.findRequiredView(source, R.id.tv_name, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tv_name, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tv_time, "field 'mTvTime'");
    target.mTvTime = finder.castView(view, R.id.tv_time, "field 'mTvTime'");
    view = finder.findRequiredView(source, R.id.tv_num, "field 'mTvNum'");
    target.mTvNum = finder.castView(view, R.id.tv_num, "field 'mTvNum'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends cn.melledor.dimeng.adapter.CreditScoreAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first call nulls target, so a second call on the same unbinder always lands here and
      // throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind set, so the holder no longer references the row's views.
     */
    protected void unbind(T target) {
      target.mTvName = null;
      target.mTvTime = null;
      target.mTvNum = null;
    }
  }
}
