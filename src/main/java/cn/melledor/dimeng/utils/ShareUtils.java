/*
 * Shows a bottom share dialog and sends a web-page link, with its title, summary and image, to
 * WeChat chat, WeChat Moments, QQ friends or QQ Zone. The constructor stores the Activity, the SDK
 * handles and the share text, and every click handler reads them from the fields later, so
 * changing a public field before a click changes what is shared. WeChat options go through
 * shareWX, which builds a WXMediaMessage. QQ options build a Bundle and hand it to doShareToQQ,
 * and BaseUiListener reports the QQ result as a toast.
 */
package cn.melledor.dimeng.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.contants.SPConstants;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareUtils {
    private IWXAPI mWxAapi;
    public String mStrUrl;
    public String mTitleText;
    public String mIntroduceText;
    public String mImageUrl;
    public Activity mActivity;
    public Tencent mTencent;
    public Context mContext;

    public ShareUtils(Activity activity, Context context, Tencent mTencent, IWXAPI mWxAapi, String url, String text, String introduce, String imageUrl) {
        mActivity = activity;
        mContext = context;
        this.mTencent = mTencent;
        this.mWxAapi = mWxAapi;
        mStrUrl = url;
        mTitleText = text;
        mIntroduceText = introduce;
        mImageUrl = imageUrl;
    }

    public void showDialog() {
        final Dialog mShareDialog = new Dialog(mActivity, R.style.MyDialogStyleBottom);
        View view = View.inflate(mActivity, R.layout.dialog_share, null);
        mShareDialog.setContentView(view);

        // Every option handler dismisses the dialog before doing its work, so the dialog closes
        // even when sharing then fails or does nothing.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
            }
        });//取消

        view.findViewById(R.id.llayout_weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                // Both WeChat handlers write an empty string under the weixin_login key in the
                // shared preferences before they share.
                PreferenceHelper.write(mActivity,SPConstants.SHARED_PREFERENCE_NAME,"weixin_login","");
                // "1" selects the chat-session scene in shareWX; "0" in the next handler selects
                // Moments.
                shareWX("1");
            }
        });//微信

        view.findViewById(R.id.llayout_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                PreferenceHelper.write(mActivity,SPConstants.SHARED_PREFERENCE_NAME,"weixin_login","");
                shareWX("0");
            }
        });//朋友圈

        view.findViewById(R.id.llayout_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", mTitleText);
                params.putString("summary", mIntroduceText);
                params.putString("targetUrl", mStrUrl);
                params.putString("imageUrl", mImageUrl);
                // The two QQ handlers build identical Bundles and differ only in cflag: 2 here for
                // friends, 1 for the QQ Zone option.
                params.putInt("cflag", 2);
                doShareToQQ(params);
            }
        });//QQ好友

        view.findViewById(R.id.llayout_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareDialog.dismiss();
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", mTitleText);
                params.putString("summary", mIntroduceText);
                params.putString("targetUrl", mStrUrl);
                params.putString("imageUrl", mImageUrl);
                params.putInt("cflag", 1);
                doShareToQQ(params);
            }
        });//QQ空间

        // Setting the window width to the full display width in pixels before show() makes the
        // bottom dialog span the screen.
        WindowManager.LayoutParams params = mShareDialog.getWindow().getAttributes();  //获取dialog窗口的属性
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        params.width = dm.widthPixels;
        mShareDialog.getWindow().setAttributes(params);     //设置属性
        // The dialog is cancelable, so the back key dismisses it without sharing anything.
        mShareDialog.setCancelable(true);
        mShareDialog.show();
    }

    /**
     * flag must not be null, because equals is called on it when the scene is chosen.
     */
    public void shareWX(String flag) {

// 初始化一个WXWebpageObject对象

        if (!mWxAapi.isWXAppInstalled()) {
            ToastUtils.show(mContext, "您还未安装微信");
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = mStrUrl;
// 用WXWebpageObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = mTitleText;
            msg.description = mIntroduceText;
            // The thumbnail is always the app's icon mipmap; mImageUrl is used only by the QQ
            // options.
            Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.icon);
            msg.thumbData = Util.bmpToByteArray(thumb, true);
// 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("wxWebpageObject");
            req.message = msg;
            // Only "0" picks the Moments (timeline) scene; any other flag, including "1", picks
            // the chat session.
            req.scene = flag.equals("0") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
// 调用api接口发送数据到微信
            mWxAapi.sendReq(req);
        }

    }

    /**
     * Makes a per-request transaction id. For example, type "wxWebpageObject" with a current time
     * of 12345 ms gives "wxWebpageObject12345", and a null type gives just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    private void doShareToQQ(final Bundle params) {
        // The share call runs later through the main-thread handler, and mTencent is checked for
        // null only at that time, so a null Tencent makes QQ sharing do nothing, with no toast.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent)
                    mTencent.shareToQQ(mActivity, params, new BaseUiListener());
            }
        });
    }

    /**
     * Receives the QQ SDK outcome and only shows a toast. onError and onCancel pass 1000 as an
     * extra ToastUtils argument, while onComplete uses the two-argument form.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            ToastUtils.show(mActivity, "分享成功");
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

}
