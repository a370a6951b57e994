/*
 * Checks that each web page reached from the My tab, the login screen and the splash ad shows its
 * title and loads its address on the stub server. open taps a view and replays the started intent
 * into a real activity of the class it names. It then reads the first text on screen and the
 * WebView's last URL, taps the title bar's back image and asserts that the page is finishing. The
 * splash test stores the agreement flag first, waits for the skip button, taps the ad image and
 * checks that leaving the ad page starts MainTabActivity.
 */
package com.pelvito.app.cbc.mine.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.customize.MyOrderActivity;
import com.pelvito.app.cbc.mine.normal.MyActivity;
import com.pelvito.app.cbc.normal.init.ADActivity;
import com.pelvito.app.cbc.normal.init.LaunchActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;
import com.pelvito.app.cbc.normal.main.Accounts;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppSettings;
import testsupport.Screen;
import testsupport.StandIn;

/** Each web page opens its address on the stand-in with its own title. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {
    private Context app;

    @Before
    public void setUp() {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts what a tap started and returns "title url" as the page shows and loads it; then goes back. */
    @SuppressWarnings("unchecked")
    private String open(Activity from, int id, int webViewId) throws Exception {
        from.findViewById(id).performClick();
        // getNextStartedActivity pops the queue, so each call must follow exactly one started
        // page.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class comes from the intent's name at run time, hence the unchecked cast.
        Activity page = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        // Index 0 assumes the title is the first text in the page's view tree.
        String shown = Screen.texts(page).get(0) + " " + shadowOf((WebView) page.findViewById(webViewId)).getLastLoadedUrl();
        page.findViewById(R.id.top_title_img).performClick();
        assertTrue(page.isFinishing());
        return shown;
    }

    @Test
    public void myTabAndLoginPagesOpenOnTheServerWithTheirTitles() throws Exception {
        String base = AppSettings.serverBase;
        // Logs in account 1002, whose id appears in the account-closing and order URLs.
        Accounts.logIn(app, "13800000002", "pass1002");
        // MainTabActivity is set up before MyActivity, as MyTest also does.
        Robolectric.buildActivity(MainTabActivity.class).setup();
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals("关于我们 " + base + "/app/about.aspx", open(my, R.id.accept_protocol, R.id.webView));
        assertEquals("用户协议 " + base + "/app/serveragree.html", open(my, R.id.vip_service_agreement, R.id.webView));
        assertEquals("隐私政策 " + base + "/app/privacy.html", open(my, R.id.vip_privacy_agreement, R.id.webView));
        assertEquals("修改密码 " + base + "/app/updatepass.aspx", open(my, R.id.modify_password, R.id.webView));
        assertEquals("注销账号 " + base + "/app/closeaccount?vipid=1002", open(my, R.id.delete_account, R.id.webView));
        // The order page uses its own WebView id.
        assertEquals("我的定制 " + base + "/app/myorder.aspx?vipid=1002", open(my, R.id.my_order_list, R.id.order_webView));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link opens the same update-password page as the My tab's entry.
        assertEquals("找回密码 " + base + "/app/updatepass.aspx", open(login, R.id.login_btn_forget, R.id.webView));
    }

    @Test
    public void splashAdOpensTheAdPageAndBackGoesToTheShell() {
        // Stores "1" under isAgree before launch, the state in which the splash path is tested.
        AppSettings.getInstance(app).putAppUtilValue("1", "isAgree");
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The skip button may not exist until the splash layout is inflated, hence the null check
        // first.
        assertTrue(StandIn.waitFor(() -> launch.findViewById(R.id.splash_skip) != null
                && launch.findViewById(R.id.splash_skip).getVisibility() == View.VISIBLE));
        launch.findViewById(R.id.splash_image).performClick();
        Intent intent = shadowOf(launch).getNextStartedActivity();
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        assertEquals("广告", Screen.texts(ad).get(0));
        assertEquals(AppSettings.serverBase + "/app/ad.aspx?id=1",
                shadowOf((WebView) ad.findViewById(R.id.ad_webview)).getLastLoadedUrl());

        ad.findViewById(R.id.left_icon).performClick();
        // Back from the ad starts the main shell and finishes the ad page.
        assertEquals(MainTabActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }
}
