/*
 * Shows the about page in a WebView, with a progress bar that follows page loading and a text that
 * shows the installed version name and starts an update check when tapped. The page address is
 * built from Url.NEWLIST, the current token and category_id=2. onPause and onResume forward to the
 * WebView, and onDestroy hides it, then destroys it after a delay. The back key steps back through
 * the WebView's history before falling through to default handling, while the back image closes
 * the activity at once.
 */
package cn.melledor.dimeng.activity;

import android.content.pm.PackageManager;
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

public class AboutActivity extends BaseActivity {
    @BindView(R.id.tv_register_agreement)
    WebView mTvRegisterAgreement;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar1;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    int index = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTranslucentStatus();
        StatusBarLightMode(this);
        // bind must come after setContentView, because it looks up views by id in the inflated
        // layout.
        ButterKnife.bind(this);

        mTvTitle.setText("关于我们");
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
        // The token is joined straight onto Url.NEWLIST and category_id=2 follows with '&', so the
        // prefix must already open a query string for both parameters to parse.
        mTvRegisterAgreement.loadUrl(Url.NEWLIST + getToken() + "&category_id=2");
        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100: only exactly 100 hides the bar, and any other value
                // shows it at that value.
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
                // Returning true tells the WebView that this load was already handled here.
                view.loadUrl(url);//所有链接跳转网页都在此WebView中显示
                return true;
            }
        });
        try {
            String pkName = this.getPackageName();
            // Flag 0 asks for no extra package details, since only versionName is read. For
            // example, versionName 1.2.0 shows as 检查更新 V1.2.0. If the lookup fails, the text keeps
            // its layout value.
            String versionName = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            mTvVersion.setText("检查更新 V" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


    }

    @OnClick({R.id.img_back, R.id.tv_version})
    public void onViewClicked(View view) {
        // Both bound ids end up here; any other id does nothing.
        switch (view.getId()) {
            case R.id.tv_version:
                checkUpdate(this,true);
                break;
            case R.id.img_back:
                finish();
                break;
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
            // With zoom controls on, destroy is put off by the system zoom-controls timeout so the
            // controls can finish before the WebView is torn down; the view is hidden first so
            // nothing shows during the wait.
            mTvRegisterAgreement.getSettings().setBuiltInZoomControls(true);
            mTvRegisterAgreement.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            // Built on the main thread in onDestroy, this Handler runs the delayed teardown on the
            // UI thread.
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
        // The key is consumed only when the page has history; otherwise it passes to the
        // activity's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && mTvRegisterAgreement.canGoBack()) {
            mTvRegisterAgreement.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
