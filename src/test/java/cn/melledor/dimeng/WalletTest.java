/*
 * Checks the wallet screen, its deposit refund flow, and the consumption and recharge records
 * against the signed-in user's state in server.state. Each test sets the balance, deposit, ride or
 * record lists, starts a screen, and reads views, dialogs, toasts and started intents. Replies and
 * dialog clicks land asynchronously, so helpers wait for the HTTP dispatcher to go idle and run
 * the main looper. The records tests call the swipe layout's private refresh listener by
 * reflection in place of a finger pull.
 */
package cn.melledor.dimeng;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import cn.melledor.dimeng.activity.ConsumeAndRechargeActivity;
import cn.melledor.dimeng.activity.DepositPaymentActivity;
import cn.melledor.dimeng.activity.MyWalletActivity;
import cn.melledor.dimeng.activity.PayMoneyActivity;
import cn.melledor.dimeng.activity.VerifiedNameActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet: balance, deposit refund, and the consumption and recharge records. */
public class WalletTest extends AppTestBase {

    /**
     * A fixed ID number makes the user verified. Without one, the wallet starts name verification
     * instead (see unverifiedWalletGoesToVerification).
     */
    private static State.User verifiedUser() {
        State.User u = server.state.userByPhone(signIn());
        u.idNo = "330102199001011234";
        return u;
    }

    private static MyWalletActivity wallet(String balance) {
        MyWalletActivity a = start(MyWalletActivity.class);
        // The layout already shows "0.00", so the reply is waited for before the balance is read.
        waitFor(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        waitFor(() -> text(a, R.id.tv_my_balance).equals(balance));
        return a;
    }

    /**
     * Clicks a view in the newest dialog, then runs whatever the click posted to the main looper.
     */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void walletShowsBalanceDetailsAndLinks() {
        State.User u = verifiedUser();
        u.balance = 12.5;
        u.present = 3;
        // The screen shows balance plus present, 12.50 + 3.00 = 15.50. The balance dialog lists
        // the two parts separately.
        MyWalletActivity a = wallet("15.50");
        assertEquals("未交押金", text(a, R.id.tv_deposit));
        click(a, R.id.tv_balance_declare);
        assertEquals("12.50", dialogText(R.id.tv_balance));
        assertEquals("3.00", dialogText(R.id.tv_gift_balance));
        click(a, R.id.tv_recharge);
        nextStarted(PayMoneyActivity.class);
        click(a, R.id.tv_balance_details);
        nextStarted(ConsumeAndRechargeActivity.class);
    }

    @Test
    public void refundWithoutDepositOpensDepositScreen() {
        verifiedUser();
        MyWalletActivity a = wallet("0.00");
        // With no deposit paid, the refund row opens the deposit payment screen, passing flag "1",
        // the 99 deposit and the undeposited price text.
        click(a, R.id.reallyout_deposit_back);
        Bundle extras = nextStarted(DepositPaymentActivity.class).getExtras();
        assertEquals("1", extras.getString("flag"));
        assertEquals("is_deposit", extras.getString("is_pay_or_deposit"));
        assertEquals("99", extras.getString("money"));
        assertEquals("2元/30分钟", extras.getString("undeposited_text"));
        // flag "1": back only closes the deposit screen
        DepositPaymentActivity deposit = start(DepositPaymentActivity.class, extras);
        click(deposit, R.id.img_back);
        assertTrue(deposit.isFinishing());
        // Closing the deposit screen must start no other screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void refundDepositOrShowServicePhone() {
        State.User u = verifiedUser();
        u.isDeposit = true;
        // The user has a paid deposit and an open ride. The refund is refused and the service
        // phone dialog shows, so the deposit stays paid.
        u.ride = new State.Ride();
        MyWalletActivity a = wallet("0.00");
        assertEquals("99元，退押金", text(a, R.id.tv_deposit));
        click(a, R.id.reallyout_deposit_back);
        clickInDialog(R.id.tv_deposit_back);
        // The phone dialog appears only after the server replies, so the test waits for it.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_phone) != null);
        assertEquals("400-800-8360", dialogText(R.id.tv_phone));
        assertTrue(u.isDeposit);
        // With the ride cleared, the same two taps refund the deposit, and the row returns to the
        // unpaid text.
        u.ride = null;
        click(a, R.id.reallyout_deposit_back);
        clickInDialog(R.id.tv_deposit_back);
        waitForToast("押金已退还，将原路返回");
        waitFor(() -> text(a, R.id.tv_deposit).equals("未交押金"));
        assertFalse(u.isDeposit);
    }

    @Test
    public void negativeBalanceAsksToRechargeAfterTokenRefresh() {
        State.User u = verifiedUser();
        u.balance = -2;
        // The token is expired, so the balance request must refresh it and ask again, and -2 still
        // shows as -2.00.
        u.accessExpires = 0;
        MyWalletActivity a = wallet("-2.00");
        // With a negative balance, the refund row opens a recharge prompt whose confirm starts
        // payment.
        click(a, R.id.reallyout_deposit_back);
        clickInDialog(R.id.tv_sure);
        nextStarted(PayMoneyActivity.class);
    }

    @Test
    public void unverifiedWalletGoesToVerification() {
        signIn();
        // The user is signed in but has no ID number, so the wallet starts verification with flag
        // "1" and finishes itself.
        MyWalletActivity a = start(MyWalletActivity.class);
        assertEquals("1", nextStarted(VerifiedNameActivity.class).getStringExtra("flag"));
        assertTrue(a.isFinishing());
    }

    private static String[] row(ListView list, int position) {
        // Inflates a fresh row for the position and returns its name, time and amount texts, in
        // that order.
        View v = list.getAdapter().getView(position, null, list);
        return new String[]{((TextView) v.findViewById(R.id.tv_name)).getText().toString(),
                ((TextView) v.findViewById(R.id.tv_time)).getText().toString(),
                ((TextView) v.findViewById(R.id.tv_num)).getText().toString()};
    }

    private static void recharge(List<Map<String, Object>> rows, String amount, String method, String type) {
        // Adds a record with a fixed date. The assertions expect method "2" and method "3" to give
        // two different payment labels, type "2" the deposit label and type "4" the share reward
        // label.
        rows.add(Map.of("amount", amount, "date_added", "2024-05-02 09:00:00", "payment_method", method, "type", type));
    }

    /** A pull on the list: the layout's refresh listener, as the finished pull calls it (its spinner animation
     * ends only when drawn, which does not happen here). */
    private static void pull(Activity a) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(a.findViewById(R.id.sw_resume))).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // 700 ms of main-looper time lets the work the listener posted run.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
    }

    @Test
    public void recordsByTabCachedAndRefreshed() {
        State.User u = verifiedUser();
        u.consumptions.add(Map.of("amount", "3.00", "number", "100001", "date_added", "2024-05-01 10:00:00",
                "model_type", "1"));
        recharge(u.recharges, "10.00", "2", "1");
        recharge(u.recharges, "20.00", "3", "1");
        recharge(u.recharges, "99.00", "2", "2");
        recharge(u.recharges, "1.00", "1", "4");
        ConsumeAndRechargeActivity a = start(ConsumeAndRechargeActivity.class);
        ListView list = a.findViewById(R.id.lv_consume_recharge);
        // The consumption tab loads first: one record, rendered as date, plate and amount.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("2024-05-01 10:00:00|车牌号：100001|￥3.00", String.join("|", row(list, 0)));
        // Switching tabs fetches the recharge list and shows that tab's underline.
        click(a, R.id.rllayout_recharge);
        waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.view_recharge).getVisibility());
        assertEquals("支付宝充值10.00元|2024-05-02 09:00:00|￥10.00", String.join("|", row(list, 0)));
        assertEquals("微信充值20.00元", row(list, 1)[0]);
        assertEquals("缴纳押金99.00元", row(list, 2)[0]);
        assertEquals("骑行分享奖励1.00元", row(list, 3)[0]);
        // each tab shows what it fetched before; a pull fetches again
        u.consumptions.add(0, Map.of("amount", "2.00", "number", "100002", "date_added", "2024-05-03 10:00:00",
                "model_type", "1"));
        click(a, R.id.rllayout_consume);
        // The tab shows its earlier fetch, so the new record stays hidden until the pull.
        assertEquals(1, list.getAdapter().getCount());
        pull(a);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // After the pull the newest record, added at index 0, comes first.
        assertEquals("车牌号：100002", row(list, 0)[1]);
    }

    @Test
    public void recordsAnsweredAfterTabSwitchGoToTheTabThatAsked() {
        State.User u = verifiedUser();
        u.consumptions.add(Map.of("amount", "3.00", "number", "100001", "date_added", "2024-05-01 10:00:00",
                "model_type", "1"));
        recharge(u.recharges, "10.00", "2", "1");
        ConsumeAndRechargeActivity a = start(ConsumeAndRechargeActivity.class);
        ListView list = a.findViewById(R.id.lv_consume_recharge);
        waitFor(() -> list.getAdapter().getCount() == 1);
        click(a, R.id.rllayout_recharge);
        waitFor(() -> row(list, 0)[0].equals("支付宝充值10.00元"));
        // This record is added after the recharge tab has loaded, so only the refresh started
        // inside the lock can fetch it.
        recharge(u.recharges, "20.00", "3", "1");
        // the server answers the recharge tab's refresh only after the consumption tab is shown again
        synchronized (server.state) {
            pull(a);
            click(a, R.id.rllayout_consume);
        }
        settle();
        // The late answer must not land on the consumption tab, which keeps its one row.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("车牌号：100001", row(list, 0)[1]);
        click(a, R.id.rllayout_recharge);
        // Back on the recharge tab, the late answer shows at once without a new wait: two rows,
        // with the new record second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("微信充值20.00元", row(list, 1)[0]);
    }
}
