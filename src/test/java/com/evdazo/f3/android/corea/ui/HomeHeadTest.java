/*
 * Robolectric tests of the personal-centre head on the launcher, using the test backend. signedIn
 * creates a backend user and stores its id and phone in preferences, which makes the next HomeUI
 * launch see a signed-in user. One test checks that the head loads the user's picture and that the
 * daily sign-in grants points only once per day. The other checks that an account with an empty
 * password gets the not-set-password tip only the first time the head is opened.
 */
package com.evdazo.f3.android.corea.ui;

import static com.evdazo.f3.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdazo.f3.android.TestSupport;
import com.evdazo.f3.android.corea.personalcentre.CentreUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec606823.android.R;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Users;

/** The personal-centre head on the launcher (BaseFragmentActivity.initPersonalCentreEntre). */
@RunWith(RobolectricTestRunner.class)
public class HomeHeadTest {

    /**
     * Clock-seeded like the other screen tests, and combined with the 1392 prefix so that every
     * signedIn call makes an unused number.
     */
    private static int seq = (int) (System.nanoTime() % 9000000);

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private static Users.User signedIn(String password) {
        Users.User u = Users.create(String.format("1392%07d", ++seq), password);
        PreferencesManager p = new PreferencesManager(RuntimeEnvironment.getApplication());
        p.setUserNewId(u.userId);
        p.setUserNewPhone(u.msisdn);
        return u;
    }

    private static HomeUI launch() {
        return Robolectric.buildActivity(HomeUI.class, null).setup().get();
    }

    /** Whether the head shows a loaded picture rather than the default one. */
    private static boolean loaded(ImageView head) {
        // Compares the drawable's source resource with the default head, so any other picture
        // counts as loaded.
        return shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.framework_usercentre_main_default_head;
    }

    @Test
    public void headLoadsThePictureAndSignsInOnceADay() {
        Users.User u = signedIn("pw1");
        // Gives the user an icon so the head has something to load.
        u.icon = "http://module.mobileportal.example/EComB/images/placeholder.png";
        ImageView head = launch().findViewById(R.id.headPhoto_entre);
        // The first launch of the day adds 5 points and loads the picture; both have to hold
        // before the test goes on.
        assertTrue(waitFor(() -> u.points == 5 && loaded(head)));
        assertEquals(Users.today(), u.signDay);
        assertTrue(waitFor(() -> "恭喜你获得5积分，明天继续哦！".equals(ShadowToast.getTextOfLatestToast())));
        // The local sign-in record is the day of the year, which is what stops a second sign-in on
        // the same day.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR),
                new PreferencesManager(RuntimeEnvironment.getApplication()).getLastSignInTime());

        // Cleared so that the null check below proves the second launch showed no toast at all.
        ShadowToast.reset();
        ImageView again = launch().findViewById(R.id.headPhoto_entre);
        assertTrue(waitFor(() -> loaded(again)));
        // Still 5, so the same-day relaunch granted nothing.
        assertEquals(5, u.points);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldAccountWithoutPasswordGetsTheTipOnce() {
        // An empty password marks an old account that never set one.
        signedIn("");
        HomeUI home = launch();
        home.findViewById(R.id.headPhoto_entre).performClick();
        // The head click can start CentreUI only after a reply, so the test waits for a started
        // activity before reading it.
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent tip = shadowOf(home).getNextStartedActivity();
        assertEquals(CentreUI.class.getName(), tip.getComponent().getClassName());
        CentreUI centre = Robolectric.buildActivity(CentreUI.class, tip).setup().get();
        TextView notSet = centre.findViewById(R.id.not_set_psd_tv);
        assertEquals(View.VISIBLE, notSet.getVisibility());
        // The first visit shows the tip with its resource text.
        assertEquals(centre.getString(R.string.not_set_psd_tips), notSet.getText().toString());

        home.findViewById(R.id.headPhoto_entre).performClick();
        assertTrue(waitFor(() -> shadowOf(home).peekNextStartedActivity() != null));
        CentreUI plain = Robolectric.buildActivity(CentreUI.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The second click opens the centre without the tip, so the tip is shown once.
        assertEquals(View.GONE, plain.findViewById(R.id.not_set_psd_tv).getVisibility());
    }
}
