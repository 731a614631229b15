/*
 * Displays a web page inside the app, with a progress bar that follows the page's load progress.
 * onCreate binds the views, sets the title, reads the address from the bundle, configures the
 * WebView's settings and clients, and only then loads the page. The pause, resume and destroy
 * callbacks pass the activity lifecycle on to the WebView. The back key and the back image share
 * one routing choice based on checkLogged before finishing.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

/**
 * Shows the page whose address comes in the "url" bundle entry. Leaving by the back key or the back
 * button opens the main screen if logged in, otherwise the login screen, and then finishes.
 */
public class SplashDetailtActivity extends BaseActivity {


    @BindView(R.id.tv_register_agreement)
    WebView mTvRegisterAgreement;
    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar1;
    @BindView(R.id.tv_title)
    TextView mTvTitle;


    private String mFlag = "";
    private String mUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        mTvTitle.setText("详情页");

        // Read before the WebView is set up but loaded only at the end of onCreate, after both
        // clients are attached.
        mUrl = getTextFromBundle("url");

        mTvRegisterAgreement.getSettings().setJavaScriptEnabled(true);
        mTvRegisterAgreement.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mTvRegisterAgreement.getSettings().setAppCacheEnabled(true);
        // Progress reports drive the bar: 100 hides it; any other value, such as 40, shows it and
        // sets it to 40.
        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    mProgressBar1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar1.setProgress(newProgress);//设置进度值
                }

            }
        });
        // Loading the url in the same view and returning true keeps every followed link inside
        // this WebView instead of handing it to another app.
        mTvRegisterAgreement.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }
        });

        // Called last so the progress and navigation clients already catch the first page load.
        mTvRegisterAgreement.loadUrl(mUrl);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The null checks skip the WebView calls when the field has been cleared, which is what
        // the unbinder does to it.
        if (mTvRegisterAgreement != null) {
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
        // Child views are removed first, then the WebView is destroyed; after destroy it must not
        // be used again, which is why this runs in the last lifecycle step.
        if (mTvRegisterAgreement != null) {
            mTvRegisterAgreement.removeAllViews();
            mTvRegisterAgreement.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key leaves the page. Every key still goes on to super.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (checkLogged()) {
            openActivity(MainActivity.class);
        } else {
            openActivity(LoginActivity.class);
        }
        finish();
        return super.onKeyDown(keyCode, event);

    }


    /**
     * Same routing as the back key, but without passing anything on to super, since this is a
     * click rather than a key event.
     */
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        if (checkLogged()) {
            openActivity(MainActivity.class);
        } else {
            openActivity(LoginActivity.class);
        }
        finish();
    }

}
