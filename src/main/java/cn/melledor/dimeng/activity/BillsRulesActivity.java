/*
 * Shows the billing-rules page inside a WebView. onCreate binds the views, sets the title,
 * configures zoom, JavaScript and layout, and loads a list URL built from the user token and a
 * fixed category id. Link clicks stay inside the same WebView. A chrome client drives the progress
 * bar from load progress. Pause and resume are forwarded to the WebView, destroy hides it and
 * tears it down after a delay, and hardware Back walks the WebView history before leaving the
 * screen.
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

public class BillsRulesActivity extends BaseActivity {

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
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout; the fields are null before this call.
        ButterKnife.bind(this);
        mTvTitle.setText("计费规则");
        WebSettings webSettings = mTvRegisterAgreement.getSettings();
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setJavaScriptEnabled(true);//设置支持javascript脚本
        webSettings.setBuiltInZoomControls(true);//设置内置的缩放控件
        webSettings.setSupportZoom(true);//设置可以支持缩放
        webSettings.setLoadWithOverviewMode(true);//设置默认加载的可视范围是大视野范围
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  //自适应屏幕
        mTvRegisterAgreement.getSettings().setSavePassword(false);
        // JavaScript is enabled above, so these names are removed from the objects the loaded page
        // can reach through JavaScript interfaces.
        mTvRegisterAgreement.removeJavascriptInterface("accessibility");
        mTvRegisterAgreement.removeJavascriptInterface("accessibilityTraversal");
        mTvRegisterAgreement.removeJavascriptInterface("searchBoxJavaBridge_");

        // The token is appended directly after Url.NEWLIST, and category 7 is added as a further
        // query parameter.
        mTvRegisterAgreement.loadUrl(Url.NEWLIST + getToken() + "&category_id=" + "7");
        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient()
                                                {
                                                    @Override
                                                    public void onProgressChanged(WebView view, int newProgress) {
                                                        // The bar is hidden only at exactly 100; any lower
                                                        // value shows it again, so starting a new page after
                                                        // a finished one brings it back. For example, 40
                                                        // makes the bar visible with progress 40.
                                                        if (newProgress == 100) {
                                                            mProgressBar1.setVisibility(View.GONE);
                                                        } else {
                                                            mProgressBar1.setVisibility(View.VISIBLE);
                                                            mProgressBar1.setProgress(newProgress);//设置进度值
                                                        }
                                                    }

                                                }
        );

        mTvRegisterAgreement.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
                view.loadUrl(url);//调用loadUrl方法为WebView加入链接
                return true;//返回true
            }

        });
    }


    @Override
    protected void onPause() {
        super.onPause();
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
        if (mTvRegisterAgreement != null) {
            // The WebView is hidden at once but destroyed only after the zoom-controls timeout
            // from ViewConfiguration, which gives the built-in zoom controls enabled here time to
            // time out first.
            mTvRegisterAgreement.getSettings().setBuiltInZoomControls(true);
            mTvRegisterAgreement.setVisibility(View.GONE);
            long timeout = ViewConfiguration.getZoomControlsTimeout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs after the activity has been destroyed and relies on the field
                    // still holding the WebView.
                    mTvRegisterAgreement.removeAllViews();
                    mTvRegisterAgreement.destroy();
                }
            }, timeout);
        }
    }

    /**
     * 重写onKeyDown事件，在按下back键时判断WebView组件是否可以回退，如果可以回退就回退
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with history goes back one page and consumes the event. Other keys, and Back with
        // no history left, fall through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mTvRegisterAgreement.canGoBack()) {

            mTvRegisterAgreement.goBack();

            return true; //返回WebView的上一页面

        }



        return super.onKeyDown(keyCode, event);
    }


    /**
     * Unlike hardware Back, the back image closes the screen at once, whatever the WebView history
     * holds.
     */
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
