/*
 * Shows the user registration agreement: it fetches an HTML body over HTTP and renders it in a
 * WebView, with a progress bar and title. onCreate binds the views, starts the asynchronous
 * request for category "3" and then sets up the WebView. The response scales the page to the
 * screen and loads the HTML. The lifecycle methods pass pause and resume to the WebView and
 * destroy it after a delay. The back key walks the WebView's history before it closes the screen.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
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
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.ToastUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import okhttp3.Call;

public class RegisterAgreementActivity extends BaseActivity {

    /**
     * These fields are set by ButterKnife.bind in onCreate and are null before it runs.
     */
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

        mTvTitle.setText("用户注册协议");
         getData("3");



        WebSettings webSettings = mTvRegisterAgreement.getSettings();

        //设置WebView属性，能够执行Javascript脚本
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        //support zoom
        webSettings.setSupportZoom(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);

        // Removing these JavaScript interface names stops scripts in the page from calling objects
        // registered under them.
        mTvRegisterAgreement.getSettings().setSavePassword(false);
        mTvRegisterAgreement.removeJavascriptInterface("accessibility");
        mTvRegisterAgreement.removeJavascriptInterface("accessibilityTraversal");
        mTvRegisterAgreement.removeJavascriptInterface("searchBoxJavaBridge_");
        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar. Any lower value, for example 45, shows it filled to
                // 45.
                if (newProgress == 100) {
                    mProgressBar1.setVisibility(View.GONE);
                } else {
                    mProgressBar1.setVisibility(View.VISIBLE);
                    mProgressBar1.setProgress(newProgress);
                }
            }});

        // Returning true after loadUrl keeps a followed link inside this WebView instead of
        // handing it to another app.
        mTvRegisterAgreement.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }

        });
    }

    /**
     * The URL is built by appending "&category_id=", so Url.NEWLIST must already contain a query
     * string.
     */
    private void getData(String mType) {

        OkHttpUtils.get()
                .url(Url.NEWLIST + "&category_id=" + mType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure only a toast is shown, and the WebView stays empty.
                        ToastUtils.show(RegisterAgreementActivity.this, "出现错误");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData res = JsonData.create(response);

                        JsonData info = res.optJson("info");

                        String content = info.optString("content");

                       //获取当前的屏幕大小
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);

                        // Rounds the ratio to two decimals before it is turned into a percentage. The
                        // decimal point is a dot in every locale, so Float.valueOf can read it back.
                        DecimalFormat df=new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//设置保留位数
                        // The page is laid out for a 520-pixel width. For example, a 720-pixel
                        // screen gives 720/520 = 1.3846, formatted as "1.38".
                        String format = df.format(dm.widthPixels/520f);

                        // setInitialScale takes a percentage: "1.38" becomes 138, and the int cast
                        // drops any fraction.
                        mTvRegisterAgreement.setInitialScale((int)(100*Float.valueOf(format)));

                        // The style caps each image at the WebView's width, so large images are
                        // not cut off.
                        String head = "<style>img { max-width:100% }</style>";

                        // No base URL is given, so the content is loaded as UTF-8 HTML with the
                        // style block put in front of it.
                        mTvRegisterAgreement.loadDataWithBaseURL(null, head + content, "text/html", "UTF-8", null);


                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTvRegisterAgreement != null) {
            // The WebView is paused and resumed along with the activity. The null check covers the
            // case where binding never happened.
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
            // Zoom controls are enabled and the view is hidden, and destroy waits the
            // zoom-controls timeout. This lets the controls finish their delayed hide before the
            // WebView is torn down.
            mTvRegisterAgreement.getSettings().setBuiltInZoomControls(true);
            mTvRegisterAgreement.setVisibility(View.GONE);
            long mDelayDestroy = ViewConfiguration.getZoomControlsTimeout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This runs after the activity has been destroyed. It uses the field captured
                    // by the anonymous Runnable.
                    mTvRegisterAgreement.destroy();
                }
            }, mDelayDestroy);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages visited inside the WebView. Only when there is no history
        // does the default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mTvRegisterAgreement.canGoBack()) {
            mTvRegisterAgreement.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @OnClick(R.id.img_back)
    public void onViewClicked() {
        // The back image closes the screen directly, without stepping through the WebView's
        // history.
        finish();
    }

}
