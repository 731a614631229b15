/*
 * Shows a running trip's billable time and fare, refreshes them from the billing endpoint, and
 * ends the trip after taking a location fix. getData posts to the billing url, writes the fare,
 * sets the second counter time from server timestamps and starts the chronometer. Each tick
 * advances time and calls polling, which refetches every interval seconds. Confirming the end-trip
 * dialog sets mFlag to "2" and starts location; onLocationChanged stores coordinates and calls
 * doFinish, which opens the trip detail screen on success. mFlag also selects which request
 * onEventMainThread repeats.
 */
package cn.melledor.dimeng.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.BaseApplication;
import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Constant;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.SystemUtils;
import cn.melledor.dimeng.utils.ToastUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the location listener so the one-shot fix taken when ending a trip is delivered to
 * onLocationChanged.
 */
public class TimeActivity extends BaseActivity implements AMapLocationListener {


    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    @BindView(R.id.llayout_no_net)
    View mLayoutNoNet;
    @BindView(R.id.scroll_has_net)
    View mScrollHasNet;
    @BindView(R.id.chmeter_time)
    Chronometer mChmeterTime;
    @BindView(R.id.tv_pay_momey)
    TextView mTvPayMomey;
    @BindView(R.id.tv_sure)
    TextView mTvSure;

    /**
     * Seconds between billing refreshes, taken from the server; it stays 0 until the first
     * successful response, which is how onError recognizes a failed first load.
     */
    private int interval;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Filled in by onLocationChanged and sent as query parameters on the finish request.
     */
    private double lon, lat;
    /**
     * Billable seconds: set to server time minus start minus free seconds, then incremented on
     * each tick, so it is negative while free time remains.
     */
    private int time = 0;
    /**
     * Set to "1" by getData and "2" when ending is confirmed; tells onEventMainThread which
     * request to send again.
     */
    private String mFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mChmeterTime.setTypeface(BaseApplication.TEXT_TYPE);
        mChmeterTime.getPaint().setFakeBoldText(true);
        mTvPayMomey.setTypeface(BaseApplication.TEXT_TYPE);
        mTvPayMomey.getPaint().setFakeBoldText(true);
        // With a network the trip panel shows and billing loads; without one only the no-network
        // panel shows, and nothing loads until the refresh text is tapped.
        if (checkNet()) {
            mScrollHasNet.setVisibility(View.VISIBLE);
            mLayoutNoNet.setVisibility(View.GONE);
            getData();
        } else {
            mScrollHasNet.setVisibility(View.GONE);
            mLayoutNoNet.setVisibility(View.VISIBLE);
            ToastUtils.show(this, "当前无网络，请打开手机网络");
        }
        // Each tick replaces the chronometer's own text with FormatMiss(time), so the display
        // follows the server-derived count rather than the chronometer base. A negative count
        // (free time not used up yet) shows as no billable time.
        mChmeterTime.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                time++;
                mChmeterTime.setText(FormatMiss(Math.max(time, 0)));
                polling();
            }
        });

        // The location client is only configured here; it is started only after the end-trip
        // dialog is confirmed.
        initLocation();
    }

    public void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000);
        //设置只定位一次
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * Builds zero-padded hh:mm:ss from seconds; for example 3725 gives 3725/3600 = 1 → "01",
     * 3725%3600 = 125, 125/60 = 2 → "02", 125%60 = 5 → "05", so "01:02:05". Hours above 99 keep
     * all their digits, e.g. 360000 → "100:00:00". The tick listener passes only values of 0 or
     * more.
     */
    public String FormatMiss(int time) {
        String hh, mm;

        if (time / 3600 > 9) {
            hh = "" + time / 3600;
        } else {
            hh = "0" + time / 3600;
        }
        if (time % 3600 / 60 > 9) {
            mm = "" + time % 3600 / 60;
        } else {
            mm = "0" + time % 3600 / 60;
        }
        String ss;
        if (time % 3600 % 60 > 9) {
            ss = "" + time % 3600 % 60;
        } else {
            ss = "0" + time % 3600 % 60;
        }

        return hh + ":" + mm + ":" + ss;
    }


    @OnClick({R.id.tv_sure, R.id.tv_refresh})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                if (checkNet()) {
                    View view = View.inflate(context, R.layout.dialog_end_trip, null);
                    final Dialog dialog = new Dialog(context, R.style.MyDialogStyleBottom);
                    dialog.setContentView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
                    TextView tv_total_price = (TextView) view.findViewById(R.id.tv_price);
                    TextView mTvSure = (TextView) view.findViewById(R.id.tv_sure);
                    TextView mTvCancel = (TextView) view.findViewById(R.id.tv_cancel);

                    // The dialog copies the chronometer text and the fare up to the first "元",
                    // e.g. "12.5元" becomes "12.5".
                    tv_time.setText(mChmeterTime.getText().toString());
                    tv_total_price.setText(mTvPayMomey.getText().toString().split("元")[0]);
                    mTvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    mTvSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming does not call the finish endpoint directly: it marks
                            // mFlag "2" and starts location, and doFinish runs once the fix
                            // arrives.
                            dialog.dismiss();
                            showProgress("正在结束行程...");
                            mFlag = "2";
                            mLocationClient.startLocation();
                        }
                    });
                    WindowManager m = getWindowManager();
                    Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                    android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
                    // The dialog width is 80% of the screen width, e.g. 1080 px becomes 864.
                    p.width = (int) (d.getWidth() * 0.8);    //宽度设置为屏幕的0.8
                    dialog.getWindow().setAttributes(p);     //设置生效

                    dialog.show();

                } else {
                    ToastUtils.show(this, "当前无网络，请打开手机网络");
                }
                break;
            case R.id.tv_refresh:
                if (checkNet()) {
                    mScrollHasNet.setVisibility(View.VISIBLE);
                    mLayoutNoNet.setVisibility(View.GONE);
                    getData();
                } else {
                    mScrollHasNet.setVisibility(View.GONE);
                    mLayoutNoNet.setVisibility(View.VISIBLE);
                    ToastUtils.show(this, "当前无网络");
                }
                break;
        }
    }


    @Override
    public Boolean checkNet() {
        return SystemUtils.checkNet(context) ? true : false;
    }


    private void getData() {
        // Set before the request, so an event arriving while billing is in progress repeats the
        // billing fetch rather than the finish call.
        mFlag = "1";
        OkHttpUtils.post()
                .url(Url.BILLING + Url.VP + getToken())
                .build()
                .execute(new StringCallback() {
                    // A failed first load (no interval yet) shows the refresh view, as no network
                    // does; after that the chronometer keeps counting from its last value.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dismissProgress();
                        ToastUtils.show(TimeActivity.this, "当前无网络");
                        if (interval == 0) {
                            mScrollHasNet.setVisibility(View.GONE);
                            mLayoutNoNet.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Error codes: "0" updates the timer, "1" means the trip is already over,
                        // "101" refreshes the token, "102" requires name verification, "100"
                        // returns to login; anything else only shows the server message.
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        dismissProgress();
                        if (errorCode.equals("0")) {
                            JsonData data = jsonData.optJson("data");
                            //总费用
                            String price = data.optString("price");
                            //当前时间（UNIX时间戳）
                            int current_time = data.optInt("time");
                            //开始时间（UNIX时间戳）
                            int start_time = data.optInt("start_time");
                            //免费计费秒数
                            int free_time = data.optInt("free_time");
                            //轮询时间间隔（秒）
                            interval = data.optInt("interval");

                            mTvPayMomey.setText(price + "元");
                            // Example: time 1000, start 900, free 300 gives -200, so the display
                            // stays at 00:00:00 for about 200 ticks before billable seconds
                            // appear.
                            time = current_time - start_time - free_time;
                            // The chronometer ticks about once a second, and its tick listener is
                            // what drives both the display and polling.
                            mChmeterTime.start();
                        } else if ("1".equals(errorCode)) {
                            ToastUtils.show(TimeActivity.this, jsonData.optString("message"));
                            String trail_id = jsonData.optJson("data").optString("trail_id");
                            Bundle bundle = new Bundle();
                            bundle.putString("id", trail_id);
                            bundle.putString("flag", "2");
                            openActivity(MyTripDetailActivity.class, bundle);
                            finish();
                        } else if (errorCode.equals("101")) {
                            //token过期，刷新token
                            getRefreshToken();
                        } else if (errorCode.equals("102")) {
                            ToastUtils.show(TimeActivity.this.context, jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            openActivity(VerifiedNameActivity.class, bundle);
                            finish();
                        } else if (errorCode.equals("100")) {
                            openActivity(LoginActivity.class);
                            // All open activities are cleared after the login screen is opened, so
                            // going back cannot return to this screen.
                            AppManager.getInstance().killAllActivity();
                        } else {
                            ToastUtils.show(TimeActivity.this, jsonData.optString("message"));
                        }
                    }
                });
    }

    /**
     * With interval 30, getData runs when time is 1, 31, 61 and so on. Java's remainder keeps the
     * sign of time, so -29 % 30 is -29 and no refetch happens while time is negative. Each refetch
     * also resets time from the server.
     */
    private void polling() {
        if (time % interval == 1) {
            //按服务端返回的间隔重新拉取计费信息
            getData();
        }
    }

    /**
     * Posts the finish request with the stored coordinates; success opens the trip detail screen
     * with flag "1" and closes this one.
     */
    private void doFinish() {
        OkHttpUtils.post()
                .url(Url.FINISH + Url.VP + getToken() + "&lon=" + lon + "&lat=" + lat)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only the progress dialog is cleared, so the user can confirm ending the
                        // trip again.
                        dismissProgress();

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        dismissProgress();
                        if (errorCode.equals("0")) {
                            String trail_id = jsonData.optJson("data").optString("trail_id");
                            Bundle bundle = new Bundle();
                            bundle.putString("id", trail_id);
                            bundle.putString("flag", "1");
                            openActivity(MyTripDetailActivity.class, bundle);
                            finish();
                        } else if (errorCode.equals("101")) {
                            //token过期，刷新token
                            getRefreshToken();
                        } else if (errorCode.equals("102")) {
                            ToastUtils.show(TimeActivity.this.context, jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            openActivity(VerifiedNameActivity.class, bundle);
                            finish();
                        } else if (errorCode.equals("100")) {
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        } else {
                            ToastUtils.show(TimeActivity.this, jsonData.optString("message"));
                            // On other failures location is stopped, so the next confirmation
                            // starts a fresh fix.
                            mLocationClient.stopLocation();
                        }
                    }
                });
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        EventType eventType = event.getEventType();
        if (eventType == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case 1:
                    if (mFlag.equals("2")) {
                        doFinish();
                    } else if (mFlag.equals("1")) {
                        getData();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Location stops before the listener is removed and the client is destroyed and dropped.
        // initLocation in onCreate guarantees the client exists here.
        mLocationClient.stopLocation();
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.onDestroy();
        mLocationClient = null;
    }


    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Both a missing result and a non-zero error code fall back to the Constant coordinates,
        // so every location callback still ends in doFinish.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                lat = aMapLocation.getLatitude();
                lon = aMapLocation.getLongitude();
            } else {
                lat = Constant.Latitude;
                lon = Constant.Longitude;
            }
        } else {
            lat = Constant.Latitude;
            lon = Constant.Longitude;
        }
        //定位完成后结束行程
        doFinish();

    }
}
