/*
 * Builds a custom dialog, shows it at once, and reports the user's choice or input back as coded
 * strings. Each of the three constructors does this the same way: it inflates its own layout,
 * wires click handlers, sizes the dialog window and then calls show. The handlers close the dialog
 * and pass results to the single OnSexAndNameClickListener field. The result codes are "4" or "5"
 * from the bottom sheet, "1" or "0" for a chosen sex, and "3" with trimmed text for a name or
 * plate number. mIsMan and mIsWoman hold the sex dialog's radio state between taps.
 */
package cn.melledor.dimeng.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.activity.LoginActivity;
import cn.melledor.dimeng.activity.VerifiedNameActivity;
import cn.melledor.dimeng.base.AppManager;

/**
 * One instance drives one dialog, whichever constructor built it; the dialog itself lives only in
 * the click handlers' closures, so this object holds no reference to it afterwards.
 */
public class myDialog {
    private Activity mActivity;

    /**
     * Radio state used only by the sex dialog: at most one flag is true, and both false means
     * nothing is picked, which blocks confirming.
     */
    private boolean mIsMan = false;
    private boolean mIsWoman = false;
    /**
     * Each dialog keeps its own listener. It is read only when a button is tapped, so setting it
     * after the constructor has shown the dialog still takes effect.
     */
    public OnSexAndNameClickListener OnSexAndNameClickListener;

    /**
     * Bottom sheet with photograph, album and cancel entries; photograph reports "4" and album
     * "5", both with an empty second argument.
     */
    public myDialog(final Activity activity) {
        this.mActivity = activity;
        //自定义布局
        View view = View.inflate(mActivity, R.layout.dialog_header, null);
        //创建dialog
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
        //一定要加入
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //对话框布局初始化
        TextView mTvPhotograph = (TextView) view.findViewById(R.id.tv_photograph);
        TextView mTvAlbum = (TextView) view.findViewById(R.id.tv_album);
        TextView mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvPhotograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog closes even when no listener is set or the
                // listener starts another screen.
                dialog.dismiss();
                // With no listener set, the tap only closes the dialog.
                if (OnSexAndNameClickListener != null) {
                    OnSexAndNameClickListener.onSexNameClick("4", "");
                }
            }
        });
        mTvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (OnSexAndNameClickListener != null) {
                    OnSexAndNameClickListener.onSexNameClick("5", "");
                }
            }
        });
        // Cancel only dismisses and never reaches the listener.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //在底部显示
        Window dialogWindow = dialog.getWindow();
        // With bottom gravity, lp.y is the offset in pixels up from the bottom edge, so the sheet
        // spans the full width and sits 20 px above the bottom.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;// 宽度
        lp.y = 20;
        dialogWindow.setAttributes(lp);

        // Showing happens inside the constructor, so constructing the object is enough to display
        // the dialog.
        dialog.show();
    }

    /**
     * Message dialog picked by mType: "0" reports a changed phone number, and "2" asks for
     * real-name verification first. Any other value keeps the layout's defaults, and its confirm
     * button only dismisses. mType must not be null because equals is called on it.
     */
    public myDialog(final Activity activity, String type, String mType) {
        this.mActivity = activity;
        //自定义布局
        View view = View.inflate(mActivity, R.layout.dialog_replace_phone_success, null);
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //对话框布局初始化
        ImageView mImgTitle = (ImageView) view.findViewById(R.id.img_title);
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title_name);
        TextView mTvSure = (TextView) view.findViewById(R.id.tv_sure);
        TextView mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        View view1 = view.findViewById(R.id.view);
        // For "0", cancel and the divider view are hidden, leaving confirm as the only button.
        if (mType.equals("0")) {
            mImgTitle.setImageResource(R.mipmap.pic_pop_up_change_phone);
            mTvTitle.setText("手机号更换成功");
            mTvTitle.setGravity(Gravity.CENTER);
            mTvCancel.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        } else if (mType.equals("2")) {
            mImgTitle.setImageResource(R.mipmap.bg_popup_alert);
            mTvTitle.setText("请先进行实名认证");
            mTvTitle.setGravity(Gravity.CENTER);
            mTvCancel.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
        }
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same mType captured by the constructor is checked again at tap time to pick
                // where confirm leads.
                if (mType.equals("0")) {
                    dialog.dismiss();
                    // killAllActivity runs before the login screen is started, and the captured
                    // activity is still used as the Intent context afterwards.
                    AppManager.getInstance().killAllActivity();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else if (mType.equals("2")) {
                    dialog.dismiss();
                    Intent intent = new Intent(activity, VerifiedNameActivity.class);
                    activity.startActivity(intent);
                } else {
                    dialog.dismiss();
                }

            }
        });
        WindowManager m = mActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // Width is 80% of the display width, truncated; for example, 1080 px gives 864 px.
        p.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    /**
     * Edit dialog picked by type: "0" chooses sex, "1" edits a name, and any other value asks for
     * a plate number. name_or_sex preselects sex or prefills the name. type must not be null.
     */
    public myDialog(final Activity activity, String type, String name_or_sex, String nothing) {
        this.mActivity = activity;
        //自定义布局
        View view = View.inflate(mActivity, R.layout.dialog_personal_sex, null);
        //创建dialog
        final Dialog dialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
        //一定要加入
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        //对话框布局初始化
        LinearLayout mLlayoutSex = (LinearLayout) view.findViewById(R.id.llayout_sex);
        EditText mEtName = (EditText) view.findViewById(R.id.et_name);
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView mTvMan = (TextView) view.findViewById(R.id.tv_sex_man);
        TextView mTvWoman = (TextView) view.findViewById(R.id.tv_sex_woman);
        TextView mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView mTvSure = (TextView) view.findViewById(R.id.tv_sure);
        // Preselection: "男" checks the man option, any other non-empty value checks the woman
        // option, and an empty value leaves both unchecked.
        if (type.equals("0")) {
            mTvTitle.setText("请选择您的性别");
            if (!StringUtils.isEmpty(name_or_sex)) {
                if ("男".equals(name_or_sex)) {
                    mTvMan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_right,
                            0, 0, 0);
                    mIsMan = true;
                    mIsWoman = false;
                    mTvWoman.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_default,
                            0, 0, 0);
                } else {
                    mTvWoman.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_right,
                            0, 0, 0);
                    mIsWoman = true;
                    mIsMan = false;
                    mTvMan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_default,
                            0, 0, 0);
                }
            }
            mLlayoutSex.setVisibility(View.VISIBLE);
            mEtName.setVisibility(View.GONE);
        } else if (type.equals("1")) {
            // An existing name is placed in the field for editing; otherwise a hint is shown
            // instead.
            if (!StringUtils.isEmpty(name_or_sex)) {
                mEtName.setText(name_or_sex);
            } else {
                mEtName.setHint("姓名");
            }
            mTvTitle.setText("修改姓名");
            mLlayoutSex.setVisibility(View.GONE);
            mEtName.setVisibility(View.VISIBLE);
        } else {
            // Only "2" is validated and reported on confirm, so a type outside "0", "1" and "2"
            // shows this plate entry but confirm just dismisses.
            mTvTitle.setText("输入车牌号");
            mLlayoutSex.setVisibility(View.GONE);
            mEtName.setHint("车牌号");
            mEtName.setVisibility(View.VISIBLE);
        }
        mTvMan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an unchecked option checks it and clears the other. Tapping the checked
                // option unchecks it, leaving both flags false.
                if (!mIsMan) {
                    mTvMan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_right,
                            0, 0, 0);
                    mIsMan = true;
                    mIsWoman = false;
                    mTvWoman.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_default,
                            0, 0, 0);
                } else {
                    mTvMan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_default,
                            0, 0, 0);
                    mIsMan = false;
                }
            }
        });
        mTvWoman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Mirrors the man handler so the two flags and their icons stay exclusive.
                if (!mIsWoman) {
                    mTvWoman.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_right,
                            0, 0, 0);
                    mIsWoman = true;
                    mIsMan = false;
                    mTvMan.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_default,
                            0, 0, 0);
                } else {
                    mTvWoman.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.btn_radio_default,
                            0, 0, 0);
                    mIsWoman = false;
                }
            }
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Failed validation shows a toast and returns before dismiss, so the dialog stays
                // open for correction.
                if (type.equals("0")) {
                    if (!mIsMan && !mIsWoman) {
                        ToastUtils.show(activity, "请您选择性别");
                        return;
                    }
                    // Man reports "1" and woman reports "0", each with an empty second argument;
                    // the else-if means at most one call is made.
                    if (mIsMan) {
                        if (OnSexAndNameClickListener != null) {
                            OnSexAndNameClickListener.onSexNameClick("1", "");
                        }
                    } else if (mIsWoman) {
                        if (OnSexAndNameClickListener != null) {
                            OnSexAndNameClickListener.onSexNameClick("0", "");
                        }
                    }
                } else if (type.equals("1")) {
                    // Trimming means input made only of spaces counts as empty.
                    if (mEtName.getText().toString().trim().equals("")) {
                        ToastUtils.show(activity, "姓名不能为空");
                        return;
                    }
                    if (OnSexAndNameClickListener != null) {
                        // Name and plate both report "3" with the trimmed text, so the caller
                        // tells them apart only by which dialog it opened.
                        OnSexAndNameClickListener.onSexNameClick("3",
                                mEtName.getText().toString().trim());
                    }
                } else if (type.equals("2")) {
                    if (mEtName.getText().toString().trim().equals("")) {
                        ToastUtils.show(activity, "请输入车牌号");
                        return;
                    }
                    if (OnSexAndNameClickListener != null) {
                        OnSexAndNameClickListener.onSexNameClick("3",
                                mEtName.getText().toString().trim());
                    }
                }
                // Reached after valid input, or for a type that matches no branch; it then closes
                // the dialog.
                dialog.dismiss();
            }
        });
        WindowManager m = mActivity.getWindowManager();
        Display d = m.getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        // This dialog is narrower at 75% of the display width; for example, 1080 px gives 810 px.
        p.width = (int) (d.getWidth() * 0.75);
        dialog.getWindow().setAttributes(p);
        dialog.show();
    }

    /**
     * Sets the listener of this dialog only.
     */
    public void setOnSexAndNameClickListener(OnSexAndNameClickListener listener) {
        // The setter and the public field write the same slot, so either way replaces any earlier
        // listener.
        OnSexAndNameClickListener = listener;
    }

    /**
     * Callback shared by all three dialogs: the first argument is the result code, and the second
     * is the entered text or an empty string.
     */
    public interface OnSexAndNameClickListener {
        void onSexNameClick(String sex_name, String name);
    }
}
