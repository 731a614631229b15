/*
 * Recharge screen that loads amount options and banners from the server, lets the user pick an
 * amount and a payment channel, then requests an order and passes it to the Alipay or WeChat SDK.
 * getData fills mListData and the grid adapter, and a cell tap or the preselection of the first
 * option sets mRechargeId. The channel rows set payment_method, which doPay both sends and reads
 * again to choose the SDK. Alipay runs on a worker thread and reports back through mHandler. In
 * both requests, errorCode "101" calls getRefreshToken and "100" opens login and closes every
 * activity.
 */
package cn.melledor.dimeng.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import cn.melledor.dimeng.banner.DotView;
import cn.melledor.dimeng.banner.PaySliderBanner;
import cn.melledor.dimeng.banner.SliderBanner;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eneity.CreditScoreEneity;
import cn.melledor.dimeng.eventbus.Event;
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
 * 充值
 */
public class PayMoneyActivity extends BaseActivity {

    //alipay
    private  final static int SDK_PAY_FLAG = 1;

    /**
     * Set by ButterKnife.bind in onCreate; the binder assigns these fields directly, so they
     * cannot be private.
     */
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_alipay)
    TextView mTvAlipay;
    @BindView(R.id.rllayout_aplipay)
    RelativeLayout mRllayoutAplipay;
    @BindView(R.id.tv_WX)
    TextView mTvWXPay;
    @BindView(R.id.rllayout_WX_pay)
    RelativeLayout mRllayoutWXPay;
    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.gv_type)
    MyGridView mGvType;

    @BindView(R.id.slider_banner_pager)
    ViewPager mSliderBannerPager;
    @BindView(R.id.slider_banner_indicator)
    DotView mSliderBannerIndicator;
    @BindView(R.id.slider_banner)
    SliderBanner mSliderBanner;

    /**
     * Created in onCreate; replace hands it mListData, so a grid position is also an index into
     * that list.
     */
    RechargeTypeAdapter mAdapter;

    /**
     * Must exist before getData's response arrives, because onResponse calls play on it.
     */
    private PaySliderBanner mPaySliderBanner;
    /**
     * The id of the chosen recharge option. It stays "" until getData preselects the first option
     * or the user taps a cell, and doPay sends it as "id".
     */
    private String mRechargeId = "";
    /**
     * "2" selects the Alipay branch and "3" the WeChat branch in doPay; with the default "2",
     * pressing Sure without tapping a channel takes the Alipay path.
     */
    private String payment_method = "2";

    /**
     * Only appended to, once per option in a successful getData response.
     */
    private List<CreditScoreEneity> mListData = new ArrayList<>();
    private IWXAPI mWXApi;

    /**
     * ButterKnife.bind must run before mTvTitle or mGvType are touched, and the EventBus
     * registration here is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_money);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        EventBus.getDefault().register(this);
        mTvTitle.setText("充值");
        mWXApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        mAdapter = new RechargeTypeAdapter(this);
        mGvType.setAdapter(mAdapter);

        // Runs before getData so the banner wrapper is ready when the response calls play.
        initSliderBanner();

        mAdapter.setOnRechargeClickListener(new RechargeTypeAdapter.OnRechargeClickListener() {
            @Override
            public void onRechargeClick(int positiom) {
                mRechargeId = mListData.get(positiom).getmId();
            }
        });

        getData();
    }

    private void initSliderBanner() {

        mPaySliderBanner = new PaySliderBanner(mSliderBanner, this);

    }

    /**
     * Posts to the recharge-type URL with the token appended and builds the option list from
     * data.recharge_settings.
     */
    private void getData() {

        //url
        String url = Url.RECHARGE_TYPE  + getToken();

        OkHttpUtils.post()
                .url(url)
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

                        if (errorCode.equals("0")) {

                            JsonData data = jsonData.optJson("data");

                            JsonData recharge_settings = data.optJson("recharge_settings");

                            // A missing or empty list leaves mListData empty and mRechargeId at "".
                            if (recharge_settings != null && recharge_settings.length() > 0) {

                                // Each element becomes a CreditScoreEneity from its "id", "amount"
                                // and "tips" strings, kept in server order.
                                for (int i = 0; i < recharge_settings.length(); i++) {

                                    JsonData dataItem = recharge_settings.optJson(i);

                                    String mid = dataItem.optString("id");

                                    String name = dataItem.optString("amount");

                                    String tips = dataItem.optString("tips");

                                    CreditScoreEneity eneity = new CreditScoreEneity(mid, name, tips);

                                    mListData.add(eneity);

                                }

                            }

                            // The banner list is passed to play whether or not any options were
                            // found.
                            JsonData banner_list = data.optJson("banner");

                            mPaySliderBanner.play(banner_list, true);

                            // Preselects the first option both in the adapter's selection and in
                            // mRechargeId, so Sure sends a valid id without any tap.
                            if (mListData.size() > 0) {
                                mAdapter.getmSelectArray().put(0, true);
                                mRechargeId = mListData.get(0).getmId();
                            }

                            mAdapter.replace(mListData);

                        } else if (errorCode.equals("101")) {

                            // Only refreshes the token; this request is not sent again here.
                            getRefreshToken();

                        } else if (errorCode.equals("100")) {

                            // The login screen is started before all activities are closed, so the
                            // user lands on login.
                            openActivity(LoginActivity.class);

                            AppManager.getInstance().killAllActivity();

                        } else {

                            ToastUtils.show(context, jsonData.optString("message"));

                        }

                    }
                });

    }


    /**
     * The two channel rows set payment_method for doPay and pass their own codes ("4" for Alipay,
     * "5" for WeChat) to payType, which only updates the icons.
     */
    @OnClick({R.id.img_back, R.id.rllayout_aplipay, R.id.rllayout_WX_pay, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rllayout_aplipay:
                payment_method = "2";
                payType("4");
                break;
            case R.id.rllayout_WX_pay:
                payment_method = "3";
                payType("5");
                break;
            case R.id.tv_sure:

                // The progress shown here is dismissed in both callbacks of doPay.
                showProgress("提交数据中...");
                doPay();
                break;
        }
    }


    /**
     * Sends the chosen option id and payment_method to the recharge URL; if no option was loaded,
     * "id" is sent as "".
     */
    private void doPay() {
        //url
        String url = Url.RECHARGE + getToken();

        Map<String,String>map = new HashMap<>();
        map.put("id",mRechargeId);
        map.put("payment_method",payment_method);

        OkHttpUtils.post()
                .url(url)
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

                        // Dismissed before any branch, so every server answer closes the progress
                        // shown by the Sure button.
                        dismissProgress();


                        if (errorCode.equals("0")) {



                            // Chooses the SDK from payment_method as it stands when the response
                            // arrives.
                            if(payment_method.equals("2")){



                                // The Alipay order string is passed to aliPay unchanged.
                                String order_string = jsonData.optJson("data").optString("order_string");

                                aliPay(order_string);


                            }else if(payment_method.equals("3")){



                                // For WeChat the order string is itself JSON, parsed here into the
                                // fields of the pay request.
                                String order_string = jsonData.optJson("data").optString("order_string");

                                JsonData data = JsonData.create(order_string);

                                // Without the WeChat app installed no request is sent, and the
                                // user is only told to install it.
                                if(mWXApi.isWXAppInstalled()){

                                    String appid = "WX_APP_ID_PLACEHOLDER";

                                    PayReq req = new PayReq();
                                    req.appId = appid;
                                    // Each PayReq field is copied from the key of the same meaning
                                    // in the parsed order, for example "prepayid" into prepayId.
                                    req.partnerId = data.optString("partnerid");
                                    req.prepayId = data.optString("prepayid");
                                    req.packageValue = data.optString("package");
                                    req.nonceStr = data.optString("noncestr");
                                    req.timeStamp = data.optString("timestamp");
                                    req.sign = data.optString("sign");
                                    req.extData = "app data";

                                    mWXApi.sendReq(req);

                                }else{

                                    ToastUtils.show(context,"请先安装微信");

                                }


                            }


                        } else if (errorCode.equals("101")) {

                            getRefreshToken();

                        }else if (errorCode.equals("102")) {

                            // Code "102" shows the server's message, opens VerifiedNameActivity
                            // with flag "1", and closes this screen.
                            ToastUtils.show(context,jsonData.optString("message"));

                            //去认证
                            Bundle bundle = new Bundle();

                            bundle.putString("flag","1");

                            openActivity(VerifiedNameActivity.class,bundle);

                            finish();


                        } else if (errorCode.equals("100")) {

                            openActivity(LoginActivity.class);

                            AppManager.getInstance().killAllActivity();

                        } else {

                            ToastUtils.show(PayMoneyActivity.this, jsonData.optString("message"));

                        }


                    }
                });

    }

    /**
     * Reacts only to HOME_INDEX events: extra data 1 runs doPay again, -2 shows the failure
     * dialog, -1 closes the screen, and any other value is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.HOME_INDEX) {

            switch (event.getExtraData()) {

                case 1:

                    doPay();

                    break;

                case -2:

                    // 支付失败

                    showPayFailedDialog();

                    break;

                case -1:

                    finish();

                    break;

            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events are no longer delivered to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * "4" marks Alipay as chosen and WeChat as not; any other value does the reverse.
     */
    private void payType(String type) {
        if (type.equals("4")) {
            mTvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.recharge_icon_alipay_choice, 0, 0);
            mTvWXPay.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.recharge_icon_wechat_payment, 0, 0);
        } else {
            mTvAlipay.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.recharge_icon_alipay, 0, 0);
            mTvWXPay.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.recharge_icon_wechat_payment_choice, 0, 0);
        }

    }

    /**
     * payV2 blocks until the payment finishes, so it runs on a new thread, and the result map is
     * posted to mHandler tagged with SDK_PAY_FLAG.
     */
    public void aliPay(final String orderInfo){

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask( PayMoneyActivity.this);

                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);


            }
        };

        Thread payThread = new Thread(payRunnable);

        payThread.start();


    }


    /**
     * Created with the no-argument constructor in a field of the activity, so its messages are
     * handled on the thread that built the activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SDK_PAY_FLAG:

                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    // "9000" gives a success toast and closes the screen, "8000" only shows a
                    // pending toast and keeps it open, and any other status shows a failure toast
                    // and the failure dialog.
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {

                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

                        finish();


                    } else if(TextUtils.equals(resultStatus, "8000")){

                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();


                    }else{

                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();


                        showPayFailedDialog();

                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Builds a bottom-styled dialog with a close image and a fixed failure title; its button only
     * dismisses the dialog.
     */
    public void showPayFailedDialog() {

        View view = View.inflate(this, R.layout.dialog_pay_notice, null);

        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);

        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ImageView imageView = (ImageView) view.findViewById(R.id.img_title);

        TextView title = (TextView) view.findViewById(R.id.tv_title_name);

        TextView submit = (TextView) view.findViewById(R.id.tv_sure);

        imageView.setImageResource(R.mipmap.close_bg_icon);

        title.setText("充值失败，已取消充值操作");



        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });



        WindowManager m = getWindowManager();

        Display d = m.getDefaultDisplay();

        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();

        // Width is 80% of the display width, so a 1080-pixel-wide display gives a width of 864
        // (the cast to int drops any fraction).
        p.width = (int) (d.getWidth() * 0.8);

        dialog.getWindow().setAttributes(p);

        dialog.show();


    }


}
