/*
 * Turns each WeChat reply that handleIntent delivers into at most one event. Only pay replies
 * produce a home-tab event, with ERR_OK mapped to one value and cancels or failures to the other.
 * The screen finishes after every reply.
 */
package cn.melledor.dimeng.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.melledor.dimeng.eventbus.EventFactory;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付的回调界面（名称由微信 SDK 规定）：支付成功发 HOME_INDEX -1，未支付发 -2
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates getIntent for a reply that reaches an instance already running, before passing
        // it to the SDK.
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Checking getType keeps replies that are not payments from being reported as an unpaid
        // result.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventFactory.sendTransitionHomeTab(resp.errCode == BaseResp.ErrCode.ERR_OK ? -1 : -2);
        }
        finish();
    }
}
