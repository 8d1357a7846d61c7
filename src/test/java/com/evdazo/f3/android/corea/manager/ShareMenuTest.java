package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.module.ecb.ShoppingSHowUI;
import com.evdazo.f3.ec606823.android.R;
import com.evdazo.f3.ec606823.android.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {

    private static final String LINK = "/EComB/detail.html?moduletype=21&ecid=606823&productid=103";
    private final Application app = RuntimeEnvironment.getApplication();
    private ShoppingSHowUI page;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        Intent intent = new Intent(app, ShoppingSHowUI.class).putExtra("productid", 103);
        page = Robolectric.buildActivity(ShoppingSHowUI.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(
                () -> ((TextView) page.findViewById(R.id.tv_shop_show_des)).getText().length() > 0));
    }

    /** The product page's 分享 button, then one of the menu's buttons. */
    private PopupWindow tap(int button) {
        page.findViewById(R.id.btn_top_right).performClick();
        PopupWindow pw = shadowOf(app).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        assertEquals(View.GONE, pw.getContentView().findViewById(R.id.btn_shared_totencent).getVisibility());
        pw.getContentView().findViewById(button).performClick();
        return pw;
    }

    @Test
    public void weChatSmsAndCancel() {
        for (int button : new int[]{R.id.btn_shared_toweixin, R.id.btn_shared_toweixin_circle}) {
            assertFalse(tap(button).isShowing());
            Intent answer = shadowOf(page).getNextStartedActivity();
            assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        }

        tap(R.id.btn_shared_sms);
        Intent sms = shadowOf(page).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.startsWith("我在移动门户看到“不锈钢保温杯”") && body.contains(LINK));

        assertFalse(tap(R.id.btn_shared_cancel).isShowing());
        assertEquals(null, shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void sinaWeiboOpensShareActivityThatSendsAndClosesOnTheAnswer() {
        assertFalse(tap(R.id.btn_shared_tosinaweibo).isShowing());
        Intent open = shadowOf(page).getNextStartedActivity();
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, open).setup();
        ShareActivity share = controller.get();
        EditText text = (EditText) share.findViewById(R.id.share_edit_text);
        assertEquals(open.getStringExtra("share_text"), text.getText().toString());
        assertTrue(text.getText().toString().contains(LINK));

        share.findViewById(R.id.share_edit_send).performClick();
        Intent[] answer = new Intent[1];
        assertTrue(TestSupport.waitFor(() -> (answer[0] = shadowOf(share).getNextStartedActivity()) != null));
        assertEquals(ShareActivity.class.getName(), answer[0].getComponent().getClassName());
        assertFalse(share.isFinishing());
        controller.newIntent(answer[0]);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }
}
