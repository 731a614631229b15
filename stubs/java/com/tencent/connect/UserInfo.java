// Stand-in for the QQ SDK's UserInfo (not served): the local account's profile.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

import java.util.Map;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    /** Answers {"ret":0,"nickname":"QQ用户","gender":"男","figureurl":""} on the main thread. */
    public void getUserInfo(final IUiListener listener) {
        final JSONObject profile = new JSONObject(Map.of("ret", 0, "nickname", "QQ用户", "gender", "男", "figureurl", ""));
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(profile));
    }
}
