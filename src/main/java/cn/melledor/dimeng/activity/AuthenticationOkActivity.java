/*
 * Shows the success screen for a top-up or a deposit: the is_pay_or_deposit bundle value picks the
 * flow image and the message. Both buttons open another screen, CaptureActivity or MainActivity,
 * and then finish this one.
 */
package cn.melledor.dimeng.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.melledor.dimeng.R;

public class AuthenticationOkActivity extends BaseActivity {


    @BindView(R.id.img_back)
    ImageView mImgBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.img_flow)
    ImageView mImgFlow;
    @BindView(R.id.tv_success_title)
    TextView mTvSuccess;
    private String mFrom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_ok);
        setTranslucentStatus();
        StatusBarLightMode(this);
        ButterKnife.bind(this);

        mTvTitle.setText("押金交纳");
        mFrom = getTextFromBundle("is_pay_or_deposit");
        // For example, is_pay shows step five with 充值成功 and is_deposit shows step six with 交押金成功;
        // any other value, including null, leaves the layout's image and text as they are.
        if ("is_pay".equals(mFrom)) {
            mImgFlow.setImageResource(R.mipmap.flow_step_five);
            mTvSuccess.setText("充值成功");
        } else if ("is_deposit".equals(mFrom)) {
            mImgFlow.setImageResource(R.mipmap.flow_step_six);
            mTvSuccess.setText("交押金成功");
        }
    }

    @OnClick({R.id.img_back, R.id.tv_check})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each branch calls finish after opening the next screen, so this screen leaves the
            // back stack.
            case R.id.tv_check:
                openActivity(CaptureActivity.class);
                finish();
                break;
            case R.id.img_back:
                openActivity(MainActivity.class);
                finish();
                break;
        }
    }
}
