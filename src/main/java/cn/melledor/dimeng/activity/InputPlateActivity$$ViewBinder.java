/*
 * Connects the plate-entry screen's layout views to its fields and sends clicks to a single
 * handler. bind finds each required view by resource id in source, casts it and stores it in the
 * matching field of target. For every clickable view it also keeps the view in the returned
 * InnerUnbinder and attaches a debouncing listener that calls target.onViewClicked. unbind() on
 * that object detaches those listeners and nulls every bound field. A second call to unbind()
 * throws.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

/**
 * Binder for InputPlateActivity or a subclass; the views it expects are looked up by the ids in R,
 * so the layout set on the activity must contain all of them.
 */
public class InputPlateActivity$$ViewBinder<T extends InputPlateActivity> implements ViewBinder<T> {
  /**
   * Binds the views in a fixed order and returns an unbinder that remembers only the views that
   * got listeners. The eight code cells and the memo text are only assigned, so the unbinder has
   * no field for them.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded in it as soon as it is
    // found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with an error that quotes the description string when the id is
    // missing, so a layout change that drops a view breaks binding at once, not at first use.
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onViewClicked'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    // The view is kept here because the field on target may be cleared later, and unbind still
    // needs a reference to remove the listener.
    unbinder.viewImgBack = view;
    // ButterKnife's debouncing listener drops extra clicks that arrive before the current one is
    // processed, so a fast double tap on a digit key enters one digit, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_flashlight, "field 'mImgFlashlight' and method 'onViewClicked'");
    target.mImgFlashlight = finder.castView(view, R.id.img_flashlight, "field 'mImgFlashlight'");
    unbinder.viewImgFlashlight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The code cells are display-only: they get no listener and no unbinder field, and are only
    // nulled on unbind.
    view = finder.findRequiredView(source, R.id.tv_code_1, "field 'mTvCode1'");
    target.mTvCode1 = finder.castView(view, R.id.tv_code_1, "field 'mTvCode1'");
    view = finder.findRequiredView(source, R.id.tv_code_2, "field 'mTvCode2'");
    target.mTvCode2 = finder.castView(view, R.id.tv_code_2, "field 'mTvCode2'");
    view = finder.findRequiredView(source, R.id.tv_code_3, "field 'mTvCode3'");
    target.mTvCode3 = finder.castView(view, R.id.tv_code_3, "field 'mTvCode3'");
    view = finder.findRequiredView(source, R.id.tv_code_4, "field 'mTvCode4'");
    target.mTvCode4 = finder.castView(view, R.id.tv_code_4, "field 'mTvCode4'");
    view = finder.findRequiredView(source, R.id.tv_code_5, "field 'mTvCode5'");
    target.mTvCode5 = finder.castView(view, R.id.tv_code_5, "field 'mTvCode5'");
    view = finder.findRequiredView(source, R.id.tv_code_6, "field 'mTvCode6'");
    target.mTvCode6 = finder.castView(view, R.id.tv_code_6, "field 'mTvCode6'");
    view = finder.findRequiredView(source, R.id.tv_code_7, "field 'mTvCode7'");
    target.mTvCode7 = finder.castView(view, R.id.tv_code_7, "field 'mTvCode7'");
    view = finder.findRequiredView(source, R.id.tv_code_8, "field 'mTvCode8'");
    target.mTvCode8 = finder.castView(view, R.id.tv_code_8, "field 'mTvCode8'");
    // The confirm button is bound like the keys; onViewClicked tells them apart by view id.
    view = finder.findRequiredView(source, R.id.btn_used, "field 'mBtnUsed' and method 'onViewClicked'");
    target.mBtnUsed = finder.castView(view, R.id.btn_used, "field 'mBtnUsed'");
    unbinder.viewBtnUsed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_memo, "field 'mTvMemo'");
    target.mTvMemo = finder.castView(view, R.id.tv_memo, "field 'mTvMemo'");
    // Digit keys one to nine and zero follow, each with the same listener pattern forwarding to
    // onViewClicked.
    view = finder.findRequiredView(source, R.id.tv_1, "field 'mTv1' and method 'onViewClicked'");
    target.mTv1 = finder.castView(view, R.id.tv_1, "field 'mTv1'");
    unbinder.viewTv1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_2, "field 'mTv2' and method 'onViewClicked'");
    target.mTv2 = finder.castView(view, R.id.tv_2, "field 'mTv2'");
    unbinder.viewTv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_3, "field 'mTv3' and method 'onViewClicked'");
    target.mTv3 = finder.castView(view, R.id.tv_3, "field 'mTv3'");
    unbinder.viewTv3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_4, "field 'mTv4' and method 'onViewClicked'");
    target.mTv4 = finder.castView(view, R.id.tv_4, "field 'mTv4'");
    unbinder.viewTv4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_5, "field 'mTv5' and method 'onViewClicked'");
    target.mTv5 = finder.castView(view, R.id.tv_5, "field 'mTv5'");
    unbinder.viewTv5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_6, "field 'mTv6' and method 'onViewClicked'");
    target.mTv6 = finder.castView(view, R.id.tv_6, "field 'mTv6'");
    unbinder.viewTv6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_7, "field 'mTv7' and method 'onViewClicked'");
    target.mTv7 = finder.castView(view, R.id.tv_7, "field 'mTv7'");
    unbinder.viewTv7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_8, "field 'mTv8' and method 'onViewClicked'");
    target.mTv8 = finder.castView(view, R.id.tv_8, "field 'mTv8'");
    unbinder.viewTv8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_9, "field 'mTv9' and method 'onViewClicked'");
    target.mTv9 = finder.castView(view, R.id.tv_9, "field 'mTv9'");
    unbinder.viewTv9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_0, "field 'mTv0' and method 'onViewClicked'");
    target.mTv0 = finder.castView(view, R.id.tv_0, "field 'mTv0'");
    unbinder.viewTv0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The delete area is a LinearLayout, not a TextView, but is handled the same way; castView
    // checks it against the field type.
    view = finder.findRequiredView(source, R.id.llayout_delete, "field 'mLlayoutDelete' and method 'onViewClicked'");
    target.mLlayoutDelete = finder.castView(view, R.id.llayout_delete, "field 'mLlayoutDelete'");
    unbinder.viewLlayoutDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The caller keeps this to call unbind() when the views go away.
    return unbinder;
  }

  /**
   * Hook that subclasses can override to return an unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target plus every view that got a click listener, so listeners can be removed and
   * fields nulled in one call.
   */
  protected static class InnerUnbinder<T extends InputPlateActivity> implements Unbinder {
    /**
     * Becomes null after the first unbind(), which is how a repeat call is detected.
     */
    private T target;

    /**
     * Views with listeners attached in bind, one field per clickable view, set in the same order
     * they were bound.
     */
    View viewImgBack;

    View viewImgFlashlight;

    View viewBtnUsed;

    View viewTv1;

    View viewTv2;

    View viewTv3;

    View viewTv4;

    View viewTv5;

    View viewTv6;

    View viewTv7;

    View viewTv8;

    View viewTv9;

    View viewTv0;

    View viewLlayoutDelete;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final so the cleared-state check and the nulling of target always happen; subclasses extend
     * unbind(T) instead.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * For each clickable view the listener is removed before the field is nulled; fields for the
     * code cells and the memo text are only set to null.
     */
    protected void unbind(T target) {
      viewImgBack.setOnClickListener(null);
      target.mImgBack = null;

      viewImgFlashlight.setOnClickListener(null);
      target.mImgFlashlight = null;
      target.mTvCode1 = null;
      target.mTvCode2 = null;
      target.mTvCode3 = null;
      target.mTvCode4 = null;
      target.mTvCode5 = null;
      target.mTvCode6 = null;
      target.mTvCode7 = null;
      target.mTvCode8 = null;

      viewBtnUsed.setOnClickListener(null);
      target.mBtnUsed = null;
      target.mTvMemo = null;

      viewTv1.setOnClickListener(null);
      target.mTv1 = null;

      viewTv2.setOnClickListener(null);
      target.mTv2 = null;

      viewTv3.setOnClickListener(null);
      target.mTv3 = null;

      viewTv4.setOnClickListener(null);
      target.mTv4 = null;

      viewTv5.setOnClickListener(null);
      target.mTv5 = null;

      viewTv6.setOnClickListener(null);
      target.mTv6 = null;

      viewTv7.setOnClickListener(null);
      target.mTv7 = null;

      viewTv8.setOnClickListener(null);
      target.mTv8 = null;

      viewTv9.setOnClickListener(null);
      target.mTv9 = null;

      viewTv0.setOnClickListener(null);
      target.mTv0 = null;

      viewLlayoutDelete.setOnClickListener(null);
      target.mLlayoutDelete = null;
    }
  }
}
