/*
 * Tests of the launch flow. On first start a consent dialog shows; agreeing saves "isAgree", syncs
 * the support phone and metal data, and shows the ad with a skip button that opens
 * MainTabActivity. The tests also cover back during the ad, disagreeing, a second start without
 * the dialog, and a video ad. For the video ad, the prepared helper reports the player as prepared
 * and returns the overlay dialog.
 */
package com.pelvito.app.cbc.normal.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.prefs.AppSettings;
import dialog.VideoAdDialog;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // The video test switches the server's ad type to "2", so every test ends by setting it
        // back to "1".
        StandIn.start().setAdType("1");
    }

    @Test
    public void firstStartAsksConsentThenSyncsShowsTheAdAndOpensTheShell() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        // While the consent dialog is open, nothing has been started yet.
        assertNull(shadowOf(launch).getNextStartedActivity());

        // Agreeing triggers the sync; the skip button becomes visible only after the ad is shown,
        // which is what the wait polls for.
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
        // Skipping both starts the shell and finishes the launch screen.
        assertTrue(launch.isFinishing());
    }

    @Test
    public void backDuringTheAdCountdownLeavesWithoutOpeningTheShell() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        assertTrue(StandIn.waitFor(() -> launch.findViewById(R.id.splash_skip) != null
                && launch.findViewById(R.id.splash_skip).getVisibility() == View.VISIBLE));
        // Back during the countdown finishes the screen. Destroying it and then idling the looper
        // for 10 s gives any pending countdown step a chance to run, and the null check shows no
        // shell was started afterwards.
        launch.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(launch.isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(launch).getNextStartedActivity());
    }

    @Test
    public void secondStartSkipsConsent() {
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        // Clearing the recorded dialogs is what makes the null check below mean "no consent dialog
        // on the second start", relying on the "isAgree" value the first start saved.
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

    @Test
    public void videoAdIsCachedShownWithItsOverlayAndOpensTheLinkOrTheShell() {
        // Ad type "2" makes the launch show the video ad instead of the image splash.
        StandIn.start().setAdType("2");
        LaunchActivity first = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        VideoAdDialog overlay = prepared(first);
        assertTrue(overlay.isShowing());
        overlay.findViewById(R.id.video_ad_open).performClick();
        Intent ad = shadowOf(first).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
        assertTrue(ad.getStringExtra("url").startsWith(StandIn.start().baseUrl() + "/app/ad.aspx"));

        // A second launch finds consent already given and the video already cached, and when the
        // video completes, the shell opens.
        LaunchActivity returning = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        prepared(returning);
        // The completion listener is called with a null player; the test expects the activity not
        // to use that argument.
        shadowOf((VideoView) returning.findViewById(R.id.splash_video)).getOnCompletionListener().onCompletion(null);
        assertEquals(MainTabActivity.class.getName(),
                shadowOf(returning).getNextStartedActivity().getComponent().getClassName());
    }

    /** Waits for the cached video to show, then plays the host's part: the video is prepared. */
    private static VideoAdDialog prepared(LaunchActivity launch) {
        // The video view appears only after the ad file is available, so the wait polls its
        // visibility.
        assertTrue(StandIn.waitFor(() -> {
            View video = launch.findViewById(R.id.splash_video);
            return video != null && video.getVisibility() == View.VISIBLE;
        }));
        VideoView video = launch.findViewById(R.id.splash_video);
        // The video plays from the local file path ending in "/.nomedia/ad_video.mp4", not from a
        // web address.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/.nomedia/ad_video.mp4"));
        // The overlay dialog is expected to appear only once the player reports prepared, so it is
        // read right after this call.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        return (VideoAdDialog) ShadowDialog.getLatestDialog();
    }
}
