/*
 * Checks when a logged-in session is dropped: at launch through LaunchActivity, and when an
 * activity comes back to the foreground. setUp stores the agreement as accepted, logs account 1001
 * in, and counts shouldLogin local broadcasts. awayFor backdates the stored last-active time so
 * that the next launch or resume sees that many seconds away. The tests end a session in two ways:
 * time away beyond six hours, or a second server login that ends the stored token.
 */
package com.pelvito.app.cbc.normal.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.normal.HomeActivity;
import com.pelvito.app.cbc.normal.init.LaunchActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.prefs.AppSettings;
import testsupport.StandIn;

/** Logout after 6 h away or a failed token check, at launch and on return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    private Context app;
    private AppSettings settings;
    /**
     * Count of shouldLogin broadcasts, raised by the receiver registered in setUp. Each test
     * starts at 0 because JUnit makes a new instance per test.
     */
    private int shouldLogin;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        settings = AppSettings.getInstance(app = RuntimeEnvironment.getApplication());
        // Stores the agreement as accepted before any launch in these tests.
        settings.putAppUtilValue("1", "isAgree");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shouldLogin++;
            }
        }, new IntentFilter("shouldLogin"));
        Accounts.logIn(app, "13800000001", "pass1001");
    }

    private void awayFor(long seconds) {
        // Writes now minus seconds, in epoch seconds, under appCurrentTimeValue in the appUtil
        // preferences. commit() writes synchronously, so the next launch or resume reads the new
        // value. For example, awayFor(21660) records a moment 6 h 1 min ago.
        app.getSharedPreferences("appUtil", 0).edit().putLong("appCurrentTimeValue", System.currentTimeMillis() / 1000 - seconds).commit();
    }

    /**
     * Builds LaunchActivity and waits until its skip button is shown, the point the tests treat as
     * launch complete.
     */
    private void launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> launch.findViewById(R.id.splash_skip) != null
                && launch.findViewById(R.id.splash_skip).getVisibility() == View.VISIBLE));
    }

    @Test
    public void launchAfterSixHoursAwayLogsOutAndHomeAsksOnceToLogIn() {
        // 6 × 3600 + 60 = 21660 s, one minute past six hours.
        awayFor(6 * 3600 + 60);
        launch();
        assertFalse(settings.isVipUser());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home screen reports the lost login by toast, starts LoginActivity, and leaves
        // loginExpired cleared.
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(settings.loginExpired);
    }

    @Test
    public void launchKeepsAValidTokenAndLogsOutAnEndedOne() throws Exception {
        // Five hours, 18000 s, is under the six-hour limit, so the token survives this launch.
        awayFor(5 * 3600);
        launch();
        assertFalse(settings.getUserInfo("token").isEmpty());
        Accounts.logInOnServer("13800000001", "pass1001"); // a login elsewhere ends this session's token
        launch();
        assertFalse(settings.isVipUser());
        // A token the server rejects at launch sets loginExpired and sends exactly one
        // shouldLogin.
        assertTrue(settings.loginExpired);
        assertEquals(1, shouldLogin);
    }

    @Test
    public void returnToTheForegroundChecksTokenAndTimeAway() throws Exception {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // Pause and stop, then restart and resume, stand for leaving and returning to the
        // foreground.
        screen.pause().stop();
        screen.restart().resume();
        assertTrue(StandIn.waitFor(() -> !settings.getAppUtil("alertTitle").isEmpty())); // queued after the token check
        assertTrue(settings.isVipUser());

        screen.pause().stop();
        Accounts.logInOnServer("13800000001", "pass1001");
        screen.restart().resume();
        assertTrue(StandIn.waitFor(() -> shouldLogin == 1));
        assertFalse(settings.isVipUser());

        // Logs in again so the third round starts from a valid token, leaving time away as the
        // only cause for logout.
        Accounts.logIn(app, "13800000001", "pass1001");
        screen.pause().stop();
        awayFor(6 * 3600 + 60);
        screen.restart().resume();
        assertFalse(settings.isVipUser());
        // The logout shows at once, but the broadcast arrives later, hence the wait.
        assertTrue(StandIn.waitFor(() -> shouldLogin == 2));
    }
}
