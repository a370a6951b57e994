/*
 * Tests of the order list screen against a fresh StubServer and a newly signed-in account from
 * setUp. The first test places two orders and marks one paid on the server, then opens the list.
 * It checks that the full list, the unpaid tab and the finished tab each show the right rows, and
 * that a row opens OrderDetailActivity with the decrypted details. The second test shows the
 * reload panel after a failed load and the empty panel for an account with no orders.
 */
package com.pelvito.app.cbc.mine.order.list;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.NewAccount;
import com.pelvito.app.cbc.mine.order.detail.OrderDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.prefs.AppSettings;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OrderListTest {
    private StubServer server;
    private String vipId;

    /**
     * Every test gets its own server and account, so order counts such as the 2 rows below start
     * from zero.
     */
    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        vipId = NewAccount.signIn(server);
    }

    private static boolean shown(android.app.Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ordersSplitIntoUnpaidAndPaidTabsAndOpenTheirDecryptedDetail() throws Exception {
        String unpaid = NewAccount.order(vipId, "1", "2980");
        String paid = NewAccount.order(vipId, "2", "5680");
        server.markPaid(paid);

        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.order_list_listview);
        assertTrue(StandIn.waitFor(() -> shown(list, R.id.order_list_listview)));
        // Before any tab is clicked the list holds both orders, unpaid and paid.
        assertEquals(2, rows.getCount());
        assertTrue(Screen.texts(rows).containsAll(List.of("订单号：" + unpaid, "订单号：" + paid, "¥2980")));
        // The tab buttons filter the same ListView in place, so `rows` stays valid and its count
        // drops from 2 to 1.
        list.findViewById(R.id.title_button_unpaid).performClick();
        assertEquals(1, rows.getCount());
        assertTrue(Screen.texts(rows).containsAll(List.of("订单号：" + unpaid, "未支付")));
        list.findViewById(R.id.title_button_finished).performClick();
        assertEquals(1, rows.getCount());
        assertTrue(Screen.texts(rows).containsAll(List.of("订单号：" + paid, "已支付")));

        // Under the finished tab, row 0 is the paid order, so the started intent must carry the
        // paid order's number.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(paid, open.getStringExtra("orderNum"));
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
        assertTrue(StandIn.waitFor(() -> shown(detail, R.id.loadLayoutContent_id)));
        assertTrue(Screen.texts(detail).containsAll(List.of(paid, "¥5680", "支付宝", "已支付", "二年", "金属价格会员服务二年", "客服服务")));
        // For a paid order the buy button layout is expected to stay hidden.
        assertFalse(shown(detail, R.id.orderDetailActivity_buy_btnLayout));
        // While the detail screen is still open, a second tap on the row starts nothing; once it
        // is finished, the same tap starts a new activity again.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        detail.finish();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertNotNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void failedLoadOffersReloadAndNoOrdersShowsTheEmptyPanel() {
        String base = AppSettings.serverBase;
        // Port 1 on the loopback address has nothing listening, so the first load fails and the
        // error layout shows; serverBase is a static field, so it is set back before reload.
        AppSettings.serverBase = "http://127.0.0.1:1";
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        assertTrue(StandIn.waitFor(() -> shown(list, R.id.layout_loaderror)));
        AppSettings.serverBase = base;
        list.findViewById(R.id.button_reload).performClick();
        // The account from setUp has no orders, so the successful reload lands on the empty panel,
        // not on the list.
        assertTrue(StandIn.waitFor(() -> shown(list, R.id.layout_loadempty)));
        assertFalse(shown(list, R.id.order_list_listview));
    }
}
