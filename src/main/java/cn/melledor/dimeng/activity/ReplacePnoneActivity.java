/*
 * Lets a user change the account's phone number using a verification code. The get-code button
 * requests a code for the typed number, and the submit button validates the form and posts the new
 * number with the code. A successful code request starts a Timer whose task decrements mTimerId
 * once a second and posts the value to the handler, which updates the button text on the main
 * thread and, at zero, calls closeTimer to reset the counter and re-enable the button. The update
 * response is branched on its errorCode to save the number, refresh the token, open name
 * verification, return to login or show the server message.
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
import cn.melledor.dimeng.utils.myDialog;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 更换手机号码
 */
public class ReplacePnoneActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView  mImgBack;
    @BindView(R.id.tv_title)
    TextView   mTvTitle;
    @BindView(R.id.edit_phone)
    EditText   mEditPhone;
    @BindView(R.id.edit_code)
    EditText   mEditCode;
    @BindView(R.id.btn_get_code)
    Button     mBtnGetCode;
    @BindView(R.id.btn_login)
    Button     mBtnLogin;

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Created during activity construction, so it is tied to the main thread's looper; timer ticks
     * reach the button through it instead of touching views from the Timer thread.
     */
    private Handler handler = new android.os.Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // countdown tick
                case 0x4000:
                    mBtnGetCode.setText(msg.arg1 + "s");
                    // At zero, closeTimer cancels the timer, resets the counter and posts 0x11000,
                    // whose later handling replaces the "0s" text with the retry label.
                    if (msg.arg1 == 0)
                    {
                        closeTimer();
                        mBtnGetCode.setEnabled(true);
                    }
                    break;

                // countdown stopped
                case 0x11000:
                    mBtnGetCode.setEnabled(true);
                    mBtnGetCode.setText("重新获取");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Seconds left in the countdown; decremented on the Timer thread and restored to 60 by
     * closeTimer.
     */
    private int    mTimerId = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replace_phone);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        mTvTitle.setText("更换手机号");

    }

    @OnClick({R.id.img_back, R.id.btn_get_code, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_get_code:
                // Only emptiness is checked before requesting a code; the phone format check in
                // checkForm applies on submit.
                if (mEditPhone.getText().toString().trim().equals("")) {
                    ToastUtils.show(context, "请输入手机号");
                } else {
                    toCode();
                }
                break;
            case R.id.btn_login:
                if (checkForm()) {
                    updatedPhone();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast is shown: empty phone,
     * then a phone rejected by StringUtils.isPhone, then an empty code. It returns true only when
     * all three pass.
     */
    private boolean checkForm() {
        boolean isSubmit = false;
        if (mEditPhone.getText().toString().trim().equals("")) {
            ToastUtils.show(context, "请输入手机号");
        } else if (!StringUtils.isPhone(mEditPhone.getText().toString().trim())) {
            ToastUtils.show(this, "手机号码格式不正确!");
        } else if (mEditCode.getText().toString().trim().equals("")) {
            ToastUtils.show(context, "请输入验证码");
        } else {
            isSubmit = true;
        }
        return isSubmit;
    }

    private void updatedPhone() {
        if (checkNet()) {
            showProgress();
            Map<String, String> params = new HashMap<>();
            params.put("phone", mEditPhone.getText().toString().trim());
            // The typed code is sent under the "salt" key, and the token is appended to the URL
            // rather than sent as a parameter.
            params.put("salt", mEditCode.getText().toString().trim());

            OkHttpUtils.post()
                    .url(Url.UPDATED_PHONE + getToken())
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            dismissProgress();
                            ToastUtils.show(context, "网络异常，请稍后重试");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            dismissProgress();
                            JsonData json = JsonData.create(response);
                            String errorCode = json.optString("errorCode");
                            String message = json.optString("message");
                            if (errorCode.equals("0")) {
                                // The key is first written empty and then with the new value, so
                                // the stored phone ends up as the trimmed number from the field.
                                PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME,
                                        "phone", "");
                                PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME,
                                        "phone", mEditPhone.getText().toString().trim());
                               new myDialog(ReplacePnoneActivity.this,"","0");
                            } else if (errorCode.equals("101")) {
                                getRefreshToken();
                            } else if (errorCode.equals("102")) {
                                ToastUtils.show(context, json.optString("message"));
                                Bundle bundle = new Bundle();
                                bundle.putString("flag", "1");
                                // The flag "1" travels to VerifiedNameActivity, and this screen
                                // finishes so going back does not return to it.
                                openActivity(VerifiedNameActivity.class, bundle);
                                finish();
                            } else if (errorCode.equals("100")) {
                                openActivity(LoginActivity.class);
                                // Login is opened first, then every activity tracked by AppManager
                                // is closed.
                                AppManager.getInstance().killAllActivity();
                            } else {
                                ToastUtils.show(context, message);
                            }
                        }
                    });
        }
    }

    private void toCode() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", mEditPhone.getText().toString().trim());
        params.put("type", "6");

        OkHttpUtils.post()
                .url(Url.GET_CODE)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request re-enables the button so the user can ask for a code
                        // again.
                        mBtnGetCode.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData json = JsonData.create(response);
                        String errorCode = json.optString("errorCode");
                        // Success disables the button for the countdown; errorCode "1" shows the
                        // message and re-enables it, while any other code only shows the message.
                        if (errorCode.equals("0")) {
                            mBtnGetCode.setEnabled(false);
                            ToastUtils.show(ReplacePnoneActivity.this, "发送成功");
                            startTimer();
                        } else if (errorCode.equals("1")) {
                            ToastUtils.show(ReplacePnoneActivity.this, json.optString("message"));
                            mBtnGetCode.setEnabled(true);
                        } else {
                            ToastUtils.show(ReplacePnoneActivity.this, json.optString("message"));
                        }
                    }
                });
    }

    private void startTimer() {
        // The null check stops a second successful request from starting another timer while one
        // is running; closeTimer clears timerTask so a later request can start a fresh one.
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();

                    msg.what = 0x4000;
                    // Pre-decrement means, starting from 60, the first tick shows 59s and the
                    // sixtieth tick, about 59.1 s after scheduling, sends 0 and ends the
                    // countdown.
                    msg.arg1 = --mTimerId;
                    handler.sendMessage(msg);
                }
            };
            timer = new Timer();
            // The first run comes after 100 ms, then the task repeats with a 1000 ms fixed delay.
            timer.schedule(timerTask, 100, 1000);
        }
    }

    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        // Reset so the next countdown starts again from 60.
        mTimerId = 60;
        handler.sendEmptyMessage(0x11000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running stops with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }
}
