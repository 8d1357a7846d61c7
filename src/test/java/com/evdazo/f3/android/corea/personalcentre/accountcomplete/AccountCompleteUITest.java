/*
 * Robolectric tests drive the account-completion screen for a signed-in user who has no phone,
 * talking to the test backend. Each test starts from setUp, which starts the backend, creates a
 * user with no phone and an empty password, stores its id in preferences and then builds the
 * activity through its full start-up. The helpers act on views by id, and the checks whose result
 * comes back later are wrapped in waitFor. The tests cover binding an existing phone account,
 * registering a new phone through a captcha and a password, and how back and the title's back
 * button move through the screen's fragments. Results are checked both on the backend's User
 * object and on what PreferencesManager has saved.
 */
package com.evdazo.f3.android.corea.personalcentre.accountcomplete;

import static com.evdazo.f3.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec606823.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Users;

@RunWith(RobolectricTestRunner.class)
public class AccountCompleteUITest {

    /**
     * Seeded from the clock so that phone numbers differ between runs. The modulo keeps the value
     * below 9000000, so after phone() increments it, it still fits the seven zero-padded digits:
     * seq 1234566 gives "13931234567".
     */
    private static int seq = (int) (System.nanoTime() % 9000000);
    private Users.User user;
    private ActivityController<AccountCompleteUI> controller;
    private AccountCompleteUI ui;

    /** A user signed in through a third party (no phone) opens 完善账户. */
    @Before
    public void setUp() {
        TestSupport.startBackend();
        // A null phone and an empty password stand for an account that was signed in through a
        // third party.
        user = Users.create(null, "");
        // The id is stored before the activity is built, so it is already in place when setup()
        // runs the activity's create and resume steps.
        new PreferencesManager(RuntimeEnvironment.getApplication()).setUserNewId(user.userId);
        controller = Robolectric.buildActivity(AccountCompleteUI.class, null).setup();
        ui = controller.get();
    }

    private static String phone() {
        return String.format("1393%07d", ++seq);
    }

    private void type(int id, String text) {
        ((EditText) ui.findViewById(id)).setText(text);
    }

    private void click(int id) {
        ui.findViewById(id).performClick();
    }

    /** Whether the fragment whose view has this id is the one shown. */
    private boolean showing(int id) {
        // Both checks are needed: a fragment's view can be missing from the hierarchy, or attached
        // but hidden behind the fragment that is shown.
        return waitFor(() -> ui.findViewById(id) != null && ui.findViewById(id).isShown());
    }

    private static boolean toastIs(String s) {
        // Calls equals on the expected text, so a null latest toast yields false instead of
        // throwing.
        return waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindsAnExistingPhoneAccount() {
        Users.User old = Users.create(phone(), "pw9");
        // A five-digit number is refused locally with the format toast before any real credentials
        // are tried.
        type(R.id.account_complete_phone_et, "12345");
        click(R.id.account_complete_bind_submit_Btn);
        assertTrue(toastIs("手机号码格式不正确"));
        type(R.id.account_complete_phone_et, old.msisdn);
        type(R.id.account_complete_psd_et, "pw9");
        click(R.id.account_complete_bind_submit_Btn);
        // A successful bind closes the screen.
        assertTrue(waitFor(ui::isFinishing));
        assertEquals("手机号绑定成功", ShadowToast.getTextOfLatestToast());
        // This relies on the backend updating the same User object that setUp keeps in user.
        assertEquals(old.msisdn, user.msisdn);
        assertEquals(old.msisdn, new PreferencesManager(ui).getUserNewPhone());
    }

    @Test
    public void bindReplyAfterTheScreenClosedStillKeepsThePhone() {
        Users.User old = Users.create(phone(), "pw9");
        type(R.id.account_complete_phone_et, old.msisdn);
        type(R.id.account_complete_psd_et, "pw9");
        click(R.id.account_complete_bind_submit_Btn);
        // The activity is torn down before the bind reply can arrive, yet the phone must still
        // reach preferences.
        controller.pause().stop().destroy();
        assertTrue(waitFor(() -> old.msisdn.equals(new PreferencesManager(ui).getUserNewPhone())));
    }

    @Test
    public void registersANewPhoneWithCodeAndPassword() {
        String taken = Users.create(phone(), "pw9").msisdn;
        String fresh = phone();
        click(R.id.account_complete_register_tv);
        assertTrue(showing(R.id.account_complete_input_phone_et));
        // A number that already has an account must lead to the go-to-register prompt and hide the
        // about text, not to the code step.
        type(R.id.account_complete_input_phone_et, taken);
        click(R.id.account_complete_getvertify_bt);
        assertTrue(showing(R.id.account_complete_goto_register_tv));
        assertEquals(View.GONE, ui.findViewById(R.id.account_complete_about_tv).getVisibility());

        type(R.id.account_complete_input_phone_et, fresh);
        click(R.id.account_complete_getvertify_bt);
        assertTrue(showing(R.id.register_code_inputEt));
        // The code step echoes the number it was sent to.
        assertEquals(fresh, ((TextView) ui.findViewById(R.id.account_complete_register_phone_tv)).getText().toString());
        click(R.id.account_complete_submit_code_bt);
        assertTrue(toastIs("验证码不能为空"));
        // The old captcha is dropped so that the following wait can only succeed once the resend
        // has issued a new one.
        Users.captchas.remove(fresh);
        click(R.id.send_vertify_code_againt_tv);
        assertTrue(waitFor(() -> Users.captchas.get(fresh) != null));
        // Enters the code the backend actually issued for this number.
        type(R.id.register_code_inputEt, Users.captchas.get(fresh));
        click(R.id.account_complete_submit_code_bt);
        assertTrue(showing(R.id.acount_complete_register_psdEdt));

        click(R.id.account_complete_register_bt);
        assertTrue(toastIs("请输入密码"));
        type(R.id.acount_complete_register_psdEdt, "newpw1");
        click(R.id.account_complete_register_bt);
        assertTrue(waitFor(ui::isFinishing));
        // The new phone and password land on the backend user, but the saved password preference
        // stays empty.
        assertEquals(fresh, user.msisdn);
        assertEquals("newpw1", user.password);
        assertEquals(fresh, new PreferencesManager(ui).getUserNewPhone());
        assertEquals("", new PreferencesManager(ui).getUserNewPassword());
    }

    @Test
    public void backAndTitleBackPopOneFragmentAndCloseOnTheFirst() {
        // A key other than back is not consumed.
        assertFalse(ui.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        click(R.id.account_complete_register_tv);
        assertTrue(showing(R.id.account_complete_input_phone_et));
        // Back pops only the register fragment and returns to the bind form.
        ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(showing(R.id.account_complete_phone_et));
        click(R.id.account_complete_register_tv);
        assertTrue(showing(R.id.account_complete_input_phone_et));
        // The title's back button behaves the same way as the back key.
        click(R.id.btn_exit);
        assertTrue(showing(R.id.account_complete_phone_et));
        // On the first fragment, back closes the activity.
        ui.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ui.isFinishing());
    }
}
