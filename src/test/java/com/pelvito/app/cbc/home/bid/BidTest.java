/*
 * Checks the tender screen opened from the home grid's bid feature. openBids waits for the loading
 * layout to hide. Tapping a metal chip reloads the list, so each check calls loaded again before
 * reading rows. The tests cover paging and metal filtering of prices, the masked price and
 * membership offer for an account without view rights, and the element-news tab's metal filter and
 * article link.
 */
package com.pelvito.app.cbc.home.bid;

import static com.pelvito.app.cbc.home.HomeFeature.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.HomeFeature;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;
import com.pelvito.app.cbc.news.details.NewsDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Set;

import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class BidTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = StandIn.start();
        // Sets the shadow network to connected, so the screens see a network when they load.
        HomeFeature.online(true);
    }

    private static BidActivity openBids() throws Exception {
        BidActivity bids = HomeFeature.open(R.id.home_bid_icon);
        loaded(bids);
        return bids;
    }

    private static ListView loaded(BidActivity bids) {
        // Only the loading layout is awaited, so a list that failed to load is returned as it is,
        // and the count assertions then fail.
        StandIn.waitFor(() -> bids.findViewById(R.id.loading_layout).getVisibility() != View.VISIBLE);
        return bids.findViewById(R.id.news_list);
    }

    private static void chip(BidActivity bids, int position) {
        HomeFeature.tapChip(bids.findViewById(R.id.class_recycler), position);
    }

    @Test
    public void tenderPricesPageOnAndTheMetalChipsFilterThem() throws Exception {
        HomeFeature.signIn("13800000001", "pass1001");
        BidActivity bids = openBids();
        assertTrue(Screen.texts(bids).containsAll(List.of("招标信息", "招标价格", "招标资讯", "全部", "铜", "钴锂")));
        ListView list = loaded(bids);
        // The first page holds twenty rows; one load-more adds the remaining six, after which the
        // footer shows it has no more data.
        assertEquals(20, list.getAdapter().getCount());
        // Row texts follow CgjPriceAdapter's order: name, price, company, amount, index. The
        // second text is the asterisk shown without view rights.
        assertEquals(List.of("电解镍", "*", "戊不锈钢", "120吨", "指标说明：-"), row(list, 0).subList(0, 5));
        assertTrue(HomeFeature.loadMore(bids.findViewById(R.id.refresh_layout), list));
        assertEquals(26, list.getAdapter().getCount());
        assertTrue(Screen.texts(bids).contains("No More Data"));

        chip(bids, 1); // 铜
        assertEquals(List.of("电解铜"), row(loaded(bids), 0).subList(0, 1));
        assertEquals(1, list.getAdapter().getCount());
        // Position 14 filters on two metals at once, so every row on the page carries one of the
        // three product names in the set.
        chip(bids, 14); // 钴锂: both metals, no other
        assertEquals(20, loaded(bids).getAdapter().getCount());
        for (int i = 0; i < 20; i++) assertTrue(Set.of("碳酸锂", "硫酸钴", "电解钴").contains(row(list, i).get(0)));
    }

    @Test
    public void pricesAreForMembersAndANonMemberTapOffersMembership() throws Exception {
        HomeFeature.signIn("13800000001", "pass1001");
        BidActivity bids = openBids();
        // For an account without view rights, a row tap opens the no-access dialog, and its
        // confirm button starts order creation.
        loaded(bids).performItemClick(null, 0, 0);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.no_access_confirm).performClick();
        Intent order = shadowOf(bids).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());

        // signInMember marks a one-year order paid, after which prices show in full.
        // ShadowDialog.reset clears the earlier dialog, so the assertNull below sees only new
        // dialogs.
        HomeFeature.signInMember(server);
        ShadowDialog.reset();
        BidActivity paid = openBids();
        assertEquals("130800 元/吨", row(loaded(paid), 0).get(1));
        loaded(paid).performItemClick(null, 0, 0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void elementNewsListsTenderNewsByMetalAndOpensTheArticle() throws Exception {
        HomeFeature.signIn("13800000002", "pass1002");
        BidActivity bids = openBids();
        bids.findViewById(R.id.tb_2).performClick();
        ListView list = loaded(bids);
        // The first two news titles come from the data the StandIn server holds.
        assertEquals(List.of("丁线缆电解铜年度采购招标", "丙储能碳酸锂采购招标公告"), List.of(row(list, 0).get(0), row(list, 1).get(0)));
        chip(bids, 14);
        assertEquals(1, loaded(bids).getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent article = shadowOf(bids).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
        // The article screen receives the row's pid and type as string extras.
        assertEquals("6005", article.getStringExtra("pid"));
        assertEquals("2", article.getStringExtra("type"));
    }
}
