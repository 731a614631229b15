/*
 * Shows the usage guide in a WebView that loads the guide URL with the user's token appended, with
 * a progress bar shown while pages load. Links stay inside the WebView except tel: links, which go
 * to the system dialer. Back, from either the hardware key or the title bar image, steps back
 * through page history before it closes the screen. The WebView follows the activity's pause and
 * resume, and it is torn down after a delay on destroy.
 */
package cn.melledor.dimeng.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.contants.Url;

/**
 * 使用指南界面
 */

public class UserGuideActivity extends BaseActivity {

    @BindView(R.id.tv_register_agreement)
    WebView mTvRegisterAgreement;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        StatusBarLightMode(this);
        setContentView(R.layout.activity_register_agreement);
        ButterKnife.bind(this);
        mTvTitle.setText("使用指南");
        //设置WebView属性，能够执行Javascript脚本
        WebSettings settings = mTvRegisterAgreement.getSettings();
        settings.setUseWideViewPort(true);
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        settings.setJavaScriptEnabled(true);
        // 设置出现缩放工具
        settings.setBuiltInZoomControls(true);
        // 设置可以支持缩放
        settings.setSupportZoom(true);
        // 缩放至屏幕大小
        settings.setLoadWithOverviewMode(true);
        // 自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Stops the WebView from offering to save form passwords.
        mTvRegisterAgreement.getSettings().setSavePassword(false);
        //移除系统注入的 JS 接口
        mTvRegisterAgreement.removeJavascriptInterface("accessibility");
        mTvRegisterAgreement.removeJavascriptInterface("accessibilityTraversal");

        mTvRegisterAgreement.removeJavascriptInterface("searchBoxJavaBridge_");
        //设置Web视图

        mTvRegisterAgreement.loadUrl(Url.GUIDE + getToken());
        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means loading has finished and hides the bar; any lower value shows the bar
                // at that progress, so 40 shows it at 40.
                if (newProgress == 100) {
                    mProgressBar1.setVisibility(View.GONE);
                } else {
                    mProgressBar1.setVisibility(View.VISIBLE);
                    mProgressBar1.setProgress(newProgress);
                }
            }

        });
        mTvRegisterAgreement.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links cannot load in the WebView, so they go to an ACTION_VIEW intent; if
                // no app handles it, the error is only logged.
                if (url.startsWith("tel:")) {
                    // tel: 链接交给系统拨号
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other links load in this same WebView, which keeps navigation inside the
                    // screen.
                    view.loadUrl(url);
                }
                // Returning true tells the WebView that the URL was handled here, in both
                // branches.
                return true;
            }

        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTvRegisterAgreement != null) {
            // Lets the WebView suspend page activity while the screen is not in front.
            mTvRegisterAgreement.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTvRegisterAgreement != null) {
            mTvRegisterAgreement.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTvRegisterAgreement != null) {
            //隐藏后等缩放控件消失再销毁
            mTvRegisterAgreement.getSettings().setBuiltInZoomControls(true);
            mTvRegisterAgreement.setVisibility(View.GONE);

            // Destruction waits for the zoom controls timeout so that the controls are gone before
            // destroy runs.
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Child views are removed before destroy releases the WebView.
                    mTvRegisterAgreement.removeAllViews();
                    mTvRegisterAgreement.destroy();
                }
            }, timeout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        boolean handled;
        // Only the back key with page history is consumed here; every other key goes to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mTvRegisterAgreement.canGoBack()) {
            mTvRegisterAgreement.goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        // If it wasn't the Back key or there's no web page history, bubble up
        // to the default system behavior (probably exit the activity)
        return handled;
    }


    @OnClick(R.id.img_back)
    public void onViewClicked() {
        // Same history rule as the back key, but with no history this finishes the activity
        // directly.
        if (mTvRegisterAgreement.canGoBack()) {
            mTvRegisterAgreement.goBack();
        } else {
            finish();
        }
    }
}
