/*
 * Exercises sign-in through QQ, WeChat and Alipay: an account new to the server is sent to the
 * phone-binding screen, and once bound it signs straight in. The third-party side is simulated. QQ
 * takes its open id from a system property, WeChat and Alipay take theirs from the stub server's
 * settings, and WeChat's reply is delivered by calling its entry activity's response handler. The
 * bind helper finishes the flow as a user would and returns the server's user so tests can check
 * what was stored. signedInTo checks a direct sign-in. Other tests cover input checks, a server
 * outage and that a single bind request is sent.
 */
package cn.melledor.dimeng;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import cn.melledor.dimeng.activity.BindPhoneActivity;
import cn.melledor.dimeng.activity.LoginActivity;
import cn.melledor.dimeng.activity.MainActivity;
import cn.melledor.dimeng.contants.SPConstants;
import cn.melledor.dimeng.utils.PreferenceHelper;
import cn.melledor.dimeng.wxapi.WXEntryActivity;
import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** QQ, WeChat and Alipay sign-in, and binding a phone to a new third-party account. */
public class ThirdPartySignInTest extends AppTestBase {

    /** Binds a new phone on the bind screen as a user does; returns the server's user. */
    private static State.User bind(Intent intent, Activity... closed) {
        // The varargs are screens that must be finishing once binding succeeds, such as the
        // sign-in screen that started the bind screen.
        BindPhoneActivity bind = open(intent);
        String phone = newPhone();
        type(bind, R.id.edit_phone, phone);
        click(bind, R.id.btn_get_code);
        waitForToast("发送成功");
        // The countdown on the code button shows the send was accepted before the code is read
        // from the server.
        waitFor(() -> text(bind, R.id.btn_get_code).matches("\\d+s"));
        type(bind, R.id.edit_code, server.state.smsCode(phone));
        click(bind, R.id.btn_login);
        // A successful bind signs in at once: the main screen starts and the new user's tokens are
        // stored.
        nextStarted(MainActivity.class);
        State.User user = server.state.userByPhone(phone);
        assertEquals(user.accessToken, pref("token"));
        assertEquals(user.refreshToken, pref("refsh_token"));
        assertTrue(bind.isFinishing());
        for (Activity a : closed) assertTrue(a.isFinishing());
        return user;
    }

    /**
     * A bound account goes straight to the main screen; the logged-in flag must be set as well as
     * the token.
     */
    private static void signedInTo(State.User user) {
        nextStarted(MainActivity.class);
        assertEquals(user.accessToken, pref("token"));
        assertTrue(PreferenceHelper.readBoolean(app(), SPConstants.SHARED_PREFERENCE_NAME, SPConstants.HAS_LOGGED, false));
    }

    @Test
    public void qqSignInBindsPhoneThenSignsIn() {
        String openId = "qq-" + newPhone();
        // The open id set here is what reaches the bind screen, as checked below; the fresh phone
        // suffix makes the account new to the server.
        System.setProperty("dimeng.qq.openid", openId);
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.llayout_login_qq);
        Intent intent = nextStarted(BindPhoneActivity.class);
        assertEquals("QQ用户", intent.getStringExtra("nick_name"));
        assertEquals("1", intent.getStringExtra("gender"));
        assertEquals(openId, intent.getStringExtra("open_id"));
        // Type 2 marks QQ; the WeChat and Alipay flows both pass 1.
        assertEquals("2", intent.getStringExtra("type"));
        // a second tap signs out of QQ
        click(login, R.id.llayout_login_qq);
        assertFalse(LoginActivity.mTencent.isSessionValid());

        State.User user = bind(intent, login);
        // The server records the binding as type and open id joined by a colon.
        assertTrue(user.bound.contains("2:" + openId));
        assertEquals("QQ用户", user.name);
        assertEquals("1", user.gender);

        // A new sign-in with the same QQ account now skips binding.
        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.llayout_login_qq);
        signedInTo(user);
        assertTrue(again.isFinishing());
    }

    @Test
    public void wechatSignInBindsPhoneThenSignsIn() {
        server.state.settings.setProperty("wechat.open_id", "wx-" + newPhone());
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.llayout_login_wechat);
        // Without the WeChat package installed, the tap only shows a toast.
        assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());

        // WeChat's part: it is installed, then answers the sign-in request
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering a package with WeChat's name is enough for the app to treat WeChat as
        // present.
        shadowOf(app().getPackageManager()).installPackage(wechat);
        click(login, R.id.llayout_login_wechat);
        // The reply must follow the tap, since it answers the request that tap sent.
        answerWechat("code1");
        Intent intent = nextStarted(BindPhoneActivity.class);
        assertEquals("1", intent.getStringExtra("type"));
        assertEquals(server.state.setting("wechat.open_id"), intent.getStringExtra("open_id"));
        assertEquals("微信用户", intent.getStringExtra("nick_name"));
        State.User user = bind(intent, login);
        assertEquals("2", user.gender);

        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.llayout_login_wechat);
        // Each sign-in gets its own code.
        answerWechat("code2");
        signedInTo(user);
        assertTrue(again.isFinishing());
    }

    private static void answerWechat(String code) {
        // Builds a successful response (errCode 0) carrying the code and hands it to a newly
        // created entry activity, as WeChat would after the user approves.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.errCode = 0;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
    }

    @Test
    public void alipaySignInAsksForBindingThenSignsIn() {
        server.state.settings.setProperty("alipay.open_id", "ali-" + newPhone());
        LoginActivity login = start(LoginActivity.class);
        // No app has to be installed for Alipay here: the tap goes straight to binding.
        click(login, R.id.llayout_login_apilay);
        Intent intent = nextStarted(BindPhoneActivity.class);
        assertEquals("1", intent.getStringExtra("type"));
        assertEquals(server.state.setting("alipay.open_id"), intent.getStringExtra("open_id"));
        assertEquals("支付宝用户", intent.getStringExtra("nick_name"));
        State.User user = bind(intent, login);

        LoginActivity again = start(LoginActivity.class);
        click(again, R.id.llayout_login_apilay);
        signedInTo(user);
        assertTrue(again.isFinishing());
    }

    @Test
    public void bindPhoneWithServerDownSaysSoAndClosesProgress() throws Exception {
        // The same extras the sign-in screen passes for a QQ account, here with empty name and
        // avatar.
        Intent intent = new Intent(app(), BindPhoneActivity.class).putExtra("open_id", "qq-" + newPhone())
                .putExtra("type", "2").putExtra("nick_name", "").putExtra("avatar", "").putExtra("gender", "0");
        BindPhoneActivity bind = open(intent);
        type(bind, R.id.edit_phone, newPhone());
        type(bind, R.id.edit_code, "123456");
        // Phone and code are valid in form, so the click reaches the network, which is already
        // cut.
        goOffline();
        click(bind, R.id.btn_login);
        waitForToast("出现错误");
        // The progress dialog for the bind request must be dismissed when the request fails.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void bindPhoneSendsOneBind() throws Exception {
        // Counts the bind requests the stub server receives from here on.
        AtomicInteger binds = countRequests("/third_auth_bind");
        bind(new Intent(app(), BindPhoneActivity.class).putExtra("open_id", "qq-" + newPhone())
                .putExtra("type", "2").putExtra("nick_name", "").putExtra("avatar", "").putExtra("gender", "0"));
        // a client still locating every 2 s would bind again
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // settle gives any request started during those seconds time to reach the server before
        // the count is read.
        settle();
        // A count of one shows the bind was not repeated in the five seconds after success.
        assertEquals(1, binds.get());
    }

    @Test
    public void bindPhoneChecksAndWrongCode() {
        Intent intent = new Intent(app(), BindPhoneActivity.class).putExtra("open_id", "qq-" + newPhone())
                .putExtra("type", "2").putExtra("nick_name", "").putExtra("avatar", "").putExtra("gender", "0");
        BindPhoneActivity bind = open(intent);
        // This screen checks the phone first and uses its own messages, which differ from the
        // sign-in screen's.
        click(bind, R.id.btn_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.btn_login);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.edit_phone, "12345");
        click(bind, R.id.btn_login);
        assertEquals("手机号码格式不正确!", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(bind, R.id.edit_phone, phone);
        click(bind, R.id.btn_login);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        click(bind, R.id.btn_get_code);
        waitForToast("发送成功");
        String code = server.state.smsCode(phone);
        // Picks a code sure to differ from the real one: if the server sent 000000, 111111 is
        // typed instead.
        type(bind, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
        click(bind, R.id.btn_login);
        waitForToast("验证码错误");
        assertFalse(bind.isFinishing());
    }
}
