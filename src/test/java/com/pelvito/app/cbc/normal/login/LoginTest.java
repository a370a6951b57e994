/*
 * Tests of the login screen and of the registration page's hand-off to the app. setUp opens the
 * tabbed shell on tab 4 and then the login activity. The register test can then see the shell
 * switched back to tab 0 after a new account logs in through the page's JavaScript bridge. The
 * helpers open the register page from the login screen and call the bridge's retoAppHome by
 * reflection, and one test checks that a page from another host is ignored.
 */
package com.pelvito.app.cbc.normal.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.about.SettingAbout;
import com.pelvito.app.cbc.normal.main.Accounts;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import app.prefs.AppSettings;
import testsupport.Screen;
import testsupport.StandIn;

/** Login errors and the registration page's hand-off to the app through its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Context app;
    private ActivityController<MainTabActivity> shell;
    private LoginActivity login;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        shell = Robolectric.buildActivity(MainTabActivity.class).setup();
        // Starting on tab 4 lets the register test prove that the hand-off switches the shell to
        // tab 0.
        shell.get().getTabHost().setCurrentTab(4);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        shell.pause().stop().destroy();
    }

    /** Opens the register page from the login screen; the WebView reports it started, as on a device. */
    private SettingAbout openRegisterPage(String pageUrl) {
        login.findViewById(R.id.login_btn_register).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The register page is started for a result with request code 1.
        assertEquals(1, started.requestCode);
        SettingAbout page = Robolectric.buildActivity(SettingAbout.class, started.intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(AppSettings.serverBase + "/user/register?mobtype=andr", shadowOf(web).getLastLoadedUrl());
        assertEquals("注册", Screen.texts(page).get(0));
        // The reported start URL is the page the bridge later checks, so passing another host here
        // makes the hand-off be ignored.
        shadowOf(web).getWebViewClient().onPageStarted(web, pageUrl, null);
        return page;
    }

    private static void handOver(SettingAbout page, String credentials) throws Exception {
        // The bridge object is fetched by the JavaScript name "test", and its method is called by
        // reflection with the same credentials string a page would pass.
        Object bridge = shadowOf((WebView) page.findViewById(R.id.webView)).getJavascriptInterface("test");
        bridge.getClass().getMethod("retoAppHome", String.class).invoke(bridge, credentials);
    }

    @Test
    public void wrongPasswordIsRefused() {
        ((EditText) login.findViewById(R.id.login_edit_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("wrong");
        // The agreement box is ticked first; the failure then comes from the wrong password,
        // reported as a toast.
        login.findViewById(R.id.login_btn_agree).performClick();
        login.findViewById(R.id.login_btn_login).performClick();
        assertTrue(StandIn.waitFor(() -> "用户名密码登录失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(AppSettings.getInstance(app).isVipUser());
    }

    @Test
    public void registerPageLogsTheNewAccountInAndGoesHome() throws Exception {
        SettingAbout page = openRegisterPage(AppSettings.serverBase + "/user/register?mobtype=andr");
        // A fresh 11-digit number per run avoids registering an existing account; for example a
        // remainder of 12345678 gives "13922345678".
        String phone = "139" + (10000000 + System.nanoTime() % 89999999);
        String reply = Accounts.register(AppSettings.serverBase, phone, "pw1");
        // The form reply is expected to contain the same retoAppHome call that the page would
        // make, and it is printed if the check fails.
        assertTrue(reply, reply.contains("test.retoAppHome('" + phone + ",pw1')"));

        handOver(page, phone + ",pw1");
        assertTrue(StandIn.waitFor(() -> AppSettings.getInstance(app).isVipUser()));
        assertEquals(phone, AppSettings.getInstance(app).getUserInfo("phone"));
        assertEquals(MainTabActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // The hand-off is expected to switch the shell back from tab 4 to tab 0.
        assertEquals(0, shell.get().getTabHost().getCurrentTab());
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.no_access_title) != null));
        assertEquals("欢迎注册", Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0));
    }

    @Test
    public void bridgeIgnoresPagesFromOtherHosts() throws Exception {
        SettingAbout page = openRegisterPage("http://other.example/user/register");
        handOver(page, "13800000001,pass1001");
        // Idling runs any work the bridge queued on the main thread, so the null and non-member
        // checks are not made too early.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(AppSettings.getInstance(app).isVipUser());
    }
}
