/*
 * Robolectric tests of the ride flow, from the home scan button through the scanner, manual number
 * entry, the unlock countdown and the running ride to its end. Each test sets up users and rides
 * directly in the stub server's state through user(), rider() and ride() before starting a screen.
 * It then drives the screen with clicks, preview frames and looper time, and asserts on intents,
 * dialogs, toasts and server state. Every user created here is recorded, so that the @After method
 * can clear their rides; without that, a bike ridden in one test would still be busy in the next.
 */
package cn.melledor.dimeng;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.melledor.dimeng.activity.CaptureActivity;
import cn.melledor.dimeng.activity.DepositPaymentActivity;
import cn.melledor.dimeng.activity.InputPlateActivity;
import cn.melledor.dimeng.activity.MainActivity;
import cn.melledor.dimeng.activity.MyTripDetailActivity;
import cn.melledor.dimeng.activity.PayMoneyActivity;
import cn.melledor.dimeng.activity.RepairActivity;
import cn.melledor.dimeng.activity.TimeActivity;
import cn.melledor.dimeng.activity.UnclockActivity;
import cn.melledor.dimeng.activity.UserGuideActivity;
import cn.melledor.dimeng.activity.VerifiedNameActivity;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan, unlock, ride and end the ride. */
public class RideTest extends AppTestBase {

    /**
     * Every user made by user(), kept so that freeBikes can end their rides after each test.
     */
    private final List<State.User> users = new ArrayList<>();

    @After
    public void freeBikes() {
        // Clearing the ride frees the bike, because a bike someone is riding is refused to the
        // next user.
        for (State.User u : users) u.ride = null;
    }

    /** A signed-in user; verified, with a deposit and this balance when rider. */
    private State.User user(boolean verified, boolean deposit, double balance) {
        State.User u = server.state.userByPhone(signIn());
        if (verified) {
            u.realname = "张三";
            u.idNo = "110101199003071234";
        }
        u.isDeposit = deposit;
        u.balance = balance;
        users.add(u);
        return u;
    }

    /**
     * A user who passes every check: verified, with a deposit and a balance of 20.
     */
    private State.User rider() {
        return user(true, true, 20);
    }

    /** Puts the user on a bike that was unlocked this many seconds ago. */
    private static State.Ride ride(State.User u, String bike, long secondsAgo) {
        State.Ride r = new State.Ride();
        r.bike = server.state.bike(bike);
        r.password = "4321";
        // The first 120 seconds are free. For example, secondsAgo = 120 + 600 leaves 600 billable
        // seconds, which the tests expect to show as "1.00元" and "00:10:0x".
        r.freeTime = 120;
        // The start time is in Unix seconds, so moving it back later (r.start -= 1800) lengthens
        // the ride without waiting.
        r.start = System.currentTimeMillis() / 1000 - secondsAgo;
        u.ride = r;
        return r;
    }

    private static void clickIn(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // This only idles the main looper and does not settle, so it suits clicks whose result is
        // a local dialog or intent.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Bundle texts(String... more) {
        Bundle b = new Bundle();
        b.putString("deposited_text", "1元/30分钟");
        b.putString("undeposited_text", "2元/30分钟");
        // The extra arguments are read as key/value pairs; an odd count runs past the end of the
        // array.
        for (int i = 0; i < more.length; i += 2) b.putString(more[i], more[i + 1]);
        return b;
    }

    private static void type(Activity a, String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit clicks the keypad view whose resource name is "tv_" followed by that
            // digit, so "10000004" clicks tv_1, then tv_0 six times, then tv_4.
            click(a, a.getResources().getIdentifier("tv_" + c, "id", a.getPackageName()));
        }
    }

    /**
     * The ride screen, its window shown as the window manager shows it on a device (Robolectric leaves windows
     * hidden, and the chronometer ticks only in a visible window).
     */
    private static TimeActivity riding() {
        TimeActivity time = start(TimeActivity.class);
        // Without this the ride screen's chronometer would not tick, and the time assertions would
        // fail.
        time.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        return time;
    }

    private static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        // The tips line matching the server setting marks the home state as loaded.
        waitFor(() -> text(main, R.id.tv_main_car_tips).equals(server.state.setting("main.tips")));
        return main;
    }

    /** The refresh button: the home state is asked again (the tips line is cleared to see the reply come). */
    private static void reload(MainActivity main) {
        ((TextView) main.findViewById(R.id.tv_main_car_tips)).setText("");
        click(main, R.id.img_refresh_location);
        waitFor(() -> text(main, R.id.tv_main_car_tips).equals(server.state.setting("main.tips")));
    }

    /** A preview frame (NV21: luminance then half as much colour) showing a QR code of the text. */
    private static byte[] qrFrame(String text) throws Exception {
        // A 640×480 frame has 307200 luminance bytes plus 153600 colour bytes, 460800 in all.
        int w = 640, h = 480;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            // Dark QR modules become luminance 0 and light ones 255.
            for (int x = 0; x < w; x++) frame[y * w + x] = (byte) (m.get(x, y) ? 0 : 255);
        }
        // 128 is neutral colour, so the frame is a grey image of the code.
        for (int i = w * h; i < frame.length; i++) frame[i] = (byte) 128;
        return frame;
    }

    // ---- 1. the scan button

    @Test
    public void scanButtonOpensScanner() {
        rider();
        MainActivity main = home();
        click(main, R.id.relayout_scan);
        Intent scan = nextStarted(CaptureActivity.class);
        // The scan screen receives both price texts as extras.
        assertEquals("1元/30分钟", scan.getStringExtra("deposited_text"));
        assertEquals("2元/30分钟", scan.getStringExtra("undeposited_text"));
    }

    @Test
    public void scanButtonChecksNameDepositAndBalance() {
        State.User u = user(false, false, 0);
        MainActivity main = home();
        click(main, R.id.relayout_scan);
        assertEquals("请先进行实名认证", text(waitForDialog(R.id.img_title), R.id.tv_title_name));

        // verified, neither deposit nor first recharge: the deposit choice
        u.realname = "张三";
        u.idNo = "110101199003071234";
        // The home screen only learns that the user is now verified after a reload.
        reload(main);
        click(main, R.id.relayout_scan);
        clickIn(waitForDialog(R.id.tv_do_deposit), R.id.tv_do_deposit);
        // The deposit choice opens the payment screen in deposit mode ("is_deposit"); the other
        // choice opens it in pay mode ("is_pay").
        assertEquals("is_deposit", nextStarted(DepositPaymentActivity.class).getStringExtra("is_pay_or_deposit"));
        click(main, R.id.relayout_scan);
        clickIn(waitForDialog(R.id.tv_not_deposit), R.id.tv_not_deposit);
        assertEquals("is_pay", nextStarted(DepositPaymentActivity.class).getStringExtra("is_pay_or_deposit"));

        // a first recharge lets the balance decide: low (dialog), not enough (recharge), nearly out (toast, scan)
        u.isFirstRecharge = true;
        reload(main);
        // The balance changes here without a reload and the next click sees it, so the test relies
        // on each scan click reading the balance afresh.
        u.balance = 5;
        click(main, R.id.relayout_scan);
        Dialog low = waitForDialog(R.id.tv_submit);
        // A balance of 5 brings the low-balance dialog, which names the amount as "5.00". Cancel
        // starts nothing, and submit opens the recharge screen.
        assertTrue(text(low, R.id.tv_des).contains("5.00"));
        clickIn(low, R.id.tv_cancel);
        assertFalse(low.isShowing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        click(main, R.id.relayout_scan);
        clickIn(waitForDialog(R.id.tv_submit), R.id.tv_submit);
        nextStarted(PayMoneyActivity.class);

        // A negative balance goes straight to recharge, with no dialog.
        u.balance = -1;
        click(main, R.id.relayout_scan);
        nextStarted(PayMoneyActivity.class);

        u.balance = 1;
        click(main, R.id.relayout_scan);
        // A balance of 1 brings a custom toast whose text sits in its own tv_toast view, so
        // getTextOfLatestToast cannot read it.
        waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null);
        assertEquals("余额不多了，请充值",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // The scanner opens only once the 2 seconds have passed.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        nextStarted(CaptureActivity.class);
    }

    // ---- 2. scanning

    @Test
    public void scannedCodeUnlocksTheBike() throws Exception {
        State.User u = rider();
        CaptureActivity capture = start(CaptureActivity.class, texts());
        // An all-zero frame holds no code, so nothing starts.
        capture.onPreviewFrame(new byte[640 * 480 * 3 / 2], null);
        assertNull(shadowOf(app()).getNextStartedActivity());
        capture.onPreviewFrame(qrFrame("10000003"), null);
        // A decoded code is handed to the number screen as "number".
        Intent input = nextStarted(InputPlateActivity.class);
        assertEquals("10000003", input.getStringExtra("number"));
        // Given a number, the number screen unlocks at once and passes the bike number and the
        // password from the server's ride to the unlock screen.
        open(input);
        Intent unlock = nextStarted(UnclockActivity.class);
        waitFor(() -> u.ride != null);
        assertEquals("10000003", unlock.getStringExtra("num"));
        assertEquals(u.ride.password, unlock.getStringExtra("password"));
        // The scanner finishes itself once the bike is unlocked.
        assertTrue(capture.isFinishing());
    }

    @Test
    public void scannerOffersManualInputAndTorch() throws Exception {
        CaptureActivity capture = start(CaptureActivity.class, texts());
        // the torch is the flash of the camera the screen holds
        Field held = CaptureActivity.class.getDeclaredField("mCamera");
        held.setAccessible(true);
        Camera camera = (Camera) held.get(capture);
        click(capture, R.id.tv_flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        click(capture, R.id.tv_flashlight);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        click(capture, R.id.tv_input);
        Intent input = nextStarted(InputPlateActivity.class);
        // Manual input starts with no number.
        assertNull(input.getStringExtra("number"));
        InputPlateActivity plate = open(input);
        // The memo joins the deposited and undeposited prices passed in.
        assertEquals("交押金费用为1元/30分钟,不交押金费用为2元/30分钟", text(plate, R.id.tv_memo));
        // the plate screen holds no camera: its torch goes through the camera service
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        // A camera with a flash is registered as id "0", so the torch request has a device to act
        // on.
        shadowOf(cameras).addCamera("0", flash);
        click(plate, R.id.img_flashlight);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
    }

    // ---- 3. manual input

    @Test
    public void typedNumberUnlocksTheBike() {
        State.User u = rider();
        InputPlateActivity plate = start(InputPlateActivity.class, texts());
        type(plate, "10000004");
        click(plate, R.id.btn_used);
        Intent unlock = nextStarted(UnclockActivity.class);
        assertEquals("10000004", unlock.getStringExtra("num"));
        assertEquals(u.ride.password, unlock.getStringExtra("password"));
        // The unlock screen gets a free time of 120 seconds.
        assertEquals(120, unlock.getIntExtra("free_time", 0));
        assertTrue(plate.isFinishing());
    }

    @Test
    public void unlockTurnsTheTorchOff() {
        rider();
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        CameraManager cameras = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", flash);
        // The activity is built through a controller so the test can destroy it and check the
        // torch afterwards.
        ActivityController<InputPlateActivity> controller = Robolectric.buildActivity(InputPlateActivity.class,
                new Intent(app(), InputPlateActivity.class).putExtras(texts())).setup();
        InputPlateActivity plate = controller.get();
        click(plate, R.id.img_flashlight);
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        type(plate, "10000004");
        click(plate, R.id.btn_used);
        nextStarted(UnclockActivity.class);
        assertTrue(plate.isFinishing());
        controller.pause().stop().destroy();
        // Destroying the number screen turns the torch back off.
        assertFalse(shadowOf(cameras).getTorchMode("0"));
    }

    @Test
    public void keypadFillsDeletesAndChecksLength() {
        rider();
        InputPlateActivity plate = start(InputPlateActivity.class, texts());
        // Only eight cells exist: the ninth digit is dropped, and cell 8 holds "8".
        type(plate, "123456789");
        assertEquals("8", text(plate, R.id.tv_code_8));
        click(plate, R.id.llayout_delete);
        click(plate, R.id.llayout_delete);
        // Two deletes clear cells 8 and 7, the last filled first.
        assertEquals("", text(plate, R.id.tv_code_8));
        assertEquals("", text(plate, R.id.tv_code_7));
        assertEquals("6", text(plate, R.id.tv_code_6));
        click(plate, R.id.btn_used);
        // Six digits are too short, so the unlock is refused with a toast.
        assertEquals("车牌号长度不对，请重新输入", ShadowToast.getTextOfLatestToast());
        // The next digit fills the first empty cell, cell 7.
        type(plate, "0");
        assertEquals("0", text(plate, R.id.tv_code_7));
    }

    @Test
    public void scenicBikeAsksFirst() {
        State.User u = rider();
        CaptureActivity capture = start(CaptureActivity.class, texts());
        // A bike numbered 20000001 is a scenic car, so the screen shows its price dialog before
        // unlocking.
        InputPlateActivity plate = start(InputPlateActivity.class, texts("number", "20000001"));
        Dialog scenic = waitForDialog(R.id.tv_scenic_price);
        assertEquals("使用小车价格为5元/1.00小时", text(scenic, R.id.tv_scenic_price));
        clickIn(scenic, R.id.tv_cancel);
        // Cancel closes both the scanner and the number screen, and no ride is created.
        assertTrue(capture.isFinishing());
        assertTrue(plate.isFinishing());
        assertNull(u.ride);

        InputPlateActivity again = start(InputPlateActivity.class, texts("number", "20000002"));
        Dialog dialog = waitForDialog(R.id.tv_scenic_price);
        TextView sure = dialog.findViewById(R.id.tv_sure);
        // Confirm is disabled while its label counts down as "确定(…)", and becomes clickable once
        // it reads "确定".
        assertFalse(sure.isClickable());
        waitFor(() -> sure.getText().toString().startsWith("确定("));
        waitFor(() -> "确定".equals(sure.getText().toString()));
        assertTrue(sure.isClickable());
        clickIn(dialog, R.id.tv_sure);
        assertEquals("20000002", nextStarted(UnclockActivity.class).getStringExtra("num"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void unusableBikesAreRefused() {
        // in use by someone else: the notice dialog, whose confirm closes the screen
        ride(rider(), "10000005", 10);
        rider();
        InputPlateActivity plate = start(InputPlateActivity.class, texts("number", "10000005"));
        clickIn(waitForDialog(R.id.tv_sure), R.id.tv_sure);
        assertTrue(plate.isFinishing());
        // no deposit and no first recharge: the same dialog
        State.User poor = user(true, false, 0);
        start(InputPlateActivity.class, texts("number", "10000006"));
        waitForDialog(R.id.tv_sure);
        assertNull(poor.ride);
        // an unknown bike: the message
        start(InputPlateActivity.class, texts("number", "99999999"));
        waitForToast("车辆不存在");
        // the name not verified: verification
        user(false, true, 20);
        start(InputPlateActivity.class, texts("number", "10000006"));
        assertEquals("1", nextStarted(VerifiedNameActivity.class).getStringExtra("flag"));
    }

    // ---- 4. the unlock screen

    @Test
    public void unlockScreenCountsDownToTheRide() {
        State.User u = rider();
        start(InputPlateActivity.class, texts("number", "10000001"));
        UnclockActivity unlock = open(nextStarted(UnclockActivity.class));
        String pw = u.ride.password;
        // The four digits of the password fill the four cells, from left to right.
        assertEquals(pw.substring(0, 1), text(unlock, R.id.tv_left_one));
        assertEquals(pw.substring(1, 2), text(unlock, R.id.tv_left_two));
        assertEquals(pw.substring(2, 3), text(unlock, R.id.tv_right_two));
        assertEquals(pw.substring(3, 4), text(unlock, R.id.tv_right_one));
        assertEquals("No.10000001", text(unlock, R.id.tv_car_number));
        waitForDialog(R.id.tv_not_again);
        // The safety text is every server line followed by a newline, including the last line.
        String lines = String.join("\n", server.state.safetyLines) + "\n";
        waitFor(() -> text(unlock, R.id.tv_security).equals(lines));
        // The countdown starts from the 120 free seconds, so it reads 119 or 120 depending on
        // timing.
        assertTrue(text(unlock, R.id.tv_sure).matches("1(19|20)秒后将开始计费，如车辆有问题请报修"));
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // After 60 seconds it reads 59 or 60, and the ride screen has not opened yet.
        assertTrue(text(unlock, R.id.tv_sure).matches("(59|60)秒后将开始计费，如车辆有问题请报修"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // 62 more seconds pass zero, so the ride screen opens and the unlock screen finishes.
        ShadowLooper.idleMainLooper(62, TimeUnit.SECONDS);
        nextStarted(TimeActivity.class);
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void unlockScreenTipsSafetyGuideAndRepair() throws Exception {
        Bundle extras = texts("password", "0123", "num", "10000002");
        extras.putInt("free_time", 120);
        // SECURITY out of reach: the built-in lines
        goOffline();
        ActivityController<UnclockActivity> controller;
        try {
            controller = Robolectric.buildActivity(UnclockActivity.class,
                    new Intent(app(), UnclockActivity.class).putExtras(extras)).setup();
            // With the server out of reach, the screen falls back to its built-in numbered safety
            // lines.
            waitFor(() -> text(controller.get(), R.id.tv_security).startsWith("1.  儿童乘坐时看护人不得离开；\n"));
        } finally {
            uninterceptRequests();
        }
        UnclockActivity unlock = controller.get();
        assertTrue(text(unlock, R.id.tv_security).contains("6.  禁止使用非生产商提供的任何配件。"));
        // the tips come once a screen, until "not again"
        clickIn(waitForDialog(R.id.tv_noticed), R.id.tv_noticed);
        click(unlock, R.id.tv_to_unlock);
        nextStarted(UserGuideActivity.class);
        // A full stop and restart of the same screen does not show the tips again.
        controller.pause().stop().restart().start().resume();
        assertNull(dialogWith(R.id.tv_not_again));
        click(unlock, R.id.tv_repair);
        Intent repair = nextStarted(RepairActivity.class);
        // Repair receives the bike number, which the repair form shows in a field the user cannot
        // edit.
        assertEquals("10000002", repair.getStringExtra("num"));
        rider();
        RepairActivity form = open(repair);
        assertEquals("10000002", text(form, R.id.edit_car_num));
        assertFalse(form.findViewById(R.id.edit_car_num).isEnabled());

        start(UnclockActivity.class, extras);
        // "Not again" is remembered across screens: a new unlock screen opens without the tips.
        clickIn(waitForDialog(R.id.tv_not_again), R.id.tv_not_again);
        start(UnclockActivity.class, extras);
        assertNull(dialogWith(R.id.tv_not_again));
    }

    // ---- 5. riding

    @Test
    public void rideShowsPriceAndEnds() {
        State.User u = rider();
        // 720 seconds ago minus 120 free leaves 600 billable seconds, which gives "1.00元" and a
        // chronometer at 00:10:0x.
        ride(u, "10000001", 120 + 600);
        TimeActivity time = riding();
        waitFor(() -> text(time, R.id.tv_pay_momey).equals("1.00元"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(time, R.id.chmeter_time).startsWith("00:10:0"));
        click(time, R.id.tv_sure);
        Dialog end = waitForDialog(R.id.tv_price);
        assertEquals("1.00", text(end, R.id.tv_price));
        // The end dialog repeats the price and the ride screen's time.
        assertEquals(text(time, R.id.chmeter_time), text(end, R.id.tv_time));
        clickIn(end, R.id.tv_sure);
        Intent trip = nextStarted(MyTripDetailActivity.class);
        // Ending here opens the trip detail with flag "1" and the id of the newest trip.
        assertEquals("1", trip.getStringExtra("flag"));
        assertNull(u.ride);
        assertEquals(String.valueOf(u.trips.get(0).id), trip.getStringExtra("id"));
        // The balance of 20 is charged 1.00, leaving 19.
        assertEquals(19.0, u.balance, 0.001);
        assertEquals(30.2741, u.trips.get(0).endLat, 1e-6);
    }

    @Test
    public void rideEndsWithOneFinishRequest() throws Exception {
        // Every request to /finish is counted.
        AtomicInteger finishes = countRequests("/finish");
        ride(rider(), "10000001", 60);
        TimeActivity time = riding();
        waitFor(() -> text(time, R.id.tv_pay_momey).equals("0.00元"));
        click(time, R.id.tv_sure);
        clickIn(waitForDialog(R.id.tv_price), R.id.tv_sure);
        nextStarted(MyTripDetailActivity.class);
        // a client still locating every 2 s would end the trip again
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        settle();
        assertEquals(1, finishes.get());
    }

    @Test
    public void freeTimeShowsNoBillableTime() {
        ride(rider(), "10000001", 60);
        TimeActivity time = riding();
        // A ride 60 seconds old is still inside the 120 free seconds, so the price is 0.00.
        waitFor(() -> text(time, R.id.tv_pay_momey).equals("0.00元"));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The chronometer stays at zero during free time.
        assertEquals("00:00:00", text(time, R.id.chmeter_time));
    }

    @Test
    public void aFailedFirstBillingOffersRefresh() throws Exception {
        ride(rider(), "10000001", 120 + 600);
        goOffline();
        TimeActivity time;
        try {
            time = riding();
            waitForToast("当前无网络");
        } finally {
            uninterceptRequests();
        }
        // When the first price request fails, the screen shows the no-network panel, and its
        // refresh button asks again.
        assertEquals(View.VISIBLE, time.findViewById(R.id.llayout_no_net).getVisibility());
        click(time, R.id.tv_refresh);
        waitFor(() -> text(time, R.id.tv_pay_momey).equals("1.00元"));
    }

    @Test
    public void rideEndsDespiteExpiredTokenAndFailedFix() {
        State.User u = rider();
        ride(u, "10000003", 60);
        TimeActivity time = riding();
        waitFor(() -> text(time, R.id.tv_pay_momey).equals("0.00元"));
        // An expired token and no location fix must still let the ride end, at a price of 0.
        u.accessExpires = 0;
        System.clearProperty("dimeng.location");
        click(time, R.id.tv_sure);
        clickIn(waitForDialog(R.id.tv_price), R.id.tv_sure);
        assertEquals("1", nextStarted(MyTripDetailActivity.class).getStringExtra("flag"));
        assertNull(u.ride);
        assertEquals(0, u.trips.get(0).price, 0);
    }

    @Test
    public void rideRefetchesRetriesAndOpensFinishedTrip() {
        State.User u = rider();
        State.Ride r = ride(u, "10000002", 120 + 610);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        // With no active network the screen shows the panel before asking the server. Refresh
        // hides it once the network is back.
        shadowOf(cm).setActiveNetworkInfo(null);
        TimeActivity time = riding();
        assertEquals(View.VISIBLE, time.findViewById(R.id.llayout_no_net).getVisibility());
        shadowOf(cm).setActiveNetworkInfo(net);
        click(time, R.id.tv_refresh);
        assertEquals(View.GONE, time.findViewById(R.id.llayout_no_net).getVisibility());
        // 730 − 120 = 610 billable seconds, which gives 1.00.
        waitFor(() -> text(time, R.id.tv_pay_momey).equals("1.00元"));
        // the price is asked again when the billable time reaches a multiple of the interval, plus one (631 s)
        r.start -= 1800;
        // About 625 billable seconds have passed, still below 631, so the price is not asked again
        // yet, even though the server would now charge more.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        settle();
        assertEquals("1.00元", text(time, R.id.tv_pay_momey));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // Ten more seconds pass 631, so the next request returns the new price of 2.00.
        waitFor(() -> text(time, R.id.tv_pay_momey).equals("2.00元"));
        // ended elsewhere: the finished trip
        State.Trip t = new State.Trip();
        t.id = 4242;
        u.trips.add(0, t);
        // A newest trip with no current ride means the ride ended elsewhere; within 30 seconds the
        // screen opens that trip with flag "2".
        u.ride = null;
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        Intent trip = nextStarted(MyTripDetailActivity.class);
        assertEquals("2", trip.getStringExtra("flag"));
        assertEquals("4242", trip.getStringExtra("id"));
    }
}
