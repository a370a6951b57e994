/*
 * Shows search results for the search string held in AppSettings, either as a price list
 * (searchType 0) or a paged article list (searchType above 0). onCreateView wires the matching
 * adapter and listens for the local "searchChanged" broadcast; refresh, pull-to-refresh and
 * load-more set the cursor fields and start a LoadTask. LoadTask fetches in the background, drops
 * replies for a stale search string, merges the page into items on the main thread and posts
 * message 1, on which the handler updates the adapter and picks the loading, empty or content
 * layout. searchType must be set before the view is created.
 */
package app.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.prefs.AppSettings;
import app.typeref.TypeToken;
import app.widget.selector.ArticleListAdapter;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.search.SearchPriceSubActivity;
import com.pelvito.app.cbc.news.details.NewsDetailsActivity;
import com.pelvito.app.cbc.normal.bean.SearchPriceM;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ApiClient;
import net.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class SearchResultFragment extends Fragment {

    private RefreshLayout refreshLayout;

    /**
     * Search string of the last load started by refresh; refresh skips a reload when it is
     * unchanged, and onDestroyView clears it so a recreated view loads again.
     */
    private String keyword = "";

    /**
     * Shared with whichever adapter is active: it holds Map rows for article searches and
     * SearchPriceM objects for price searches.
     */
    private ArrayList items = new ArrayList<>();

    private LinearLayout loadingLayout, emptyLayout, contentLayout;

    private ListView listView;

    public int searchType;

    private SearchPriceAdapter priceAdapter;

    private ArticleListAdapter newsAdapter;

    /**
     * Paging cursors for article searches. firstId "0" makes the next reply replace items; lastId
     * is the aid of the last row and feeds the minid request; maxId and minId choose the request
     * form by being non-empty.
     */
    private String firstId, lastId, maxId, minId;

    /**
     * Size of the last parsed page; the handler treats fewer than 20 as the end of article
     * results.
     */
    public int resultCount;

    @Override
    public void onDestroyView() {
        // The receiver is registered in onCreateView, so unregistering here keeps one registration
        // per view lifetime.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        keyword = "";
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View searchView = inflater.inflate(R.layout.search_listener, container, false);
        refreshLayout = (RefreshLayout) searchView.findViewById(R.id.search_refreshLayout);
        loadingLayout = (LinearLayout) searchView.findViewById(R.id.loadingLayout);
        emptyLayout = (LinearLayout) searchView.findViewById(R.id.emptyLayout);
        contentLayout = (LinearLayout) searchView.findViewById(R.id.contentLayout);
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        // The layout and adapter are chosen once here from searchType; changing it later does not
        // switch them.
        if (searchType > 0) {
            searchView.findViewById(R.id.search_news_lay).setVisibility(View.VISIBLE);
            searchView.findViewById(R.id.search_price_listView).setVisibility(View.GONE);
            listView = (ListView) searchView.findViewById(R.id.search_listView_news);

            newsAdapter = new ArticleListAdapter(getActivity(), items, R.layout.home_item_information,
                    new String[]{"pid", "title", "adate", "aid", "source"},
                    new int[]{R.id.newsID, R.id.title, R.id.tv_creat_time, R.id.aid, R.id.imgRe});
            listView.setAdapter(newsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    // The shared lock blocks further item clicks while it is set; the detail screen
                    // clears it when it closes.
                    if (!AppSettings.getInstance(getActivity()).detailOpening) {
                        AppSettings.getInstance(getActivity()).detailOpening = true;
                        Map item = (Map) items.get(i);
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        // pid is the row key written by LoadTask for article rows.
                        intent.putExtra("pid", item.get("pid").toString());
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                }
            });

            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout layout) {
                    // Clearing minId makes LoadTask take the maxid request form. firstId "0"
                    // makes the reply replace the list instead of being appended to it.
                    firstId = "0";
                    minId = "";
                    maxId = firstId;
                    (new LoadTask()).execute(keyword);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout layout) {
                    // lastId still "0", as refresh sets it, means no page has supplied a last row,
                    // so only the load-more indicator is finished.
                    if (!lastId.equals("0")) {
                        // With maxId empty, LoadTask takes the minid form with lastId as cursor;
                        // firstId is left as the first row's aid, so the reply is appended.
                        maxId = "";
                        minId = lastId;
                        (new LoadTask()).execute(keyword);
                    } else {
                        layout.finishLoadMore();
                    }
                }
            });

        } else {
            searchView.findViewById(R.id.search_news_lay).setVisibility(View.GONE);
            searchView.findViewById(R.id.search_price_listView).setVisibility(View.VISIBLE);
            listView = (ListView) searchView.findViewById(R.id.search_price_listView);
            priceAdapter = new SearchPriceAdapter(getActivity(), items);
            listView.setAdapter(priceAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                    // Price rows use a separate AppSettings lock from article rows; it is set
                    // before opening the product screen so further taps are ignored until it is
                    // cleared.
                    if (!AppSettings.getInstance(getActivity().getApplicationContext()).itemClickLocked) {
                        AppSettings.getInstance(getActivity().getApplicationContext()).itemClickLocked = true;
                        Intent intent = new Intent(getActivity(), SearchPriceSubActivity.class);
                        // The cast holds because items contains only SearchPriceM objects in price
                        // mode.
                        intent.putExtra("id", ((SearchPriceM) items.get(i)).getProductid());
                        startActivity(intent);
                    }
                }
            });
        }
        IntentFilter intentFilter = new IntentFilter();
        // Every local "searchChanged" broadcast calls refresh.
        intentFilter.addAction("searchChanged");
        refreshReceiver = new RefreshReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, intentFilter);
        // Starts the first load at once if a search string is already set.
        refresh();
        return searchView;
    }

    private void refresh() {
        // With no search string yet, the loading layout stays up and no request is made.
        if (AppSettings.getInstance(getActivity()).emptyString.length() == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        } else {
            String str = AppSettings.getInstance(getActivity()).emptyString;
            // An unchanged search string is ignored, so repeated broadcasts do not reload. All
            // four cursors reset to "0": with maxId and minId both non-empty, LoadTask takes the
            // minid form with lastId "0", and firstId "0" makes the reply replace items.
            if (!keyword.equals(str)) {
                maxId = "0";
                minId = "0";
                firstId = "0";
                lastId = "0";
                keyword = str;
                (new LoadTask()).execute(str);
            }
        }
    }

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    private RefreshReceiver refreshReceiver;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // An empty list shows the empty layout; on this path the refresh layout's
                // indicators are not finished.
                if (items.size() > 0) {

                    if (searchType > 0) {
                        refreshLayout.finishRefresh();
                        // Article pages ask for 20 rows, so a shorter page ends paging. Example:
                        // 12 rows turns load-more off, 20 rows keeps it on.
                        if (resultCount < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                    // Only the adapter for the current mode was created; the other stays null.
                    if (searchType > 0) {
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        priceAdapter.notifyDataSetChanged();
                    }
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    loadingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            }
        }
    };


    /**
     * One load request. Its result string tells onPostExecute what happened: "true" when a reply
     * was handled, "isNotRight" when the search string changed during the request, or the passed
     * search string itself when there was no network or the request threw.
     */
    private class LoadTask extends AsyncTask<String, Void, String> {
        // The page's items, added to items on the main thread
        private ArrayList pageItems;

        @Override
        protected String doInBackground(final String... params) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    String function[] = new String[]{"SelectSearch_Price", "SelectSearch_Zixun", "SelectSearch_Analysis"};
                    String result = "";
                    String key[] = new String[]{"count", "pass", "keyword", "keyname"};
                    // Base request: price searches ask for up to 10000 rows, article searches for
                    // 20 per page.
                    Object value[] = new Object[]{searchType > 0 ? "20" : "10000", "API_PASSWORD_PLACEHOLDER", params[0], "data"};
                    if (searchType > 0) {
                        // minId is tested second, so when both cursors are non-empty the minid
                        // form wins. Example: after refresh both are "0", giving minid with lastId
                        // "0"; after pull-to-refresh minId is empty, giving maxid "0".
                        if (maxId.length() > 0) {
                            key = new String[]{"count", "pass", "keyword", "keyname", "maxid"};
                            value = new Object[]{searchType > 0 ? "20" : "10000", "API_PASSWORD_PLACEHOLDER", params[0], "data", "0"};
                        }
                        if (minId.length() > 0) {
                            key = new String[]{"count", "pass", "keyword", "keyname", "minid"};
                            value = new Object[]{searchType > 0 ? "20" : "10000", "API_PASSWORD_PLACEHOLDER", params[0], "data", lastId};
                        }
                    }
                    // searchType indexes function: 0 is the price search, 1 and 2 the two article
                    // searches.
                    result = ApiClient.request(function[searchType], key, value);
                    // An empty reply skips parsing, leaves pageItems null and still returns
                    // "true", so the handler redraws from the current items.
                    if (!result.isEmpty()) {
                        // Compares against the live search string, so a reply for a string that
                        // has since been replaced is discarded.
                        if (!params[0].equals(AppSettings.getInstance(getActivity()).emptyString))
                            return "isNotRight";
                        ArrayList newItems = new ArrayList<>();
                        try {
                            JSONArray data = new JSONObject(result).getJSONArray("data");
                            if (searchType > 0) {
                                // A first element of "{}" marks an empty result and adds no rows.
                                // An empty data array makes get(0) throw JSONException, which is
                                // caught and also leaves the page empty.
                                if (!data.get(0).toString().equals("{}")) {
                                    for (int i = 0; i < data.length(); i++) {
                                        Map item = new HashMap<String, Object>();
                                        item.put("pid", data.optJSONObject(i).get("pid").toString());
                                        item.put("title", data.optJSONObject(i).getString("title"));
                                        item.put("adate", data.optJSONObject(i).get("adate").toString());
                                        item.put("source", data.optJSONObject(i).get("source").toString());
                                        item.put("aid", data.optJSONObject(i).get("aid").toString());
                                        newItems.add(item);
                                    }
                                }
                            } else {

                                newItems = new Gson().fromJson(data
                                        .toString(), new TypeToken<ArrayList<SearchPriceM>>() {
                                }.getType());
                                for (SearchPriceM x : (ArrayList<SearchPriceM>) newItems) {
                                    // Each item gets the current search string so
                                    // SearchPriceAdapter can highlight it in the name.
                                    x.setStr(AppSettings.getInstance(getActivity()).emptyString);
                                }
                                // A single row with no name stands for no results and is removed,
                                // leaving the page empty.
                                if (newItems.size() == 1) {
                                    SearchPriceM searchPriceM = (SearchPriceM) newItems.get(0);
                                    if (searchPriceM.getName() == null) {
                                        newItems.remove(0);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Written here on the worker thread and read in onPostExecute and the
                        // handler on the main thread.
                        resultCount = newItems.size();
                        pageItems = newItems;
                    }
                    return "true";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached with no network or after an exception; returning the search string makes
            // onPostExecute retry.
            return params[0];
        }

        @Override
        protected void onPostExecute(final String result) {
            if (result.equals("isNotRight")) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else if (result.equals("true")) {
                if (pageItems != null) {
                    // firstId "0", as set by refresh and pull-to-refresh, replaces the list;
                    // otherwise the page is appended. Afterwards firstId and lastId take the aid
                    // of the first and last rows, so a later load-more continues after the last
                    // row.
                    if (firstId.equals("0")) {
                        items.clear();
                    }
                    items.addAll(pageItems);
                    if (searchType > 0 && items.size() > 0) {
                        firstId = ((Map) items.get(0)).get("aid").toString();
                        lastId = ((Map) items.get(items
                                .size() - 1)).get("aid").toString();
                    }
                }
                handler.sendEmptyMessageDelayed(1, 0);
            } else if (result.equals(AppSettings.getInstance(getActivity()).emptyString) && firstId.equals("0") && getView() != null) {
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // The task cancels its own timer so the Timer thread ends after this one
                        // run.
                        timer.cancel();
                        (new LoadTask()).execute(result);
                    }
                };
                timer.schedule(task, 1000);
            } else {
                // Any other result means the search string changed before the retry; only the
                // indicators are finished.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }
    }
}
