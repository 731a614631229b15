/*
 * Wires LoginActivity's layout views into its fields and its click handler, and later undoes that
 * wiring. bind looks up each required view in source through the Finder, casts five of them into
 * fields on the target, and gives six of them a debouncing click listener that forwards to
 * target.onViewClicked. The listener views are also kept on an InnerUnbinder, which bind returns.
 * Calling unbind on it clears the fields and listeners; after the first call it throws.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that each view can be recorded on it as soon as its
    // listener is set.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string is used in the error raised when a view with this id is missing from
    // source, so a wrong layout fails here rather than later with a null field.
    view = finder.findRequiredView(source, R.id.edit_phone, "field 'mEditPhone'");
    target.mEditPhone = (EditText) finder.castView(view, R.id.edit_phone, "field 'mEditPhone'");
    view = finder.findRequiredView(source, R.id.edit_code, "field 'mEditCode'");
    target.mEditCode = (EditText) finder.castView(view, R.id.edit_code, "field 'mEditCode'");
    view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onViewClicked'");
    target.mBtnGetCode = (Button) finder.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'");
    // The view is kept here as well as in the target field, so unbind can still detach its
    // listener after it has nulled the target's fields.
    unbinder.getCodeView = view;
    // Butter Knife's debouncing listener drops clicks that arrive before the previous click has
    // been handled, so a double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.check_register, "field 'mCheckRegister'");
    target.mCheckRegister = (CheckBox) finder.castView(view, R.id.check_register, "field 'mCheckRegister'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
    unbinder.loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view gets only a listener and no field, so the unbinder holds the only reference to it;
    // the same applies to the three layouts below.
    view = finder.findRequiredView(source, R.id.tv_register_agreement, "method 'onViewClicked'");
    unbinder.agreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_login_qq, "method 'onViewClicked'");
    unbinder.qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_login_wechat, "method 'onViewClicked'");
    unbinder.wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.llayout_login_apilay, "method 'onViewClicked'");
    unbinder.apiLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    return unbinder;
  }

  /**
   * Subclasses can override this hook to return an InnerUnbinder subclass that clears more
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the bound activity until unbind, plus the six views that bind gave listeners.
   */
  protected static class InnerUnbinder<T extends LoginActivity> implements Unbinder {
    private T target;

    View getCodeView;

    View loginView;

    View agreementView;

    View qqView;

    View wechatView;

    View apiLayView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Setting target to null after the first unbind makes this check a one-shot guard, so a
      // second call fails instead of touching a finished activity.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears all five view fields and removes the listeners from all six clickable views. It
     * depends on bind having filled every view field of this unbinder first.
     */
    protected void unbind(T target) {
      target.mEditPhone = null;
      target.mEditCode = null;
      getCodeView.setOnClickListener(null);
      target.mBtnGetCode = null;
      target.mCheckRegister = null;
      loginView.setOnClickListener(null);
      target.mBtnLogin = null;
      agreementView.setOnClickListener(null);
      qqView.setOnClickListener(null);
      wechatView.setOnClickListener(null);
      apiLayView.setOnClickListener(null);
    }
  }
}
