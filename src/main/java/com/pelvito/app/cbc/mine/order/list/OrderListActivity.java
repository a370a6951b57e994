/*
 * Shows the orders of the user whose vipId is stored in AppSettings, in three tabs (all, unpaid,
 * finished) that share one ListView and adapter. Selecting the all tab fetches the list through
 * LoadOrdersTask, which sorts the parsed orders into three lists by their state field and sets
 * loadState. refreshView then turns loadState into one visible panel and, when there is data,
 * hands the current tab's list to the adapter. The unpaid and finished tabs reuse the lists from
 * the last fetch instead of requesting again. A local "paySuccess" broadcast forces a fresh fetch
 * on the all tab, and tapping a row opens that order's detail screen.
 */
package com.pelvito.app.cbc.mine.order.list;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import adapter.OrderListAdapter;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.detail.OrderDetailActivity;

import app.prefs.AppSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import net.ApiClient;
import net.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity {
    /**
     * allOrders holds every fetched order, and finishedOrders and unpaidOrders hold the same map
     * objects split by state. loadOrders swaps in new lists before each fetch, so the background
     * task never adds to a list the adapter was already given.
     */
    private LinkedList<Map<String, Object>> allOrders = new LinkedList<Map<String, Object>>();
    private LinkedList<Map<String, Object>> finishedOrders = new LinkedList<Map<String, Object>>();
    private LinkedList<Map<String, Object>> unpaidOrders = new LinkedList<Map<String, Object>>();
    /**
     * Empty list given to the adapter when it is built, before any fetch result exists.
     */
    private LinkedList<Map<String, Object>> initialOrders = new LinkedList<Map<String, Object>>();

    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private LinearLayout emptyLayout;
    private ListView listView;

    private OrderListAdapter adapter;
    /**
     * 0 is all, 1 is unpaid and 2 is finished; -1 means no tab and is used to get past the
     * same-tab check in onTabSelected.
     */
    private int currentTab;
    /**
     * 0 is not loaded, 1 is loading, 2 is data shown, 3 is empty and 99 is error; refreshView maps
     * each value to one visible panel. The background task writes it and the UI thread reads it.
     */
    private int loadState;

    private PaySuccessReceiver payReceiver = new PaySuccessReceiver();

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onTabSelected(v.getId());
        }
    };

    /**
     * Resetting currentTab to -1 makes onTabSelected treat the all tab as newly chosen, so the
     * orders are fetched again even if that tab was already showing.
     */
    private class PaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            currentTab = -1;
            onTabSelected(R.id.title_button_all);
        }
    }

    /**
     * A tap on the tab already selected is ignored; the third check is written inverted, so the
     * body runs unless the finished tab is tapped again. Every accepted tap first greys all three
     * labels and lines, then highlights the chosen one.
     */
    private void onTabSelected(int viewId) {
        if ((this.currentTab == 0) && (viewId == R.id.title_button_all)) {
            return;
        }
        if ((this.currentTab == 1) && (viewId == R.id.title_button_unpaid)) {
            return;
        }
        if ((this.currentTab != 2) || (viewId != R.id.title_button_finished)) {
            TextView textView = (TextView) findViewById(R.id.title_text_all);
            textView.setTextColor(getResources().getColor(R.color.text_gray));
            textView = (TextView) findViewById(R.id.title_text_unpaid);
            textView.setTextColor(getResources().getColor(R.color.text_gray));
            textView = (TextView) findViewById(R.id.title_text_finished);
            textView.setTextColor(getResources().getColor(R.color.text_gray));
            findViewById(R.id.line1).setBackgroundColor(getResources().getColor(R.color.divider));
            findViewById(R.id.line2).setBackgroundColor(getResources().getColor(R.color.divider));
            findViewById(R.id.line3).setBackgroundColor(getResources().getColor(R.color.divider));
            if (viewId == R.id.title_button_all) {
                this.currentTab = 0;
                textView = (TextView) findViewById(R.id.title_text_all);
                textView.setTextColor(getResources().getColor(R.color.f333333));
                findViewById(R.id.line1).setBackgroundColor(getResources().getColor(R.color.active_line));
                // Only the all tab goes to the network, and loadOrders does nothing if a fetch is
                // already running.
                loadOrders();
            }
            if (viewId == R.id.title_button_unpaid) {
                this.currentTab = 1;
                textView = (TextView) findViewById(R.id.title_text_unpaid);
                textView.setTextColor(getResources().getColor(R.color.f333333));
                findViewById(R.id.line2).setBackgroundColor(getResources().getColor(R.color.active_line));
                // Unpaid reuses the last fetch: if it ended with data or empty (2 or 3), the state
                // is recomputed from this tab's own list. For example, 4 orders that are all paid
                // give unpaidOrders size 0 and state 3. A loading (1) or error (99) state is left
                // alone so that panel stays visible.
                if (this.loadState == 2 || this.loadState == 3) {
                    this.loadState = this.unpaidOrders.size() == 0 ? 3 : 2;
                }
            }
            if (viewId == R.id.title_button_finished) {
                this.currentTab = 2;
                textView = (TextView) findViewById(R.id.title_text_finished);
                textView.setTextColor(getResources().getColor(R.color.f333333));
                findViewById(R.id.line3).setBackgroundColor(getResources().getColor(R.color.active_line));
                if (this.loadState == 2 || this.loadState == 3) {
                    this.loadState = this.finishedOrders.size() == 0 ? 3 : 2;
                }
            }
            // Runs for every accepted tap, so the adapter is switched to the new tab's list or the
            // right panel is shown.
            refreshView();
        }
    }

    /**
     * State 1 is set and the loading panel shown before the task starts; the same check also keeps
     * a reload tap during a load from starting a second fetch.
     */
    private void loadOrders() {
        if (this.loadState != 1) {
            this.loadState = 1;
            refreshView();
            this.allOrders = new LinkedList<Map<String, Object>>();
            this.finishedOrders = new LinkedList<Map<String, Object>>();
            this.unpaidOrders = new LinkedList<Map<String, Object>>();
            new LoadOrdersTask().execute();
        }
    }

    /**
     * Visibility values 0 and 8 are View.VISIBLE and View.GONE. States 0 and 1 both show the
     * loading panel, and a value with no case leaves the views untouched. Case 2 picks the list by
     * currentTab and falls back to allOrders for any tab other than 1 or 2.
     */
    private void refreshView() {
        switch (this.loadState) {
            case 0:
            case 1:
                this.loadingLayout.setVisibility(0);
                this.errorLayout.setVisibility(8);
                this.listView.setVisibility(8);
                this.emptyLayout.setVisibility(8);
                return;
            case 2:
                this.loadingLayout.setVisibility(8);
                this.errorLayout.setVisibility(8);
                this.listView.setVisibility(0);
                this.emptyLayout.setVisibility(8);
                if (this.currentTab == 1) {
                    this.adapter.setData(this.unpaidOrders);
                } else if (this.currentTab == 2) {
                    this.adapter.setData(this.finishedOrders);
                } else {
                    this.adapter.setData(this.allOrders);
                }
                this.adapter.notifyDataSetChanged();
                return;
            case 3:
                this.loadingLayout.setVisibility(8);
                this.errorLayout.setVisibility(8);
                this.listView.setVisibility(8);
                this.emptyLayout.setVisibility(0);
                return;
            case 99:
                this.loadingLayout.setVisibility(8);
                this.errorLayout.setVisibility(0);
                this.listView.setVisibility(8);
                this.emptyLayout.setVisibility(8);
                return;
        }
    }

    @Override
    public void finish() {
        // Clears the shared pageOpening flag before the screen closes.
        AppSettings.getInstance(getApplicationContext()).pageOpening = false;
        super.finish();
        overridePendingTransition(2130772007, 2130772005);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(2130772004, 2130772007);
        // Feature 7 is Window.FEATURE_CUSTOM_TITLE; it must be requested before setContentView,
        // and setFeatureInt then fills the title bar with window_title.
        requestWindowFeature(7);
        setContentView(R.layout.activity_order_list);
        getWindow().setFeatureInt(7, R.layout.window_title);
        ImageView backButton = (ImageView) findViewById(R.id.left_icon);
        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.title_order_list);
        backButton.setImageResource(R.drawable.back);
        backButton.setPadding(0, 5, 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderListActivity.this.finish();
            }
        });
        this.loadingLayout = ((LinearLayout) findViewById(R.id.layout_loading));
        this.errorLayout = ((LinearLayout) findViewById(R.id.layout_loaderror));
        this.emptyLayout = ((LinearLayout) findViewById(R.id.layout_loadempty));
        this.listView = ((ListView) findViewById(R.id.order_list_listview));
        findViewById(R.id.button_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderListActivity.this.loadOrders();
            }
        });
        findViewById(R.id.title_button_all).setOnClickListener(this.tabClickListener);
        findViewById(R.id.title_button_unpaid).setOnClickListener(this.tabClickListener);
        findViewById(R.id.title_button_finished).setOnClickListener(this.tabClickListener);
        this.adapter = new OrderListAdapter(this, this.initialOrders);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object order;
                // Indexes the list for the current tab, the same one refreshView gave the adapter,
                // so position matches the row that was tapped.
                if (OrderListActivity.this.currentTab == 1) {
                    order = (Map) OrderListActivity.this.unpaidOrders.get(position);
                } else {
                    if (OrderListActivity.this.currentTab == 2)
                        order = (Map) OrderListActivity.this.finishedOrders.get(position);
                    else {
                        order = (Map) OrderListActivity.this.allOrders.get(position);
                    }
                }
                // The shared detailOpening flag stops quick repeated taps from opening a second
                // detail screen; it stays set until something clears it, as
                // NewsDetailsActivity.finish does.
                if ((order != null) && (!AppSettings.getInstance(OrderListActivity.this.getApplicationContext()).detailOpening)) {
                    AppSettings.getInstance(OrderListActivity.this.getApplicationContext()).detailOpening = true;
                    Intent intent = new Intent(OrderListActivity.this, OrderDetailActivity.class);
                    // The detail screen receives only the order number, not the whole order map.
                    intent.putExtra("orderNum", ((Map) order).get("orderNum").toString());
                    OrderListActivity.this.startActivity(intent);
                }
            }
        });
        // -1 gets past the same-tab check, so the first fetch starts at once.
        this.currentTab = -1;
        onTabSelected(R.id.title_button_all);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("paySuccess");
        // Registered through LocalBroadcastManager, so only "paySuccess" broadcasts sent through
        // it inside this app reach the receiver; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.payReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.payReceiver);
    }

    private class LoadOrdersTask extends AsyncTask<Void, Void, String> {
        private LoadOrdersTask() {
        }

        @Override
        protected String doInBackground(Void... params) {
            String str = "";
            try {
                // Delays the request by 100 ms; an interruption is only logged and the load goes
                // on.
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // No network, an empty response and any exception all end in state 99, which shows
                // the error panel.
                boolean connected = NetworkUtils.isNetworkAvailable(OrderListActivity.this);
                if (connected) {
                    String[] keys = {"vipid", "keyname", "pass"};
                    Object[] values = {AppSettings.getInstance(OrderListActivity.this.getApplicationContext()).getUserInfo("vipId"), "orderlist", "YOUR_API_PASS"};
                    String response = ApiClient.request("SelectOrderList", keys, values);
                    if (!response.isEmpty()) {
                        JSONArray orders = new JSONArray();
                        try {
                            orders = new JSONObject(response).getJSONArray("orderlist");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Rethrown so the outer catch turns a response without an orderlist
                            // array into state 99.
                            throw e;
                        }
                        // a single empty object means there are no orders
                        if (orders.length() == 1 && orders.getJSONObject(0).toString().equals("{}")) {
                            orders = new JSONArray();
                        }
                        // Each order goes into allOrders and into exactly one of unpaidOrders
                        // (state "0") or finishedOrders (any other state).
                        if (orders.length() > 0) {
                            for (int i = 0; i < orders.length(); i++) {
                                Map<String, Object> order = new HashMap<String, Object>();
                                JSONObject item = orders.getJSONObject(i);
                                order.put("title", item.getString("title"));
                                order.put("state", item.getString("state"));
                                order.put("orderNum", item.getString("orderNumber"));
                                order.put("systemDate", item.getString("systemDate"));
                                order.put("startdate", item.getString("startdate"));
                                order.put("vipdate", item.getString("vipdate"));
                                order.put("payMoney", item.getString("payMoney"));
                                // duration is the difference between the numbers before the first
                                // slash. For example, vipdate "5/x" and startdate "3/y" give "2".
                                // A missing field or a non-numeric part throws, and the load ends
                                // in state 99.
                                order.put("duration", "" + (Integer.parseInt(item.getString("vipdate").split("/")[0])
                                        - Integer.parseInt(item.getString("startdate").split("/")[0])));
                                if (item.getString("state").equals("0"))
                                    OrderListActivity.this.unpaidOrders.add(order);
                                else {
                                    OrderListActivity.this.finishedOrders.add(order);
                                }
                                OrderListActivity.this.allOrders.add(order);
                            }
                            // States 2 and 3 describe the whole fetch, not the current tab;
                            // onTabSelected recomputes them per tab when the user switches.
                            OrderListActivity.this.loadState = 2;
                        } else {
                            OrderListActivity.this.loadState = 3;
                        }
                    } else {
                        OrderListActivity.this.loadState = 99;
                    }
                } else {
                    OrderListActivity.this.loadState = 99;
                }
            } catch (Exception e) {
                OrderListActivity.this.loadState = 99;
            }

            return str;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, so the views are updated there for the
            // new loadState.
            OrderListActivity.this.refreshView();
        }

        @Override
        protected void onPreExecute() {
        }
    }
}
