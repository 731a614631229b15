/*
 * Shows the user's consumption and recharge records in one list with two tabs, fetching each tab's
 * rows from the server and caching them per tab. onCreate binds views, registers with EventBus and
 * loads the default consumption tab. Tab clicks, pull-to-refresh and a HOME_INDEX event with extra
 * 1 all go through getData. Its callback rebuilds the cache for the tab that asked and then shows
 * the tab selected at that moment. mFlag ("0" or "1") is the state shared by all these paths, and
 * onDestroy unregisters from EventBus.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.adapter.CreditScoreAdapter;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eneity.CreditScoreEneity;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.ToastUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ConsumeAndRechargeActivity extends BaseActivity {


    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.view_consume)
    View mViewConsume;
    @BindView(R.id.rllayout_consume)
    RelativeLayout mRllayoutConsume;
    @BindView(R.id.view_recharge)
    View mViewRecharge;
    @BindView(R.id.rllayout_recharge)
    RelativeLayout mRllayoutRecharge;
    @BindView(R.id.lv_consume_recharge)
    ListView mLvConsumeRecharge;
    @BindView(R.id.sw_resume)
    SwipeRefreshLayout mSwResume;

    /**
     * One adapter serves both tabs, and switching tabs swaps which cached list it holds.
     */
    private CreditScoreAdapter mAdapter;
    /**
     * These are per-tab caches: a non-empty cache lets a tab click skip the network.
     */
    private List<CreditScoreEneity> mListDataConsume = new ArrayList<>();
    private List<CreditScoreEneity> mListDataRecharge = new ArrayList<>();

    private String mFlag = "0";//0消费 1充值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consume_and_recharge);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        // This registration is paired with the unregister in onDestroy, so the bus stops
        // delivering events to this activity once it is destroyed.
        EventBus.getDefault().register(this);
        // initView must run before getData, because the response callback uses mAdapter.
        initView();
        getData();
    }

    /**
     * mFlag is captured here, so the rows are read as and cached for the tab that asked for them;
     * the list then shows whichever tab is selected when the response arrives.
     */
    private void getData() {
        final String flag = mFlag;
        // The value of getToken is appended directly onto whichever record URL is chosen.
        String url = "";
        if (mFlag.equals("1")) { //充值
            url = Url.RECHARGE_RECORD;
        } else { //消费
            url = Url.CONSUMPTION_RECORD;
        }
        OkHttpUtils.get().url(url + getToken())
                .build()
                .execute(new StringCallback() {
                    // Failures show a toast: the list and caches keep their previous contents.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(ConsumeAndRechargeActivity.this, "获取记录失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        if (errorCode.equals("0")) {
                            // Only a "0" response clears the cache and adapter, so any other
                            // response keeps the rows shown before.
                            if (flag.equals("1")) { //充值
                                mListDataRecharge.clear();
                            } else { //消费
                                mListDataConsume.clear();
                            }
                            // removeAll runs before any row is parsed, and the list is refilled
                            // from the selected tab's cache at the end.
                            mAdapter.removeAll();
                            JsonData data = jsonData.optJson("data");
                            // Rows keep the server's order. An empty data array leaves the tab's
                            // cache empty, so the next click on that tab fetches again.
                            for (int i = 0; i < data.length(); i++) {
                                JsonData json = data.optJson(i);

                                // Consumption rows pass "1" and the record number as the last two
                                // constructor arguments, while recharge rows pass "2" and an empty
                                // string.
                                if (flag.equals("0")) {
                                    String amount = json.optString("amount");
                                    String number = json.optString("number");
                                    String date_added = json.optString("date_added");

                                    final String model_type = json.optString("model_type");
                                    // A model_type of "1" picks the second title; any other value
                                    // keeps the default one.
                                    String title="消费";
                                    if (model_type.equals("1")){
                                        title="骑行消费";
                                    }

                                    CreditScoreEneity scoreEneity = new CreditScoreEneity("", title, date_added, amount, "1", number);
                                    mListDataConsume.add(scoreEneity);
                                } else {
                                    String amount = json.optString("amount");
                                    String date_added = json.optString("date_added");
                                    final String payment_method = json.optString("payment_method");
                                    final String type = json.optString("type");
                                    // The title depends on type. Type "1" looks further at
                                    // payment_method ("1" to "4"), and types "2" to "4" each have
                                    // one title. Any other type or payment method leaves the title
                                    // empty, but the row is still added. For example, type "3"
                                    // with amount "5" gives "邀请奖励5元".
                                    String title01="";
                                    if (type.equals("1")) {
                                        if (payment_method.equals("2")){
                                            title01="支付宝充值"+amount+"元";
                                        }else if (payment_method.equals("3")){
                                            title01="微信充值"+amount+"元";
                                        }else if (payment_method.equals("4")){
                                            title01="Apple pay"+amount+"元";
                                        }else if (payment_method.equals("1")){
                                            title01="系统赠送"+amount+"元";
                                        }
                                    }else if (type.equals("2")){
                                        title01="缴纳押金"+amount+"元";
                                    }else if (type.equals("3")){
                                        title01="邀请奖励"+amount+"元";
                                    }else if ("4".equals(type)){
                                        title01="骑行分享奖励"+amount+"元";
                                    }

                                    CreditScoreEneity scoreEneity = new CreditScoreEneity("", title01, date_added, amount, "2", "");
                                    mListDataRecharge.add(scoreEneity);
                                }
                            }


                            if (mFlag.equals("0")) {
                                mAdapter.replace(mListDataConsume);
                            } else {
                                mAdapter.replace(mListDataRecharge);
                            }
                        } else if (errorCode.equals("101")) { //刷新token
                            // Code 101 hands off to getRefreshToken and leaves the list and caches
                            // unchanged.
                            getRefreshToken();
                        } else if (errorCode.equals("102")){ //未实名
                            ToastUtils.show(context,jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            // Code 102 shows the server message, then opens VerifiedNameActivity
                            // with flag "1". finish runs after openActivity, so this screen is not
                            // left behind it.
                            bundle.putString("flag","1");
                            openActivity(VerifiedNameActivity.class,bundle);
                            finish();
                        }else if (errorCode.equals("100")) {
                            // Code 100 opens the login screen, then asks AppManager to kill all
                            // activities.
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        } else {
                            ToastUtils.show(ConsumeAndRechargeActivity.this, jsonData.optString("message"));
                        }

                    }
                });
    }

    private void initView() {
        mSwResume.setOnRefreshListener(onRefreshListener);
        mSwResume.setSize(SwipeRefreshLayout.DEFAULT); //设置显示样式
        // The 100 is in pixels, the unit setDistanceToTriggerSync takes.
        mSwResume.setDistanceToTriggerSync(100); // 设置手指在屏幕下拉多少距离会触发下拉刷新
        mSwResume.setProgressBackgroundColor(R.color.white); //设置背景
        mSwResume.setColorSchemeColors(getResources().getColor(R.color.my_personal_red)); //设置进度圈的颜色
        mAdapter = new CreditScoreAdapter(this, "1");
        mLvConsumeRecharge.setAdapter(mAdapter);
    }

    @OnClick({R.id.img_back, R.id.rllayout_consume, R.id.rllayout_recharge})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rllayout_consume:
                mFlag = "0";
                // The cached path reuses rows without a request, so a non-empty tab is updated
                // only by pull-to-refresh or the event.
                if (mListDataConsume.size() > 0) {
                    mAdapter.removeAll();
                    mAdapter.replace(mListDataConsume);
                } else {
                    getData();
                }
                // The two indicator views mark the selected tab, with one VISIBLE and the other
                // GONE.
                mViewConsume.setVisibility(View.VISIBLE);
                mViewRecharge.setVisibility(View.GONE);
                break;
            case R.id.rllayout_recharge:
                mFlag = "1";
                if (mListDataRecharge.size() > 0) {
                    mAdapter.removeAll();
                    mAdapter.replace(mListDataRecharge);
                } else {
                    getData();
                }
                mViewConsume.setVisibility(View.GONE);
                mViewRecharge.setVisibility(View.VISIBLE);
                break;
        }
    }

    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // The Handler is created on the main thread, so run executes on the UI thread 700 ms
            // later. The spinner is hidden before the fetch, and no request is made if checkNet
            // returns false.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //刷新结束，隐藏刷新进度条
                    mSwResume.setRefreshing(false);
                    if (checkNet()) {
                        getData();
                    }
                }
            }, 700);
        }
    };

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Only HOME_INDEX with extra data 1 reloads the current tab; other event types and values
        // do nothing.
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case 1:
                    getData();
                    break;
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
