/*
 * Plate-entry screen: the user fills eight code cells from an on-screen digit keypad, or the
 * screen is opened with a number already supplied, and the code is then looked up on the server.
 * If the vehicle has a scenic name, a dialog shows its price with a confirm button that unlocks
 * after a short countdown. The path then requests a password and opens UnclockActivity. The
 * flashlight can be toggled only when the camera test run in each onResume succeeded. A one-shot
 * AMap location fills the location text that the password request sends along. The countdown is
 * shared among the timer, mHandler and the dialog's confirm button through mTimerId, timer,
 * timerTask and mTvSure.
 */
package cn.melledor.dimeng.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Constant;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.LightManager;
import cn.melledor.dimeng.utils.StringUtils;
import cn.melledor.dimeng.utils.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 手动输入界面
 */
public class InputPlateActivity extends BaseActivity implements AMapLocationListener {

    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.img_flashlight)
    ImageView mImgFlashlight;
    @BindView(R.id.tv_code_1)
    TextView mTvCode1;
    @BindView(R.id.tv_code_2)
    TextView mTvCode2;
    @BindView(R.id.tv_code_3)
    TextView mTvCode3;
    @BindView(R.id.tv_code_4)
    TextView mTvCode4;
    @BindView(R.id.tv_code_5)
    TextView mTvCode5;
    @BindView(R.id.tv_code_6)
    TextView mTvCode6;
    @BindView(R.id.tv_code_7)
    TextView mTvCode7;
    @BindView(R.id.tv_code_8)
    TextView mTvCode8;
    @BindView(R.id.btn_used)
    Button mBtnUsed;
    @BindView(R.id.tv_memo)
    TextView mTvMemo;
    @BindView(R.id.tv_1)
    TextView mTv1;
    @BindView(R.id.tv_2)
    TextView mTv2;
    @BindView(R.id.tv_3)
    TextView mTv3;
    @BindView(R.id.tv_4)
    TextView mTv4;
    @BindView(R.id.tv_5)
    TextView mTv5;
    @BindView(R.id.tv_6)
    TextView mTv6;
    @BindView(R.id.tv_7)
    TextView mTv7;
    @BindView(R.id.tv_8)
    TextView mTv8;
    @BindView(R.id.tv_9)
    TextView mTv9;
    @BindView(R.id.tv_0)
    TextView mTv0;
    @BindView(R.id.llayout_delete)
    LinearLayout mLlayoutDelete;
    /**
     * Set by getPermission on every onResume; stays false until the first resume, and the
     * flashlight button only toasts while it is false.
     */
    private boolean isCanUseCamera = false;
    private LightManager manager;
    private String undeposited_text;
    private String deposited_text;
    /**
     * City plus district from the last location callback, appended to the password request URL as
     * is; empty until a fix arrives or when locating fails.
     */
    private String location = "";
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Builds the screen, starts locating, and shows the two fee texts taken from the launch data
     * before any lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_plate);
        // Binding must come before mTvMemo is used on the next lines, or the field would still be
        // null.
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        // Location starts before a possible immediate lookup, but its callback may still arrive
        // after getMa has built its URL, in which case location is sent empty.
        initLocation();
        manager = new LightManager(this);

        // If getTextFromBundle returns null, string concatenation prints the word null in the memo
        // text.
        deposited_text = getTextFromBundle("deposited_text");
        undeposited_text = getTextFromBundle("undeposited_text");
        mTvMemo.setText("交押金费用为" + deposited_text + ",不交押金费用为" + undeposited_text);
        // 扫码识别出的车牌号直接查询车辆信息
        String number = getTextFromBundle("number");
        // A supplied number bypasses the keypad and goes straight to the vehicle lookup.
        if (!StringUtils.isEmpty(number)) {
            getCarInfo(number);
        }
    }

    /**
     * Single click handler for all bound keys and buttons, dispatched on view id.
     */
    @OnClick({R.id.img_back, R.id.img_flashlight, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9, R.id.tv_0, R.id.llayout_delete,
            R.id.btn_used})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // The light is switched off before leaving so it does not stay lit after the
                // screen is gone.
                if (manager.isTurnOnFlash()) {
                    manager.turnOff();
                }
                finish();
                break;
            case R.id.img_flashlight:
                // The camera check from the last onResume decides whether the light may be used at
                // all.
                if (isCanUseCamera) {
                    manager.init();
                    if (manager.isTurnOnFlash()) {
                        manager.turnOff();
                    } else {
                        manager.turnOn();
                    }
                } else {
                    Toast.makeText(context, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_used: {
                // Joins the eight cells. inputCode writes one digit per cell and deleteCode clears
                // from the end, so the length is 8 only when every cell is filled. With seven
                // cells filled the length is 7 and the toast is shown.
                String ma = mTvCode1.getText().toString() + mTvCode2.getText().toString() + mTvCode3.getText().toString()
                        + mTvCode4.getText().toString() + mTvCode5.getText().toString() + mTvCode6.getText().toString()
                        + mTvCode7.getText().toString() + mTvCode8.getText().toString();
                if (ma.length() != 8) {
                    ToastUtils.show(context, "车牌号长度不对，请重新输入");
                } else {
                    getCarInfo(ma);
                }
            }
            break;
            // Each key passes its digit; key zero passes 0, so the cell gets the text "0".
            case R.id.tv_1:
                inputCode(1);
                break;
            case R.id.tv_2:
                inputCode(2);
                break;
            case R.id.tv_3:
                inputCode(3);
                break;
            case R.id.tv_4:
                inputCode(4);
                break;
            case R.id.tv_5:
                inputCode(5);
                break;
            case R.id.tv_6:
                inputCode(6);
                break;
            case R.id.tv_7:
                inputCode(7);
                break;
            case R.id.tv_8:
                inputCode(8);
                break;
            case R.id.tv_9:
                inputCode(9);
                break;
            case R.id.tv_0:
                inputCode(0);
                break;
            case R.id.llayout_delete:
                deleteCode();
                break;
            default:
                break;
        }
    }


    /**
     * Refreshes isCanUseCamera by actually opening the camera, so permission changes made outside
     * the app are picked up on return.
     */
    private void getPermission() {
        if (cameraIsCanUse()) {
            isCanUseCamera = true;
        } else {
            isCanUseCamera = false;
        }
    }

    /**
     * Every way out, not only back, turns the light off; the location client goes with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (manager.isTurnOnFlash()) {
            manager.turnOff();
        }
        // The client was created in initLocation during onCreate, so it is not null here.
        mLocationClient.onDestroy();
    }

    /**
     * Turns the light off before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (manager.isTurnOnFlash()) {
            manager.turnOff();
        }
        super.onBackPressed();
    }

    /**
     * Opens the camera and reads and writes back its parameters; any exception along the way
     * reports false. Camera.open() returns null when there is no back-facing camera, so
     * getParameters then throws and the result is also false. The camera is released whenever it
     * was opened, and a failure to release is only logged.
     */
    private boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
                return isCanUse;
            }
        }
        return isCanUse;
    }

    /**
     * Writes the digit into the first empty cell, scanning cells one to eight, marks that cell
     * dark and the next one light as the cursor. With cells one to three filled, pressing 5 puts
     * "5" in cell four and lights cell five. When all eight are filled nothing changes.
     */
    private void inputCode(int code) {
        if (StringUtils.isEmpty(mTvCode1.getText().toString().trim())) {
            mTvCode1.setText(code + "");
            mTvCode1.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode2.setBackgroundResource(R.mipmap.block_icon_lightcolour);
        } else if (StringUtils.isEmpty(mTvCode2.getText().toString().trim())) {
            mTvCode2.setText(code + "");
            mTvCode2.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode3.setBackgroundResource(R.mipmap.block_icon_lightcolour);
        } else if (StringUtils.isEmpty(mTvCode3.getText().toString().trim())) {
            mTvCode3.setText(code + "");
            mTvCode3.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode4.setBackgroundResource(R.mipmap.block_icon_lightcolour);
        } else if (StringUtils.isEmpty(mTvCode4.getText().toString().trim())) {
            mTvCode4.setText(code + "");
            mTvCode4.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode5.setBackgroundResource(R.mipmap.block_icon_lightcolour);
        } else if (StringUtils.isEmpty(mTvCode5.getText().toString().trim())) {
            mTvCode5.setText(code + "");
            mTvCode5.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode6.setBackgroundResource(R.mipmap.block_icon_lightcolour);
        } else if (StringUtils.isEmpty(mTvCode6.getText().toString().trim())) {
            mTvCode6.setText(code + "");
            mTvCode6.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_lightcolour);
        } else if (StringUtils.isEmpty(mTvCode7.getText().toString().trim())) {
            mTvCode7.setText(code + "");
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_lightcolour);
        } else if (StringUtils.isEmpty(mTvCode8.getText().toString().trim())) {
            mTvCode8.setText(code + "");
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_dark);
        }
    }

    /**
     * Clears the last filled cell, scanning from cell eight back to one, marks it light as the new
     * cursor and every cell after it dark. With cells one to five filled, delete empties cell
     * five, lights it and darkens six to eight. With all cells empty nothing happens.
     */
    private void deleteCode() {
        if (!StringUtils.isEmpty(mTvCode8.getText().toString().trim())) {
            mTvCode8.setText("");
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_lightcolour);
        } else if (!StringUtils.isEmpty(mTvCode7.getText().toString().trim())) {
            mTvCode7.setText("");
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_lightcolour);
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_dark);
        } else if (!StringUtils.isEmpty(mTvCode6.getText().toString().trim())) {
            mTvCode6.setText("");
            mTvCode6.setBackgroundResource(R.mipmap.block_icon_lightcolour);
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_dark);
        } else if (!StringUtils.isEmpty(mTvCode5.getText().toString().trim())) {
            mTvCode5.setText("");
            mTvCode5.setBackgroundResource(R.mipmap.block_icon_lightcolour);
            mTvCode6.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_dark);
        } else if (!StringUtils.isEmpty(mTvCode4.getText().toString().trim())) {
            mTvCode4.setText("");
            mTvCode4.setBackgroundResource(R.mipmap.block_icon_lightcolour);
            mTvCode5.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode6.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_dark);
        } else if (!StringUtils.isEmpty(mTvCode3.getText().toString().trim())) {
            mTvCode3.setText("");
            mTvCode3.setBackgroundResource(R.mipmap.block_icon_lightcolour);
            mTvCode4.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode5.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode6.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_dark);
        } else if (!StringUtils.isEmpty(mTvCode2.getText().toString().trim())) {
            mTvCode2.setText("");
            mTvCode2.setBackgroundResource(R.mipmap.block_icon_lightcolour);
            mTvCode3.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode4.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode5.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode6.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_dark);
        } else if (!StringUtils.isEmpty(mTvCode1.getText().toString().trim())) {
            mTvCode1.setText("");
            mTvCode1.setBackgroundResource(R.mipmap.block_icon_lightcolour);
            mTvCode2.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode3.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode4.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode5.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode6.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode7.setBackgroundResource(R.mipmap.block_icon_dark);
            mTvCode8.setBackgroundResource(R.mipmap.block_icon_dark);
        }

    }

    /**
     * Rechecking here covers the user granting camera permission in settings and coming back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPermission();
    }

    //初始化定位
    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        //只是为了获取当前位置，所以设置为单次定位
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    /**
     * 根据编号获取车辆信息
     *
     * @param num
     */
    private void getCarInfo(final String num) {
        OkHttpUtils
                .post()
                .url(Url.CAR_INFO + num + Url.VP + getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(InputPlateActivity.this, "当前无网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        String message = jsonData.optString("message");
                        if ("0".equals(errorCode)) {
                            JsonData car_info = jsonData.optJson("data").optJson("bicycle_info");
                            String number = car_info.optString("number");
                            String scenic_name = car_info.optString("scenic_name");
                            String price = car_info.optString("price");
                            int unit_time = car_info.optInt("unit_time");
                            // Turns minutes into hours for display. With unit_time 30 and price
                            // "2" this gives 0.5, rounded to 0.50, so the text is 2元/0.50小时. With
                            // 20 minutes the float 0.33333334 rounds to 0.33.
                            float unitTime = (float) unit_time / 60;
                            BigDecimal b = new BigDecimal(unitTime);
                            String unitPrice = price + "元/" + b.setScale(2, BigDecimal.ROUND_HALF_UP) + "小时";
                            // A scenic name counts as present only when it is non-empty and is not
                            // the literal text null, which covers a JSON null read as a string.
                            if (!"null".equals(scenic_name) && scenic_name != null && scenic_name.length() > 0) {
                                showScenicDialog(unitPrice, number);
                            } else {
                                getMa(num);
                            }
                        } else if ("1".equals(errorCode)) {
                            ToastUtils.show(InputPlateActivity.this, message);
                        } else if (errorCode.equals("101")) {
                            //更新TOKEN
                            getRefreshToken();
                        } else if (errorCode.equals("102")) {
                            // Code 102 sends the user to name verification with flag "1" and
                            // closes this screen.
                            ToastUtils.show(context, jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            openActivity(VerifiedNameActivity.class, bundle);
                            finish();
                        } else if (errorCode.equals("100")) {
                            //重新登录
                            openActivity(LoginActivity.class);
                            // Code 100 opens login and then closes every activity tracked by
                            // AppManager.
                            AppManager.getInstance().killAllActivity();
                        } else {
                            ToastUtils.show(InputPlateActivity.this, message);
                        }
                    }
                });
    }

    /**
     * 获取密码
     *
     * @param resultString
     */
    private void getMa(final String resultString) {
        OkHttpUtils
                .post()
                .url(Url.TRAIL + resultString + Url.VP + getToken() + "&lon=" + Constant.Longitude
                        + "&lat=" + Constant.Latitude + "&locate_address=" + location)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(InputPlateActivity.this, "当前无网络");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        if (errorCode.equals("0")) {
                            JsonData data = jsonData.optJson("data");
                            String password = data.optString("password");
                            // Free time is passed on unchanged, together with the password and the
                            // entered number, to UnclockActivity.
                            int free_time = data.optInt("free_time");
                            Bundle b = new Bundle();
                            b.putString("password", password);
                            b.putInt("free_time", free_time);
                            b.putString("num", resultString);
                            openActivity(UnclockActivity.class, b);
                            // The new screen is started before all tracked activities are closed,
                            // so the user lands on it.
                            AppManager.getInstance().killAllActivity();
                        } else if (errorCode.equals("101")) {
                            //更新TOKEN
                            getRefreshToken();
                        } else if (errorCode.equals("7") || errorCode.equals("2")) {
                            // Codes 7 and 2 share this notice dialog; its only button dismisses it
                            // and closes this screen.
                            View view = View.inflate(InputPlateActivity.this, R.layout.dialog_repair_notice, null);
                            final Dialog dialog = new Dialog(InputPlateActivity.this, R.style.MyDialogStyleBottom);
                            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            view.findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            WindowManager m = getWindowManager();
                            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                            WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                            // Dialog width is 80 percent of the display width, for example 864
                            // pixels on a 1080-pixel-wide screen.
                            p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
                            dialog.getWindow().setAttributes(p); //设置生效
                            dialog.show();
                        } else if (errorCode.equals("102")) {
                            ToastUtils.show(context, jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            openActivity(VerifiedNameActivity.class, bundle);
                            finish();
                        } else if (errorCode.equals("100")) {
                            //重新登录
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        } else {
                            ToastUtils.show(InputPlateActivity.this, jsonData.optString("message"));
                            finish();
                        }

                    }
                });
    }

    /**
     * Countdown value. Each tick decrements it before display, so starting from 6 the button shows
     * 5s down to 0s; closeTimer puts it back to 6 for the next dialog.
     */
    private int mTimerId = 6;
    private TimerTask timerTask;
    private Timer timer;
    /**
     * Confirm button of the current scenic dialog, kept in a field because mHandler updates its
     * text and clickable state.
     */
    private TextView mTvSure;

    /**
     * 弹出提示框
     *
     * @param price
     */
    private void showScenicDialog(String price, final String num) {
        View view = View.inflate(this, R.layout.dialog_scenic_tips, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView tvPrice = (TextView) view.findViewById(R.id.tv_scenic_price);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        mTvSure = (TextView) view.findViewById(R.id.tv_sure);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                AppManager.getInstance().killActivity(CaptureActivity.class);
                finish();
            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getMa(num);
            }
        });

        // Must come after setOnClickListener, because setting a click listener makes a view
        // clickable again.
        mTvSure.setClickable(false);
        startTimer();

        tvPrice.setText(Html.fromHtml("使用小车价格为<font color='#FF0000'>" + price + "</font>"));
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); //宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); //设置生效
        dialog.show();
    }

    /**
     * Ticks on a Timer thread, first after 100 ms and then every second. Each tick is posted to
     * mHandler because views may only be changed on the main thread. The null check keeps a second
     * call from starting another timer while one is running.
     */
    private void startTimer() {
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0x4000;
                    msg.arg1 = --mTimerId;
                    mHandler.sendMessage(msg);
                }
            };
            timer = new Timer();
            timer.schedule(timerTask, 100, 1000);
        }
    }

    /**
     * Stops and drops the timer so startTimer can create a new one, resets the count, and posts a
     * message that restores the plain confirm label.
     */
    private void closeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask = null;
        }
        mTimerId = 6;
        mHandler.sendEmptyMessage(0x11000);
    }

    /**
     * Created as a field of the activity, so it runs on the main thread. A tick message shows the
     * remaining seconds; at 0 it stops the timer and enables the button. The reset message sets
     * black text, the plain label and clickable.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0x4000:
                    mTvSure.setText("确定(" + msg.arg1 + "s)");
                    if (msg.arg1 == 0) {
                        closeTimer();
                        mTvSure.setClickable(true);
                    }
                    break;
                case 0x11000:
                    mTvSure.setTextColor(Color.parseColor("#000000"));
                    mTvSure.setText("确定");
                    mTvSure.setClickable(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores city plus district when the fix succeeded. A null result or a nonzero error code
     * resets the text to empty, so getMa never sends a stale place.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                location = aMapLocation.getCity() + aMapLocation.getDistrict();
            } else {
                location = "";
            }
        } else {
            location = "";
        }
    }


}
