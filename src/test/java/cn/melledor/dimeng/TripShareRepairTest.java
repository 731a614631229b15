/*
 * Drives the trip list, trip detail, trip sharing, repair report and invite screens under
 * Robolectric against the in-memory state held in server.state. Each test signs in a user, seeds
 * trips or other data on that user, starts a screen, waits for its asynchronous replies, and then
 * checks views, started intents, toasts and what the server recorded. trip() inserts each new trip
 * at the head of the user's list and takes its id from a shared counter, so the newest trip is row
 * 0 and ids never repeat within one run. Listeners and bridges with no public handle, such as the
 * pull-to-refresh listener and the WebView's JavaScript interface, are reached by reflection and
 * called as a gesture or page script would call them.
 */
package cn.melledor.dimeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import cn.melledor.dimeng.activity.*;
import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.wxapi.WXEntryActivity;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubserver.State.Trip;
import stubserver.State.User;

import static cn.melledor.dimeng.MyCentreTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Trips, trip detail, sharing, repair and invite. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TripShareRepairTest extends AppTestBase {

    /**
     * Last trip id handed out. trip() pre-increments it, so ids start at 1001 and stay distinct
     * across all tests in one JVM, which lets detail and share requests find the right trip by id.
     */
    private static int trips = 1000;

    /**
     * Signs in and sets the user's ID number. WalletTest shows that a user without an ID number is
     * sent to name verification instead of the screen.
     */
    private static User verified() {
        User u = server.state.userByPhone(signIn());
        u.idNo = ID_NO;
        return u;
    }

    /** A finished 5-minute trip of 1.50 on bike 10000001 with a bonus of 1.00: type "1" money, "0" credit. */
    private static Trip trip(User u, String bonusType) {
        Trip t = new Trip();
        // The id is sent as a string extra ("id") to the detail and share screens, and the server
        // looks the trip up by it.
        t.id = ++trips;
        t.bikeNumber = "10000001";
        t.start = 1700000000;
        // The trip ends 300 s after its start, so the detail screen is expected to show 5 minutes.
        // The price 1.5 is expected to appear as 1.50.
        t.end = t.start + 300;
        t.price = 1.5;
        t.startLat = 30.2741;
        t.startLon = 120.1551;
        t.endLat = 30.2753;
        t.endLon = 120.1568;
        t.shareBonusType = bonusType;
        t.shareBonus = "1.00";
        // The trip is inserted at index 0, so the newest trip comes first. After two calls, row 0
        // is the second trip.
        u.trips.add(0, t);
        return t;
    }

    /**
     * Multiplies the Unix seconds by 1000 for Date and formats the result in the JVM's default
     * zone, so the expected text follows whatever zone the test runs in.
     */
    private static String started(Trip t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t.start * 1000));
    }

    @Test
    public void tripsListRefreshAndOpenTheirDetail() throws Exception {
        User u = verified();
        Trip first = trip(u, "1");
        MyTripActivity m = start(MyTripActivity.class);
        ListView list = m.findViewById(R.id.lv_my_trip);
        // Rows appear only after the server replies, so the test waits for the count before
        // reading any row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // With at least one trip, the empty-state layout stays hidden.
        assertEquals(View.GONE, m.findViewById(R.id.reallyout_no).getVisibility());
        // getView with a null convertView inflates a fresh row. This lets the test read what the
        // adapter renders for position 0 without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(started(first), ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("车牌号：10000001", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("￥1.50", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());

        // This trip is added after the first load, so only a refresh can bring it into the list.
        Trip second = trip(u, "1");
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener"); // what pulling the list down calls
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(m.findViewById(R.id.refresh_layout))).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // settle() lets any late reply land. The count is then checked again, so a doubled load
        // would show as more than two rows.
        settle();
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the second trip because trip() inserts at the head. Flag "0" marks an ordinary
        // opening from the list.
        list.performItemClick(null, 0, 0);
        Intent detail = nextStarted(MyTripDetailActivity.class);
        assertEquals(String.valueOf(second.id), detail.getStringExtra("id"));
        assertEquals("0", detail.getStringExtra("flag"));

        // The title's right-hand action opens the billing rules page. Its URL carries the token
        // and category 7.
        click(m, R.id.tv_right_title);
        assertEquals(Url.NEWLIST + token() + "&category_id=7", url(open(nextStarted(BillsRulesActivity.class))));
    }

    @Test
    public void noTripsShowTheEmptyView() {
        verified();
        MyTripActivity m = start(MyTripActivity.class);
        // With no trips, the empty view shows and the refresh layout, which holds the list, is
        // hidden.
        waitFor(() -> m.findViewById(R.id.reallyout_no).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, m.findViewById(R.id.refresh_layout).getVisibility());
    }

    @Test
    public void tripsAreNotListedTwiceWhenAnotherScreenRefreshesTheToken() {
        User u = verified();
        trip(u, "1");
        MyTripActivity m = start(MyTripActivity.class);
        ListView list = m.findViewById(R.id.lv_my_trip);
        waitFor(() -> list.getAdapter().getCount() == 1);
        u.accessExpires = 0; // the detail meets the expired token, refreshes it and every screen asks again
        list.performItemClick(null, 0, 0);
        Activity d = open(nextStarted(MyTripDetailActivity.class));
        // The detail screen has loaded once its bike number shows. By then it has met the expired
        // token and refreshed it.
        waitFor(() -> "10000001".equals(text(d, R.id.tv_car_num)));
        settle();
        // After things settle, the test waits for the list to be non-empty, and it must then hold
        // exactly one row. A repeated answer must replace the rows, not add to them.
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void tripsSpinnerStopsWithoutNetwork() {
        verified();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved and then cleared, so the screen sees no connection. The
        // finally block puts the network back so later tests still have one.
        android.net.NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        try {
            MyTripActivity m = start(MyTripActivity.class);
            // Without a network the screen must not leave its refresh spinner running.
            assertFalse(((SwipeRefreshLayout) m.findViewById(R.id.refresh_layout)).isRefreshing());
        } finally {
            shadowOf(cm).setActiveNetworkInfo(net);
        }
    }

    /**
     * Opens the detail screen for a trip with the given flag. It then waits for the bike number,
     * which the screen sets only after the server answers for that id.
     */
    private static MyTripDetailActivity detail(Trip t, String flag) {
        Bundle b = new Bundle();
        b.putString("id", String.valueOf(t.id));
        b.putString("flag", flag);
        MyTripDetailActivity d = start(MyTripDetailActivity.class, b);
        waitFor(() -> "10000001".equals(text(d, R.id.tv_car_num)));
        return d;
    }

    /** Markers on the map, seen zoomed out round the trip's start. */
    private static int markers(Activity d, Trip t) {
        // Zoom 14 at the start point keeps both ends on screen; the two points are about 200 m
        // apart. getMapScreenMarkers counts only markers within the current view.
        AMap map = ((MapView) d.findViewById(R.id.map)).getMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(t.startLat, t.startLon), 14));
        return map.getMapScreenMarkers().size();
    }

    private static int tips(Activity d) {
        // Returns the bonus tip panel's visibility, which tests compare with View.VISIBLE or
        // View.GONE.
        return d.findViewById(R.id.rlayout_tips).getVisibility();
    }

    @Test
    public void tripDetailShowsTheTripAndSharesAScreenshot() {
        User u = verified();
        u.name = "王小明";
        u.gender = "2";
        Trip t = trip(u, "1");
        MyTripDetailActivity d = detail(t, "0");
        assertEquals("王小明", text(d, R.id.tv_name));
        assertEquals(started(t), text(d, R.id.tv_time));
        assertEquals("5分钟", text(d, R.id.tv_total_time));
        assertEquals("1.50", text(d, R.id.tv_bill_money));
        // Bonus type "1" is expected to show the money wording with the trip's 1.00 bonus.
        assertEquals(View.VISIBLE, tips(d));
        assertEquals("1.00元奖励金额喔~", text(d, R.id.tv_bounds_type));
        // Start and end are both set, so two markers are drawn.
        assertEquals(2, markers(d, t));

        // Tapping share replaces the header with the text meant for the shared image, shows the QR
        // code and hides the tip panel.
        click(d, R.id.tv_share);
        assertEquals("王妈咪", text(d, R.id.tv_name));
        assertEquals(View.VISIBLE, d.findViewById(R.id.llayout_qr_code).getVisibility());
        assertEquals(View.GONE, tips(d));
        // The share screen starts only after a delay, so the main looper is advanced one second
        // before looking for it. The screenshot file it receives must not be empty.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent share = nextStarted(ShareMyTripActivity.class);
        assertEquals(String.valueOf(t.id), share.getStringExtra("id"));
        assertTrue(new File(share.getStringExtra("image")).length() > 0);
    }

    @Test
    public void tripDetailWithoutAnEndAfterARideTipsOnlyUnsharedWithCredit() {
        User u = verified();
        // a user who never set a name shares too
        MyTripDetailActivity d = detail(trip(u, "0"), "0");
        click(d, R.id.tv_share);
        // With no name set, the header falls back to "**". With the name "李" it becomes "李**".
        assertEquals("**", text(d, R.id.tv_name));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        nextStarted(ShareMyTripActivity.class);

        u.name = "李";
        Trip noEnd = trip(u, "0");
        // An end point of 0,0 counts as no end, so only the start marker is drawn.
        noEnd.endLat = 0;
        noEnd.endLon = 0;
        d = detail(noEnd, "0");
        assertEquals(1, markers(d, noEnd));
        // Bonus type "0" shows the credit wording with no amount.
        assertEquals("信用额度喔~", text(d, R.id.tv_bounds_type));
        click(d, R.id.tv_share);
        assertEquals("李**", text(d, R.id.tv_name));

        // flag "2": a ride ended without an end point; back goes to the map
        Trip ended = trip(u, "1");
        d = detail(ended, "2");
        // Flag "2" draws only the start marker even though this trip has an end point.
        assertEquals(1, markers(d, ended));
        click(d, R.id.img_back);
        opens(MainActivity.class);

        // An already shared trip hides the tip. So does a user whose credit is 0, even when the
        // trip is unshared and carries a money bonus.
        Trip shared = trip(u, "1");
        shared.shared = true;
        assertEquals(View.GONE, tips(detail(shared, "0")));
        u.credit = 0;
        assertEquals(View.GONE, tips(detail(trip(u, "1"), "0")));
    }

    /**
     * Starts the share screen as the detail screen does, with a 300×400 image file path and the
     * trip id.
     */
    private static ShareMyTripActivity share(Trip t) throws Exception {
        Bundle b = new Bundle();
        b.putString("image", photo(300, 400).getPath());
        b.putString("id", String.valueOf(t.id));
        return start(ShareMyTripActivity.class, b);
    }

    @Test
    public void qqAndQzoneSharesReportTheTripAndToastTheBonus() throws Exception {
        User u = verified();
        Trip money = trip(u, "1"), credit = trip(u, "0");
        click(share(money), R.id.llayout_qq);
        // Sharing the money-bonus trip must make the server mark it shared and add its 1.00 bonus
        // to the user's present balance.
        waitForToast("恭喜您，获得1.00元奖励金！");
        assertTrue(money.shared);
        assertEquals(1.0, u.present, 0.001);
        click(share(credit), R.id.llayout_room);
        // Sharing the credit-bonus trip is expected to raise the user's credit to 101.
        waitForToast("恭喜您，成功获取信用分！");
        assertEquals(101, u.credit);
    }

    @Test
    public void weChatSharesReachTheSdkAndItsAnswerReportsTheTrip() throws Exception {
        Trip t = trip(verified(), "1");
        ShareMyTripActivity s = share(t);
        // WeChat's SDK hands each request to the WeChat app: to a chat, or to the timeline
        int[][] shares = {{R.id.llayout_weixin, SendMessageToWX.Req.WXSceneSession},
                {R.id.llayout_friend, SendMessageToWX.Req.WXSceneTimeline}};
        for (int[] share : shares) {
            click(s, share[0]);
            Intent toWeChat = nextStarted();
            assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
            assertEquals(share[1], toWeChat.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }
        // Handing the request to WeChat reports nothing. The trip stays unshared until WeChat's
        // answer arrives.
        assertFalse(t.shared);

        // WeChat's answer comes back through WXEntryActivity. An OK response reports the trip,
        // toasts the bonus and closes the activity.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_OK;
        entry.onResp(resp);
        waitForToast("恭喜您，获得1.00元奖励金！");
        assertTrue(t.shared);
        assertTrue(entry.isFinishing());
    }

    private static RepairActivity repair(Bundle extras) {
        // The camera permission is granted up front. The helper then waits until the fault-type
        // grid has one child per type on the server, so later getChildAt calls find them.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        RepairActivity r = start(RepairActivity.class, extras);
        GridView types = r.findViewById(R.id.gv_type);
        waitFor(() -> types.getChildCount() == server.state.repairTypes.size());
        return r;
    }

    /** Taps the add cell; the picker answers with the chosen photos. */
    private static void pickPhotos(RepairActivity r, File... files) {
        GridView grid = r.findViewById(R.id.grid_picture);
        // The add cell is the grid's last item, at position count - 1.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The screen starts the image picker for a result. receiveResult answers as the picker
        // would, with the chosen paths under "select_result".
        Intent pick = shadowOf(r).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) paths.add(f.getPath());
        shadowOf(r).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
    }

    @Test
    public void repairFromUnlockUploadsPhotosThenReports() throws Exception {
        verified();
        Bundle b = new Bundle();
        // A plate passed in "num", as when arriving from unlocking, fills the plate field and
        // disables it.
        b.putString("num", "10000002");
        RepairActivity r = repair(b);
        assertEquals("10000002", text(r, R.id.edit_car_num));
        assertFalse(r.findViewById(R.id.edit_car_num).isEnabled());
        ((GridView) r.findViewById(R.id.gv_type)).getChildAt(0).performClick();
        pickPhotos(r, photo(1000, 800), photo(200, 100));
        // Two photos plus the add cell make three items.
        assertEquals(3, ((GridView) r.findViewById(R.id.grid_picture)).getAdapter().getCount());
        type(r, R.id.edit_remarks, "锁打不开");
        // This is the index the new report will take, so it is found whatever earlier tests left
        // in the list.
        int before = server.state.repairs.size();
        click(r, R.id.btn_sure);
        waitForToast("提交成功，感谢您的反馈");
        opens(MainActivity.class);
        assertTrue(r.isFinishing());
        // The report is read from the server's list at the position it was added.
        Map<String, Object> report = server.state.repairs.get(before);
        assertEquals("1", report.get("type"));
        assertEquals("10000002", report.get("number"));
        assertEquals("锁打不开", report.get("memo"));
        // The images field is a JSON array of upload keys in pick order. The 1000-pixel-wide photo
        // is expected to arrive 500 wide, and the 200-wide one unchanged.
        JSONArray images = new JSONArray((String) report.get("images"));
        assertEquals(2, images.length());
        assertEquals(500, width(server.state.uploads.get(images.getString(0))));
        assertEquals(200, width(server.state.uploads.get(images.getString(1))));
    }

    @Test
    public void repairChecksTypePhotoAndPlateUnlessTypeTwo() throws Exception {
        User u = verified();
        RepairActivity r = repair(null);
        GridView types = r.findViewById(R.id.gv_type);
        // Submit checks run in order: type, then photo, then plate. Each failed check toasts its
        // message, and the report is sent only once all checks pass.
        click(r, R.id.btn_sure);
        assertEquals("请选择故障类型", toast());
        types.getChildAt(0).performClick();
        click(r, R.id.btn_sure);
        assertEquals("请拍摄周围环境，方便维修找车", toast());
        pickPhotos(r, photo(100, 100));
        click(r, R.id.btn_sure);
        assertEquals("车牌号不能为空", toast());
        int before = server.state.repairs.size();
        // The second type, sent as "2", needs no plate, so the empty field is sent as an empty
        // number.
        types.getChildAt(1).performClick();
        u.accessExpires = 0; // refreshed, then the report is sent again
        click(r, R.id.btn_sure);
        waitForToast("提交成功，感谢您的反馈");
        assertEquals("2", server.state.repairs.get(before).get("type"));
        assertEquals("", server.state.repairs.get(before).get("number"));
    }

    @Test
    public void aTypeTappedOnOneRepairScreenIsNotTakenByAnother() {
        verified();
        RepairActivity first = repair(null);
        // A second repair screen is open at the same time. A type tapped on the first must stay
        // with the first, so its submit stops at the photo check rather than the type check.
        repair(null);
        ((GridView) first.findViewById(R.id.gv_type)).getChildAt(0).performClick();
        click(first, R.id.btn_sure);
        assertEquals("请拍摄周围环境，方便维修找车", toast());
    }

    @Test
    public void inviteLinksToOtherSitesOpenInTheBrowser() {
        User u = verified();
        Bundle b = new Bundle();
        b.putString("invitation_code", u.invitationCode);
        WebView web = start(InviteFriendActivity.class, b).findViewById(R.id.tv_register_agreement);
        WebViewClient links = shadowOf(web).getWebViewClient();
        String download = Url.URL_ROOT_NO_API + "/download";
        // A link under the server's own root loads inside the WebView.
        links.shouldOverrideUrlLoading(web, download);
        assertEquals(download, shadowOf(web).getLastLoadedUrl());
        // a page outside the server gets no bridge to the app: the browser shows it
        links.shouldOverrideUrlLoading(web, "https://example.com/");
        assertEquals(download, shadowOf(web).getLastLoadedUrl());
        // The outside link starts an ACTION_VIEW intent carrying its URL.
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/", browser.getDataString());
    }

    @Test
    public void inviteAgreementShowsWhereTheDecimalMarkIsAComma() {
        User u = verified();
        Locale locale = Locale.getDefault();
        // German formatting writes decimals with a comma, and the agreement must still load. The
        // finally block restores the default so other tests keep their locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Bundle b = new Bundle();
            b.putString("invitation_code", u.invitationCode);
            WebView text = start(InviteRegisterAgreementActivity.class, b).findViewById(R.id.tv_register_agreement);
            // The agreement arrives as HTML data with a base URL rather than as a URL, so the test
            // waits for that call.
            waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("<h3>邀请协议</h3>"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void invitePageOpensTheAgreementAndShares() throws Exception {
        User u = verified();
        Bundle b = new Bundle();
        b.putString("invitation_code", u.invitationCode);
        WebView web = start(InviteFriendActivity.class, b).findViewById(R.id.tv_register_agreement);
        // The invite page is the news-list URL with the token, category 6 and the invitation code.
        assertEquals(Url.NEWLIST + token() + "&category_id=6&ic=" + u.invitationCode, shadowOf(web).getLastLoadedUrl());
        // what the page's script calls
        Object page = shadowOf(web).getJavascriptInterface("AndroidFunction");
        Method agreement = page.getClass().getMethod("Agreement");
        Method shareData = page.getClass().getMethod("shareData", String.class, String.class, String.class,
                String.class, String.class, String.class);
        // getMethod finds the public methods by name. setAccessible lets them be invoked even if
        // the bridge's class itself is not public.
        agreement.setAccessible(true);
        shareData.setAccessible(true);

        agreement.invoke(page);
        Intent intent = nextStarted(InviteRegisterAgreementActivity.class);
        assertEquals(u.invitationCode, intent.getStringExtra("invitation_code"));
        WebView text = open(intent).findViewById(R.id.tv_register_agreement);
        waitFor(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("<h3>邀请协议</h3>"));

        // Share type "1" is expected to toast success.
        shareData.invoke(page, "1", "邀请", "注册领奖励", "", Url.URL_ROOT_NO_API + "/download", "");
        waitForToast("分享成功");
        // the WebView calls its bridge on a thread of its own
        FutureTask<Object> bridge = new FutureTask<>(() ->
                shareData.invoke(page, "3", "邀请", "注册领奖励", "", Url.URL_ROOT_NO_API + "/download", ""));
        new Thread(bridge).start();
        // get() waits for the call and rethrows anything it threw, so a failure on that thread
        // fails the test. Share type "3" is then expected to toast that WeChat is not installed.
        bridge.get();
        waitForToast("您还未安装微信");
    }
}
