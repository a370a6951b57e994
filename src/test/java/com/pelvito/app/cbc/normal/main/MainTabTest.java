/*
 * Drives the five-tab shell under Robolectric, with StandIn.start() run before each test. The
 * first test taps a login-gated tab and completes login in a LoginActivity built from the intent
 * the shell started. It then checks that the shell lands on the tapped tab and shows the
 * membership tip. The second test sends local broadcasts and checks that the shell switches tabs,
 * clears the loginShowing flag, and shows or withholds the update dialog. setUp builds a fresh
 * shell for each test and tearDown ends it.
 */
package com.pelvito.app.cbc.normal.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.normal.MyActivity;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.AppSettings;
import testsupport.Screen;
import testsupport.StandIn;

/** The five-tab shell: login-gated tabs, the tapped tab after login, the post-login tip, its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    /**
     * Application-wide settings singleton. The tests read login state and user info from it and
     * set its public flags directly.
     */
    private AppSettings settings;
    private ActivityController<MainTabActivity> controller;
    private MainTabActivity shell;

    @Before
    public void setUp() {
        StandIn.start();
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the tab widget exists
        // before any test runs. The controller is kept for tearDown.
        shell = (controller = Robolectric.buildActivity(MainTabActivity.class).setup()).get();
    }

    @After
    public void tearDown() {
        // Takes the shell through the rest of its lifecycle so it does not outlive the test.
        controller.pause().stop().destroy();
    }

    /**
     * LocalBroadcastManager.sendBroadcast only queues delivery on the main thread. Idling the main
     * looper runs the receivers before send() returns, and the assertions that follow each call
     * rely on that.
     */
    private void send(String action) {
        LocalBroadcastManager.getInstance(shell).sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gatedTabOpensLoginOnceIsShownAfterItAndTheTipOffersMembership() {
        assertEquals("[首页, 价格, 资讯, 交易, 我的]", Screen.texts(shell.getTabWidget()).toString());
        // Index 2 is the third label. Tapping it twice checks that the second tap does not queue a
        // second login.
        shell.getTabWidget().getChildTabViewAt(2).performClick();
        shell.getTabWidget().getChildTabViewAt(2).performClick();
        Intent loginIntent = shadowOf(shell).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        // Only one login intent was started, and the logged-out shell stayed on tab 0.
        assertNull(shadowOf(shell).getNextStartedActivity());
        assertEquals(0, shell.getTabHost().getCurrentTab());

        // The login screen is built from the exact intent the shell started, so any extras the
        // shell added reach it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup();
        ((EditText) login.get().findViewById(R.id.login_edit_phone)).setText("13800000002");
        ((EditText) login.get().findViewById(R.id.login_edit_password)).setText("pass1002");
        login.get().findViewById(R.id.login_btn_login).performClick();
        // Pressing login brings up the agreement dialog, and agreeing lets the login go on.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        // The login screen finishing is the signal that the login completed.
        assertTrue(StandIn.waitFor(login.get()::isFinishing));
        // The login screen is paused and stopped as it would be on leaving. After that, the shell
        // is expected on tab 2, the tab tapped before login.
        login.pause().stop();
        assertEquals("1002", settings.getUserInfo("vipId"));
        assertEquals(2, shell.getTabHost().getCurrentTab());

        // Account 1002 is not a member, so the tip follows the login. Its confirm button being
        // present marks that the tip is the latest dialog.
        assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.no_access_confirm) != null));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("[开通会员服务, 您目前还不是正式会员，部分价格与分析内容不可见。, 取消, 开通会员]",
                Screen.texts(tip.getWindow().getDecorView()).toString());
        tip.findViewById(R.id.no_access_confirm).performClick();
        // Confirming the tip starts order creation from the shell.
        assertEquals(OrderCreateActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void broadcastsMoveTheShellRefreshTheMyTabAndOfferUpdates() throws Exception {
        // Logs account 1001 in on the server to get a current token, and stores it with the
        // credentials so the session holds a token the server issued.
        settings.saveUserInfo("13800000001", "pass1001", "1001", "", "", "", Accounts.logInOnServer("13800000001", "pass1001").getString("token"), "0");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        shell.getTabHost().setCurrentTab(4); // the login is renewed and "shouldResetViews" redraws the My tab
        // MyActivity showing the service-expiry line proves that it redrew after the tab switch.
        assertTrue(StandIn.waitFor(() -> Screen.texts(my).contains("您的服务到期日期是：")));

        send("toHome");
        assertEquals(0, shell.getTabHost().getCurrentTab());
        shell.getTabHost().setCurrentTab(3);
        // Set to true beforehand so the test can see shouldLogin clear it while moving the shell
        // to tab 0.
        settings.loginShowing = true;
        send("shouldLogin");
        assertEquals(0, shell.getTabHost().getCurrentTab());
        assertFalse(settings.loginShowing);

        // The first shouldUpdate shows a dialog naming the saved version, 2.0. Choosing later
        // closes it.
        settings.setUpdateVersion("2.0");
        send("shouldUpdate");
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("2.0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.update_later).performClick();
        // Clears Robolectric's record of dialogs, so a null latest dialog below means no new
        // dialog was created.
        ShadowDialog.reset();
        // Even a different version, 2.1, gets no dialog once later was chosen.
        settings.setUpdateVersion("2.1");
        send("shouldUpdate");
        assertNull(ShadowDialog.getLatestDialog());
    }
}
