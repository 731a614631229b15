/*
 * Shows an invitation page from the server in a WebView and lets that page drive sharing through a
 * JavaScript bridge. onCreate reads the invitation code from the launch bundle, sets up the QQ and
 * WeChat SDK objects, configures the WebView, exposes a JavaScriptInterface as AndroidFunction,
 * and loads the page with the token and the code in its URL. The page calls shareData to send a
 * link to QQ, a WeChat chat or WeChat Moments, or calls Agreement to open the registration
 * agreement with the same code. QQ share results come back through onActivityResult and
 * BaseUiListener as toasts. The WebView follows the activity lifecycle and is destroyed after a
 * delay.
 */
package cn.melledor.dimeng.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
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
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.utils.ThreadManager;
import cn.melledor.dimeng.utils.ToastUtils;
import cn.melledor.dimeng.utils.Util;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 描述：邀请好友--注册协议
 */
public class InviteFriendActivity extends BaseActivity {

    @BindView(R.id.tv_register_agreement)
    WebView mTvRegisterAgreement;
    public Tencent mTencent;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.progressBar1)
    ProgressBar mProgressBar1;
    private IWXAPI mWxAapi;
    private String invitation_code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_agreement);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        mTvTitle.setText("邀请好友");
        // Read before the URL and the bridge are built, since both use invitation_code.
        invitation_code = getTextFromBundle("invitation_code");
        //创建腾讯对象
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        //微信
        mWxAapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // The WeChat API object is registered here once; shareWX relies on mWxAapi being set up by
        // this point.
        mWxAapi.registerApp("YOUR_WX_APP_ID");
        WebSettings mWebSettings = mTvRegisterAgreement.getSettings();
        mWebSettings.setUseWideViewPort(true);
        // 设置支持JavaScript
        mWebSettings.setJavaScriptEnabled(true);
        // 注册供页面调用的JavaScript接口
        JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(context);
        // The page reaches the bridge as window.AndroidFunction, e.g.
        // AndroidFunction.shareData("3", title, desc, img, link, data); only methods marked
        // @JavascriptInterface are callable from it.
        mTvRegisterAgreement.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");
        mWebSettings.setBuiltInZoomControls(true);// 显示放大缩小缩放控制(页面放大缩小)
        mWebSettings.setSupportZoom(true);// 可以缩放
        mWebSettings.setLoadWithOverviewMode(true); // 充满全屏
        mWebSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mTvRegisterAgreement.getSettings().setSavePassword(false);
        mTvRegisterAgreement.removeJavascriptInterface("accessibility");
        mTvRegisterAgreement.removeJavascriptInterface("accessibilityTraversal");
        mTvRegisterAgreement.removeJavascriptInterface("searchBoxJavaBridge_");
        // Example: invitation code "ABC" gives NEWLIST + token + "&category_id=6&ic=ABC".
        mTvRegisterAgreement.loadUrl(Url.NEWLIST + getToken() + "&category_id=6&ic=" + invitation_code);
        mTvRegisterAgreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value, e.g. 45, shows it set to 45, so it
                // reappears when a new page starts loading.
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
                // The trailing slash means a URL must continue with a path under the root, not
                // merely share its prefix, to stay in this WebView.
                if (url.startsWith(Url.URL_ROOT_NO_API + "/")) {
                    //在当前WebView中打开链接
                    view.loadUrl(url);
                } else {
                    // 站外链接交给系统浏览器，不带页面的 JavaScript 接口
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                // Returning true tells the WebView the URL was handled here, so it does not load
                // it a second time on its own.
                return true;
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
            // The view is hidden now and destroyed only after the zoom-controls timeout; the
            // posted runnable still uses the field after super.onDestroy().
            mTvRegisterAgreement.getSettings().setBuiltInZoomControls(true);
            mTvRegisterAgreement.setVisibility(View.GONE);
            //等缩放控件超时消失后再销毁WebView
            long delayMillis = ViewConfiguration.getZoomControlsTimeout();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTvRegisterAgreement.removeAllViews();
                    mTvRegisterAgreement.destroy();
                }
            }, delayMillis);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history; only when there is nothing to go back to does the
        // key reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTvRegisterAgreement.canGoBack()) {
            mTvRegisterAgreement.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the QQ share screen are handed to the SDK with a new BaseUiListener, which
        // turns them into toasts.
        if (mTencent != null) {
            Tencent.onActivityResultData(
                    requestCode,
                    resultCode,
                    data,
                    new BaseUiListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Reports a QQ share outcome (complete, error or cancel) as a toast; it is also given directly
     * to shareToQQ.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.show(context, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show(context, "分享被拒绝", 1000);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(context, "取消分享", 1000);
        }
    }
    private void doShareToQQ(final Bundle params) {
        // Bridge methods are called off the UI thread, so the share is posted to the handler from
        // ThreadManager.getMainHandler() before mTencent.shareToQQ runs.
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(InviteFriendActivity.this, params, new BaseUiListener());
                }
            }

        });
    }
    /**
     * 分享到微信
     */
    public void shareWX(String flag, String mStrUrl, String mTitleText, String mIntroduceText) {
        // Sets the weixin_login preference to an empty string before every attempt, even when
        // WeChat is not installed.
        PreferenceHelper.write(InviteFriendActivity.this, SPConstants
                .SHARED_PREFERENCE_NAME, "weixin_login", "");
        if (!mWxAapi.isWXAppInstalled()) {
            ToastUtils.show(context, "您还未安装微信");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mStrUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mTitleText;
            msg.description = mIntroduceText;
            Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
            //构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("wxWebpageObject");
            req.message = msg;
            // Flag "0" sends to WXSceneTimeline; any other value, such as "1", sends to
            // WXSceneSession.
            req.scene = flag.equals("0") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            mWxAapi.sendReq(req);
        }
    }
    private String buildTransaction(final String type) {
        // Example: type "wxWebpageObject" gives that text followed by the current millisecond
        // count; null gives the count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    /**
     * 分享好友回调逻辑
     */
    private class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        /**
         * 注册协议
         */
        @JavascriptInterface
        public void Agreement() {
            // Opens InviteRegisterAgreementActivity carrying the same invitation_code the page was
            // loaded with.
            Bundle bundle = new Bundle();
            bundle.putString("invitation_code", invitation_code);
            openActivity(InviteRegisterAgreementActivity.class, bundle);
        }

        /**
         * @param type  1、2 QQ分享，3微信好友，4微信朋友圈
         * @param title
         * @param desc
         * @param imgUrl
         * @param link
         */
        @JavascriptInterface
        public void shareData(String type, String title, String desc, String imgUrl, String link, String share_data) {
            // Types 1 and 2 build the same QQ bundle and differ only in cflag, 2 for type 1 and 1
            // for type 2; any type outside 1 to 4 does nothing.
            if (type.equals("1")) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", desc);
                params.putString("targetUrl", link);
                params.putString("imageUrl", imgUrl);
                params.putInt("cflag", 2);
                doShareToQQ(params);
            } else if (type.equals("2")) {
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", title);
                params.putString("summary", desc);
                params.putString("targetUrl", link);
                params.putString("imageUrl", imgUrl);
                params.putInt("cflag", 1);
                doShareToQQ(params);
            } else if (type.equals("3")) {
                // Type 3 passes flag "1", which shareWX sends to a chat session, and type 4 passes
                // "0" for the timeline.
                shareWX("1", link, title, desc);
            } else if (type.equals("4")) {
                shareWX("0", link, title, desc);
            }
        }
    }
}
