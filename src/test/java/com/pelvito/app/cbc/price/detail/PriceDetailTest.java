/*
 * Tests the price detail screen reached from the home futures board. A member sees the chart's
 * price and date labels, a touch marker, a longer range, a paged history, an info dialog and a
 * landscape layout. A non-member sees an empty chart that ignores touches, and a membership offer
 * that leads to order creation. openFirstFuture builds the detail from the intent the board
 * started. chart waits for the chart's own loading view to go before it reads labels.
 */
package com.pelvito.app.cbc.price.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.HomeFeature;
import com.pelvito.app.cbc.home.fopirce.FOPriceActivity;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PriceDetailTest {
    private StubServer server;
    /**
     * Kept so the member test can deliver a configuration change through it.
     */
    private ActivityController<PriceDetailActivity> controller;

    @Before
    public void setUp() {
        server = StandIn.start();
        HomeFeature.online(true);
    }

    /** Opens the futures board from home and taps its first row (沪铜主力, SHFE). */
    private PriceDetailActivity openFirstFuture() throws Exception {
        // Waits for the board's content, taps row 0, and builds the detail from the very intent
        // the board started, so its extras choose the row. The method returns only after the
        // page's loading view is hidden.
        FOPriceActivity board = HomeFeature.open(R.id.home_futures_icon);
        StandIn.waitFor(() -> board.findViewById(R.id.content_main).getVisibility() == View.VISIBLE);
        ListView rows = board.findViewById(R.id.price2_list_view);
        rows.performItemClick(null, 0, 0);
        Intent next = shadowOf(board).getNextStartedActivity();
        controller = Robolectric.buildActivity(PriceDetailActivity.class, next).setup();
        PriceDetailActivity detail = controller.get();
        StandIn.waitFor(() -> detail.findViewById(R.id.ll_price_loading).getVisibility() != View.VISIBLE);
        return detail;
    }

    /**
     * Labels under the chart view once its loading view is gone. The tests read indexes 0 to 3 as
     * prices and 4 to 7 as dates.
     */
    private static List<String> chart(PriceDetailActivity detail) {
        StandIn.waitFor(() -> detail.findViewById(R.id.price_detail_loading).getVisibility() != View.VISIBLE);
        return Screen.texts(detail.findViewById(R.id.line));
    }

    @Test
    public void memberSeesTheChartOverFiveRangesTheHistoryTheOverviewAndFullScreen() throws Exception {
        HomeFeature.signInMember(server);
        PriceDetailActivity detail = openFirstFuture();
        assertTrue(Screen.texts(detail).containsAll(List.of("沪铜主力", "沪铜主力价格走势图", "单位:元/吨", "开盘价", "结算价", "空盘量")));
        List<String> month = chart(detail);
        assertEquals(8, month.size()); // four price labels, four dates
        // Throws, and so fails the test, unless the first label parses as a number.
        Float.parseFloat(month.get(0));
        View chartArea = detail.findViewById(R.id.line_draw_v); // a touch on its right edge marks the last day
        // MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. Here x is the
        // view's full width and y is 1, just inside the top.
        chartArea.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, chartArea.getWidth(), 1, 0));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.price_detail_touch_marker).getVisibility());
        // Switches the chart to another range, then rereads its labels.
        detail.findViewById(R.id.pno2_tv05).performClick();
        List<String> years = chart(detail);
        // Index 4 is the first date label of each range. The two start dates must lie more than 4
        // × 365 = 1460 days apart.
        assertTrue(ChronoUnit.DAYS.between(LocalDate.parse(years.get(4)), LocalDate.parse(month.get(4))) > 4 * 365);

        ListView history = detail.findViewById(R.id.pno2_lv01);
        // History shows 20 rows at first. Load more appends a second page, giving 40.
        assertEquals(20, history.getAdapter().getCount());
        HomeFeature.loadMore(detail.findViewById(R.id.pno2_loadmore_btn), history);
        assertTrue(StandIn.waitFor(() -> history.getAdapter().getCount() == 40));

        detail.findViewById(R.id.price_detail_info).performClick();
        String info = Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).get(0);
        // The text is passed as the failure message. It must name the quoting institution and
        // contain no literal null from a missing field.
        assertTrue(info, info.contains("报价机构：上海期货交易所") && !info.contains("null"));

        detail.findViewById(R.id.pno2_599).performClick();
        // Full screen first only requests landscape. The configuration change below then supplies
        // the landscape configuration the activity reacts to.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        Configuration land = new Configuration(detail.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // After the change is delivered, the portrait tab bar is hidden and the landscape one is
        // shown.
        controller.configurationChange(land);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_price_detail_tab).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.price_detail_chart_tab_landscape).getVisibility());
    }

    @Test
    public void nonMemberIsOfferedMembershipAndTheEmptyChartIgnoresTouches() throws Exception {
        // Account 1001 is not a member.
        HomeFeature.signIn("13800000001", "pass1001");
        PriceDetailActivity detail = openFirstFuture();
        // The offer is shown as soon as the detail opens, over the empty-chart view.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_price_empty).getVisibility());
        // Cancelling leaves the empty chart, where a touch brings up no tooltip.
        offer.findViewById(R.id.no_access_cancel).performClick();
        detail.findViewById(R.id.line_draw_v).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertEquals(View.GONE, detail.findViewById(R.id.price_detail_tooltip).getVisibility());

        // Tapping pno2_tv04 reopens the same offer dialog.
        detail.findViewById(R.id.pno2_tv04).performClick();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.no_access_confirm).performClick();
        Intent order = shadowOf(detail).getNextStartedActivity();
        assertEquals(OrderCreateActivity.class.getName(), order.getComponent().getClassName());
        // The default of false makes the check fail unless the extra is set.
        assertTrue(order.getBooleanExtra("isNew", false));
    }
}
