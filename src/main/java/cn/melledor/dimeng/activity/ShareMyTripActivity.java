/*
 * Shows a trip image from a local path passed in the intent, shares it to a WeChat chat, WeChat
 * Moments, QQ or Qzone, and then reports the share to the server to learn whether a bonus was
 * granted. onCreate binds views, registers with EventBus and creates the QQ and WeChat API
 * handles. onClickShare picks a target and hands over to shareToWeixin or shareToQQ. A QQ result
 * comes back through onActivityResult into BaseUiListener, and a WeChat result arrives as an
 * EventBus event. Both paths end in sendIdToServer, whose reply leads to toasts, a token refresh,
 * a return to login or name verification.
 */
package cn.melledor.dimeng.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.utils.ThreadManager;
import cn.melledor.dimeng.utils.ToastUtils;
import cn.melledor.dimeng.utils.Util;

import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 分享页面
 ***/

public class ShareMyTripActivity extends BaseActivity {

    @BindView(R.id.img_share_trip)
    ImageView mImgShareTrip;
    @BindView(R.id.llayout_weixin)
    View mShareByWeixin;
    @BindView(R.id.llayout_friend)
    View mShareByFriend;
    @BindView(R.id.llayout_qq)
    View mShareByQQ;
    @BindView(R.id.llayout_room)
    View mShareByRoom;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    /**
     * Path of the image to share, read from the "image" extra. The preview, the QQ bundle and the
     * WeChat bitmap all come from this one path.
     */
    private String url_image;
    private File mFile;
    /**
     * Trip id from the "id" extra, sent as trail_id by sendIdToServer.
     */
    private String mId;
    private Activity mActivity;
    private IWXAPI mWxAapi;

    /**
     * WeChat values: "1" shares to a chat session and "0" to the timeline, and shareToWeixin
     * checks only for "0". The QQ pair reuses the same strings, "1" for a friend and anything else
     * for Qzone.
     */
    private static String SHARE_TO_WEIXIN = "1";
    private static String SHARE_TO_WEIXIN_FRIEND = "0";
    private static String SHARE_TO_QQ = "1";
    private static String SHARE_TO_QQ_ZONE = "0";
    public Tencent mTencent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_mytrip);
        setTranslucentStatus(); //使状态栏透明化
        StatusBarLightMode(this); //设置状态栏图标及字体颜色为深色
        // Binding must come before initView, which loads the image into mImgShareTrip and animates
        // it.
        ButterKnife.bind(this);
        // Registration lets onEventMainThread receive the WeChat share result; onDestroy undoes
        // it.
        EventBus.getDefault().register(this);
        url_image = getTextFromBundle("image");
        mFile = new File(url_image);
        mId = getTextFromBundle("id");
        mActivity = this;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mWxAapi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        mWxAapi.registerApp("YOUR_WEIXIN_APP_ID");
        initView();
    }

    private void initView() {
        Picasso.with(this)
                .load(mFile)
                .into(mImgShareTrip);
        //执行动画
        startAnimator();

    }

    /**
     * 开始执行动画
     */
    private void startAnimator() {
        // Both axes shrink from full size to 90% over 800 ms. play().with() starts them together
        // so the image keeps its aspect ratio, and the image stays at 0.9 afterwards.
        ValueAnimator mAnimator1 = ObjectAnimator.ofFloat(mImgShareTrip, "scaleX", 1f, 0.9f);
        mAnimator1.setDuration(800);
        ValueAnimator mAnimator2 = ObjectAnimator.ofFloat(mImgShareTrip, "scaleY", 1f, 0.9f);
        mAnimator2.setDuration(800);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(mAnimator1).with(mAnimator2);
        mAnimatorSet.start();

    }

    @OnClick({R.id.llayout_weixin, R.id.llayout_friend, R.id.llayout_qq, R.id.llayout_room,R.id.img_back})
    public void onClickShare(View view) {
        // Every bound click lands here. The back arrow finishes the activity, and each of the four
        // rows maps to a platform and a type string.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.llayout_weixin:
                shareToWeixin(SHARE_TO_WEIXIN);
                break;
            case R.id.llayout_friend:
                shareToWeixin(SHARE_TO_WEIXIN_FRIEND);
                break;
            case R.id.llayout_qq:
                shareToQQ(SHARE_TO_QQ);
                break;
            case R.id.llayout_room:
                shareToQQ(SHARE_TO_QQ_ZONE);
                break;
        }
    }

    /**
     * Only "1" builds the friend bundle with cflag 2; any other value, here SHARE_TO_QQ_ZONE, gets
     * cflag 1. Both bundles send the local file path as imageLocalUrl.
     */
    private void shareToQQ(String Type) {
        // req_type 5: 纯图片分享; cflag 2: QQ好友, cflag 1: QQ空间
        if ("1".equals(Type)) {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", url_image);
            bundle.putInt("cflag", 2);
            doShareToQQ(bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("req_type", 5);
            bundle.putString("imageLocalUrl", url_image);
            bundle.putInt("cflag", 1);
            doShareToQQ(bundle);
        }
    }

    /**
     * 分享到QQ
     */
    private void doShareToQQ(final Bundle params) {
        // The SDK call is posted to ThreadManager's main handler, and it is skipped if mTencent
        // was never created.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(mActivity, params, new BaseUiListener());
                }
            }
        });
    }

    /**
     * Receives the QQ SDK's outcome. Only onComplete reports the share to the server; error and
     * cancel just show a toast.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.show(mActivity, "分享成功");
            sendIdToServer();
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show(mActivity, "分享被拒绝", 1000);
        }

        @Override
        public void onCancel() {
            ToastUtils.show(mActivity, "取消分享", 1000);
        }
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Only SHARE_WEIXIN_FINISH events are acted on; this method ignores every other event type
        // posted to the bus.
        if (event.getEventType() == EventType.SHARE_WEIXIN_FINISH) {
            /**
             *向后台请求，得到是否获得红包的信息
             */
            sendIdToServer();
        }
    }

    private void shareToWeixin(String Type) {
        /**
         * 消除掉登陆的信息
         */
        PreferenceHelper.write(this, SPConstants.SHARED_PREFERENCE_NAME, "weixin_login", "");
        // The full bitmap becomes the image object and a 50x50 copy becomes the thumbnail. The
        // copy must be made before bmp.recycle(), because a recycled bitmap can no longer be read.
        Bitmap bmp = BitmapFactory.decodeFile(url_image);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 50, 50, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // Only "0" selects the timeline, so SHARE_TO_WEIXIN_FRIEND posts to Moments, and any other
        // string, such as SHARE_TO_WEIXIN, opens a chat session.
        if (Type.equals("0")) {// 根据Type的值来进行不同的分享
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        // 调用api接口，发送数据到微信
        mWxAapi.sendReq(req);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

    private String buildTransaction(final String img) {
        // Appends the current time in milliseconds to the prefix, so "img" at 12345 ms gives
        // "img12345". A null prefix yields the bare time.
        return (img == null) ? String.valueOf(System.currentTimeMillis()) : img + System.currentTimeMillis();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**分享回调****/
        if (mTencent != null) {
            // QQ returns its share result through this activity's result. The static helper
            // decodes it and calls a fresh BaseUiListener, whose onComplete then reports the
            // share.
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 发送分享结果给后台
     */
    private void sendIdToServer() {
        Map<String, String> map = new HashMap<>();
        // The server identifies the shared trip by trail_id; the token is appended directly to the
        // URL rather than sent as a parameter.
        map.put("trail_id", mId);
        OkHttpUtils
                .get()
                .url(Url.SHARE_TRALL + getToken())
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        if (errorCode.equals("0")) {
                            JsonData jsonData2 = jsonData.optJson("data");
                            String share_bonus_type_str = jsonData2.optString("share_bonus_type_str");
                            String amount = jsonData2.optString("amount");
                            String share_bonus_type = jsonData2.optString("share_bonus_type");
                            // A toast appears only when amount is above zero. Type "0" or the
                            // literal string "null" gives the plain message, and type "1" adds the
                            // amount: amount "5", type "1" and label X give "恭喜您，获得5元X！". Any
                            // other type shows nothing.
                            if (Double.parseDouble(amount) > 0) {
                                if ("0".equals(share_bonus_type) || "null".equals(share_bonus_type)) {
                                    ToastUtils.show(ShareMyTripActivity.this, "恭喜您，成功获取" + share_bonus_type_str + "！");
                                } else if ("1".equals(share_bonus_type)) {
                                    ToastUtils.show(ShareMyTripActivity.this, "恭喜您，获得" + amount + "元" + share_bonus_type_str + "！");
                                }
                            }
                        } else if (errorCode.equals("101")) { //token过期

                            getRefreshToken();

                        } else if (errorCode.equals("100")) {
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        } else if (errorCode.equals("102")) {
                            /*****未实名认证***/

                            ToastUtils.show(context,jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putString("flag","1");
                            // VerifiedNameActivity receives flag "1", and this screen is then
                            // closed behind it.
                            openActivity(VerifiedNameActivity.class,bundle);
                            ShareMyTripActivity.this.finish();
                        }else{
                            ToastUtils.show(ShareMyTripActivity.this,jsonData.optString("message"));
                        }
                    }
                });

    }
}
