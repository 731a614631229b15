/*
 * Shows the invite registration agreement. onCreate binds views, sets the title and starts a
 * request for the agreement content, then configures the web view that the request's callback
 * later fills with HTML. The chrome client drives the progress bar from load progress, and the web
 * view client keeps link navigation inside the view. Pause and resume are forwarded to the web
 * view, which is destroyed on a delay. The back key first walks the web view's history.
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

/**
 * @描述:邀请注册协议页面
 */
public class InviteRegisterAgreementActivity extends BaseActivity {
    @BindView(R.id.tv_register_agreement)
    WebView mTvRegisterAgreement;
    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar1;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private String invitation_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        setTranslucentStatus();//状态栏透明色
        StatusBarLightMode(this);//状态栏文字透明色
        // Must follow setContentView and come before any use of mTvTitle or the web view, which
        // are null until binding.
        ButterKnife.bind(this);

        mTvTitle.setText("邀请注册协议");
        invitation_code = getTextFromBundle("invitation_code");
        // Asks for content with category id 9; the reply is handled asynchronously in getData's
        // callback, which renders it into the web view.
        getData("9");

        //下面为自适应网页宽度
        WebSettings webSettings = mTvRegisterAgreement.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        mTvRegisterAgreement.getSettings().setSavePassword(false); // 不保存密码
        mTvRegisterAgreement.removeJavascriptInterface("accessibility");
        mTvRegisterAgreement.removeJavascriptInterface("accessibilityTraversal");
        mTvRegisterAgreement.removeJavascriptInterface("searchBoxJavaBridge_");

        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100 and only the final value hides the bar; for example,
                // 40 keeps it visible at 40.
                if (newProgress == 100) {
                    mProgressBar1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    mProgressBar1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    mProgressBar1.setProgress(newProgress);//设置进度值
                }
            }
        });
        mTvRegisterAgreement.setWebViewClient(new WebViewClient() {// 使网页不调用系统浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps every followed link
                // inside this screen.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Appends category_id after an '&', so Url.NEWLIST is expected to already carry a query
     * string; success renders info.content, and failure only shows a toast.
     */
    private void getData(String mType) {
        OkHttpUtils.get()
                .url(Url.NEWLIST + "&category_id=" + mType)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData json = JsonData.create(response);
                        String errorCode = json.optString("errorCode");
                        JsonData data = json.optJson("info");
                        String content = data.optString("content");

                        //调整图片至适应屏幕
                        DisplayMetrics metrics = new DisplayMetrics();

                        //setInitialScale，为初始缩放等级
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);
                        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));//格式化小数，不足的补0
                        float widthPixel = metrics.widthPixels;//屏幕分辨率宽度
                        // Width over 520, rounded to two decimals with US symbols so the separator
                        // is always '.', which Float.valueOf needs; a 1080-pixel-wide screen gives
                        // 1080 / 520 = 2.0769, formatted as "2.08", so the initial scale is 208
                        // percent.
                        String xscal = df.format(widthPixel / 520);//屏幕分辨率宽度/图片的宽度，保留小数点后两位
                        mTvRegisterAgreement.setInitialScale((int) (Float.valueOf(xscal) * 100));

                        String data2 = "<style>img { max-width:100% }</style>" + content;//通过字符串拼接到网页内容前面，控制图片宽度自适应webview宽度
                        // With a null base URL the page loads as about:blank, so relative links in
                        // the content do not resolve against any server.
                        mTvRegisterAgreement.loadDataWithBaseURL(null, data2, "text/html", "UTF-8", null);//这样写网页上的图片等就显示出来了。
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTvRegisterAgreement != null){
            mTvRegisterAgreement.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mTvRegisterAgreement != null){
            mTvRegisterAgreement.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTvRegisterAgreement != null){
            mTvRegisterAgreement.getSettings().setBuiltInZoomControls(true);
            mTvRegisterAgreement.setVisibility(View.GONE);
            // The view is hidden at once but destroyed only after the zoom-controls timeout,
            // through a handler on the current thread's looper; the runnable keeps the view
            // referenced until then.
            final long timeout = ViewConfiguration.getZoomControlsTimeout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTvRegisterAgreement.destroy();
                }
            }, timeout);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //改写物理返回键的逻辑
        if((keyCode== KeyEvent.KEYCODE_BACK) && mTvRegisterAgreement.canGoBack()) {
            mTvRegisterAgreement.goBack();//返回上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

}
