/*
 * Shows the activity center page in a WebView loaded from Url.ACTIVITY with the token appended,
 * plus a progress bar that follows page loading. Links open inside the same WebView, so both the
 * back image and the back key walk its history first. Once there is nothing to go back to, the
 * back image finishes the activity, while the key falls through to default handling. onPause and
 * onResume forward to the WebView, and onDestroy hides it and destroys it after the zoom-controls
 * timeout.
 */
package cn.melledor.dimeng.activity;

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

public class ActivityCenterActivity extends BaseActivity {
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
        // The activity_register_agreement layout supplies the tv_register_agreement WebView, the
        // title and the progress bar ids that are bound next.
        setContentView(R.layout.activity_register_agreement);
        ButterKnife.bind(this);

        mTvTitle.setText("活动中心");
        WebSettings webSettings = mTvRegisterAgreement.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mTvRegisterAgreement.getSettings().setSavePassword(false);
        mTvRegisterAgreement.removeJavascriptInterface("accessibility");
        mTvRegisterAgreement.removeJavascriptInterface("accessibilityTraversal");
        mTvRegisterAgreement.removeJavascriptInterface("searchBoxJavaBridge_");
        // The token is joined onto Url.ACTIVITY with no separator, so the prefix must end exactly
        // where the token value belongs.
        mTvRegisterAgreement.loadUrl(Url.ACTIVITY + getToken());
        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, a callback with 40 shows the bar at 40, and the callback with 100
                // hides it.
                if (newProgress == 100) {
                    mProgressBar1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar1.setProgress(newProgress);//设置进度值
                }
            }
        });
        mTvRegisterAgreement.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);//所有链接跳转网页都在此WebView中显示
                return true;
            }
        });

    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {

        // The back image never leaves a page that has history: each tap goes back one entry, and
        // it finishes the activity only when the history is empty.
        if (mTvRegisterAgreement.canGoBack()) {
            mTvRegisterAgreement.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停WebView
        if (mTvRegisterAgreement != null) {
            mTvRegisterAgreement.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //恢复WebView
        if (mTvRegisterAgreement != null) {
            mTvRegisterAgreement.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mTvRegisterAgreement != null) {
            // Destroy is put off by the zoom-controls timeout because built-in zoom controls are
            // on; the view is hidden so nothing shows meanwhile.
            mTvRegisterAgreement.getSettings().setBuiltInZoomControls(true);
            mTvRegisterAgreement.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mTvRegisterAgreement.removeAllViews();
                    mTvRegisterAgreement.destroy();
                }
            }, timeout);

        }
    }


/**
 * 回退键事件监听
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The key is consumed only while the WebView can go back; otherwise default back handling
    // applies.
    if (keyCode == KeyEvent.KEYCODE_BACK
            && mTvRegisterAgreement.canGoBack()) {
        mTvRegisterAgreement.goBack();
        return true;
    }
    return super.onKeyDown(keyCode, event);
}
}
