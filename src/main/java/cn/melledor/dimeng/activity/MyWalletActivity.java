/*
 * Shows the user's wallet with the balance and deposit status, plus actions for recharging,
 * explaining the balance, refunding the deposit and viewing consumption details. Every onResume
 * calls getInfo, which fills mTvMyBalance, mTvDeposit and the amount, present, deposit and
 * prompt-text fields that later dialogs and the deposit payment screen read. The deposit row uses
 * the displayed balance and deposit label to decide between a recharge prompt, deposit payment, or
 * a refund confirmation that calls doDepositBack. Both server requests share error-code handling:
 * 101 refreshes the token, 102 leads to name verification, and 100 leads to login. The activity is
 * registered on EventBus from onCreate to onDestroy, and a HOME_INDEX event with extra 1 either
 * reopens the refund dialog or reloads the wallet.
 */
package cn.melledor.dimeng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.BaseApplication;
import cn.melledor.dimeng.R;
import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.eventbus.EventType;
import cn.melledor.dimeng.json.JsonData;
import cn.melledor.dimeng.utils.ToastUtils;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyWalletActivity extends BaseActivity {
    @BindView(R.id.tv_my_balance)
    TextView mTvMyBalance;
    @BindView(R.id.tv_deposit)
    TextView mTvDeposit;
    @BindView(R.id.reallyout_deposit_back)
    RelativeLayout mReallyoutDepositBack;
    /**
     * Becomes 1 once the user confirms a refund in depositBackDialog, and nothing here resets it,
     * so later HOME_INDEX events reopen that dialog instead of reloading.
     */
    private int depositBackStep = 0;
    /**
     * getInfo fills these, and the balance explanation dialog shows whatever they hold when it
     * opens, which is blank before the first successful load.
     */
    private String amount = "";
    private String present = "";
    /**
     * getInfo fills these and they are passed unchanged to the deposit payment screen; they stay
     * null until a load succeeds.
     */
    private String deposited_text, undeposited_text;
    private String deposit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        StatusBarLightMode(this);
        setContentView(R.layout.activtiy_my_wallet);
        // Binding must follow setContentView so the views exist, and it must come before the lines
        // below that use mTvMyBalance.
        ButterKnife.bind(this);
        // This registration is balanced by unregister in onDestroy, and onEventMainThread only
        // receives events between the two.
        EventBus.getDefault().register(this);
        mTvMyBalance.setTypeface(BaseApplication.TEXT_TYPE);
        mTvMyBalance.getPaint().setFakeBoldText(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume updates the balance and deposit state after the user returns
        // from recharge, deposit payment or verification screens.
        getInfo();
    }

    @OnClick({R.id.img_back, R.id.tv_balance_declare, R.id.tv_recharge, R.id.reallyout_deposit_back, R.id.tv_balance_details})
    public void onViewClicked(View view) {
        // The balance is parsed from the text getInfo last set, before the switch, so it happens
        // for every button. For example, "-3.50" becomes -3.5.
        double money = Double.parseDouble(mTvMyBalance.getText().toString().trim());
        switch (view.getId()) {
            case R.id.img_back://返回
                finish();
                break;
            case R.id.tv_recharge://充值
                openActivity(PayMoneyActivity.class);
                break;
            case R.id.tv_balance_declare://余额说明
                balanceDetailDialog();
                break;
            case R.id.reallyout_deposit_back://退押金
                // With -3.5 the user is asked to recharge first; 0.0 or more goes on to the
                // deposit check.
                if (money < 0) {//余额为负，先充值
                    rechargeDialog();
                }else {
                    // The label text acts as the state flag: getInfo writes exactly "未交押金" when
                    // is_deposit is not "1", and otherwise "<amount>元，退押金", which leads to the
                    // refund dialog.
                    if (mTvDeposit.getText().toString().equals("未交押金")){//未交押金，跳转交押金页面
                        Bundle bundle = new Bundle();
                        // The bundle carries deposit mode, the deposit amount and both prompt
                        // texts from the last getInfo, plus flag "1".
                        bundle.putString("is_pay_or_deposit","is_deposit");
                        bundle.putString("money",deposit);
                        bundle.putString("deposited_text",deposited_text);
                        bundle.putString("undeposited_text",undeposited_text);
                        bundle.putString("flag","1");
                        openActivity(DepositPaymentActivity.class,bundle);
                    }else{
                        depositBackDialog();
                    }
                }
                break;
            case R.id.tv_balance_details://消费明细
                openActivity(ConsumeAndRechargeActivity.class);
                break;
        }
    }

    //余额不足充值弹窗
    private void rechargeDialog() {
        View view = View.inflate(this, R.layout.dialog_recharge, null);
        // All four dialogs share the same window setup: centered, shifted by -30 on y, and 85% of
        // the display width.
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view);
        TextView mTvCancel = view.findViewById(R.id.tv_cancel);
        TextView mTvSure = view.findViewById(R.id.tv_sure);
        //将属性设置给窗体
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//居中显示
        WindowManager.LayoutParams wl = window.getAttributes();
        //窗口宽高处理
        Display d = getWindowManager().getDefaultDisplay();
        wl.y = -30;
        // For example, a 1080-pixel-wide display gives (int) 918.0 = 918 pixels.
        wl.width = (int) (d.getWidth() * 0.85);
        // This pushes the edited layout params to the dialog's window so the width and offset take
        // effect.
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recharge screen is opened and the dialog is then dismissed, so the dialog
                // does not stay open behind it.
                openActivity(PayMoneyActivity.class);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    //余额说明弹窗
    private void balanceDetailDialog() {
        View view = View.inflate(this, R.layout.dialog_balance_details, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view);
        TextView mTvBancel = (TextView) view.findViewById(R.id.tv_balance);
        TextView mTvGiftBancel = (TextView) view.findViewById(R.id.tv_gift_balance);
        TextView mTvCancel = (TextView) view.findViewById(R.id.tv_sure);
        mTvBancel.setTypeface(BaseApplication.TEXT_TYPE);
        mTvGiftBancel.setTypeface(BaseApplication.TEXT_TYPE);
        // These show amount and present from the last successful getInfo.
        mTvBancel.setText(amount);
        mTvGiftBancel.setText(present);
        //将属性设置给窗体
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//居中显示
        WindowManager.LayoutParams wl = window.getAttributes();
        //窗口宽高处理
        Display d = getWindowManager().getDefaultDisplay();
        wl.y = -30;
        wl.width = (int) (d.getWidth() * 0.85);
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    //退押金弹框通知
    private void depositBackDialog() {
        View view = View.inflate(this, R.layout.dialog_deposit_back, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view);
        TextView mTvback = (TextView) view.findViewById(R.id.tv_deposit_back);
        TextView mTvSure = (TextView) view.findViewById(R.id.tv_sure);
        //将属性设置给窗体
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//居中显示
        WindowManager.LayoutParams wl = window.getAttributes();
        //窗口宽高处理
        Display d = getWindowManager().getDefaultDisplay();
        wl.y = -30;
        wl.width = (int) (d.getWidth() * 0.85);
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);

        mTvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mTvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The step is set before the request is sent, so it stays 1 even if the refund
                // request fails.
                depositBackStep = 1;
                doDepositBack();
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    //退款失败弹窗
    private void showDepositFailDialog(final String phoneNum) {
        View view = View.inflate(this, R.layout.dialog_refund_fail_notice, null);
        final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
        dialog.setContentView(view);
        final TextView phone = (TextView) view.findViewById(R.id.tv_phone);
        TextView close = (TextView) view.findViewById(R.id.tv_close);
        // phoneNum is the service_tel value from the refund response, and it is both shown and
        // dialed.
        phone.setText(phoneNum);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a tel: URI opens the dialer with the number filled in, and the
                // user still places the call.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phoneNum));
                startActivity(intent);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //将属性设置给窗体
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);//居中显示
        WindowManager.LayoutParams wl = window.getAttributes();
        //窗口宽高处理
        Display d = getWindowManager().getDefaultDisplay();
        wl.y = -30;
        wl.width = (int) (d.getWidth() * 0.85);
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    //申请退押金
    private void doDepositBack() {
        // The token is appended directly to the URL, so Url.RETURN_DEPOSIT must end where the
        // token belongs. A network error shows a toast.
        OkHttpUtils
                .get()
                .url(Url.RETURN_DEPOSIT + getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(MyWalletActivity.this, "申请退押金失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        String errorCode = jsonData.optString("errorCode");
                        // On success the server message is shown and the wallet is reloaded, so
                        // the deposit label and balance reflect the refund.
                        if (errorCode.equals("0")) {
                            ToastUtils.show(MyWalletActivity.this, jsonData.optString("message"));
                            getInfo();
                        } else if ("2".equals(errorCode)){//退款失败
                            // Code 2 means the refund failed, and the support number is read from
                            // data.service_tel.
                            String phone = jsonData.optJson("data").optString("service_tel");
                            showDepositFailDialog(phone);

                        } else if (errorCode.equals("101")) {//刷新token
                            // Only the token is refreshed here; the refund request is not sent
                            // again.
                            getRefreshToken();
                        }else if (errorCode.equals("102")) {//未实名
                            ToastUtils.show(MyWalletActivity.this.context, jsonData.optString("message"));
                            Bundle bundle = new Bundle();
                            bundle.putString("flag", "1");
                            // flag "1" is passed to the verification screen, and this activity
                            // then finishes.
                            openActivity(VerifiedNameActivity.class, bundle);
                            finish();
                        }  else if (errorCode.equals("100")) {//非法token
                            // The login screen is started before AppManager closes all activities.
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        }else  {
                            ToastUtils.show(MyWalletActivity.this, jsonData.optString("message"));
                        }

                    }
                });
    }

    //获取余额信息
    private void getInfo() {
        // Same token-on-URL pattern as doDepositBack; a network error only shows a toast and
        // leaves the previous values.
        OkHttpUtils.get().url(Url.MY_WALLET + getToken()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.show(MyWalletActivity.this, "获取钱包信息失败");
            }

            @Override
            public void onResponse(String response, int id) {
                JsonData jsonData = JsonData.create(response);
                String errorCode = jsonData.optString("errorCode");
                if (errorCode.equals("0")) {
                    JsonData data = jsonData.optJson("data");
                    String total = data.optString("total");
                    amount = data.optString("amount");
                    present = data.optString("present");

                    // Only is_deposit "1" counts as paid; any other value, including a missing
                    // one, shows the unpaid label that onViewClicked matches.
                    if (data.optString("is_deposit").equals("1")){//已交
                        // For example, deposit_amount "99" gives "99元，退押金".
                        mTvDeposit.setText(data.optString("deposit_amount")+"元，退押金");
                    }else{//未交
                        mTvDeposit.setText("未交押金");
                    }
                    deposited_text = data.optString("deposited_text");
                    undeposited_text = data.optString("undeposited_text");
                    deposit = data.optString("deposit");
                    // This text is what onViewClicked parses as the balance, so it must stay
                    // numeric.
                    mTvMyBalance.setText(total);
                } else if (errorCode.equals("101")) {//刷新token
                    getRefreshToken();
                }else if (errorCode.equals("102")) {//未实名
                    ToastUtils.show(MyWalletActivity.this.context, jsonData.optString("message"));
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "1");
                    openActivity(VerifiedNameActivity.class, bundle);
                    finish();
                }  else if (errorCode.equals("100")) {//非法token
                    openActivity(LoginActivity.class);
                    AppManager.getInstance().killAllActivity();
                }else  {
                    ToastUtils.show(MyWalletActivity.this, jsonData.optString("message"));
                }
            }
        });
    }

    //事件总线
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        // Only HOME_INDEX events carrying extra data 1 are acted on; all others are ignored.
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case 1:
                    // After a refund has been requested the refund dialog is shown again;
                    // otherwise the wallet is reloaded.
                    if (depositBackStep == 1) {//已申请退押金
                        depositBackDialog();
                    } else {
                        getInfo();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops events from reaching an activity that is being destroyed.
        EventBus.getDefault().unregister(this);
    }

}
