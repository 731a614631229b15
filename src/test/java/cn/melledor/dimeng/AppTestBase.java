package cn.melledor.dimeng;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import cn.melledor.dimeng.base.AppManager;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.utils.PreferenceHelper;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens under Robolectric against the stand-in server, started once on a free loopback port
 * before the app's Url class is loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    private static int phones;
    /** Screens a test started; destroyed after it, so none keeps listening to the app's events. */
    private static final List<ActivityController<?>> started = new ArrayList<>();
    /** The app's HTTP client before a test intercepted its requests; put back after the test. */
    private static OkHttpClient unintercepted;

    /** A position near the seeded bikes. */
    protected static final String HERE = "30.2741,120.1551";

    @Before
    public void startServer() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("dimeng.server", "http://127.0.0.1:" + server.port());
        }
        System.setProperty("dimeng.location", HERE);
    }

    @After
    public void destroyScreens() throws Exception {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished or destroyed by the app
            }
        }
        started.clear();
        uninterceptRequests();
        AppManager.getInstance().killAllActivity();
        // screens left registered would answer the next test's events
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return String.format("1380000%04d", ++phones);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets requests that are under way come back and be handled. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, null);
    }

    protected static <T extends Activity> T start(Class<T> cls, Bundle extras) {
        Intent intent = new Intent(app(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return track(Robolectric.buildActivity(cls, intent).setup());
    }

    private static <T extends Activity> T track(ActivityController<T> controller) {
        started.add(controller);
        return controller.get();
    }

    /** Waits for the next screen the app starts and returns its intent. */
    protected static Intent nextStarted() {
        final Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Waits until the next started screen is of the given class. */
    protected static Intent nextStarted(Class<?> cls) {
        Intent intent = nextStarted();
        while (!intent.getComponent().getClassName().equals(cls.getName())) {
            intent = nextStarted();
        }
        return intent;
    }

    /** Starts the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return track(Robolectric.buildActivity(cls, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Puts an interceptor in front of the app's HTTP client until {@link #uninterceptRequests} or the test's end. */
    protected static void interceptRequests(Interceptor interceptor) throws Exception {
        uninterceptRequests();
        unintercepted = OkHttpUtils.getInstance().getOkHttpClient();
        clientField().set(OkHttpUtils.getInstance(), unintercepted.newBuilder().addInterceptor(interceptor).build());
    }

    /** Every request the app sends fails as with no network, until {@link #uninterceptRequests} or the test's end. */
    protected static void goOffline() throws Exception {
        interceptRequests(chain -> {
            throw new IOException("offline");
        });
    }

    protected static void uninterceptRequests() throws Exception {
        if (unintercepted != null) {
            clientField().set(OkHttpUtils.getInstance(), unintercepted);
            unintercepted = null;
        }
    }

    private static Field clientField() throws Exception {
        Field f = OkHttpUtils.class.getDeclaredField("mOkHttpClient");
        f.setAccessible(true);
        return f;
    }

    /** Counts the requests the app sends to a server path (such as "/finish") from now until the test ends. */
    protected static AtomicInteger countRequests(String path) throws Exception {
        AtomicInteger count = new AtomicInteger();
        interceptRequests(chain -> {
            if (chain.request().url().encodedPath().endsWith(path)) count.incrementAndGet();
            return chain.proceed(chain.request());
        });
        return count;
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String pref(String key) {
        return PreferenceHelper.readString(app(), SPConstants.SHARED_PREFERENCE_NAME, key, "");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The latest shown dialog holding this view (a progress dialog holds none of the app's views). */
    protected static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    protected static Dialog waitForDialog(int id) {
        waitFor(() -> dialogWith(id) != null);
        return dialogWith(id);
    }

    protected static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs a new user in on the server (code and login, as LoginActivity asks) and stores the tokens as it does. */
    protected static String signIn() {
        String phone = newPhone();
        try {
            OkHttpClient client = new OkHttpClient();
            String root = "http://127.0.0.1:" + server.port() + "/api";
            client.newCall(new Request.Builder().url(root + "/get_code?phone=" + phone + "&type=2").build()).execute().close();
            String login = client.newCall(new Request.Builder().url(root + "/login?phone=" + phone + "&salt="
                    + server.state.smsCode(phone) + "&lat=30.2741&lon=120.1551").build()).execute().body().string();
            JSONObject data = new JSONObject(login).getJSONObject("data");
            PreferenceHelper.write(app(), SPConstants.SHARED_PREFERENCE_NAME, "phone", phone);
            PreferenceHelper.write(app(), SPConstants.SHARED_PREFERENCE_NAME, "token", data.getString("access_token"));
            PreferenceHelper.write(app(), SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", data.getString("refresh_token"));
            PreferenceHelper.write(app(), SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, true);
            PreferenceHelper.write(app(), SPConstants.SHARED_PREFERENCE_NAME, SPConstants.IS_FIRST_LAUNCH, false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return phone;
    }
}
