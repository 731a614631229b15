/*
 * Logs a user in either by phone number and SMS code or through QQ, WeChat or Alipay
 * authorization. On the phone path, "get code" validates the number, requests a code and then runs
 * a 60-second countdown on the button. "Login" validates the form and starts a one-shot location
 * request, and the location callback sends the login request together with the coordinates. A
 * successful login writes the tokens and a logged-in flag to shared preferences, opens
 * MainActivity and finishes. When a QQ or Alipay server reply says the account must be bound, the
 * profile data is passed on to BindPhoneActivity instead. The handler field is where timer ticks
 * and the Alipay worker thread hand results back to the UI thread.
 */
package cn.melledor.dimeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.alipay.AuthResult;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.utils.StringUtils;
import cn.melledor.dimeng.utils.ToastUtils;

import com.alipay.sdk.app.AuthTask;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements AMapLocationListener {

    /**
     * The what value of the message that carries the Alipay authorization result map from the
     * worker thread in loginByAlipay to the handler.
     */
    private static final int SDK_AUTH_FLAG = 1000;
    @BindView(R.id.edit_phone)
    EditText mEditPhone;
    @BindView(R.id.edit_code)
    EditText mEditCode;
    @BindView(R.id.btn_get_code)
    Button mBtnGetCode;
    @BindView(R.id.check_register)
    CheckBox mCheckRegister;
    @BindView(R.id.btn_login)
    Button mBtnLogin;
    private String mPhone;
    private String mCode;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left on the code countdown. The timer decrements it before sending, so the first
     * tick shows 59. closeTimer resets it to 60.
     */
    private int mTimerId = 60;
    /**
     * onLocationChanged fills these values and toLogin sends them. They are 0, 0 and "" when
     * location fails.
     */
    private double lat, lon;
    private String location = "";
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    // QQ第三方登录
     public static Tencent mTencent;
    boolean isServerSideLogin = false;

    /**
     * 微信
     */
    private IWXAPI mWxAapi;
    /**
     * open_id is taken from the QQ login result; userInfoListener fills the other three and
     * forwards all four to BindPhoneActivity.
     */
    private String nick_name = "",avatar = "",gender = "",open_id = "";

    /**
     * A no-argument Handler binds to the looper of the thread that creates it, here the main
     * thread during activity construction, so these cases may touch views even when the message
     * came from the Timer or the auth thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_AUTH_FLAG:
                    // msg.obj is the map returned by authV2 in loginByAlipay; AuthResult reads the
                    // status, result code and auth code out of it.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // resultStatus 为9000 且 resultCode 为200 代表授权成功
                    if (TextUtils.equals(authResult.getResultStatus(), "9000")) {
                        if (TextUtils.equals(authResult.getResultCode(), "200")) {
                            String auth_code = authResult.getAuthCode();
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("app_id","YOUR_ALIPAY_APP_ID");
                            map.put("auth_code",auth_code);
                            // The server handles the auth code and nests its answer. An outer
                            // errorCode "0" means the call went through, and the inner
                            // data.errorCode "0" means the login succeeded. For example,
                            // {"errorCode":"0","data":{"errorCode":"0","data":{"access_token":...}}}
                            // leads to MainActivity.
                            OkHttpUtils.get().url(Url.THIRD_AUTH_ALIPAY_GET_USERINFO)
                                    .params(map).build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtils.show(LoginActivity.this.context,"出现错误");
                                    dismissProgress();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    JsonData jsonData = JsonData.create(response);
                                    String errorCode = jsonData.optString("errorCode");
                                    String message = jsonData.optString("message");
                                    if ("0".equals(errorCode)){
                                        JsonData jsonData_data = jsonData.optJson("data");
                                        String code = jsonData_data.optString("errorCode");
                                        if (code.equals("0")){
                                            JsonData data = jsonData_data.optJson("data");
                                            String access_token = data.optString("access_token");
                                            String refresh_token = data.optString("refresh_token");
                                            //登录成功
                                            PreferenceHelper.write(LoginActivity.this.context, SPConstants.SHARED_PREFERENCE_NAME, "login_type", "1");
                                            PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "phone", mPhone);
                                            PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "token", access_token);
                                            PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", refresh_token);
                                            PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, true);
                                            openActivity(MainActivity.class);
                                            finish();
                                        }else {
                                            //登录失败
                                            ToastUtils.show(LoginActivity.this, jsonData_data.optString("message"));
                                        }
                                        dismissProgress();
                                    }else if ("2".equals(errorCode)){
                                        //需要绑定手机号码
                                        JsonData data = jsonData.optJson("data");
                                        String open_id = data.optString("open_id");
                                        String gender = data.optString("gender");
                                        String avatar = data.optString("avatar");
                                        String nick_name = jsonData.optString("name");
                                        // type tells BindPhoneActivity which path sent the user:
                                        // "1" comes from this Alipay path and "2" from the QQ path
                                        // in userInfoListener.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("nick_name",nick_name);
                                        bundle.putString("avatar",avatar);
                                        bundle.putString("gender",gender);
                                        bundle.putString("open_id",open_id);
                                        bundle.putString("type","1");
                                        openActivity(BindPhoneActivity.class,bundle);
                                    }else {
                                        ToastUtils.show(LoginActivity.this.context, message);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case 0x4000:
                    // Shows the remaining seconds on each tick. For example, arg1 runs 59, 58, ...
                    // 0 about once a second. At 0, closeTimer stops the timer and posts 0x11000,
                    // which replaces the text with the retry label.
                    mBtnGetCode.setText(msg.arg1 + "s");
                    if (msg.arg1 == 0) {
                        closeTimer();
                        mBtnGetCode.setClickable(true);
                    }
                    break;
                case 0x11000:
                    mBtnGetCode.setText("重新获取");
                    mBtnGetCode.setClickable(true);
                    break;
            }
            // Passes every message, handled or not, to the default Handler implementation after
            // the switch.
            super.handleMessage(msg);
        }
    };

    /**
     * The timerTask null check stops a second successful code request from starting a second
     * countdown while one is running. The task runs on the Timer's own thread and only sends
     * messages, so all view changes happen in the handler.
     */
    private void startTimer(){
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0x4000;
                    msg.arg1 = --mTimerId;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            // The first tick fires after 100 ms and then every 1000 ms, so 60 ticks bring the
            // count from 59 to 0 in about a minute.
            timer.schedule(timerTask,100,1000);
        }
    }

    /**
     * Timer.cancel discards the scheduled task. The counter goes back to 60 so the next countdown
     * starts fresh, and the 0x11000 message is always posted, even when no timer was running,
     * which resets the button's label and clickability.
     */
    private void closeTimer(){
        if (timer != null) {
            timer.cancel();
            timer =null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        mTimerId = 60;
        handler.sendEmptyMessage(0x11000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        EventBus.getDefault().register(this);
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mWxAapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        mWxAapi.registerApp("YOUR_WECHAT_APP_ID");
        initLocation();
    }

    /**
     * Only configures the location client. Nothing is requested until the login button calls
     * startLocation, and the result arrives in onLocationChanged because this activity is the
     * listener.
     */
    public void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once-location mode delivers a single fix per startLocation call, so each login tap
        // produces one onLocationChanged and one login request.
        mLocationOption.setOnceLocation(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @OnClick({R.id.tv_register_agreement, R.id.btn_get_code, R.id.btn_login,R.id.llayout_login_qq,R.id.llayout_login_wechat,R.id.llayout_login_apilay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_register_agreement:
                openActivity(RegisterAgreementActivity.class);
                break;
            case R.id.btn_get_code:
                if (checkNet()) {
                    if (checkFromCode()) {
                        toCode();
                        // The button is disabled right away so repeated taps can't send more code
                        // requests. toCode re-enables it on any failure, and the countdown
                        // re-enables it when it reaches zero.
                        mBtnGetCode.setClickable(false);
                    }
                }
                break;
            case R.id.btn_login:
                if (checkNet()) {
                    if (checkFrom()) {
                        showProgress("正在登录...");
                        // The login request isn't sent here: it waits for onLocationChanged, which
                        // calls toLogin even when no position was found.
                        mLocationClient.startLocation();
                    }
                }
                break;
            case R.id.llayout_login_qq:
                if (checkNet()){
                    // With no valid QQ session this starts the QQ login with loginListener. With a
                    // valid session and isServerSideLogin false it only logs out, so the user has
                    // to tap again to log in.
                    if (!mTencent.isSessionValid())
                    {
                        mTencent.login(this, "all", loginListener);
                        isServerSideLogin = false;
                    }
                    else {
                        if (isServerSideLogin)
                        // Server-Side 模式的登陆, 先退出，再进行SSO登陆
                        {
                            mTencent.logout(this);
                            mTencent.login(this, "all", loginListener);
                            isServerSideLogin = false;
                        }
                        else
                        {
                            mTencent.logout(this);
                        }
                    }
                }
                break;
            case R.id.llayout_login_wechat:
                // The early return shows a notice and skips the network check when the WeChat app
                // is absent.
                if(!mWxAapi.isWXAppInstalled()){
                    ToastUtils.show(this,"您没有安装微信");
                    return;
                }else{
                    if (checkNet()){
                        //微信登录
                        PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "weixin_login", "login");
                        SendAuth.Req mReq = new SendAuth.Req();
                        mReq.scope = "snsapi_userinfo";
                        mReq.state = "wechat_sdk_appname";
                        mWxAapi.sendReq(mReq);
                    }
                }
                break;
            case R.id.llayout_login_apilay:
                if (checkNet()){
                    showProgress("正在跳转");
                    // A reply with errorCode "0" carries the signed request string for the Alipay
                    // SDK in data.string, which loginByAlipay then hands to AuthTask.
                    OkHttpUtils.post().url(Url.THIRD_AUTH_ALIPAY)
                            .build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            ToastUtils.show(LoginActivity.this.context,"出现错误");
                            dismissProgress();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JsonData jsonData = JsonData.create(response);
                            String errorCode = jsonData.optString("errorCode");
                            String message = jsonData.optString("message");
                            JsonData data = jsonData.optJson("data");
                            if ("0".equals(errorCode)){
                                String authInfo = data.optString("string");
                                //进入支付宝
                                loginByAlipay(authInfo);
                            }else {
                                ToastUtils.show(LoginActivity.this, message);
                            }
                        }
                    });
                }
                // The progress dialog is dismissed 5 seconds after the tap whatever the outcome,
                // because success hands control to the Alipay app, whose result goes through the
                // handler. This also runs when checkNet failed and no dialog was shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                }, 5000);
                break;
        }
    }

    /**
     * 支付宝登录
     * @param authInfo
     */
    private void loginByAlipay(final String authInfo) {
        // authV2 blocks until the user finishes in the Alipay app, so it runs on a new thread. The
        // result map comes back to the UI thread as an SDK_AUTH_FLAG message.
        Runnable authRunable = new Runnable() {
            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(LoginActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);

                Message msg = new Message();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunable);
        authThread.start();
    }

    /**
     * Trims the phone and code and stores them in mPhone and mCode for toLogin. The checks run in
     * order and only the first failure is shown. For example, a valid phone with an empty code
     * reports the empty code and never reaches the agreement check. Returns true only when all
     * four checks pass.
     */
    private boolean checkFrom() {
        mPhone = mEditPhone.getText().toString().trim();
        mCode = mEditCode.getText().toString().trim();
        if (StringUtils.isEmpty(mPhone)) {
            ToastUtils.show(this, "手机号码不能为空");
        }else if (!StringUtils.isPhone(mPhone)){
            ToastUtils.show(this, "请输入合法的手机号码");
        }else if (StringUtils.isEmpty(mCode)) {
            ToastUtils.show(this, "验证码不能为空");
        } else if (!mCheckRegister.isChecked()){
            ToastUtils.show(this, "请先勾选用户协议");
        }else {
            return true;
        }
        return false;
    }

    /**
     * A lighter version of checkFrom for the code request: it checks only the phone and stores it
     * in mPhone for toCode.
     */
    private boolean checkFromCode(){
        mPhone = mEditPhone.getText().toString().trim();
        if (StringUtils.isEmpty(mPhone)) {
            ToastUtils.show(this, "手机号码不能为空");
        }else if (!StringUtils.isPhone(mPhone)){
            ToastUtils.show(this, "请输入合法的手机号");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Posts the phone with type "2". Reply "0" starts the countdown. Any other reply shows the
     * server's message and re-enables the button, while a network error re-enables it without a
     * message.
     */
    private void toCode() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", mPhone);
        map.put("type", "2");
        OkHttpUtils.post().url(Url.GET_CODE).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mBtnGetCode.setClickable(true);
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData jsonData = JsonData.create(response);
                String errorCode = jsonData.optString("errorCode");
                if (errorCode.equals("0")) {
                    ToastUtils.show(LoginActivity.this, "发送成功");
                    startTimer();
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(LoginActivity.this, jsonData.optString("message"));
                    mBtnGetCode.setClickable(true);
                } else {
                    ToastUtils.show(LoginActivity.this, jsonData.optString("message"));
                    mBtnGetCode.setClickable(true);
                }
            }
        });
    }

    // Receives the QQ login result and reads the openid and access token from it.
     IUiListener loginListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            initOpenidAndToken(values);
        }
    };

    /**
     * The QQ SDK returns its login result through onActivityResult. Passing it to
     * onActivityResultData sends it to loginListener, and from there to initOpenidAndToken.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录请求码
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The SMS code is sent under the key "salt", and the coordinates are sent as decimal strings,
     * for example "0.0" when location failed. Success stores the same preference keys as the other
     * login paths, while failure stops location so the next tap requests a fresh fix.
     */
    private void toLogin() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("phone", mPhone);
        map.put("salt", mCode);
        map.put("lat", String.valueOf(lat));
        map.put("lon", String.valueOf(lon));
        map.put("locate_address", location);
        OkHttpUtils.post().url(Url.LOGIN).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mLocationClient.stopLocation();
                ToastUtils.show(LoginActivity.this.context,"出现错误");
                dismissProgress();
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData jsonData = JsonData.create(response);
                String errorCode = jsonData.optString("errorCode");
                if (errorCode.equals("0")) {
                    JsonData data = jsonData.optJson("data");
                    String access_token = data.optString("access_token");
                    String refresh_token = data.optString("refresh_token");
                    //登录成功
                    PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "login_type", "1");
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "phone", mPhone);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "token", access_token);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", refresh_token);
                    PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, true);
                    openActivity(MainActivity.class);
                    finish();
                } else {
                    //登录失败
                    ToastUtils.show(LoginActivity.this, jsonData.optString("message"));
                    mLocationClient.stopLocation();
                }
                dismissProgress();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        closeTimer();
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.onDestroy();
        mLocationClient = null;
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.FINISH_LOGIN) {
            finish();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();
                location = aMapLocation.getCity() + aMapLocation.getDistrict();
            } else {
                lat = 0;
                lon = 0;
                location = "";
            }
        } else {
            lat = 0;
            lon = 0;
            location = "";
        }
        toLogin();
        mLocationClient.stopLocation();
    }
    /**
     * get openid and access_token
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String mToken = jsonObject.getString("access_token");
            String mExpires = jsonObject.getString("expires_in");
            String mOpenId = jsonObject.getString("openid");
            open_id = mOpenId;
            if (!TextUtils.isEmpty(mToken) && !TextUtils.isEmpty(mExpires)
                    && !TextUtils.isEmpty(mOpenId)) {
                mTencent.setAccessToken(mToken, mExpires);
                mTencent.setOpenId(mOpenId);
            }
            QQLogin(mToken,mOpenId);
        } catch (Exception e) {
        }
    }

    /**
     * Filters out null and empty results and reports them the same way, dismissing the progress
     * dialog. Only a non-empty JSONObject reaches doComplete, which subclasses such as
     * loginListener override. Errors and cancellation also dismiss the progress.
     */
    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            if (null == response) {
                ToastUtils.show(LoginActivity.this.context,"返回为空","登录失败");
                dismissProgress();
                return;
            }
            JSONObject mJsonResponse = (JSONObject) response;
            if (null != mJsonResponse && mJsonResponse.length() == 0) {
                ToastUtils.show(LoginActivity.this.context,"返回为空","登录失败");
                dismissProgress();
                return;
            }
            doComplete(mJsonResponse);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            ToastUtils.show(LoginActivity.this.context,"出现错误");
            dismissProgress();
        }

        @Override
        public void onCancel() {

            ToastUtils.show(LoginActivity.this.context,"登录取消");
            dismissProgress();
        }
    }

    /**
     * qq第三方登录
     * @param mToken
     * @param mOpenId
     */
    private void QQLogin(String mToken, String mOpenId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type","2");
        map.put("open_id", mOpenId);
        OkHttpUtils.post().url(Url.THIRD_AUTH).params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(LoginActivity.this.context,"出现错误");
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData jsonData = JsonData.create(response);
                String code = jsonData.optString("errorCode");
                if (code.equals("0")) {
                    QQloginToMain(jsonData);
                } else if("1".equals(code)){
                    ToastUtils.show(LoginActivity.this,jsonData.optString("message"));
                }else if("2".equals(code)){
                    //需要绑定手机号码
                    UserInfo userInfo = new UserInfo(LoginActivity.this, mTencent.getQQToken());
                    userInfo.getUserInfo(userInfoListener);
                }else{
                    ToastUtils.show(LoginActivity.this,jsonData.optString("message"));
                }
            }
        });
    }

    /**
     * getInt("ret") discards its value but throws when the key is missing. That exception, or any
     * other in this block, is swallowed and no screen opens. Gender is mapped "男" to "1", "女" to
     * "2" and anything else to "0".
     */
    IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            if (o != null) {
                try {
                    JSONObject jo = (JSONObject) o;
                    jo.getInt("ret");
                    nick_name = jo.getString("nickname");
                    gender = jo.getString("gender");
                    avatar = jo.getString("figureurl");
                    Bundle bundle = new Bundle();
                    bundle.putString("nick_name",nick_name);
                    bundle.putString("avatar",avatar);
                    if ("男".equals(gender)){
                        bundle.putString("gender","1");
                    }else if ("女".equals(gender)){
                        bundle.putString("gender","2");
                    }else {
                        bundle.putString("gender","0");
                    }
                    bundle.putString("open_id",open_id);
                    bundle.putString("type","2");
                    openActivity(BindPhoneActivity.class,bundle);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * qq登录成功，保存登录信息并进入主页
     * @param jsonData
     */
    private void QQloginToMain(JsonData jsonData) {
        JsonData data = jsonData.optJson("data");
        String access_token = data.optString("access_token");
        String refresh_token = data.optString("refresh_token");
        //登录成功
        PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "login_type", "1");
        PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "phone", mPhone);
        PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "token", access_token);
        PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", refresh_token);
        PreferenceHelper.write(LoginActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, true);
        openActivity(MainActivity.class);
        finish();
    }
}
