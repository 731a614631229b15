/*
 * Shows the user's profile page and routes its entries to other screens. Each onResume, and each
 * HOME_INDEX event carrying 1, calls getInfo. Its callback fills the name, verification, phone,
 * credit score, balance and avatar, and saves phone, credit and invitation code in fields.
 * onViewClicked reads those saved fields to pass phone or invitation code on, and it gates three
 * entries on the saved credit score. Error codes in the reply lead to a token refresh, the login
 * screen or real-name verification.
 */
package cn.melledor.dimeng.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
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
import cn.melledor.dimeng.utils.PicassoCircleTransform;
import cn.melledor.dimeng.utils.SystemStatusManager;
import cn.melledor.dimeng.utils.ToastUtils;
import cn.melledor.dimeng.view.CircleImageView;

import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class MyActivity extends BaseActivity {
    @BindView(R.id.img_header)
    CircleImageView mImgHeader;
    @BindView(R.id.tv_name)
    TextView mTvName;
    @BindView(R.id.tv_verified)
    TextView mTvVerified;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.tv_credit_point)
    TextView mTvCreditPoint;
    @BindView(R.id.tv_money)
    TextView mTvMoney;
    /**
     * phone, mCreditCore and invitation_code stay null until the first successful getInfo reply
     * and are replaced on each later success.
     */
    private String phone;
    private String mCreditCore;
    private String invitation_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // Registered here and unregistered in onDestroy, so this activity receives events for its
        // whole life, including while paused.
        EventBus.getDefault().register(this);
        setTranslucentStatus();//状态栏透明色
        StatusBarLightMode(this);//状态栏文字透明色
        ButterKnife.bind(this);
    }

    @OnClick({R.id.img_back, R.id.rlayout, R.id.img_header, R.id.tv_my_trip, R.id.tv_my_wallet, R.id.tv_invite_friend, R.id.tv_user_guide, R.id.tv_about_us, R.id.tv_credit_point, R.id.tv_my_msg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rlayout:
                // Both this row and the header image open the same screen with the saved phone,
                // which is still null if getInfo has not yet succeeded.
                Bundle rlayout = new Bundle();
                rlayout.putString("phone", phone);
                openActivity(PersonalInformationActivity.class, rlayout);
                break;
            case R.id.img_header:
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                openActivity(PersonalInformationActivity.class, bundle);
                break;
            case R.id.tv_credit_point:
                openActivity(CreditScoreActivity.class);
                break;
            case R.id.tv_my_trip:
                openActivity(MyTripActivity.class);
                break;
            case R.id.tv_my_wallet://我的钱包==========================================================================
                openActivity(MyWalletActivity.class);
                break;
            case R.id.tv_invite_friend://邀请好友==========================================================================
                // Passes only when the score is non-null, non-empty, not "0" and not the text
                // "null"; before the first successful reply mCreditCore is null, so the toast
                // shows, just as for "0", while a score such as "85" opens the screen.
                if (mCreditCore != null && !"0".equals(mCreditCore) && mCreditCore.length() > 0 && !"null".equals(mCreditCore)) {//如果信用分不为0，其他功能能正常使用
                    Bundle bundles = new Bundle();
                    bundles.putString("invitation_code", invitation_code);
                    openActivity(InviteFriendActivity.class, bundles);
                } else {
                    ToastUtils.show(this, "您的信用分为0，不能进行此操作");
                }
                break;
            case R.id.tv_user_guide://用户指南==========================================================================
                if (mCreditCore != null && !"0".equals(mCreditCore) && mCreditCore.length() > 0 && !"null".equals(mCreditCore)) {//如果信用分不为0，其他功能能正常使用
                    openActivity(UserGuideActivity.class);
                } else {
                    ToastUtils.show(this, "您的信用分为0，不能进行此操作");
                }
                break;
            case R.id.tv_about_us://关于我们==========================================================================
                if (mCreditCore != null && !"0".equals(mCreditCore) && mCreditCore.length() > 0 && !"null".equals(mCreditCore)) {//如果信用分不为0，其他功能能正常使用
                    openActivity(AboutActivity.class);
                } else {
                    ToastUtils.show(this, "您的信用分为0，不能进行此操作");
                }
                break;
            case R.id.tv_my_msg:
                openActivity(MyMsgListActivity.class);
                break;
        }
    }

    @Override
    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            SystemStatusManager tintManager = new SystemStatusManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.mipmap.user_centre_pic_bg_top);//通知栏所需颜色
            getWindow().getDecorView().setFitsSystemWindows(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the views and saved fields reflect the server after each
        // return to this screen.
        getInfo();
    }

    //获取名字，手机号头像等数据等数据
    private void getInfo() {
        // The token is appended directly after Url.USER with no separator added here.
        OkHttpUtils.get()
                .url(Url.USER + getToken())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.show(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JsonData jsonData = JsonData.create(response);
                        final String errorCode = jsonData.optString("errorCode");
                        // Only code 0 updates the views and saved fields; 101, 100 and 102 lead to
                        // a token refresh, the login screen and real-name verification, and any
                        // other code only shows the server's message.
                        if (errorCode.equals("0")) {
                            JsonData dataJson = jsonData.optJson("data");
                            phone = dataJson.optString("phone");
                            String avatar = dataJson.optString("avatar");
                            String name = dataJson.optString("name");
                            String credit = dataJson.optString("credit");
                            // Saved as the raw string for the credit gate in onViewClicked, which
                            // treats null, empty, "0" and "null" alike.
                            mCreditCore = credit;
                            String total = dataJson.optString("total");
                            String is_authed = dataJson.optString("is_authed");
                            invitation_code = dataJson.optString("invitation_code");
                            // The avatar path is appended to Url.URL_IMAGE; a failed load shows
                            // the default head image, and the circle transform is applied to the
                            // loaded image.
                            Picasso.with(context)
                                    .load(Url.URL_IMAGE + avatar)
                                    .error(R.mipmap.user_centre_pic_default_head)
                                    .transform(new PicassoCircleTransform())
                                    .into(mImgHeader);
                            mTvName.setText(checkNull(name));
                            // Only the exact string "1" counts as verified; any other value shows
                            // unverified.
                            if (is_authed.equals("1")) {
                                mTvVerified.setText("已认证");
                            } else {
                                mTvVerified.setText("未认证");
                            }
                            // An empty or "null" credit is displayed as zero points, while a real
                            // "0" passes this test and is shown as it is.
                            if (credit != null && credit.length() > 0 && !credit.equals("null")) {
                                mTvCreditPoint.setText("信用分" + credit + "分");
                            } else {
                                mTvCreditPoint.setText("信用分0分");
                            }
                            mTvPhone.setText(phone);
                            // total is shown after a yuan sign without any formatting, exactly as
                            // the server sent it.
                            mTvMoney.setText("¥" + total);
                        } else if (errorCode.equals("101")) {
                            getRefreshToken();
                        } else if (errorCode.equals("100")) {
                            openActivity(LoginActivity.class);
                            AppManager.getInstance().killAllActivity();
                        } else if (errorCode.equals("102")) {
                            ToastUtils.show(context, jsonData.optString("message"));
                            Bundle bundles = new Bundle();
                            bundles.putString("flag", "1");
                            openActivity(VerifiedNameActivity.class, bundles);
                            // Finishing after opening verification takes this page off the back
                            // stack, so leaving verification does not return here.
                            finish();
                        } else {
                            ToastUtils.show(MyActivity.this, jsonData.optString("message"));
                        }
                    }
                });
    }

    /**
     * Only HOME_INDEX events whose extra data is 1 reload the profile; other values and event
     * types are ignored.
     */
    @Subscribe
    public void onEventMainThread(Event<Integer> event) {
        if (event.getEventType() == EventType.HOME_INDEX) {
            switch (event.getExtraData()) {
                case 1://修改数据
                    getInfo();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
