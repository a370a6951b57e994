/*
 * Exercises the update flow against the StubServer. Each test sets the edition the server reports,
 * and tearDown puts it back to 1.0. The first test launches with 2.0 available. The shell offers
 * it, the storage-access prompt leads to the all-files settings screen, and the shadow's flag is
 * set to granted before that screen's result returns. A progress dialog then runs until the
 * installer intent for the cached package starts. The second test checks from the My tab that 1.0
 * is reported current and that 2.5 is offered and fetched.
 */
package com.pelvito.app.cbc.normal.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.normal.MyActivity;
import com.pelvito.app.cbc.normal.init.LaunchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import app.prefs.AppSettings;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

/** Version check (at launch and from the My tab), update dialog, download and installer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AllFilesAccessShadow.class)
public class UpdateTest {
    private StubServer server;
    private Context app;

    @Before
    public void setUp() {
        server = StandIn.start();
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear(); // an earlier test's storage root
        app = RuntimeEnvironment.getApplication();
        // Resets the static shadow flag, which would otherwise keep the previous test's value.
        AllFilesAccessShadow.granted = false;
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        // The server edition outlives a single test, so it goes back to 1.0, the version the app
        // reports as current.
        server.setEdition("1.0");
    }

    /**
     * Clicks the positive button of the newest AlertDialog, then idles the main looper so that
     * work posted by the click runs before the caller checks.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionAtLaunchIsOfferedDownloadedAndInstalled() throws Exception {
        server.setEdition("2.0");
        AppSettings.getInstance(app).putAppUtilValue("1", "isAgree");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> launch.findViewById(R.id.splash_skip) != null
                && launch.findViewById(R.id.splash_skip).getVisibility() == View.VISIBLE));
        // The offer dialog appears when the shell is created after a launch that found 2.0.
        MainTabActivity shell = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("[发现新版本, 2.0, 1. 修复已知问题\n2. 优化价格页面, 稍后, 立即更新]",
                Screen.texts(offer.getWindow().getDecorView()).toString());

        offer.findViewById(R.id.update_confirm).performClick();
        confirm(); // allow storage access
        // The settings screen is started for a result, and the shell goes on only when that result
        // comes back.
        Intent access = shadowOf(shell).getNextStartedActivityForResult().intent;
        shadowOf(shell).getNextStartedActivity(); // the same start, also kept among the plain ones
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, access.getAction());
        // Granted before the result arrives, because the shell's check on return reads this flag.
        AllFilesAccessShadow.granted = true;
        // Result code 0 with no data. The flow still continues, so it goes by the flag rather than
        // by the code.
        shadowOf(shell).receiveResult(access, 0, null);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);

        // The download completes off the main thread, and the installer starting is the sign it
        // finished.
        assertTrue(StandIn.waitFor(() -> shadowOf(shell).peekNextStartedActivity() != null));
        Intent install = shadowOf(shell).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is saved in the cache dir as cbc_<version>.apk and handed to the installer
        // through the FileProvider cache path.
        assertEquals("content://com.pelvito.app.cbc.fileprovider/cache/cbc_2.0.apk", install.getDataString());
        File apk = new File(app.getCacheDir(), "cbc_2.0.apk");
        assertEquals("stand-in update package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        // The progress dialog is dismissed once the installer starts.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void myTabCheckSaysUpToDateOrOffersTheNewVersion() {
        // Access is already granted and storage is mounted, so confirming the offer goes straight
        // to the download.
        AllFilesAccessShadow.granted = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        my.findViewById(R.id.check_update).performClick();
        assertTrue(StandIn.waitFor(() -> "已经是最新版本 1.0".equals(ShadowToast.getTextOfLatestToast())));

        // At 2.5 the same button brings up an offer instead of the toast, and confirming it
        // fetches cbc_2.5.apk.
        server.setEdition("2.5");
        my.findViewById(R.id.check_update).performClick();
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog));
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联知金属版本更新"));
        confirm();
        assertTrue(StandIn.waitFor(() -> shadowOf(my).peekNextStartedActivity() != null));
        assertEquals("content://com.pelvito.app.cbc.fileprovider/cache/cbc_2.5.apk", shadowOf(my).getNextStartedActivity().getDataString());
    }
}
