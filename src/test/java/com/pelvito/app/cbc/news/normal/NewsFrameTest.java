/*
 * Tests of the news frame: the class picker popup, the class tabs it builds, per-type news lists
 * with paging and article clicks, and recovery from an unreachable server. setUp signs in and runs
 * AdConfigLoader's metal and metal-type loads. It waits until both are stored before
 * AppSettings.initClassLists. The helpers find a NewsListFragment's view by its productType and
 * return its list, while picker idles the main looper and lays out the popup so the picker's
 * RecyclerView has bound rows to tap.
 */
package com.pelvito.app.cbc.news.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.NewAccount;
import com.pelvito.app.cbc.normal.main.MainTabActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

import java.time.Duration;

import ads.AdConfigLoader;
import app.newslist.NewsListFragment;
import app.prefs.AppSettings;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NewsFrameTest {
    private StubServer server;
    private Context app;
    private AppSettings settings;

    /** Signed in, with the metal tree and news types the launch sync stores. */
    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        app = RuntimeEnvironment.getApplication();
        settings = AppSettings.getInstance(app);
        NewAccount.signIn(server);
        AdConfigLoader loader = new AdConfigLoader(app, 1f);
        loader.loadMetal();
        loader.loadMetalType();
        // Both loads finish asynchronously, so polling until "metal" and "metalType" are non-empty
        // makes sure initClassLists runs on the stored data; calling it earlier would build the
        // lists from empty values.
        assertTrue(StandIn.waitFor(() -> !settings.getAppUtil("metal").isEmpty() && !settings.getAppUtil("metalType").isEmpty()));
        AppSettings.initClassLists();
    }

    /**
     * Every fragment is cast to NewsListFragment; one whose view is not created yet is skipped,
     * and null means no page of that type is ready.
     */
    private static View page(NewsFrameActivity news, String type) {
        for (Fragment f : news.getSupportFragmentManager().getFragments()) {
            if (((NewsListFragment) f).productType.equals(type) && f.getView() != null) return f.getView();
        }
        return null;
    }

    private static ListView list(NewsFrameActivity news, String type) {
        // The null check lets StandIn.waitFor poll before the fragment's view exists instead of
        // throwing.
        return page(news, type) == null ? null : page(news, type).findViewById(R.id.newslist_listview);
    }

    private static View picker(NewsFrameActivity news) {
        // Idling 200 ms lets the popup that the activity shows after launch actually appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        // Measuring at an exact width of 1080 and an unspecified height, then laying out at 1080
        // by 4000, makes the RecyclerView bind its items; findViewHolderForAdapterPosition returns
        // null for positions that are not laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    private static void tapFirstBasicMetal(View picker) { // 铜
        ((RecyclerView) picker.findViewById(R.id.class1)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.class_name).performClick();
    }

    @Test
    public void newsTabListsAClassesNewsByTypeAndLoadsMoreOnPullUp() {
        MainTabActivity shell = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The intent is taken from the shell's "tab_news" tab spec, so NewsFrameActivity starts
        // with the same extras the shell gives it.
        Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(shell.getTabHost()))
                .getSpecByTag("tab_news"))).getContentAsIntent();
        NewsFrameActivity news = Robolectric.buildActivity(NewsFrameActivity.class, tab).setup().get();
        // Done with nothing tapped keeps the default classes, shown as three tabs.
        picker(news).findViewById(R.id.btn_pop_window_done).performClick();
        ViewGroup tabs = news.findViewById(R.id.content);
        assertEquals("[钴, 锂, 镍]", Screen.texts(tabs).toString());

        // Tapping the second tab makes its class id, "14086", the current newsClassId that the
        // lists load for.
        tabs.getChildAt(1).performClick();
        assertEquals("14086", settings.newsClassId);
        news.findViewById(R.id.RadioButton02).performClick(); // 企业动态
        // The first page of type "2" holds 20 rows, and autoLoadMore appends the next page to
        // reach 22.
        assertTrue(StandIn.waitFor(() -> list(news, "2") != null && list(news, "2").getCount() == 20));
        ((SmartRefreshLayout) page(news, "2").findViewById(R.id.newslist_refreshlayout)).autoLoadMore();
        assertTrue(StandIn.waitFor(() -> list(news, "2").getCount() == 22));
        // All 22 rows start with the same title prefix yet are distinct, so the appended rows do
        // not repeat the first page.
        assertEquals(22, Screen.texts(list(news, "2")).stream().filter(t -> t.startsWith("锂业公司经营简报")).distinct().count());

        // Position 21 is the last appended row, and the started intent carries its article id as
        // "pid".
        shadowOf(list(news, "2")).performItemClick(21);
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals("5901", article.getStringExtra("pid"));
    }

    @Test
    public void pickerDoneSavesTheClassesAndCloseLeavesTheRestSelectable() {
        NewsFrameActivity market = Robolectric.buildActivity(NewsFrameActivity.class,
                new Intent(app, NewsFrameActivity.class).putExtra("type", "1")).setup().get();
        View picker = picker(market);
        tapFirstBasicMetal(picker);
        // Close drops the tap made in the picker, so the tabs stay at three.
        picker.findViewById(R.id.btn_pop_window_close).performClick();
        assertEquals("[钴, 锂, 镍]", Screen.texts(market.findViewById(R.id.content)).toString());

        market.findViewById(R.id.imgOften).performClick();
        picker = picker(market);
        tapFirstBasicMetal(picker);
        picker.findViewById(R.id.btn_pop_window_done).performClick();
        // Done appends the tapped class id "477" after the three already saved ids, keeping their
        // order, and adds the fourth tab.
        assertEquals("10114,14086,13923,477", settings.getAppUtil("marketClass"));
        assertEquals("[钴, 锂, 镍, 铜]", Screen.texts(market.findViewById(R.id.content)).toString());
    }

    @Test
    public void unreachableServiceShowsTheErrorPanelAndReloadLoads() {
        // With only "10114" saved, the frame is expected to build a single page of productType
        // "11".
        settings.putAppUtilValue("10114", "marketClass");
        AppSettings.serverBase = "http://127.0.0.1:1";
        NewsFrameActivity market = Robolectric.buildActivity(NewsFrameActivity.class,
                new Intent(app, NewsFrameActivity.class).putExtra("type", "1")).setup().get();
        // The page's view exists as soon as setup() returns, so it is read once and reused across
        // the reload.
        View page = page(market, "11");
        assertTrue(StandIn.waitFor(() -> page.findViewById(R.id.layout_error_view).getVisibility() == View.VISIBLE));

        AppSettings.serverBase = server.baseUrl();
        page.findViewById(R.id.btn_reload_data).performClick();
        // After serverBase is restored, reload fetches the one article the stub server returns for
        // this page.
        assertTrue(StandIn.waitFor(() -> list(market, "11").getCount() == 1));
        assertTrue(Screen.texts(list(market, "11")).contains("钴市场评述：供应偏紧格局延续"));

        SmartRefreshLayout refresh = page.findViewById(R.id.newslist_refreshlayout);
        AppSettings.serverBase = "http://127.0.0.1:1"; // a failed pull-down stops its header
        refresh.autoRefresh();
        assertTrue(StandIn.waitFor(() -> page.findViewById(R.id.layout_error_view).getVisibility() == View.VISIBLE));
        // A failed pull-down must also leave the Refreshing state, or the header would keep
        // spinning over the error view.
        assertTrue(StandIn.waitFor(() -> refresh.getState() != RefreshState.Refreshing));
        // serverBase is static, so it is set back to the stub server before the test ends.
        AppSettings.serverBase = server.baseUrl();
    }
}
