/*
 * Collects a user's name and ID number, checks them locally, and posts them with the session token
 * to the auth endpoint. On success it shows a dialog that offers to pay a deposit or skip it, and
 * both choices open DepositPaymentActivity. onCreate binds the views and registers with EventBus
 * before inits attaches the touch listeners, and onDestroy unregisters. A tv_check click runs
 * checkNet, then checkFrom, which stores the trimmed inputs in mName and mID for doAuth to send.
 * doAuth's response fills the three deposit strings that showDialog reads. A HOME_INDEX event with
 * the value 1 runs doAuth again with the stored inputs.
 */
package cn.melledor.dimeng.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.StringUtils;
import cn.melledor.dimeng.utils.ToastUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 实名认证
 */
public class VerifiedNameActivity extends BaseActivity implements View.OnTouchListener {


    @BindView(R.id.scrollview)
    ScrollView scrollView;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.edit_name)
    EditText mEditName;
    @BindView(R.id.edit_ID)
    EditText mEditID;
    @BindView(R.id.img_flow)
    ImageView mImgFlow;

    /**
     * Created when the activity is constructed, so it posts to that thread's looper; only the
     * delayed scrolls in onTouch use it.
     */
    private Handler handler = new Handler();
    /**
     * Set by checkFrom and read by doAuth, including when an event runs doAuth again later.
     */
    private String mName;
    private String mID;
    /**
     * Null until a successful auth response fills them; showDialog and its two buttons read them.
     */
    private String deposited_text, undeposited_text, deposit;
    private String mFlag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verified_name);
        // Must follow setContentView because the binder looks the views up in the inflated layout;
        // inits uses those bound fields.
        ButterKnife.bind(this);
        // Paired with the unregister in onDestroy so the bus does not keep delivering to a
        // destroyed activity.
        EventBus.getDefault().register(this);
        setTranslucentStatus();
        StatusBarLightMode(this);
        inits();
    }

    private void inits() {
        mTvTitle.setText("实名认证");
        mFlag = getTextFromBundle("flag");
        mEditName.setOnTouchListener(this);
        mEditID.setOnTouchListener(this);
    }

    /**
     * edit_name and edit_ID clicks also arrive here but fall to the default branch and do nothing.
     */
    @OnClick({R.id.img_back, R.id.tv_check,R.id.edit_name,R.id.edit_ID})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_check:
                // Because && stops early, checkFrom runs, reads the inputs and shows its toasts
                // only when checkNet returns true.
                if (checkNet() && checkFrom()) {
                    doAuth();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when both trimmed fields are non-empty and the ID passes
     * StringUtils.isID_Number. Otherwise it shows only the first failing message, in the order
     * name, ID, then format. For example, a name of "  " trims to empty, so the name message is
     * shown even if the ID is also bad.
     */
    private boolean checkFrom() {
        mName = mEditName.getText().toString().trim();
        mID = mEditID.getText().toString().trim();
        if (StringUtils.isEmpty(mName)) {
            ToastUtils.show(this, "姓名不能为空");
        } else if (StringUtils.isEmpty(mID)) {
            ToastUtils.show(this, "身份证号不能为空");
        } else if (!StringUtils.isID_Number(mID)) {
            ToastUtils.show(this, "身份证号格式不正确");
        } else {
            return true;
        }
        return false;
    }

    private void doAuth() {
        Map<String, String> params = new HashMap<>();
        params.put("realname", mName);
        params.put("ID_no", mID);
        // The token is added straight onto the Url.AUTH string, and the name and ID are posted as
        // form parameters.
        OkHttpUtils.post().url(Url.AUTH + getToken()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(VerifiedNameActivity.this, "出现错误");
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData json = JsonData.create(response);
                // "0" means success and shows the dialog; "101" asks for a refreshed token; "100"
                // opens login and closes every activity; any other code shows the server's
                // message.
                String errorCode = json.optString("errorCode");
                if (errorCode.equals("0")) {
                    JsonData data = json.optJson("data");
                    deposited_text = data.optString("deposited_text");
                    undeposited_text = data.optString("undeposited_text");
                    deposit = data.optString("deposit");
                    showDialog();
                } else if (errorCode.equals("101")) {
                    getRefreshToken();
                } else if (errorCode.equals("100")) {
                    openActivity(LoginActivity.class);
                    AppManager.getInstance().killAllActivity();
                } else {
                    ToastUtils.show(VerifiedNameActivity.this, json.optString("message"));
                }
            }
        });
    }

    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Only HOME_INDEX events whose extra data is 1 do anything. doAuth then reuses the mName
        // and mID from the last checkFrom.
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case 1:
                    doAuth();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showDialog() {
        View v = View.inflate(this, R.layout.dialog_deposit, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(v);
        // The server values go into HTML so Html.fromHtml shows the amounts in red. Tip A has no
        // markup and is set as plain text.
        String mDoDepositDes = "\t\t\t\ta.交纳押金：押金费用为<font color='#FF0000'>" + deposit + "元</font>，" +
                "用车费用为<font color='#FF0000'>" + deposited_text + "</font>";
        String mNotDepositDes = "\t\t\t\tb.暂不缴纳押金：用车费用为<font color='#FF0000'>" + undeposited_text + "</font>，" +
                "且只能<font color='#FF0000'>先充值后用车</font>";
        String mScenicTipA = "\t\t\t\ta.定义：指投放在指定景区内的特殊车辆，景区的收费根据不同景区的情况而定，扫码用车时会有提示";
        String mScenicTipB = "\t\t\t\tb.交押金与不交押金用户收费一致，<font color='#FF0000'>未缴纳押金用户只能先充值后用车</font>";
        TextView mTvDoDepositDes = (TextView) v.findViewById(R.id.tv_do_deposit_des);
        TextView mTvNotDepositDes = (TextView) v.findViewById(R.id.tv_not_deposit_des);
        TextView mTvScenicTipB = (TextView) v.findViewById(R.id.tv_scenic_tip_b);
        TextView mTvScenicTipA = (TextView) v.findViewById(R.id.tv_scenic_tip_a);
        TextView mTvDoDeposit = (TextView) v.findViewById(R.id.tv_do_deposit);
        TextView mTvNotDeposit = (TextView) v.findViewById(R.id.tv_not_deposit);

        mTvDoDepositDes.setText(Html.fromHtml(mDoDepositDes));
        mTvNotDepositDes.setText(Html.fromHtml(mNotDepositDes));
        mTvScenicTipA.setText(mScenicTipA);
        mTvScenicTipB.setText(Html.fromHtml(mScenicTipB));

        // Both buttons dismiss the dialog first and pass the same money and text values. They
        // differ only in is_pay_or_deposit: "is_deposit" here and "is_pay" below.
        mTvDoDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle mBundle = new Bundle();
                mBundle.putString("is_pay_or_deposit", "is_deposit");
                mBundle.putString("money", deposit);
                mBundle.putString("deposited_text", deposited_text);
                mBundle.putString("undeposited_text", undeposited_text);
                openActivity(DepositPaymentActivity.class, mBundle);
            }
        });
        mTvNotDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Bundle mBundle = new Bundle();
                mBundle.putString("is_pay_or_deposit", "is_pay");
                mBundle.putString("money", deposit);
                mBundle.putString("deposited_text", deposited_text);
                mBundle.putString("undeposited_text", undeposited_text);
                mBundle.putString("money", deposit);
                openActivity(DepositPaymentActivity.class, mBundle);
            }
        });
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // The width is 85% of the display width, so a 1080-pixel display gives 918. The next line
        // applies the changed attributes.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.85);
        dialog.onWindowAttributesChanged(lp);
        // Tapping outside the dialog closes it without opening any payment screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (view.getId()) {
            case R.id.edit_name:
                // The scroll runs 200 ms after the touch, not at once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        // fullScroll with FOCUS_DOWN also moves focus to the bottom-most focusable
                        // view, so focus is put back on the name field.
                        mEditName.requestFocus();
                    }
                }, 200);break;
            case R.id.edit_ID:
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 200);break;
        }
        // Returning false leaves the touch unconsumed, so the EditText still handles it for focus
        // and cursor placement.
        return false;
    }
}
