/*
 * Tests the My tab against the stub server: login state, logout, a menu tap that waits for login,
 * the hotline and WeChat buttons, and closing an account. Each test starts from a fresh MyActivity
 * kept in a controller, with MainTabActivity set up first. Tests log in or change settings and
 * then pass the controller through pause and resume so the screen shows the change. confirm
 * presses the positive button of the latest dialog and drains the main looper, so work the button
 * posted is done before the assertions. The account-closing test registers its own number, follows
 * the closing page's confirm link on the stub, then calls the page's JavaScript bridge.
 */
package com.pelvito.app.cbc.mine.normal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.about.SettingAbout;
import com.pelvito.app.cbc.mine.order.list.OrderListActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;
import com.pelvito.app.cbc.normal.main.Accounts;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.prefs.AppSettings;
import net.ApiClient;
import testsupport.Screen;
import testsupport.StandIn;

/** The My tab: login state, logout, menu after login, hotline, customer service, closing the account. */
@RunWith(RobolectricTestRunner.class)
public class MyTest {
    private Context app;
    private AppSettings settings;
    /**
     * Kept so tests can pause and resume the activity after changing the account.
     */
    private ActivityController<MyActivity> controller;
    private MyActivity my;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        Robolectric.buildActivity(MainTabActivity.class).setup();
        controller = Robolectric.buildActivity(MyActivity.class).setup();
        my = controller.get();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the button click posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginStateIsShownAndLogoutClearsIt() throws Exception {
        assertTrue(Screen.texts(my).contains("点击登录/注册"));
        Accounts.logIn(app, "13800000002", "pass1002");
        // Pause and resume make the screen redraw for the account that just logged in.
        controller.pause().resume();
        List<String> shown = Screen.texts(my);
        // Texts 1 to 3 are the phone, the expiry label and the expiry date the stub holds for
        // account 1002.
        assertEquals("[13800000002, 您的服务到期日期是：, 2030-01-01]", shown.subList(1, 4).toString());
        assertEquals("退出登录", shown.get(shown.size() - 1));

        // Going by the code, this button logs out: its dialog asks for confirmation of logout.
        my.findViewById(R.id.renew_button).performClick();
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要退出当前登录吗?"));
        confirm();
        // Logout clears the stored member flag.
        assertFalse(settings.isVipUser());
        assertTrue(Screen.texts(my).contains("点击登录/注册"));
        assertFalse(Screen.texts(my).contains("退出登录"));
    }

    @Test
    public void loggedOutMenuTapOpensItsPageAfterLogin() throws Exception {
        my.findViewById(R.id.order_list).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
        // Paused before the login, so the resume that follows runs the menu action still waiting.
        controller.pause();
        Accounts.logIn(app, "13800000002", "pass1002");
        controller.resume();
        // The order list starts after the resume, not at once, so the test waits; peek leaves the
        // intent queued for the next line.
        assertTrue(StandIn.waitFor(() -> shadowOf(my).peekNextStartedActivity() != null));
        assertEquals(OrderListActivity.class.getName(), shadowOf(my).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotlineDialsTheServiceNumberAndWeChatNeedsTheApp() {
        // Only the hotline number is set; the other two values are empty.
        settings.savePhoneInfo("400-000-0000", "", "");
        // Resume loads the saved number for the hotline dialog.
        controller.pause().resume();
        my.findViewById(R.id.contact_hotline).performClick();
        // The click posts the dialog, and idling shows it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("立即联系客服热线：400-000-0000"));
        confirm();
        Intent dial = shadowOf(my).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens the dialer without placing a call.
        assertEquals("tel:400-000-0000", dial.getDataString());

        my.findViewById(R.id.contact_weixin).performClick();
        // Without the WeChat app the button only shows a toast.
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheAccountEndsItAndLogsOut() throws Exception {
        // For a non-negative nanoTime the remainder is at most 89999998, so the suffix has eight
        // digits; for example, remainder 5 gives 13710000005.
        String phone = "137" + (10000000 + System.nanoTime() % 89999999);
        Accounts.register(AppSettings.serverBase, phone, "pw1");
        Accounts.logIn(app, phone, "pw1");
        controller.pause().resume();

        my.findViewById(R.id.delete_account).performClick();
        Intent intent = shadowOf(my).getNextStartedActivity();
        SettingAbout page = Robolectric.buildActivity(SettingAbout.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webView);
        // The loaded URL already carries a query, so & joins the extra parameter.
        String confirmed = shadowOf(web).getLastLoadedUrl() + "&confirm=1"; // the page's own confirm link
        // Tells the page's WebViewClient that the confirm page started, as a real WebView would.
        shadowOf(web).getWebViewClient().onPageStarted(web, confirmed, null);
        // The test fetches the confirm URL itself, since the Robolectric WebView loads no pages;
        // this request is what closes the account on the stub.
        String reply = new String(new URL(confirmed).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The reply must call test.warnSuccess, the method of the bridge registered under "test".
        assertTrue(reply, reply.contains("test.warnSuccess()"));
        Object bridge = shadowOf(web).getJavascriptInterface("test");
        // The bridge is only known as an Object here, so its method is found and invoked by
        // reflection.
        bridge.getClass().getMethod("warnSuccess").invoke(bridge);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(page.isFinishing());
        assertFalse(settings.isVipUser());
        assertTrue(Screen.texts(my).contains("点击登录/注册"));
        // A closed account's login returns an empty logininfo list.
        assertEquals("{\"logininfo\":[]}", ApiClient.request("VipLogin", new String[]{"loginname", "loginpass", "pass"},
                new Object[]{phone, "pw1", "YOUR_API_PASS"}));
    }
}
