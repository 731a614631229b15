/*
 * Shows the user's messages in a pull-to-refresh list, reusing the trip list layout and the credit
 * score row. getMsgList requests all messages with the stored token and, on errorCode 0, refills
 * mList in place and notifies the SimpleAdapter bound to it. Code 101 triggers getRefreshToken,
 * whose HOME_INDEX 1 event calls getMsgList again, and 100 restarts at the login screen. The
 * activity stays registered with EventBus from onCreate to onDestroy so it can receive that event.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.ToastUtils;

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
 * 我的消息：用行程列表的布局（空列表提示改为“暂无消息”），每行显示标题、时间和内容
 */
public class MyMsgListActivity extends BaseActivity {

    private SwipeRefreshLayout mRefreshLayout;
    private View mReallyoutNo;
    private SimpleAdapter mAdapter;
    /**
     * The same list object is handed to the SimpleAdapter, so it must be cleared and refilled,
     * never replaced, for notifyDataSetChanged to show the change.
     */
    private List<Map<String, String>> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_trip);
        setTranslucentStatus();
        StatusBarLightMode(this);
        // Registered here and unregistered in onDestroy; the subscriber below re-sends the request
        // after a token refresh.
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.tv_title)).setText("我的消息");
        ((TextView) findViewById(R.id.tv_right_title)).setText("");
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mReallyoutNo = findViewById(R.id.reallyout_no);
        ((TextView) findViewById(R.id.tv_no)).setText("暂无消息");
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMsgList();
            }
        });
        // 行的布局与信用分记录相同：标题、时间、内容
        mAdapter = new SimpleAdapter(this, mList, R.layout.item_credit_score,
                new String[]{"title", "date_added", "content"}, new int[]{R.id.tv_name, R.id.tv_time, R.id.tv_num});
        ((ListView) findViewById(R.id.lv_my_trip)).setAdapter(mAdapter);
        // Shows the spinner for the first load; the request callbacks turn it off.
        mRefreshLayout.setRefreshing(true);
        getMsgList();
    }

    /**
     * 取全部消息，成功时替换列表
     */
    private void getMsgList() {
        if (checkNet()) {
            OkHttpUtils.get().url(Url.MY_MSG + getToken()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Stops the spinner on a network failure; the list keeps its previous rows.
                    mRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onResponse(String response, int id) {
                    JsonData jsonData = JsonData.create(response);
                    String errorCode = jsonData.optString("errorCode");
                    if (errorCode.equals("0")) {
                        JsonData data = jsonData.optJson("data");
                        // Clears even when data is absent, so a successful response without a data
                        // array leaves an empty list and shows the empty-state view.
                        mList.clear();
                        for (int i = 0; data != null && i < data.length(); i++) {
                            JsonData item = data.optJson(i);
                            Map<String, String> row = new HashMap<>();
                            row.put("title", item.optString("title"));
                            row.put("content", item.optString("content"));
                            row.put("date_added", item.optString("date_added"));
                            mList.add(row);
                        }
                        // Exactly one of the list and the empty-state view is visible: with 3 rows
                        // the list shows, with 0 the empty view shows.
                        mRefreshLayout.setVisibility(mList.isEmpty() ? View.GONE : View.VISIBLE);
                        mReallyoutNo.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    } else if (errorCode.equals("101")) {// 刷新Token
                        getRefreshToken();
                    } else if (errorCode.equals("100")) {// 重新登录
                        openActivity(LoginActivity.class);
                        // The login screen is started first, then every tracked screen, this one
                        // included, is finished.
                        AppManager.getInstance().killAllActivity();
                    } else {
                        ToastUtils.show(MyMsgListActivity.this, jsonData.optString("message"));
                    }
                    // Runs after every branch of a received response, so the spinner stops whether
                    // or not the list changed.
                    mRefreshLayout.setRefreshing(false);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every Event<Integer> posted to the default bus; only HOME_INDEX with value 1
     * reloads, any other type or value is ignored.
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Token 刷新后重发
        if (event.getEventType() == EventType.HOME_INDEX && event.getExtraData() == 1) {
            getMsgList();
        }
    }
}
