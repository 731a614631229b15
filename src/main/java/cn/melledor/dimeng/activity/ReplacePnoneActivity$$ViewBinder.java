/*
 * Binds the phone-replacement screen's views to the activity's fields and routes clicks on the
 * back, get-code and submit views to the activity's single onClick method. bind looks up each view
 * in source by resource id, casts it to the field's type and assigns it, and records the three
 * clickable views in an InnerUnbinder. That unbinder is returned to the caller and later detaches
 * those listeners and nulls every bound field. It works only once, so unbind must come after bind
 * and must not be repeated.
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

public class ReplacePnoneActivity$$ViewBinder<T extends ReplacePnoneActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The description string names both the field and the method so a missing view can be
        // reported by name. findRequiredView is used for every view here, so each id must exist in
        // the inflated layout.
        view = finder.findRequiredView(source, R.id.img_back, "field 'mImgBack' and method 'onClick'");
        target.mImgBack = finder.castView(view, R.id.img_back, "field 'mImgBack'");
        // Kept so unbind can remove this listener later; the non-clickable views are not stored
        // because they have no listener to detach.
        unbinder.imgBackView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding them, and all
        // three listeners call the same target.onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
                                                                                               }
        });
        view = finder.findRequiredView(source, R.id.tv_title, "field 'mTvTitle'");
        target.mTvTitle = finder.castView(view, R.id.tv_title, "field 'mTvTitle'");
        view = finder.findRequiredView(source, R.id.edit_phone, "field 'mEditPhone'");
        target.mEditPhone = finder.castView(view, R.id.edit_phone, "field 'mEditPhone'");
        view = finder.findRequiredView(source, R.id.edit_code, "field 'mEditCode'");
        target.mEditCode = finder.castView(view, R.id.edit_code, "field 'mEditCode'");
        view = finder.findRequiredView(source, R.id.btn_get_code, "field 'mBtnGetCode' and method 'onClick'");
        target.mBtnGetCode = finder.castView(view, R.id.btn_get_code, "field 'mBtnGetCode'");
        unbinder.btnGetCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
                                                                                               }
        });
        view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onClick'");
        target.mBtnLogin = finder.castView(view, R.id.btn_login, "field 'mBtnLogin'");
        unbinder.btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
                                                                                               }
                });
        return unbinder;
    }

    /**
     * Protected hook so a subclass binder can supply its own InnerUnbinder subclass.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends ReplacePnoneActivity> implements Unbinder {
        private T target;

        View imgBackView ;
        View btnGetCodeView ;
        View btnLoginView ;


        protected InnerUnbinder(T target) {
        this.target = target;
    }

        @Override
        public final void unbind() {
        // The target is nulled after the first unbind, so a second call fails here instead of
        // clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        unbind(target);
        this.target = null;
    }

        /**
         * Listeners are removed and fields cleared on the given target; the stored views
         * themselves remain referenced by this unbinder.
         */
        protected void unbind(T target) {
            imgBackView.setOnClickListener(null);
            target.mImgBack = null;

            target.mTvTitle = null;

            target.mEditPhone = null;

            target.mEditCode = null;

            btnGetCodeView.setOnClickListener(null);
            target.mBtnGetCode = null;

            btnLoginView.setOnClickListener(null);
            target.mBtnLogin = null;


        }
    }
}
