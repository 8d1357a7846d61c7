/*
 * Robolectric tests of ShareUI opened from CentreUI: which share rows offer first-share points,
 * and how the SMS, Weibo and WeChat shares are paid through PointApi, once per type per day. setUp
 * creates a backend user with a new phone and stores its id and phone, so CentreUI starts signed
 * in. openShare taps the share row until CentreUI starts ShareUI for a result, then builds ShareUI
 * from that intent and keeps its controller so tests can drive pause, new intent, stop and restart
 * by hand. Payments are checked on the backend with PointApi.paidToday, where the tests pair type
 * 4 with SMS, 5 with Weibo, 6 with WeChat friend and 7 with WeChat circle.
 */
package com.evdazo.f3.android.corea.personalcentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec606823.android.R;
import com.evdazo.f3.ec606823.android.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicLong;

import backend.PointApi;
import backend.Users;

@RunWith(RobolectricTestRunner.class)
public class ShareUITest {

    /**
     * A static counter gives each test's user a phone number not used before in the run.
     */
    private static final AtomicLong phones = new AtomicLong(13600000500L);
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesManager manager = new PreferencesManager(app);
    private Users.User user;
    private CentreUI centre;
    /**
     * The start-for-result intent is kept so the centre can later be given ShareUI's result with
     * the same intent.
     */
    private ShadowActivity.IntentForResult opened;
    private ActivityController<ShareUI> controller;
    private ShareUI ui;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        user = Users.create(String.valueOf(phones.incrementAndGet()), "123456");
        manager.setUserNewId(user.userId);
        manager.setUserNewPhone(user.msisdn);
    }

    /** Signed in: CentreUI → 分享 once the points have come back. */
    private void openShare() {
        centre = Robolectric.buildActivity(CentreUI.class).setup().get();
        // The tap is repeated on every check because an early tap may start nothing. The
        // assignment keeps the first intent that does get started.
        assertTrue(TestSupport.waitFor(() -> {
            centre.findViewById(R.id.shareLayout).performClick();
            return (opened = shadowOf(centre).getNextStartedActivityForResult()) != null;
        }));
        // The controller is kept, not just the activity, so tests can replay lifecycle steps and
        // new intents on this ShareUI.
        controller = Robolectric.buildActivity(ShareUI.class, opened.intent).setup();
        ui = controller.get();
    }

    private String label(int id) {
        View v = ui.findViewById(id);
        // null stands for a hidden label, so a test asserts null when a paid row stops offering
        // points.
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    private boolean paid(int type) {
        return PointApi.paidToday(user, type);
    }

    @Test
    public void rowsShowUnpaidPointsAndSmsEarnsSmsPoints() {
        openShare();
        for (int id : new int[]{R.id.shareByMsgLayout, R.id.sinaShareLayout, R.id.weinShareToFriendLayout,
                R.id.weinShareToCircleLayout}) {
            assertEquals(View.VISIBLE, ui.findViewById(id).getVisibility());
        }
        assertEquals("今日首次分享送10积分", label(R.id.shareSina));
        assertEquals("今日首次分享送10积分", label(R.id.shareWeixin));
        assertEquals("今日首次分享送10积分", label(R.id.shareWeixinCircle));

        // The SMS row starts ACTION_SENDTO to an empty smsto: address with a prefilled body. It
        // then asks for the SMS payment and sets the stored message-share status.
        ui.findViewById(R.id.shareByMsgLayout).performClick();
        Intent sms = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains("移动门户客户端"));
        assertTrue(TestSupport.waitFor(() -> paid(4) && manager.getMsgShareStatue()));
        // An SMS share pays 2 points, while each of the other rows offers 10.
        assertEquals(2, user.points);
    }

    @Test
    public void weiboAnswerPaysPointsHidesLabelAndSaysSuccess() {
        openShare();
        ui.findViewById(R.id.sinaShareLayout).performClick();
        Intent[] answer = new Intent[1];
        // The Weibo share answers by starting ShareUI itself. Delivering that intent through
        // pause, newIntent and resume plays the answer back, which toasts success and hides the
        // Sina label.
        assertTrue(TestSupport.waitFor(() -> (answer[0] = shadowOf(ui).getNextStartedActivity()) != null));
        assertEquals(ShareUI.class.getName(), answer[0].getComponent().getClassName());
        controller.pause().newIntent(answer[0]).resume();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, label(R.id.shareSina));
        assertTrue(TestSupport.waitFor(() -> paid(5)));
        assertEquals(10, user.points);

        // the day's Weibo share is paid: reopened, its row no longer offers points
        openShare();
        assertEquals(null, label(R.id.shareSina));
        assertEquals("今日首次分享送10积分", label(R.id.shareWeixin));
    }

    /** The WeChat app answers in WXEntryActivity; back on ShareUI the points are asked for. */
    private void shareWeChat(int row) {
        ui.findViewById(row).performClick();
        Intent answer = shadowOf(ui).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // ShareUI is stopped before WXEntryActivity is built from the answer and restarted
        // afterwards, so its resume comes after the answer has been handled.
        controller.pause().stop();
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        controller.restart().resume();
    }

    @Test
    public void weChatFriendAndCircleArePaidOnResumeAndBackShowsTheTotal() {
        openShare();
        shareWeChat(R.id.weinShareToFriendLayout);
        assertEquals(null, label(R.id.shareWeixin));
        assertEquals("今日首次分享送10积分", label(R.id.shareWeixinCircle));
        assertTrue(TestSupport.waitFor(() -> paid(6)));

        shareWeChat(R.id.weinShareToCircleLayout);
        assertEquals(null, label(R.id.shareWeixinCircle));
        assertTrue(TestSupport.waitFor(() -> paid(7)));
        // The friend and circle shares are paid separately: 10 + 10 = 20.
        assertEquals(20, user.points);

        // Leaving ShareUI returns RESULT_OK. Handing that to the centre with the original intent
        // makes it reload the points, which then read 20.
        ui.findViewById(R.id.btn_exit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ui).getResultCode());
        assertTrue(ui.isFinishing());
        shadowOf(centre).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertTrue(TestSupport.waitFor(
                () -> "20".equals(((TextView) centre.findViewById(R.id.point)).getText().toString())));
    }

    @Test
    public void aShareIsPaidOnceADay() {
        openShare();
        ui.findViewById(R.id.shareByMsgLayout).performClick();
        assertTrue(TestSupport.waitFor(() -> manager.getMsgShareStatue()));
        // Clearing the stored status lets the second tap ask the backend again. The test therefore
        // sees the backend refuse the payment, not the app skip the request.
        manager.setMsgShareStatue(false);
        ui.findViewById(R.id.shareByMsgLayout).performClick();
        // the second answer (refused with code 2) comes back; nothing more is paid
        assertTrue(TestSupport.waitFor(() -> manager.getMsgShareStatue()));
        // Still 2 points and one history entry: only the first SMS share of the day is paid.
        assertEquals(2, user.points);
        assertEquals(1, PointApi.history.get(user.userId).size());
    }
}
