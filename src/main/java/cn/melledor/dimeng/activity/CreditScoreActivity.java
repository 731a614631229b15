/*
 * Shows the user's credit total and a paged list of credit records fetched from the server.
 * onCreate binds the views, sets up the list, the swipe-to-refresh control and a scroll listener,
 * then requests page 1. Each successful response sets the total and appends records to mListData;
 * when a page holds at least 20 records it also arms a flag and advances mPage. Scrolling to the
 * last row while the flag is armed sends message 1 to myHandler, which requests the next page, and
 * pulling down at the top resets to page 1. The server's errorCode selects token refresh, login,
 * identity verification or a toast.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.adapter.CreditScoreAdapter;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eneity.CreditScoreEneity;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.ToastUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 描述：信用分界面
 */
public class CreditScoreActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right_title)
    TextView mTvRightTitle;
    @BindView(R.id.lv_record)
    ListView mLvRecord;
    @BindView(R.id.tv_tatol_num)
    TextView mTvTatolNum;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    /**
     * Index of the last row on screen, set in onScroll and compared against mItemCount to detect
     * the bottom of the list.
     */
    private int mLastItem;
    private CreditScoreAdapter mAdapter;
    private List<CreditScoreEneity> mListData = new ArrayList<>();
    private int mPage = 1;
    /**
     * Set to 1 only after a page of 20 or more records arrives, and back to 0 once a load is
     * triggered, so each full page allows one further request; a shorter page leaves it at 0 and
     * paging stops.
     */
    private int mReachLastPositionCount = 0;//校验是否加载
    /**
     * Adapter row count after the latest replace; it stays 0 until the first records arrive.
     */
    private int mItemCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_score);
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        mTvTitle.setText("信用分");
        mTvRightTitle.setText("信用分规则");
        initView();
        getData();
    }

    private void initView() {
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mRefreshLayout.setDistanceToTriggerSync(100);
        mRefreshLayout.setProgressBackgroundColor(R.color.white);
        mRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        mAdapter = new CreditScoreAdapter(this, "0");
        mLvRecord.setAdapter(mAdapter);
        mLvRecord.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Example: with 20 rows loaded mItemCount is 20, so when mLastItem reaches 19 and
                // the flag is 1, the next idle state loads the following page; waiting for
                // SCROLL_STATE_IDLE lets a fling finish first.
                if (mLastItem + 1 == mItemCount && mReachLastPositionCount == 1) {
                    switch (scrollState) {
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            myHandler.sendEmptyMessage(1);
                            // Clearing the flag right after sending keeps later idle events at the
                            // bottom from queuing the same page again before the response arrives.
                            mReachLastPositionCount = 0;
                            break;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: firstVisibleItem 12 with 8 rows visible gives mLastItem 19.
                mLastItem = firstVisibleItem + visibleItemCount - 1;
                boolean enable = false;
                if (mLvRecord != null && mLvRecord.getChildCount() > 0) {
                    // 检查第一个项是否在最上面 view.getFirstVisiblePosition()获得上方已经有多少条目划出屏幕了
                    //view.getChildAt(0).getTop()检查第一个项，是否在距离顶部距离为0的位置
                    boolean firstItemVisible = mLvRecord.getFirstVisiblePosition() == 0;
                    boolean topOfFirstItemVisible = mLvRecord.getChildAt(0).getTop() == 0;
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                // Pull-to-refresh is allowed only while the list sits exactly at its top; an empty
                // list has no children, so enable stays false.
                mRefreshLayout.setEnabled(enable);
            }
        });

    }

    /**
     * 处理信息
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1, sent by the scroll listener at the list bottom, loads the page currently
            // held in mPage; other codes fall through to the default handling.
            switch (msg.what) {
                case 1:
                    getData();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getData() {
        // Nothing is requested when checkNet() fails, so the spinner, flag and page number stay as
        // they are.
        if (checkNet()) {
            Map<String, String> map = new HashMap<>();
            map.put("page", String.valueOf(mPage));
            // The token is appended directly to CREDIT_RECORD and the page number goes as a query
            // parameter, e.g. page=2 after one full page.
            OkHttpUtils.get().url(Url.CREDIT_RECORD + getToken()).params(map).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    ToastUtils.show(CreditScoreActivity.this, "获取信用记录失败");
                }

                @Override
                public void onResponse(String response, int id) {
                    JsonData jsonData = JsonData.create(response);
                    String errorCode = jsonData.optString("errorCode");
                    // Any errorCode other than the four handled here shows the server's message as
                    // a toast.
                    if (errorCode.equals("0")) {
                        JsonData data = jsonData.optJson("data");
                        String credit = data.optString("credit");
                        mTvTatolNum.setText(credit);
                        JsonData info = data.optJson("info");
                        // Records are appended, not replaced, so earlier pages stay in mListData;
                        // onRefresh empties it before page 1 is requested again.
                        if (info != null && info.length() > 0) {
                            for (int i = 0; i < info.length(); i++) {
                                JsonData info_item = info.optJson(i);
                                String user_id = info_item.optString("user_id");
                                String type = info_item.optString("type");
                                String credit_item = info_item.optString("credit");
                                String remark = info_item.optString("remark");
                                String date_added = info_item.optString("date_added");
                                // Constructor order is id, remark, date, credit, type, then an
                                // empty last value, which differs from the parse order above.
                                CreditScoreEneity creditScoreEneity = new CreditScoreEneity(
                                        user_id, remark, date_added, credit_item, type, "");
                                mListData.add(creditScoreEneity);
                            }
                            mAdapter.replace(mListData);
                            mItemCount = mAdapter.getCount();
                            // A page of fewer than 20 records is treated as the last one: the flag
                            // stays 0 and mPage is not advanced.
                            if (info.length() >= 20) {
                                mAdapter.notifyDataSetChanged();//刷新：保证每次加载后都是最新的加载信息
                                mReachLastPositionCount = 1;
                                mPage++;
                            }
                        }
                    } else if (errorCode.equals("101")) {//令牌失效
                        // Code 101 hands off to getRefreshToken; this page is not requested again
                        // here.
                        getRefreshToken();
                    } else if (errorCode.equals("100")) {
                        // The login screen is opened before killAllActivity clears the stack.
                        openActivity(LoginActivity.class);
                        AppManager.getInstance().killAllActivity();
                    } else if (errorCode.equals("102")){
                        // Code 102 shows the server message, opens VerifiedNameActivity with flag
                        // "1" and closes this screen.
                        ToastUtils.show(context,jsonData.optString("message"));
                        Bundle bundle = new Bundle();
                        bundle.putString("flag","1");
                        openActivity(VerifiedNameActivity.class,bundle);
                        finish();
                    } else {
                        ToastUtils.show(CreditScoreActivity.this, jsonData.optString("message"));
                    }
                    // Stops the spinner after any parsed response, whatever its errorCode.
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is stopped at once; mPage returns to 1 and the list is emptied before
            // the reload, so page 1 is not appended after the old rows.
            mRefreshLayout.setRefreshing(false);
            mPage = 1;
            mListData.clear();
            mAdapter.replace(mListData);
            getData();
        }
    };

    @OnClick({R.id.img_back, R.id.tv_right_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_right_title:
                // Opens CreditRulesActivity with type "1" and an empty id.
                Bundle bundle = new Bundle();
                bundle.putString("type", "1");
                bundle.putString("id", "");
                openActivity(CreditRulesActivity.class, bundle);
                break;
        }
    }
}
