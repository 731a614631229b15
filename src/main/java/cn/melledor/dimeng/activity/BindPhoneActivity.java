/*
 * Completes a third-party login by linking a phone number. onCreate reads the third-party profile
 * from the launching bundle and packs open_id, avatar, name and gender into a JSON string. "Get
 * code" requests an SMS code and, on success, starts a 60-second countdown: a Timer thread posts
 * ticks to a main-thread Handler. "Login" validates the form and starts a one-shot location
 * request. onLocationChanged then calls bindPhone whatever the location result, and bindPhone
 * posts the phone, code, type, profile JSON and location. On success it stores the tokens and
 * login flags, opens MainActivity and closes the other activities.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.utils.StringUtils;
import cn.melledor.dimeng.utils.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneActivity extends BaseActivity implements AMapLocationListener {
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.edit_phone)
    EditText mEditPhone;
    @BindView(R.id.edit_code)
    EditText mEditCode;
    @BindView(R.id.btn_get_code)
    Button mBtnGetCode;
    @BindView(R.id.btn_login)
    Button mBtnLogin;

    /**
     * third_info stays null if building the JSON in onCreate throws, and it is then sent as-is by
     * bindPhone.
     */
    private String nick_name, gender, avatar, open_id, type,third_info;

    private String mPhone;
    /**
     * lat, lon and location are filled in by onLocationChanged just before bindPhone reads them.
     * They are 0, 0 and "" when locating fails.
     */
    private double lat, lon;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        mTvTitle.setText("补全手机号");
        nick_name = getTextFromBundle("nick_name");
        gender = getTextFromBundle("gender");
        avatar = getTextFromBundle("avatar");
        open_id = getTextFromBundle("open_id");
        type = getTextFromBundle("type");
        initLocation();
        // The profile JSON is built once here and reused for every bind attempt on this screen.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_id", open_id);
            jsonObject.put("avatar", avatar);
            jsonObject.put("name", nick_name);
            jsonObject.put("gender", gender);
            third_info = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化定位
     */
    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(2000);
        // One-shot mode makes a login tap produce a single location result, and with it a single
        // bindPhone call.
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    @OnClick({R.id.img_back, R.id.btn_get_code, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_get_code:
                // Get-code only checks that the phone field is non-empty; the format check is done
                // only in checkForm at login.
                if (mEditPhone.getText().toString().trim().equals("")) {
                    ToastUtils.show(context, "请输入手机号");
                } else {
                    toCode();
                }
                break;
            case R.id.btn_login:
                if (checkForm()) {
                    mPhone = mEditPhone.getText().toString().trim();
                    // The bind request is not sent here. It is sent from onLocationChanged once
                    // the location result arrives.
                    mLocationClient.startLocation();
                }
                break;
        }
    }

    /**
     * The checks run in order and only the first failure is shown. For example, phone "123" gives
     * the format message even when the code is empty.
     */
    private boolean checkForm() {
        boolean isOk = false;
        if (mEditPhone.getText().toString().trim().equals("")) {
            ToastUtils.show(context, "请输入手机号");
        } else if (!StringUtils.isPhone(mEditPhone.getText().toString().trim())) {
            ToastUtils.show(this, "手机号码格式不正确!");
        } else if (mEditCode.getText().toString().trim().equals("")) {
            ToastUtils.show(context, "请输入验证码");
        } else {
            isOk = true;
        }
        return isOk;
    }

    //绑定手机号码
    private void bindPhone() {
        if (checkNet()) {
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("phone", mEditPhone.getText().toString().trim());
            // The keys are sent exactly as written, with the verification code under "salt" and
            // the profile JSON under "thord_info".
            params.put("salt", mEditCode.getText().toString().trim());
            params.put("type", type);
            params.put("thord_info", third_info);
            params.put("lat",String.valueOf(lat));
            params.put("lon",String.valueOf(lon));
            // location is "" when locating failed, and lat and lon are then "0.0".
            params.put("locate_address", location);
            OkHttpUtils.post().url(Url.THIRD_AUTH_Bind + getToken()).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mLocationClient.stopLocation();
                    ToastUtils.show(BindPhoneActivity.this, "出现错误");
                    dismissProgress();
                }

                @Override
                public void onResponse(String response, int id) {
                    JsonData data = JsonData.create(response);
                    // Only errorCode "0" counts as success. Any other value shows the server
                    // message and stops location, and the progress dialog is dismissed in both
                    // cases.
                    if (data.optString("errorCode").equals("0")) {
                        JsonData main = data.optJson("data");
                        String access_token = main.optString("access_token");
                        String refresh_token = main.optString("refresh_token");
                        String is_authed = main.optString("is_authed");
                        PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "login_type", "1");
                        PreferenceHelper.write(BindPhoneActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "phone", mPhone);
                        PreferenceHelper.write(BindPhoneActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "token", access_token);
                        PreferenceHelper.write(BindPhoneActivity.this, SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", refresh_token);
                        PreferenceHelper.write(BindPhoneActivity.this, SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, true);
                        // Both branches do the same thing, so is_authed does not change where the
                        // user goes.
                        if (is_authed.equals("1")) {
                            openActivity(MainActivity.class);
                            // MainActivity is opened before the other activities are killed, and
                            // this screen is then finished explicitly.
                            AppManager.getInstance().killAllActivity();
                            finish();
                        } else {
                            openActivity(MainActivity.class);
                            AppManager.getInstance().killAllActivity();
                            finish();
                        }
                    } else {
                        ToastUtils.show(BindPhoneActivity.this, data.optString("message"));
                        mLocationClient.stopLocation();
                    }
                    dismissProgress();
                }
            });
        }
    }

    private void toCode() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", mEditPhone.getText().toString().trim());
        // type is the fixed value "5", while land_type carries the third-party type taken from the
        // bundle.
        params.put("type", "5");
        params.put("land_type", type);
        OkHttpUtils.post().url(Url.GET_CODE).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                mBtnGetCode.setEnabled(true);
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData data = JsonData.create(response);
                String errorCode = data.optString("errorCode");
                // "0" disables the button and starts the countdown, "1" re-enables the button, and
                // any other code only shows the message.
                if (errorCode.equals("0")) {
                    mBtnGetCode.setEnabled(false);
                    ToastUtils.show(BindPhoneActivity.this, "发送成功");
                    startTimer();
                } else if (errorCode.equals("1")) {
                    ToastUtils.show(BindPhoneActivity.this, data.optString("message"));
                    mBtnGetCode.setEnabled(true);
                } else {
                    ToastUtils.show(BindPhoneActivity.this, data.optString("message"));
                }
            }
        });
    }

    /**
     * Countdown value shared by the timer thread and closeTimer. It is decremented before each
     * tick is sent, so the first tick shows 59.
     */
    private int mTimerId = 60;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // When a tick reaches 0, closeTimer stops the timer, resets the count to 60 and
                // posts the finished message, which sets the retry text.
                case 0x4000: // countdown tick
                    mBtnGetCode.setText(msg.arg1 + "s");
                    if (msg.arg1 == 0) {
                        closeTimer();
                        mBtnGetCode.setEnabled(true);
                    }
                    break;
                case 0x11000: // countdown finished
                    mBtnGetCode.setEnabled(true);
                    mBtnGetCode.setText("重新获取");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private TimerTask timerTask;
    private Timer timer;

    private void startTimer() {
        // The null check keeps a second get-code success during a running countdown from starting
        // a second timer.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0x4000;
                    // The task runs on the Timer's thread, so button updates go through the
                    // main-thread handler. Ticks start after 100 ms and repeat every second, which
                    // makes 59 appear at about 0.1 s and 0 at about 59.1 s.
                    message.arg1 = --mTimerId;
                    handler.sendMessage(message);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 100, 1000);
        }
    }

    private void closeTimer() {
        if (timer != null) {
            // Cancelling stops further ticks. Clearing both fields lets the next startTimer build
            // a fresh task and timer.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        mTimerId = 60;
        // closeTimer always posts the finished message, including when it is called from
        // onDestroy.
        handler.sendEmptyMessage(0x11000);
    }

    private String location = "";

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result or a non-zero error code both zero the coordinates and clear location, but
        // binding still goes ahead.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                lat = amapLocation.getLatitude();
                lon = amapLocation.getLongitude();
                // City and district are joined with no separator, for example a city name followed
                // directly by a district name.
                location = amapLocation.getCity() + amapLocation.getDistrict();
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
        bindPhone();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is stopped first; then the location client is stopped, its listener is
        // unregistered, it is destroyed, and the field is cleared.
        closeTimer();
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.onDestroy();
        mLocationClient = null;
    }

}
