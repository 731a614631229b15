/*
 * Shows the unlock details after a vehicle is unlocked: a four-character password split over four
 * text views, the vehicle number, a countdown sized by free_time, and safety notes fetched from
 * the server. The values come from the launching intent's extras and are read once in onCreate.
 * Each onResume refetches the safety notes, and the first resume after creation may show a
 * reminder dialog unless the user has opted out through the is_again preference. A HOME_INDEX
 * event with value 100 from EventBus moves on to TimeActivity after one second. The EventBus
 * registration made in onCreate is undone in onDestroy, which also cancels the countdown.
 */
package cn.melledor.dimeng.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.BaseApplication;
import cn.melledor.dimeng.R;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.CountDownTimerUtils;
import cn.melledor.dimeng.utils.PreferenceHelper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 开锁通知页面
 */

public class UnclockActivity extends BaseActivity {

    @BindView(R.id.tv_security)
    TextView mTvSecurity;
    @BindView(R.id.tv_left_one)
    TextView mTvLeftOne;
    @BindView(R.id.tv_left_two)
    TextView mTvLeftTwo;
    @BindView(R.id.tv_right_two)
    TextView mTvRightTwo;
    @BindView(R.id.tv_right_one)
    TextView mTvRightOne;
    @BindView(R.id.tv_car_number)
    TextView mTvCarNumber;
    @BindView(R.id.tv_sure)
    TextView mTvSure;
    @BindView(R.id.tv_to_unlock)
    TextView mTvToUnlock;
    @BindView(R.id.tv_repair)
    TextView mTvRepair;
    /**
     * Created and started in onCreate, cancelled in onDestroy.
     */
    CountDownTimerUtils mCountDownTimerUtils;
    private String mPassword;
    private int mTime;
    private String mNum;
    /**
     * True only until the first onRestart; after that onResume no longer considers the reminder
     * dialog for this activity instance.
     */
    private boolean isRestart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock);
        // Binding must follow setContentView so the views exist when the binder looks them up.
        ButterKnife.bind(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        EventBus.getDefault().register(this);
        // The launching intent must carry extras with password, free_time and num; password needs
        // at least four characters for the charAt calls below.
        Bundle bundle = getIntent().getExtras();
        mPassword = bundle.getString("password");
        mTime = bundle.getInt("free_time");
        mNum = bundle.getString("num");
        mTvLeftOne.setTypeface(BaseApplication.TEXT_TYPE);
        mTvLeftOne.getPaint().setFakeBoldText(true);
        mTvLeftTwo.setTypeface(BaseApplication.TEXT_TYPE);
        mTvLeftTwo.getPaint().setFakeBoldText(true);
        mTvRightTwo.setTypeface(BaseApplication.TEXT_TYPE);
        mTvRightTwo.getPaint().setFakeBoldText(true);
        mTvRightOne.setTypeface(BaseApplication.TEXT_TYPE);
        mTvRightOne.getPaint().setFakeBoldText(true);
        mTvCarNumber.setTypeface(BaseApplication.TEXT_TYPE);
        mTvCarNumber.getPaint().setFakeBoldText(true);
        //倒计时总时长（毫秒）
        int time = mTime * 1000;
        // Example: free_time 30 gives 30000 ms in total with a 1000 ms interval, so there are 30
        // one-second ticks, and mTvSure is handed to the timer helper.
        mCountDownTimerUtils = new CountDownTimerUtils(this, mTvSure, time, 1000);
        mCountDownTimerUtils.start();
        // Each password character goes to its own view, in the order left one, left two, right
        // two, right one.
        mTvLeftOne.setText(mPassword.charAt(0) + "");
        mTvLeftTwo.setText(mPassword.charAt(1) + "");
        mTvRightTwo.setText(mPassword.charAt(2) + "");
        mTvRightOne.setText(mPassword.charAt(3) + "");
        mTvCarNumber.setText("No." + mNum);
    }

    @OnClick({R.id.tv_to_unlock, R.id.tv_repair})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_to_unlock:
                openActivity(UserGuideActivity.class);
                break;
            case R.id.tv_repair:
                //报修
                Bundle bundle = new Bundle();
                // The repair screen receives the vehicle number under the same num key this screen
                // was given.
                bundle.putString("num", mNum);
                openActivity(RepairActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs before onResume when the activity returns from the stopped state, so the
        // dialog check below is skipped on every later return.
        isRestart = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The empty default means the preference was never written; only the value 1, stored by
        // the dialog's not-again button, suppresses the dialog.
        String isAgain = PreferenceHelper.readString(context, SPConstants.SHARED_PREFERENCE_NAME, "is_again", "");
        if (isRestart) {

            if (!"1".equals(isAgain)) {
                showTips();
            }
        }
        // Runs on every resume, so the safety text is refreshed each time the screen comes back.
        getInfo();
    }


    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.HOME_INDEX) {//主页传值
            // The extra data is unboxed for the switch, so it must be non-null.
            switch (event.getExtraData()) {
                case 100:
                    //刚开锁，延时跳转骑行页面
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            openActivity(TimeActivity.class);
                            finish();
                        }
                    }, 1000);

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so that EventBus stops delivering events to
        // this destroyed activity.
        EventBus.getDefault().unregister(this);
        mCountDownTimerUtils.cancel();
    }

    public void getInfo() {

        OkHttpUtils
                .get()
                .url(Url.SECURITY)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        String s = "1.  儿童乘坐时看护人不得离开；\n" +
                                "2.  请远离火源；\n" +
                                "3.  蓝鲸小车不适合用户奔跑和滑行；\n" +
                                "4.  请勿上下楼梯或乘坐自动扶梯等危险行为；\n" +
                                "5.  请勿在手把上悬挂任何提袋或放置任何物品；\n" +
                                "6.  禁止使用非生产商提供的任何配件。\n" +
                                "蓝鲸小车和宝爸宝妈共同关注宝宝的出行安全。";
                        mTvSecurity.setText(s);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData json = JsonData.create(response);
                        String errorCode = json.optString("errorCode");
                        if ("0".equals(errorCode)) {
                            // Expects data.string to be an array, and each entry becomes one line:
                            // entries a and b give a, newline, b, newline, ending with a trailing
                            // newline.
                            JsonData data = json.optJson("data").optJson("string");
                            String str_sec = "";
                            for (int i = 0; i < data.length(); i++) {
                                String str = data.optString(i);
                                str_sec = str_sec + str + "\n";
                            }
                            mTvSecurity.setText(str_sec);
                        } else {
                            // Any errorCode other than 0 shows the same fallback text as onError.
                            String s = "1.  儿童乘坐时看护人不得离开；\n" +
                                    "2.  请远离火源；\n" +
                                    "3.  蓝鲸小车不适合用户奔跑和滑行；\n" +
                                    "4.  请勿上下楼梯或乘坐自动扶梯等危险行为；\n" +
                                    "5.  请勿在手把上悬挂任何提袋或放置任何物品；\n" +
                                    "6.  禁止使用非生产商提供的任何配件。\n" +
                                    "蓝鲸小车和宝爸宝妈共同关注宝宝的出行安全。";
                            mTvSecurity.setText(s);
                        }
                    }
                });
    }


    private void showTips() {
        // The dialog is inflated from its own layout on each call.
        final View view = View.inflate(this, R.layout.dialog_unclock_tips, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView des = (TextView) view.findViewById(R.id.tv_des);
        TextView desLast = (TextView) view.findViewById(R.id.tv_des_last);
        TextView notAgain = (TextView) view.findViewById(R.id.tv_not_again);
        TextView noticed = (TextView) view.findViewById(R.id.tv_noticed);
        String des_str = "用车结束后，请记得在计时页面点击“<font color='#FF0000'>结束行程</font>”按钮结束行程。";
        String desLast_str = "若未在手机上结束行程，系统将<font color='#FF0000'>继续扣费</font>哦！";
        // Html.fromHtml renders the font tags, so the marked phrases appear in red.
        des.setText(Html.fromHtml(des_str));
        desLast.setText(Html.fromHtml(desLast_str));
        notAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stores 1 under is_again so that onResume skips this dialog from then on; the
                // other button only dismisses it.
                PreferenceHelper.write(context, SPConstants.SHARED_PREFERENCE_NAME, "is_again", "1");
                dialog.dismiss();
            }
        });
        noticed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is 80 percent of the display width, so 1080 px gives 864 px; the height stays
        // wrap_content as set in setContentView.
        lp.width = (int) (display.getWidth() * 0.8); //设置宽度
        dialog.getWindow().setAttributes(lp);
        dialog.show();//显示对话框

    }


}
