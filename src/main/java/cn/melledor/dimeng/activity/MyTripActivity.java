/*
 * Shows a list of trips fetched from the server. On creation it binds its views, registers with
 * EventBus and requests the trips with the refresh spinner already showing. getTripList posts to
 * the trip endpoint with the token and appends one CreditScoreEneity per JSON item to mList, which
 * the adapter draws from directly. Other error codes instead hand off to token refresh, login or
 * real-name verification. Pull to refresh and a HOME_INDEX event both clear mList and reload it.
 * Tapping a row opens its detail screen.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.adapter.MyTripAdapter;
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

/**
 * 我的行程
 */
public class MyTripActivity extends BaseActivity {

    /**
     * These fields are assigned by MyTripActivity$$ViewBinder, so they cannot be private.
     */
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right_title)
    TextView mTvRightTitle;
    @BindView(R.id.lv_my_trip)
    ListView mLvMyTrip;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.reallyout_no)
    RelativeLayout mReallyout_No;

    private MyTripAdapter mAdapter;
    /**
     * The adapter is constructed with this same list, so it must be mutated in place and never
     * reassigned, or the adapter would keep drawing a stale list.
     */
    private List<CreditScoreEneity> mList = new ArrayList<>();
    /**
     * mPage is only ever set to 1 here. An empty response shows the empty-state view only while it
     * is 1.
     */
    private int mPage = 1;
    /**
     * mHasData gates the bottom-of-list load in onScroll and is reset to false before each such
     * load.
     */
    private boolean mHasData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);
        setTranslucentStatus();
        StatusBarLightMode(this);
        // bind must follow setContentView, because it looks views up in the inflated layout, and
        // it must precede any use of mTvTitle or mRefreshLayout.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        mTvTitle.setText("我的行程");
        // The spinner is shown before the first request, and every path through getTripList
        // switches it off again.
        mRefreshLayout.setRefreshing(true);
        initView();
        getTripList();
    }

    private void initView() {
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mRefreshLayout.setDistanceToTriggerSync(100);// 设置手指在屏幕下拉多少距离会触发下拉刷新
        mRefreshLayout.setProgressBackgroundColor(R.color.white); // 设定下拉圆圈的背景
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);  //刷新监听

        mAdapter = new MyTripAdapter(MyTripActivity.this, mList);
        mLvMyTrip.setAdapter(mAdapter);
        mLvMyTrip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("flag", "0");
                // Position indexes mList directly, which works because the adapter shows that same
                // list.
                bundle.putString("id", mList.get(position).getmId());
                openActivity(MyTripDetailActivity.class, bundle);
            }
        });
        mLvMyTrip.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The condition fires when the last row is visible: for example, first 5 plus
                // visible 10 equals total 15. Requiring totalItemCount > 0 keeps an empty list
                // from triggering it, and clearing mHasData first stops further scroll callbacks
                // from starting duplicate requests.
                if (mHasData && totalItemCount > 0 && totalItemCount == (firstVisibleItem + visibleItemCount)) {
                    mHasData = false;
                    //到了最底部的侦听事件
                    getTripList();
                }
            }
        });

    }

    /**
     * Only stops the spinner while checkNet fails. Any error leaves the list as it was.
     */
    private void getTripList() {
        if (checkNet()) {
            // The token is appended directly to the endpoint URL.
            OkHttpUtils.post().url(Url.MY_TRIP + getToken()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(String response, int id) {
                    JsonData jsonData = JsonData.create(response);
                    String errorCode = jsonData.optString("errorCode");
                    // A code of "0" is success. Only this branch touches mList.
                    if (errorCode.equals("0")) {
                        JsonData data = jsonData.optJson("data");
                        // Rows are appended, never replaced, so every reload path clears mList
                        // first, as onRefresh does. Each item is mapped into CreditScoreEneity in
                        // the order id, price, start_time, bicycle_number, followed by two empty
                        // strings.
                        if (data != null && data.length() > 0) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            mReallyout_No.setVisibility(View.GONE);
                            for (int i = 0; i < data.length(); i++) {
                                JsonData dataItem = data.optJson(i);
                                String ids = dataItem.optString("id");
                                String bicycle_number = dataItem.optString("bicycle_number");
                                String start_time = dataItem.optString("start_time");
                                String price = dataItem.optString("price");
                                CreditScoreEneity eneity = new CreditScoreEneity(ids, price,start_time,bicycle_number,"","");
                                mList.add(eneity);
                            }
                        } else {
                            // An empty first page swaps the list for the empty-state layout. On a
                            // later page the rows already loaded stay visible.
                            if (mPage == 1) {
                                mRefreshLayout.setVisibility(View.GONE);
                                mReallyout_No.setVisibility(View.VISIBLE);
                            }
                        }
                        // The adapter is notified even when nothing was added, so a list cleared
                        // by a refresh is redrawn.
                        mAdapter.notifyDataSetChanged();
                    } else if (errorCode.equals("101")) {// 刷新Token
                        // This hands off to getRefreshToken, and the list is not requested again
                        // here.
                        getRefreshToken();
                    } else if (errorCode.equals("100")) {// 重新登录
                        openActivity(LoginActivity.class);
                        // Login is opened before all activities are killed, including this one.
                        AppManager.getInstance().killAllActivity();
                    }else if (errorCode.equals("102")) {// 实名认证
                        ToastUtils.show(context,jsonData.optString("message"));
                        Bundle bundle = new Bundle();
                        bundle.putString("flag", "1");
                        openActivity(VerifiedNameActivity.class, bundle);
                        // This screen is finished after verification opens, so back does not
                        // return to it.
                        finish();
                    } else {
                        ToastUtils.show(MyTripActivity.this, jsonData.optString("message"));
                    }

                    // This runs after every errorCode branch, so the spinner stops whatever the
                    // server answered.
                    mRefreshLayout.setRefreshing(false);
                }
            });
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Paging state is reset and the list emptied before the request, so the screen shows
            // no stale rows while loading.
            mPage = 1;
            mHasData = false;
            mList.clear();
            mAdapter.notifyDataSetChanged();
            getTripList();
        }
    };

    @OnClick({R.id.img_back, R.id.tv_right_title})
    public void onViewClicked(View view) {
        // Both ids reach this method through the listeners set by the view binder.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_right_title:
                openActivity(BillsRulesActivity.class);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This unregister balances the register call in onCreate, so events stop arriving once the
        // activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Any other event type or extra value is ignored.
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                // Extra data 1 reloads the list as a pull to refresh does, so rows already shown
                // are not appended again.
                case 1:
                    mOnRefreshListener.onRefresh();
                    break;
            }
        }
    }
}
