/*
 * Drives the app from cold start to a signed-in home tab under Robolectric, printing what each
 * screen shows rather than asserting on it. It accepts the consent dialog, waits out an optional
 * splash, then builds the main shell. Intent tabs start no child activity under Robolectric, so it
 * builds the home tab's activity by hand from its TabSpec intent. From home it follows the news
 * link to login, signs in, accepts the agreement and waits for the home news list to fill. Each
 * step relies on the state left by the one before, so the order is fixed.
 */
package com.pelvito.app.cbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.pelvito.app.cbc.normal.init.LaunchActivity;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import testsupport.Screen;
import testsupport.StandIn;

/**
 * Starts the stand-in service and the app as its user starts it, under Robolectric, and prints
 * what the screen shows at each step (README: the start command). Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        System.out.println("== stand-in service at " + StandIn.start().baseUrl());
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        System.out.println("== first start, consent dialog:\n" + Screen.texts(consent.getWindow().getDecorView()));

        consent.findViewById(R.id.agreement_agree).performClick();
        System.out.println("== agreed; launch sync and ad request running");
        // The wait ends either when the next activity is already queued or when the splash skip
        // control becomes visible, so it covers runs with and without a splash.
        StandIn.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null || visible(launch, R.id.splash_skip));
        if (visible(launch, R.id.splash_skip)) {
            System.out.println("== splash: ad image shown=" + visible(launch, R.id.splash_image) + ", " + Screen.texts(launch));
            StandIn.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
            System.out.println("== countdown over");
        }
        // Unlike the peek calls above, this consumes the queued intent, which then starts the main
        // shell.
        Intent main = shadowOf(launch).getNextStartedActivity();
        MainTabActivity shell = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        System.out.println("== main shell, tab strip: " + Screen.texts(shell.getTabWidget()));

        // The host's part: a TabActivity's intent tabs start no child activity under Robolectric.
        TabHost tabs = shell.getTabHost();
        Intent homeIntent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(
                ((ShadowTabHost) Shadow.extract(tabs)).getSpecByTag("tab_home"))).getContentAsIntent();
        // The activity class is taken from the intent's component, so this works for whatever
        // class the tab names.
        Activity home = Robolectric.buildActivity(activityClass(homeIntent), homeIntent).setup().get();
        System.out.println("== home tab:\n" + String.join("\n", Screen.texts(home)));

        home.findViewById(R.id.homeNewsMore).performClick();
        // In this run the tap starts the login screen; its class again comes from the intent.
        Intent loginIntent = shadowOf(home).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(activityClass(loginIntent), loginIntent).setup().get();
        System.out.println("== login screen: " + Screen.texts(login));
        ((EditText) login.findViewById(R.id.login_edit_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("pass1001");
        login.findViewById(R.id.login_btn_login).performClick();
        Dialog agreement = ShadowDialog.getLatestDialog();
        System.out.println("== login agreement: " + Screen.texts(agreement.getWindow().getDecorView()));
        agreement.findViewById(R.id.agreement_agree).performClick();
        // Login finishes itself once sign-in succeeds. The home activity built earlier must then
        // refill its news list, which the next wait polls for through visibility and a non-zero
        // count.
        StandIn.waitFor(login::isFinishing);
        System.out.println("== logged in as 13800000001; home tab:");
        StandIn.waitFor(() -> home.findViewById(R.id.listNews).getVisibility() == View.VISIBLE
                && ((ListView) home.findViewById(R.id.listNews)).getCount() > 0);
        System.out.println(String.join("\n", Screen.texts(home)));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // An intent without an explicit component would throw NullPointerException here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean visible(Activity activity, int id) {
        View view = activity.findViewById(id);
        // An id that is absent from the current layout counts as not visible instead of failing.
        return view != null && view.getVisibility() == View.VISIBLE;
    }
}
