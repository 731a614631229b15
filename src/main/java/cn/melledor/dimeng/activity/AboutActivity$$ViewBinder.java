/*
 * Wires AboutActivity's views and clicks to a view source: bind looks up each required view by id,
 * casts it into the activity's field, and gives the version text and the back image debounced
 * click listeners that both call onViewClicked with the clicked view. The returned InnerUnbinder
 * keeps those two clickable views so that unbind can detach their listeners and null the
 * activity's fields. Unbind works only once and throws if it is called again.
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

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.tv_register_agreement, "field 'mTvRegisterAgreement'");
    target.mTvRegisterAgreement = finder.castView(view, R.id.tv_register_agreement, "field 'mTvRegisterAgreement'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'mProgressBar1'");
    target.mProgressBar1 = finder.castView(view, R.id.progressBar1, "field 'mProgressBar1'");
    // tv_version is both a field and a click target, so this one view is cast into mTvVersion and
    // also kept on the unbinder so its listener can be removed.
    view = finder.findRequiredView(source, R.id.tv_version, "field 'mTvVersion' and method 'onViewClicked'");
    target.mTvVersion = finder.castView(view, R.id.tv_version, "field 'mTvVersion'");
    unbinder.tvVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // img_back gets no field; it is looked up only so it can take the click listener, and
    // findRequiredView fails if the layout lacks it.
    view = finder.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    unbinder.imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends AboutActivity> implements Unbinder {
    private T target;

    View tvVersionView;
    View imgBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks bindings that were already cleared, which is what makes unbind
      // single-use.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mTvRegisterAgreement = null;
      target.mTvTitle = null;
      target.mProgressBar1 = null;
      target.mTvVersion = null;

      tvVersionView.setOnClickListener(null);
      imgBackView.setOnClickListener(null);
    }
  }
}
