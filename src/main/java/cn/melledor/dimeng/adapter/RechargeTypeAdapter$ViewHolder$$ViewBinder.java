/*
 * Links the amount text, the note text and the clickable row container of a recharge option to a
 * RechargeTypeAdapter.ViewHolder. bind looks up and casts each of the three required views by id
 * and stores them on the target, then returns an InnerUnbinder for that target. The unbinder
 * clears those fields on its first unbind and throws on any later call.
 */
package cn.melledor.dimeng.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class RechargeTypeAdapter$ViewHolder$$ViewBinder<T extends cn.melledor.dimeng.adapter.RechargeTypeAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is called first and may be overridden to return a subclass of InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_money, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tv_money, "field 'mTvMoney'");
    view = finder.findRequiredView(source, R.id.tv_mome, "field 'mTvMome'");
    target.mTvMome = finder.castView(view, R.id.tv_mome, "field 'mTvMome'");
    // The container is bound like the texts; its type comes from the target's field,
    // RelativeLayout.
    view = finder.findRequiredView(source, R.id.relayout_all, "field 'mRelayoutAll'");
    target.mRelayoutAll = finder.castView(view, R.id.relayout_all, "field 'mRelayoutAll'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends cn.melledor.dimeng.adapter.RechargeTypeAdapter.ViewHolder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after the first pass is what makes a repeat unbind throw here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvMoney = null;
      target.mTvMome = null;
      target.mRelayoutAll = null;
    }
  }
}
