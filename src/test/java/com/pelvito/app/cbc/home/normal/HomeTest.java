/*
 * Drives the home screen under Robolectric against the stub server that StandIn.start launches.
 * The first test taps a feature while logged out and logs in through LoginActivity. It then checks
 * that the pending feature opens once, that later refreshes and repeated login refreshes leave the
 * news list at ten rows, and that a row opens its article. The second test points the shared
 * server base at an address where nothing answers and waits for the failure panel. It then
 * restores the base and checks that the refresh button reloads the list.
 */
package com.pelvito.app.cbc.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.NewAccount;
import com.pelvito.app.cbc.news.details.NewsDetailsActivity;
import com.pelvito.app.cbc.news.normal.NewsFrameActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.prefs.AppSettings;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // A fresh bus: home screens left by earlier tests would otherwise take this test's login broadcast.
        Field bus = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is static, so set takes null as its target object and the next getInstance
        // call builds a new manager.
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /**
     * Pops started intents until one targets the given class; intents for other classes are thrown
     * away, not kept, and null means the queue ran dry.
     */
    private static Intent next(Activity a, Class<?> type) {
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) return i;
        }
        return null;
    }

    /**
     * Throws a NullPointerException if the id is not in the activity's layout, since findViewById
     * then returns null.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void featureTappedLoggedOutOpensOnceAfterLoginThenNewsRowsOpenArticles() throws Exception {
        // setup runs create, start and resume, so the logged-out panel is already in place when it
        // is checked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(shown(home, R.id.listNewsUnlogin));
        assertTrue(Screen.texts(home).contains("登录后查看最新资讯"));

        home.findViewById(R.id.home_market_icon).performClick(); // 市场分析
        // With nobody logged in, the feature icon starts LoginActivity; that intent is replayed
        // into a real login activity here.
        Intent loginIntent = next(home, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.login_edit_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_edit_password)).setText("pass1001");
        login.findViewById(R.id.login_btn_login).performClick();
        // The login click raises an agreement dialog, and accepting it is what lets the login go
        // ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        // The login screen finishes by itself once the stub server has answered, and waitFor polls
        // for that.
        assertTrue(StandIn.waitFor(login::isFinishing));

        // The feature tapped before login is started only after the login lands, with type "1" in
        // its extras.
        Intent feature = next(home, NewsFrameActivity.class);
        assertEquals("1", feature.getStringExtra("type"));
        ListView list = home.findViewById(R.id.listNews);
        assertTrue(StandIn.waitFor(() -> shown(home, R.id.listNews)));
        // The first load after login fills ten rows.
        assertEquals(10, list.getAdapter().getCount());
        assertTrue(Screen.texts(home).contains("乙新材料签订钴原料长单"));

        home.findViewById(R.id.newsListRefreshBtn).performClick(); // a later refresh opens nothing again
        assertTrue(StandIn.waitFor(() -> shown(home, R.id.listNews)));
        // Null here shows that the refresh did not start the pending feature a second time.
        assertNull(next(home, NewsFrameActivity.class));

        home.refreshLoginState(); // a login broadcast while the last load still runs
        home.refreshLoginState();
        CountDownLatch loaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one after another in order, so this countdown comes after
        // every task queued on it earlier; thirty seconds bounds the wait.
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown); // after both loads
        assertTrue(loaded.await(30, TimeUnit.SECONDS));
        assertTrue(StandIn.waitFor(() -> shown(home, R.id.listNews)));
        // Still ten rows, so the second load replaced the rows rather than adding to them.
        assertEquals(10, list.getAdapter().getCount());

        // Position 1 is the second row; its article goes out with pid 6011 and type 0.
        shadowOf(list).performItemClick(1);
        Intent article = next(home, NewsDetailsActivity.class);
        assertEquals("6011", article.getStringExtra("pid"));
        assertEquals("0", article.getStringExtra("type"));
    }

    @Test
    public void unreachableServiceShowsTheFailedPanelAndRefreshLoadsAgain() throws Exception {
        // Registers and signs in a new account, so the home screen starts logged in and loads the
        // list rather than the logged-out panel.
        NewAccount.signIn(server);
        // Points the shared base address at a port with no listener, so the first load fails.
        AppSettings.serverBase = "http://127.0.0.1:1";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> shown(home, R.id.listNewsFailed)));

        // The stub's base is restored before the refresh, and the same activity is reused without
        // being rebuilt.
        AppSettings.serverBase = server.baseUrl();
        home.findViewById(R.id.newsListRefreshBtn).performClick();
        assertTrue(StandIn.waitFor(() -> shown(home, R.id.listNews)));
        assertEquals(10, ((ListView) home.findViewById(R.id.listNews)).getAdapter().getCount());
    }
}
