/*
 * Robolectric tests of the personal centre screen and the screens it opens: how it shows
 * signed-out and signed-in states, daily sign-in points, logout, the points page, user info, push
 * settings, feedback, about, the update check, the account manager and phone change. The setup
 * starts the in-process backend and gives the device a fresh ANDROID_ID. Tests that need a user
 * plant one through Users.create and PreferencesManager before any activity is built, so CentreUI
 * finds that user when it starts. Navigation is checked by tapping a row, taking the next started
 * intent from the shadow activity and building the target activity from that same intent. Results
 * that arrive asynchronously are checked through waitFor instead of being asserted at once.
 */
package com.evdazo.f3.android.corea.personalcentre;

import static com.evdazo.f3.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushbPreferences;
import com.evdazo.f3.android.corea.personalcentre.accountcomplete.AccountCompleteUI;
import com.evdazo.f3.android.corea.ui.ProtocolUI;
import com.evdazo.f3.android.corea.ui.SettingAboutUI;
import com.evdazo.f3.android.corea.ui.SettingAdviceUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec606823.android.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.FrameworkApi;
import backend.PushApi;
import backend.Users;

@RunWith(RobolectricTestRunner.class)
public class CentreUITest {

    /**
     * Shared counter seeded from the clock, so device ids and phone numbers differ between runs as
     * well as between tests. The phone helpers pad it with %07d after a four-digit prefix, so a
     * value of 42 becomes 13900000042.
     */
    private static final AtomicInteger seq = new AtomicInteger((int) (System.nanoTime() % 9000000));

    @Before
    public void setUp() {
        // Runs before the device id is set and before any user is created or screen is built.
        TestSupport.startBackend();
        // a QQ user of its own for each test
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "centre" + seq.incrementAndGet());
    }

    /**
     * A new PreferencesManager on the test application for each call. The tests use it to plant
     * the signed-in user and to read back what the screens stored.
     */
    private static PreferencesManager prefs() {
        return new PreferencesManager(RuntimeEnvironment.getApplication());
    }

    /** A signed-in user: with a phone unless phone is false. */
    static Users.User signedIn(boolean phone) {
        // Without a phone, the backend user gets a null number and the stored phone is the empty
        // string, which the centre shows as an unbound account.
        Users.User u = Users.create(phone ? String.format("1390%07d", seq.incrementAndGet()) : null, "pw1");
        // Storing the id is what marks the user as signed in for the screens. No password is
        // stored here; the logout test sets one itself.
        prefs().setUserNewId(u.userId);
        prefs().setUserNewPhone(phone ? u.msisdn : "");
        return u;
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the returned
        // screen is laid out and its views can be clicked at once.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** CentreUI once the user's info has come back. */
    private static CentreUI centre() {
        CentreUI c = start(CentreUI.class, null);
        // The name and the points are filled only after the backend answers. Asserting right after
        // start could therefore read empty views.
        assertTrue(waitFor(() -> text(c, R.id.userName).length() > 0 && text(c, R.id.point).length() > 0));
        return c;
    }

    /** Taps a row and returns the screen it starts. */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each tap's intent
        // is read once. A row that opens a different screen fails here, before the wrong activity
        // is built.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return start(cls, i);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean toastIs(String s) {
        // Only the latest toast is compared, and the check succeeds as soon as it matches.
        return waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void signedOutShowsLoginPromptAndRegisterUnlessInnerNumbers() {
        CentreUI c = start(CentreUI.class, null);
        assertEquals(View.VISIBLE, visibility(c, R.id.regis_login_layout));
        assertEquals(View.VISIBLE, visibility(c, R.id.registTv));
        assertEquals(View.GONE, visibility(c, R.id.loginedLayout));
        assertEquals(View.GONE, visibility(c, R.id.logoutBtn));
        // msisdnType is static and shared by all tests, so the finally block puts it back to 0
        // even if the assertion fails. With the value 10, a newly started CentreUI hides the
        // register link.
        Constants.msisdnType = 10;
        try {
            assertEquals(View.GONE, visibility(start(CentreUI.class, null), R.id.registTv));
        } finally {
            Constants.msisdnType = 0;
        }
    }

    @Test
    public void signedInShowsUserAndSignsInOnceADay() {
        Users.User u = signedIn(false);
        // Points are set on the backend user before the screen opens. The first load shows 30, and
        // one sign-in adds 5 to give 35.
        u.points = 30;
        CentreUI c = centre();
        assertEquals(View.VISIBLE, visibility(c, R.id.loginedLayout));
        assertEquals(u.name, text(c, R.id.userName));
        assertEquals("账号：未绑定手机", text(c, R.id.userAcount));
        assertEquals("30", text(c, R.id.point));
        assertEquals(View.VISIBLE, visibility(c, R.id.singnInBtnLayout));
        assertEquals("签到", text(c, R.id.signInBtn));

        // The first tap of the day signs in, records today on the backend user, relabels the
        // button and shows the reward in the framework dialog.
        c.findViewById(R.id.signInBtn).performClick();
        assertTrue(waitFor(() -> "35".equals(text(c, R.id.point))));
        assertEquals(Users.today(), u.signDay);
        assertEquals("已签到", text(c, R.id.signInBtn));
        assertEquals("恭喜你获得5积分，明天继续哦！",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.framework_message_tv)).getText().toString());

        // A second tap on the same day is refused with a toast and leaves the total at 35.
        c.findViewById(R.id.signInBtn).performClick();
        assertTrue(toastIs("今天已经签到过了，明天再来吧"));
        assertEquals(35, u.points);
        // a new visit the same day shows it signed
        CentreUI again = centre();
        // A new CentreUI for the same user shows the button as already signed by making it not
        // clickable.
        assertFalse(again.findViewById(R.id.signInBtn).isClickable());
    }

    @Test
    public void logoutTellsServersClearsUserAndShowsLogin() {
        Users.User u = signedIn(true);
        // A password and a push registration for the phone are planted so that logout can be seen
        // to clear the first and remove the second through PushApi.
        prefs().setUserNewPassword("pw1");
        PushApi.registrations.put(u.msisdn, new PushApi.Registration());
        CentreUI c = centre();
        c.findViewById(R.id.logoutBtn).performClick();
        assertTrue(waitFor(() -> !PushApi.registrations.containsKey(u.msisdn)));
        assertEquals("", prefs().getUserNewId());
        assertEquals("", prefs().getUserNewPassword());
        // Logout finishes the centre and starts LoginUI in its place.
        assertTrue(c.isFinishing());
        assertEquals(LoginUI.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pointsPageAndUserInfoWhoseBackRefreshesCentre() throws Exception {
        Users.User u = signedIn(true);
        CentreUI c = centre();
        c.findViewById(R.id.signInBtn).performClick();
        // Signing in first gives exactly 5 points, which the points page must then report along
        // with the sign-in entry.
        assertTrue(waitFor(() -> "5".equals(text(c, R.id.point))));
        c.findViewById(R.id.jidenLayout).performClick();
        Intent page = shadowOf(c).getNextStartedActivity();
        assertEquals(ProtocolUI.class.getName(), page.getComponent().getClassName());
        assertEquals("我的积分", page.getStringExtra(ProtocolUI.TITLE_EXTRA));
        // The intent carries only a title and an address, so the page is fetched directly and its
        // HTML is checked.
        try (InputStream in = new URL(page.getStringExtra(ProtocolUI.URL_EXTRA)).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("我的积分：5") && html.contains("每日签到 +5"));
        }

        UserInfoUI info = open(c, R.id.userInfoLayout, UserInfoUI.class);
        assertTrue(waitFor(() -> u.msisdn.equals(text(info, R.id.userinfo_account))));
        assertEquals(u.name, text(info, R.id.userinfo_name));
        info.findViewById(R.id.btn_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        // The backend user is renamed before RESULT_OK from UserInfoUI is delivered. The centre
        // can only show the new name if it reloads user info on that result.
        u.name = "新名字";
        shadowOf(c).receiveResult(new Intent(c, UserInfoUI.class), Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> "新名字".equals(text(c, R.id.userName))));
    }

    @Test
    public void pushSettingsFeedbackAndAbout() {
        Users.User u = signedIn(true);
        // Making the phone public on the backend is what the notification screen must report.
        u.phonePublic = true;
        CentreUI c = centre();
        NotifySettingUI notify = open(c, R.id.notificationLayout, NotifySettingUI.class);
        assertEquals("手机号：公开", text(notify, R.id.notify_phone_public_tv));
        CheckBox sound = notify.findViewById(R.id.notify_sound_cb);
        assertTrue(sound.isChecked());
        // Unchecking sound is saved at once: a PushbPreferences created afterwards reads sound off
        // and vibrate still on.
        sound.performClick();
        PushbPreferences p = new PushbPreferences(notify);
        assertFalse(p.isSoundAlert());
        assertTrue(p.isVibrateAlert());

        SettingAdviceUI advice = open(c, R.id.feedbackLayout, SettingAdviceUI.class);
        // FrameworkApi.advices is static and keeps entries from earlier tests. The size is
        // therefore taken first, and the new entry is expected at that index.
        int before = FrameworkApi.advices.size();
        // An empty submit is refused with a toast and stores nothing.
        advice.findViewById(R.id.advice_submit_btn).performClick();
        assertTrue(toastIs("请输入反馈内容"));
        ((EditText) advice.findViewById(R.id.advice_content_et)).setText("希望增加夜间模式");
        advice.findViewById(R.id.advice_submit_btn).performClick();
        assertTrue(waitFor(advice::isFinishing));
        assertEquals(before + 1, FrameworkApi.advices.size());
        // Index 1 of a stored entry holds the feedback text.
        assertEquals("希望增加夜间模式", FrameworkApi.advices.get(before)[1]);

        SettingAboutUI about = open(c, R.id.aboutUsLayout, SettingAboutUI.class);
        assertEquals("版本：2.5", text(about, R.id.about_version_tv));
        assertEquals(about.getString(R.string.setting_about), text(about, R.id.about_content_tv));
    }

    @Test
    public void checkForUpdatesSaysLatestOrOffersTheNewerLink() {
        // No user is needed for the update check, so the screen is started signed out.
        CentreUI c = start(CentreUI.class, null);
        c.findViewById(R.id.checkUpdateLayout).performClick();
        // With the backend at its default latest version, the check only toasts.
        assertTrue(toastIs("当前已是最新版本"));
        // Raising the latest version above the 25 that finally restores makes the same tap offer a
        // download. These fields are static, so they must be reset for the other tests.
        FrameworkApi.latestVersion = 26;
        FrameworkApi.latestVersionName = "2.6";
        try {
            c.findViewById(R.id.checkUpdateLayout).performClick();
            // A progress dialog is shown while checking. The wait lasts until the latest alert
            // dialog is something else, before its message is read.
            assertTrue(waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("发现新版本2.6，是否下载？", shadowOf(d).getMessage().toString());
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The positive button opens the backend's download URL with ACTION_VIEW; the intent
            // may arrive after the click returns.
            assertTrue(waitFor(() -> shadowOf(c).peekNextStartedActivity() != null));
            Intent view = shadowOf(c).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(FrameworkApi.downloadUrl, view.getDataString());
        } finally {
            FrameworkApi.latestVersion = 25;
            FrameworkApi.latestVersionName = "2.5";
        }
    }

    @Test
    public void accountManagerShowsBindingsAndBindsQQ() {
        Users.User u = signedIn(true);
        // A planted Sina openid is what makes that row read as bound while the other two rows read
        // as unbound.
        u.sinaOpenid = "sina" + u.userId;
        CentreUI c = centre();
        AccountManagerUI am = open(c, R.id.accountManager, AccountManagerUI.class);
        assertEquals(u.msisdn, text(am, R.id.phone));
        assertEquals(View.VISIBLE, visibility(am, R.id.already_complete_user_info_ll));
        assertEquals(View.GONE, visibility(am, R.id.complete_user_info_ll));
        assertEquals("已绑定", text(am, R.id.user_centre_sina_bind_tv));
        assertEquals("未绑定", text(am, R.id.user_centre_wechat_bind_tv));
        assertEquals("未绑定", text(am, R.id.user_centre_qq_bind_tv));

        // The QQ row is tapped only after AccountManagerUI has filled its private oathBean field,
        // which is read by reflection. Binding then shows as bound on screen and leaves a qqOpenid
        // on the backend user.
        assertTrue(waitFor(() -> ReflectionHelpers.getField(am, "oathBean") != null));
        am.findViewById(R.id.qq_ll).performClick();
        assertTrue(waitFor(() -> "已绑定".equals(text(am, R.id.user_centre_qq_bind_tv))));
        assertFalse(u.qqOpenid.isEmpty());

        // The change-password row opens ResigerUI with the current phone passed in the
        // phone_extras extra.
        am.findViewById(R.id.changePSdLayout).performClick();
        Intent psd = shadowOf(am).getNextStartedActivity();
        assertEquals(ResigerUI.class.getName(), psd.getComponent().getClassName());
        assertEquals(u.msisdn, psd.getStringExtra("phone_extras"));
    }

    @Test
    public void changePhoneRefusesBadNumberThenMovesTheAccount() {
        Users.User u = signedIn(true);
        // AccountManagerUI is started on its own here, without going through the centre.
        AccountManagerUI am = start(AccountManagerUI.class, null);
        ChangePhoneUI change = open(am, R.id.changePhoneLayout, ChangePhoneUI.class);
        ((EditText) change.findViewById(R.id.phoneEdt)).setText("1234");
        change.findViewById(R.id.getCodeBtn).performClick();
        assertEquals("手机号不正确", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.framework_message_tv)).getText().toString());

        // The 1391 prefix keeps this number apart from the 1390 numbers that signedIn hands out.
        String phone = String.format("1391%07d", seq.incrementAndGet());
        ((EditText) change.findViewById(R.id.phoneEdt)).setText(phone);
        change.findViewById(R.id.getCodeBtn).performClick();
        // The code sent to the new phone is read from Users.captchas by number once the request
        // has reached the backend.
        assertTrue(waitFor(() -> Users.captchas.get(phone) != null));
        ((EditText) change.findViewById(R.id.verifyCodeEdt)).setText(Users.captchas.get(phone));
        change.findViewById(R.id.confirmBtn).performClick();
        assertTrue(waitFor(change::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // Confirming moves the backend user to the new number, stores it in preferences and
        // finishes with RESULT_OK.
        assertEquals(phone, u.msisdn);
        assertEquals(phone, prefs().getUserNewPhone());
        // Handing that result back to the account manager makes it show the new phone.
        shadowOf(am).receiveResult(new Intent(am, ChangePhoneUI.class), Activity.RESULT_OK, null);
        assertEquals(phone, text(am, R.id.phone));
    }

    @Test
    public void accountWithoutPhoneOffersToCompleteIt() {
        signedIn(false);
        // A user without a phone gets the complete-account panel instead of the bound one, and its
        // second row starts AccountCompleteUI.
        AccountManagerUI am = open(centre(), R.id.accountManager, AccountManagerUI.class);
        assertEquals(View.VISIBLE, visibility(am, R.id.complete_user_info_ll));
        assertEquals(View.GONE, visibility(am, R.id.already_complete_user_info_ll));
        am.findViewById(R.id.complete_user_info_two_ll).performClick();
        Intent i = shadowOf(am).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(AccountCompleteUI.class.getName(), i.getComponent().getClassName());
    }
}
