/*
 * Checks the price board opened from the home grid's futures and institution features, with
 * futures and spot tabs over a ViewPager of list fragments. setUp stores the exchange and
 * institution type lists in AppSettings, so the board finds them as it would after the launch
 * sync. page counts, in fragment order, only the fragments whose list has rows, and waits until
 * the wanted one exists. The tests cover figures masked for non-members, the exchange picker and
 * radio group following the pager, member figures with one detail screen at a time, and retrying
 * after an offline start.
 */
package com.pelvito.app.cbc.home.fopirce;

import static com.pelvito.app.cbc.home.HomeFeature.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.HomeFeature;
import com.pelvito.app.cbc.price.detail.PriceDetailActivity;

import net.ApiClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.prefs.AppSettings;
import stubserver.StubServer;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FOPriceTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        HomeFeature.online(true);
        // The exchange and institution lists that the launch sync keeps (AdConfigLoader).
        Context ctx = RuntimeEnvironment.getApplication();
        JSONObject types = new JSONObject(ApiClient.request("Get_FutureOrg_type", new String[]{"pass"}, new Object[]{"API_PASS_PLACEHOLDER"}));
        AppSettings.getInstance(ctx).setAlertField(types.getJSONArray("app_future_type").toString(), "fut");
        AppSettings.getInstance(ctx).setAlertField(types.getJSONArray("app_orgnization_type").toString(), "org");
    }

    static FOPriceActivity openBoard(int feature) throws Exception {
        FOPriceActivity board = HomeFeature.open(feature);
        // The wait ends when loadingLayout hides, which covers both a loaded board and the offline
        // error view.
        StandIn.waitFor(() -> board.findViewById(R.id.loadingLayout).getVisibility() != View.VISIBLE);
        return board;
    }

    /** The list of the board's page at a pager position (fragments are added in page order). */
    static ListView page(FOPriceActivity board, int position, int listId) {
        StandIn.waitFor(() -> find(board, position, listId) != null);
        return find(board, position, listId);
    }

    private static ListView find(FOPriceActivity board, int position, int listId) {
        for (Fragment f : board.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView() == null ? null : f.getView().findViewById(listId);
            // position counts down only for lists that have rows, so index 0 is the first
            // populated page. Fragments without a view or without rows are skipped, not counted.
            if (list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0 && position-- == 0) return list;
        }
        return null;
    }

    @Test
    public void boardFromHomeMasksFiguresForNonMembersAndFollowsTheExchangePicker() throws Exception {
        HomeFeature.signIn("13800000001", "pass1001");
        FOPriceActivity board = openBoard(R.id.home_futures_icon);
        List<String> texts = Screen.texts(board);
        assertEquals("期货价格", texts.get(0));
        assertTrue(texts.containsAll(List.of("上海期货交易所", "伦敦金属交易所", "广州期货交易所", "收盘", "涨跌额", "单位")));
        // Non-members see the contract name and the unit, while the figures show as asterisks.
        assertEquals(List.of("沪铜主力", "*", "*", "元/吨", "*"), row(page(board, 0, R.id.price2_list_view), 0));

        board.findViewById(R.id.fileterBtn).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The chip at position 2 closes the dialog, moves the pager to item 2 and checks rb3.
        // Tapping rb2 then moves the pager to item 1.
        HomeFeature.tapChip(picker.findViewById(R.id.price2_class_recycler), 2);
        ViewPager pager = board.findViewById(R.id.pager);
        assertFalse(picker.isShowing());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(R.id.rb3, ((RadioGroup) board.findViewById(R.id.inspectionTimeGroup)).getCheckedRadioButtonId());
        board.findViewById(R.id.rb2).performClick();
        assertEquals(1, pager.getCurrentItem());

        // The spot tab changes the title and shows masked spot rows, with the range shown as two
        // asterisks joined by a dash.
        board.findViewById(R.id.yaoxTabBtn).performClick();
        assertEquals("现货价格", Screen.texts(board).get(0));
        assertEquals(List.of("欧洲钴 99.8%(欧洲/鹿特丹)", "*-*", "*", "*", "美元/磅"), row(page(board, 0, R.id.summary_list), 0));
        board.findViewById(R.id.chargeTabBtn).performClick(); // back on futures, the chosen exchange stays shown
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void memberSeesFiguresAndARowOpensOneDetailUntilItCloses() throws Exception {
        HomeFeature.signInMember(server);
        FOPriceActivity board = openBoard(R.id.home_org_icon);
        assertEquals(List.of("欧洲钴 99.8%(欧洲/鹿特丹)", "15.54-15.66", "15.6", "+0.01", "美元/磅"), row(page(board, 0, R.id.summary_list), 0));
        board.findViewById(R.id.chargeTabBtn).performClick();
        ListView futures = page(board, 0, R.id.price2_list_view);
        assertEquals(List.of("沪铜主力", "72100", "-140", "元/吨"), row(futures, 0).subList(0, 4));

        futures.performItemClick(null, 0, 0);
        Intent detail = shadowOf(board).getNextStartedActivity();
        assertEquals(PriceDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The tapped row's pid and the futures flag are stored in AppSettings.priceDetail when the
        // detail screen starts.
        assertEquals(3001, AppSettings.getInstance(board).priceDetail.getPid());
        assertTrue(AppSettings.getInstance(board).priceDetail.isFut());
        // While a detail screen is open, a tap on another row starts nothing. Once it finishes,
        // the next tap opens that row's detail.
        futures.performItemClick(null, 1, 0);
        assertNull(shadowOf(board).getNextStartedActivity());
        Robolectric.buildActivity(PriceDetailActivity.class, detail).setup().get().finish();
        futures.performItemClick(null, 1, 0);
        assertEquals(3004, AppSettings.getInstance(board).priceDetail.getPid());
    }

    @Test
    public void offlineBoardShowsTheErrorAndRetryLoadsIt() throws Exception {
        HomeFeature.signIn("13800000002", "pass1002");
        HomeFeature.online(false);
        FOPriceActivity board = openBoard(R.id.home_futures_icon);
        // When the board opens offline it shows the network error layout. Retrying after going
        // online shows the content and a first page of three rows.
        assertEquals(View.VISIBLE, board.findViewById(R.id.networkErrorLayout).getVisibility());
        HomeFeature.online(true);
        board.findViewById(R.id.reloadButton).performClick();
        assertTrue(StandIn.waitFor(() -> board.findViewById(R.id.content_main).getVisibility() == View.VISIBLE));
        assertEquals(3, page(board, 0, R.id.price2_list_view).getAdapter().getCount());
    }
}
