/*
 * Tests the supply and demand board opened from the home screen and the detail page it starts.
 * Through HomeFeature the tests sign in, open the board from its home icon, tap a metal chip, pull
 * for more, and switch the network off or on. loaded waits for both loading indicators to hide
 * before the list is read. The first test walks a tab, a metal filter, paging to the last row and
 * opening one listing, and checks that a second tap starts nothing until that detail closes. The
 * second test checks the error panels and retry on both the board and the detail page.
 */
package com.pelvito.app.cbc.home.suppur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.HomeFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.prefs.AppSettings;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SupPurTest {

    @Before
    public void setUp() {
        StandIn.start();
        // Each test starts with the network on; the offline test turns it off itself.
        HomeFeature.online(true);
    }

    private static ListView loaded(SupPurActivity board) {
        // The waitFor result is ignored, so on timeout the list is returned anyway and the later
        // assertions are the ones that fail.
        StandIn.waitFor(() -> board.findViewById(R.id.view_loading).getVisibility() != View.VISIBLE
                && board.findViewById(R.id.tab_loading).getVisibility() != View.VISIBLE);
        return board.findViewById(R.id.tab_list_content);
    }

    private static String url(SupPurDetailActivity detail) {
        // Null until the detail page has loaded any URL.
        return shadowOf((WebView) detail.findViewById(R.id.act_detail_detail)).getLastLoadedUrl();
    }

    @Test
    public void boardFiltersByMetalAndTabPagesOnAndOpensTheListingPage() throws Exception {
        // The returned vip id ends up in the detail page's URL.
        String vip = HomeFeature.signIn("13800000002", "pass1002");
        SupPurActivity board = HomeFeature.open(R.id.home_suppur_icon);
        ListView list = loaded(board);
        assertTrue(Screen.texts(board).containsAll(List.of("供求信息", "钴", "锂", "铜", "镍", "供应", "求购")));
        assertEquals(List.of("出售硫酸钴", "出售电解钴 20吨"), List.of(Screen.texts(list).get(0), Screen.texts(list).get(2)));

        board.findViewById(R.id.tab_collection_tab).performClick();
        loaded(board);
        // The second tab with the default metal has no rows, so the empty view shows.
        assertEquals(View.VISIBLE, board.findViewById(R.id.view_empty).getVisibility()); // nobody buys cobalt
        HomeFeature.tapChip(board.findViewById(R.id.recycler), 3); // 镍
        // One page is twenty rows.
        assertEquals(20, loaded(board).getAdapter().getCount());
        // The pull-up brings the single remaining listing, making 21, and the footer then says
        // there is no more data.
        assertTrue(HomeFeature.loadMore(board.findViewById(R.id.tab_list_refresh), list));
        assertEquals(21, list.getAdapter().getCount());
        assertTrue(Screen.texts(board).contains("No More Data"));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(board).getNextStartedActivity();
        assertEquals("求购电解镍 第01批", open.getStringExtra("infotitle"));
        list.performItemClick(null, 1, 0);
        // While the first detail is still pending, a second tap starts nothing.
        assertNull(shadowOf(board).getNextStartedActivity());
        SupPurDetailActivity detail = Robolectric.buildActivity(SupPurDetailActivity.class, open).setup().get();
        assertEquals(List.of("求购电解镍 第01批"), Screen.texts(detail));
        // Built from the server base, the page path, the listing's id extra and the vip id
        // returned by sign-in.
        assertEquals(AppSettings.serverBase + "/app/mallinfo_show.aspx?id=" + open.getStringExtra("id") + "&vipid=" + vip, url(detail));
        detail.finish();
        // Once the detail has finished, a tap opens a detail again.
        list.performItemClick(null, 1, 0);
        assertEquals(SupPurDetailActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineBoardAndPageShowErrorsAndRetryLoadsThem() throws Exception {
        // Signs in account 1001, which is why the retried detail URL ends in vipid=1001.
        HomeFeature.signIn("13800000001", "pass1001");
        HomeFeature.online(false);
        SupPurActivity board = HomeFeature.open(R.id.home_suppur_icon);
        loaded(board);
        assertEquals(View.VISIBLE, board.findViewById(R.id.view_error).getVisibility());
        HomeFeature.online(true);
        board.findViewById(R.id.view_reload_button).performClick();
        // The retry fills the list with the two rows of the default view.
        assertEquals(2, loaded(board).getAdapter().getCount());

        HomeFeature.online(false);
        // Built by hand with only the id and title extras, as the board passes them.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SupPurDetailActivity.class).putExtra("id", "1").putExtra("infotitle", "出售电解钴 20吨");
        SupPurDetailActivity detail = Robolectric.buildActivity(SupPurDetailActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.detail_view_error).getVisibility());
        // Offline, the page shows its error view and loads no URL at all.
        assertNull(url(detail));
        HomeFeature.online(true);
        detail.findViewById(R.id.btn_retry).performClick();
        assertTrue(url(detail).endsWith("/app/mallinfo_show.aspx?id=1&vipid=1001"));
    }
}
