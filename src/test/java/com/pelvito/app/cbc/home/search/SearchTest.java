/*
 * Exercises the search screen: hot keywords, typed keywords, the price and article result pages,
 * and paging of article results. Each results page is a SearchResultFragment picked by its
 * searchType, 0 for prices and 1 for articles; the helpers find that fragment's view, its list,
 * and whether a text is shown. copperPrices runs the whole path from a hot keyword to the
 * product's price list and returns texts from the first row. The two membership tests therefore
 * differ only in whether the account's order is paid. The other tests change the keyword after
 * opening a result and pull up for a second page of articles.
 */
package com.pelvito.app.cbc.home.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.HomeFeature;
import com.pelvito.app.cbc.mine.order.NewAccount;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import app.search.SearchResultFragment;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
    }

    private static View page(SearchFrameActivity search, int type) {
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager is cast to SearchResultFragment, so any other fragment
            // there would throw ClassCastException; null comes back while the page has no view
            // yet.
            if (((SearchResultFragment) f).searchType == type && f.getView() != null) return f.getView();
        }
        return null;
    }

    private static ListView list(SearchFrameActivity search, int type) {
        // Type 0 maps to the price list and every other type to the news list; page must be
        // non-null here or this throws.
        return page(search, type).findViewById(type == 0 ? R.id.search_price_listView : R.id.search_listView_news);
    }

    private static boolean shows(SearchFrameActivity search, int type, String text) {
        // The null check short-circuits, so texts is called only once the fragment has a view.
        return page(search, type) != null && Screen.texts(page(search, type)).contains(text);
    }

    /** The price list the search opens for 电解铜, as its user reads it: the first row's texts. */
    private static List<String> copperPrices(StubServer server) {
        SearchFrameActivity search = Robolectric.buildActivity(SearchFrameActivity.class).setup().get();
        RecyclerView hot = search.findViewById(R.id.search_recyclerView);
        // Five hot keywords come from the stub server; waiting for all of them means the request
        // has answered.
        assertTrue(StandIn.waitFor(() -> hot.getAdapter().getItemCount() == 5));
        // Robolectric runs no layout pass by itself, so measuring and laying out in a fixed box
        // makes the RecyclerView bind its rows; without it the view holder lookup returns null.
        hot.measure(0, 0);
        hot.layout(0, 0, 1000, 1000);
        // Index 2 being the copper keyword assumes each hot item gives exactly one text.
        assertEquals("电解铜", Screen.texts(hot).get(2));
        hot.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(StandIn.waitFor(() -> shows(search, 0, "电解铜")));
        assertTrue(StandIn.waitFor(() -> shows(search, 1, "丁线缆电解铜年度采购招标")));

        // The first price result starts SearchPriceSubActivity, and its id extra names the
        // product.
        shadowOf(list(search, 0)).performItemClick(0);
        Intent prices = shadowOf(search).getNextStartedActivity();
        assertEquals("4771", prices.getStringExtra("id"));
        SearchPriceSubActivity sub = Robolectric.buildActivity(SearchPriceSubActivity.class, prices).setup().get();
        assertTrue(StandIn.waitFor(() -> sub.findViewById(R.id.result_layout).getVisibility() == View.VISIBLE));
        RecyclerView rows = sub.findViewById(R.id.recyclerView);
        rows.measure(0, 0);
        // A taller box lets enough rows bind to give at least five texts.
        rows.layout(0, 0, 1000, 3000);
        List<String> texts = Screen.texts(rows);
        assertEquals("电解铜(Cu≥99.95%;1#/江西/上海)", texts.get(0));
        // Texts 0 to 4 of the first row; the price range the tests check sits at index 3.
        return texts.subList(0, 5);
    }

    @Test
    public void hotKeywordFindsPricesAndNewsAndTheProductsPriceListIsMaskedForNonMembers() throws Exception {
        NewAccount.signIn(server);
        // A new, unpaid account sees the masked range.
        assertEquals("*-*", copperPrices(server).get(3));
    }

    @Test
    public void membersSeeTheRealPrices() throws Exception {
        // markPaid makes the stub count the new order as paid, so the account is a member before
        // the search runs.
        server.markPaid(NewAccount.order(NewAccount.signIn(server), "1", "2980"));
        // A real price is two runs of digits joined by a hyphen.
        assertTrue(copperPrices(server).get(3).matches("\\d+-\\d+"));
    }

    @Test
    public void aNewKeywordAfterOpeningAResultRefreshesThePages() {
        // The controller is kept so the activity can be stopped and restarted as if the user came
        // back from the article.
        ActivityController<SearchFrameActivity> controller = Robolectric.buildActivity(SearchFrameActivity.class).setup();
        SearchFrameActivity search = controller.get();
        ((EditText) search.findViewById(R.id.search_text)).setText("电解铜");
        assertTrue(StandIn.waitFor(() -> shows(search, 1, "丁线缆电解铜年度采购招标")));
        shadowOf(list(search, 1)).performItemClick(0);
        controller.pause().stop().restart().start().resume(); // the article is read, then closed

        ((EditText) search.findViewById(R.id.search_text)).setText("碳酸锂");
        // Both pages must show the new keyword, which proves both reloaded instead of keeping the
        // earlier results.
        assertTrue(StandIn.waitFor(() -> shows(search, 0, "碳酸锂") && shows(search, 1, "碳酸锂现货成交回暖")));
    }

    @Test
    public void articleResultsLoadTheNextPageOnPullUp() {
        SearchFrameActivity search = Robolectric.buildActivity(SearchFrameActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_text)).setText("锂");
        // The first page of article results holds twenty rows.
        assertTrue(StandIn.waitFor(() -> page(search, 1) != null && list(search, 1).getCount() == 20));
        SmartRefreshLayout refresh = page(search, 1).findViewById(R.id.search_refreshLayout);
        // With the feature offline, the first pull-up must fail and add no rows; its footer
        // settles in LoadFinish or None.
        HomeFeature.online(false); // a failed pull-up stops its footer
        assertTrue(refresh.autoLoadMore());
        assertTrue(StandIn.waitFor(() -> refresh.getState() == RefreshState.LoadFinish || refresh.getState() == RefreshState.None));
        // Advancing the main looper one second runs the layout's delayed messages before the next
        // pull-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        HomeFeature.online(true);
        refresh.autoLoadMore();
        // The second page adds four rows to the twenty.
        assertTrue(StandIn.waitFor(() -> list(search, 1).getCount() == 24));
        assertTrue(Screen.texts(list(search, 1)).contains("锂业公司经营简报01"));
        // Twenty-four distinct texts that contain the keyword show that no row was duplicated by
        // the failed attempt.
        assertEquals(24, Screen.texts(list(search, 1)).stream().filter(t -> t.contains("锂")).distinct().count());
    }
}
