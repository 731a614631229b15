/*
 * Counts down before billing starts. On each tick it rewrites a TextView with the remaining whole
 * seconds followed by a colored notice and keeps the view unclickable. When the timer finishes it
 * posts a home-tab transition event with index 100.
 */
package cn.melledor.dimeng.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.melledor.dimeng.R;
import cn.melledor.dimeng.eventbus.EventFactory;

/**
 * 开始计费前的倒计时，结束后跳转首页
 */
public class CountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;
    private Activity mActivity;

    public CountDownTimerUtils(Activity activity, TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mActivity=activity;
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // The count and the notice are appended below, so the text must be cleared first; without
        // this, each tick would add to the previous text.
        mTextView.setText("");
        String str="秒后将开始计费，如车辆有问题请报修";
        SpannableString spn = new SpannableString(str);
        //整段提示文字设置颜色
        ForegroundColorSpan spaneColor = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.title_break));
        spn.setSpan(spaneColor, 0, spn.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Integer division truncates, so 5999 ms left shows as 5.
        mTextView.append(millisUntilFinished / 1000+"");
        mTextView.append(spn);
        // The background is reset on every tick along with the text, so the view keeps this look
        // for the whole countdown.
        mTextView.setBackgroundResource(R.drawable.btn_unclock_shape);

    }

    @Override
    public void onFinish() {
        EventFactory.sendTransitionHomeTab(100);
    }
}
