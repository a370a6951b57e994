/*
 * Runs a publish screen for trade listings with two tabs: a form that creates or edits one
 * listing, and a paged list of the user's own listings. Every wired click goes through one
 * listener into dispatchClick, which switches tabs, sets the type, opens the category or subclass
 * picker, submits the form, or asks to update or delete checked rows. Network work runs in
 * AsyncTask subclasses that call ApiClient off the UI thread and redraw in onPostExecute. The form
 * state (mallId, indexes, selectedType) and list state (items, pageNumber, viewState, selectedIds)
 * are fields shared by click code and tasks.
 */
package com.pelvito.app.cbc.distribute.normal;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.suppur.SupPurDetailActivity;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import app.prefs.AppManager;
import app.prefs.AppSettings;

import net.ApiClient;
import net.NetworkUtils;

import listener.OnPickerSelectListener;

import view.PickerView;

import adapter.MallAdapter;

import builder.PickerBuilder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributeActivity extends Activity {

    /**
     * Set by the first back press and cleared by a Timer thread 2000 ms later, so it is volatile
     * to make the timer's write visible to the UI thread.
     */
    private volatile boolean exitPending = false;

    // -------------------- Data --------------------
    public String mallId = "0";
    /**
     * Array of category objects, each with a "name" and a "subClass" array whose entries carry
     * "name" and "id". It is filled once from a string resource and then reused.
     */
    private JSONArray categories;
    /**
     * Subclass array of the category at categoryIndex. Every place that changes categoryIndex
     * reloads it, so the two stay in step.
     */
    private JSONArray subClasses;
    /**
     * First element holds the listing fields that MallInfoTask loads, and onPostExecute reads them
     * into the form.
     */
    JSONArray mallInfo = new JSONArray();
    /**
     * First element's "productid" is matched against subclass ids to restore the picker position.
     */
    JSONArray mallProduct = new JSONArray();
    /**
     * categoryIndex indexes categories, and subClassIndex indexes subClasses. Both start at 0
     * after resetCategories.
     */
    private int categoryIndex;
    private int subClassIndex;
    /**
     * Starts at 0. The first resetCategories call, from onCreate, moves it to 1, so a value is
     * always picked before submit.
     */
    private int selectedType;     // 1 or 2, sent as typeid
    /**
     * The tab-switch code only acts when the tapped tab differs from this value. With the default
     * 0, a tap on the first tab at startup does nothing.
     */
    private int selectedTab;      // 0 = publish form, 1 = own listings

    // Picker mode: 0 = category list, 1 = subclass list
    private int pickerMode;

    // -------------------- Adapter --------------------
    private MallAdapter adapter;
    /**
     * One map per own listing, with string values and an "isSelect" key of "0" or "1".
     * ListLoadTask replaces the whole list rather than changing it in place.
     */
    private LinkedList<Map<String, Object>> items = new LinkedList<>();

    // -------------------- View State --------------------
    private static final int STATE_INITIAL = 0;
    /**
     * viewState picks which of the four panels showState displays. STATE_LOADING also blocks a
     * second list load from starting while one runs.
     */
    private static final int STATE_LOADING = 1;
    private static final int STATE_LIST = 2;
    private static final int STATE_EMPTY = 3;
    private static final int STATE_ERROR = 99;
    private int viewState;
    /**
     * One-based page index sent as pageindex. resetAndLoad sets it to 1, and each load-more
     * gesture adds one.
     */
    private int pageNumber;

    // -------------------- View References --------------------
    private SmartRefreshLayout refreshLayout;
    private LoadingDialog progressDialog;
    private PickerView pickerView;

    // State panels
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private LinearLayout noDataLayout;
    private LinearLayout listLayout;
    private ListView listView;

    // Selection
    private String selectedIds;

    // ==================== Actions ====================

    private void dispatchClick(int viewId) {
        // One switch handles all clickable views, and it is also called directly with view ids to
        // replay a tap in code, as resetCategories and the tasks do.
        switch (viewId) {

            // --- Tab switch ---
            case R.id.tab1_layout:
            case R.id.tab2_layout:
                // Only acts when the tapped tab is not already active, so a repeat tap does not
                // reset the form or reload the list.
                if ((selectedTab == 0 && viewId != R.id.tab1_layout)
                        || (selectedTab == 1 && viewId != R.id.tab2_layout)) {
                    // Reset tab text and underline colors
                    ((TextView) findViewById(R.id.tab1_text))
                            .setTextColor(getResources().getColor(R.color.secondary_text));
                    ((TextView) findViewById(R.id.tab2_text))
                            .setTextColor(getResources().getColor(R.color.secondary_text));
                    findViewById(R.id.mall_tab_line1)
                            .setBackgroundColor(getResources().getColor(R.color.divider));
                    findViewById(R.id.mall_tab_line2)
                            .setBackgroundColor(getResources().getColor(R.color.divider));
                    // Both tabs are first reset to inactive colours and hidden, and then only the
                    // tapped one is highlighted and shown.
                    findViewById(R.id.tab1_content).setVisibility(View.GONE);
                    findViewById(R.id.tab2_content).setVisibility(View.GONE);

                    if (viewId == R.id.tab1_layout) {
                        selectedTab = 0;
                        ((TextView) findViewById(R.id.tab1_text))
                                .setTextColor(getResources().getColor(R.color.active));
                        findViewById(R.id.mall_tab_line1)
                                .setBackgroundColor(getResources().getColor(R.color.active_line));
                        findViewById(R.id.tab1_content).setVisibility(View.VISIBLE);
                        // Opening the form tab always starts a blank new listing, because
                        // resetCategories sets mallId to "0" and clears every field.
                        resetCategories();
                    }
                    if (viewId == R.id.tab2_layout) {
                        selectedTab = 1;
                        ((TextView) findViewById(R.id.tab2_text))
                                .setTextColor(getResources().getColor(R.color.active));
                        findViewById(R.id.mall_tab_line2)
                                .setBackgroundColor(getResources().getColor(R.color.active_line));
                        findViewById(R.id.tab2_content).setVisibility(View.VISIBLE);
                        // Opening the list tab always reloads from page 1 and drops any earlier
                        // pages.
                        resetAndLoad();
                    }
                }
                break;

            // --- Type selection ---
            case R.id.icon_sell:
            case R.id.icon_buy:
            case R.id.icon_sell_label:
            case R.id.icon_buy_label:
                // Tapping the type that is already chosen does nothing. The icon and its label
                // count as the same choice.
                if ((selectedType == 1 && viewId == R.id.icon_sell)
                        || (selectedType == 1 && viewId == R.id.icon_sell_label)
                        || (selectedType == 2 && viewId == R.id.icon_buy)
                        || (selectedType == 2 && viewId == R.id.icon_buy_label)) {
                    break;
                }
                // Reset both icons, then highlight selected
                ((ImageView) findViewById(R.id.icon_sell)).setImageResource(R.drawable.btn_check_off);
                ((ImageView) findViewById(R.id.icon_buy)).setImageResource(R.drawable.btn_check_off);

                // Both the icon and its label set the same type: sell gives typeid 1 and buy gives
                // typeid 2.
                if (viewId == R.id.icon_sell || viewId == R.id.icon_sell_label) {
                    selectedType = 1;
                    ((ImageView) findViewById(R.id.icon_sell)).setImageResource(R.drawable.btn_check_on);
                }
                if (viewId == R.id.icon_buy || viewId == R.id.icon_buy_label) {
                    selectedType = 2;
                    ((ImageView) findViewById(R.id.icon_buy)).setImageResource(R.drawable.btn_check_on);
                }
                break;

            // --- Category picker ---
            case R.id.select_category:
                ArrayList<String> names = new ArrayList<>();
                // pickerMode tells the shared picker callback in onCreate which list it is
                // showing, so this must be set before show().
                pickerMode = 0;
                for (int i = 0; i < categories.length(); i++) {
                    try {
                        // An entry without a name is skipped, and the names after it shift down,
                        // so picker positions only match category indexes when every entry parses.
                        names.add(categories.getJSONObject(i).getString("name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                pickerView.setItems(names);
                pickerView.setSelection(categoryIndex);
                pickerView.show();
                break;

            // --- Subclass picker ---
            case R.id.select_subclass:
                ArrayList<String> subNames = new ArrayList<>();
                pickerMode = 1;
                try {
                    // The subclass list is rebuilt from the current category each time, so it
                    // always reflects the latest category choice.
                    subClasses = categories.getJSONObject(categoryIndex).getJSONArray("subClass");
                    for (int i = 0; i < subClasses.length(); i++) {
                        subNames.add(subClasses.getJSONObject(i).getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pickerView.setItems(subNames);
                pickerView.setSelection(subClassIndex);
                pickerView.show();
                break;

            // --- Submit ---
            case R.id.submit_button:
                submitInfo();
                break;

            // --- Select all toggle ---
            case R.id.select_all:
                // Decides the new state from the current rows: if every row is "1" they all become
                // "0", otherwise they all become "1". An empty list counts as all selected, so the
                // icon turns off.
                boolean allSelected = true;
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).get("isSelect").equals("0")) {
                        allSelected = false;
                        break;
                    }
                }
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).put("isSelect", allSelected ? "1" : "0");
                }
                // setAllSelected writes the final value into every row, overwriting the loop
                // above. Example: rows "1","0","1" give allSelected false, so every row ends as
                // "1".
                setAllSelected(!allSelected);
                break;

            // --- Delete / Update selected ---
            case R.id.delete_selected:
            case R.id.sell_selected:
                ArrayList<String> selectedList = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    Map<String, Object> item = items.get(i);
                    // The ids of checked rows are collected in list order for the batch request.
                    if (item.get("isSelect").equals("1")) {
                        selectedList.add(item.get("id").toString());
                    }
                }

                // With nothing checked, only an info dialog is shown and no request is sent.
                if (selectedList.size() == 0) {
                    AlertDialog.Builder emptyBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                    emptyBuilder.setIcon(android.R.drawable.ic_dialog_info);
                    emptyBuilder.setTitle(getResources().getString(R.string.distribute_mine_title));
                    emptyBuilder.setMessage(getResources().getString(R.string.distribute_mine_tip_nosel));
                    emptyBuilder.setCancelable(true);
                    emptyBuilder.setPositiveButton(getResources().getString(R.string.distribute_mine_dialog_confirm), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = emptyBuilder.create();
                    dialog.show();
                } else {
                    StringBuilder idsBuilder = new StringBuilder();
                    // Joins ids with commas and no trailing comma. For example, "12","15","20"
                    // becomes "12,15,20".
                    for (int i = 0; i < selectedList.size(); i++) {
                        if (i == selectedList.size() - 1) {
                            idsBuilder.append(selectedList.get(i));
                        } else {
                            idsBuilder.append(selectedList.get(i) + ",");
                        }
                    }
                    // Stored in a field because the task that reads it starts later, from the
                    // dialog's positive button.
                    selectedIds = idsBuilder.toString();

                    // The same dialog serves both actions. The flag picks the title, the message,
                    // and whether the confirm button starts DeleteTask or UpdateTask.
                    boolean isDelete = (viewId == R.id.delete_selected);
                    AlertDialog.Builder confirmBuilder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
                    confirmBuilder.setIcon(android.R.drawable.ic_dialog_info);
                    confirmBuilder.setTitle(getResources().getString(isDelete ? R.string.distribute_mine_delete_title : R.string.distribute_mine_update_title));
                    confirmBuilder.setMessage(getResources().getString(isDelete ? R.string.distribute_mine_delete_msg : R.string.distribute_mine_update_msg));
                    confirmBuilder.setCancelable(true);
                    confirmBuilder.setNegativeButton(getResources().getString(R.string.distribute_mine_dialog_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    if (isDelete) {
                        confirmBuilder.setPositiveButton(getResources().getString(R.string.distribute_mine_dialog_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new DeleteTask().execute();
                            }
                        });
                    } else {
                        confirmBuilder.setPositiveButton(getResources().getString(R.string.distribute_mine_dialog_confirm), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                new UpdateTask().execute();
                            }
                        });
                    }
                    AlertDialog confirmDialog = confirmBuilder.create();
                    confirmDialog.show();
                }
                break;
        }
    }

    private void submitInfo() {
        // The checks run in order (title, spec, amount), and only the first empty field is
        // reported. Price, location and note may be empty.
        if (((TextView) findViewById(R.id.title_value)).getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.distribute_tip_title), Toast.LENGTH_SHORT).show();
            return;
        }
        if (((TextView) findViewById(R.id.spec_value)).getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.distribute_tip_spec), Toast.LENGTH_SHORT).show();
            return;
        }
        if (((TextView) findViewById(R.id.amount_value)).getText().toString().isEmpty()) {
            Toast.makeText(this, getResources().getString(R.string.distribute_tip_count), Toast.LENGTH_SHORT).show();
            return;
        }
        // An open progress dialog means a task is still running, so a second tap does not send a
        // second submit. SubmitTask dismisses the dialog when it finishes.
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.show();
        new SubmitTask().execute();
    }

    // ==================== List Helpers ====================

    private void resetAndLoad() {
        // Ignored while a load is running. Otherwise the first page is requested, and no-more-data
        // is cleared so load-more works again.
        if (viewState != STATE_LOADING) {
            viewState = STATE_LOADING;
            pageNumber = 1;
            refreshLayout.resetNoMoreData();
            // Shows the loading panel before items is replaced. The adapter keeps its old list
            // until showState runs in the list state.
            showState();
            items = new LinkedList<>();
            new ListLoadTask().execute();
        }
    }

    /**
     * Loads the page that the load-more listener has already advanced pageNumber to, unless a load
     * is already running.
     */
    private void loadPage() {
        if (viewState != STATE_LOADING) {
            viewState = STATE_LOADING;
            new ListLoadTask().execute();
        }
    }

    // ==================== Data Loading ====================

    public void loadMallInfo() {
        // Shows the progress dialog and fetches the listing with the current mallId, to fill the
        // form for editing.
        new MallInfoTask().execute();
    }

    /**
     * Puts the form back into new-listing state: mallId "0", type sell, empty fields, and the
     * first category and first subclass.
     */
    private void resetCategories() {
        mallId = "0";
        // Goes through the click path so the sell icon is drawn as checked. If sell is already
        // chosen, the click is ignored and nothing changes.
        dispatchClick(R.id.icon_sell_label);

        ((TextView) findViewById(R.id.title_value)).setText(getResources().getString(R.string.default_empty));
        ((TextView) findViewById(R.id.spec_value)).setText(getResources().getString(R.string.default_empty));
        ((TextView) findViewById(R.id.amount_value)).setText(getResources().getString(R.string.default_empty));
        ((TextView) findViewById(R.id.price_value)).setText(getResources().getString(R.string.default_empty));
        ((TextView) findViewById(R.id.location_value)).setText(getResources().getString(R.string.default_empty));
        ((TextView) findViewById(R.id.note_value)).setText(getResources().getString(R.string.default_empty));
        try {
            // The category JSON is parsed from the resource only once, and later resets reuse the
            // parsed array.
            if (categories == null) {
                categories = new JSONArray(getResources().getString(R.string.distribute_category_default));
            }
            categoryIndex = 0;
            // Both indexes go back to 0 together, and subClasses is reloaded, so the subclass
            // label and a later submit use the first category's first subclass.
            subClasses = categories.getJSONObject(categoryIndex).getJSONArray("subClass");
            subClassIndex = 0;
            ((TextView) findViewById(R.id.category_text)).setText(categories.getJSONObject(categoryIndex).getString("name"));
            ((TextView) findViewById(R.id.subclass_text)).setText(subClasses.getJSONObject(subClassIndex).getString("name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard is hidden whichever field has focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    private void showState() {
        // Exactly one of the four panels is visible for each known state. The initial state shares
        // the loading panel.
        switch (viewState) {
            case STATE_INITIAL:
            case STATE_LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                break;
            case STATE_LIST:
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
                // Entering the list state clears all check marks and hands the current items list
                // to the adapter, which is how a newly loaded list becomes visible.
                setAllSelected(false);
                adapter.setData(items);
                adapter.notifyDataSetChanged();
                break;
            case STATE_EMPTY:
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                break;
            case STATE_ERROR:
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Writes "1" or "0" into every row, redraws the list, and sets the select-all icon to match.
     */
    public void setAllSelected(boolean allSelected) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).put("isSelect", allSelected ? "1" : "0");
        }
        adapter.notifyDataSetChanged();
        ((ImageView) findViewById(R.id.select_all)).setImageResource(
                allSelected ? R.drawable.check_all_on : R.drawable.check_all_off);
    }

    // ==================== Lifecycle ====================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribute);
        // The custom title layout is applied right after the content view is set.
        getWindow().setFeatureInt(7, R.layout.custom_title);

        // Header views
        MainTabActivity.titleView.setText(R.string.distribute_tab_title);
        MainTabActivity.leftIcon.setVisibility(View.VISIBLE);
        MainTabActivity.serviceButton.setVisibility(View.GONE);

        // State panels
        loadingLayout = (LinearLayout) findViewById(R.id.loading_container);
        errorLayout = (LinearLayout) findViewById(R.id.error_container);
        noDataLayout = (LinearLayout) findViewById(R.id.nodata_container);
        listLayout = (LinearLayout) findViewById(R.id.list_container);
        listView = (ListView) findViewById(R.id.list_view);
        // Retry runs the full reload from page 1 again.
        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resetAndLoad();
            }
        });

        // Progress dialog
        progressDialog = new LoadingDialog(this, R.style.TransparentDialog);
        // The dialog cannot be cancelled, so it stays up until a task dismisses it in
        // onPostExecute.
        progressDialog.setCancelable(false);

        // Refresh layout
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Moves to the next page before loading. loadPage then requests that page, or does
                // nothing if a load is already running.
                pageNumber += 1;
                loadPage();
            }
        });

        // Picker view
        pickerView = new PickerBuilder(this, new OnPickerSelectListener() {
            @Override
            public void onSelect(int options1, int option2, int options3, View v) {
                try {
                    if (pickerMode == 0) {
                        // Picking a new category loads its subclasses and resets the subclass to
                        // the first one, so the old subclass index can never point into the wrong
                        // list. Picking the same category again changes nothing.
                        if (options1 != categoryIndex) {
                            categoryIndex = options1;
                            ((TextView) findViewById(R.id.category_text)).setText(categories.getJSONObject(categoryIndex).getString("name"));
                            subClasses = categories.getJSONObject(categoryIndex).getJSONArray("subClass");
                            subClassIndex = 0;
                            ((TextView) findViewById(R.id.subclass_text)).setText(subClasses.getJSONObject(subClassIndex).getString("name"));
                        }
                    } else if (options1 != subClassIndex) {
                        subClassIndex = options1;
                        ((TextView) findViewById(R.id.subclass_text)).setText(subClasses.getJSONObject(subClassIndex).getString("name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).setSubmitText("确定").setCancelText("取消").build();

        // Adapter
        adapter = new MallAdapter(this, this, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideKeyboard();
                // While the flag is true, row taps do nothing. The detail screen clears it when it
                // closes.
                if (!AppSettings.getInstance(getApplicationContext()).isDetailOpen) {
                    AppSettings.getInstance(getApplicationContext()).isDetailOpen = true;
                    Intent intent = new Intent(DistributeActivity.this, SupPurDetailActivity.class);
                    // Passes the row's listing id as a string extra named "id".
                    intent.putExtra("id", items.get(position).get("id").toString());
                    startActivity(intent);
                }
            }
        });

        // Init categories
        resetCategories();

        // Listeners
        findViewById(R.id.tab1_layout).setOnClickListener(clickListener);
        findViewById(R.id.tab2_layout).setOnClickListener(clickListener);
        findViewById(R.id.icon_sell).setOnClickListener(clickListener);
        findViewById(R.id.icon_buy).setOnClickListener(clickListener);
        findViewById(R.id.icon_sell_label).setOnClickListener(clickListener);
        findViewById(R.id.icon_buy_label).setOnClickListener(clickListener);
        findViewById(R.id.select_category).setOnClickListener(clickListener);
        findViewById(R.id.select_subclass).setOnClickListener(clickListener);
        findViewById(R.id.submit_button).setOnClickListener(clickListener);
        findViewById(R.id.select_all).setOnClickListener(clickListener);
        findViewById(R.id.delete_selected).setOnClickListener(clickListener);
        findViewById(R.id.sell_selected).setOnClickListener(clickListener);

        // Load contact phones
        String gqPhone = AppSettings.getInstance(getApplicationContext()).getPhoneInfo("gqPhone");
        if (gqPhone.isEmpty()) {
            gqPhone = "1500000001";
        }
        ((TextView) findViewById(R.id.phone_gq_inner)).setText(gqPhone);

        String zxPhone = AppSettings.getInstance(getApplicationContext()).getPhoneInfo("zxPhone");
        // Without a stored value, fixed numbers are used and the two extra phone rows are shown.
        // With a stored value, those rows are hidden.
        if (zxPhone.isEmpty()) {
            TextView phone1 = (TextView) findViewById(R.id.phone_zx_call);
            TextView phone2 = (TextView) findViewById(R.id.phone_zx_alt);
            phone1.setText("1500000002");
            phone2.setText("1500000003");
            findViewById(R.id.phone_alt_tel).setVisibility(View.VISIBLE);
            findViewById(R.id.phone_alt_inner).setVisibility(View.VISIBLE);
            zxPhone = "1500000004";
        } else {
            findViewById(R.id.phone_alt_tel).setVisibility(View.GONE);
            findViewById(R.id.phone_alt_inner).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.phone_zx_inner)).setText(zxPhone);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back are not consumed, and the method returns false.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The first back press only shows a hint and arms exit for 2000 ms. A second press within
        // that time exits the app through AppManager.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, getResources().getString(R.string.back_press_tip), Toast.LENGTH_SHORT).show();
            final Timer exitTimer = new Timer();
            exitTimer.schedule(new TimerTask() {
                public void run() {
                    exitPending = false;
                    // The timer is cancelled from inside its own task, which ends its thread once
                    // the flag has been reset.
                    exitTimer.cancel();
                }
            }, 2000L);
            return true;
        }
        AppManager.getInstance().exitApp(this);
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the app as in the foreground in the shared settings each time this screen becomes
        // visible.
        AppSettings.getInstance(getApplicationContext()).inBackground = false;
    }

    // ==================== Helper ====================

    public void updateSelectAllIcon() {
        boolean allSelected = true;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).get("isSelect").toString().equals("0")) {
                allSelected = false;
                break;
            }
        }
        ((ImageView) findViewById(R.id.select_all)).setImageResource(
                allSelected ? R.drawable.check_all_on : R.drawable.check_all_off);
    }

    /** Click listener dispatcher */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            hideKeyboard();
            dispatchClick(v.getId());
        }
    };

    // ==================== Async Tasks ====================

    private class MallInfoTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!NetworkUtils.isNetworkAvailable(DistributeActivity.this)) {
                    // "0" means failure and "1" means success. No network, an empty reply, or a
                    // parse error all give "0".
                    return "0";
                }
                String result = ApiClient.request("SelectOnlyMallinfo",
                        new String[]{"id", "pass"},
                        new Object[]{
                                mallId,
                                "YOUR_API_PASS"
                        });
                if (result.isEmpty()) {
                    return "0";
                }
                // Both arrays are cleared before parsing, so a failed parse does not leave data
                // from an earlier listing.
                mallInfo = new JSONArray();
                mallProduct = new JSONArray();
                try {
                    mallInfo = new JSONObject(result).getJSONArray("mallinfo");
                    mallProduct = new JSONObject(result).getJSONArray("mallproduct");
                    // Finds the subclass whose id equals the first product's productid. The break
                    // only leaves the inner loop, so if several categories match, the last one
                    // wins. With no match, both indexes keep their earlier values.
                    for (int i = 0; i < categories.length(); i++) {
                        for (int j = 0; j < categories.getJSONObject(i).getJSONArray("subClass").length(); j++) {
                            if (categories.getJSONObject(i).getJSONArray("subClass").getJSONObject(j).getString("id")
                                    .equals(mallProduct.getJSONObject(0).getString("productid"))) {
                                categoryIndex = i;
                                subClassIndex = j;
                                break;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return "0";
                }
                return "1";
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("1")) {
                try {
                    ((TextView) findViewById(R.id.category_text)).setText(categories.getJSONObject(categoryIndex).getString("name"));
                    // subClasses is reloaded for the restored category so that subClassIndex
                    // points into the right list.
                    subClasses = categories.getJSONObject(categoryIndex).getJSONArray("subClass");
                    ((TextView) findViewById(R.id.subclass_text)).setText(subClasses.getJSONObject(subClassIndex).getString("name"));
                    // Replays a label tap to set the type: typeid "1" gives sell, and any other
                    // value gives buy.
                    dispatchClick(mallInfo.getJSONObject(0).getString("typeid").equals("1")
                            ? R.id.icon_sell_label : R.id.icon_buy_label);

                    ((TextView) findViewById(R.id.title_value)).setText(mallInfo.getJSONObject(0).getString("infoTitle"));
                    ((TextView) findViewById(R.id.spec_value)).setText(mallInfo.getJSONObject(0).getString("guige"));
                    ((TextView) findViewById(R.id.amount_value)).setText(mallInfo.getJSONObject(0).getString("tradenum"));
                    ((TextView) findViewById(R.id.price_value)).setText(mallInfo.getJSONObject(0).getString("price"));
                    ((TextView) findViewById(R.id.location_value)).setText(mallInfo.getJSONObject(0).getString("tradearea"));
                    ((TextView) findViewById(R.id.note_value)).setText(mallInfo.getJSONObject(0).getString("infoContent"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Switch to the first tab
                ((TextView) findViewById(R.id.tab1_text)).setTextColor(getResources().getColor(R.color.active));
                ((TextView) findViewById(R.id.tab2_text)).setTextColor(getResources().getColor(R.color.secondary_text));
                findViewById(R.id.mall_tab_line1).setBackgroundColor(getResources().getColor(R.color.active_line));
                findViewById(R.id.mall_tab_line2).setBackgroundColor(getResources().getColor(R.color.divider));
                findViewById(R.id.tab1_content).setVisibility(View.VISIBLE);
                findViewById(R.id.tab2_content).setVisibility(View.GONE);
                selectedTab = 0;
            } else {
                Toast.makeText(DistributeActivity.this, getResources().getString(R.string.distribute_update_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class ListLoadTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
        }

        /**
         * Sets viewState directly on the worker thread: STATE_ERROR on no network, an empty reply,
         * or any exception. onPostExecute then shows the matching panel.
         */
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!NetworkUtils.isNetworkAvailable(DistributeActivity.this)) {
                    viewState = STATE_ERROR;
                    return "";
                }
                // Page size 20 is sent as a string and pageNumber as an int. The same 20 is used
                // below to detect the last page.
                String result = ApiClient.request("SelectList_MallVip",
                        new String[]{"pagesize", "pageindex", "vipid", "pass"},
                        new Object[]{
                                "20",
                                pageNumber,
                                AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"),
                                "YOUR_API_PASS"
                        });
                if (result.length() <= 0) {
                    viewState = STATE_ERROR;
                    return "";
                }
                JSONArray listArray = new JSONArray();
                try {
                    // A reply without the list key leaves listArray empty, so it is treated as a
                    // page with no rows.
                    listArray = new JSONObject(result).getJSONArray("mallvipmylist");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Page 1 starts a fresh list and later pages extend a copy of it. The adapter only
                // sees the new list once showState runs in the list state.
                LinkedList<Map<String, Object>> pageItems = new LinkedList<>();
                if (pageNumber != 1) {
                    pageItems.addAll(items);
                }
                // A single "{}" object is treated the same as an empty array.
                boolean isEmpty = listArray.length() == 1 && listArray.getJSONObject(0).toString().equals("{}");
                if (listArray.length() != 0 && !isEmpty) {
                    for (int i = 0; i < listArray.length(); i++) {
                        Map<String, Object> map = new HashMap<>();
                        JSONObject citem = listArray.getJSONObject(i);
                        map.put("id", citem.getString("id"));
                        map.put("typeid", citem.getString("typeid"));
                        map.put("infotitle", citem.getString("infotitle"));
                        map.put("sysdate", citem.getString("sysdate"));
                        map.put("state", citem.getString("state"));
                        map.put("isuse", citem.getString("isuse"));
                        map.put("isSelect", "0");
                        pageItems.add(map);
                    }
                    // Example: page 2 returns 20 rows after 20 earlier ones, so items becomes 40
                    // rows and more pages stay enabled.
                    items = pageItems;
                    // A short page means the server has no more rows, so load-more is switched
                    // off. The call is posted because the refresh layout is touched from the
                    // worker thread.
                    if (listArray.length() < 20) {
                        refreshLayout.post(refreshLayout::finishLoadMoreWithNoMoreData);
                    } else {
                        refreshLayout.post(refreshLayout::finishLoadMore);
                    }
                    viewState = STATE_LIST;
                } else {
                    // No new rows: the copy of earlier pages is kept. Page 1 with no rows gives
                    // the empty state, and a later empty page keeps the list as it was.
                    items = pageItems;
                    if (items.size() == 0) {
                        viewState = STATE_EMPTY;
                    } else {
                        viewState = STATE_LIST;
                    }
                    refreshLayout.post(refreshLayout::finishLoadMoreWithNoMoreData);
                }
            } catch (Exception e) {
                viewState = STATE_ERROR;
            }
            return "";
        }

        protected void onPostExecute(String result) {
            showState();
        }
    }

    /**
     * Creates or updates the listing described by the form. mallId "0" gives the new-listing
     * messages and any other id gives the update messages.
     */
    private class SubmitTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
        }

        protected String doInBackground(Void... params) {
            String result = "0";
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                String subClassId = "";
                try {
                    // If the subclass id cannot be read, an empty productid is sent.
                    subClassId = subClasses.getJSONObject(subClassIndex).getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String postResult = ApiClient.request("MallInfo_Submit",
                        new String[]{"id", "typeid", "vipid", "title", "cont", "guige", "num", "price", "area", "productid", "pass"},
                        new Object[]{
                                mallId,
                                selectedType,
                                AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"),
                                ((TextView) findViewById(R.id.title_value)).getText().toString(),
                                ((TextView) findViewById(R.id.note_value)).getText().toString(),
                                ((TextView) findViewById(R.id.spec_value)).getText().toString(),
                                ((TextView) findViewById(R.id.amount_value)).getText().toString(),
                                ((TextView) findViewById(R.id.price_value)).getText().toString(),
                                ((TextView) findViewById(R.id.location_value)).getText().toString(),
                                subClassId,
                                "YOUR_API_PASS"
                        });
                // Any non-empty reply counts as success. An empty reply or any exception leaves
                // the result as "0".
                if (!postResult.isEmpty()) {
                    result = "1";
                }
            } catch (Exception e) {
            }
            return result;
        }

        protected void onPostExecute(String result) {
            // Closes the dialog that submitInfo opened before starting this task.
            progressDialog.dismiss();
            if (result.equals("1")) {
                Toast.makeText(DistributeActivity.this, getResources().getString(
                        mallId.equals("0") ? R.string.distribute_submit_ok : R.string.distribute_update_ok), Toast.LENGTH_SHORT).show();
                // On success it switches to the list tab, which reloads page 1, but only when the
                // form tab is the active one.
                dispatchClick(R.id.tab2_layout);
            } else {
                Toast.makeText(DistributeActivity.this, getResources().getString(
                        mallId.equals("0") ? R.string.distribute_submit_fail : R.string.distribute_update_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Applies the update action to every checked listing in selectedIds and reloads the list from
     * page 1 on success.
     */
    private class UpdateTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!NetworkUtils.isNetworkAvailable(DistributeActivity.this)) {
                    return "0";
                }
                String result = ApiClient.request("UpdateMallinfo",
                        new String[]{"ids", "vipid", "pass"},
                        new Object[]{
                                selectedIds,
                                AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"),
                                "YOUR_API_PASS"
                        });
                if (result.isEmpty()) {
                    return "0";
                }
                try {
                    // Success needs "MallChgState" to equal "1". Any other value, a missing key,
                    // or no network gives "0".
                    if (new JSONObject(result).getString("MallChgState").equals("1")) {
                        return "1";
                    }
                    return "0";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
            return "0";
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("1")) {
                Toast.makeText(DistributeActivity.this, getResources().getString(R.string.distribute_mine_update_ok), Toast.LENGTH_SHORT).show();
                resetAndLoad();
            } else {
                Toast.makeText(DistributeActivity.this, getResources().getString(R.string.distribute_mine_update_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Deletes every checked listing in selectedIds and reloads the list from page 1 on success.
     */
    private class DeleteTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            progressDialog.show();
        }

        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!NetworkUtils.isNetworkAvailable(DistributeActivity.this)) {
                    return "0";
                }
                String result = ApiClient.request("DeleteMallinfo",
                        new String[]{"ids", "vipid", "pass"},
                        new Object[]{
                                selectedIds,
                                AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"),
                                "YOUR_API_PASS"
                        });
                if (result.isEmpty()) {
                    return "0";
                }
                try {
                    // Success needs "MallDelState" to equal "1". Any other value, a missing key,
                    // or an exception gives "0".
                    if (new JSONObject(result).getString("MallDelState").equals("1")) {
                        return "1";
                    }
                    return "0";
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
            return "0";
        }

        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            if (result.equals("1")) {
                Toast.makeText(DistributeActivity.this, R.string.distribute_mine_delete_ok, Toast.LENGTH_SHORT).show();
                // The reload restarts at page 1, so deleted rows drop out of the list and all
                // check marks are cleared.
                resetAndLoad();
            } else {
                Toast.makeText(DistributeActivity.this, R.string.distribute_mine_delete_fail, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
