/*
 * Shows a paged news list in a fragment and swaps between four layouts: loading, error, empty and
 * list. LoadNewsTask calls requestNews off the main thread, which fetches "SelectNewList" from
 * ApiClient and parses the "newsjson" array into maps through addNewsItem. onPostExecute then
 * merges that page into newsItems and picks the visible layout from a string result code. One
 * refresh callback sets isRefresh to true and asks for a 20-item first page. The other sets it to
 * false and asks for 10 items after the last loaded aid. isRefresh has to be set before each task
 * starts, because the background step reads it.
 */
package com.pelvito.app.cbc.news.normal;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.common.network.http.ApiClient;
import com.pelvito.app.cbc.common.network.http.NetworkChecker;
import com.pelvito.app.cbc.common.session.AppSession;
import com.pelvito.app.cbc.news.details.NewsDetailsActivity;
import com.pelvito.app.cbc.normal.base.NewsListAdapter;
import com.scwang.smartrefresh.layout.a.j;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketAnalysisFrame extends Fragment {

    /**
     * Used only when filterMode is 1, as the index into the session's product list.
     */
    public int selectedIndex;
    /**
     * A value of 0 sends the session's productId, 1 sends the ID of the product at selectedIndex,
     * and any other value sends "0".
     */
    public int filterMode;
    private NewsListAdapter adapter;
    private ListView listView;
    /**
     * This list is shared with NewsListAdapter. The shown code changes it only on the main thread,
     * while the background step only reads its last element.
     */
    private LinkedList<Map<String, Object>> newsItems = new LinkedList<Map<String, Object>>();
    private LinearLayout loadingLayout, errorLayout, emptyLayout, listLayout;
    /**
     * isRefresh true means replace the list with a first page, and false means append a page.
     * loading is set by reload and cleared in onPostExecute, and only reload checks it.
     */
    private boolean isRefresh = true, loading = false;
    private j refreshLayout;

    /**
     * Sent as the "typeid" request parameter.
     */
    public String typeId = "1";

    /**
     * Gathers items into its own pageItems on the background thread and hands them to newsItems
     * only in onPostExecute, on the main thread.
     */
    private class LoadNewsTask extends AsyncTask<Void, Void, String> {
        // The page's items, added to newsItems on the main thread
        private final LinkedList<Map<String, Object>> pageItems = new LinkedList<Map<String, Object>>();
        @Override
        protected String doInBackground(Void... params) {
            // Starts as the failure code, so a missing connection or any exception from the
            // request is reported as "2".
            String result = "2";
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A refresh asks for 20 items from minid "0". A load-more asks for 10 items and
                // passes the last item's aid as minid. For example, with 35 items loaded, a
                // load-more sends count 10 and the 35th item's aid.
                if (NetworkChecker.isConnected(getActivity()))
                    result = requestNews(isRefresh ? 20 : 10, isRefresh || newsItems.size() <= 0 ? "0" : newsItems.getLast().get("aid").toString(), "0", pageItems);
            } catch (Exception e) {
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            loading = false;
            // Clearing only on a refresh that did not fail means a failed refresh keeps the
            // earlier items in memory.
            if (isRefresh && result != "2") newsItems.clear();
            // pageItems stays empty on failure, so this adds nothing in that case.
            newsItems.addAll(pageItems);
            if (result == "1") {
                if (listLayout.getVisibility() != View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // After a refresh that returned a full page, the list holds exactly 20 items and
                // jumps back to the top. For example, 20 items arrive, so size is 20 and the
                // selection goes to position 0.
                if (newsItems.size() == 20) { refreshLayout.f();listView.setSelection(0); }
                refreshLayout.a();
            } else if (result == "2") {
                // Only a failed refresh replaces the screen with the error layout. A failed
                // load-more keeps the list visible.
                if (isRefresh) {
                    refreshLayout.f();
                    errorLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.GONE);
                } else refreshLayout.a();
            } else if (result == "3") {
                // Reached only when a refresh parsed no items, so the empty layout is shown.
                refreshLayout.f();
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
            } else if (result == "4") {
                if (listLayout.getVisibility() != View.VISIBLE) {
                    errorLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // When the whole list is shorter than one full page it is scrolled to the top. For
                // example, a refresh that returns 7 items gives "4" with size 7.
                if (newsItems.size() < 20) { refreshLayout.f();listView.setSelection(0); }
                refreshLayout.d();
            }
        }
    }
    // Result codes: "1" more data may follow, "2" request failed, "3" no items, "4" no more data.
    private String requestNews(int num, String minId, String maxId, LinkedList<Map<String, Object>> pageItems) {
        String[] paramNames = { "count", "productid", "typeid", "minid", "maxid", "keyname", "pass" };
        int mode = filterMode;
        String productId = mode == 0 ? AppSession.getInstance(getContext().getApplicationContext()).productId :
                (mode == 1 ? "" + (AppSession.getInstance(getContext().getApplicationContext())).products.get(selectedIndex).getID() : "0");
        String response = ApiClient.request("SelectNewList", paramNames,
                new Object[] { num, productId, typeId, minId, maxId, "newsjson", "YOUR_API_PASS" });
        // Defaults to "4", which stays when items exist but the page came back short.
        String result = "4";
        JSONArray newsArray;
        if (!response.isEmpty()) {
            // Starting from an empty array means unparsable JSON or a missing "newsjson" key
            // leaves length at 0, so the result becomes "3" or "4".
            newsArray = new JSONArray();
            try {
                JSONObject object = new JSONObject(response);
                newsArray = object.getJSONArray("newsjson");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int length = newsArray.length();
            // With index 0, addNewsItem appends, so items keep the server's order.
            for (int i = 0; i < length; i++) addNewsItem(newsArray, i, 0, pageItems);
            // A refresh with no items gives "3". A load-more with no items but a non-empty list
            // stays "4". A refresh of 20 or more gives "1" and 15 gives "4". A load-more of 10
            // gives "1" and 9 gives "4". length counts raw array entries, including any that
            // addNewsItem skipped.
            if (pageItems.size() > 0 || !isRefresh && newsItems.size() > 0) {
                if (isRefresh ? length >= 20 : length >= 10) result = "1";
            } else result = "3";
        } else result = "2";
        return result;
    }
    /**
     * Copies pid, title, adate, aid and source as strings. An entry missing any of these throws
     * JSONException and is left out. An index of 1 puts the entry at the front, and any other
     * value puts it at the end.
     */
    private void addNewsItem(JSONArray source, int position, int index, LinkedList<Map<String, Object>> pageItems) {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("pid", source.optJSONObject(position).get("pid").toString());
            map.put("title", source.optJSONObject(position).getString("title"));
            map.put("adate", source.optJSONObject(position).get("adate").toString());
            map.put("aid", source.optJSONObject(position).get("aid").toString());
            map.put("source", source.optJSONObject(position).get("source").toString());
            if (index == 1) pageItems.addFirst(map); else pageItems.addLast(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Ignored while a load started here is still running. It clears the list and shows only the
     * loading layout until the task finishes.
     */
    private void reload() {
        if (loading) return;
        loading = true;
        newsItems.clear();
        loadingLayout.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.GONE);
        // Set before execute because doInBackground reads it to choose the page size and minid.
        isRefresh = true;
        new LoadNewsTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_news_list, container, false);

        refreshLayout = (j) view.findViewById(R.id.refreshLayout);
        // This callback starts a first-page load without checking loading, so it can run alongside
        // another task.
        refreshLayout.j(new com.scwang.smartrefresh.layout.c.d_2() {
            @Override
            public void b(@NonNull j refreshLayout) {
                isRefresh = true;
                new LoadNewsTask().execute();
            }
        });
        // This callback starts an append load of 10 items after the current last item.
        refreshLayout.g(new com.scwang.smartrefresh.layout.c.b_2() {
            @Override
            public void c(@NonNull j refreshLayout) {
                isRefresh = false;
                new LoadNewsTask().execute();
            }
        });

        loadingLayout = view.findViewById(R.id.home_list_ll1);
        errorLayout = view.findViewById(R.id.home_list_ll2);
        emptyLayout = view.findViewById(R.id.home_list_ll3);
        listLayout = view.findViewById(R.id.home_list_ll4);

        // Calls reload, which empties the list and shows the loading layout before fetching a
        // first page again.
        view.findViewById(R.id.home_list_bt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        });

        // Binds the five map keys, in order, to the five text views of item_news_list.
        adapter = new NewsListAdapter(getActivity(), newsItems, R.layout.item_news_list,
                new String[] { "pid", "title", "adate", "aid", "source" },
                new int[] { R.id.nli_tv1, R.id.nli_tv2, R.id.nli_tv3, R.id.nli_tv4, R.id.nli_tv5 });
        listView = (ListView) view.findViewById(R.id.home_list_lv);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against opening the details screen twice
                if (!AppSession.getInstance(getActivity().getApplicationContext()).openingDetails) {
                    (AppSession.getInstance(getActivity().getApplicationContext())).openingDetails = true;
                    // position indexes newsItems directly, since the adapter is built on that same
                    // list.
                    Map<String, Object> map = newsItems.get(position);

                    Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("pid", map.get("pid").toString());
                    // Opens the details screen with the item's pid and a type of "0".
                    intent.putExtra("type", "0");
                    startActivity(intent);
                }
            }
        });
        // Clears the list before the first load, which reload then repeats as it starts a refresh.
        newsItems.clear();
        reload();

        return view;
    }

}
