package com.pelvito.app.cbc.normal.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppSettings;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void firstStartAsksConsentThenSyncsShowsTheAdAndOpensTheShell() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        assertNull(shadowOf(launch).getNextStartedActivity());

        consent.findViewById(R.id.agreement_agree).performClick();
        assertTrue(StandIn.waitFor(() -> {
            View skip = launch.findViewById(R.id.splash_skip);
            return skip != null && skip.getVisibility() == View.VISIBLE;
        }));
        AppSettings settings = AppSettings.getInstance(launch.getApplicationContext());
        assertEquals("1", settings.getAppUtil("isAgree"));
        assertFalse(settings.getPhoneInfo("kfPhone").isEmpty());
        assertFalse(settings.getAppUtil("metal").isEmpty());

        launch.findViewById(R.id.splash_skip).performClick();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void secondStartSkipsConsent() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        ShadowDialog.reset();

        Robolectric.buildActivity(LaunchActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void disagreeLeavesTheApp() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_disagree).performClick();
        assertTrue(launch.isFinishing());
        assertNull(shadowOf(launch).getNextStartedActivity());
    }
}
