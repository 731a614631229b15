/*
 * Drives the app's launch and sign-in screens under Robolectric against a stub server, and reads
 * the server's state (users, SMS codes, uploads, tokens) back in the assertions. Each test starts
 * an activity and types and clicks as a user would. It then checks which screen started next,
 * which toast appeared and which tokens are in shared preferences. Replies arrive asynchronously,
 * so steps after a request poll with waitFor or waitForToast rather than asserting at once.
 * Session tests sign in first, then change the server's user record or the stored tokens to force
 * a refresh or a rejection.
 */
package cn.melledor.dimeng;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import cn.melledor.dimeng.contants.Url;
import cn.melledor.dimeng.activity.LoginActivity;
import cn.melledor.dimeng.activity.MainActivity;
import cn.melledor.dimeng.activity.MyActivity;
import cn.melledor.dimeng.activity.PersonalInformationActivity;
import cn.melledor.dimeng.activity.RegisterAgreementActivity;
import cn.melledor.dimeng.activity.SplashActivity;
import cn.melledor.dimeng.activity.SplashDetailtActivity;
import cn.melledor.dimeng.activity.UserGuideActivity;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.utils.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start (splash), SMS sign-in, the registration agreement and the session (101, 100, logout). */
public class SignInTest extends AppTestBase {

    /** Starts the splash and lets its 3 s run out; returns the screen it goes to. */
    private static Intent splashEnds() {
        start(SplashActivity.class);
        // Four seconds of looper time is one more than the splash delay, so the delayed start has
        // fired by the time the next screen is read.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        return nextStarted();
    }

    @Test
    public void startGoesToGuideThenLoginThenMainAndRefreshesToken() {
        // a first launch opens the guide over sign-in (the latest screen started comes first): leaving the guide
        // lands on sign-in
        Intent top = splashEnds();
        assertEquals(UserGuideActivity.class.getName(), top.getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Opening the guide and pressing its back image must only finish it; the null check below
        // shows no further screen was started.
        UserGuideActivity guide = open(top);
        click(guide, R.id.img_back);
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        // A second launch skips the guide, so the guide appears on the first start only.
        assertEquals(LoginActivity.class.getName(), splashEnds().getComponent().getClassName());
        String phone = signIn();
        // Captured before the next launch so the wait below can see a refresh replace it.
        String token = pref("token");
        // With a session stored, the splash goes to the main screen instead of sign-in and also
        // triggers a token refresh.
        assertEquals(MainActivity.class.getName(), splashEnds().getComponent().getClassName());
        waitFor(() -> !pref("token").equals(token));
        // Both stored tokens must equal the server's current pair, so the refresh replaced access
        // and refresh token alike.
        assertEquals(server.state.userByPhone(phone).accessToken, pref("token"));
        assertEquals(server.state.userByPhone(phone).refreshToken, pref("refsh_token"));
    }

    @Test
    public void splashShowsSavedImageAndOpensItsPage() {
        SplashActivity splash = start(SplashActivity.class);
        ImageView image = splash.findViewById(R.id.img_splash);
        // Before any image is saved, the splash shows the bundled start page resource.
        assertEquals(R.mipmap.start_page, shadowOf(image.getDrawable()).getCreatedFromResId());
        File saved = new File(Environment.getExternalStorageDirectory(), "dm/image_splash.jpg");
        // The splash downloads its image in the background; the wait ends once the saved file is
        // as long as the stub server's upload, so it was fully written.
        waitFor(() -> saved.length() == server.state.uploads.get("splash.png").length);
        // Tapping the image opens its detail page with the activity URL and finishes the splash.
        click(splash, R.id.img_splash);
        Intent detail = nextStarted(SplashDetailtActivity.class);
        assertEquals(Url.URL_ROOT_NO_API + "/api/activity?token=", detail.getStringExtra("url"));
        assertTrue(splash.isFinishing());
        SplashDetailtActivity page = open(detail);
        // The detail page's WebView must load exactly the URL handed over in the extra.
        assertEquals(detail.getStringExtra("url"), shadowOf((WebView) page.findViewById(R.id.tv_register_agreement)).getLastLoadedUrl());
        click(page, R.id.img_back);
        // Leaving the detail page continues to sign-in, as the splash itself would have.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the next start shows the saved image
        ImageView next = start(SplashActivity.class).findViewById(R.id.img_splash);
        // the image loader hands its results over after a short delay on the looper clock
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return next.getDrawable() instanceof BitmapDrawable;
        });
        // A BitmapDrawable 360 pixels wide is what the test accepts as the saved image having been
        // decoded and shown.
        assertEquals(360, ((BitmapDrawable) next.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void splashPageLeavesOnlyOnBack() {
        Bundle extras = new Bundle();
        extras.putString("url", Url.URL_ROOT_NO_API + "/api/activity?token=");
        SplashDetailtActivity page = start(SplashDetailtActivity.class, extras);
        // A key other than back must be ignored: the page stays open and starts nothing.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(page.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void smsSignIn() {
        String phone = newPhone();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone, phone);
        click(login, R.id.btn_get_code);
        waitForToast("发送成功");
        // After a successful send the button shows a countdown such as 59s, which the pattern
        // matches as digits followed by s.
        waitFor(() -> text(login, R.id.btn_get_code).matches("\\d+s"));
        // The code is read from the stub server's state, standing in for the SMS a user would
        // receive.
        type(login, R.id.edit_code, server.state.smsCode(phone));
        click(login, R.id.btn_login);
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(server.state.userByPhone(phone).accessToken, pref("token"));
        assertEquals(server.state.userByPhone(phone).refreshToken, pref("refsh_token"));
        assertEquals(phone, pref("phone"));
    }

    @Test
    public void smsSignInChecksAndWrongCode() {
        LoginActivity login = start(LoginActivity.class);
        // Validation runs before any request, so each toast is read right after its click without
        // waiting; an empty phone is caught first.
        click(login, R.id.btn_get_code);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // A five-digit number fails the format check, and the code and login buttons each report
        // it with a different message.
        type(login, R.id.edit_phone, "12345");
        click(login, R.id.btn_get_code);
        assertEquals("请输入合法的手机号", ShadowToast.getTextOfLatestToast());
        click(login, R.id.btn_login);
        assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_phone, "");
        click(login, R.id.btn_login);
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(login, R.id.edit_phone, phone);
        click(login, R.id.btn_login);
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edit_code, "000000");
        // Tapping the agreement box unchecks it, so login now fails on the agreement even though
        // phone and code are filled.
        click(login, R.id.check_register);
        click(login, R.id.btn_login);
        assertEquals("请先勾选用户协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Re-checking the agreement lets the following requests reach the server.
        click(login, R.id.check_register);
        click(login, R.id.btn_get_code);
        waitForToast("发送成功");
        String code = server.state.smsCode(phone);
        // Picks a code sure to differ from the real one: if the server sent 000000, 111111 is
        // typed instead.
        type(login, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.btn_login);
        waitForToast("验证码错误");
        assertFalse(login.isFinishing());

        // with no location fix the sign-in still goes through
        System.clearProperty("dimeng.location");
        // The same screen can retry with the right code after a rejection.
        type(login, R.id.edit_code, code);
        click(login, R.id.btn_login);
        nextStarted(MainActivity.class);
        assertEquals(server.state.userByPhone(phone).accessToken, pref("token"));
    }

    @Test
    public void smsSignInWithServerDownSaysSoAndClosesProgress() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_phone, newPhone());
        type(login, R.id.edit_code, "123456");
        // Phone and code are valid in form so the click gets as far as the network, which is cut
        // before it.
        goOffline();
        click(login, R.id.btn_login);
        waitForToast("出现错误");
        // The progress dialog shown for the request must be dismissed when the request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementShowsInACommaDecimalLocale() {
        Locale locale = Locale.getDefault();
        // Germany formats decimals with a comma; the agreement must still load under such a
        // default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            WebView web = start(RegisterAgreementActivity.class).findViewById(R.id.tv_register_agreement);
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));
        } finally {
            // Restored in finally because the default locale is JVM-wide and would otherwise leak
            // into later tests.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void agreementShowsCategory3() {
        LoginActivity login = start(LoginActivity.class);
        // The agreement link on the sign-in screen opens the same agreement page.
        click(login, R.id.tv_register_agreement);
        RegisterAgreementActivity agreement = open(nextStarted(RegisterAgreementActivity.class));
        WebView web = agreement.findViewById(R.id.tv_register_agreement);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheScreenAsksAgain() {
        String phone = signIn();
        // A server-side expiry of 0 makes the current access token expired, so the next request
        // must refresh it first.
        server.state.userByPhone(phone).accessExpires = 0;
        String old = pref("token");
        MyActivity my = start(MyActivity.class);
        // The phone appears only after the refresh and the retried request both succeed.
        waitFor(() -> text(my, R.id.tv_phone).equals(phone));
        assertNotEquals(old, pref("token"));
        assertEquals(server.state.userByPhone(phone).accessToken, pref("token"));
    }

    @Test
    public void unknownTokenOrRefusedRefreshOpensLoginAndClosesScreens() {
        signIn();
        // An access token the server doesn't know sends the user to sign-in, and the screen that
        // asked finishes itself.
        PreferenceHelper.write(app(), SPConstants.SHARED_PREFERENCE_NAME, "token", "unknown");
        MyActivity my = start(MyActivity.class);
        nextStarted(LoginActivity.class);
        assertTrue(my.isFinishing());

        String phone = signIn();
        // Second case: an expired access token plus an unknown refresh token, so the refresh is
        // refused and ends at sign-in the same way.
        server.state.userByPhone(phone).accessExpires = 0;
        PreferenceHelper.write(app(), SPConstants.SHARED_PREFERENCE_NAME, "refsh_token", "unknown");
        MyActivity again = start(MyActivity.class);
        nextStarted(LoginActivity.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void logoutClearsTokensAndNextStartGoesToLogin() {
        String phone = signIn();
        MyActivity my = start(MyActivity.class);
        waitFor(() -> text(my, R.id.tv_phone).equals(phone));
        // The profile row opens personal information, which holds the logout button.
        click(my, R.id.rlayout);
        PersonalInformationActivity profile = open(nextStarted(PersonalInformationActivity.class));
        click(profile, R.id.tv_log_out);
        nextStarted(LoginActivity.class);
        // Logout finishes both the profile and the screen beneath it.
        assertTrue(my.isFinishing() && profile.isFinishing());
        assertEquals("", pref("token"));
        assertEquals("", pref("refsh_token"));
        // With the tokens cleared, the next launch goes to sign-in again.
        assertEquals(LoginActivity.class.getName(), splashEnds().getComponent().getClassName());
    }
}
