/*
 * Binds the registration agreement screen's views onto a RegisterAgreementActivity and returns an
 * Unbinder that later clears them. bind looks up three views by id, casts each to its field type
 * and stores it on the target, then gives the back image a debounced click listener that calls
 * onViewClicked. The back view is kept only in the unbinder, so unbind can remove that listener,
 * and unbind works once per binding.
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

public class RegisterAgreementActivity$$ViewBinder<T extends RegisterAgreementActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is protected, so a subclass binder can return its own InnerUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_register_agreement, "field 'mTvRegisterAgreement'");
    target.mTvRegisterAgreement = finder.castView(view, R.id.tv_register_agreement, "field 'mTvRegisterAgreement'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'mProgressBar1'");
    target.mProgressBar1 = finder.castView(view, R.id.progressBar1, "field 'mProgressBar1'");
    // The back image is not stored on the target; only the unbinder keeps it, for unbind.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    unbinder.imgBackView = view;
    // DebouncingOnClickListener ignores a click that comes right after another, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RegisterAgreementActivity> implements Unbinder {
    private T target;

    View imgBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target is set to null after the first unbind, so a second call throws instead of clearing
      // twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvRegisterAgreement = null;
      target.mTvTitle = null;
      target.mProgressBar1 = null;

      // Removing the listener drops its reference to the target, whose fields were nulled above.
      imgBackView.setOnClickListener(null);
    }
  }
}
