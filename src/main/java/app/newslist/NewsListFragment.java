/*
 * Fragment that shows a paged news list with pull-to-refresh and load-more. Each action starts a
 * NewsLoadTask. Off the main thread, the task fetches a page through loadNewsPage, parses it into
 * its own pageItems list and returns a status code. On the main thread, onPostExecute merges the
 * page into items and chooses which view to show: loading, empty, error or content. isRefreshing
 * is shared by the UI and the task and decides the page size, the cursor and whether the list is
 * replaced. A task whose key no longer matches accessKey returns "isNotRight" and changes no view.
 */
package app.newslist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.prefs.AppSettings;
import app.widget.selector.ArticleListAdapter;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.news.details.NewsDetailsActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class NewsListFragment extends Fragment{

    private ArticleListAdapter adapter;
    /**
     * Backs the adapter. Pages are merged into it in onPostExecute, on the main thread.
     */
    private LinkedList<Map<String, Object>> items=new LinkedList<Map<String, Object>>();
    private LinearLayout loadingView;
    private LinearLayout emptyView;
    private LinearLayout errorView;
    private LinearLayout contentView;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private boolean isRefreshing= true;//是否下拉刷新
    private boolean isLoading= false;//是否正在刷新
    public int pageIndex;
    /**
     * 0 asks for the news class ID and 1 for the market class ID; any other value sends product ID
     * "0".
     */
    public int tabType;
    public String productType = "1";
    private String accessKey="";

    //获取文章列表并返回状态
    private String loadNewsPage(int count,String minid,String maxid, String keyName, LinkedList<Map<String, Object>> pageItems){
        //请求标识不一致时放弃
        if (!keyName.equals(accessKey))
            return "isNotRight";

        // Returns a status code. "1" means a full page, so more may follow. "4" means a short page
        // with no more data. "3" means no items at all. "2" means an empty response. "isNotRight"
        // means the key did not match. The key is checked before the request and again after it.
        String[] param=new String[]{"count","productid","typeid", "minid", "maxid", "keyname", "pass"};//参数
        String productId="0";
        if(tabType==0){
            productId=AppSettings.getInstance(getContext().getApplicationContext()).newsClassId;
        }else if(tabType==1){
            productId=AppSettings.getInstance(getContext().getApplicationContext()).marketClassId;
        }
        //得到响应内容
        String res= ApiClient.request("SelectNewList", param,new Object[]{count, productId,productType, minid, maxid, "newsjson", "YOUR_API_PASS"});
        //取值
        String val="1";
        if(res.isEmpty()==false){
            //再次校验请求标识
            if (!keyName.equals(accessKey))
                return "isNotRight";

            JSONArray jsarras= new JSONArray();
            try {
                // If parsing fails, the array stays empty and the response counts as having no
                // items.
                jsarras = new JSONObject(res).getJSONArray("newsjson");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            int size=jsarras.length();
            for (int i=0;i<size;i++)parseNewsItem(jsarras,i,0,pageItems);//遍历解析
            //判断返回值
            if(pageItems.size()>0||!isRefreshing&&items.size()>0){
                if (isRefreshing){
                    val=(size>=20)?"1":"4";
                }else{
                    val=(size>=10)?"1":"4";
                }
            }else{
                val="3";
            }
        }else{
            val="2";
        }
        return val;
    }
    //解析json
    private void parseNewsItem(JSONArray items,int index,int type,LinkedList<Map<String, Object>> pageItems){
        try {
            Map<String,Object> item=new HashMap<String, Object>();
            // Each field is stored as a String. If a field is missing, a JSONException is thrown
            // and the whole entry is skipped, though size still counted it.
            item.put("pid",items.optJSONObject(index).get("pid").toString());
            item.put("title",items.optJSONObject(index).getString("title"));
            item.put("adate", items.optJSONObject(index).get("adate").toString());
            item.put("aid", items.optJSONObject(index).get("aid").toString());
            item.put("source", items.optJSONObject(index).get("source").toString());
            // Type 1 puts the item at the front. This file always passes 0, which appends.
            if(type==1){
                pageItems.addFirst(item);
            }else{
                pageItems.addLast(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the list, shows only the loading view, and then fetches a fresh page in refresh mode.
     */
    private void reloadList(){
        items.clear();
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        isRefreshing=true;
        new NewsLoadTask().execute(accessKey);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    //页面创建
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news_list, container, false);
        refreshLayout=(RefreshLayout) view.findViewById(R.id.newslist_refreshlayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefreshing=true;
                new NewsLoadTask().execute(accessKey);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefreshing=false;
                new NewsLoadTask().execute(accessKey);
            }
        });
        //页面框架
        loadingView = (LinearLayout)view.findViewById(R.id.layout_loading_view);
        emptyView = (LinearLayout)view.findViewById(R.id.layout_empty_view);
        errorView = (LinearLayout)view.findViewById(R.id.layout_error_view);
        contentView = (LinearLayout)view.findViewById(R.id.layout_content_view);

        view.findViewById(R.id.btn_reload_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadList();
            }
        });

        // The keys and view IDs are paired by position, so both arrays must keep the same order.
        adapter=new ArticleListAdapter(getActivity(),items,R.layout.w_item_h_nx1,
                new String[]{"pid", "title", "adate", "aid","source"},
                new int[]{R.id.text_pid,R.id.tv_title,R.id.tv_date,R.id.text_aid,R.id.tv_source});
        listView=(ListView)(view.findViewById(R.id.newslist_listview));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a double tap opening two detail screens; the detail screen
                // clears the flag when it closes.
                if(AppSettings.getInstance(getActivity().getApplicationContext()).detailOpening==false){
                    //防止按钮重复点击
                    AppSettings.getInstance(getActivity().getApplicationContext()).detailOpening=true;
                    // Only the pid goes to the detail screen. Product type "5" opens it as type
                    // "2", and any other type opens it as "0".
                    Map<String, Object> item = items.get(position);
                    Intent intent =new Intent(getActivity(), NewsDetailsActivity.class);
                    intent.putExtra("pid",item.get("pid").toString());
                    intent.putExtra("type",productType.equals("5")?"2":"0");
                    startActivity(intent);
                }
            }
        });
        //获取数据
        items.clear();
        reloadList();
        return  view;
    }

    private class NewsLoadTask extends AsyncTask<String, Void, String> {
        // The page's items, added to items on the main thread
        private final LinkedList<Map<String, Object>> pageItems = new LinkedList<Map<String, Object>>();

        @Override
        protected String doInBackground(String... params) {
            String val="2";//网络错误
            //请求标识是否一致
            if (!params[0].equals(accessKey))
                return "isNotRight";
            //休眠0.1秒
            try {
                // Waits 100 ms before the request.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception here, and no network, leave val at "2", which is shown as a network
            // error.
            try{
                //网络状态检测
                if(NetworkUtils.isNetworkAvailable(getActivity())){
                    // Refresh asks for 20 items and load-more for 10. These match the full-page
                    // thresholds in loadNewsPage.
                    int pages = isRefreshing ? 20 : 10;
                    String maxid = "0", minid = "0";
                    if (isRefreshing || items.size() <= 0) {
                        minid = "0";
                    } else {
                        // The cursor for load-more is the last loaded item's aid. maxid is always
                        // "0".
                        minid = items.getLast().get("aid").toString();
                    }
                    val=loadNewsPage(pages,minid,maxid,params[0],pageItems);
                }
            }catch (Exception e){

            }


            return val;
        }
        @Override
        protected void onPostExecute(String result) {

            isLoading=false;
            // Only a refresh with a usable result replaces the list. After "2" or "isNotRight" the
            // old items stay and the page is empty.
            if (isRefreshing && (result == "1" || result == "3" || result == "4"))items.clear();
            items.addAll(pageItems);
            if (result == "1"){
                if(contentView.getVisibility()!=View.VISIBLE){
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // Exactly 20 items means a full refresh just replaced the list, so the header
                // stops and the list scrolls to the top. After a load-more only the footer is
                // stopped.
                if (items.size()==20){
                    refreshLayout.finishRefresh();
                    listView.setSelection(0);//滚动到顶
                }
                refreshLayout.finishLoadMore();
            }else if(result=="2"){
                // On refresh a network error stops the header and shows the error view; on
                // load-more it only stops the footer.
                if(isRefreshing){
                    refreshLayout.finishRefresh();
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.VISIBLE);
                    contentView.setVisibility(View.GONE);
                }else{
                    refreshLayout.finishLoadMore();
                }
            }else if(result=="3"){
                // "3" stops the header and shows the empty view.
                refreshLayout.finishRefresh();
                emptyView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                contentView.setVisibility(View.GONE);
            }
            else if(result=="4"){
                //加载显示的内容
                if(contentView.getVisibility()!=View.VISIBLE){
                    emptyView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    contentView.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
                // Fewer than 20 items here means a short refresh page, so the header stops as
                // well.
                if(items.size()<20){
                    refreshLayout.finishRefresh();
                    listView.setSelection(0);
                }
                // Marks the end of the data so the footer stops offering load-more.
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }
}
