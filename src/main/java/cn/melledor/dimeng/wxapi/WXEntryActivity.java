/*
 * Receives WeChat SDK callbacks, and handleIntent passes each incoming intent to onResp. A
 * successful auth reply becomes a login only when the stored weixin_login flag is "login". A
 * successful share reply fires a share-finished event, and every other reply just closes the
 * screen. weixinLogin posts the auth code to the third-party auth endpoint. Depending on
 * errorCode, it then stores tokens and opens the main screen, opens phone binding with the account
 * details, or shows the server's message, and it closes this screen after each outcome.
 */
package cn.melledor.dimeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.melledor.dimeng.activity.BindPhoneActivity;
import cn.melledor.dimeng.activity.MainActivity;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.EventFactory;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.utils.ToastUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 微信登录、分享的回调界面（名称由微信 SDK 规定）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current when a new reply reaches an instance that is already running.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Without "login" stored under this key, even a successful auth reply only closes the
        // screen; an unset key reads as "".
        String weixinLogin = PreferenceHelper.readString(this, SPConstants.SHARED_PREFERENCE_NAME, "weixin_login", "");
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && "login".equals(weixinLogin)) {
            // Does not finish here; the screen stays open until the network callback closes it.
            weixinLogin(((SendAuth.Resp) resp).code);
        } else {
            // Failed or cancelled shares, and auth replies that are not for login, close without
            // any event.
            if (resp instanceof SendMessageToWX.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                EventFactory.sendShareWeixinFinish();
            }
            finish();
        }
    }

    /**
     * 微信第三方登录：code 作为 open_id 交给服务器，服务器换成微信账号
     */
    private void weixinLogin(final String code) {
        Map<String, String> map = new HashMap<String, String>();
        // The same type value "1" is stored as login_type on success and is passed on to
        // BindPhoneActivity.
        map.put("type", "1");
        map.put("open_id", code);
        OkHttpUtils.post().url(Url.THIRD_AUTH).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request closes the screen without showing a message.
                finish();
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData jsonData = JsonData.create(response);
                String errorCode = jsonData.optString("errorCode");
                // optString converts a numeric 0 to "0", so the comparison works whether the
                // server sends the code as text or as a number.
                if ("0".equals(errorCode)) {
                    JsonData data = jsonData.optJson("data");
                    PreferenceHelper.write(WXEntryActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "login_type", "1");
                    PreferenceHelper.write(WXEntryActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "token", data.optString("access_token"));
                    PreferenceHelper.write(WXEntryActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", data.optString("refresh_token"));
                    PreferenceHelper.write(WXEntryActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, true);
                    startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                    EventFactory.sendFiishLogin();
                } else if ("2".equals(errorCode)) {
                    //需要绑定手机号码：服务器用 code 换得的微信账号
                    JsonData data = jsonData.optJson("data");
                    // The fields come from the server's data object, and any that are missing
                    // arrive as "".
                    Bundle bundle = new Bundle();
                    bundle.putString("nick_name", data.optString("name"));
                    bundle.putString("avatar", data.optString("avatar"));
                    bundle.putString("gender", data.optString("gender"));
                    bundle.putString("open_id", data.optString("open_id"));
                    bundle.putString("type", "1");
                    Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // A reply that is not JSON parses to an empty object, so errorCode is "" and
                    // this branch shows an empty message.
                    ToastUtils.show(WXEntryActivity.this, jsonData.optString("message"));
                }
                // Runs after all three outcomes, so the screen closes once the server has replied.
                finish();
            }
        });
    }
}
