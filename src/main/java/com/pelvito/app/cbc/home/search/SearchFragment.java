/*
 * Shows keyword search results in one of two modes chosen by searchType: a paged news list when it
 * is positive, or a single price list otherwise. onCreateView sets up that mode's views and
 * adapter, registers a local receiver for the "searchChanged" action and calls refreshSearch.
 * refreshSearch starts a SearchTask whenever the shared AppState keyword differs from the one last
 * searched. SearchTask fetches and parses one page off the main thread, then onPostExecute merges
 * it into the shared results list and sends message 1 to uiHandler, which shows the loading, empty
 * or content layout. Paging state lives in firstId, lastId and the two pending id fields, which
 * are reset to "0" for each new keyword.
 */
package com.pelvito.app.cbc.home.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.core.net.http.HttpApi;
import com.pelvito.app.cbc.core.net.http.NetworkUtils;
import com.pelvito.app.cbc.core.state.AppState;
import com.pelvito.app.cbc.news.details.NewsDetailsActivity;
import com.pelvito.app.cbc.normal.base.SimpleListAdapter;
import com.pelvito.app.cbc.normal.bean.SearchPriceM;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b_2;
import com.scwang.smartrefresh.layout.c.d_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    private j refreshLayout;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;
    private ListView listView;
    private SimpleListAdapter newsAdapter;
    private SearchPriceAdapter priceAdapter;

    /**
     * Must be set before onCreateView runs. It selects the views, the adapter and the page size,
     * and it indexes the three-entry api array in SearchTask, so only 0, 1 and 2 reach an
     * endpoint.
     */
    public int searchType;
    private SearchChangedReceiver searchReceiver;
    /**
     * Size of the latest parsed page, not of the whole list. It is written on the background
     * thread and compared with the page size of 20 in uiHandler.
     */
    public int resultCount;
    /**
     * Shared by both adapters and both click listeners. onPostExecute changes it on the main
     * thread, and uiHandler then calls notifyDataSetChanged.
     */
    private ArrayList results = new ArrayList();
    /**
     * The keyword the last search was started for. refreshSearch compares the shared keyword
     * against it.
     */
    private String keyword = "";
    /**
     * aid of the last and first rows held; "0" means nothing has loaded yet for the current
     * keyword.
     */
    private String lastId;
    private String firstId;
    /**
     * Decides which side the next news request pages from. A non-empty pendingMaxId also makes
     * onPostExecute insert the page at the front of the list.
     */
    private String pendingMaxId;
    private String pendingMinId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, container, false);

        refreshLayout = v.findViewById(R.id.search_refresh);
        loadingLayout = v.findViewById(R.id.search_loading);
        emptyLayout = v.findViewById(R.id.search_empty);
        contentLayout = v.findViewById(R.id.search_content);

        // Starts in the loading state; uiHandler later switches to the content or empty layout.
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);

        if(searchType > 0){
            v.findViewById(R.id.search_news).setVisibility(View.VISIBLE);
            v.findViewById(R.id.search_price).setVisibility(View.GONE);
            listView =  v.findViewById(R.id.search_news_list);

            // The key array and the view-id array are paired by position. SearchTask fills these
            // same five keys in each row map.
            newsAdapter = new SimpleListAdapter(getActivity(), results
                    , R.layout.item_news_content, new String[]{"pid","title", "adate","aid","source"}
                    , new int[]{R.id.content_news, R.id.item_title, R.id.item_date, R.id.item_aid, R.id.item_source});

            listView.setAdapter(newsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The shared isOpeningPage flag is checked and then set, so repeated taps
                    // start at most one details screen until the flag is cleared elsewhere.
                    if(!AppState.getInstance(getActivity()).isOpeningPage){
                        AppState.getInstance(getActivity()).isOpeningPage = true;
                        Map<String, Object> item = (Map<String, Object>)results.get(position);
                        Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
                        intent.putExtra("pid", item.get("pid").toString());
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    }
                }
            });

            refreshLayout.j(new d_2() {
                @Override
                public void b(@NonNull j refreshlayout) {
                    // Sends firstId as maxid. Because pendingMaxId is then non-empty, the returned
                    // page goes in front of the existing rows.
                    pendingMinId = "";
                    pendingMaxId = firstId;
                    new SearchTask().execute(keyword);
                }
            });

            refreshLayout.d(new b_2() {
                @Override
                public void f(@NonNull j refreshlayout) {
                    // lastId stays "0" until a page has loaded, so there is nothing to page past
                    // yet. Otherwise lastId goes out as minid and the page is appended.
                    if(!lastId.equals("0")){
                        pendingMaxId = "";
                        pendingMinId = lastId;
                        new SearchTask().execute(keyword);
                    } else {
                        refreshlayout.a();
                    }
                }
            });
        } else {
            v.findViewById(R.id.search_news).setVisibility(View.GONE);
            v.findViewById(R.id.search_price).setVisibility(View.VISIBLE);
            listView =  v.findViewById(R.id.search_price);
            priceAdapter = new SearchPriceAdapter(getActivity(), results);

            listView.setAdapter(priceAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if(!AppState.getInstance(getActivity().getApplicationContext()).isOpeningPage){
                        AppState.getInstance(getActivity().getApplicationContext()).isOpeningPage = true;
                        Intent intent = new Intent(getActivity(), SearchPriceSubActivity.class);
                        intent.putExtra("id", ((SearchPriceM)results.get(position)).getProductid());
                        startActivity(intent);
                    }
                }
            });
        }

        // Registered on every onCreateView and unregistered in onDestroyView. A broadcast reruns
        // refreshSearch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("searchChanged");
        searchReceiver = new SearchChangedReceiver();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(searchReceiver, intentFilter);

        refreshSearch();

        return v;
    };

    private class SearchChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshSearch();
        }
    }
    private void refreshSearch(){

        // An empty shared keyword only resets to the loading state; no request is made.
        if(AppState.getInstance(getActivity()).searchKeyword.length() == 0){
            loadingLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        } else {
            final String res = AppState.getInstance(getActivity()).searchKeyword;
            // The same keyword as the last search does nothing, so repeated broadcasts don't
            // refetch.
            if(!keyword.equals(res)){
                // All four ids at "0" mark a fresh keyword. In SearchTask both pending ids are
                // non-empty, so the minid branch, checked second, wins and sends minid "0". In
                // onPostExecute, firstId "0" clears the old rows before the first page goes in.
                pendingMinId = pendingMaxId =  firstId = lastId = "0";
                keyword = res;
                new SearchTask().execute(new String[]{res});
            }
        }
    }
    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(searchReceiver);
        // Cleared so that refreshSearch in the next onCreateView sees a changed keyword and loads
        // again.
        keyword = "";
        super.onDestroyView();
    }
    private class SearchTask extends AsyncTask<String, Void, String> {
        // This page's rows, merged into results on the main thread
        private ArrayList pageRows;

        @Override
        protected String doInBackground(String... searchContent) {
            try{
                // Waits 100 ms before the request; an interrupt is printed and ignored.
                Thread.sleep(100);
            } catch (Exception e){
                e.printStackTrace();
            }

            try {

                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    final String api[] = new String[] { "SelectSearch_Price", "SelectSearch_Zixun", "SelectSearch_Analysis"};

                    String paraName[] = new String[]{ "count", "pass", "keyword","keyname" };
                    // News mode asks for pages of 20. Price mode asks for 10000 rows in one
                    // request and never sends an id, because the paging block below needs
                    // searchType > 0.
                    Object[] paraValue = new Object[]{ searchType > 0? "20":"10000", "YOUR_API_PASS", searchContent[0], "data" };
                    if(searchType > 0){
                        if (pendingMaxId.length() > 0) {
                            paraName = new String[]{"count", "pass", "keyword", "keyname", "maxid"};
                            paraValue = new Object[]{searchType > 0? "20":"10000", "YOUR_API_PASS", searchContent[0], "data", pendingMaxId};
                        }
                        // Checked after the maxid case, so when both pending ids are set this form
                        // replaces it; its value is lastId.
                        if (pendingMinId.length() > 0){
                            paraName = new String[]{"count", "pass", "keyword", "keyname", "minid"};
                            paraValue = new Object[]{searchType > 0?"20":"10000", "YOUR_API_PASS", searchContent[0], "data", lastId};
                        }
                    }

                    String response = HttpApi.request(api[searchType], paraName, paraValue);
                    // An empty response leaves pageRows null but still returns "true", so
                    // uiHandler redraws from the rows already held.
                    if (!response.isEmpty()) {
                        // If the keyword changed while the request ran, the page is dropped;
                        // onPostExecute does nothing for "isNotRight".
                        if (!searchContent[0].equals(AppState.getInstance(getActivity()).searchKeyword)) return "isNotRight";
                        ArrayList values = new ArrayList();
                        try{
                            JSONObject json = new JSONObject(response);
                            JSONArray jsonItems = json.getJSONArray("data");

                            if(searchType > 0 ){
                                // A first element of {} yields no rows. An empty data array throws
                                // JSONException at get(0), and the catch below absorbs it, also
                                // leaving no rows.
                                if(!jsonItems.get(0).toString().equals("{}")){
                                    for(int i = 0; i < jsonItems.length(); i++){
                                        Map<String, Object> map = new HashMap<>();
                                        map.put("pid", jsonItems.optJSONObject(i).get("pid").toString());
                                        map.put("title", jsonItems.optJSONObject(i).getString("title"));
                                        map.put("adate", jsonItems.optJSONObject(i).get("adate").toString());
                                        map.put("source", jsonItems.optJSONObject(i).get("source").toString());
                                        map.put("aid", jsonItems.optJSONObject(i).get("aid").toString());
                                        values.add(map);
                                    }
                                }
                            } else {
                                // Price mode turns the whole data array into SearchPriceM objects
                                // in one call, then tags each with the current keyword through
                                // setStr.
                                values = (ArrayList)new c.c.a.e_2().i(jsonItems.toString(), new c.c.a.x.a_2<ArrayList<SearchPriceM>>(){}.e());
                                for(SearchPriceM searchPriceM :(ArrayList<SearchPriceM>)values){
                                    searchPriceM.setStr(AppState.getInstance(getActivity()).searchKeyword);
                                }
                                //清空空白的搜索结果
                                if(values.size() == 1 && ((SearchPriceM)values.get(0)).getName() == null){
                                    values.remove(0);
                                }
                            }
                        }catch (JSONException x){
                            x.printStackTrace();
                        }

                        resultCount = values.size();
                        pageRows = values;
                    }
                    return "true";
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Reaching here returns the keyword itself as the failure marker, either because there
            // is no network or because an exception was thrown. onPostExecute retries on this
            // value.
            return searchContent[0];
        }

        @Override
        protected void onPostExecute(String result) {
            //最后一次搜索
            if(!result.equals("isNotRight")){
                if(result.equals("true")) {
                    if (pageRows != null) {
                        // Only the first page for a keyword replaces the list; later pages append,
                        // and a pull-down's newer rows go in front.
                        if (firstId.equals("0")) results.clear();
                        results.addAll(pendingMaxId.length() > 0 ? 0 : results.size(), pageRows);
                        // Only news rows are maps with an aid, so the price list never updates
                        // firstId or lastId.
                        if(searchType > 0 && results.size() > 0){
                            firstId = ((Map)results.get(0)).get("aid").toString();
                            lastId = ((Map)results.get(results.size() - 1)).get("aid") .toString();
                        }
                    }
                    uiHandler.sendEmptyMessageDelayed(1, 0);
                } else {
                    // Retries once a second for as long as the same keyword keeps failing and
                    // nothing has loaded. Retries stop once the keyword changes, data arrives or
                    // the view is gone.
                    if (result.equals(AppState.getInstance(getActivity()).searchKeyword) && firstId.equals("0") && getView() != null) {
                        // A one-shot Timer: its run cancels the timer, then starts a new
                        // SearchTask for the same keyword after 1000 ms.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                new SearchTask().execute(new String[]{result});
                            }
                        }, 1000);
                    }
                }
            }
        }
    }
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that creates the
     * fragment. It handles message 1 from onPostExecute.
     */
    Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            if(msg.what == 1) {

                // Decided on the whole list, so an empty later page still shows the rows already
                // loaded.
                if(results.size() > 0){
                    if(searchType > 0){
                        refreshLayout.c();
                        // A page shorter than 20 rows is taken as the last one. For example, a
                        // page of 7 leads to f() and a full page of 20 leads to a().
                        if (resultCount < 20) {
                            refreshLayout.f();
                        } else {
                            refreshLayout.a();
                        }
                    }

                    if(searchType > 0){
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
}
