/*
 * Lets the user either top up a balance or pay a deposit, chosen by the "is_pay_or_deposit" extra,
 * and pay with Alipay or WeChat. onCreate reads the extras, shows the matching layout, wires the
 * recharge grid and starts getData, which loads the recharge settings into the adapter and picks a
 * default id. A tap on a pay button calls doPay. doPay posts the payment method, plus the recharge
 * id in top-up mode, and hands the returned order string to the Alipay SDK on a worker thread,
 * whose result comes back through mHandler, or to the WeChat API. EventBus HOME_INDEX events can
 * also end the screen on success or trigger a new doPay.
 */
package cn.melledor.dimeng.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.adapter.RechargeTypeAdapter;
import cn.melledor.dimeng.alipay.PayResult;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eneity.CreditScoreEneity;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventFactory;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.ToastUtils;
import cn.melledor.dimeng.view.MyGridView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 类描述：
 * 缴纳押金
 */

public class DepositPaymentActivity extends BaseActivity {
    // 微信开放平台应用ID
    private static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.img_check_01)
    ImageView mImgCheck01;
    @BindView(R.id.img_flow)
    ImageView mImgFlow;
    @BindView(R.id.img_check_02)
    ImageView mImgCheck02;
    /**
     * The payment method code sent as "payment_method". "2" takes the Alipay branch and "3" the
     * WeChat branch in doPay's response handler, so with the default the order goes to Alipay if
     * the user never picks a method.
     */
    private String mPay = "2";//支付方式
    @BindView(R.id.tv_alipay)
    TextView mTvAlipay;
    @BindView(R.id.llayout_deposit)
    View mLayoutDeposit;
    @BindView(R.id.llayout_pay)
    View mLayoutPay;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    @BindView(R.id.tv_memo01)
    TextView mTvMemo01;
    @BindView(R.id.tv_memo02)
    TextView mTvMemo02;
    @BindView(R.id.tv_pay)
    TextView mTvPay;
    @BindView(R.id.gv_type)
    MyGridView mGvType;
    @BindView(R.id.rlayout_alipay)
    RelativeLayout mRlayoutAlipay;
    @BindView(R.id.rlayout_wechat)
    RelativeLayout mRlayoutWechat;
    /**
     * The deposit amount text from the "money" extra. It is shown with the 元 suffix only in
     * deposit mode.
     */
    private String mMoney;
    @BindView(R.id.rllayout_aplipay)
    RelativeLayout mRllayoutAplipay;
    @BindView(R.id.rllayout_WX_pay)
    RelativeLayout mRllayoutWXPay;
    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.img)
    ImageView mImg;
    @BindView(R.id.tv_alipay_deposit)
    TextView mTvAlipayDeposit;
    @BindView(R.id.img0)
    ImageView mImg0;
    @BindView(R.id.tv_apple_pay)
    TextView mTvApplePay;
    @BindView(R.id.tv_WX)
    TextView mTvWX;
    /**
     * The mode extra: "is_pay" means top-up and "is_deposit" means deposit. Any other value leaves
     * both layouts as inflated, and doPay then posts to the deposit URL. The value is also
     * forwarded unchanged to AuthenticationOkActivity.
     */
    private String is_pay_or_deposit;
    /**
     * Only "1" makes the back button just finish. Any other value, including the empty default or
     * a missing extra, opens MainActivity first.
     */
    private String mFlag = "";
    private String deposited_text;//已缴押金文案
    private String undeposited_text;//未缴押金文案
    RechargeTypeAdapter mAdapter;
    /**
     * onRechargeClick indexes this list with the tapped position, so it must hold the same items
     * in the same order as the adapter.
     */
    private List<CreditScoreEneity> mListData = new ArrayList<>();

    /**
     * Created in onCreate. doPay uses it to check that WeChat is installed and to send the PayReq.
     */
    private IWXAPI mWXApi;

    /**
     * Tags messages that carry an Alipay result map. aliPay sets it and mHandler switches on it,
     * so other message codes fall to the no-op default.
     */
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2, and PayResult reads the status out of
                    // it.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Sends the tab-transition event with 2 before leaving, the same step the
                        // EventBus success case takes.
                        EventFactory.sendTransitionHomeTab(2);
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                        Bundle bundle = new Bundle();
                        bundle.putString("is_pay_or_deposit", is_pay_or_deposit);
                        openActivity(AuthenticationOkActivity.class, bundle);
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // The pending status only shows a toast and keeps this screen open, so
                            // the user can still tap pay again.
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值判断为支付失败
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The id of the chosen recharge setting. It is sent as "id" only in recharge mode and stays
     * empty until getData has loaded at least one item.
     */
    private String mRechargeId = "";

    //获取数据
    private void getData() {
        // Posts with the token appended to the URL and no body. A network error shows a toast and
        // leaves the grid empty.
        OkHttpUtils.post()
                .url(Url.RECHARGE_TYPE + getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(context, "获取充值金额失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        // Only errorCode "0" fills the grid. "101" calls getRefreshToken without
                        // calling getData again here, "100" opens LoginActivity and closes every
                        // activity, and any other code shows the server's message.
                        if (errorCode.equals("0")) {
                            JsonData data = jsonData.optJson("data");
                            JsonData rechargeData = data.optJson("recharge_settings");
                            // A missing or empty recharge_settings array adds nothing, and replace
                            // still runs with whatever the list already holds.
                            if (rechargeData != null && rechargeData.length() > 0) {
                                for (int i = 0; i < rechargeData.length(); i++) {
                                    JsonData serviceJson = rechargeData.optJson(i);
                                    String mid = serviceJson.optString("id");
                                    // The second entity field takes the amount text, and
                                    // mRechargeId later takes the id.
                                    String name = serviceJson.optString("amount");
                                    String tips = serviceJson.optString("tips");
                                    CreditScoreEneity mData = new CreditScoreEneity(mid, name, tips);
                                    mListData.add(mData);
                                }
                            }
                            if (mListData.size() > 0) {
                                // Marks position 0 as selected and sets mRechargeId before replace, so
                                // the first item is the default both on screen and in the request.
                                // Example: with ids "7" and "8", mRechargeId stays "7" until the second
                                // item is tapped.
                                mAdapter.getmSelectArray().put(0, true);
                                mRechargeId = mListData.get(0).getmId();
                            }
                            mAdapter.replace(mListData);
                        } else if (errorCode.equals("101")) {
                            getRefreshToken();
                        } else if (errorCode.equals("100")) {
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        } else {
                            ToastUtils.show(context, jsonData.optString("message"));
                        }

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, because bind looks each view up in
        // this layout and fails if one is missing.
        setContentView(R.layout.activity_deposit_payment);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        // Registered here and unregistered in onDestroy, so onEventMainThread gets events only
        // between those two points.
        EventBus.getDefault().register(this);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        mWXApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        is_pay_or_deposit = getTextFromBundle("is_pay_or_deposit");
        mMoney = getTextFromBundle("money");
        mFlag = getTextFromBundle("flag");
        deposited_text = getTextFromBundle("deposited_text");
        undeposited_text = getTextFromBundle("undeposited_text");
        // Example in deposit mode: money "199" shows "199元", and the two memo lines wrap
        // deposited_text and undeposited_text in fixed sentences exactly as given.
        if ("is_pay".equals(is_pay_or_deposit)) {
            mTvTitle.setText("充值");
            mLayoutPay.setVisibility(View.VISIBLE);
            mLayoutDeposit.setVisibility(View.GONE);
            mImgFlow.setImageResource(R.mipmap.flow_step_three);
        } else if ("is_deposit".equals(is_pay_or_deposit)) {
            mTvTitle.setText("交纳押金");
            mLayoutPay.setVisibility(View.GONE);
            mLayoutDeposit.setVisibility(View.VISIBLE);
            mImgFlow.setImageResource(R.mipmap.flow_step_four);
            mTvMoney.setText(mMoney + "元");
            String mDoDepositDes = "您可以选择交纳押金，用车费用为" + deposited_text+";";
            String mNotDepositDes = "或者暂时不交押金，用车费用为" + undeposited_text + "且只能先充值后用车。";
            mTvMemo01.setText(mDoDepositDes);
            mTvMemo02.setText(mNotDepositDes);
        }
        // The adapter and its listener are set before getData, so the response callback always
        // finds mAdapter non-null.
        mAdapter = new RechargeTypeAdapter(this);
        mGvType.setAdapter(mAdapter);
        mAdapter.setOnRechargeClickListener(new RechargeTypeAdapter.OnRechargeClickListener() {
            @Override
            public void onRechargeClick(int positiom) {
                // Only the id changes here. mPay and the request are untouched until a pay button
                // is tapped.
                mRechargeId = mListData.get(positiom).getmId();
            }
        });
        getData();
    }


    /**
     * Every id listed here is also wired by the ViewBinder. A new clickable view needs an entry in
     * this list and a case below.
     */
    @OnClick({R.id.rlayout_alipay, R.id.rlayout_wechat, R.id.tv_pay, R.id.img_back, R.id.tv_sure, R.id.rllayout_aplipay, R.id.rllayout_WX_pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                //返回
                if ("1".equals(mFlag)) {
                    finish();
                } else {
                    openActivity(MainActivity.class);
                    finish();
                }
                break;
            // The rllayout rows set mPay and switch the icons on mTvAlipay and mTvWX through
            // payType. The rlayout rows set the same codes but swap the two check images instead.
            case R.id.rllayout_aplipay:
                mPay = "2";
                payType("4");
                break;
            case R.id.rllayout_WX_pay:
                mPay = "3";
                payType("5");
                break;
            // tv_sure and tv_pay do the same thing. The progress dialog is shown only when
            // checkNet passes, and doPay dismisses it in both of its callbacks.
            case R.id.tv_sure:
                if (checkNet()) {
                    showProgress("提交数据中..");
                    doPay();
                }
                break;
            case R.id.rlayout_alipay:
                mPay = "2";//支付宝
                mImgCheck01.setImageResource(R.mipmap.deposit_icon_radio_right);
                mImgCheck02.setImageResource(R.mipmap.deposit_icon_radio_default);
                break;
            case R.id.rlayout_wechat:
                mPay = "3";//微信
                mImgCheck02.setImageResource(R.mipmap.deposit_icon_radio_right);
                mImgCheck01.setImageResource(R.mipmap.deposit_icon_radio_default);
                break;
            case R.id.tv_pay:
                if (checkNet()) {
                    showProgress("提交数据中..");
                    doPay();
                }
                break;
        }
    }

    /**
     * 支付方式
     *
     * @param type
     */
    private void payType(String type) {
        // Any type other than "4" highlights WeChat, so the "5" passed for WeChat is never
        // compared.
        if (type.equals("4")) {
            mTvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.recharge_icon_alipay_choice, 0, 0);
            mTvWX.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.recharge_icon_wechat_payment, 0, 0);
        } else {
            mTvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.recharge_icon_alipay, 0, 0);
            mTvWX.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.recharge_icon_wechat_payment_choice, 0, 0);
        }
    }

    /**
     * 支付请求
     */
    private void doPay() {
        String url = "";
        Map<String, String> map = new HashMap<>();
        map.put("payment_method", mPay);
        // Example: top-up with Alipay and a selected id "7" posts payment_method=2 and id=7 to
        // Url.RECHARGE plus the token. A deposit posts only payment_method to Url.DEPOSIT.
        if ("is_pay".equals(is_pay_or_deposit)) {//充值
            url = Url.RECHARGE;
            map.put("id", mRechargeId);
        } else {//押金
            url = Url.DEPOSIT;
        }
        OkHttpUtils.post()
                .url(url + getToken())
                .params(map)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgress();
                        ToastUtils.show(context, "支付失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        // Dismissed before branching, so every response code closes the dialog,
                        // just as onError does.
                        dismissProgress();
                        if (errorCode.equals("0")) {
                            // mPay is read when the response arrives, not when the request was
                            // built.
                            if (mPay.equals("2")) {//支付宝
                                String order_string = jsonData.optJson("data").optString("order_string");
                                aliPay(order_string);
                            } else if (mPay.equals("3")) {//微信支付
                                String order_string = jsonData.optJson("data").optString("order_string");
                                // For WeChat the order_string is itself JSON, and its fields fill
                                // the PayReq. appId comes from WX_APP_ID, not from the response.
                                JsonData json = JsonData.create(order_string);
                                if (mWXApi.isWXAppInstalled()) {
                                    PayReq request = new PayReq();
                                    request.appId = WX_APP_ID;
                                    request.partnerId = json.optString("partnerid");
                                    request.prepayId = json.optString("prepayid");
                                    request.packageValue = json.optString("package");
                                    request.nonceStr = json.optString("noncestr");
                                    request.timeStamp = json.optString("timestamp");
                                    request.sign = json.optString("sign");
                                    request.extData = "app data";
                                    // sendReq only hands the request off, and this method does not
                                    // navigate afterwards. Any follow-up must come from the
                                    // EventBus handler below.
                                    mWXApi.sendReq(request);
                                } else {
                                    ToastUtils.show(context, "请先安装微信");
                                }
                            }
                        } else if (errorCode.equals("101")) {
                            getRefreshToken();
                        } else if (errorCode.equals("100")) {
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        } else {
                            ToastUtils.show(DepositPaymentActivity.this, jsonData.optString("message"));
                        }
                    }
                });
    }

    /**
     * 接受状态消息
     *
     * @param event
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Only HOME_INDEX events are handled, and extra values other than -1 and 1 are ignored.
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case -1:
                    //支付成功
                    EventFactory.sendTransitionHomeTab(2);
                    Bundle bundle = new Bundle();
                    bundle.putString("is_pay_or_deposit", is_pay_or_deposit);
                    openActivity(AuthenticationOkActivity.class, bundle);
                    finish();
                    break;
                // The retry reuses the current mPay and mRechargeId and does not show the progress
                // dialog.
                case 1:
                    //重新请求支付
                    doPay();
                    break;

            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 支付宝支付业务
     */
    public void aliPay(final String orderInfo) {
        // Builds the PayTask with this activity, blocks in payV2 until the Alipay flow returns,
        // then posts the result map to mHandler under SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(DepositPaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        // Each call starts a fresh thread, and nothing here joins or cancels it.
        payThread.start();
    }

}
