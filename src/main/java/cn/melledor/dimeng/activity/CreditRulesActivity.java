/*
 * Shows the credit score rules page in a WebView, loading a URL built from Url.NEWLIST, the user's
 * token and category 5. onCreate configures the WebView before loading, a chrome client drives the
 * progress bar, and the view client keeps link navigation inside the WebView. onResume, onPause
 * and onDestroy pass the activity lifecycle on to the WebView. The back key walks the WebView's
 * history before closing the screen.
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
import cn.melledor.dimeng.contants.Url;

public class CreditRulesActivity extends BaseActivity {
    @BindView(R.id.tv_register_agreement)
    WebView mTvRegisterAgreement;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);

        mTvTitle.setText("信用分规则");


        WebSettings settings = mTvRegisterAgreement.getSettings();
        // A wide viewport with overview mode fits the page width to the screen, and the zoom
        // settings let the user pinch-zoom.
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        mTvRegisterAgreement.getSettings().setSavePassword(false);
        // These three removeJavascriptInterface calls drop any objects bound under those names, so
        // page script cannot call them.
        mTvRegisterAgreement.removeJavascriptInterface("accessibility");
        mTvRegisterAgreement.removeJavascriptInterface("accessibilityTraversal");
        mTvRegisterAgreement.removeJavascriptInterface("searchBoxJavaBridge_");

        // getToken's value is concatenated directly onto Url.NEWLIST, and category_id=5 is added
        // as a further query parameter.
        mTvRegisterAgreement.loadUrl(Url.NEWLIST+getToken()+"&category_id=5");

        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 keeps the bar visible and updated, so each new page load
                // shows it again.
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
                // Loading the URL in the same view and returning true keeps followed links in this
                // WebView instead of passing them to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTvRegisterAgreement != null) {
            mTvRegisterAgreement.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The lifecycle calls check for null, so they are skipped when no WebView is bound.
        if (mTvRegisterAgreement != null) {
            //暂停WebView
            mTvRegisterAgreement.onPause();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTvRegisterAgreement != null) {
            // removeAllViews detaches child views before destroy releases the WebView.
            mTvRegisterAgreement.removeAllViews();
            mTvRegisterAgreement.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果mWebView.canGoBack()为true表示mWebView处理后退键，可以后退的时候
        //如果canGoBack()为false表示不能回退 将事件交给系统处理
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mTvRegisterAgreement.canGoBack()) {
            //设置使其后退一页
            mTvRegisterAgreement.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
