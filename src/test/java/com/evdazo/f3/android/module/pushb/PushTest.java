/*
 * Runs the push module under Robolectric with the backend started before each test. It feeds the
 * app the broadcasts that the push library and the app itself send, then checks preferences,
 * PushApi's records, the inbox list, and the notification and toast shadows. Whether a phone and
 * password are stored in PreferencesManager decides whether a bind is synced with the server.
 * Pushed content lands in InboxIconUI's list and in TTMsgManager, newest first.
 * TestSupport.waitFor polls for each result because it arrives after the send returns.
 */
package com.evdazo.f3.android.module.pushb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushService;
import com.evdazo.f3.android.module.pushb.baiduPush.Utils;
import com.evdazo.f3.android.util.PreferencesManager;

import java.util.Base64;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import backend.PushApi;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Application the receivers run in; prefs is opened on it so the test reads what they
     * write.
     */
    private Application app;
    private PreferencesManager prefs;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
        prefs = new PreferencesManager(app);
    }

    /**
     * Stores the phone and password the app reads as its signed-in user; the same phone keys
     * PushApi.registrations and the messages queued for it.
     */
    private void signIn(String phone) {
        prefs.setUserNewPhone(phone);
        prefs.setUserNewPassword("123456");
    }

    private void send(Intent intent) {
        // setPackage restricts delivery to receivers inside this app.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
    }

    /**
     * setup takes the activity through create, start and resume, so its list is bound before it is
     * returned; each adapter item is a Map read by column name.
     */
    private ListView openInbox(Intent intent) {
        return (ListView) Robolectric.buildActivity(InboxIconUI.class, intent).setup().get()
                .findViewById(com.evdazo.f3.ec606823.android.R.id.module_pushb_inbox_list);
    }

    /**
     * Reads one column of an adapter row; a missing key throws a NullPointerException rather than
     * returning null.
     */
    private static String row(ListView list, int i, String key) {
        return ((Map<?, ?>) list.getAdapter().getItem(i)).get(key).toString();
    }

    @Test
    public void clientOpenedSignedInRegistersAndSyncsBind() {
        // App.onCreate's open-client broadcast reaches the receivers on the first idle, signed in by then
        signIn("13800000701");
        // A non-empty appid is the sign that the bind reached the server for the signed-in phone;
        // the ids the server recorded must then match the ones kept locally.
        assertTrue(TestSupport.waitFor(() -> !prefs.getString("baidu_push_appid").isEmpty()));
        PushApi.Registration reg = PushApi.registrations.get("13800000701");
        assertEquals(reg.channelId, prefs.getBaiduPushChannelId());
        assertEquals(reg.userId, prefs.getBaiduPushUserId());
        assertFalse(reg.channelId.isEmpty());
    }

    @Test
    public void signedOutNothingRegistersButBindAnswerStillSavesIds() throws Exception {
        // Waiting, sleeping half a second and waiting again gives the signed-out open-client
        // broadcast time to finish, so the empty apikey and channel id show it did nothing, not
        // that it had not run yet.
        TestSupport.waitFor(() -> true); // App.onCreate's open-client broadcast, signed out
        Thread.sleep(500);
        TestSupport.waitFor(() -> true);
        assertEquals("", prefs.getString("baidu_push_apikey"));
        assertEquals("", prefs.getBaiduPushChannelId());

        // the push service answers a bind: BaiduPushReceiver keeps the ids, the server refuses the sync
        PushManager.startWork(app, 0, PushApi.BAIDU_API_KEY);
        // The channel and user ids appear although nobody is signed in, so keeping them does not
        // depend on sign-in.
        assertTrue(TestSupport.waitFor(() -> !prefs.getBaiduPushChannelId().isEmpty()));
        assertFalse(prefs.getBaiduPushUserId().isEmpty());
        assertTrue(Utils.logStringCache.contains("onBind errorCode=0"));
        // appid, the key the signed-in test waits on, stays empty, so no sync succeeded.
        assertEquals("", prefs.getString("baidu_push_appid"));
    }

    @Test
    public void pushedMessageIsStoredAndListedAndBadContentDropped() {
        ListView inbox = openInbox(new Intent(app, InboxIconUI.class).putExtra("activity_level", 0));
        assertEquals(0, inbox.getAdapter().getCount());
        // The valid payload; its fromuser and message fields become the row's from and content.
        String json = "{\"fromuser\":\"客服\",\"message\":\"今晚八点上新\"}";
        // The non-JSON payload goes first, so the single row seen later can only be the valid one
        // sent after it.
        send(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string",
                Base64.getEncoder().encodeToString("不是JSON".getBytes(UTF_8))));
        send(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message_string",
                Base64.getEncoder().encodeToString(json.getBytes(UTF_8))));
        // A count of exactly one shows the bad message was dropped rather than listed.
        assertTrue(TestSupport.waitFor(() -> inbox.getAdapter().getCount() == 1));
        assertEquals("客服", row(inbox, 0, "from"));
        assertEquals("今晚八点上新", row(inbox, 0, "content"));
        // Storage holds one message too, so the bad one was not stored either.
        assertEquals(1, TTMsgManager.getInboxMessages(app).size());
    }

    @Test
    public void pollingFetchesQueuedMessagesAndFailedFetchIsKept() {
        signIn("13800000703");
        // The inbox shows the third argument under from and the fourth under content.
        PushApi.queueMessage("13800000703", "商城", "订单已发货", "您的订单已发出");
        ListView inbox = openInbox(new Intent(app, InboxIconUI.class).putExtra("activity_level", 0));
        // Creating the service starts the polling that brings the queued message; finally destroys
        // it even when an assertion fails.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        try {
            assertTrue(TestSupport.waitFor(() -> inbox.getAdapter().getCount() == 1));
            assertEquals("订单已发货", row(inbox, 0, "from"));
            assertEquals("您的订单已发出", row(inbox, 0, "content"));
            // get(0) is the newest stored message, matching row 0 of the list.
            assertEquals(Constants.MSG_STATUS_DOWNLOAD_DONE, TTMsgManager.getInboxMessages(app).get(0).getStatus());

            // a notice whose content the server no longer has: stored as failed
            TTMessage gone = new TTMessage();
            gone.setMsgId("999999");
            gone.setTitle("已撤回");
            Bundle bundle = new Bundle();
            bundle.putSerializable("TTMessage", gone);
            // The TTMessage travels serialized under the key "TTMessage", the same form the
            // notification test sends.
            send(new Intent(Constants.BROADCAST_PUSHB_ACTION_RECEIVENMS).putExtras(bundle));
            assertTrue(TestSupport.waitFor(() -> inbox.getAdapter().getCount() == 2));
            // The failed message becomes row 0, above the fetched one, with a fixed failure text
            // in place of its content.
            assertEquals("消息内容接收失败", row(inbox, 0, "content"));
            assertEquals(Constants.MSG_STATUS_DOWNLOAD_FAIL, TTMsgManager.getInboxMessages(app).get(0).getStatus());
        } finally {
            service.destroy();
        }
    }

    @Test
    public void newMessagePostsANotificationThatOpensTheInbox() {
        TTMessage msg = new TTMessage();
        msg.setMsgId("999998");
        Bundle bundle = new Bundle();
        bundle.putSerializable("TTMessage", msg);
        send(new Intent(Constants.BROADCAST_PUSHB_ACTION_RECEIVENMS).putExtras(bundle));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertTrue(TestSupport.waitFor(() -> shadowOf(nm).size() == 1));
        // The content intent's saved Intent is what a tap on the notification would start.
        Intent click = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(InboxIconUI.class.getName(), click.getComponent().getClassName());
        assertEquals("inbox", click.getStringExtra("showtab"));
    }

    @Test
    public void notificationClickOpensInboxAndSendResultsToast() {
        // The push library's notification-click action, carrying only a title.
        send(new Intent("com.baidu.android.pushservice.action.notification.CLICK")
                .putExtra("notification_title", "新消息"));
        TestSupport.waitFor(() -> true);
        // The click must start the inbox directly, read back from the application's record of
        // started activities.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InboxIconUI.class.getName(), started.getComponent().getClassName());
        assertEquals("inbox", started.getStringExtra("showtab"));
        // The inbox is built from the very intent the click started, so the send-result broadcasts
        // below go out while it runs.
        openInbox(started);

        send(new Intent(Constants.TT_BROADCAST_ACTION_SEND_MSG_DONE));
        TestSupport.waitFor(() -> true);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The toast shows the errercode extra verbatim.
        send(new Intent(Constants.TT_BROADCAST_ACTION_SEND_MSG_FAIL).putExtra("errercode", "发送失败，请重试"));
        TestSupport.waitFor(() -> true);
        assertEquals("发送失败，请重试", ShadowToast.getTextOfLatestToast());
    }
}
