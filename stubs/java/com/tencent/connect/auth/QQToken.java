// Stand-in for the QQ SDK's QQToken (not served): the signed-in account's openid and access token.
package com.tencent.connect.auth;

public class QQToken {

    private String mAccessToken;
    private String mOpenId;

    public void setAccessToken(String accessToken, String expiresIn) {
        mAccessToken = accessToken;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null;
    }
}
