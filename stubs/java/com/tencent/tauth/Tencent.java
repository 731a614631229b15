// Stand-in for the QQ SDK's Tencent (not served; the QQ app is not here). login signs in one local
// account at once, without the QQ app: its openid is the system property "dimeng.qq.openid" (default
// "qq-local-openid"). Shares are accepted. Listeners are called on the main thread.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.Map;

public class Tencent {

    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = System.getProperty("dimeng.qq.openid", "qq-local-openid");
        String accessToken = "qq-local-token-" + System.currentTimeMillis();
        mToken.setAccessToken(accessToken, "7776000");
        mToken.setOpenId(openId);
        complete(listener, new JSONObject(Map.of("ret", 0, "openid", openId,
                "access_token", accessToken, "expires_in", "7776000")));
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, null);
        mToken.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        complete(listener, new JSONObject(Map.of("ret", 0)));
    }

    /** Nothing comes back through activity results here: the listeners were already called. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void complete(final IUiListener listener, final JSONObject response) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(response));
    }
}
