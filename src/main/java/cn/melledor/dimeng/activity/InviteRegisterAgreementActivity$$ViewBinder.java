/*
 * Binds the agreement screen's views to its fields once the layout is inflated. bind finds the web
 * view, the title and the progress bar by id and casts each onto the target. It then hooks the
 * back image to onViewClicked through a debouncing listener. The returned unbinder keeps the back
 * view so it can remove that listener later.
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

public class InviteRegisterAgreementActivity$$ViewBinder<T extends InviteRegisterAgreementActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created before any lookup so the back view can be stored on it during binding;
    // createUnbinder is protected, so a subclass binder can supply its own unbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_register_agreement, "field 'mTvRegisterAgreement'");
    target.mTvRegisterAgreement = finder.castView(view, R.id.tv_register_agreement, "field 'mTvRegisterAgreement'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'mProgressBar1'");
    target.mProgressBar1 = finder.castView(view, R.id.progressBar1, "field 'mProgressBar1'");
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    unbinder.backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends InviteRegisterAgreementActivity> implements Unbinder {
    private T target;

    View backView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws here because the first call clears target at its end, so the listener
      // removal and field clearing run once per bind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvRegisterAgreement = null;
      target.mTvTitle = null;
      target.mProgressBar1 = null;
      backView.setOnClickListener(null);
    }
  }
}
