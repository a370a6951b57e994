/*
 * Fetches product classes into a four-column grid, then pages through purchase entries for the
 * selected class and tab in a list. ClassLoadTask runs at start and from the reload button,
 * preselects the first class and calls switchTab for the history tab, which starts the first page
 * through loadFirstPage; picking another class also calls loadFirstPage. PurchaseLoadTask asks for
 * 20 entries at a time, using the sysdate of the last loaded entry as a cursor, and sets
 * loadState, which updateViews turns into the loading, list, empty or error view. Tapping an entry
 * opens SupPurDetailActivity, guarded by the isDetailOpen flag in AppSettings.
 */
package com.pelvito.app.cbc.home.suppur;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.AppSettings;
import app.typeref.TypeToken;
import app.ui.ClassListAdapter;
import app.ui.DateListAdapter;
import app.widget.selector.RecyclerClassListener;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.RecyclerClassM;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

public class SupPurActivity extends Activity {

    private LinearLayout classesLoadingLayout;
    private LinearLayout classesErrorLayout;

    /**
     * Given to DateListAdapter at creation and afterwards only cleared or appended in place, never
     * reassigned; its last entry's sysdate is the cursor for the next page request.
     */
    private LinkedList<Map<String, Object>> purchaseItems = new LinkedList<>();

    private LinearLayout purchaseLoadingLayout;
    private LinearLayout networkErrorLayout;
    private LinearLayout emptyLayout;
    private LinearLayout listLayout;
    private ListView purchaseList;
    private DateListAdapter purchaseAdapter;
    private RefreshLayout refreshLayout;

    /**
     * Filled by ClassLoadTask; entry 0 is marked selected after a successful load.
     */
    ArrayList<RecyclerClassM> classes = new ArrayList<RecyclerClassM>();
    private RecyclerView classRecycler;
    private ClassListAdapter classAdapter;

    /**
     * The IDS of the picked class, sent as "productid" with every purchase request.
     */
    private String selectedClassId;
    /**
     * 0 set by switchTab so the loadFirstPage guard lets a load through, 1 first page loading, 2
     * entries received, 3 no entries received, 99 request or network failure; updateViews maps
     * each value to a view.
     */
    private int loadState;
    /**
     * Not sent to the server; each PurchaseLoadTask increments it and compares it after its
     * request, so a task whose value was overtaken by a newer task discards its result.
     */
    private int pageIndex;
    /**
     * 0 is the history tab, 1 the collection tab, and -1 until the first switchTab call so that
     * call is not taken as reselecting a tab.
     */
    private int selectedTab;

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchTab(v.getId());
        }
    };

    /**
     * Highlights the tapped tab and restarts paging for it; the purchase list is reloaded only
     * when the tab actually changes.
     */
    private void switchTab(int vid) {
        // Tapping the tab that is already selected does nothing; with selectedTab at -1 neither
        // condition matches.
        if ((selectedTab == 0 && vid == R.id.tab_history_tab) || (selectedTab == 1 && vid == R.id.tab_collection_tab)) {
            return;
        } else {
            ((TextView) findViewById(R.id.tab_history_label)).setTextColor(getResources().getColor(R.color.text_secondary));
            ((TextView) findViewById(R.id.tab_collection_label)).setTextColor(getResources().getColor(R.color.text_secondary));

            // Both tabs are first reset to the unselected look, then only the chosen one is
            // highlighted below.
            findViewById(R.id.tab_history_line).setBackgroundColor(getResources().getColor(R.color.color_transparent));
            findViewById(R.id.tab_collection_line).setBackgroundColor(getResources().getColor(R.color.color_transparent));

            if (vid == R.id.tab_history_tab) {
                selectedTab = 0;

                ((TextView) findViewById(R.id.tab_history_label)).setTextColor(getResources().getColor(R.color.text_primary));
                findViewById(R.id.tab_history_line).setBackgroundColor(getResources().getColor(R.color.tab_bg_selected));

                // Resetting to 0 lets loadFirstPage run even while a first page is still loading;
                // the older task's result is then dropped by the pageIndex check.
                loadState = 0;
                loadFirstPage();
            }

            if (vid == R.id.tab_collection_tab) {
                selectedTab = 1;

                ((TextView) findViewById(R.id.tab_collection_label)).setTextColor(getResources().getColor(R.color.text_primary));
                findViewById(R.id.tab_collection_line).setBackgroundColor(getResources().getColor(R.color.tab_bg_selected));

                loadState = 0;
                loadFirstPage();
            }

            // By now loadFirstPage has set loadState to 1, so this shows the loading view.
            updateViews();
        }
    }

    private void reloadClasses() {
        classesLoadingLayout.setVisibility(View.VISIBLE);
        classesErrorLayout.setVisibility(View.GONE);

        loadClasses();
    }

    /**
     * Starts a fresh list for the current class and tab, and returns at once while a first page is
     * loading (state 1).
     */
    private void loadFirstPage() {
        if (loadState == 1) {
            return;
        } else {
            loadState = 1;
        }

        updateViews();

        // Setting the adapter again makes the ListView rebuild its rows from the start.
        purchaseList.setAdapter(purchaseAdapter);

        // Clearing before the task starts means the request sends an empty date instead of a
        // cursor.
        purchaseItems.clear();
        new PurchaseLoadTask().execute();
    }

    private void loadClasses() {
        new ClassLoadTask().execute();
    }

    /**
     * Used by load-more: appends the next page without clearing the list or touching loadState.
     */
    private void loadPurchases() {
        new PurchaseLoadTask().execute();
    }

    /**
     * Shows the view for the current loadState; values other than those listed leave the views
     * unchanged.
     */
    private void updateViews() {
        switch (loadState) {
            case 0:
            case 1:
                purchaseLoadingLayout.setVisibility(View.VISIBLE);
                networkErrorLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);

                break;

            case 2:
                purchaseLoadingLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);

                // A full page of 20 means more items may follow
                if (purchaseItems.size() % 20 == 0) {
                    // With 40 entries, 40 % 20 is 0 and load-more stays enabled; with 35 the last
                    // page was short and load-more is ended.
                    refreshLayout.resetNoMoreData();
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                purchaseAdapter.notifyDataSetChanged();

                break;

            case 3:
                // State 3 with entries already shown means a load-more page came back empty, so
                // the list stays and load-more is ended.
                if (purchaseItems.size() == 0) {
                    purchaseLoadingLayout.setVisibility(View.GONE);
                    networkErrorLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                break;

            // An error also hides a list that already has entries, for example after a failed
            // load-more.
            case 99:
                purchaseLoadingLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void finish() {
        // Clears the shared isLoading flag that SupPurActivity and SupPurDetailActivity both use.
        AppSettings.getInstance(getApplicationContext()).isLoading = false;
        super.finish();
        overridePendingTransition(R.anim.anim_push_right_in, R.anim.anim_push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_right_in);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.app_act_suppur);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.cuntem_title);

        ImageView goBack = (ImageView) this.findViewById(R.id.title_left);
        ((TextView) this.findViewById(R.id.title_tv)).setText(R.string.app_suppur_title);
        goBack.setImageResource(R.drawable.xqzx_back);
        goBack.setPadding(0, 5, 0, 0);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupPurActivity.this.finish();
            }
        });

        // Classes are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        classRecycler = (RecyclerView) findViewById(R.id.recycler);
        classRecycler.setLayoutManager(layoutManager);

        classesLoadingLayout = findViewById(R.id.view_loading);
        classesErrorLayout = findViewById(R.id.view_error);
        findViewById(R.id.view_reload_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadClasses();
            }
        });

        purchaseLoadingLayout = (LinearLayout) findViewById(R.id.tab_loading);
        networkErrorLayout = (LinearLayout) findViewById(R.id.tab_network_error);
        emptyLayout = (LinearLayout) findViewById(R.id.view_empty);
        listLayout = (LinearLayout) findViewById(R.id.tab_list);
        purchaseList = (ListView) findViewById(R.id.tab_list_content);

        findViewById(R.id.tab_network_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying after an error starts again from the first page.
                loadFirstPage();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.tab_list_refresh);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pull-up on the list fetches the next page after the last loaded sysdate.
                loadPurchases();
            }
        });

        findViewById(R.id.tab_history_tab).setOnClickListener(tabClickListener);
        findViewById(R.id.tab_collection_tab).setOnClickListener(tabClickListener);

        purchaseAdapter = new DateListAdapter(this, purchaseItems);
        purchaseList.setAdapter(purchaseAdapter);
        purchaseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes purchaseItems directly.
                Map<String, Object> info = purchaseItems.get(position);
                // isDetailOpen is cleared in SupPurDetailActivity.finish, so repeated taps open
                // only one detail screen.
                if (!AppSettings.getInstance(getApplicationContext()).isDetailOpen) {
                    AppSettings.getInstance(getApplicationContext()).isDetailOpen = true;
                    Intent intent = new Intent(SupPurActivity.this, SupPurDetailActivity.class);
                    // SupPurDetailActivity builds its page URL from "id" and sets its title from
                    // "infotitle".
                    intent.putExtra("id", info.get("id").toString());
                    intent.putExtra("infotitle", info.get("infotitle").toString());
                    startActivity(intent);
                }
            }
        });

        // -1 lets the switchTab call after classes load go through and start the first page.
        selectedTab = -1;

        pageIndex = 1;

        // Purchases are not requested here; they start only after the classes arrive.
        reloadClasses();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Requests the class list, turns each entry into a RecyclerClassM and, on success, installs
     * the grid adapter and starts the first purchase page.
     */
    private class ClassLoadTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";

            try {
                // Waits 100 ms before the request.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Without a network the result stays "" and onPostExecute shows the error view.
                if(NetworkUtils.isNetworkAvailable(SupPurActivity.this)){
                    String[] _p = new String[]{"pass"};
                    Object[] _v = new Object[]{"YOUR_API_PASS"};
                    String mResult = ApiClient.request("SelectMallMetal", _p, _v);
                    JSONObject jso;
                    JSONArray jsonArray = new JSONArray();
                    try {
                        jso = new JSONObject(mResult);
                        // A parse failure leaves jsonArray empty, so result stays "".
                        jsonArray = jso.getJSONArray("mallmetal");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        classesLoadingLayout.setVisibility(View.GONE);
                        classesErrorLayout.setVisibility(View.VISIBLE);
                    }

                    // An empty class list also leaves result "", which shows the error view.
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Gson maps the JSON fields onto RecyclerClassM.
                            RecyclerClassM classea = new Gson().fromJson(object.toString(), new TypeToken<RecyclerClassM>() {
                            }.getType());
                            classes.add(classea);
                            for (RecyclerClassM c : classes) {
                                // The adapter and selection code use IDS and name, so productid
                                // and metname are copied into them.
                                c.setIDS(c.getProductid());
                                c.setName(c.getMetname());
                            }
                        }

                        // The first class is preselected and its id drives the first purchase
                        // request.
                        selectedClassId = classes.get(0).getIDS();
                        classes.get(0).isSelect = true;
                        result = "1";
                    }
                }
            } catch (Exception e) {

            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("1")) {
                classAdapter = new ClassListAdapter(SupPurActivity.this, classes);
                classAdapter.setListener(new RecyclerClassListener() {
                    @Override
                    public void onClassPicked(RecyclerClassM classes) {
                        // Only one class is selected at a time: all are cleared before the picked
                        // one is marked.
                        for (RecyclerClassM c : SupPurActivity.this.classes) {
                            c.isSelect = false;
                        }

                        classes.isSelect = true;
                        selectedClassId = classes.getIDS();

                        classAdapter.refresh();

                        // If a first page is still loading (state 1), this returns without a new
                        // request.
                        loadFirstPage();
                    }
                });
                classRecycler.setAdapter(classAdapter);

                classesLoadingLayout.setVisibility(View.GONE);
                classesErrorLayout.setVisibility(View.GONE);

                // Because selectedTab is still -1, this highlights the history tab and loads its
                // first page.
                switchTab(R.id.tab_history_tab);
            } else {
                classesLoadingLayout.setVisibility(View.GONE);
                classesErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches one page of up to 20 entries in the background and appends it to purchaseItems on
     * the UI thread.
     */
    private class PurchaseLoadTask extends AsyncTask<Void, Void, String> {
        /**
         * Holds this task's entries until onPostExecute, so purchaseItems changes only on the UI
         * thread.
         */
        private final LinkedList<Map<String, Object>> pageItems = new LinkedList<>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if(NetworkUtils.isNetworkAvailable(SupPurActivity.this)) {
                    // Sent as "gqtype": the history tab gives 1, the collection tab 2.
                    int mPageIndex = selectedTab + 1;
                    // The incremented value is kept so that after the request it can be compared
                    // with any increment made by a newer task.
                    pageIndex += 1;

                    int mPageIndexs = pageIndex;

                    String[] _params = { "count", "productid", "gqtype", "date", "pass" };
                    // On the first page the date is "", later it is the sysdate of the last entry
                    // shown; count 20 matches the % 20 check in updateViews.
                    Object[] _values = { "20", selectedClassId, "" + mPageIndex, purchaseItems.size() > 0 ? purchaseItems.getLast().get("sysdate").toString() : "", "YOUR_API_PASS" };
                    String mResult = ApiClient.request("SelectList_MallWeb", _params, _values);

                    // Drop the result if another request was started meanwhile
                    if (mPageIndexs == pageIndex) {
                        // An empty response sets state 99.
                        if (!mResult.isEmpty()) {
                            JSONObject jso;
                            JSONArray jsonArray = new JSONArray();
                            try {
                                jso = new JSONObject(mResult);
                                // A parse failure leaves jsonArray empty, which gives state 3.
                                jsonArray = jso.getJSONArray("mallslist");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> itemMap = new HashMap<>();

                                    JSONObject object = jsonArray.getJSONObject(i);

                                    // getString throws on a missing field; the outer catch then
                                    // sets state 99.
                                    itemMap.put("infotitle", object.getString("infotitle"));
                                    itemMap.put("sysdate",  object.getString("sysdate"));
                                    itemMap.put("id",  object.getString("id"));
                                    pageItems.add(itemMap);
                                }
                                // 2 when this page had entries, 3 when it had none.
                                loadState = 2;
                            } else {
                                loadState = 3;
                            }
                        } else {
                            loadState = 99;
                        }
                    }
                }else{
                    // No network sets state 99 without a request.
                    loadState = 99;
                }
            } catch (Exception e) {
                loadState = 99;
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // A dropped or failed task adds nothing but still refreshes the views.
            purchaseItems.addAll(pageItems);
            updateViews();
        }
    }
}
