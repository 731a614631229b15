/*
 * Wires the personal-information screen's views into its activity through ButterKnife. bind looks
 * up each required view by resource id and casts it into the matching field of the target. For the
 * nine clickable rows and buttons it also attaches a debounced listener that forwards to the
 * target's single onClick. Each clickable view is kept in an InnerUnbinder, whose unbind may run
 * only once; it detaches those listeners and nulls every bound field so the activity no longer
 * holds its views.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;

/**
 * Binds a PersonalInformationActivity or a subclass; the bound fields are package-private on the
 * target, which this same-package class can assign directly.
 */
public class PersonalInformationActivity$$ViewBinder<T extends PersonalInformationActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded in it as
    // soon as it is found.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws with this description when the id is absent from the source, so a
    // layout missing any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.img_header, "field 'mImgHeader'");
    target.mImgHeader = finder.castView(view, R.id.img_header, "field 'mImgHeader'");
    view = finder.findRequiredView(source, R.id.rllayout_header, "field 'mRllayoutHeader' and method 'onClick'");
    target.mRllayoutHeader = finder.castView(view, R.id.rllayout_header, "field 'mRllayoutHeader'");
    // Recorded so unbind can still reach this view to clear its listener while it is nulling the
    // target's field.
    unbinder.rllayoutHeaderView = view;
    // DebouncingOnClickListener drops further clicks until the next main-loop pass, so a quick
    // double tap reaches onClick once. Every clickable view forwards the clicked view itself, and
    // onClick tells them apart by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_name_detail, "field 'mTvNameDetail'");
    target.mTvNameDetail = finder.castView(view, R.id.tv_name_detail, "field 'mTvNameDetail'");
    view = finder.findRequiredView(source, R.id.rllayout_name, "field 'mRllayoutName' and method 'onClick'");
    target.mRllayoutName = finder.castView(view, R.id.rllayout_name, "field 'mRllayoutName'");
    unbinder.rllayoutNameView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_sex_detail, "field 'mTvSexDetail'");
    target.mTvSexDetail = finder.castView(view, R.id.tv_sex_detail, "field 'mTvSexDetail'");
    view = finder.findRequiredView(source, R.id.rllayout_sex, "field 'mRllayoutSex' and method 'onClick'");
    target.mRllayoutSex = finder.castView(view, R.id.rllayout_sex, "field 'mRllayoutSex'");
    unbinder.rllayoutSexView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_birthday_detail, "field 'mTvBirthdayDetail'");
    target.mTvBirthdayDetail = finder.castView(view, R.id.tv_birthday_detail, "field 'mTvBirthdayDetail'");
    view = finder.findRequiredView(source, R.id.rllayout_birthday, "field 'mRllayoutBirthday' and method 'onClick'");
    target.mRllayoutBirthday = finder.castView(view, R.id.rllayout_birthday, "field 'mRllayoutBirthday'");
    unbinder.rllayoutBirthdayView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_binding_phone_detail, "field 'mTvBindingPhoneDetail'");
    target.mTvBindingPhoneDetail = finder.castView(view, R.id.tv_binding_phone_detail, "field 'mTvBindingPhoneDetail'");
    view = finder.findRequiredView(source, R.id.rllayout_binding_phone, "field 'mRllayoutBindingPhone' and method 'onClick'");
    target.mRllayoutBindingPhone = finder.castView(view, R.id.rllayout_binding_phone, "field 'mRllayoutBindingPhone'");
    unbinder.rllayoutBindingPhoneView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_redit_cscore_detail, "field 'mTvReditCscoreDetail'");
    target.mTvReditCscoreDetail = finder.castView(view, R.id.tv_redit_cscore_detail, "field 'mTvReditCscoreDetail'");
    view = finder.findRequiredView(source, R.id.rllayout_redit_cscore, "field 'mRllayoutReditCscore' and method 'onClick'");
    target.mRllayoutReditCscore = finder.castView(view, R.id.rllayout_redit_cscore, "field 'mRllayoutReditCscore'");
    unbinder.rllayoutReditCscoreView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_real_name_detail, "field 'mTvRealNameDetail'");
    target.mTvRealNameDetail = finder.castView(view, R.id.tv_real_name_detail, "field 'mTvRealNameDetail'");
    view = finder.findRequiredView(source, R.id.rllayout_real_name, "field 'mRllayoutRealName' and method 'onClick'");
    target.mRllayoutRealName = finder.castView(view, R.id.rllayout_real_name, "field 'mRllayoutRealName'");
    unbinder.rllayoutRealNameView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_log_out, "field 'mTvLogOut' and method 'onClick'");
    target.mTvLogOut = finder.castView(view, R.id.tv_log_out, "field 'mTvLogOut'");
    unbinder.tvLogOutView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    unbinder.imgBackView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // The arrow gets a field only; it has no listener, so nothing about it is recorded in the
    // unbinder.
    view = finder.findRequiredView(source, R.id.img_arrow, "field 'mImgArrow'");
    target.mImgArrow = finder.castView(view, R.id.img_arrow, "field 'mImgArrow'");
    return unbinder;
  }

  /**
   * Overridable factory that lets a subclass binder supply its own InnerUnbinder, which can add
   * work to unbind(T).
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the target until unbind, plus the nine views that received listeners; the field names
   * follow their resource ids.
   */
  protected static class InnerUnbinder<T extends PersonalInformationActivity> implements Unbinder {
    private T target;

    View rllayoutHeaderView;

    View rllayoutNameView;

    View rllayoutSexView;

    View rllayoutBirthdayView;

    View rllayoutBindingPhoneView;

    View rllayoutReditCscoreView;

    View rllayoutRealNameView;

    View tvLogOutView;

    View imgBackView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the already-unbound marker. The first call clears it, and any later call
      // throws instead of touching fields that are already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * For each clickable view the listener is removed before its field is nulled, using the
     * recorded view because the target's field is being cleared here. Views bound without a
     * listener are only nulled.
     */
    protected void unbind(T target) {
      target.mImgHeader = null;
      rllayoutHeaderView.setOnClickListener(null);
      target.mRllayoutHeader = null;
      target.mTvNameDetail = null;
      rllayoutNameView.setOnClickListener(null);
      target.mRllayoutName = null;
      target.mTvSexDetail = null;
      rllayoutSexView.setOnClickListener(null);
      target.mRllayoutSex = null;
      target.mTvBirthdayDetail = null;
      rllayoutBirthdayView.setOnClickListener(null);
      target.mRllayoutBirthday = null;
      target.mTvBindingPhoneDetail = null;
      rllayoutBindingPhoneView.setOnClickListener(null);
      target.mRllayoutBindingPhone = null;
      target.mTvReditCscoreDetail = null;
      rllayoutReditCscoreView.setOnClickListener(null);
      target.mRllayoutReditCscore = null;
      target.mTvRealNameDetail = null;
      rllayoutRealNameView.setOnClickListener(null);
      target.mRllayoutRealName = null;
      tvLogOutView.setOnClickListener(null);
      target.mTvLogOut = null;
      target.mTvTitle = null;
      imgBackView.setOnClickListener(null);
      target.mImgBack = null;
      target.mImgArrow = null;
    }
  }
}
