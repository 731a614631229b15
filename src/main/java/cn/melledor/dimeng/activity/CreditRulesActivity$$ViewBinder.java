/*
 * Binds the credit-rules screen's WebView, title and progress bar to their fields and sends clicks
 * on the back image to onViewClicked. bind stores only the back view in the InnerUnbinder. On a
 * single unbind, that unbinder removes the back listener and nulls the three fields.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class CreditRulesActivity$$ViewBinder<T extends CreditRulesActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_register_agreement, "field 'mTvRegisterAgreement'");
    target.mTvRegisterAgreement = finder.castView(view, R.id.tv_register_agreement, "field 'mTvRegisterAgreement'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'mProgressBar1'");
    target.mProgressBar1 = finder.castView(view, R.id.progressBar1, "field 'mProgressBar1'");
    // The back image has no field, so it is kept only in unbinder.backView for later listener
    // removal.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  /**
   * It is protected so a subclass can supply its own InnerUnbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends CreditRulesActivity> implements Unbinder {
    private T target;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, since target is nulled after the first clear.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvRegisterAgreement = null;
      target.mTvTitle = null;
      target.mProgressBar1 = null;
      // The back listener is removed after the fields are nulled; nothing here reads those fields,
      // so the order does not matter.
      backView.setOnClickListener(null);
    }
  }
}
