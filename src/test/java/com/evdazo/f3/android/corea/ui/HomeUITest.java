/*
 * Robolectric tests of app start-up and the launcher's module bar, using the test backend. setUp
 * starts the backend and keeps the application, and launch builds HomeUI from the package's own
 * launch intent, as the phone does. The tests check what the application set up at start (the
 * interface server, the image loader, the push service and the open-client broadcast), the two
 * module buttons, and how a module opens as a first-level screen whose back key returns home. The
 * messages module sends a signed-out user to LoginUI with the inbox as its target. tearDown clears
 * the server constant so that each start has to fill it again.
 */
package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.PushService;
import com.evdazo.f3.android.corea.personalcentre.LoginUI;
import com.evdazo.f3.android.module.pushb.InboxIconUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec606823.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeUITest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.startBackend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // the next start must fill it again through Constants.InitValue
        Constants.MODULE_INTERFACE_SERVER = "";
    }

    /** Starts the launcher activity the way the phone does. */
    private HomeUI launch() {
        // Uses the package manager's launch intent, so the activity starts as it would from the
        // home screen.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(HomeUI.class, launcher).setup().get();
    }

    @Test
    public void appStartsOnHomeWithCentreHeadAndOneButtonPerModule() {
        // App.onCreate: InitValue, image loader, PushService, open-client broadcast
        assertEquals(ClientConfig.ModuleServer, Constants.MODULE_INTERFACE_SERVER);
        assertTrue(ImageLoader.getInstance().isInited());
        // The push service is the next service the application recorded as started.
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        boolean opened = false;
        // ORs over every recorded broadcast, so a single open-client broadcast anywhere in the
        // list is enough.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            opened |= Constants.BROADCAST_OPEN_CLIENT.equals(i.getAction());
        }
        assertTrue(opened);

        HomeUI home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.headPhoto_entre).getVisibility());
        assertNotEquals(View.VISIBLE, home.findViewById(R.id.btn_exit).getVisibility());
        LinearLayout bar = (LinearLayout) home.findViewById(R.id.framework_home_bottom_bar);
        // Exactly two module buttons, in the order shop, then messages.
        assertEquals(2, bar.getChildCount());
        assertEquals("商城", ((Button) bar.getChildAt(0)).getText().toString());
        assertEquals("消息", ((Button) bar.getChildAt(1)).getText().toString());
    }

    @Test
    public void moduleOpensAsFirstLevelScreenAndBackReturnsHome() {
        HomeUI home = launch();
        home.findViewById(R.id.framework_home_module_21).performClick();
        Intent shop = shadowOf(home).getNextStartedActivity();
        assertEquals(com.evdazo.f3.android.module.ecb.HomeUI.class.getName(), shop.getComponent().getClassName());
        // Level 0 marks the module as a first-level screen, and -1 would mean the extra was
        // missing.
        assertEquals(0, shop.getIntExtra("activity_level", -1));

        Activity shopUI = Robolectric.buildActivity(com.evdazo.f3.android.module.ecb.HomeUI.class, shop).setup().get();
        // A first-level module hides its own back button.
        assertEquals(View.GONE, shopUI.findViewById(R.id.btn_exit).getVisibility());
        // Back is consumed and restarts HomeUI with CLEAR_TOP. That start is read from the
        // application's record rather than from the module activity's.
        assertTrue(shopUI.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeUI.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void messagesAskASignedOutUserToSignInFirst() {
        HomeUI home = launch();
        home.findViewById(R.id.framework_home_module_22).performClick();
        Intent login = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginUI.class.getName(), login.getComponent().getClassName());
        // LoginUI is told which screen to open once sign-in succeeds.
        assertEquals(InboxIconUI.class.getName(), login.getStringExtra(LoginUI.TERMINALCLASS_EXTRA));

        // Once a user id is stored, the same click skips login and opens the inbox directly, again
        // as a first-level screen.
        new PreferencesManager(app).setUserNewId("10001");
        home.findViewById(R.id.framework_home_module_22).performClick();
        Intent inbox = shadowOf(home).getNextStartedActivity();
        assertEquals(InboxIconUI.class.getName(), inbox.getComponent().getClassName());
        assertEquals(0, inbox.getIntExtra("activity_level", -1));
    }
}
