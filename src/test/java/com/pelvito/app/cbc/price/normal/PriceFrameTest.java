/*
 * Tests the price tab activity that the main shell hosts. setUp takes LaunchActivity through the
 * agreement, waits until the price classes and their price types are in settings, then builds the
 * shell. openPriceTab takes the intent from the shell's tab_price spec and builds
 * PriceFrameActivity from it. Each of the five price types has its own pager fragment, found by
 * the FragmentPagerAdapter tag, and a page counts as loaded when its content layout is visible.
 * Logins call ApiClient directly, and a member is a freshly registered account with a paid order.
 */
package com.pelvito.app.cbc.price.normal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.init.ADActivity;
import com.pelvito.app.cbc.normal.init.LaunchActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;
import com.pelvito.app.cbc.normal.main.MainTabActivity;
import com.pelvito.app.cbc.price.detail.PriceDetailActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;

import app.prefs.AppSettings;
import net.ApiClient;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

/** The price tab: class tabs, picker, banner, the five lists (masked or not), category filter, paging, row hand-over. */
@RunWith(RobolectricTestRunner.class)
public class PriceFrameTest {
    /**
     * Radio buttons for spot, enterprise, tender, futures and institution prices, in that order.
     * show() relies on each index here matching the pager page index.
     */
    private static final int[] TYPES = {R.id.lrfsy, R.id.lrfqh, R.id.lrfyy, R.id.lrfnh, R.id.lrfhq};
    private StubServer server;
    private AppSettings settings;
    private MainTabActivity shell;
    private ActivityController<PriceFrameActivity> controller;
    private PriceFrameActivity price;

    @Before
    public void setUp() {
        server = StandIn.start();
        // Bound to this test's Application before a task left over from an earlier test can bind it.
        settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        // The stored agreement state is not preset here, so launch shows the agreement dialog, and
        // agreeing lets startup fetch the data waited for below.
        Robolectric.buildActivity(LaunchActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_agree).performClick();
        // Waits for the fut value and for the first class's first sub-class price types, both
        // fetched during startup.
        assertTrue(StandIn.waitFor(() -> !settings.getAppUtil("fut").isEmpty() && settings.priceClasses.size() > 0
                && settings.priceClasses.get(0).getSubClass().get(0).getPriceTypeAry() != null));
        shell = Robolectric.buildActivity(MainTabActivity.class).setup().get();
    }

    private void logIn(String phone, String pass) throws Exception {
        // Calls VipLogin directly and saves the id, company name and token of the first logininfo
        // entry, without going through the login screen.
        JSONObject info = new JSONObject(ApiClient.request("VipLogin", new String[]{"loginname", "loginpass", "pass"},
                new Object[]{phone, pass, ""})).getJSONArray("logininfo").getJSONObject(0);
        settings.saveUserInfo(phone, pass, info.getString("id"), info.getString("companyname"), "", "", info.getString("token"), "0");
    }

    /** A new account of the stand-in (its register page), logged in, with an order of its own marked paid. */
    private void logInAsMember() throws Exception {
        // Builds a phone number likely not used before: 139 followed by eight digits. floorMod
        // keeps nanoTime's remainder non-negative and %08d pads it, so a remainder of 1234567
        // gives 13901234567.
        String phone = "139" + String.format("%08d", Math.floorMod(System.nanoTime(), 100000000L));
        // Registers the number through the server's form endpoint. A 200 answer is required before
        // logging in.
        HttpURLConnection form = (HttpURLConnection) new URL(server.baseUrl() + "/user/register").openConnection();
        form.setDoOutput(true);
        try (OutputStream out = form.getOutputStream()) {
            out.write(("phone=" + phone + "&pwd=pw").getBytes());
        }
        assertEquals(200, form.getResponseCode());
        logIn(phone, "pw");
        // Creates an order for the new vip id and marks its number paid on the server. The test
        // then treats the account as a member.
        String order = ApiClient.request("Vip_Add_App_Order", new String[]{"vipid", "type", "year", "paymoney", "pass"},
                new Object[]{settings.getUserInfo("vipId"), "1", "1", "2980", ""});
        server.markPaid(new JSONObject(order).getJSONArray("Vip_OrderNumber").getJSONObject(0).getString("ordernumber"));
    }

    private void openPriceTab() {
        // Robolectric's ShadowTabHost holds the tab specs. The content intent of the tab_price
        // spec is taken from it, and the tab's activity is built from that intent.
        Intent tab = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(shell.getTabHost()))
                .getSpecByTag("tab_price"))).getContentAsIntent();
        price = (controller = Robolectric.buildActivity(PriceFrameActivity.class, tab).setup()).get();
        // Page 0 must finish loading before any test taps anything.
        assertTrue(StandIn.waitFor(() -> loaded(0)));
    }

    private View page(int index) {
        // FragmentPagerAdapter tags each page fragment as android:switcher:<pager id>:<position>.
        // A page not yet created gives null.
        Fragment f = price.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.frame_price_viewpager + ":" + index);
        return f == null ? null : f.getView();
    }

    private boolean loaded(int index) {
        // page(index) is checked for null first because the fragment may not exist yet.
        return page(index) != null && page(index).findViewById(R.id.content_layout).getVisibility() == View.VISIBLE;
    }

    /**
     * Class tabs are the container's children in shown order, for example 0 cobalt, 1 lithium, 2
     * nickel.
     */
    private void tapClass(int index) {
        ((ViewGroup) price.findViewById(R.id.price_class_tab_container)).getChildAt(index).performClick();
    }

    /** Taps a price-type button and returns what its list shows once loaded. */
    private List<String> show(int type) {
        ((RadioButton) price.findViewById(TYPES[type])).performClick();
        // A type's page may load only after its button is tapped. Waiting on index type works
        // because button order matches page order.
        assertTrue(StandIn.waitFor(() -> loaded(type)));
        return Screen.texts(page(type));
    }

    /**
     * autoLoadMore starts SmartRefreshLayout's load-more. Two seconds of main-looper time let its
     * delayed steps run, and then the wait is on the row count reaching rows.
     */
    private void loadMore(int type, int rows) {
        ((SmartRefreshLayout) page(type).findViewById(R.id.layout_refresh)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(StandIn.waitFor(() -> ((ListView) page(type).findViewById(R.id.price_list_view)).getCount() == rows));
    }

    /** A grid laid out on a tall screen, so that all its rows are bound. */
    private static RecyclerView laidOut(RecyclerView grid) {
        // EXACTLY specs force the size whatever the grid's own layout params say. measure must
        // come before layout.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 3000);
        return grid;
    }

    @Test
    public void loggedInNonMemberSeesEveryListMaskedAndARowOpensItsDetail() throws Exception {
        // Tab 1 is the price tab. While logged out, tapping it starts login and the shell stays on
        // tab 0.
        shell.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, shell.getTabHost().getCurrentTab());

        logIn("13800000002", "pass1002");
        // Clears the flag the first tap left set, so the next tap is not treated as a login
        // already under way.
        settings.loginShowing = false;
        shell.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals(1, shell.getTabHost().getCurrentTab());
        openPriceTab();
        assertEquals("[钴, 锂, 镍]", Screen.texts(price.findViewById(R.id.price_class_tab_container)).toString());
        // The class picker pops up shortly after the tab opens, so 200 ms of main-looper time run
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        picker.getContentView().findViewById(R.id.btn_pop_window_close).performClick();
        // Once the picker is closed, the banner image becomes visible and opens an ad page.
        assertTrue(StandIn.waitFor(() -> price.findViewById(R.id.frame_price_ad_imageview).getVisibility() == View.VISIBLE));
        price.findViewById(R.id.frame_price_ad_imageview).performClick();
        Intent ad = shadowOf(price).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), ad.getComponent().getClassName());
        // The ad url is built on the server base with id 2.
        assertEquals(server.baseUrl() + "/app/ad.aspx?id=2", ad.getStringExtra("url"));

        tapClass(1);
        assertTrue(StandIn.waitFor(() -> loaded(0) && Screen.texts(page(0)).contains("碳酸锂")));
        assertEquals("[现货价格, 企业报价, 招标价格, 期货价格, 机构价格]", Screen.texts(price.findViewById(R.id.radioGroup1)).toString());
        // Per type, a mask a non-member sees and a figure that must not appear. For example, spot
        // shows *-* and never 75500. Rows follow TYPES order.
        String[][] masked = {{"*-*", "75500"}, {"*", "74600 元/吨"}, {"*", "74900 元/吨"}, {"*", "76100"}, {"*-*", "75300"}};
        for (int type = 0; type < 5; type++) {
            List<String> shown = show(type);
            // The list text doubles as the failure message. The figure is looked for in the joined
            // text, so it is caught even inside a longer label.
            assertTrue(shown.toString(), shown.contains(masked[type][0]) && !shown.toString().contains(masked[type][1]));
        }

        show(0);
        // Row 1 of the laid-out spot grid is a price row. Tapping its line3 opens the detail and
        // leaves that row in settings.priceDetail.
        laidOut(page(0).findViewById(R.id.grid)).getChildAt(1).findViewById(R.id.line3).performClick();
        assertEquals(PriceDetailActivity.class.getName(), shadowOf(price).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2008, settings.priceDetail.getPid());
        assertEquals("碳酸锂(华东)", settings.priceDetail.getTitle());
        assertEquals(14086, settings.priceDetail.getId());
    }

    @Test
    public void memberSeesTheFiguresOfEveryList() throws Exception {
        logInAsMember();
        openPriceTab();
        tapClass(1);
        assertTrue(StandIn.waitFor(() -> loaded(0) && Screen.texts(page(0)).contains("75500")));
        String[] figures = {"75500", "74600 元/吨", "74900 元/吨", "76100", "75300"};
        for (int type = 0; type < 5; type++) {
            List<String> shown = show(type);
            // A member's lists show the figures and neither mask.
            assertTrue(shown.toString(), shown.contains(figures[type]) && !shown.contains("*") && !shown.contains("*-*"));
        }

        show(0);
        RecyclerView spot = laidOut(page(0).findViewById(R.id.grid));
        // The last bound child is a collapsed group that shows only its title.
        View collapsed = spot.getChildAt(spot.getChildCount() - 1);
        assertEquals("[氢氧化锂]", Screen.texts(collapsed).toString());
        collapsed.findViewById(R.id.title_ll).performClick();
        // Expanding the group adds rows, so the grid is laid out again before 68800 can be found.
        assertTrue(StandIn.waitFor(() -> Screen.texts(laidOut(spot)).contains("68800")));
    }

    @Test
    public void categoryFilterReloadsEnterpriseQuotesOfThatCategory() throws Exception {
        logIn("13800000002", "pass1002");
        openPriceTab();
        show(1);
        // Four enterprise quotes for the default class before filtering.
        assertEquals(4, ((ListView) page(1).findViewById(R.id.price_list_view)).getCount());
        page(1).findViewById(R.id.category_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Runs work the dialog posts when shown, before its grid is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = laidOut(dialog.findViewById(R.id.category_grid));
        assertEquals("[全部, 电解钴, 硫酸钴]", Screen.texts(grid).toString());
        // Child 2 is the third category. Picking it closes the dialog and reloads the list, which
        // then has two rows.
        grid.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(StandIn.waitFor(() -> loaded(1) && ((ListView) page(1).findViewById(R.id.price_list_view)).getCount() == 2));
        List<String> shown = Screen.texts(page(1).findViewById(R.id.price_list_view));
        // No row of the filtered list names the other category.
        assertFalse(shown.toString(), shown.contains("电解钴"));
    }

    @Test
    public void loadMoreAppendsTheNextPageOfEnterpriseAndTenderPrices() throws Exception {
        logIn("13800000002", "pass1002");
        openPriceTab();
        tapClass(1);
        show(1);
        // After one load-more each, enterprise has 21 rows and tender 22.
        loadMore(1, 21);
        show(2);
        loadMore(2, 22);
        ListView tender = page(2).findViewById(R.id.price_list_view);
        HashSet<String> companies = new HashSet<>();
        // Row views are built through the adapter, because a ListView holds views only for visible
        // rows. 22 distinct companies show that the second page did not repeat the first.
        for (int i = 0; i < tender.getCount(); i++) {
            companies.add(((TextView) tender.getAdapter().getView(i, null, tender).findViewById(R.id.cgj_company)).getText().toString());
        }
        assertEquals(22, companies.size());
    }

    /** Opens the class picker and taps a class of its first group, by name. */
    private PopupWindow pickClass(String name) {
        // Each call opens the picker again, and only its first group's grid is searched.
        price.findViewById(R.id.price_class_edit_button).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView group = laidOut(picker.getContentView().findViewById(R.id.class1));
        for (int i = 0; i < group.getChildCount(); i++) {
            // The matching row's class_name is clicked. If nothing matches, no class is toggled.
            if (Screen.texts(group.getChildAt(i)).contains(name)) {
                group.getChildAt(i).findViewById(R.id.class_name).performClick();
            }
        }
        return picker;
    }

    @Test
    public void pickerSavesOnlyOnDoneAndKeepsTheSelectedClassWithItsOwnPriceTypes() throws Exception {
        logIn("13800000002", "pass1002");
        openPriceTab();
        tapClass(1);
        // Close discards the choice, so the tabs stay as they were.
        pickClass("铜").getContentView().findViewById(R.id.btn_pop_window_close).performClick();
        assertEquals("[钴, 锂, 镍]", Screen.texts(price.findViewById(R.id.price_class_tab_container)).toString());

        // Done keeps the choice, and copper is added as a fourth tab.
        pickClass("铜").getContentView().findViewById(R.id.btn_pop_window_done).performClick();
        assertEquals("[钴, 锂, 镍, 铜]", Screen.texts(price.findViewById(R.id.price_class_tab_container)).toString());
        // The selected product stays on lithium, the class tapped before, whose id 14086 matches
        // the detail id seen in the first test. Its price types stay the same.
        assertEquals("14086", settings.currentProductId);
        assertEquals("[现货价格, 企业报价, 招标价格, 期货价格, 机构价格]", Screen.texts(price.findViewById(R.id.radioGroup1)).toString());
        // Lithium's futures list, which includes its main contract row.
        assertTrue(show(3).contains("碳酸锂主力"));
    }

    @Test
    public void futuresRowOpensAFuturesDetailOnceUntilTheTabIsBack() throws Exception {
        logIn("13800000002", "pass1002");
        openPriceTab();
        tapClass(1);
        show(3);
        // ll_fo_content of grid row 1 is a futures row. The first tap opens the detail with the
        // fut flag, institution id and pid set.
        View row = laidOut(page(3).findViewById(R.id.grid)).getChildAt(1).findViewById(R.id.ll_fo_content);
        row.performClick();
        assertEquals(PriceDetailActivity.class.getName(), shadowOf(price).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.priceDetail.isFut());
        assertEquals("4128", settings.priceDetail.getBjjgid());
        assertEquals(3006, settings.priceDetail.getPid());
        // A second tap starts nothing while the first detail is still pending.
        row.performClick();
        assertNull(shadowOf(price).getNextStartedActivity());
        // A full pause-to-resume cycle re-arms the row, so the third tap opens a detail again.
        controller.pause().stop().restart().resume();
        row.performClick();
        assertNotNull(shadowOf(price).getNextStartedActivity());
    }

    @Test
    public void failedLoadShowsTheErrorPanelAndReloadRecovers() throws Exception {
        logIn("13800000002", "pass1002");
        String base = AppSettings.serverBase;
        // Loopback port 9 makes the first load fail to connect. The static base is put back only
        // after the error panel shows.
        AppSettings.serverBase = "http://127.0.0.1:9";
        // Built from a plain intent rather than the tab spec, which skips openPriceTab's wait for
        // a loaded page.
        Intent tab = new Intent(shell, PriceFrameActivity.class);
        price = Robolectric.buildActivity(PriceFrameActivity.class, tab).setup().get();
        assertTrue(StandIn.waitFor(() -> page(0) != null && page(0).findViewById(R.id.load_error).getVisibility() == View.VISIBLE));
        AppSettings.serverBase = base;
        // The reload uses the restored base, so the page loads and shows its rows.
        page(0).findViewById(R.id.btn_reload).performClick();
        assertTrue(StandIn.waitFor(() -> loaded(0) && Screen.texts(page(0)).contains("钴盐")));
    }
}
