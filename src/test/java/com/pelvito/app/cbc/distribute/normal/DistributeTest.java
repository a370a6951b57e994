/*
 * Exercises the trade tab's listing screen end to end, signing in through NewAccount before each
 * test and keeping the account id. open builds the main shell before the tab activity, because the
 * screen writes its header into the shell. pick, submit and confirm each pair a click with the
 * dialog or toast it raises and a wait for the screen to settle. The tests cover publishing,
 * editing, withdrawing and deleting one listing, required-field checks, and paging twenty-one rows
 * followed by a select-all delete.
 */
package com.pelvito.app.cbc.distribute.normal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.NewAccount;
import com.pelvito.app.cbc.normal.main.MainTabActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import net.ApiClient;
import testsupport.Screen;
import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DistributeTest {
    /**
     * Id of the account signed in for the current test, passed when the tests call the API
     * directly.
     */
    private String vipId;
    private DistributeActivity screen;

    @Before
    public void setUp() throws Exception {
        vipId = NewAccount.signIn(StandIn.start());
    }

    /** The shell first (the screen writes its header), then the trade tab's own Intent. */
    private void open() {
        // Built first and kept, since MainTabActivity.titleView is static and the trade screen
        // writes into it.
        MainTabActivity shell = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        Intent trade = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(((ShadowTabHost) Shadow.extract(shell.getTabHost()))
                .getSpecByTag("tab_trade"))).getContentAsIntent();
        screen = Robolectric.buildActivity(DistributeActivity.class, trade).setup().get();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private int icon(int id) {
        // Reads the resource id that Robolectric records for a drawable, so check icons can be
        // compared by resource.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void pick(int field, int row) {
        screen.findViewById(field).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0)).setValue(row);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the selection posted before the test reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void submit(String toast) {
        ShadowToast.reset();
        screen.findViewById(R.id.submit_button).performClick();
        // Success means the screen has switched to the list tab with its list container shown;
        // only after that is the toast compared.
        assertTrue(StandIn.waitFor(() -> shown(R.id.tab2_content) && shown(R.id.list_container)));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Confirms the delete/update dialog and waits for the reloaded list. */
    private void confirm(int button, String toast) {
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Requires both the expected toast and a hidden loading overlay, so the reloaded list is
        // in place before the next assertion.
        assertTrue(StandIn.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()) && !shown(R.id.loading_container)));
    }

    private View row(int id) {
        ListView list = screen.findViewById(R.id.list_view);
        // Builds a fresh view for row 0 from the adapter instead of reading a laid-out child, so
        // no layout pass is needed.
        return list.getAdapter().getView(0, null, list).findViewById(id);
    }

    @Test
    public void publishEditWithdrawAndDeleteAListing() throws Exception {
        open();
        assertEquals("交易", MainTabActivity.titleView.getText().toString());
        screen.findViewById(R.id.icon_buy_label).performClick();
        // Row index 4 of the category picker; the assertion after it checks the two texts the pick
        // leaves on screen.
        pick(R.id.select_category, 4);
        assertTrue(Screen.texts(screen).containsAll(List.of("贵金属", "金")));
        pick(R.id.select_subclass, 1);
        type(R.id.title_value, "求购白银");
        type(R.id.spec_value, "Ag99.99");
        type(R.id.amount_value, "10千克");
        type(R.id.location_value, "上海");
        submit("发布成功");
        assertTrue(Screen.texts(screen.findViewById(R.id.list_view)).contains("求购白银"));

        // Edit switches back to the form tab, filled from the listing, with the buy icon still
        // checked as it was published.
        row(R.id.mall_item_edit).performClick();
        assertTrue(StandIn.waitFor(() -> shown(R.id.tab1_content)));
        assertTrue(Screen.texts(screen).containsAll(List.of("贵金属", "银", "求购白银", "Ag99.99", "10千克", "上海")));
        assertEquals(R.drawable.btn_check_on, icon(R.id.icon_buy));
        type(R.id.title_value, "求购白银 20千克");
        submit("修改成功");
        // An edit replaces the listing in place, so the list still has exactly one row, now with
        // the new title.
        assertEquals(List.of("求购白银 20千克"), Screen.texts(screen.findViewById(R.id.list_view)).subList(0, 1));
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_view)).getCount());

        row(R.id.mall_item_select).performClick();
        confirm(R.id.sell_selected, "更新成功");
        // Withdrawal is checked on the server side: the first listing's isuse field reads 0 after
        // the update.
        assertEquals("0", new JSONObject(ApiClient.request("SelectList_MallVip", new String[]{"pagesize", "pageindex", "vipid", "pass"},
                new Object[]{"20", 1, vipId, "YOUR_API_PASS"})).getJSONArray("mallvipmylist").getJSONObject(0).getString("isuse"));
        row(R.id.mall_item_select).performClick();
        confirm(R.id.delete_selected, "删除成功");
        assertTrue(shown(R.id.nodata_container));
    }

    @Test
    public void requiredFieldsStopTheSubmitBeforeAnyRequest() {
        open();
        // Each empty required field stops the submit with its own toast, in the order title, spec,
        // amount. No request runs, so the toasts are read without waiting.
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(R.id.title_value, "出售铜");
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("请填写规格", ShadowToast.getTextOfLatestToast());
        type(R.id.spec_value, "Cu99.95");
        screen.findViewById(R.id.submit_button).performClick();
        assertEquals("请填写数量", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tab2_layout).performClick();
        assertTrue(StandIn.waitFor(() -> shown(R.id.nodata_container)));
    }

    @Test
    public void myListingsPageByTwentyAndSelectAllActsOnEveryRow() {
        // Twenty-one listings are created so the list needs two pages: twenty on the first load
        // and one more after loading more.
        for (int i = 0; i < 21; i++) {
            assertFalse(ApiClient.request("MallInfo_Submit", new String[]{"id", "typeid", "vipid", "title", "cont", "guige", "num", "price", "area",
                    "productid", "pass"}, new Object[]{"0", 1, vipId, "listing " + i, "", "1", "1", "", "", "0", "YOUR_API_PASS"}).isEmpty());
        }
        open();
        screen.findViewById(R.id.tab2_layout).performClick();
        ListView list = screen.findViewById(R.id.list_view);
        assertTrue(StandIn.waitFor(() -> shown(R.id.list_container)));
        assertEquals(20, list.getCount());
        ((SmartRefreshLayout) screen.findViewById(R.id.refresh_layout)).autoLoadMore();
        assertTrue(NewAccount.advanceUntil(() -> list.getCount() == 21));

        // Delete with nothing selected shows a prompt dialog instead of a confirm.
        screen.findViewById(R.id.delete_selected).performClick();
        assertTrue(Screen.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先选择信息"));
        screen.findViewById(R.id.select_all).performClick();
        // Select-all switches its icon to the on state and covers all 21 loaded rows, so a single
        // confirm deletes them and leaves the empty view.
        assertEquals(R.drawable.check_all_on, icon(R.id.select_all));
        confirm(R.id.delete_selected, "删除成功");
        assertTrue(shown(R.id.nodata_container));
    }
}
