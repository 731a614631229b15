/*
 * Drives the home map screen: it shows the user's position, loads nearby bike markers and account
 * flags from the main endpoint, and plans a walking route to a tapped bike. Location fixes enter
 * through activate and onLocationChanged. The first fix, the refresh button, a HOME_INDEX event,
 * onRestart, or a settled camera more than 500 m from the last query point calls getMain, whose
 * response sets the deposit, scan and credit flags that gate onViewClicked. A marker tap sets
 * mEndPoint and starts an async walk search. mIsRoute marks a pending or drawn route, and a map
 * tap clears it.
 */
package cn.melledor.dimeng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Constant;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.RouteTool;
import cn.melledor.dimeng.utils.StringUtils;
import cn.melledor.dimeng.utils.SystemStatusManager;
import cn.melledor.dimeng.utils.ToastUtils;
import cn.melledor.dimeng.utils.myDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 *  主页面
 */

public class MainActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, RouteSearch.OnRouteSearchListener, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter {

    /**
     * These view fields are filled by ButterKnife.bind in onCreate and stay null until that call.
     */
    @BindView(R.id.tv_main_car_tips)
    TextView mTvCarTips;

    @BindView(R.id.img_tips)
    ImageView mImgTips;

    @BindView(R.id.map)
    MapView mMmapView;

    @BindView(R.id.relayout_scan)
    RelativeLayout mRelayoutScan;

    @BindView(R.id.llayout_deposit_tips)
    LinearLayout mLlayoutDepositTips;

    /**
     * Declared as a plain View, so the layout may use any view type for this id; only its
     * visibility is changed.
     */
    @BindView(R.id.llayout_deposit_pay_tips)
    View mLlayoutDepositPayTips;

    @BindView(R.id.tv_memo)
    TextView mTvMemo;

    @BindView(R.id.img_refresh_location)
    ImageView mImgRefreshLocation;

    /**
     * These are the coordinates last passed to getMain. onRestart, the HOME_INDEX event and the
     * 500 m check in onCameraChangeFinish reuse them, and they stay 0 until the first getMain
     * call.
     */
    private double mLatitude = 0;
    private double mLongitude = 0;
    private AMap aMap;
    /**
     * mEndPoint is the tapped marker's position, set in onMarkerClick; mStartPoint is the camera
     * centre set in onCameraChangeFinish.
     */
    private LatLonPoint mEndPoint;
    private LatLonPoint mStartPoint;
    /**
     * The single marker at the camera centre; it is removed and re-added on each settled camera
     * move.
     */
    private Marker marker;
    /**
     * The map's location-source listener, set by activate and cleared by deactivate; fixes reach
     * the blue dot only while it is non-null.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * True until the first location callback, which centres the camera and loads markers once.
     */
    private boolean mIsFristLocation = true;
    private WalkRouteResult mWalkRouteResult;
    /**
     * The route type code compared in searchRouteResult; only this walking type issues a search.
     */
    private final int ROUTE_TYPE_WALK = 3;
    private RouteSearch routeSearch;
    /**
     * The overlay of the drawn walk, built in onWalkRouteSearched and removed from the map
     * whenever mIsRoute is true and a refresh, map tap or new marker tap replaces it.
     */
    RouteTool walkRouteOverlay;
    /**
     * The bike marker that the current route leads to; its title and snippet carry the walk text
     * shown in the info window.
     */
    private Marker markerClick;
    /**
     * True while a walk search is pending or its route is on the map; it suppresses the
     * camera-centre marker and changes how marker taps behave.
     */
    private boolean mIsRoute = false;
    /**
     * Bike markers from the last getMain call with refreshType "0"; clearMarkers takes them off
     * the map.
     */
    List<Marker> mList = new ArrayList<>();

    /**
     * 自定义圆圈颜色
     */
    private static final int STROKE_COLOR = Color.argb(10, 0, 0, 0);

    /**
     * 主页面提示是否展开
     */
    private static boolean isTipsOn = true;

    /**
     * 是否已交押金
     * 0未交 1已交
     */
    private String is_deposit;
    /**
     * These server flags and texts are copied from getMain's data object. Each is a string code
     * such as "0" or "1" and is null until the first successful response, so every "0".equals
     * check in onViewClicked treats that case as no match.
     */
    private String is_first_recharge;
    private String deposit;
    /**
     * The scan status from getMain. "0" sends the gated buttons to the shared dialog, "1" and "2"
     * allow scanning, and any other value, including null, makes the scan button toast mMessage.
     */
    String scaned;
    private String deposited_text;
    private String undeposited_text;
    /**
     * The server message, stored on every getMain response and shown by the scan button when
     * scaned is not "0", "1" or "2".
     */
    private String mMessage;

    /**
     * 信用分是否为0
     */
    private boolean isCreditScoreZero = false;
    /**
     * 主页的Tips
     */
    private String main_tips;
    private boolean isFirshMark = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy; onEventMainThread receives the home
        // reload events.
        EventBus.getDefault().register(this);
        // Translucent bars need API 19. The tint is white from API 23 and black below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                tintManager.setStatusBarTintResource(R.color.white);
            } else {
                tintManager.setStatusBarTintResource(R.color.black);
            }
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
        StatusBarLightMode(MainActivity.this);
        //检测app是否有新版本
        checkUpdate(this, false);
        // The MapView must receive onCreate before setUpMap calls getMap on it.
        mMmapView.onCreate(savedInstanceState);
        // The progress shown here is dismissed only when a getMain request finishes, which the
        // first location fix triggers through setUpMap's location source.
        if (checkNet()) {
            showProgress("加载中");
            setUpMap();
        }
        // The searcher is created even without a network, so marker taps always have one; results
        // arrive in onWalkRouteSearched.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
    }

    /**
     * 规划从起点到终点的路线
     *
     * @param routeType
     * @param mode
     */
    public void searchRouteResult(int routeType, int mode) {
        // mStartPoint is set only by onCameraChangeFinish, so no route can be planned before the
        // first camera move settles.
        if (mStartPoint == null) {
            ToastUtils.show(context, "定位中，稍后再试...");
        } else {
            if (mEndPoint == null) {
                ToastUtils.show(context, "终点未设置");
            }
            showProgress("路线规划中...");
            // Set before the async search so that camera moves during the search add no centre
            // marker; onWalkRouteSearched resets it from the result.
            mIsRoute = true;

            final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);

            // mode is passed to the walk query unchanged; the only caller passes 0.
            if (routeType == ROUTE_TYPE_WALK) {// 步行路线规划
                RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, mode);
                routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
            }
        }

    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // An existing AMap is reused, so a second call only re-registers the listeners and the
        // location style.
        if (aMap == null) {
            aMap = mMmapView.getMap();
        }
        // 设置定位监听
        aMap.setLocationSource(this);
        // 设置地图监听
        aMap.setOnCameraChangeListener(this);
        // 绑定地图单击事件
        aMap.setOnMapClickListener(this);
        //绑定 Marker 被点击事件
        aMap.setOnMarkerClickListener(this);
        // 设置自定义窗口
        aMap.setInfoWindowAdapter(this);
        // 设置自定义选项
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        // 显示隐藏缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // 显示定位层，并且可以触发定位
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle(); //初始化定位蓝点样式类
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.index_icon_user_plac));

        // Stroke and fill use the same colour, black at alpha 10 of 255, so the accuracy circle
        // shows as a faint ring and disc.
        myLocationStyle.strokeColor(STROKE_COLOR);
        myLocationStyle.strokeWidth(5);

        myLocationStyle.radiusFillColor(STROKE_COLOR);
        aMap.setMyLocationStyle(myLocationStyle);

    }

    @OnClick({R.id.img_tips, R.id.img_refresh_location, R.id.img_repair,
            R.id.llayout_deposit_pay_tips, R.id.img_activity,
            R.id.img_info, R.id.relayout_scan, R.id.llayout_deposit_tips})
    public void onViewClicked(View view) {
        // Each branch keys on the view id. The gated branches return early with a toast when
        // isCreditScoreZero is set, which getMain does on errorCode "103".
        switch (view.getId()) {
            // 收起或弹起小飞机的收缩按钮
            case R.id.img_tips:
                // isTipsOn is static, so the folded state outlives this activity instance and
                // onResume applies it again.
                if (isTipsOn) {
                    mImgTips.setImageResource(R.mipmap.index_btn_remind_yellow);
                    mTvCarTips.setVisibility(View.GONE);
                    isTipsOn = false;
                } else {
                    mImgTips.setImageResource(R.mipmap.index_btn_unfold);
                    mTvCarTips.setVisibility(View.VISIBLE);
                    isTipsOn = true;
                }
                break;
            // 刷新定位
            case R.id.img_refresh_location:
                // Refresh recentres the map on the Constant coordinates, which hold the last good
                // fix stored by onLocationChanged, and then reloads the markers there.
                if (checkNet()) {
                    if (isCreditScoreZero) {
                        ToastUtils.show(MainActivity.this, "您的信用分为0，不能进行此操作");
                        return;
                    }
                    operatingAnim = AnimationUtils.loadAnimation(MainActivity.this, R.anim.rotata_main_icon);
                    LinearInterpolator lin = new LinearInterpolator();
                    operatingAnim.setInterpolator(lin);
                    mImgRefreshLocation.startAnimation(operatingAnim);
                    // The map is set up here when onCreate had no network to do it.
                    if (aMap == null) {
                        setUpMap();
                    }
                    // Any drawn route and its info window are removed first, so the reload starts
                    // from a plain map.
                    if (mIsRoute) {
                        walkRouteOverlay.removeFromMap();
                        if (markerClick.isInfoWindowShown()) {
                            markerClick.hideInfoWindow();
                        }
                        mIsRoute = false;
                    }
                    // Old bike markers are removed before getMain with "0" adds fresh ones from
                    // the response.
                    clearMarkers();
                    LatLng mLocalLatlng = new LatLng(Constant.Latitude, Constant.Longitude);
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocalLatlng, 16)); // 设置默认缩放级别
                    getMain(Constant.Longitude, Constant.Latitude, "0");
                }
                break;
            /**
             * 报修
             */
            case R.id.img_repair:
                if (isCreditScoreZero) {
                    ToastUtils.show(MainActivity.this, "您的信用分为0，不能进行此操作");
                    return;
                }
                // When scaned is "0", the shared dialog is shown instead of opening the repair
                // page.
                if ("0".equals(scaned)) {
                    new myDialog(MainActivity.this, "", "2");
                    return;
                }
                openActivity(RepairActivity.class);
                break;
            /**
             * 交押金的点击
             */
            case R.id.llayout_deposit_pay_tips:
                if (isCreditScoreZero) {
                    ToastUtils.show(MainActivity.this, "您的信用分为0，不能进行此操作");
                    return;
                }
                // The deposit page receives the server's texts and amount; these are null if
                // getMain has not yet succeeded.
                Bundle bundle = new Bundle();
                bundle.putString("is_pay_or_deposit", "is_deposit");
                bundle.putString("deposited_text", deposited_text);
                bundle.putString("undeposited_text", undeposited_text);
                bundle.putString("money", deposit);
                openActivity(DepositPaymentActivity.class, bundle);
                break;
            /**
             * 活动中心
             */
            case R.id.img_activity:
                if (isCreditScoreZero) {
                    ToastUtils.show(MainActivity.this, "您的信用分为0，不能进行此操作");
                    return;
                }
                if ("0".equals(scaned)) {
                    new myDialog(MainActivity.this, "", "2");
                    return;
                }
                openActivity(ActivityCenterActivity.class);
                break;
            /**
             * 个人中心
             */
            case R.id.img_info:
                if ("0".equals(scaned)) {
                    new myDialog(MainActivity.this, "", "2");
                    return;
                }
                openActivity(MyActivity.class);
                break;
            /**
             * 扫码用车
             */
            case R.id.relayout_scan:
                if (isCreditScoreZero) {
                    ToastUtils.show(MainActivity.this, "您的信用分为0，不能进行此操作");
                    return;
                }
                // Scanning needs scaned "1" or "2". With no deposit and no first recharge, the
                // deposit-choice dialog is shown; otherwise the balance check decides whether to
                // scan.
                if ("2".equals(scaned) || "1".equals(scaned)) {
                    if ("0".equals(is_deposit) && ("0".equals(is_first_recharge))) {
                        showDialog();
                    } else {
                        getUserBalanceStatus();
                    }
                } else if ("0".equals(scaned)) {
                    new myDialog(MainActivity.this, "", "2");
                } else {
                    if (checkNet()) {
                        ToastUtils.show(context, mMessage);
                    }
                }
                break;
            /**
             * 查看押金详情
             */
            case R.id.llayout_deposit_tips:
                if (isCreditScoreZero) {
                    ToastUtils.show(MainActivity.this, "您的信用分为0，不能进行此操作");
                    return;
                }
                // Only scaned "1" opens the deposit details and "0" opens name verification; other
                // values do nothing.
                if ("1".equals(scaned)) {
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("deposited_text", deposited_text);
                    bundle2.putString("undeposited_text", undeposited_text);
                    bundle2.putString("is_pay_or_deposit", "is_deposit");
                    bundle2.putString("money", deposit);
                    bundle2.putString("flag", "2");
                    openActivity(DepositPaymentActivity.class, bundle2);
                } else if ("0".equals(scaned)) {
                    openActivity(VerifiedNameActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * balance_status "0" scans, "1" shows the balance dialog, "2" opens the recharge page, and "3"
     * warns and then scans. Other values do nothing. A network error shows a toast.
     */
    private void getUserBalanceStatus() {
        OkHttpUtils.get().url(Url.USER_BALANCE + getToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(MainActivity.this, "当前无网络");
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData jsonData = JsonData.create(response);
                String errorCode = jsonData.optString("errorCode");
                String message = jsonData.optString("message");
                // Only errorCode "0" reads the data object. "100" opens login and closes the
                // activities tracked by AppManager, and "101" calls getRefreshToken.
                if ("0".equals(errorCode)) {
                    JsonData data = jsonData.optJson("data");
                    String balance = data.optString("balance");
                    String balance_status = data.optString("balance_status");
                    if ("0".equals(balance_status)) {
                        //无弹框，直接扫码
                        toScan();
                    } else if ("1".equals(balance_status)) {
                        //余额不多了，请充值
                        showToPayDialog(balance);
                    } else if ("2".equals(balance_status)) {
                        //余额不够，请充值
                        openActivity(PayMoneyActivity.class);
                    } else if ("3".equals(balance_status)) {
                        //提示余额不多了，稍后进入扫码
                        showFreeTimeOrBalanceIsNotMuchToast("1");
                        // The 2000 ms delay lets the low-balance toast appear before the camera
                        // check and the scanner launch.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toScan();
                            }
                        }, 2000);
                    }
                } else if ("100".equals(errorCode)) {
                    openActivity(LoginActivity.class);
                    AppManager.getInstance().killAllActivity();
                } else if ("101".equals(errorCode)) {
                    getRefreshToken();
                } else {
                    ToastUtils.show(MainActivity.this, message);
                }
            }
        });
    }

    /**
     * Removes each tracked bike marker from the map but leaves mList as it is; getMain's "0" path
     * clears the list before refilling it. aMap must already exist, which every caller ensures.
     */
    private void clearMarkers() {
        for (int i = 0; i < mList.size(); i++) {
            Marker marker = mList.get(i);
            if (mList.contains(marker)) {
                marker.remove();
            }
        }
        // invalidate redraws the map after the removals.
        aMap.invalidate();
    }

    /**
     * 免费时段即将结束的提示
     */
    public void showFreeTimeOverDialog() {
        // Reuses the balance dialog layout, hiding its two-button row and showing the single
        // confirm button.
        View view = View.inflate(this, R.layout.dialog_pay_notice_balance, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View layout = view.findViewById(R.id.llayout_opt);
        TextView title = (TextView) view.findViewById(R.id.tv_title_name);
        TextView des = (TextView) view.findViewById(R.id.tv_des);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        layout.setVisibility(View.GONE);
        sure.setVisibility(View.VISIBLE);
        title.setText("免费时段即将结束");
        des.setText("请及时还车，否则会产生费用");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The width is 80% of the display, so a 1080 px wide screen gives an 864 px dialog.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.show();
    }

    /**
     * 您尚未支付，请及时支付
     */
    public void showToPayDialogTips() {
        // A dismiss-only notice: its one button only closes it.
        View view = View.inflate(this, R.layout.dialog_pay_notice, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView submit = (TextView) view.findViewById(R.id.tv_sure);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.show();
    }

    /**
     * type "0" and "1" pick the message text; any other type leaves the text from the layout.
     */
    public void showFreeTimeOrBalanceIsNotMuchToast(String type) {
        Toast toast = new Toast(this);
        toast.setDuration(Toast.LENGTH_LONG);
        View view = View.inflate(this, R.layout.toast_freetime_and_balance, null);
        TextView textview = (TextView) view.findViewById(R.id.tv_toast);
        if ("0".equals(type)) {
            textview.setText("当前时段免费，可免费骑车");
        } else if ("1".equals(type)) {
            textview.setText("余额不多了，请充值");
        }
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 调到扫描界面并将参数传递过去
     */
    private void toScan() {
        // cameraIsCanUse opens and releases the camera to probe for access before the scanner is
        // launched.
        if (cameraIsCanUse()) {
            Bundle bundle = new Bundle();
            Intent intent_1 = new Intent();
            intent_1.setClass(this, CaptureActivity.class);
            bundle.putString("deposited_text", deposited_text);
            bundle.putString("undeposited_text", undeposited_text);
            // If CaptureActivity is already in the task, CLEAR_TOP finishes the activities above
            // it instead of stacking a second copy.
            intent_1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent_1.putExtras(bundle);
            startActivity(intent_1);
        } else {
            Toast.makeText(this, "请打开此应用的摄像头权限！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 显示当前余额并提示充值
     *
     * @param balance
     */
    public void showToPayDialog(String balance) {
        View view = View.inflate(this, R.layout.dialog_pay_notice_balance, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View layout = view.findViewById(R.id.llayout_opt);
        TextView des = (TextView) view.findViewById(R.id.tv_des);
        TextView submit = (TextView) view.findViewById(R.id.tv_submit);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView sure = (TextView) view.findViewById(R.id.tv_sure);
        layout.setVisibility(View.VISIBLE);
        sure.setVisibility(View.GONE);
        // The server's balance string is wrapped in a red font tag and parsed by Html.fromHtml, so
        // only the amount is coloured.
        String des_str = "您当前余额为<font color='#FF0000'>" + balance + "</font>元，请进行充值。";
        des.setText(Html.fromHtml(des_str));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openActivity(PayMoneyActivity.class);
            }
        });
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialog.getWindow().setAttributes(p); // 设置生效
        dialog.show();
    }

    /**
     * Lets a user without a deposit choose between paying the deposit and paying per ride. Both
     * buttons open DepositPaymentActivity, which tells them apart by is_pay_or_deposit being
     * "is_deposit" or "is_pay".
     */
    public void showDialog() {
        View view = View.inflate(this, R.layout.dialog_deposit, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view);
        // Leading tabs indent each paragraph. The deposit amount and both usage texts come from
        // getMain and read "null" if it has not succeeded.
        String mDoDepositDes = "\t\t\t\ta.交纳押金：押金费用为<font color='#FF0000'>" + deposit + "元</font>，用车费用为<font color='#FF0000'>" + deposited_text + "</font>";
        String mNotDepositDes = "\t\t\t\tb.暂不缴纳押金：用车费用为<font color='#FF0000'>" + undeposited_text + "</font>，且只能<font color='#FF0000'>先充值后用车</font>";
        String mScenicTipA = "\t\t\t\ta.定义：指投放在指定景区内的特殊车辆，景区的收费根据不同景区的情况而定，扫码用车时会有提示";
        String mScenicTipB = "\t\t\t\tb.交押金与不交押金用户收费一致，<font color='#FF0000'>未缴纳押金用户只能先充值后用车</font>";
        TextView mTvDoDepositDes = (TextView) view.findViewById(R.id.tv_do_deposit_des);
        TextView mTvNotDepositDes = (TextView) view.findViewById(R.id.tv_not_deposit_des);
        TextView mTvScenicTipB = (TextView) view.findViewById(R.id.tv_scenic_tip_b);
        TextView mTvScenicTipA = (TextView) view.findViewById(R.id.tv_scenic_tip_a);
        TextView mTvDoDeposit = (TextView) view.findViewById(R.id.tv_do_deposit);
        TextView mTvNotDeposit = (TextView) view.findViewById(R.id.tv_not_deposit);
        mTvDoDepositDes.setText(Html.fromHtml(mDoDepositDes));
        mTvNotDepositDes.setText(Html.fromHtml(mNotDepositDes));
        // Tip A has no markup, so it is set as plain text.
        mTvScenicTipA.setText(mScenicTipA);
        mTvScenicTipB.setText(Html.fromHtml(mScenicTipB));
        mTvDoDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("is_pay_or_deposit", "is_deposit");
                bundle.putString("money", deposit);
                bundle.putString("deposited_text", deposited_text);
                bundle.putString("undeposited_text", undeposited_text);
                openActivity(DepositPaymentActivity.class, bundle);
            }
        });
        mTvNotDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                bundle.putString("is_pay_or_deposit", "is_pay");
                bundle.putString("money", deposit);
                bundle.putString("deposited_text", deposited_text);
                bundle.putString("undeposited_text", undeposited_text);
                bundle.putString("money", deposit);
                openActivity(DepositPaymentActivity.class, bundle);
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is 85% of the display; onWindowAttributesChanged applies it, and a touch
        // outside dismisses the dialog.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85); // 宽度
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView and the location client each need an explicit destroy; the EventBus
        // unregister pairs with the register in onCreate.
        mMmapView.onDestroy();
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMmapView.onResume();
        // Applies the shared static isTipsOn state to this instance's views.
        if (isTipsOn) {
            mImgTips.setImageResource(R.mipmap.index_btn_unfold);
            mTvCarTips.setVisibility(View.VISIBLE);
        } else {
            mImgTips.setImageResource(R.mipmap.index_btn_remind_yellow);
            mTvCarTips.setVisibility(View.GONE);
        }
    }

    @Override protected void onRestart() {
        super.onRestart();
        // Location resumes after onPause stopped it. The reload uses refreshType "1", so the
        // existing markers stay as they are.
        if(mlocationClient!=null){
            mlocationClient.startLocation();
        }
        if (checkNet()) {
            getMain(mLongitude,mLatitude,"1");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMmapView.onPause();
        // Updates stop while the screen is hidden; onRestart starts them again.
        if(mlocationClient!=null){
            mlocationClient.stopLocation();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state into the same bundle.
        mMmapView.onSaveInstanceState(outState);
    }

    /**
     * @param lon         经度
     * @param lat         纬度
     * @param refreshType "0"刷新车辆数据，"1"不刷新车辆数据
     */
    private void getMain(double lon, double lat, final String refreshType) {
        // Stored before the request so that later reloads and 500 m checks measure from this
        // point, even if the request fails.
        mLatitude = lat;
        mLongitude = lon;
        OkHttpUtils.post().url(Url.MAIN + getToken() + "&lon=" + lon + "&lat=" + lat)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgress();
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData jsonData = JsonData.create(response);
                String errorCode = jsonData.optString("errorCode");
                JsonData data = jsonData.optJson("data");
                // message is read before errorCode is checked, so mMessage changes on every
                // response.
                mMessage = data.optString("message");
                /*********************成功********************/
                if ("0".equals(errorCode)) {
                    // A success clears the zero-credit flag left by an earlier "103".
                    isCreditScoreZero = false;
                    is_deposit = data.optString("is_deposited");
                    is_first_recharge = data.optString("is_first_recharge");
                    scaned = data.optString("scaned");
                    deposited_text = data.optString("deposited_text");
                    undeposited_text = data.optString("undeposited_text");
                    deposit = data.optString("deposit");
                    main_tips = data.optString("string");
                    mTvCarTips.setText(main_tips);
                    String redirected = data.optString("redirected");
                    // redirected "0" keeps this screen. "1" opens UnclockActivity with the
                    // countdown data and "2" opens TimeActivity; both finish this activity.
                    if ("0".equals(redirected)) {
                        String message = data.optString("message");
                        // scaned "0" shows the deposit tip with the server message. Otherwise the
                        // pay tip is shown only while is_deposit is "0".
                        if ("0".equals(scaned)) {
                            mTvMemo.setText(message);
                            mLlayoutDepositTips.setVisibility(View.VISIBLE);
                            mLlayoutDepositPayTips.setVisibility(View.GONE);
                        } else {
                            mLlayoutDepositTips.setVisibility(View.GONE);
                            if ("0".equals(is_deposit)) {
                                mLlayoutDepositPayTips.setVisibility(View.VISIBLE);
                            } else
                            {
                                mLlayoutDepositPayTips.setVisibility(View.GONE);
                            }
                        }
                        // Only refreshType "0" rebuilds the markers; "1" updates the texts and
                        // flags alone.
                        if ("0".equals(refreshType)) {
                            mList.clear();
                            JsonData bicycles = data.optJson("bicycles");
                            // Each bicycle entry becomes a marker anchored at its bottom centre
                            // and titled with its number, which onWalkRouteSearched later reads
                            // back.
                            for (int i = 0; i < bicycles.length(); i++) {
                                JsonData j_item = bicycles.optJson(i);
                                double lat = j_item.optDouble("lat");
                                double lon = j_item.optDouble("lon");
                                MarkerOptions option = new MarkerOptions();
                                option.anchor(0.5f, 1.0f);//设置锚点 x,y
                                option.position(new LatLng(lat, lon));
                                option.title(j_item.optString("number"));
                                option.icon(BitmapDescriptorFactory.fromResource(R.mipmap.index_btn_map_place));
                                // The map may not exist yet if onCreate had no network, so it is
                                // set up before the first marker is added.
                                if (aMap == null) {
                                    setUpMap();
                                }
                                Marker marker = aMap.addMarker(option);
                                mList.add(marker);
                            }
                        }
                    } else if ("1".equals(redirected)) {
                        JsonData countdown_data = data.optJson("countdown_data");
                        String password = countdown_data.optString("password");
                        String number = countdown_data.optString("number");
                        // The countdown value is passed to the unlock page as free_time.
                        int countdown = countdown_data.optInt("countdown");
                        Bundle b = new Bundle();
                        b.putString("password", password);
                        b.putString("num", number);
                        b.putInt("free_time", countdown);
                        openActivity(UnclockActivity.class, b);
                        finish();
                    } else if ("2".equals(redirected)) {
                        openActivity(TimeActivity.class);
                        finish();
                    }
                }
                /*********************成功else********************/
                else {
                    // "101" refreshes the token, "100" returns to login, and "103" marks the
                    // credit score as zero. Any other code toasts the top-level message.
                    if ("101".equals(errorCode)) {
                        getRefreshToken();
                    } else if ("100".equals(errorCode)) {
                        openActivity(LoginActivity.class);
                        AppManager.getInstance().killAllActivity();
                    } else if ("103".equals(errorCode)) {
                        isCreditScoreZero = true;
                    } else
                    {
                        String message = jsonData.optString("message");
                        ToastUtils.show(MainActivity.this, message);
                    }
                }
                // Progress is dismissed after every response, including redirects and error codes.
                dismissProgress();
            }
        });
    }

    /**
     * The rotation played on the refresh icon; it is reloaded on each refresh tap.
     */
    Animation operatingAnim;

    /**
     * 摄像头是否可用，判断相机权限
     * @return
     */
    private boolean cameraIsCanUse() {
        // Opening and configuring the camera is the probe: any exception, such as missing
        // permission or a busy camera, counts as unusable.
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);

        } catch (Exception e) {
            isCanUse = false;
        }
        // The camera is released even after a failed configuration, so the scanner can open it
        // next.
        if (mCamera != null) {
            try {
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return isCanUse;
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // A HOME_INDEX extra of 1 reloads markers and status, and 2 reloads status only. Both use
        // the last getMain coordinates.
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData().intValue()) {
                case 1:
                    getMain(mLongitude,mLatitude,"0");
                    break;
                case 2:
                    getMain(mLongitude,mLatitude,"1");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 定位成功回调
     * @param aMapLocation
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix with error code 0 moves the blue dot and updates the shared Constant coordinates
        // that the refresh button reads.
        if (mListener != null && aMapLocation != null) {
            if (aMapLocation != null
                    && aMapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(aMapLocation);// 显示系统小蓝点
                Constant.Longitude = aMapLocation.getLongitude();
                Constant.Latitude = aMapLocation.getLatitude();
                // Only the first fix moves the camera, so later fixes every 2 s do not pull the
                // view away from where the user panned.
                if (mIsFristLocation) {
                    LatLng latLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    aMap.animateCamera( CameraUpdateFactory.newLatLngZoom(latLng,16));
                }
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode()+ ": " + aMapLocation.getErrorInfo();
            }
        }
        // The first callback loads markers whether or not its fix was good, using whatever the
        // Constant coordinates hold at that point.
        if (mIsFristLocation) {
            clearMarkers();
            getMain(Constant.Longitude, Constant.Latitude, "0");
        }
        // Cleared after the first callback, so the camera move and the marker load happen once per
        // activity.
        mIsFristLocation = false;
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        // The map calls this after setMyLocationEnabled(true). The client is built once and reused
        // until deactivate drops it.
        mListener = onLocationChangedListener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mLocationOption.setOnceLocation(false); //持续定位
            // Continuous mode with a 2000 ms interval and the cache off, so each callback carries
            // a fresh fix.
            mLocationOption.setInterval(2000); // 定位间隔2秒
            mLocationOption.setLocationCacheEnable(false);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);

            mlocationClient.startLocation();

        }
    }

    @Override
    public void deactivate() {
        // Clearing both the listener and the client lets a later activate build a new client.
        mListener = null;
        if(mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * 地图视野发生变化之后调用
     * @param cameraPosition
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // While a route is pending or drawn, camera moves neither move the start point nor reload
        // markers.
        if (!mIsRoute) {
            LatLng mLocalLatlng = new LatLng(mLatitude, mLongitude);
            LatLng latLng = cameraPosition.target;
            // The previous centre marker is removed so that only one exists.
            if (marker != null) {
                marker.remove();
            }
            marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1f)
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_current_location)));
            // The "起点" tag lets onMarkerClick ignore this marker while a route is shown.
            marker.setObject("起点");
            mStartPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
            // Moving the view more than 500 m from the last query point reloads the bikes there.
            // For example, panning 600 m away calls getMain with "0" at the new centre, which
            // becomes the new query point.
            if (AMapUtils.calculateLineDistance(latLng, mLocalLatlng) > 500) {
                clearMarkers();
                getMain(latLng.longitude, latLng.latitude, "0");
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    // 路线规划完成
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode){
        dismissProgress();
        // Route mode holds only while a route is drawn; a failed search leaves it.
        mIsRoute = false;
        // Only the first path is drawn.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if ((result != null) && (result.getPaths() != null)) {
                if (result.getPaths().size() > 0) {
                    mIsRoute = true;
                    mWalkRouteResult = result;

                    final WalkPath walkPath = mWalkRouteResult.getPaths().get(0);
                    // The overlay spans the result's start and target positions. It is cleared,
                    // drawn and then zoomed to fit the path.
                    walkRouteOverlay = new RouteTool(this, aMap, walkPath, mWalkRouteResult.getStartPos(), mWalkRouteResult.getTargetPos());
                    walkRouteOverlay.setNodeIconVisibility(false);
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.setView(8);
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    // Distance in metres and duration in seconds are truncated to int before being
                    // formatted for display.
                    int dis = (int) walkPath.getDistance(); //起点到所选车辆的步行距离
                    int dur = (int) walkPath.getDuration();
                    String disstr = StringUtils.getFriendlyLength(dis); //米转km
                    String durstr = StringUtils.getFriendlyTime(dur);   //秒到时分钟

                    String number = "";
                    // The title is rewritten below as "车牌号 " plus the number and a line break, so a
                    // second route to the same marker recovers the number between the two:
                    // "车牌号 12345678\n..." gives "12345678", whatever the number's length.
                    if(markerClick.getTitle().startsWith("车牌号 "))
                    {
                        number = markerClick.getTitle().substring(4, markerClick.getTitle().indexOf("\n"));
                    }else
                    {
                        number = markerClick.getTitle();
                    }

                    // The title becomes two lines, with the number and the walk time, and the
                    // snippet holds the distance; render puts both into the custom info window.
                    markerClick.setTitle("车牌号 " + number + "\n     步行 " + durstr);
                    markerClick.setSnippet("     距离 " + disstr);
                    markerClick.showInfoWindow();// 设置默认显示一个infowinwow
                } else if (result != null && result.getPaths() == null) {
                    ToastUtils.show(context, "对不起，没有搜索到相关数据！");
                }

            } else {
                ToastUtils.show(context, "对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtils.show(context, "对不起，没有搜索到相关数据！");
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A map tap clears the drawn route and its info window and leaves route mode, so the next
        // settled camera move places the start marker again.
        if (mIsRoute) {
            walkRouteOverlay.removeFromMap();
            if (markerClick.isInfoWindowShown()) {
                markerClick.hideInfoWindow();
            }
            mIsRoute = false;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (mIsRoute) {
            // In route mode the centre marker and markers already tagged "点击" start no new route;
            // any other marker replaces the drawn route with one to itself.
            if (!"起点".equals(marker.getObject()) && !"点击".equals(marker.getObject())) {
                walkRouteOverlay.removeFromMap();
                markerClick = marker;
                mEndPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
                searchRouteResult(ROUTE_TYPE_WALK, 0);
            }
        } else {
            markerClick = marker;
            // Outside route mode the tapped marker is tagged "点击", which excludes it from taps
            // later while a route is shown.
            markerClick.setObject("点击");
            mEndPoint = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
            searchRouteResult(ROUTE_TYPE_WALK, 0);
        }
        // Returning false also lets the map run its default marker handling.
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on each call and filled by render from the marker's title and
        // snippet.
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 信息窗口的render
     *
     * @param marker
     * @param view
     */
    private void render(Marker marker, View view) {
        String title=marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        // A null title clears the text. A non-null title is shown only when it is longer than 8
        // characters; shorter ones keep the layout's text.
        if(title!=null)
        {
            if(title.length()>8)
            {
                titleUi.setText(title);
            }
        }else
        {
            titleUi.setText("");
        }
        String snippet = marker.getSnippet();
        TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
        // A null snippet is shown as empty text.
        if(snippet!=null)
        {
            snippetUi.setText(snippet);
        }else {
            snippetUi.setText("");
        }


    }

    @Override
    public View getInfoContents(Marker marker) {
        View infoWindow = LayoutInflater.from(this).inflate(R.layout.custom_info_window, null);
        render(marker, infoWindow);
        return infoWindow;
    }
}
