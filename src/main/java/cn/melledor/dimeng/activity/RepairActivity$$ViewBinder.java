/*
 * Wires the activity's views by resource id. bind looks up each required view in source, casts it
 * into the matching target field, and gives the back image and the confirm button a click listener
 * that forwards to target.onClick. The returned InnerUnbinder keeps those two clickable views so
 * that unbind can detach their listeners and then null every bound field. bind must run before any
 * bound field is read, and unbind may be called only once.
 */
package cn.melledor.dimeng.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.view.MyGridView;

public class RepairActivity$$ViewBinder<T extends RepairActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and the method, so the error raised for a missing id
    // says what it was needed for.
    view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
    target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
    // Kept so that unbind can later remove the click listener from this exact view.
    unbinder.view2131492995 = view;
    // The debouncing listener drops a click that follows another in quick succession, so a double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
    target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
    view = finder.findRequiredView(source, R.id.gv_type, "field 'mGvType'");
    target.mGvType = finder.castView(view, R.id.gv_type, "field 'mGvType'");
    view = finder.findRequiredView(source, R.id.grid_picture, "field 'mGridPicture'");
    target.mGridPicture = finder.castView(view, R.id.grid_picture, "field 'mGridPicture'");
    view = finder.findRequiredView(source, R.id.edit_car_num, "field 'mEditCarNum'");
    target.mEditCarNum = finder.castView(view, R.id.edit_car_num, "field 'mEditCarNum'");
    view = finder.findRequiredView(source, R.id.edit_remarks, "field 'mEditRemarks'");
    target.mEditRemarks = finder.castView(view, R.id.edit_remarks, "field 'mEditRemarks'");
    view = finder.findRequiredView(source, R.id.btn_sure, "field 'mBtnSure' and method 'onClick'");
    target.mBtnSure = finder.castView(view, R.id.btn_sure, "field 'mBtnSure'");
    unbinder.view2131493120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends RepairActivity> implements Unbinder {
    private T target;

    View view2131492995;

    View view2131493120;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target doubles as the bound flag. It is nulled after the first unbind, so a second call
      // throws instead of touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed first, because the anonymous listeners capture target and would
     * otherwise keep the activity reachable through the views.
     */
    protected void unbind(T target) {
      view2131492995.setOnClickListener(null);
      target.mImgBack = null;
      target.mTvTitle = null;
      target.mGvType = null;
      target.mGridPicture = null;
      target.mEditCarNum = null;
      target.mEditRemarks = null;
      view2131493120.setOnClickListener(null);
      target.mBtnSure = null;
    }
  }
}
