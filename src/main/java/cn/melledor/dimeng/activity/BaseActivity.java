/*
 * Base screen class that every page extends: it registers itself with AppManager on create and
 * unregisters on destroy, and offers helpers for opening screens, reading login state from
 * SharedPreferences, showing one reusable progress dialog, tinting the status bar and checking for
 * a new version. Login state is the stored token plus the HAS_LOGGED flag. When a request answers
 * errorCode 101, getRefreshToken swaps the stored tokens and posts HOME_INDEX 1 so subscribed
 * pages retry, or else clears the tokens and restarts at LoginActivity. Both network helpers
 * answer asynchronously, so callers must not expect the stored token to have changed when
 * getRefreshToken returns.
 */
package cn.melledor.dimeng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.EventFactory;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.utils.StringUtils;
import cn.melledor.dimeng.utils.SystemStatusManager;
import cn.melledor.dimeng.utils.SystemUtils;
import cn.melledor.dimeng.utils.ToastUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 所有页面的基类：页面跳转、登录状态、token 刷新、进度框、状态栏、版本检查
 */
public class BaseActivity extends Activity {

    /**
     * Set to this activity in onCreate so anonymous callbacks, such as the token refresh response,
     * can reach an Activity context without qualifying the outer class.
     */
    protected Context context;
    /**
     * Created lazily by the first showProgress call and reused afterwards; null until then.
     */
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Runs after super.onCreate so killAllActivity can later finish this screen; onDestroy
        // removes it again.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Hides any visible dialog before the window goes away, because a dialog still showing
        // when its activity is destroyed leaks its window.
        dismissProgress();
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * A null bundle adds no extras, so the target gets null from getExtras() and getTextFromBundle
     * returns null for every key.
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 启动本页时传入的字符串，没有时为 null
     */
    public String getTextFromBundle(String key) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.getString(key);
    }

    /**
     * null 转为 ""
     */
    public String checkNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * 本地保存的 access token
     */
    public String getToken() {
        return PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, "token");
    }

    /**
     * 是否已登录：登录时写入 HAS_LOGGED 和 token，退出登录时清空 token
     */
    public boolean checkLogged() {
        // Both conditions must hold: the flag alone is not enough, because a failed refresh clears
        // the token without touching HAS_LOGGED.
        return PreferenceHelper.readBoolean(this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, false)
                && !StringUtils.isEmpty(getToken());
    }

    public Boolean checkNet() {
        return SystemUtils.checkNet(this);
    }

    /**
     * 用 refresh token 换新的 token（errorCode 101 时调用）。
     * 成功后发送 HOME_INDEX 1，各页面收到后重发遇到 101 的请求；被拒绝则回到登录页。
     */
    public void getRefreshToken() {
        // The refresh token is stored under the key "refsh_token", spelled as here, and the
        // response handler writes back to that same key.
        String refreshToken = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token");
        // GET_TOKE already ends in "?token=", so the URL becomes that root, the current access
        // token, then the refresh token as a second parameter.
        OkHttpUtils
                .get()
                .url(Url.GET_TOKE + getToken() + "&refresh_token=" + refreshToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        // Only errorCode "0" counts as success; any other value takes the branch
                        // that clears the tokens.
                        if (jsonData.optString("errorCode").equals("0")) {
                            JsonData data = jsonData.optJson("data");
                            PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "token", data.optString("access_token"));
                            PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", data.optString("refresh_token"));
                            // Posted only after both tokens are written, so a page that re-sends
                            // its request on this event reads the new token.
                            EventFactory.sendTransitionHomeTab(1);
                        } else {
                            // 刷新失败：清除登录信息，重新登录
                            PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "token", "");
                            PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", "");
                            // The login screen is started first and its onCreate runs later, after
                            // killAllActivity has already emptied the list, so it survives while
                            // every older tracked screen is finished.
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        }
                    }
                });
    }

    public void showProgress() {
        showProgress("加载中...");
    }

    public void showProgress(String message) {
        // The dialog is built once per activity; later calls only change the message and show it
        // again. Touches outside do not cancel it, but the back key still can, since setCancelable
        // keeps its default.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.show();
    }

    public void dismissProgress() {
        // Does nothing when showProgress was never called or the dialog is already hidden, so
        // onDestroy can call it unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 状态栏透明，顶部用白色着色
     */
    protected void setTranslucentStatus() {
        // Below KitKat the window is left unchanged. The translucent flag lets content draw under
        // the status bar, the tint fills the area behind it, and setFitsSystemWindows pads the
        // content back below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }

    /**
     * 状态栏文字和图标用深色（Android 6.0 起）
     */
    public void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // ORs the light-status-bar flag into the existing visibility bits, so flags set
            // elsewhere are kept.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 检查新版本：有新版本时弹框提供下载；已是最新且 showLatest 时提示
     */
    public void checkUpdate(final Activity activity, final boolean showLatest) {
        OkHttpUtils
                .get()
                .url(Url.VERSION)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        // Also stops when the activity is finishing, so no dialog is built on a
                        // screen that is closing.
                        if (!jsonData.optString("errorCode").equals("0") || activity.isFinishing()) {
                            return;
                        }
                        JsonData data = jsonData.optJson("data");
                        int versionCode = 0;
                        try {
                            // If the package lookup fails the installed code stays 0, so any
                            // positive server version_code counts as newer. Example: server 5
                            // against installed 4 shows the dialog; 4 against 4 only toasts, and
                            // only when showLatest is true.
                            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (data.optInt("version_code") > versionCode) {
                            final String url = data.optString("url");
                            new AlertDialog.Builder(activity)
                                    .setTitle("发现新版本 " + data.optString("version"))
                                    .setMessage(data.optString("content"))
                                    .setPositiveButton("立即下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Hands the url to whichever app handles ACTION_VIEW;
                                            // nothing is downloaded inside this app.
                                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                        }
                                    })
                                    .setNegativeButton("以后再说", null)
                                    .show();
                        } else if (showLatest) {
                            ToastUtils.show(activity, "已是最新版本");
                        }
                    }
                });
    }
}
