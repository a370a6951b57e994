/*
 * Tests buying a membership: choosing a plan and a payment method, paying an unpaid order from its
 * detail page, the WeChat and bank-transfer paths, and the error panel when plans fail to load.
 * Each test signs in a newly registered account, so its order list starts empty. open builds
 * OrderCreateActivity with the extras of the My tab's buy button, or with a given intent, and
 * waits for a panel. orders fetches the account's orders from the stub, so tests check what the
 * server recorded as well as the screen. Payment status is checked through delayed messages, so
 * tests advance the main looper with NewAccount.advanceUntil and mark the order paid while a check
 * is pending.
 */
package com.pelvito.app.cbc.mine.order.create;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.NewAccount;
import com.pelvito.app.cbc.mine.order.detail.OrderDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.prefs.AppSettings;
import net.ApiClient;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class OrderCreateTest {
    private StubServer server;
    /**
     * Id of the account signed in for this test; orders are listed for it.
     */
    private String vipId;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        vipId = NewAccount.signIn(server);
    }

    /** Opened as MyActivity's buy button opens it, or with a given Intent; waits for that panel. */
    private static OrderCreateActivity open(Intent intent, int panel) {
        // Null means open as a new order with an empty number, duration, name, money and date.
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), OrderCreateActivity.class).putExtra("fromList", false)
                    .putExtra("isNew", true).putExtra("orderNum", "").putExtra("duration", "").putExtra("name", "")
                    .putExtra("payMoney", "").putExtra("systemDate", "");
        }
        OrderCreateActivity create = Robolectric.buildActivity(OrderCreateActivity.class, intent).setup().get();
        // panel is the layout to wait for: the content layout when plans load, the error layout
        // when they fail.
        assertTrue(StandIn.waitFor(() -> create.findViewById(panel).getVisibility() == View.VISIBLE));
        return create;
    }

    private JSONArray orders() throws Exception {
        return new JSONObject(ApiClient.request("SelectOrderList", new String[]{"vipid", "keyname", "pass"},
                new Object[]{vipId, "orderlist", "YOUR_API_PASS"})).getJSONArray("orderlist");
    }

    @Test
    public void buyingAPlanByAlipayStaysUnpaidAndEndsInTheFailureDialog() throws Exception {
        OrderCreateActivity create = open(null, R.id.vip_content_layout);
        // The first plan is selected from the start, so its price shows as the total.
        assertTrue(Screen.texts(create).containsAll(List.of("1年超级会员", "2980", "3580", "6年超级会员", "¥2980")));
        GridView plans = create.findViewById(R.id.vip_plan_grid);
        // Position 1 is the second plan, whose 5680 becomes the total.
        plans.performItemClick(plans.getChildAt(1), 1, 1);
        assertTrue(Screen.texts(create).contains("¥5680"));

        create.findViewById(R.id.alipay_pay_layout).performClick();
        create.findViewById(R.id.order_pay_button).performClick();
        // advanceUntil idles the main looper between polls so the delayed status check can run.
        assertTrue(NewAccount.advanceUntil(() -> ShadowDialog.getLatestDialog() != null));
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(Screen.texts(failed.getWindow().getDecorView()).contains("支付未完成"));
        JSONObject order = orders().getJSONObject(0);
        assertEquals("5680", order.getString("payMoney"));
        // The order was recorded with the chosen plan's price and stays in state 0, unpaid.
        assertEquals("0", order.getString("state"));
        // No success page was started.
        assertNull(shadowOf(create).getNextStartedActivity());
        failed.findViewById(R.id.pay_result_button).performClick();
        // The dialog's button closes the purchase screen.
        assertTrue(create.isFinishing());
    }

    @Test
    public void payingFromTheOrderDetailSucceedsOnlyOnceTheServerHasItPaid() throws Exception {
        // Creates a two-year order at 5680 straight on the stub, as the app would.
        String number = NewAccount.order(vipId, "2", "5680");
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderNum", number)).setup().get();
        // Waits for the content layout to show, meaning the order details have loaded.
        assertTrue(StandIn.waitFor(() -> detail.findViewById(R.id.loadLayoutContent_id).getVisibility() == View.VISIBLE));
        assertTrue(Screen.texts(detail).containsAll(List.of("————", "未支付", "二年", "立即支付")));
        detail.findViewById(R.id.orderDetailActivity_buy_btn).performClick();
        // The buy button starts OrderCreateActivity for this existing order, carrying its duration
        // and price.
        OrderCreateActivity create = open(shadowOf(detail).getNextStartedActivity(), R.id.vip_content_layout);
        assertTrue(Screen.texts(create).containsAll(List.of("订购时间：2年", "¥5680")));
        create.findViewById(R.id.alipay_pay_layout).performClick();
        create.findViewById(R.id.order_pay_button).performClick();
        // While the order is unpaid the first attempt ends in a failure toast, and the screen
        // stays open for another try.
        assertTrue(NewAccount.advanceUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(create.isFinishing());

        create.findViewById(R.id.order_pay_button).performClick();
        // delayHandler is private, so reflection reads it to see whether a status check is queued.
        Field field = OrderCreateActivity.class.getDeclaredField("delayHandler");
        field.setAccessible(true);
        Handler statusCheck = (Handler) field.get(create);
        // Waits for a queued message with what 0; the order is marked paid only then, so the
        // coming check sees it paid.
        assertTrue(StandIn.waitFor(() -> statusCheck.hasMessages(0)));
        server.markPaid(number);
        assertTrue(NewAccount.advanceUntil(() -> shadowOf(create).peekNextStartedActivity() != null));
        Intent success = shadowOf(create).getNextStartedActivity();
        assertEquals(OrderCreateSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertTrue(create.isFinishing());
        // Paying an existing order adds no second order.
        assertEquals(1, orders().length());
        OrderCreateSuccessActivity done = Robolectric.buildActivity(OrderCreateSuccessActivity.class, success).setup().get();
        assertTrue(Screen.texts(done).containsAll(List.of("金属价格会员服务(2年)", "¥5680")));
        // Success also finishes the detail page that started the purchase.
        assertTrue(detail.isFinishing());
        assertFalse(AppSettings.getInstance(done).busy);
    }

    @Test
    public void wechatWithoutTheAppSaysSoAndBankTransferStartsNoPayment() throws Exception {
        OrderCreateActivity create = open(null, R.id.vip_content_layout);
        // With no payment method tapped, the pay click leads to the WeChat toast and no progress
        // panel.
        create.findViewById(R.id.order_pay_button).performClick();
        assertTrue(StandIn.waitFor(() -> "微信未安装".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.GONE, create.findViewById(R.id.pay_progress_layout).getVisibility());
        assertFalse(create.isFinishing());
        // The order count before the bank transfer, to show that the transfer places none.
        int placed = orders().length();

        create.findViewById(R.id.bank_pay_layout).performClick();
        // The bank panel shows the payee company's name.
        assertTrue(Screen.texts(create.findViewById(R.id.bank_layout)).contains("示例信息科技有限公司"));
        create.findViewById(R.id.order_pay_button).performClick();
        assertEquals(View.GONE, create.findViewById(R.id.pay_progress_layout).getVisibility());
        assertEquals(placed, orders().length());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedLoadShowsTheErrorPanelAndRetryLoadsThePlans() {
        String base = AppSettings.serverBase;
        // The base points at an unreachable address only while the activity is built, so the first
        // load fails and the retry reaches the stub.
        AppSettings.serverBase = "http://127.0.0.1:1";
        OrderCreateActivity create = open(null, R.id.vip_error_layout);
        AppSettings.serverBase = base;
        // Tapping the error layout loads the plans again.
        create.findViewById(R.id.global_error_layout).performClick();
        assertTrue(StandIn.waitFor(() -> create.findViewById(R.id.vip_content_layout).getVisibility() == View.VISIBLE));
        assertTrue(Screen.texts(create).contains("¥2980"));
    }
}
