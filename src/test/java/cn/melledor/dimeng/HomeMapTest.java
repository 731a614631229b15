/*
 * Robolectric tests drive MainActivity, the home map, against the data in server.state. Each test
 * changes that data, such as the user's idNo, deposit flag, credit, token expiry, current ride,
 * bikes or settings, and then waits for the screen's next reply before asserting. The tests read
 * MainActivity's private fields (mList, isCreditScoreZero, mIsRoute, walkRouteOverlay) by
 * reflection to check what the map holds. Walking-route searches fail here, so the route tests
 * first wait for the failure toast and then pass a hand-built WalkRouteResult to
 * onWalkRouteSearched. Tests that change shared server data put it back in finally blocks.
 */
package cn.melledor.dimeng;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.activity.ActivityCenterActivity;
import cn.melledor.dimeng.activity.DepositPaymentActivity;
import cn.melledor.dimeng.activity.LoginActivity;
import cn.melledor.dimeng.activity.MainActivity;
import cn.melledor.dimeng.activity.MyActivity;
import cn.melledor.dimeng.activity.RepairActivity;
import cn.melledor.dimeng.activity.SplashActivity;
import cn.melledor.dimeng.activity.TimeActivity;
import cn.melledor.dimeng.activity.UnclockActivity;
import cn.melledor.dimeng.activity.VerifiedNameActivity;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.utils.PreferenceHelper;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home map: bikes, tips and the verification and deposit prompts from MAIN, its buttons, walking routes to a bike and the version check. */
public class HomeMapTest extends AppTestBase {

    /**
     * The toast text the buttons show while the server reports a credit of 0; each blocked click
     * is compared with the latest toast.
     */
    private static final String BLOCKED = "您的信用分为0，不能进行此操作";

    /**
     * Reads the field declared on cls itself, because getDeclaredField does not search
     * superclasses, after making it accessible. Any reflection failure becomes an AssertionError,
     * so a renamed field fails the test instead of yielding null. The cast is unchecked, so a
     * wrong T only shows up as a ClassCastException where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Shortcut for fields declared on MainActivity. An inherited field needs the three-argument
     * form with its declaring class, as the route overlay's polylines do.
     */
    private static <T> T field(MainActivity main, String name) {
        return field(main, MainActivity.class, name);
    }

    /** The home map once its first MAIN reply has been handled. */
    private static MainActivity home() {
        MainActivity main = start(MainActivity.class);
        // The car-tips text is empty until the first MAIN reply fills it, so non-empty text is the
        // signal that the reply has been handled.
        waitFor(() -> !text(main, R.id.tv_main_car_tips).isEmpty());
        return main;
    }

    /**
     * Marker titles in list order; bike markers carry the bike number as title, which the tests
     * compare with expected lists and look up with indexOf.
     */
    private static List<String> titles(List<Marker> markers) {
        List<String> titles = new ArrayList<>();
        for (Marker m : markers) titles.add(m.getTitle());
        return titles;
    }

    /** A finger tap on the map at a screen point. */
    private static void tap(MainActivity main, Point at) {
        MapView map = main.findViewById(R.id.map);
        long t = SystemClock.uptimeMillis();
        // Both events share downTime t and the up comes 50 ms later at the same point, so the map
        // receives a single tap rather than a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        // Idling the main looper for a second runs whatever the touch posted before the caller
        // asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void tapMarker(MainActivity main, Marker marker) {
        // Converts the marker's map position to screen pixels through the map's current
        // projection, so the result follows any camera move.
        Point p = ((MapView) main.findViewById(R.id.map)).getMap().getProjection().toScreenLocation(marker.getPosition());
        // Taps 10 px above the projected anchor point, onto the marker's icon.
        tap(main, new Point(p.x, p.y - 10));
    }

    /** The alert dialogs shown, other than the loading indicator. */
    private static List<Dialog> updateOffers() {
        List<Dialog> offers = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // ProgressDialog is a subclass of AlertDialog, so the second check is what keeps the
            // loading indicator out.
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) offers.add(d);
        }
        return offers;
    }

    /** The last verification dialog shown (the version offer may come up at any time). */
    private static Dialog verifyFirst() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and picks the first dialog that has a tv_title_name view, so a
        // version offer shown afterwards does not hide the verification dialog.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(R.id.tv_title_name) != null) return shown.get(i);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void signedInStartShowsNearBikesTipsAndPrompts() {
        String phone = signIn();
        // The token is captured before the splash starts so that a change in the stored value
        // proves the splash renewed it.
        String token = PreferenceHelper.readString(app(), SPConstants.SHARED_PREFERENCE_NAME, "token");
        start(SplashActivity.class);
        // at 2 s the splash renews the token, a second before it moves on
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(() -> !token.equals(PreferenceHelper.readString(app(), SPConstants.SHARED_PREFERENCE_NAME, "token")));
        // Two more seconds carry the clock past the point where the splash moves on, so it has
        // started MainActivity.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        MainActivity main = open(nextStarted(MainActivity.class));
        // mList is the list the activity fills in place, so waiting on this one reference sees
        // later reloads without reading the field again.
        List<Marker> bikes = field(main, "mList");
        waitFor(() -> bikes.size() > 0);
        // The eight bikes near the starting location, in the order the reply lists them.
        assertEquals(Arrays.asList("10000001", "10000002", "10000003", "10000004", "10000005", "10000006",
                "20000001", "20000002"), titles(bikes));
        assertEquals("用车前请检查车况，还车请停放在路边划线区域", text(main, R.id.tv_main_car_tips));
        // An unverified user sees the verification banner with its memo, and the deposit-pay
        // banner stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.llayout_deposit_tips).getVisibility());
        assertEquals("您还未实名认证，认证后即可扫码用车", text(main, R.id.tv_memo));
        assertEquals(View.GONE, main.findViewById(R.id.llayout_deposit_pay_tips).getVisibility());

        // img_tips toggles the tips text between GONE and VISIBLE on each click.
        click(main, R.id.img_tips);
        assertEquals(View.GONE, main.findViewById(R.id.tv_main_car_tips).getVisibility());
        click(main, R.id.img_tips);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_main_car_tips).getVisibility());

        // the map moved far away lists the bikes there; verified since, the refresh button recentres on the fix
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // Moving the camera far away makes the map reload around the new centre, where the only
        // bike is 10000009.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.3205, 120.2103), 14));
        waitFor(() -> titles(bikes).equals(Arrays.asList("10000009")));
        // The server change only shows after the next reply, which the refresh click triggers; the
        // deposit-pay banner appearing marks that reply.
        server.state.userByPhone(phone).idNo = "110101199001011234";
        click(main, R.id.img_refresh_location);
        waitFor(() -> main.findViewById(R.id.llayout_deposit_pay_tips).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.llayout_deposit_tips).getVisibility());
        // Refresh recentres on the location fix at zoom 16, not on the moved camera; the
        // coordinates are checked to within 1e-4 degrees.
        LatLng centre = map.getCameraPosition().target;
        assertEquals(30.2741, centre.latitude, 1e-4);
        assertEquals(120.1551, centre.longitude, 1e-4);
        assertEquals(16f, map.getCameraPosition().zoom, 0.01f);
        // Back at the fix, the same eight nearby bikes fill the list again.
        assertEquals(8, bikes.size());

        // With the deposit paid as well, the next reply hides both banners.
        server.state.userByPhone(phone).isDeposit = true;
        click(main, R.id.img_refresh_location);
        waitFor(() -> main.findViewById(R.id.llayout_deposit_pay_tips).getVisibility() == View.GONE);
        assertEquals(View.GONE, main.findViewById(R.id.llayout_deposit_tips).getVisibility());
    }

    @Test
    public void creditZeroBlocksTheButtonsUntilAGoodReply() {
        State.User user = server.state.userByPhone(signIn());
        user.idNo = "110101199001011234";
        user.credit = 0;
        // The controller is kept so the test can drive the lifecycle later, taking the screen back
        // and forth.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        waitFor(() -> field(main, "isCreditScoreZero"));
        // Each of the four buttons only toasts while blocked. The toast is reset before every
        // click so that an earlier toast cannot satisfy the check.
        for (int id : new int[]{R.id.img_repair, R.id.img_activity, R.id.llayout_deposit_pay_tips, R.id.img_refresh_location}) {
            ShadowToast.reset();
            click(main, id);
            assertEquals(BLOCKED, ShadowToast.getTextOfLatestToast());
        }
        // None of the blocked clicks started a screen, and no bike markers were loaded while
        // blocked.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(((List<?>) field(main, "mList")).isEmpty());

        // back on the map after the credit is restored, the next reply lifts the block
        user.credit = 100;
        // Stopping and restarting the activity brings it back on screen, and its next reply with
        // credit 100 clears isCreditScoreZero.
        home.pause().stop().restart().resume();
        waitFor(() -> !(Boolean) field(main, "isCreditScoreZero"));
        click(main, R.id.img_repair);
        assertEquals(RepairActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Ends the controller's activity.
        home.pause().stop().destroy();
    }

    @Test
    public void anExpiredTokenIsRenewedAndTheMapAsksAgain() {
        State.User user = server.state.userByPhone(signIn());
        // An access expiry of 0 makes the server treat the token as expired. The screen must renew
        // the token and ask again, so bikes arriving and a changed token together show both steps
        // happened.
        user.accessExpires = 0;
        String expired = user.accessToken;
        MainActivity main = start(MainActivity.class);
        List<Marker> bikes = field(main, "mList");
        waitFor(() -> !bikes.isEmpty());
        assertFalse(expired.equals(user.accessToken));

        // a token the server does not know goes back to sign-in
        user.accessToken = "";
        click(main, R.id.img_refresh_location);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // After sending the user to sign-in, the home map finishes itself.
        waitFor(main::isFinishing);
    }

    @Test
    public void anUnlockedBikeOrARideLeavesTheMap() {
        State.User user = server.state.userByPhone(signIn());
        user.idNo = "110101199001011234";
        // The ride starts now, on a seconds clock, with 120 s of free time, on bike 10000003 with
        // password 4321.
        State.Ride ride = new State.Ride();
        ride.bike = server.state.bike("10000003");
        ride.password = "4321";
        ride.start = System.currentTimeMillis() / 1000;
        ride.freeTime = 120;
        user.ride = ride;
        try {
            MainActivity main = start(MainActivity.class);
            Intent unlock = nextStarted(UnclockActivity.class);
            assertEquals("4321", unlock.getStringExtra("password"));
            assertEquals("10000003", unlock.getStringExtra("num"));
            // The free time passed on is what remains of the 120 s. The range allows for seconds
            // spent between setting ride.start and the screen's reply.
            int left = unlock.getIntExtra("free_time", 0);
            assertTrue(left > 100 && left <= 120);
            assertTrue(main.isFinishing());

            // Moving the start 200 s back puts the ride past its 120 free seconds, and the screen
            // then opens TimeActivity instead of the unlock screen.
            ride.start -= 200;
            MainActivity riding = start(MainActivity.class);
            nextStarted(TimeActivity.class);
            assertTrue(riding.isFinishing());
        } finally {
            // Clears the ride so that later starts of MainActivity in other tests are not
            // redirected.
            user.ride = null;
        }
    }

    @Test
    public void tappingABikePlansAWalkThere() {
        signIn();
        MainActivity main = home();
        List<Marker> bikes = field(main, "mList");
        waitFor(() -> titles(bikes).contains("10000002"));
        // Kept so that after the refresh the test can check that the old marker object is gone
        // from the list.
        Marker first = bikes.get(titles(bikes).indexOf("10000003"));
        tapMarker(main, first);
        // AMap's route server is out of reach here; a failed search leaves route mode, so another bike
        // searches again and the refresh button reloads the bikes
        waitForToast("对不起，没有搜索到相关数据！");
        ShadowToast.reset();
        tapMarker(main, bikes.get(titles(bikes).indexOf("10000002")));
        waitForToast("对不起，没有搜索到相关数据！");
        click(main, R.id.img_refresh_location);
        // The refresh rebuilds the markers, so the list again holds eight but none of the old
        // objects; the marker for 10000002 must be looked up afresh.
        waitFor(() -> bikes.size() == 8 && !bikes.contains(first));
        Marker bike = bikes.get(titles(bikes).indexOf("10000002"));
        ShadowToast.reset();
        tapMarker(main, bike);
        waitForToast("对不起，没有搜索到相关数据！");

        // AMap's part: a walk of 350 m in 5 minutes comes back
        WalkStep step = new WalkStep();
        step.setPolyline(Arrays.asList(new LatLonPoint(30.2741, 120.1551), new LatLonPoint(30.2753, 120.1568)));
        WalkPath path = new WalkPath();
        path.setDistance(350);
        path.setDuration(300);
        path.setSteps(Arrays.asList(step));
        WalkRouteResult result = new WalkRouteResult();
        result.setPaths(Arrays.asList(path));
        result.setStartPos(new LatLonPoint(30.2741, 120.1551));
        result.setTargetPos(new LatLonPoint(30.2753, 120.1568));
        // 1000 is the AMap code for a successful search, so the screen draws this hand-built
        // result as a found route.
        main.onWalkRouteSearched(result, 1000);
        Object route = field(main, MainActivity.class, "walkRouteOverlay");
        // allPolyLines is declared two classes above the overlay's own class, so the field is
        // looked up on the second superclass.
        List<Polyline> lines = field(route, route.getClass().getSuperclass().getSuperclass(), "allPolyLines");
        assertFalse(lines.isEmpty());
        assertEquals(8f, lines.get(0).getWidth(), 0.01f);
        assertTrue(bike.isInfoWindowShown());
        View window = main.getInfoWindow(bike);
        // Worked example: a 300 s duration shows as 5 minutes, and 350 m is shown in metres.
        assertEquals("车牌号 10000002\n     步行 5分钟", ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals("     距离 350米", ((TextView) window.findViewById(R.id.snippet)).getText().toString());

        // a tap on the map leaves route mode; a new route to the same bike keeps its number
        tap(main, new Point(5, 280));
        assertFalse(bike.isInfoWindowShown());
        assertFalse((Boolean) field(main, "mIsRoute"));
        tapMarker(main, bike);
        path.setDistance(1500);
        path.setDuration(3700);
        // Worked example: 3700 s is 1 hour with 100 s left, which shows as 1 minute; 1500 m
        // switches to kilometres as 1.5. The title was rewritten by the first route, yet the bike
        // number stays 10000002.
        main.onWalkRouteSearched(result, 1000);
        assertEquals("车牌号 10000002\n     步行 1小时1分钟", bike.getTitle());
        assertEquals("     距离 1.5公里", bike.getSnippet());
    }

    @Test
    public void aBikeNumberOfNineKeepsItsNumberOnItsRoutes() {
        signIn();
        // A bike whose number has nine digits, placed close to the location fix so the first reply
        // lists it.
        State.Bike nine = new State.Bike();
        nine.number = "123456789";
        nine.lat = 30.2730;
        nine.lon = 120.1570;
        server.state.bikes.add(nine);
        try {
            MainActivity main = home();
            List<Marker> bikes = field(main, "mList");
            waitFor(() -> titles(bikes).contains("123456789"));
            Marker bike = bikes.get(titles(bikes).indexOf("123456789"));
            tapMarker(main, bike);
            waitForToast("对不起，没有搜索到相关数据！");
            WalkPath path = new WalkPath();
            path.setDistance(350);
            path.setDuration(300);
            path.setSteps(new ArrayList<>());
            WalkRouteResult result = new WalkRouteResult();
            result.setPaths(Arrays.asList(path));
            result.setStartPos(new LatLonPoint(30.2741, 120.1551));
            result.setTargetPos(new LatLonPoint(30.2730, 120.1570));
            // The same result is delivered twice. The second time the title already holds the
            // first route's text, and the nine-digit number must still come through unchanged.
            main.onWalkRouteSearched(result, 1000);
            main.onWalkRouteSearched(result, 1000);
            assertEquals("车牌号 123456789\n     步行 5分钟", bike.getTitle());
        } finally {
            // Removes the added bike so that other tests see the usual eight.
            server.state.bikes.remove(nine);
        }
    }

    @Test
    public void refreshSetsUpTheMapAStartWithoutNetworkLeftOut() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo net = cm.getActiveNetworkInfo();
        // No active network while the screen starts. The network is then restored, and the refresh
        // click alone must set up the map and load the bikes.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = start(MainActivity.class);
        shadowOf(cm).setActiveNetworkInfo(net);
        click(main, R.id.img_refresh_location);
        List<Marker> bikes = field(main, "mList");
        waitFor(() -> titles(bikes).contains("10000002"));
    }

    @Test
    public void theButtonsWaitForVerificationThenOpenTheirScreens() {
        String phone = signIn();
        MainActivity main = home();
        // For an unverified user, each of these buttons opens the verification dialog instead of
        // its screen. Cancel closes the dialog and starts nothing.
        for (int id : new int[]{R.id.img_repair, R.id.img_activity, R.id.img_info}) {
            click(main, id);
            Dialog dialog = verifyFirst();
            assertTrue(dialog.isShowing());
            assertEquals("请先进行实名认证", ((TextView) dialog.findViewById(R.id.tv_title_name)).getText().toString());
            dialog.findViewById(R.id.tv_cancel).performClick();
            assertFalse(dialog.isShowing());
        }
        assertNull(shadowOf(app()).getNextStartedActivity());
        click(main, R.id.img_repair);
        // Confirming the dialog opens VerifiedNameActivity, and so does a click on the
        // verification banner.
        verifyFirst().findViewById(R.id.tv_sure).performClick();
        assertEquals(VerifiedNameActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(main, R.id.llayout_deposit_tips);
        assertEquals(VerifiedNameActivity.class.getName(), nextStarted().getComponent().getClassName());

        server.state.userByPhone(phone).idNo = "110101199001011234";
        MainActivity verified = home();
        // A fresh home screen for the now-verified user. The deposit-pay banner appearing shows
        // its reply has been handled before the buttons are tried.
        waitFor(() -> verified.findViewById(R.id.llayout_deposit_pay_tips).getVisibility() == View.VISIBLE);
        click(verified, R.id.img_repair);
        assertEquals(RepairActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(verified, R.id.img_activity);
        assertEquals(ActivityCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(verified, R.id.img_info);
        assertEquals(MyActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(verified, R.id.llayout_deposit_pay_tips);
        Intent deposit = nextStarted();
        assertEquals(DepositPaymentActivity.class.getName(), deposit.getComponent().getClassName());
        // These extras are the same ones MoneyTest hands to DepositPaymentActivity in deposit
        // mode.
        assertEquals("is_deposit", deposit.getStringExtra("is_pay_or_deposit"));
        assertEquals("99", deposit.getStringExtra("money"));
        assertEquals("1元/30分钟", deposit.getStringExtra("deposited_text"));
        assertEquals("2元/30分钟", deposit.getStringExtra("undeposited_text"));
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() {
        signIn();
        // The server's version code is saved and put back in the finally block.
        String code = server.state.settings.getProperty("version_code");
        try {
            // A server version of 1 is not newer, so after the screen settles there is no offer
            // and no toast.
            server.state.settings.setProperty("version_code", "1");
            home();
            settle();
            assertTrue(updateOffers().isEmpty());
            assertNull(ShadowToast.getTextOfLatestToast());

            // A server version of 2 is newer, so an offer dialog appears with the version's title
            // and notes. Its positive button opens the download URL with ACTION_VIEW.
            server.state.settings.setProperty("version_code", "2");
            home();
            waitFor(() -> !updateOffers().isEmpty());
            AlertDialog offer = (AlertDialog) updateOffers().get(0);
            assertEquals("1. 新增消息中心\n2. 修复已知问题", shadowOf(offer).getMessage().toString());
            assertEquals("发现新版本 1.1", shadowOf(offer).getTitle().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent download = nextStarted();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals(Url.URL_ROOT_NO_API + "/download", download.getDataString());
        } finally {
            server.state.settings.setProperty("version_code", code);
        }
    }
}
