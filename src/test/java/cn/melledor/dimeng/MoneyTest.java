/*
 * Tests for real-name verification, DepositPaymentActivity in deposit and recharge modes,
 * PayMoneyActivity, the WeChat pay answer screen and AuthenticationOkActivity. An Alipay payment
 * succeeds only in tests that install the PaidPayTask shadow through @Config. Those tests check
 * the amount in the order string the shadow captured. The other tests see the unpaid failure or
 * the toast asking the user to install WeChat. An Events subscriber registered on the default
 * EventBus records what the screens post.
 */
package cn.melledor.dimeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.melledor.dimeng.activity.AuthenticationOkActivity;
import cn.melledor.dimeng.activity.CaptureActivity;
import cn.melledor.dimeng.activity.DepositPaymentActivity;
import cn.melledor.dimeng.activity.MainActivity;
import cn.melledor.dimeng.activity.PayMoneyActivity;
import cn.melledor.dimeng.activity.VerifiedNameActivity;
import cn.melledor.dimeng.eventbus.Event;
import cn.melledor.dimeng.wxapi.WXPayEntryActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name verification, deposit, recharge and the screen after paying. */
public class MoneyTest extends AppTestBase {

    /** Alipay answering paid: only these tests make a payment succeed. Keeps the order it was handed. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        /**
         * Static so a test can read it after the screen has paid. Each payV2 call overwrites it,
         * so it holds the latest order only.
         */
        static String order;

        @Implementation
        protected Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
            order = orderInfo;
            Map<String, String> result = new HashMap<>();
            // A resultStatus of 9000 is the answer the app treats as paid; the result text is left
            // empty.
            result.put("resultStatus", "9000");
            result.put("result", "");
            return result;
        }
    }

    /** HOME_INDEX events as the screens send them. */
    public static class Events {
        /**
         * Extra data of each received event, in arrival order.
         */
        final List<Integer> seen = new ArrayList<>();

        /**
         * EventBus matches on the erased Event class, so every Event posted while this subscriber
         * is registered is recorded.
         */
        @Subscribe
        public void on(Event<Integer> event) {
            seen.add(event.getExtraData());
        }
    }

    private static String verifiedUser() {
        String phone = signIn();
        // Setting idNo on the server user is what makes the screens treat the user as verified.
        server.state.userByPhone(phone).idNo = "330102199001011234";
        return phone;
    }

    /**
     * The same four extras the home map's deposit banner passes, as HomeMapTest checks.
     */
    private static Bundle deposit() {
        Bundle b = new Bundle();
        b.putString("is_pay_or_deposit", "is_deposit");
        b.putString("money", "99");
        b.putString("deposited_text", "1元/30分钟");
        b.putString("undeposited_text", "2元/30分钟");
        return b;
    }

    private static View cell(Activity a, int position) {
        GridView grid = a.findViewById(R.id.gv_type);
        // Waits until the recharge options have loaded into four cells, then builds a fresh view
        // for the position with no convertView and returns its clickable cell.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.relayout_all);
    }

    @Test
    public void verifyNameThenChooseDeposit() {
        String phone = signIn();
        VerifiedNameActivity a = start(VerifiedNameActivity.class);
        EditText name = a.findViewById(R.id.edit_name), id = a.findViewById(R.id.edit_ID);
        click(a, R.id.tv_check);
        waitForToast("姓名不能为空");
        name.setText("张三");
        click(a, R.id.tv_check);
        waitForToast("身份证号不能为空");
        // Seventeen characters fail the format check. Eighteen characters ending in a lowercase x
        // are accepted and stored upper-cased.
        id.setText("33010219900101123");
        click(a, R.id.tv_check);
        waitForToast("身份证号格式不正确");
        id.setText("33010219900101123x");
        click(a, R.id.tv_check);
        waitForDialog(R.id.tv_do_deposit_des);
        assertEquals("33010219900101123X", server.state.userByPhone(phone).idNo);
        assertTrue(dialogText(R.id.tv_do_deposit_des).contains("押金费用为99元，用车费用为1元/30分钟"));
        assertTrue(dialogText(R.id.tv_not_deposit_des).contains("用车费用为2元/30分钟"));
        // Choosing the deposit in the dialog opens the deposit screen with the server's amount and
        // fee texts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_do_deposit).performClick();
        Bundle extras = nextStarted(DepositPaymentActivity.class).getExtras();
        assertEquals("is_deposit", extras.getString("is_pay_or_deposit"));
        assertEquals("99", extras.getString("money"));
        assertEquals("1元/30分钟", extras.getString("deposited_text"));
    }

    @Test
    public void depositAnswersUnpaidOrWeChatMissing() {
        verifiedUser();
        DepositPaymentActivity a = start(DepositPaymentActivity.class, deposit());
        assertEquals("99元", text(a, R.id.tv_money));
        assertEquals("您可以选择交纳押金，用车费用为1元/30分钟;", text(a, R.id.tv_memo01));
        // Without the shadow, Alipay does not answer paid, so the screen toasts a failure and
        // stays open. After switching to WeChat, the missing app is toasted instead.
        click(a, R.id.tv_pay);
        waitForToast("支付失败");
        assertFalse(a.isFinishing());
        click(a, R.id.rlayout_wechat);
        click(a, R.id.tv_pay);
        waitForToast("请先安装微信");
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidDepositOpensSuccessAndRefreshesMain() {
        String phone = verifiedUser();
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            DepositPaymentActivity a = start(DepositPaymentActivity.class, deposit());
            click(a, R.id.tv_pay);
            Intent ok = nextStarted(AuthenticationOkActivity.class);
            assertTrue(a.isFinishing());
            // The screen posts the value 2 to the home screen when the deposit is paid, and the
            // captured order carries the amount 99.
            assertTrue(events.seen.contains(2));
            assertTrue(PaidPayTask.order.contains("total_amount%22%3A%2299"));
            AuthenticationOkActivity done = open(ok);
            assertEquals("交押金成功", text(done, R.id.tv_success_title));
            // The success screen for a deposit shows flow step six; recharge uses step five.
            assertEquals(R.mipmap.flow_step_six,
                    shadowOf(((ImageView) done.findViewById(R.id.img_flow)).getDrawable()).getCreatedFromResId());
        } finally {
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void rechargeModeOfDepositScreenSendsChosenOption() {
        verifiedUser();
        Bundle b = deposit();
        b.putString("is_pay_or_deposit", "is_pay");
        DepositPaymentActivity a = start(DepositPaymentActivity.class, b);
        assertEquals("充值", text(a, R.id.tv_title));
        // This only waits for the options without clicking any, so the first option stays chosen
        // and the order carries 10.
        cell(a, 0);
        click(a, R.id.tv_sure);
        waitFor(() -> a.isFinishing());
        assertTrue(PaidPayTask.order.contains("total_amount%22%3A%2210"));
        assertEquals("is_pay", nextStarted(AuthenticationOkActivity.class).getStringExtra("is_pay_or_deposit"));
        DepositPaymentActivity again = start(DepositPaymentActivity.class, b);
        // Position 2 gives 50 on a second deposit screen in recharge mode.
        cell(again, 2).performClick();
        click(again, R.id.tv_sure);
        waitFor(() -> again.isFinishing());
        assertTrue(PaidPayTask.order.contains("total_amount%22%3A%2250"));
    }

    @Test
    public void rechargeShowsOptionsAndBannerAndFailsUnpaid() {
        verifiedUser();
        PayMoneyActivity a = start(PayMoneyActivity.class);
        assertEquals("充值50元", ((TextView) cell(a, 2).findViewById(R.id.tv_money)).getText().toString());
        ViewPager pager = a.findViewById(R.id.slider_banner_pager);
        // The banner pager has two pages. Its first image only arrives once the clock has been run
        // forward in 100 ms steps.
        assertEquals(2, pager.getAdapter().getCount());
        // the image loader hands finished images over in batches after a delay: let the clock run
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ((ImageView) pager.getChildAt(0)).getDrawable() != null;
        });
        // Unpaid through Alipay, the screen shows its failure dialog. With WeChat chosen, it
        // toasts that the app is missing.
        click(a, R.id.tv_sure);
        waitForDialog(R.id.tv_title_name);
        assertEquals("充值失败，已取消充值操作", dialogText(R.id.tv_title_name));
        click(a, R.id.rllayout_WX_pay);
        click(a, R.id.tv_sure);
        waitForToast("请先安装微信");
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidRechargeClosesScreen() {
        verifiedUser();
        PayMoneyActivity a = start(PayMoneyActivity.class);
        // Position 3 is the 100 option, and a paid order finishes the screen.
        cell(a, 3).performClick();
        click(a, R.id.tv_sure);
        waitFor(() -> a.isFinishing());
        assertTrue(PaidPayTask.order.contains("total_amount%22%3A%22100"));
    }

    @Test
    @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void rechargeSendsItsOwnChoiceWhileAnotherRechargeScreenIsOpen() {
        verifiedUser();
        PayMoneyActivity a = start(PayMoneyActivity.class);
        // Both screens have loaded their options. The choice made on PayMoneyActivity must reach
        // its own order as 100, untouched by the open deposit screen.
        cell(a, 0);
        Bundle b = deposit();
        b.putString("is_pay_or_deposit", "is_pay");
        cell(start(DepositPaymentActivity.class, b), 0);
        cell(a, 3).performClick();
        click(a, R.id.tv_sure);
        waitFor(() -> a.isFinishing());
        assertTrue(PaidPayTask.order.contains("total_amount%22%3A%22100"));
    }

    @Test
    public void weChatPayAnswerClosesOrFails() {
        verifiedUser();
        PayMoneyActivity a = start(PayMoneyActivity.class);
        PayResp resp = new PayResp();
        // An errCode of -2 is a WeChat cancel: the answer screen finishes, a failure dialog shows
        // and the recharge screen stays. An errCode of 0 from a second answer screen closes the
        // recharge screen.
        resp.errCode = -2;
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        wx.onResp(resp);
        assertTrue(wx.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("充值失败，已取消充值操作", dialogText(R.id.tv_title_name));
        assertFalse(a.isFinishing());
        resp.errCode = 0;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(resp);
        assertTrue(a.isFinishing());
    }

    @Test
    public void rechargeUnverifiedGoesToVerification() {
        signIn();
        PayMoneyActivity a = start(PayMoneyActivity.class);
        cell(a, 0);
        click(a, R.id.tv_sure);
        // An unverified user is sent to verification with flag "1", and the recharge screen
        // finishes.
        assertEquals("1", nextStarted(VerifiedNameActivity.class).getStringExtra("flag"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void afterRechargeUseNowOrBack() {
        Bundle b = new Bundle();
        b.putString("is_pay_or_deposit", "is_pay");
        AuthenticationOkActivity a = start(AuthenticationOkActivity.class, b);
        assertEquals("充值成功", text(a, R.id.tv_success_title));
        assertEquals(R.mipmap.flow_step_five,
                shadowOf(((ImageView) a.findViewById(R.id.img_flow)).getDrawable()).getCreatedFromResId());
        // The check button goes on to scanning and finishes this screen; the back image returns to
        // the home map.
        click(a, R.id.tv_check);
        nextStarted(CaptureActivity.class);
        assertTrue(a.isFinishing());
        AuthenticationOkActivity back = start(AuthenticationOkActivity.class, b);
        click(back, R.id.img_back);
        nextStarted(MainActivity.class);
    }
}
