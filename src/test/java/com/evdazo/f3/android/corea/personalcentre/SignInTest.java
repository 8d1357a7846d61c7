/*
 * Robolectric tests of phone sign-in, registration, password reset and change, a code read from
 * the SMS inbox, the user agreement page, and third-party sign-in with QQ, Weibo and WeChat.
 * Screens are followed through the application's started-activity queue: started() drains that
 * queue and keeps the last intent for a class, and next() waits for such an intent and builds the
 * activity from it. Login screens opened by openLogin are kept as controllers, so
 * signedInAndShellOpened can destroy them after a third-party sign-in and clear the stored id for
 * the next step. Codes the backend sends are read from Users.captchas by phone number.
 */
package com.evdazo.f3.android.corea.personalcentre;

import static com.evdazo.f3.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.HomeUI;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.module.pushb.InboxIconUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec606823.android.R;
import com.evdazo.f3.ec606823.android.wxapi.WXEntryActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.UserApi;
import backend.Users;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Clock-seeded counter used both for the device id and, padded to seven digits after 1377, for
     * new phone numbers.
     */
    private static final AtomicInteger seq = new AtomicInteger((int) (System.nanoTime() % 900000));

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // each test is another phone, so its QQ / WeChat / Weibo user is its own
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "signin" + seq.incrementAndGet());
    }

    private static String newPhone() {
        return String.format("1377%07d", seq.incrementAndGet());
    }

    private static PreferencesManager prefs() {
        return new PreferencesManager(RuntimeEnvironment.getApplication());
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Controllers of the login screens opened since the last cleanup, kept so they can be
     * destroyed.
     */
    private final List<ActivityController<LoginUI>> logins = new ArrayList<ActivityController<LoginUI>>();

    private LoginUI openLogin() {
        logins.add(Robolectric.buildActivity(LoginUI.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginUI.class)).setup());
        return logins.get(logins.size() - 1).get();
    }

    /** The last activity of this class started since the last call (others are dropped), or null. */
    private static Intent started(Class<?> cls) {
        Intent found = null;
        // Every queued intent is consumed, including those of other classes. A later call
        // therefore sees only activities started after this one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        return found;
    }

    private static Intent waitStarted(Class<?> cls) {
        Intent[] i = new Intent[1];
        // The class name is the failure message, so a failed wait names the screen that never
        // started.
        assertTrue(cls.getSimpleName(), waitFor(() -> (i[0] = started(cls)) != null));
        return i[0];
    }

    private static <T extends Activity> T next(Class<T> cls) {
        return start(cls, waitStarted(cls));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static boolean toastIs(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return ((TextView) d.findViewById(R.id.framework_message_tv)).getText().toString();
    }

    private static void signIn(LoginUI login, String phone, String password) {
        type(login, R.id.nameEdt, phone);
        type(login, R.id.psdEdt, password);
        click(login, R.id.loginBtn);
    }

    /** Asks a code for the phone in the field (typed here unless null); the button counts down. */
    private static String requestCode(ResigerUI reg, String phone) {
        if (phone != null) {
            type(reg, R.id.phoneEdt, phone);
        }
        // The number is read back from the field rather than from the argument. When phone is
        // null, a prefilled field such as the disabled one on the change screen still gives the
        // right key into Users.captchas.
        String number = ((EditText) reg.findViewById(R.id.phoneEdt)).getText().toString();
        click(reg, R.id.getCodeBtn);
        TextView btn = reg.findViewById(R.id.getCodeBtn);
        // A code request is taken as sent once the button shows its countdown text and is no
        // longer clickable.
        assertTrue(waitFor(() -> btn.getText().toString().contains("秒后重新获取")));
        assertFalse(btn.isClickable());
        return Users.captchas.get(number);
    }

    private static void confirmCode(ResigerUI reg, String code) {
        ((CheckBox) reg.findViewById(R.id.nextCheck)).setChecked(true);
        type(reg, R.id.verifyCodeEdt, code);
        click(reg, R.id.confirmBtn);
    }

    private static void setPassword(ResigerUI_Confirm confirm, String password, String again) {
        type(confirm, R.id.psd, password);
        type(confirm, R.id.psd_again, again);
        click(confirm, R.id.registBtn);
    }

    @Test
    public void phoneSignInReturnsToCentreOrOpensShellOrTerminalClass() {
        String phone = newPhone();
        Users.User u = Users.create(phone, "abc123");
        // The centre is reached from HomeUI's head photo and opens LoginUI from its login button,
        // so the sign-in result goes back to the centre.
        HomeUI home = start(HomeUI.class, null);
        click(home, R.id.headPhoto_entre);
        CentreUI centre = next(CentreUI.class);
        click(centre, R.id.loginBtn);
        Intent toLogin = waitStarted(LoginUI.class);
        LoginUI login = start(LoginUI.class, toLogin);
        // Signed in from the centre, LoginUI finishes with RESULT_OK and stores the id and phone
        // but no password. The centre shows the signed-in layout once it gets that result.
        signIn(login, phone, "abc123");
        assertTrue(waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(u.userId, prefs().getUserNewId());
        assertEquals(phone, prefs().getUserNewPhone());
        assertEquals("", prefs().getUserNewPassword());
        shadowOf(centre).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.loginedLayout).getVisibility());

        // A login screen opened on its own plain intent opens HomeUI when it finishes instead.
        LoginUI plain = openLogin();
        signIn(plain, phone, "abc123");
        assertTrue(waitFor(plain::isFinishing));
        assertNotNull(started(HomeUI.class));

        // Once the user is signed out, that home tile first opens LoginUI, and signing in there
        // continues to InboxIconUI.
        prefs().setUserNewId("");
        click(home, R.id.framework_home_module_22);
        LoginUI guard = next(LoginUI.class);
        signIn(guard, phone, "abc123");
        assertTrue(waitFor(guard::isFinishing));
        assertNotNull(started(InboxIconUI.class));
    }

    @Test
    public void phoneSignInRefusesBadPhoneAndWrongPassword() {
        String phone = newPhone();
        Users.create(phone, "right1");
        LoginUI login = openLogin();
        // A seven-digit number is refused with the framework dialog, not a toast.
        signIn(login, "1234567", "right1");
        assertEquals("手机号不正确", dialogText());
        signIn(login, phone, "wrong1");
        assertTrue(toastIs("密码错误"));
        // Exactly one toast was shown: the bad phone produced a dialog and the wrong password
        // produced the toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("", prefs().getUserNewId());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registrationCreatesSignsInAndOpensShell() {
        String phone = newPhone();
        LoginUI login = openLogin();
        click(login, R.id.newUser);
        ResigerUI reg = next(ResigerUI.class);
        confirmCode(reg, requestCode(reg, phone));
        ResigerUI_Confirm confirm = next(ResigerUI_Confirm.class);
        setPassword(confirm, "pw2024", "pw2024");
        // Registration is finished once a user id has been stored.
        assertTrue(waitFor(() -> !prefs().getUserNewId().isEmpty()));
        Users.User u = Users.byPhone(phone);
        assertEquals(u.userId, prefs().getUserNewId());
        assertEquals("pw2024", u.password);
        assertNotNull(started(HomeUI.class));
        // Registration finishes the login, code and password screens together.
        assertTrue(login.isFinishing() && reg.isFinishing() && confirm.isFinishing());
    }

    @Test
    public void registrationRefusals() {
        String phone = newPhone();
        click(openLogin(), R.id.newUser);
        ResigerUI reg = next(ResigerUI.class);
        String code = requestCode(reg, phone);
        type(reg, R.id.verifyCodeEdt, code);
        // The box is left unchecked here, so a correct code is refused for want of agreement.
        click(reg, R.id.confirmBtn);
        assertTrue(toastIs("请先阅读并同意《用户协议》"));
        // A blank code is refused with a different message than a wrong code.
        confirmCode(reg, "  ");
        assertTrue(toastIs("验证码有误，请重新输入"));
        // The code chosen is sure to differ from the real one: 1001 if the real code is 1000,
        // otherwise 1000.
        confirmCode(reg, code.equals("1000") ? "1001" : "1000");
        assertTrue(toastIs("验证码错误"));
        // None of the refused tries opened the password screen.
        assertNull(started(ResigerUI_Confirm.class));
        confirmCode(reg, code);
        ResigerUI_Confirm confirm = next(ResigerUI_Confirm.class);
        setPassword(confirm, "pw1", "pw2");
        assertTrue(toastIs("密码不一致"));
        // Mismatched passwords create no backend user.
        assertNull(Users.byPhone(phone));
    }

    /** The SMS inbox, as the phone's SMS provider serves it. */
    public static class SmsInbox extends ContentProvider {
        /**
         * Each row is id, sender, read flag and body, in that order, as the test adds them.
         * MatrixCursor.addRow needs the query's projection to have the same number of columns.
         */
        static final List<String[]> rows = new ArrayList<String[]>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : rows) {
                // Matches the sender and the read flag given as the first two selection arguments.
                // The selection text, the uri and the order are ignored.
                if (row[1].equals(args[0]) && row[2].equals(args[1])) {
                    c.addRow(row);
                }
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            int n = 0;
            for (String[] row : rows) {
                // Sets the read flag of rows whose id equals the first argument. After that they
                // no longer match a query made with the old flag.
                if (row[0].equals(args[0])) {
                    row[2] = values.getAsString("read");
                    n++;
                }
            }
            return n;
        }
    }

    @Test
    public void codeFromCarrierSmsFillsAndConfirmsByItself() {
        // The SIM operator is set and the fake inbox is registered under the sms authority before
        // any screen starts, so the registration screen can read it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimOperator("46000");
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        click(openLogin(), R.id.newUser);
        ResigerUI reg = next(ResigerUI.class);
        String code = requestCode(reg, newPhone());
        SmsInbox.rows.add(new String[] {"1", "1069025716650001", "0", "【移动门户】您的验证码为" + code + "，请勿告诉他人。"});
        // Notifying the inbox uri is what prompts the screen to query for the code, fill the field
        // and go on to the password screen without a tap.
        reg.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        assertNotNull(waitStarted(ResigerUI_Confirm.class));
        assertEquals(code, ((EditText) reg.findViewById(R.id.verifyCodeEdt)).getText().toString());
        // the message was marked read, so a later change of the inbox does not read it again
        type(reg, R.id.verifyCodeEdt, "");
        reg.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        // Idling the main looper lets any pending observer callback run before the field is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", ((EditText) reg.findViewById(R.id.verifyCodeEdt)).getText().toString());
    }

    @Test
    public void passwordResetFromLoginAndChangeFromAccountManager() {
        String phone = newPhone();
        Users.User u = Users.create(phone, "old111");
        // The forgot-password link opens the same ResigerUI. Finishing the reset stores the new
        // password, signs the user in and opens HomeUI.
        click(openLogin(), R.id.getPassword);
        ResigerUI reg = next(ResigerUI.class);
        confirmCode(reg, requestCode(reg, phone));
        setPassword(next(ResigerUI_Confirm.class), "new222", "new222");
        assertTrue(waitFor(() -> u.userId.equals(prefs().getUserNewId())));
        assertEquals("new222", u.password);
        assertNotNull(started(HomeUI.class));

        // In the account manager the phone arrives prefilled and disabled, so requestCode is given
        // null and reads the field.
        AccountManagerUI account = start(AccountManagerUI.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountManagerUI.class));
        click(account, R.id.changePSdLayout);
        ResigerUI change = next(ResigerUI.class);
        EditText phoneEdt = change.findViewById(R.id.phoneEdt);
        assertEquals(phone, phoneEdt.getText().toString());
        assertFalse(phoneEdt.isEnabled());
        confirmCode(change, requestCode(change, null));
        Intent toConfirm = waitStarted(ResigerUI_Confirm.class);
        ResigerUI_Confirm confirm = start(ResigerUI_Confirm.class, toConfirm);
        setPassword(confirm, "third3", "third3");
        assertTrue(waitFor(() -> "third3".equals(u.password) && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("密码设置成功", dialogText());
        // The password screen finishes only after the main looper is run two seconds forward, so
        // its finish comes after the success dialog, on a delay.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // RESULT_OK from the password screen makes the code screen finish too.
        shadowOf(change).receiveResult(toConfirm, Activity.RESULT_OK, null);
        assertTrue(change.isFinishing());
    }

    @Test
    public void agreementOpensFromBothScreens() throws Exception {
        LoginUI login = openLogin();
        click(login, R.id.newUser);
        click(next(ResigerUI.class), R.id.app_name);
        ProtocolUI page = next(ProtocolUI.class);
        // The agreement opens in a WebView at PROTOCOL_ADDRESS, and that address is fetched
        // directly to check the page text.
        assertEquals(Constants.PROTOCOL_ADDRESS,
                shadowOf((WebView) page.findViewById(R.id.protocol_webview)).getLastLoadedUrl());
        try (InputStream in = new URL(Constants.PROTOCOL_ADDRESS).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
        // goRegist is called directly to reach the password screen without the code step, so its
        // own agreement link can be tested.
        ResigerUI_Confirm.goRegist(login, "1234", newPhone(), 1, "注册");
        click(next(ResigerUI_Confirm.class), R.id.app_name);
        assertNotNull(started(ProtocolUI.class));
    }

    /** Waits for the sign-in to open the shell; the user it stored (then closed and signed out). */
    private Users.User signedInAndShellOpened() {
        // Once the shell has opened, every login controller is destroyed so no login screen from
        // this step is still alive in the next one. The stored id is then cleared, so the next
        // sign-in starts signed out.
        waitStarted(HomeUI.class);
        for (ActivityController<LoginUI> c : logins) {
            c.destroy();
        }
        logins.clear();
        Users.User u = Users.get(prefs().getUserNewId());
        prefs().setUserNewId("");
        return u;
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void thirdPartySignInWithQqWeChatAndWeibo() {
        LoginUI login = openLogin();
        // All third-party rows appear only once the sign-in keys have been fetched.
        assertTrue(waitFor(() -> shown(login, R.id.login_authorize_ll) && shown(login, R.id.login_qq_rl)
                && shown(login, R.id.login_wechat_rl) && shown(login, R.id.login_weibo_rl)));
        click(login, R.id.login_qq_iv);
        assertFalse(signedInAndShellOpened().qqOpenid.isEmpty());

        LoginUI wb = openLogin();
        assertTrue(waitFor(() -> shown(wb, R.id.login_weibo_rl)));
        click(wb, R.id.login_weibo_iv);
        assertFalse(signedInAndShellOpened().sinaOpenid.isEmpty());

        LoginUI wx = openLogin();
        assertTrue(waitFor(() -> shown(wx, R.id.login_wechat_rl)));
        click(wx, R.id.login_wechat_iv);
        // The WeChat answer comes through WXEntryActivity, so the sign-in finishes only once that
        // activity is built from the intent it was started with.
        start(WXEntryActivity.class, waitStarted(WXEntryActivity.class));
        assertFalse(signedInAndShellOpened().weixinOpenid.isEmpty());
        // the next sign-in screen gets no old WeChat code before its keys are in
        LoginUI again = openLogin();
        assertTrue(waitFor(() -> shown(again, R.id.login_wechat_rl)));
    }

    @Test
    public void thirdPartyKeysDecideIconsAndAFailedSignInIsReported() {
        // the module server hands out no Weibo key and a WeChat secret that WeChat refuses
        UserApi.KEYS.put("weiboappkey", "");
        // put returns the previous secret, so finally can restore it. Both keys are static and
        // shared with the other tests.
        String secret = UserApi.KEYS.put("wechatsecret", "stale");
        try {
            LoginUI login = openLogin();
            assertTrue(waitFor(() -> shown(login, R.id.login_qq_rl) && shown(login, R.id.login_wechat_rl)));
            // An empty Weibo key hides the Weibo row, while QQ and WeChat still show.
            assertFalse(shown(login, R.id.login_weibo_rl));
            click(login, R.id.login_wechat_iv);
            // A dialog shows while the WeChat sign-in is pending. It is dismissed when the failure
            // toast appears, and nothing is stored.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            start(WXEntryActivity.class, waitStarted(WXEntryActivity.class));
            assertTrue(toastIs(login.getString(R.string.oathlogin_failure)));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertEquals("", prefs().getUserNewId());
            assertFalse(login.isFinishing());
        } finally {
            UserApi.KEYS.put("weiboappkey", "3606823001");
            UserApi.KEYS.put("wechatsecret", secret);
        }
    }
}
