/*
 * Robolectric tests for the user centre and the screens it leads to: the profile, the change-phone
 * form, the credit score, the web pages and the message list. Each test signs in and edits the
 * stub server's User record before starting a screen, because the screen reads that record when it
 * loads. Each test then waits for a field to show the data, which marks the load as finished,
 * before asserting. When a test changes shared server settings or messages, it restores them in a
 * finally block so that later tests see the original values.
 */
package cn.melledor.dimeng;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.AbsListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import cn.melledor.dimeng.activity.*;
import cn.melledor.dimeng.contants.Url;
import stubserver.State.User;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My centre, profile, change phone, credit, pages and messages. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCentreTest extends AppTestBase {

    /**
     * The test sets this as a user's idNo to make that user count as verified, which the screens
     * show as "已认证" or "认证用户".
     */
    static final String ID_NO = "110101199003071234";

    /** A png of this size in a new file: a photo on the device. */
    static File photo(int w, int h) throws Exception {
        // The image is a blank RGB bitmap, because only its size matters: the tests compare widths
        // before and after the app handles it.
        File file = File.createTempFile("photo", ".png");
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Decodes the bytes the server stored for an upload and returns their width, so a test can
     * tell whether the app scaled the image down.
     */
    static int width(byte[] image) throws Exception {
        return ImageIO.read(new ByteArrayInputStream(image)).getWidth();
    }

    /**
     * After logout this returns the empty string, which the logout test asserts.
     */
    static String token() {
        return pref("token");
    }

    /**
     * The web page screens each show their page in a WebView with this id, so one helper reads the
     * last URL that any of them loaded.
     */
    static String url(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.tv_register_agreement)).getLastLoadedUrl();
    }

    /**
     * Reads and consumes the next started intent, so repeated calls check successive navigations
     * in order.
     */
    static void opens(Class<?> cls) {
        assertEquals(cls.getName(), nextStarted().getComponent().getClassName());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Acts on whichever dialog opened last, then settles so that the request or toast the click
     * causes has happened before the caller asserts.
     */
    static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /**
     * Only fills the name field; the caller still has to press the confirm button.
     */
    static void name(String text) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText(text);
    }

    @Test
    public void myCentreShowsTheUserAndOpensItsRows() throws Exception {
        // The user record is edited after sign-in but before the screen starts, so the first load
        // already sees these values.
        String phone = signIn();
        User u = server.state.userByPhone(phone);
        u.name = "张三";
        u.idNo = ID_NO;
        u.balance = 12;
        u.present = 0.5;
        u.avatar = "avatar-" + phone + ".png";
        server.state.uploads.put(u.avatar, Files.readAllBytes(photo(80, 60).toPath()));
        MyActivity my = start(MyActivity.class);
        waitFor(() -> phone.equals(text(my, R.id.tv_phone)));
        assertEquals("张三", text(my, R.id.tv_name));
        assertEquals("已认证", text(my, R.id.tv_verified));
        assertEquals("信用分100分", text(my, R.id.tv_credit_point));
        // The money line is the balance plus present: 12 + 0.5 gives "¥12.50".
        assertEquals("¥12.50", text(my, R.id.tv_money));
        // The avatar on the server is an 80×60 photo, so a circle cut to the short side is 60
        // pixels wide.
        ImageView header = my.findViewById(R.id.img_header);
        // the avatar cut to a circle as wide as its short side (time passes: the loader hands images over in batches)
        waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so the image loader's batched delivery
            // can happen inside the wait.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return header.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth() == 60;
        });

        // Each row pairs a clickable view with the screen it should open. Two rows also carry
        // extras: the profile gets the phone and the invite screen gets the invitation code.
        Object[][] rows = {{R.id.rlayout, PersonalInformationActivity.class}, {R.id.img_header, PersonalInformationActivity.class},
                {R.id.tv_credit_point, CreditScoreActivity.class}, {R.id.tv_my_trip, MyTripActivity.class},
                {R.id.tv_my_wallet, MyWalletActivity.class}, {R.id.tv_my_msg, MyMsgListActivity.class},
                {R.id.tv_invite_friend, InviteFriendActivity.class}, {R.id.tv_user_guide, UserGuideActivity.class},
                {R.id.tv_about_us, AboutActivity.class}};
        for (Object[] row : rows) {
            click(my, (Integer) row[0]);
            // Consuming one intent per row keeps each row's assertion tied to its own click.
            Intent intent = nextStarted();
            assertEquals(((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            if (row[0].equals(R.id.rlayout)) assertEquals(phone, intent.getStringExtra("phone"));
            if (row[0].equals(R.id.tv_invite_friend)) assertEquals(u.invitationCode, intent.getStringExtra("invitation_code"));
        }
    }

    /**
     * The phone showing on screen marks the end of the centre's load, so callers can click its
     * rows afterwards.
     */
    private static MyActivity mine(User u) {
        MyActivity my = start(MyActivity.class);
        waitFor(() -> u.phone.equals(text(my, R.id.tv_phone)));
        return my;
    }

    /** The profile as the user opens it from my centre. */
    private PersonalInformationActivity profile(User u) {
        return profile(u, mine(u));
    }

    private PersonalInformationActivity profile(User u, MyActivity my) {
        // Camera permission is granted first, so that the avatar test's camera choice goes
        // straight to the camera intent.
        shadowOf(app()).grantPermissions(android.Manifest.permission.CAMERA);
        click(my, R.id.rlayout);
        PersonalInformationActivity p = open(nextStarted(PersonalInformationActivity.class));
        // The credit line is the last field to match the server, so the test treats it as the sign
        // that the profile has loaded.
        waitFor(() -> text(p, R.id.tv_redit_cscore_detail).equals("信用分" + u.credit + "分"));
        return p;
    }

    @Test
    public void profileShowsTheUserAndSavesNameGenderAndBirthday() {
        User u = server.state.userByPhone(signIn());
        // On this screen gender "1" shows as 男 and "2" as 女; the test then switches it to 女
        // through the dialog.
        u.gender = "1";
        u.birthday = "1991-02-03";
        PersonalInformationActivity p = profile(u);
        assertEquals(u.phone, text(p, R.id.tv_binding_phone_detail));
        assertEquals("未设置", text(p, R.id.tv_name_detail));
        assertEquals("男", text(p, R.id.tv_sex_detail));
        assertEquals("1991-02-03", text(p, R.id.tv_birthday_detail));
        assertEquals("未认证", text(p, R.id.tv_real_name_detail));

        click(p, R.id.rllayout_name);
        // The spaces around the name are trimmed, so the server stores "李四".
        name(" 李四 ");
        clickInDialog(R.id.tv_sure);
        waitFor(() -> "李四".equals(u.name));
        waitForToast("修改成功");

        click(p, R.id.rllayout_sex);
        clickInDialog(R.id.tv_sex_woman);
        clickInDialog(R.id.tv_sure);
        waitFor(() -> "2".equals(u.gender));
        assertEquals("女", text(p, R.id.tv_sex_detail));

        // An expired access token makes the birthday request go through a token refresh first; the
        // birthday must still arrive.
        u.accessExpires = 0; // refreshed, then the birthday is sent again
        click(p, R.id.rllayout_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker opens at the stored year, 1991.
        assertEquals(1991, date.getDatePicker().getYear());
        // DatePicker months are zero-based, so month 4, day 6 is saved as "1990-05-06".
        date.updateDate(1990, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-05-06".equals(u.birthday));
    }

    @Test
    public void aNameMustHaveOneToSevenCharacters() {
        User u = server.state.userByPhone(signIn());
        u.name = "王五";
        PersonalInformationActivity p = profile(u);
        click(p, R.id.rllayout_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_name);
        assertEquals("王五", name.getText().toString());
        // A name of only spaces counts as empty: the toast shows and the dialog stays open for
        // correction.
        name.setText("  ");
        clickInDialog(R.id.tv_sure);
        assertEquals("姓名不能为空", toast());
        assertTrue(dialog.isShowing());
        // Eight characters are refused even though the message names 8 as the limit; seven
        // ("abcdefg") are accepted, so the rule is one to seven characters.
        name.setText("abcdefgh");
        clickInDialog(R.id.tv_sure);
        assertEquals("名称长度不能超过8个字符", toast());
        // A refused name leaves the shown name unchanged.
        assertEquals("王五", text(p, R.id.tv_name_detail));
        click(p, R.id.rllayout_name);
        name("abcdefg");
        clickInDialog(R.id.tv_sure);
        waitFor(() -> "abcdefg".equals(u.name));
    }

    @Test
    public void avatarFromCameraOrGalleryIsResizedUploadedAndSaved() throws Exception {
        User u = server.state.userByPhone(signIn());
        PersonalInformationActivity p = profile(u);
        click(p, R.id.rllayout_header);
        clickInDialog(R.id.tv_photograph);
        Intent camera = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera app writes its photo through the content Uri it was granted
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", shot.getScheme());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        try (OutputStream out = app().getContentResolver().openOutputStream(shot)) {
            Files.copy(photo(1200, 900).toPath(), out);
        }
        // The result carries no data: the app reads the photo from the URI it passed in
        // EXTRA_OUTPUT.
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> !u.avatar.isEmpty());
        // A 1200×900 photo is uploaded at most 400 pixels wide.
        assertTrue(width(server.state.uploads.get(u.avatar)) <= 400);

        String first = u.avatar;
        click(p, R.id.rllayout_header);
        clickInDialog(R.id.tv_album);
        Intent gallery = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(300, 200))));
        waitFor(() -> !u.avatar.equals(first));
        // A 300×200 picture is already small, so it is uploaded at its own width and never
        // enlarged.
        assertEquals(300, width(server.state.uploads.get(u.avatar)));
    }

    @Test
    public void creditZeroRefusesInviteGuideAboutAndChangePhone() {
        User u = server.state.userByPhone(signIn());
        u.credit = 0;
        MyActivity my = mine(u);
        assertEquals("信用分0分", text(my, R.id.tv_credit_point));
        PersonalInformationActivity p = profile(u, my);
        // The first three rows belong to my centre and the last to the profile; each one must
        // refuse with the same toast.
        for (Object[] row : new Object[][]{{my, R.id.tv_invite_friend}, {my, R.id.tv_user_guide}, {my, R.id.tv_about_us},
                {p, R.id.rllayout_binding_phone}}) {
            // The toast state is reset before each click, so the toast read belongs to this click
            // alone.
            ShadowToast.reset();
            click((Activity) row[0], (Integer) row[1]);
            assertEquals("您的信用分为0，不能进行此操作", toast());
            // A refused row starts no activity.
            assertNull(shadowOf(app()).getNextStartedActivity());
        }
    }

    @Test
    public void profileRowsChangePhoneCreditVerificationAndLogout() {
        User u = server.state.userByPhone(signIn());
        PersonalInformationActivity p = profile(u);
        click(p, R.id.rllayout_redit_cscore);
        opens(CreditScoreActivity.class);
        click(p, R.id.rllayout_real_name);
        opens(VerifiedNameActivity.class);

        click(p, R.id.rllayout_binding_phone);
        opens(ReplacePnoneActivity.class);
        u.idNo = ID_NO;
        // The profile is opened again so that it reads the new idNo. A verified user sees "认证用户",
        // and the verification row is disabled.
        p = profile(u);
        assertEquals("认证用户", text(p, R.id.tv_real_name_detail));
        assertFalse(p.findViewById(R.id.rllayout_real_name).isEnabled());

        click(p, R.id.tv_log_out);
        opens(LoginActivity.class);
        // Logout clears the stored token, opens login and finishes the profile.
        assertEquals("", token());
        assertTrue(p.isFinishing());
    }

    @Test
    public void changePhoneSendsACodeAndSignsInAgain() {
        User u = server.state.userByPhone(signIn());
        ReplacePnoneActivity r = start(ReplacePnoneActivity.class);
        String phone = newPhone();
        type(r, R.id.edit_phone, phone);
        click(r, R.id.btn_get_code);
        waitForToast("发送成功");
        // The code button stays disabled after a successful send.
        assertFalse(r.findViewById(R.id.btn_get_code).isEnabled());
        type(r, R.id.edit_code, server.state.smsCode(phone));
        click(r, R.id.btn_login);
        waitFor(() -> phone.equals(pref("phone")));
        // The same User object is now found under the new phone, so the change moves the account
        // rather than creating a new one.
        assertEquals(u, server.state.userByPhone(phone));
        assertEquals("手机号更换成功", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title_name)).getText().toString());
        clickInDialog(R.id.tv_sure);
        opens(LoginActivity.class);
        assertTrue(r.isFinishing());
    }

    /**
     * The checks run in this order: no phone, a malformed phone ("2380000"), a missing code, a
     * phone that is already registered, and a wrong code.
     */
    @Test
    public void changePhoneChecksItsForm() {
        String mine = signIn();
        ReplacePnoneActivity r = start(ReplacePnoneActivity.class);
        click(r, R.id.btn_get_code);
        assertEquals("请输入手机号", toast());
        click(r, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(r, R.id.edit_phone, "2380000");
        click(r, R.id.btn_login);
        assertEquals("手机号码格式不正确!", toast());
        type(r, R.id.edit_phone, mine);
        click(r, R.id.btn_login);
        assertEquals("请输入验证码", toast());
        click(r, R.id.btn_get_code);
        waitForToast("该手机号已注册");
        // When the server refuses to send a code, the button stays enabled so the user can try
        // another number.
        assertTrue(r.findViewById(R.id.btn_get_code).isEnabled());
        type(r, R.id.edit_phone, newPhone());
        type(r, R.id.edit_code, "000000");
        click(r, R.id.btn_login);
        waitForToast("验证码错误");
    }

    @Test
    public void creditShowsTotalRecordsAndRules() {
        User u = server.state.userByPhone(signIn());
        u.idNo = ID_NO;
        // 24 copies are added to the one existing record, giving 25 records: a first page of 20
        // and a second page of 5.
        for (int i = 0; i < 24; i++) {
            u.credits.add(u.credits.get(0));
        }
        CreditScoreActivity c = start(CreditScoreActivity.class);
        waitFor(() -> "100".equals(text(c, R.id.tv_tatol_num)));
        ListView list = c.findViewById(R.id.lv_record);
        assertEquals(20, list.getAdapter().getCount());
        // scrolled to the last record of a full page: the next page follows
        shadowOf(list).getOnScrollListener().onScroll(list, 10, 10, 20);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.getAdapter().getCount() == 25);
        click(c, R.id.tv_right_title);
        // The rules page is the news-list URL with the token and category 5.
        assertEquals(Url.NEWLIST + token() + "&category_id=5", url(open(nextStarted(CreditRulesActivity.class))));

        // A fresh sign-in gives a user without an idNo. The credit screen then opens verification
        // with flag "1" and finishes itself.
        signIn(); // not verified: the server asks for the real name
        CreditScoreActivity refused = start(CreditScoreActivity.class);
        assertEquals("1", nextStarted(VerifiedNameActivity.class).getStringExtra("flag"));
        assertTrue(refused.isFinishing());
    }

    @Test
    public void pagesLoadWithTheTokenAndAboutChecksForUpdates() {
        signIn();
        // Each page URL is its constant from Url followed by the current token; the About page
        // uses the news list with category 2.
        assertEquals(Url.GUIDE + token(), url(start(UserGuideActivity.class)));
        assertEquals(Url.ACTIVITY + token(), url(start(ActivityCenterActivity.class)));
        AboutActivity about = start(AboutActivity.class);
        assertEquals(Url.NEWLIST + token() + "&category_id=2", url(about));
        assertEquals("检查更新 V1.0", text(about, R.id.tv_version));
        click(about, R.id.tv_version);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The server's version_code setting decides whether About offers an update. Setting it to
        // "1" gives "已是最新版本", and the original value is restored in finally.
        String code = server.state.setting("version_code");
        server.state.settings.setProperty("version_code", "1");
        try {
            click(about, R.id.tv_version);
            waitForToast("已是最新版本");
        } finally {
            server.state.settings.setProperty("version_code", code);
        }
    }

    @Test
    public void messagesListTheUsersOwnFirstAfterARefreshedToken() {
        User u = server.state.userByPhone(signIn());
        Map<String, Object> own = new HashMap<>();
        own.put("title", "行程结束");
        u.messages.add(own);
        // The expired token makes the message request wait for a token refresh; the list must
        // still load.
        u.accessExpires = 0;
        ListView list = start(MyMsgListActivity.class).findViewById(R.id.lv_my_trip);
        // The list holds the user's own message first, followed by every general message on the
        // server.
        waitFor(() -> list.getAdapter().getCount() == 1 + server.state.messages.size());
        assertEquals("行程结束", ((Map<?, ?>) list.getAdapter().getItem(0)).get("title"));

        // with no messages at all, the list says so
        u.messages.clear();
        // The general messages are copied aside and put back in finally, because other tests
        // expect them on the server.
        List<Map<String, Object>> all = new ArrayList<>(server.state.messages);
        server.state.messages.clear();
        try {
            MyMsgListActivity none = start(MyMsgListActivity.class);
            waitFor(() -> none.findViewById(R.id.reallyout_no).getVisibility() == View.VISIBLE);
            assertEquals("暂无消息", text(none, R.id.tv_no));
        } finally {
            server.state.messages.addAll(all);
        }
    }
}
