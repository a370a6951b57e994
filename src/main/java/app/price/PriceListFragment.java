/*
 * Shows one tab of price data for the product that AppSettings marks as current, and the tab's
 * listType picks one of four displays: product classes with their area prices, paged manufacturer
 * quotes, paged company quotes, or a grouped futures/options board. onCreateView wires the views
 * and the adapter for that listType and calls loadData. loadData clears the matching list and
 * starts one AsyncTask. Each task fetches JSON through ApiClient in doInBackground, fills a list
 * and sets loadState, and its onPostExecute calls updateViewState to choose the visible layer.
 * Product classes load in two stages: ProductLoadTask runs first and chains AreaPriceLoadTask.
 * Every task compares its productId argument with AppSettings.currentProductId before and after
 * the network call, and drops its result if the product has changed.
 */
package app.price;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import category.CategoryDialog;
import category.CategoryItem;
import category.CategorySelectListener;
import category.ProductPriceAdapter;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.EntPriceM;
import com.pelvito.app.cbc.normal.bean.FOContentM;
import com.pelvito.app.cbc.normal.bean.FOModelM;
import com.pelvito.app.cbc.normal.bean.FOPriceM;
import com.pelvito.app.cbc.normal.bean.FOSubClassM;
import com.pelvito.app.cbc.normal.bean.StoContentM;
import com.pelvito.app.cbc.normal.bean.StoModelM;
import com.pelvito.app.cbc.normal.bean.StoPriceClassM;
import com.pelvito.app.cbc.normal.bean.StoPriceM;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import com.pelvito.app.cbc.price.fo.FutureAdapter;
import com.pelvito.app.cbc.price.fo.OrganizeAdapter;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import net.ApiClient;
import net.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.AppSettings;

import app.price.list.PriceListAdapter;

import quote.CgjPriceAdapter;

import app.typeref.TypeToken;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class PriceListFragment extends Fragment{

	private RecyclerView recyclerView;
	private ListView listView;
	private RefreshLayout refreshLayout;

    /**
     * Copied from AppSettings.currentProductId in onCreateView, passed to every task as params[0]
     * and compared with currentProductId again so that stale loads can be dropped.
     */
    public String productId;
	/**
	 * Index into AppSettings.idList that gives this fragment its listType, so the creator must set
	 * it before onCreateView runs.
	 */
	public int tabIndex;
	public int listType;//0-商品价格；1-厂商报价；2-公司报价；3-期货；4-期权

	private LinearLayout loadingLayout;
	private LinearLayout errorLayout;
	private LinearLayout emptyLayout;
	private LinearLayout contentLayout;


	//数据
	private ArrayList storePriceClasses = new ArrayList<StoPriceClassM>();//所有商品
	/**
	 * Appended one page at a time by CcjPriceLoadTask. The valuedate of its first row and the id
	 * of its last row form the cursor for the next page request.
	 */
	private ArrayList<EntPriceM> entPriceList = new ArrayList<EntPriceM>();//厂商报价
	/**
	 * Entry 0 is the "全部" item built in onCreateView. The other entries are added once from the
	 * first page's ccjproduct array. selectedCategoryIndex points into this list.
	 */
	private ArrayList<CategoryItem> categoryList = new ArrayList<CategoryItem>();//分类
	/**
	 * Built only for listType 1, so the category title click and the selection callback exist only
	 * on that tab.
	 */
	private CategoryDialog dialog;//分类
	
	/**
	 * Picks the category whose productId and productSmallId go into each manufacturer-quote
	 * request. Changing it through the dialog reloads from page one.
	 */
	private int selectedCategoryIndex = 0;
	
	/**
	 * Each row is a map of strings built by CgjPriceLoadTask. A LinkedList lets getLast() supply
	 * the compare_id for the next page.
	 */
	private LinkedList<Map<String,Object>> cgjPriceList = new LinkedList<Map<String,Object>>();//公司报价
	
	/**
	 * Raw list that mixes FOSubClassM group headers and FOPriceM rows in display order.
	 * FutureAdapter or OrganizeAdapter reads it directly.
	 */
	private ArrayList priceItems = new ArrayList();

	/**
	 * Wraps the same storePriceClasses object, so tasks that add to that list show up after
	 * notifyDataSetChanged.
	 */
	private PriceListAdapter priceAdapter;//--商品价格
	/**
	 * Holds a ProductPriceAdapter for listType 1 or a CgjPriceAdapter for listType 2. The tasks
	 * cast it back to the concrete type to set the VIP flag.
	 */
	private BaseAdapter listAdapter;//--厂商报价/公司报价
	/**
	 * Holds a FutureAdapter for listType 3 or an OrganizeAdapter for listType 4. Both share
	 * priceItems.
	 */
	private RecyclerView.Adapter gridAdapter;//--期货/期权
	
	/**
	 * Counts CcjPriceLoadTask requests. Each task keeps the value it saw, and if a newer request
	 * has started by the time the response arrives, the task drops its result.
	 */
	private int requestCount;
	/**
	 * Written by the tasks in doInBackground and read by updateViewState once onPostExecute runs
	 * on the main thread.
	 */
	private int loadState;//加载状态 0:开始加载；1:正在加载；2加载完成，有数据；3加载完成，无数据；98未获取到数据；99加载失败
	/**
	 * Grouping is switched off in onCreateView, so a value such as 12345.6 is formatted as
	 * "12345.6" with no thousands separator.
	 */
	private NumberFormat numberFormat = NumberFormat.getInstance();

	/**
	 * Inflates the layout, reads listType and productId from AppSettings, shows either the
	 * ListView area or the RecyclerView area, builds the adapter and listeners for that listType,
	 * and then calls loadData. The state layers are looked up before loadData because its first
	 * call to updateViewState uses them.
	 */
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_price_list, container, false);

		refreshLayout = view.findViewById(R.id.layout_refresh);
		// Every later branch in this class depends on this value: 0 product classes, 1
		// manufacturer quotes, 2 company quotes, 3 futures, 4 options.
		listType = AppSettings.getInstance(getActivity().getApplicationContext()).idList.get(tabIndex);
		//初始化参数
        productId = AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId;
		// Affects only numberFormat, which QhjgPriceLoadTask uses for futures/options prices. Area
		// prices go through AppSettings.formatNumber instead.
		numberFormat.setGroupingUsed(false);

        //获取logo
        if(!AppSettings.getInstance(getActivity().getApplicationContext()).getAppUtil("logoImg").equals("")) {
            // Loads the same logo URL into both image views, and only when the logoImg setting is
            // not an empty string.
            Picasso.with(getActivity().getApplicationContext()).load(AppSettings.getInstance(getActivity().getApplicationContext()).getAppUtil("logoImg"))
                    .into((ImageView) view.findViewById(R.id.logoImg));
            Picasso.with(getActivity().getApplicationContext()).load(AppSettings.getInstance(getActivity().getApplicationContext()).getAppUtil("logoImg"))
                    .into((ImageView) view.findViewById(R.id.logoImg2));
        }

		 //设置列表
		if(listType == 0) {//产品价格
			//初始化控件
			view.findViewById(R.id.price_list).setVisibility(View.GONE);
			// Product classes use the RecyclerView area, the same as futures and options.
			view.findViewById(R.id.grid_layout).setVisibility(View.VISIBLE);
            recyclerView = view.findViewById(R.id.grid);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.scrollTo(0, 0);
            // Load-more is off because the product classes and their first prices come back in
            // full requests, not in pages.
            refreshLayout.setEnableLoadMore(false);
            view.findViewById(R.id.bottomScrollToTop).setVisibility(View.VISIBLE);

            // The adapter receives the live storePriceClasses list, not a copy of it, as the shown
            // code builds it.
            priceAdapter = new PriceListAdapter(getActivity(), storePriceClasses);
            // Lets the adapter ask the fragment to scroll to a row position it names, for example
            // after the user taps a group header.
            priceAdapter.setOnScrollListener(new PriceListAdapter.ScrollListener() {
                @Override
                public void onScrollTo(int pos) {
                    recyclerView.scrollToPosition(pos);
                }
            });

		}
		else if(listType == 1 || listType == 2){//厂商报价，公司报价

			// The manufacturer-quote tab also gets a category filter and a load-more listener. Its
			// first category entry is the synthetic "全部" item.
			if (listType == 1) {//厂商报价
                listAdapter = new ProductPriceAdapter(getActivity(), entPriceList);

                //设置分类
                categoryList.clear();
                // Resets to the synthetic first entry, so the first request uses productSmallId
                // "0" with the fragment's productId.
                selectedCategoryIndex = 0;
                view.findViewById(R.id.category).setVisibility(View.VISIBLE);
                // Synthetic "all" category: both productId and parentId are the current product,
                // and productSmallId "0" stands for no subcategory filter in the request.
                CategoryItem item = new CategoryItem();
                item.setProductId(productId);
                item.setParentId(productId);
                item.setProductSmallId("0");
                item.setName("全部");
                item.setChildren(new ArrayList<CategoryItem>());
                item.setSelected(true);
                categoryList.add(item);

                // Each load-more appends the next page. The page size and cursor are taken from
                // the current entPriceList.
                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        new CcjPriceLoadTask().execute(productId);
                    }
                });

                // After a selection the dialog is prepared and dismissed. A reload runs only when
                // the chosen index differs from the current one, so picking the current category
                // again just closes the dialog.
                dialog = new CategoryDialog(getActivity(), R.style.custom_dialog, categoryList).setCategorySelectListener(new CategorySelectListener() {
                    @Override
                    public void onCategorySelected(CategoryItem categoryItem) {
                        dialog.prepare();
                        dialog.dismiss();
                        // Finds the position of the chosen item in categoryList, which then
                        // becomes selectedCategoryIndex for the next request.
                        int index = categoryList.indexOf(categoryItem);
                        if (index != selectedCategoryIndex) {
                            selectedCategoryIndex = index;
                            loadData();
                        }
                    }
                });
                // Tapping the category title prepares the dialog and shows it over the list.
                view.findViewById(R.id.category_title).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.prepare();
                        dialog.show();
                    }
                });

            }
			else{//公司报价
                // Company quotes have no category filter. Each request always uses the fragment's
                // productId.
                listAdapter = new CgjPriceAdapter(getActivity(), cgjPriceList);

                view.findViewById(R.id.bottomScrollToTopList).setVisibility(View.VISIBLE);

                // Appends the next company-quote page through the same size and cursor rule as
                // manufacturer quotes.
                refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore(RefreshLayout refreshLayout) {
                        new CgjPriceLoadTask().execute(productId);
                    }
                });
			}
			
            //初始化控件
            view.findViewById(R.id.price_list).setVisibility(View.VISIBLE);
            view.findViewById(R.id.grid_layout).setVisibility(View.GONE);
            // Both ListView tabs page with load-more. updateViewState later decides whether more
            // data may follow.
            refreshLayout.setEnableLoadMore(true);

            listView = view.findViewById(R.id.price_list_view);
			// The adapter is attached again in every loadData call for tabs 1 and 2.
			listView.setAdapter(listAdapter);
			// A row click only sets the app-wide listItemClicked flag, once. No screen is opened
			// here.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					if(!AppSettings.getInstance(getActivity().getApplicationContext()).listItemClicked){
				        AppSettings.getInstance(getActivity().getApplicationContext()).listItemClicked = true;
					}
				}

			});
		}
		else if(listType == 3 || listType == 4){//期货、期权

            //初始化控件
            view.findViewById(R.id.price_list).setVisibility(View.GONE);
            view.findViewById(R.id.grid_layout).setVisibility(View.VISIBLE);
            // Futures and options share the RecyclerView area with product classes.
            recyclerView = view.findViewById(R.id.grid);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
			// The futures/options board arrives in one request (count "0"), so load-more stays
			// off.
			refreshLayout.setEnableLoadMore(false);


            // Futures (3) use FutureAdapter and options (4) use OrganizeAdapter. Each one gets its
            // own scroll-to-top button and a callback that scrolls the RecyclerView.
            if(listType == 3){
                view.findViewById(R.id.bottomScrollToTopFutures).setVisibility(View.VISIBLE);
                gridAdapter = new FutureAdapter(getActivity(),priceItems);
                ((FutureAdapter)gridAdapter).setOnScrollListener(new FutureAdapter.ScrollListener() {
                    @Override
                    public void onPositionReached(int pos) {
                        recyclerView.scrollToPosition(pos);
                    }
                });
            }
            else{
                view.findViewById(R.id.bottomScrollToTop).setVisibility(View.VISIBLE);
                gridAdapter = new OrganizeAdapter(getActivity(),priceItems);
                ((OrganizeAdapter)gridAdapter).setOnScrollListener(new OrganizeAdapter.ScrollListener() {
                    @Override
                    public void onPositionReached(int pos) {
                        recyclerView.scrollToPosition(pos);
                    }
                });
            }

		}
		
		// The four layers looked up here are the loading, error, empty and content views that
		// updateViewState switches between.
		loadingLayout = view.findViewById(R.id.loading);
		errorLayout = view.findViewById(R.id.load_error);
		emptyLayout = view.findViewById(R.id.empty_layout);
		contentLayout = view.findViewById(R.id.content_layout);
        // Retry reruns loadData for the current listType, which clears the list and starts from
        // the first page.
        view.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});

		// First load for this tab, started once the views and adapters exist.
		loadData();
		return view;
	}

	/**
	 * 刷新数据
	 */
	private void loadData(){
		
		// Moves to the loading layer, clears the list that belongs to this listType, and starts
		// its task. Clearing first matters: for tab 1 an empty entPriceList makes the task request
		// 20 rows and read the VIP state and categories again, and for tabs 1 and 2 it resets the
		// paging cursor. Callers are onCreateView, the retry button and the category dialog.
		loadState = 1;
		updateViewState();

		if(listType == 0){//所有商品
			// Attaching the adapter again before the list is cleared, here and in the other
			// branches, also drops the view's existing rows and scroll state.
			recyclerView.setAdapter(priceAdapter);
			
			// Cleared on the main thread before the background task starts to fill it.
			storePriceClasses.clear();
			new ProductLoadTask().execute(productId);
		}
		else if(listType == 1){//厂商报价
			listView.setAdapter(listAdapter);
			
			entPriceList.clear();
			new CcjPriceLoadTask().execute(productId);
		}
		else if(listType == 2){//公司报价
			listView.setAdapter(listAdapter);
			
			cgjPriceList.clear();
			new CgjPriceLoadTask().execute(productId);
		}
		else if(listType == 3 || listType == 4){//期货或期权
			recyclerView.setAdapter(gridAdapter);
			
			priceItems.clear();
			new QhjgPriceLoadTask().execute(productId);
		}
	}
	
	//更新视图状态
	private void updateViewState(){
        // Skips any update when the fragment is detached or the user has switched to another
        // product, so a late task cannot overwrite the views for the new product.
        if (getActivity() == null || !productId.equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)) {
            return;
        }
		
		// loadState 0 and 1 show the spinner, 2 and 3 show data or the empty view, 98 shows the
		// empty view, and 99 shows the retry view.
		switch(loadState){
		case 0://开始加载
		case 1://正在加载
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;
		case 2: //加载完成，有数据
            // Every branch of case 2 first refreshes its adapter. Tabs 1 and 2 also settle the
            // load-more footer.
            if(listType == 0){
                recyclerView.setAdapter(priceAdapter);
                priceAdapter.notifyDataSetChanged();
            }
			else if(listType == 1){
				// More pages are allowed only when the total is a multiple of 10 above 10. A first
				// page of 20 gives 20, so more is allowed. Adding a page of 10 gives 30, still
				// more. Adding a page of 7 gives 37, so no more data. A first page of 10 stops
				// paging at once because 10 is not above 10.
				if(entPriceList.size() % 10 == 0 && entPriceList.size() > 10){
					refreshLayout.setNoMoreData(false);
			        refreshLayout.finishLoadMore();
				}
				else{
					refreshLayout.finishLoadMoreWithNoMoreData();
				}
				((BaseAdapter) listAdapter).notifyDataSetChanged();
			}
			else if(listType == 2){
				// Same rule as manufacturer quotes, because company quotes also request 20 rows
				// first and 10 rows per page after that.
				if(cgjPriceList.size()%10 == 0 && cgjPriceList.size() > 10){
					refreshLayout.setNoMoreData(false);
			        refreshLayout.finishLoadMore();
				}
				else{
					refreshLayout.finishLoadMoreWithNoMoreData();
				}
				((BaseAdapter) listAdapter).notifyDataSetChanged();
			} else if(listType == 3 || listType==4) {
                gridAdapter.notifyDataSetChanged();
            }
			
			// The content layer is hidden only by case 0/1, which only loadData triggers. So this
			// runs after each full reload and scrolls to the top, while load-more pages keep the
			// scroll position.
			if(contentLayout.getVisibility() == View.GONE){//第一次刷新，回到顶部
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				
				// RecyclerView tabs scroll by position. ListView tabs reset through
				// setSelection(0).
				if(listType == 0 || listType == 3 || listType == 4) {
                    recyclerView.scrollToPosition(0);
                }
				else if(listType == 1 || listType == 2){
					((ListView) listView).setSelection(0);
				}
			}
			
			break;
        case 3://加载完成，无数据
            // For tab 0, AreaPriceLoadTask sets state 3 while the class headers from
            // ProductLoadTask are still in the list. Those headers are then shown, and the empty
            // view appears only when no class was loaded at all.
            if(listType == 0) {
                // With rows present, the grid shows the classes it has.
                if (storePriceClasses.size() == 0) {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    priceAdapter.notifyDataSetChanged();
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
            }
            else if(listType == 1){
				// With rows already shown, state 3 means a load-more page came back empty, so only
				// the footer changes to no more data.
				if(entPriceList.size() == 0){
					loadingLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}else{
					refreshLayout.finishLoadMoreWithNoMoreData();
				}
			}
			else if(listType == 2){
				// Same as manufacturer quotes: an empty first load shows the empty view, and an
				// empty later page only ends paging.
				if(cgjPriceList.size() == 0){
					loadingLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}else{
					refreshLayout.finishLoadMoreWithNoMoreData();
				}
			}else if(listType == 3 || listType == 4) {
				// priceItems is filled in one pass, so state 3 on these tabs normally arrives with
				// an empty list and shows the empty view.
				if (priceItems.size() == 0) {
					loadingLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
				}
			}

			break;
		case 98://未找到数据
            // Only QhjgPriceLoadTask sets 98, when the server returns an empty response. It is
            // displayed the same way as no data.
            loadingLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);

            break;
		case 99://加载失败
			// Failure shows the retry layer, whose button calls loadData again.
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			break;
		}
	}

	//商品目录加载异步任务
	private class ProductLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * First stage for tab 0: fetches the product's classes and folds each child class under
		 * its negative-id root. It returns "true" so onPostExecute can chain AreaPriceLoadTask,
		 * "isNotRight" when the product has changed, or "" with loadState set for every other
		 * outcome.
		 */
		@Override
		protected String doInBackground(String... params) {

			// Runs off the main thread. "isNotRight" makes onPostExecute do nothing, so the views
			// of the new product stay untouched.
			if (getActivity() == null || !params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)) {
		        return "isNotRight";
		    }
			
			try {
				// Waits 100 ms on the background thread before the request. An interruption is
				// only logged.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try { 
				if (NetworkUtils.isNetworkAvailable(getActivity())) { 
					// One request returns every class of the product in its "product" array.
					String response = ApiClient.request("SelectAreaProduct",
							new String[] { "productid", "pass"},
							new Object[] { productId,
                                    "YOUR_API_PASS"});
					    // The parsed value is discarded. A non-numeric productId throws
					    // NumberFormatException here, and the outer catch turns that into
					    // loadState 99.
					    Integer.parseInt(productId);
						// An empty response body counts as a failure (99), not as no data.
						if (!response.isEmpty()) {
                            // Checked again after the network call, because the user may have
                            // switched products while the request was running.
                            if (!params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)) {
                                return "isNotRight";
                            }

                            ArrayList<StoPriceClassM> priceclass = new ArrayList<StoPriceClassM>();

                            JSONObject temobj = null;
							JSONArray temArr = null;
							// A JSONException is only logged. priceclass then stays empty and the
							// task ends with loadState 3. Gson parse errors are a different
							// exception type and reach the outer catch, which sets 99.
							try {
                                temobj = new JSONObject(response);
                                temArr = temobj.getJSONArray("product");

                                Type t = new TypeToken<ArrayList<StoPriceClassM>>() {
                                }.getType();
                                priceclass.addAll((ArrayList<StoPriceClassM>) new Gson()
                                        .fromJson(String.valueOf(temArr), t));

							} catch (JSONException e) {
								e.printStackTrace(); 
							} 
							
							//子分类归入根分类（id<0）
							ArrayList<StoPriceClassM> cloneAry = (ArrayList<StoPriceClassM>) priceclass.clone();

						    // Iterates over the clone so that children can be removed from
						    // priceclass during the loop. For example, [{id -1}, {id 5, rootid
						    // -1}, {id 7, rootid 0}] becomes [{id -1, sub [5]}, {id 7}].
						    for(StoPriceClassM model : cloneAry){
						    	// Only classes with a negative id act as roots that collect
						    	// children by rootid.
						    	if(model.getId() < 0){
						    		ArrayList<StoPriceClassM> subClassAry = new ArrayList<StoPriceClassM>();
						    		
						    		for(StoPriceClassM childModel : cloneAry){
						    			if(childModel.getRootid() == model.getId()){
						    				subClassAry.add(childModel);
                                            // Each child moves out of the top level, so the
                                            // adapter sees it only inside its root's subClassAry.
                                            priceclass.remove(childModel);
						    			}
						    		}
						    		
						    		// The root gets its own copy of the child list.
						    		model.setSubClassAry((ArrayList<StoPriceClassM>) subClassAry.clone());
						    	}
						    }
						    
						    //添加到总数据
						    storePriceClasses.addAll(priceclass);

						    // Success returns without setting loadState. The spinner stays visible
						    // until AreaPriceLoadTask sets 2, 3 or 99.
						    if(storePriceClasses.size() > 0){//加载成功
						    	return "true";
						    } 
						    else{//没有获取到数据
						    	// No classes means no second stage, so updateViewState shows the
						    	// empty view.
						    	loadState = 3;
						    }
						} 
						else{
							// Empty response body.
							loadState = 99;
						}
				} 
				else {
					// No network connection.
					loadState = 99;
				}
			} catch (Exception e) { 
				// Any other exception, including the NumberFormatException from parsing productId,
				// ends as a load failure.
				loadState = 99; 
				e.printStackTrace();  
			}
			// "" tells onPostExecute to show whatever loadState the code above set.
			return "";
		}

		/**
		 * Runs on the main thread. "true" starts the area-price stage, "isNotRight" does nothing,
		 * and any other result updates the layers.
		 */
		@Override
		protected void onPostExecute(String result) {
			if(result.equals("true")){//加载成功
				// AreaPriceLoadTask reads storePriceClasses.get(0), so it is started only after at
				// least one class was loaded.
				new AreaPriceLoadTask().execute(productId);
			}
			else if(result.equals("isNotRight")){
				
			}
			else{//加载失败
				updateViewState();
			}
		}
	}
	//厂商报价加载异步任务
	private class CcjPriceLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * The parsed page is kept here and appended to entPriceList in onPostExecute, not in
		 * doInBackground. It stays null when the page failed or was empty.
		 */
		private ArrayList<EntPriceM> newRows;
		/**
		 * Fetches one page of manufacturer quotes for the selected category. The first page
		 * (entPriceList empty) also reads the VIP flag and the category list. Result "return"
		 * means a newer request superseded this one, and "isNotRight" means the product changed.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			// Same product guard as the other tasks, checked before any network work.
			if(getActivity() == null || !params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)){
				return "isNotRight";
			}
			
			try {
				// Same 100 ms pause on the background thread as the other tasks.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try { 
				if (NetworkUtils.isNetworkAvailable(getActivity())) {
					// Taken before the request is sent. If a newer task has incremented the
					// counter by the time this response arrives, this result is dropped.
					requestCount++;
					
					int requestTime = requestCount;
					
	                // count is "20" for the first page and "10" after it. date is the text before
	                // the first space of the first row's valuedate, and compare_id is the id of
	                // the last row, or "" and "0" on the first page. productid and productid_small
	                // come from the selected category.
	                String response = ApiClient.request("SelectPriceList_ccj", 
	                new String[] { "count","productid","date","compare_id","productid_small","vipid","pass" },
                     new Object[]{ entPriceList.size() > 0 ? "10" : "20" ,
                     		       categoryList.get(selectedCategoryIndex).getProductId(),
                                entPriceList.size() > 0 ? (entPriceList.get(0)).getValuedate().split(" ")[0]  : "",
                                entPriceList.size() > 0 ? ((entPriceList.get(entPriceList.size() - 1)).getId()) + "" : "0",
                                categoryList.get(selectedCategoryIndex).getProductSmallId(),
                                AppSettings.getInstance(getActivity().getApplicationContext()).getUserInfo("vipId"),
                                "YOUR_API_PASS"
                     });
	                
	                //期间有新的请求，丢弃本次结果
	                if(requestTime != requestCount){
	                	// For example, a load-more task holds 1 when a category change starts task
	                	// 2. Task 1 then returns here, and its onPostExecute neither appends rows
	                	// nor touches the views.
	                	return "return";
	                }
	                
	                // An empty body falls to the else branch below and becomes 99.
	                if(!response.isEmpty()){
                        // Second product check after the request, because the switch may have
                        // happened while it was running.
                        if (!params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)) {
                            return "isNotRight";
                        }

                        JSONObject temobj = null;
						// Starts as an empty array, so a missing or malformed key leaves length 0
						// instead of null.
						JSONArray temArr = new JSONArray();
						
						//VIP状态
						if(entPriceList.size() == 0){
							// The VIP state and categories are read only on the first page,
							// because later pages leave entPriceList non-empty.
							try {
		                    	temobj = new JSONObject(response);
		                    	temArr = temobj.getJSONArray("VipqxState");
							} catch (JSONException e) {
								e.printStackTrace(); 
							} 
							
							// A first page without VipqxState counts as a failure, and no rows are
							// kept.
							if(temArr.length() > 0){
								boolean vipState = false;
								JSONObject obj = temArr.getJSONObject(0);
								// The adapter shows VIP content only when ViewState is exactly
								// "1".
								vipState = obj.getString("ViewState").equals("1");
								((ProductPriceAdapter) listAdapter).vip = vipState;	
							}
							else {
								loadState = 99;
								return "";
							}
							
							//设置分类
							temArr = new JSONArray();
							
							// Reads the subcategory list from the same response.
							try {
		                    	temobj = new JSONObject(response);
		                    	temArr = temobj.getJSONArray("ccjproduct");

							} catch (JSONException e) {
								e.printStackTrace(); 
							} 
							
							// Categories are added only while the list holds just the "全部" entry,
							// so later reloads for another category do not add them twice.
							if(temArr.length() > 0 && categoryList.size() == 1){
								for(int i = 0; i < temArr.length(); i++){
									JSONObject obj = temArr.getJSONObject(i);
									
									CategoryItem item = new CategoryItem();
									// Each subcategory carries the fragment's productId with its
									// own productid_small. Its parentId is left unset, unlike the
									// "全部" entry.
									item.setProductId(productId);
									item.setProductSmallId(obj.get("productid_small").toString());
									item.setName(obj.get("productName").toString());
									item.setChildren(new ArrayList<CategoryItem>());
									categoryList.add(item);
								}
							}
						}

						//设置报价
						ArrayList<EntPriceM> priceList = new ArrayList<EntPriceM>();
						
						// The quote rows are parsed on every page. A JSONException leaves
						// priceList empty and leads to loadState 3.
						try {
		                    	temobj = new JSONObject(response);
		                    	temArr = temobj.getJSONArray("ccjpricelist");

		                    	Type t = new TypeToken<ArrayList<EntPriceM>>(){}.getType();
		                    	priceList.addAll((Collection<? extends EntPriceM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
					
						// Rows go through newRows so that onPostExecute appends them. An empty
						// page sets 3, which updateViewState shows either as the empty view or as
						// the end of paging.
						if(priceList.size() > 0 ){//加载成功
							newRows = priceList;
							loadState = 2;
						} 
						else{//没有获取到数据
							loadState = 3;
						}
					
				} 
				else{
					// Empty response body.
					loadState = 99;
				}
			  } 
			  else {
			    // No network connection.
			    loadState = 99;
			  }
			} 
			  catch (Exception e) { 
				// Any exception while requesting or parsing, such as a bad VipqxState element,
				// fails the load.
				loadState = 99; 
				e.printStackTrace();  
			  }
			
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// Superseded or stale tasks neither change entPriceList nor update the views.
			if(result.equals("return") || result.equals("isNotRight")){
				
			}
			else{
				if(newRows != null){
					// Appended at the end, so the first row still gives the date cursor and the
					// new last row gives compare_id.
					entPriceList.addAll(entPriceList.size(), newRows);
				}
				updateViewState();
			}
		}
	}
	//公司报价加载异步任务
	private class CgjPriceLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * Starts empty, so the addAll in onPostExecute adds nothing when the task failed or found
		 * no rows.
		 */
		private LinkedList<Map<String,Object>> newRows = new LinkedList<Map<String,Object>>();
		/**
		 * Fetches one page of company quotes and turns each JSON row into a string map for
		 * CgjPriceAdapter. Unlike the manufacturer task, it reads the VIP state on every page and
		 * has no request counter.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			// Stops early when detached or when the product has changed.
			if(getActivity() == null || !params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)){
				return "isNotRight";
			}
			
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try { 
				// Network check before the request. Without a connection the task sets 99.
				if (NetworkUtils.isNetworkAvailable(getActivity())) { 
	                // Same count rule as manufacturer prices (20 first, then 10). The date comes from
	                // the first row and compare_id from the last.
	                String response = ApiClient.request("SelectPriceList_cgj", 
	                new String[] { "count","productid","date","compare_id","vipid","pass" },
                     new Object[]{cgjPriceList.size() > 0 ? "10" : "20" ,
                    		      productId,
                                  cgjPriceList.size() > 0 ? cgjPriceList.get(0).get("pdate").toString().split(" ")[0] : "",
                                  cgjPriceList.size() > 0 ? cgjPriceList.getLast().get("id").toString() : "0",
                                  AppSettings.getInstance(getActivity().getApplicationContext()).getUserInfo("vipId"),
                                  "YOUR_API_PASS"
                     });
	                
	                // An empty body ends in the else branch with loadState 99.
	                if(!response.isEmpty()){
                        // Product check repeated after the network call.
                        if (!params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)) {
                            return "isNotRight";
                        }

                        JSONObject temobj = null;

                        JSONArray temArr = new JSONArray();
						
						try {
		                    	temobj = new JSONObject(response);
		                    	temArr = temobj.getJSONArray("VipqxState");
						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						// A page without VipqxState fails with 99, and its rows are not read.
						if(temArr.length() > 0){
	                    	
							boolean vipState = false;
							JSONObject obj = temArr.getJSONObject(0);
							// The adapter's viewAllowed flag is true only when ViewState is "1".
							vipState = obj.getString("ViewState").equals("1");
							((CgjPriceAdapter) listAdapter).viewAllowed = vipState;
	    
							temArr = new JSONArray();
							
							try {
			                    	temobj = new JSONObject(response);
			                    	temArr = temobj.getJSONArray("cgjpricelist");

							} catch (JSONException e) {
								e.printStackTrace(); 
							} 
							
							// A page with no cgjpricelist rows sets 3, which either shows the
							// empty view or ends paging.
							if(temArr.length() > 0){
							for(int i = 0; i < temArr.length(); i ++){

								Map<String,Object> rowData = new HashMap<String,Object>();
	                    	    JSONObject temData = temArr.getJSONObject(i);
							    
	                    	    
	                    	    // Every value is stored as a String, and the id of the last row
	                    	    // becomes compare_id for the next page.
	                    	    rowData.put("id",temData.getString("id"));
	                    	    // The closing span tag is stripped from the product and company
	                    	    // names before display.
	                    	    rowData.put("productid_name",temData.getString("productid_name").replace("</span>",""));
	                    	    rowData.put("companyname",temData.getString("companyname").replace("</span>", ""));
	                    	    // Number and unit are joined without a space, so "5" and "t"
	                    	    // become "5t".
	                    	    rowData.put("cg_str",temData.getString("cg_number")+temData.getString("cg_unit"));
	                    	    rowData.put("price_average",temData.getString("price_average"));
	                    	    // Adds the label prefix to the index text. An empty index_string
	                    	    // shows as "-".
	                    	    rowData.put("indexstring","指标说明："+(temData.getString("index_string").length() > 0 ? temData.getString("index_string") : "-"));
	                    	    rowData.put("pdate_char",temData.getString("pdate_char"));
	                    	    rowData.put("price_unit",temData.getString("price_unit"));
	                    	    rowData.put("fffs",temData.getString("fffs"));
	                    	    // The full pdate is kept because the next request sends only its
	                    	    // part before the first space.
	                    	    rowData.put("pdate",temData.getString("pdate"));
	                    	    
	                    	    newRows.add(rowData);
	                    	}

						//添加到总数据
							loadState = 2;
					    	}
							else{//没有获取到数据
								// No rows on this page.
								loadState = 3;
							}
						}
						else{
							// Missing VipqxState.
							loadState = 99;
						}
					
				} 
				else{
					// Empty response body.
					loadState = 99;
				}
			  } 
			  else {
			    // No network connection.
			    loadState = 99;
			  }
			} 
			  catch (Exception e) { 
				// A missing field in any row makes getString throw, and the whole page fails with
				// 99.
				loadState = 99; 
				e.printStackTrace();  
			  }
			
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// A stale task neither changes the list nor touches the views.
			if(result.equals("isNotRight")){
				
			}
			else{
				// Appended on the main thread before the views are refreshed.
				cgjPriceList.addAll(newRows);
				updateViewState();
			}
		}
	}
	//期货加载异步任务
	private class QhjgPriceLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * Loads the whole futures (listType 3) or options (listType 4) board in one request. It
		 * parses thirteen arrays, attaches to each price row the content that matches its
		 * updatemarktype, groups the rows by bjjgid under FOSubClassM headers, and flattens those
		 * groups into priceItems.
		 */
		@Override
		protected String doInBackground(String... params) {
			
			// Product guard, checked before the request.
			if(getActivity() == null || !params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)){
				return "isNotRight";
			}
			
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			try { 
				if (NetworkUtils.isNetworkAvailable(getActivity())) { 
	                // count "0" fetches everything. bjjgid and updatemarktype come from
	                // AppSettings.getExchangeIds for this product, with the futures flag set when
	                // listType is 3.
	                String response = ApiClient.request("SelectPriceList_qhjg", 
	                new String[] { "count","productid_big","bjjgid","updatemarktype","vipid","pass" },
                     new Object[]{ "0",
                    		       productId,
                    		       AppSettings.getInstance(getActivity().getApplicationContext()).getExchangeIds(Integer.parseInt(productId),listType == 3,true),
                    		       AppSettings.getInstance(getActivity().getApplicationContext()).getExchangeIds(Integer.parseInt(productId),listType == 3,false),
                                   AppSettings.getInstance(getActivity().getApplicationContext()).getUserInfo("vipId"),
                                   "YOUR_API_PASS"
                     });
	                
	                // Unlike the other tasks, an empty body here sets 98, not 99.
	                if(!response.isEmpty()){
                        // Checked again after the network call.
                        if (!params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)) {
                            return "isNotRight";
                        }

                        JSONObject temobj = null;
						JSONArray temArr = new JSONArray();
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("VipqxState");
						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						// VIP defaults to false. A missing VipqxState does not fail this load,
						// unlike on the quote tabs.
						boolean vipState = false;
						if(temArr.length() > 0){
							JSONObject obj = temArr.getJSONObject(0);
							vipState = obj.getString("ViewState").equals("1");
						}
						
						// The adapter for this tab shows its content only when VIP is true. Each
						// row also gets the flag below.
						if(listType == 3){
							((FutureAdapter)gridAdapter).showContent = vipState;
						}
						else{
							((OrganizeAdapter)gridAdapter).showContent = vipState;
						}
	
						//数据
						ArrayList<FOPriceM> prices = new ArrayList<FOPriceM>();
						// cd, jy and xh hold the attribute models used for the option details
						// text. Each of the other content lists serves one updatemarktype in the
						// switch below.
						ArrayList<FOModelM> cd = new ArrayList<FOModelM>();
						ArrayList<FOModelM> jy = new ArrayList<FOModelM>();
						ArrayList<FOModelM> xh = new ArrayList<FOModelM>();
						ArrayList<FOContentM> qh = new ArrayList<FOContentM>();
						ArrayList<FOContentM> oz = new ArrayList<FOContentM>();
						ArrayList<FOContentM> ht = new ArrayList<FOContentM>();
						ArrayList<FOContentM> lme = new ArrayList<FOContentM>();
						
						ArrayList<FOContentM> fx = new ArrayList<FOContentM>();
						ArrayList<FOContentM> gdzd = new ArrayList<FOContentM>();
						ArrayList<FOContentM> jsdj = new ArrayList<FOContentM>();
						ArrayList<FOContentM> qrjs = new ArrayList<FOContentM>();
						ArrayList<FOContentM> qtjs = new ArrayList<FOContentM>();
						
						
						// Each array is parsed in its own try, so a missing key leaves only that
						// list empty and the rest still load.
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("priceparaminfo");

	                    	Type t = new TypeToken<ArrayList<FOPriceM>>(){}.getType();
	                    	prices.addAll((Collection<? extends FOPriceM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("pricescd");

	                    	Type t = new TypeToken<ArrayList<FOModelM>>(){}.getType();
	                    	cd.addAll((Collection<? extends FOModelM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("pricetrade");

	                    	Type t = new TypeToken<ArrayList<FOModelM>>(){}.getType();
	                    	jy.addAll((Collection<? extends FOModelM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("pricexinghao");

	                    	Type t = new TypeToken<ArrayList<FOModelM>>(){}.getType();
	                    	xh.addAll((Collection<? extends FOModelM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("priceqhlist");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	qh.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("priceouzhou");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	oz.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("pricehtby");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	ht.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("pricelme");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	lme.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("pricenfxg");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	fx.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("pricenygjs");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	gdzd.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("priceshhj");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	jsdj.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("pricety");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	qrjs.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
						
						try {
	                    	temobj = new JSONObject(response);
	                    	temArr = temobj.getJSONArray("priceother");

	                    	Type t = new TypeToken<ArrayList<FOContentM>>(){}.getType();
	                    	qtjs.addAll((Collection<? extends FOContentM>) new Gson().fromJson(String.valueOf(temArr), t));

						} catch (JSONException e) {
							e.printStackTrace(); 
						} 
					
						// Without priceparaminfo rows the tab shows no data (3).
						if(prices.size() > 0){//加载成功
							// Groups in the order their bjjgid first appears among the price rows.
							ArrayList<FOSubClassM> subClassList = new ArrayList<FOSubClassM>();
							
							// Each price row gets the VIP flag, the futures flag and the numeric
							// productId. A non-numeric id throws, and the outer catch sets 99.
							for(FOPriceM model : prices){
								model.setVip(vipState);
								model.setFutures(listType == 3);
								model.setProductId(Integer.parseInt(productId));
								
								//按bjjgid分组
								int index = -1;
								// Linear search for an existing group with the same bjjgid.
								for(FOSubClassM subClass : subClassList){
									if(subClass.getId() == model.getBjjgid()){
										index = subClassList.indexOf(subClass);
										break;
									}
								}
								
								// A new group object is built on every pass and replaced by the
								// existing group when one was found.
								FOSubClassM subClass = new FOSubClassM();
								if(index != -1){
									subClass = subClassList.get(index);
								}
								else{
									// A new group takes its name from AppSettings.getExchangeName
									// and its typename from the first row that opened it.
									subClass.setDetails(true);
									subClass.setTypename(model.getTypename());
									subClass.setName(AppSettings.getInstance(getActivity().getApplicationContext()).getExchangeName(model.getBjjgid(), listType == 3));
									subClass.setDataAry(new ArrayList<FOPriceM>());
									// Whether a group is LME depends only on the first row of that
									// bjjgid: updatemarktype 12 or 17.
									subClass.setLME(model.getUpdatemarktype() == 12 || model.getUpdatemarktype() == 17);

                                    //LME分组添加标题行（部分产品除外，仅期货）
                                    if(subClass.isLME() && !productId.equals("10643") && !productId.equals("10763") && !productId.equals("10114") && !productId.equals("13889") && listType == 3){
                                        // The title row carries only the title flag and no
                                        // content. It is added when the group opens, so it sits
                                        // first in that group's rows.
                                        FOPriceM model1 = new FOPriceM();
                                        model1.setTitle(true);
                                        subClass.getDataAry().add(model1);
                                    }

									// The bjjgid becomes the group id that later rows are matched
									// against.
									subClass.setId(model.getBjjgid());
									subClassList.add(subClass);
								}
								
								// Rows take the group's LME flag, which decides below whether sale
								// or close becomes the futures price.
								model.setLME(subClass.isLME());
								
								// Copies each market type's own fields into the common
								// min/max/avg/close/zde/sale fields that the adapters read. When
								// several content rows share the id, the last one wins. A type
								// with no case keeps no content and is skipped below.
								switch(model.getUpdatemarktype()){
								// Type 1 fills close, zde and trade from its v-prefixed fields.
								case 1:
									for(FOContentM contentM : qh){
										if(contentM.getId() == model.getId()){
											contentM.setClose(contentM.getVclose());
											contentM.setZde(contentM.getVzde());
											contentM.setTrade(contentM.getVcjl());
											model.setFoContentM(contentM);
										}
									}
									break;
								case 5:
									for(FOContentM contentM : oz){
										if(contentM.getId() == model.getId()){
											contentM.setMin(contentM.getPrice_min());
											contentM.setMax(contentM.getPrice_max());
											contentM.setAvg(contentM.getPrice_avg());
											contentM.setZde(contentM.getPrice_zde());
											model.setFoContentM(contentM);
										}
									}
									break;
								case 11:
									for(FOContentM contentM : ht){
										if(contentM.getId() == model.getId()){
											// Blank min and max give an option price text of "-"
											// once both sides are joined.
											contentM.setMin("");
											contentM.setMax("");
											contentM.setAvg(contentM.getPrice_js());
											contentM.setZde(contentM.getPrice_jszde());
											model.setFoContentM(contentM);
										}
									}
									break;
								case 12://LME
									for(FOContentM contentM : lme){
										if(contentM.getId() == model.getId()){
											// LME rows show the sell price, and their change
											// values come from the sell fields.
											contentM.setSale(contentM.getPrice_sell());
											contentM.setZde(contentM.getPrice_sell_zde());
											contentM.setZdf(contentM.getPrice_sell_zdf());
											model.setFoContentM(contentM);
										}
									}
									break;
								case 13:
									for(FOContentM contentM : fx){
										if(contentM.getId() == model.getId()){
											contentM.setMin("");
											contentM.setMax("");
											// Type 13 uses price_colse as its average price.
											contentM.setAvg(contentM.getPrice_colse());
											contentM.setZde(contentM.getPrice_zde());
											model.setFoContentM(contentM);
										}
									}
									break;
								case 14:
									for(FOContentM contentM : gdzd){
										if(contentM.getId() == model.getId()){
											contentM.setMin(contentM.getPrice_min());
											contentM.setMax(contentM.getPrice_max());
											contentM.setAvg(contentM.getPrice_avg());
											contentM.setZde(contentM.getPrice_zde());
											model.setFoContentM(contentM);
										}
									}
									break;
								case 15:
									for(FOContentM contentM : jsdj){
										if(contentM.getId() == model.getId()){
											contentM.setMin(contentM.getPrice_min());
											contentM.setMax(contentM.getPrice_max());
											contentM.setAvg(contentM.getPrice_close());
											contentM.setZde(contentM.getPrice_close_zde());
											model.setFoContentM(contentM);
										}
									}
									break;
								case 16:
									for(FOContentM contentM : qrjs){
										if(contentM.getId() == model.getId()){
											contentM.setMin(contentM.getPrice_min());
											contentM.setMax(contentM.getPrice_max());
											contentM.setAvg(contentM.getPrice_avg());
											contentM.setZde(contentM.getPrice_zde());
											model.setFoContentM(contentM);
										}
									}
									break;
								case 17:
									for(FOContentM contentM : qtjs){
										if(contentM.getId() == model.getId()){
											contentM.setMin(contentM.getPrice_min());
											contentM.setMax(contentM.getPrice_max());
											contentM.setAvg(contentM.getPrice_close());
											contentM.setZde(contentM.getPrice_close_zde());
											contentM.setSale(contentM.getPrice_close());
											// Type 17 falls back to the sell change when the close
											// change is empty, and always clears zdf.
											if (contentM.getZde().length()==0) {
												contentM.setZde(contentM.getPrice_sell_zde());
											}
											contentM.setZdf("");
											model.setFoContentM(contentM);
										}
									}
									break;
								default:
									break;	
								}
								
								// A row with no matching content is left out of its group. The
								// group stays in the list even if it ends up holding only its
								// header and title row.
								if(model.getFoContentM() == null){
									continue;
								}
								//详情
								if(!model.isFutures()){
									// Options rows build a details suffix. Titles come from the cd
									// and jy lists and names from xh, each without duplicates.
									ArrayList<String> detailsTitles = new ArrayList<String>();//产地，交易场合
									ArrayList<String> detailsNames = new ArrayList<String>();//型号
									
									for(FOModelM foModel : cd){
										if(foModel.getId() == model.getId()){
											if(!detailsTitles.contains(foModel.getTypename())){
												detailsTitles.add(foModel.getTypename());
											}
										}
									}
									
									for(FOModelM foModel : jy){
										if(foModel.getId() == model.getId()){
											if(!detailsTitles.contains(foModel.getTypename())){
												detailsTitles.add(foModel.getTypename());
											}
										}
									}
									
									for(FOModelM foModel : xh){
										if(foModel.getId() == model.getId()){
											if(!detailsNames.contains(foModel.getTypename())){
												detailsNames.add(foModel.getTypename());
											}
										}
									}
									
									// The suffix starts from indexstring, then adds names joined
									// by ";" and titles joined by "/". For example, an empty
									// indexstring with names [A, B] and titles [P, Q] gives
									// "A;B/P/Q".
									String detailsStr = model.getIndexstring() == null ? "" : model.getIndexstring();
									
									for(String name : detailsNames){
										if(detailsStr.length() == 0){
											detailsStr = name;
										}
										else{
											detailsStr += ";" + name;
										}
									}
									
									detailsStr = detailsStr == null ? "" : detailsStr;
									
									for(String title : detailsTitles){
										if(detailsStr.length() == 0){
											detailsStr = title;
										}
										else{
											detailsStr += "/" + title;
										}
									}
									
									//设置详情名字
									model.setDetailsNameStr(model.getQname().trim());
									// The detail title uses the last distinct title found, such as
									// "Name(Q)". Without titles it is the plain trimmed name.
									if(detailsTitles.size() > 0){
										model.setDetailsTitleStr(model.getQname().trim() + "(" + detailsTitles.get(detailsTitles.size() - 1) + ")");
									}
									else{
										model.setDetailsTitleStr(model.getDetailsNameStr());
									}
			
									//属性名字符串
									if(detailsStr != null){
										if(detailsStr.length() > 0){
											detailsStr = detailsStr.replace("<span>", "").replace("</span>", "");
											// Span tags are removed. Sub tags are swapped out
											// through placeholders so they survive, other angle
											// brackets are escaped, and the result is wrapped in
											// parentheses: "A<sub>2</sub><x" becomes
											// "(A<sub>2</sub>&lt;x)".
											detailsStr = "(" + detailsStr.replace("<sub>","?-?").replace("</sub>","?~?").replace("<", "&lt;").replace(">", "&gt;").replace("?-?", "<sub>").replace("?~?", "</sub>") + ")";
										}
									}
									else{
										detailsStr = "";
									}
									
									// The displayed name is the trimmed qname plus the bracketed
									// suffix, or the bare name when the suffix is empty.
									model.setQnameAttr(model.getQname().trim() + detailsStr);
									
									//价格区间
									String priceMin = model.getFoContentM().getMin();
									String priceMax = model.getFoContentM().getMax();
									priceMin = priceMin == null ? "" : priceMin;
									priceMax = priceMax == null ? "" : priceMax;
									
									// Numeric values are reformatted without grouping, while "*"
									// and non-numeric text stay as they are. For example, "" and
									// "2000.0" give "-2000".
									if(priceMin.length() > 0 && !priceMin.equals("*") && AppSettings.getInstance(getContext()).isNumeric(priceMin)){
										priceMin = numberFormat.format(Double.parseDouble(priceMin));
									}
									if(priceMax.length() > 0 && !priceMax.equals("*") && AppSettings.getInstance(getContext()).isNumeric(priceMax)){
										priceMax = numberFormat.format(Double.parseDouble(priceMax));
									}
									
									model.getFoContentM().setPriceStr(priceMin + "-" + priceMax);
								}
								else{
									// Futures rows replace null sale and close with "" before one
									// of them is chosen.
									if(model.getFoContentM().getSale() == null){
										model.getFoContentM().setSale("");
									}
									if(model.getFoContentM().getClose() == null){
										model.getFoContentM().setClose("");
									}
									
									// LME rows use sale and other rows use close. An empty value
									// shows as "0", and a numeric one like "1234.50" becomes
									// "1234.5".
									String price = model.getFoContentM().getSale();
									if(!model.isLME()){
										price = model.getFoContentM().getClose();
									}
									price = price.length() == 0 ? "0" : price;
									
									if(!price.equals("*") && AppSettings.getInstance(getContext()).isNumeric(price)){
										price = numberFormat.format(Double.parseDouble(price));
									}
									
									model.getFoContentM().setPriceStr(price);
									//设置详情名字
									model.setDetailsNameStr(model.getQname().trim());
									//设置详情标题
									model.setDetailsTitleStr(model.getDetailsNameStr());
								}
								
								//添加到当前分组
								subClass.getDataAry().add(model);
							}
							
							// Holds the last LME group seen. It is written after all the other
							// groups, so LME appears at the bottom.
							FOSubClassM lineSubClass = null;
							//添加到列表
							for(FOSubClassM _subClass : subClassList){
								// Each non-LME group is written as its header followed by its
								// rows, in first-seen order.
								if(_subClass.isLME()){//LME排到最后
									lineSubClass = _subClass;
								}
								else{
									priceItems.add(_subClass);
									priceItems.addAll(priceItems.size(),_subClass.getDataAry());
								}
							}

							// The LME header and rows, title row included, go at the end of
							// priceItems.
							if(lineSubClass != null){
								priceItems.add(lineSubClass);
								priceItems.addAll(priceItems.size(),lineSubClass.getDataAry());
							}
							
							// Grouping is done, so updateViewState refreshes the grid adapter.
							loadState = 2;
						}
						else{//没有数据
							
							// priceparaminfo was empty.
							loadState = 3;
						}
					
				} 
				else{
					// Empty response body.
					loadState = 98;
					
				}
			  } 
			  else {
			    // No network connection.
			    loadState = 99;
			  }
			} 
			  catch (Exception e) { 
				// Any exception while requesting, grouping or formatting fails the load.
				loadState = 99; 
				e.printStackTrace();  
			  }
			
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// A stale task leaves the views alone. Every other result shows the state set above.
			if(result.equals("isNotRight")){
				
			}
			else{
				updateViewState();
			}
		}
	}
	//区域报价加载异步任务
	private class AreaPriceLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * Second stage for tab 0. It loads the area prices for the first class, or for that
		 * class's first subclass when it has any, and inserts those rows into storePriceClasses
		 * right after the first class.
		 */
		@Override
		protected String doInBackground(String... params) {

            // Same product guard as the first stage.
            if(getActivity() == null || !params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)){
                return "isNotRight";
            }

            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                  // A non-numeric productId throws here and ends as loadState 99.
                  Integer.parseInt(productId);

                  // "0" stays the request id when the first class has no subclasses and its id is
                  // 6 or 1.
                  String requestId = "0";

                  // The first entry is always a class here, because only ProductLoadTask's
                  // successful result starts this task.
                  StoPriceClassM model = ((StoPriceClassM)storePriceClasses.get(0));

                  // A root class with children has its first child's prices requested in its
                  // place.
                  boolean isSub = model.getSubClassAry() != null && model.getSubClassAry().size() > 0;

                  if(isSub){
                          requestId = model.getSubClassAry().get(0).getId() + "";
                  }
                  else if(model.getId() != 6 && model.getId() != 1){
                          requestId = model.getId() + "";
                  }

                  // With no subclasses and id 6, the request sends productid "0", updatemarktype
                  // "6", productid_big = productId and isjgf "2". With id 1 it sends "0", "0",
                  // productId and "1". With another id such as 42 it sends "42", "0", "" and "0".
                  String response = ApiClient.request("SelectPriceList_Area",
                          new String[] { "count", "productid", "updatetype", "updatemarktype", "productid_big", "isjgf", "vipid", "pass" },
                          new Object[] { "0",
                                  requestId,
                                  "0",
                                  (!isSub && model.getId() == 6) ? "6" : "0",
                                  (!isSub && (model.getId() == 6 || model.getId() == 1))  ? productId : "",
                                  ((!isSub && model.getId() == 6) ? "2" : (!isSub && model.getId() == 1) ? "1" : "0"),
                                  AppSettings.getInstance(getActivity().getApplicationContext()).getUserInfo("vipId"),
                                  "YOUR_API_PASS"
                          });

                  // An empty response body sets 99.
                  if(!response.isEmpty()){
                      // Checked again after the request.
                      if (!params[0].equals(AppSettings.getInstance(getActivity().getApplicationContext()).currentProductId)) {
                          return "isNotRight";
                      }

                      JSONObject temobj = null;
                      JSONArray temArr = new JSONArray();

                      try {
                          temobj = new JSONObject(response);
                          temArr = temobj.getJSONArray("VipqxState");
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }

                      // VIP defaults to false when VipqxState is absent, and the load still goes
                      // on.
                      boolean vipState = false;
                      if(temArr.length() > 0){
                          JSONObject obj = temArr.getJSONObject(0);
                          vipState = obj.getString("ViewState").equals("1");
                      }

                      // The product adapter and every price row below get the same flag.
                      priceAdapter.vip = vipState;

                      //数据
                      ArrayList<StoPriceM> prices = new ArrayList<StoPriceM>();
            				// cd and jy supply the brand or venue names, xh supplies the model
            				// names, and qh holds the price values matched to rows by id.
            				ArrayList<StoModelM> cd = new ArrayList<StoModelM>();
            				ArrayList<StoModelM> jy = new ArrayList<StoModelM>();
            				ArrayList<StoModelM> xh = new ArrayList<StoModelM>();
            				ArrayList<StoContentM> qh = new ArrayList<StoContentM>();

                        // On this tab JSON errors are dropped without logging, and the affected
                        // list just stays empty.
                        try {
              						temobj = new JSONObject(response);
              						temArr = temobj.getJSONArray("priceparaminfo");

              	            Type t = new TypeToken<ArrayList<StoPriceM>>(){}.getType();
              	            prices.addAll((Collection<? extends StoPriceM>) new Gson().fromJson(String.valueOf(temArr), t));

              					} catch (JSONException e) {
              					}

              					try {
              						temobj = new JSONObject(response);
              						temArr = temobj.getJSONArray("pricescd");

              	            Type t = new TypeToken<ArrayList<StoModelM>>(){}.getType();
              	            cd.addAll((Collection<? extends StoModelM>) new Gson().fromJson(String.valueOf(temArr), t));

              					} catch (JSONException e) {
              					}

              					try {
              						temobj = new JSONObject(response);
              						temArr = temobj.getJSONArray("pricetrade");

              	            Type t = new TypeToken<ArrayList<StoModelM>>(){}.getType();
              	            jy.addAll((Collection<? extends StoModelM>) new Gson().fromJson(String.valueOf(temArr), t));

              					} catch (JSONException e) {
              					}

              					try {
              						temobj = new JSONObject(response);
              						temArr = temobj.getJSONArray("pricexinghao");

              	            Type t = new TypeToken<ArrayList<StoModelM>>(){}.getType();
              	            xh.addAll((Collection<? extends StoModelM>) new Gson().fromJson(String.valueOf(temArr), t));

              					} catch (JSONException e) {
              					}

                        try {
              						temobj = new JSONObject(response);
              						temArr = temobj.getJSONArray("pricevaluelist");

              	            Type t = new TypeToken<ArrayList<StoContentM>>(){}.getType();
              	            qh.addAll((Collection<? extends StoContentM>) new Gson().fromJson(String.valueOf(temArr), t));

              					} catch (JSONException e) {
              					}

                        // With no price rows, state 3 still leaves the class headers visible.
                        if(prices.size() > 0){//加载成功
                        	// Collects only the rows that have matching price content.
                        	ArrayList<StoPriceM> zdydata = new ArrayList<StoPriceM>();

                        		for(StoPriceM price : prices){
                        		    // Every row gets the numeric product id and the VIP flag.
                        		    price.setProId(Integer.parseInt(productId));
                        				price.setVip(vipState);

                        				//产地，交易场合 / 型号
                        				ArrayList<String> brandNames = new ArrayList<String>();
                        				ArrayList<String> typeNames = new ArrayList<String>();

                        				// Brand names are gathered from both cd and jy, and each
                        				// name is kept only once.
                        				for (StoModelM pm : cd) {
                                if (pm.getId() == price.getId()) {

                                    if (brandNames.contains(pm.getTypename())) {
                                        continue;
                                    }

                                    brandNames.add(pm.getTypename());
                                }
                            }

                            for (StoModelM pm : jy) {
                                if (pm.getId() == price.getId()) {

                                    if (brandNames.contains(pm.getTypename())) {
                                        continue;
                                    }

                                    brandNames.add(pm.getTypename());
                                }
                            }

                            // Model names come from xh, also without duplicates.
                            for (StoModelM pm : xh) {
                                if (pm.getId() == price.getId()) {
                                    if (typeNames.contains(pm.getTypename())) {
                                        continue;
                                    }

                                    typeNames.add(pm.getTypename());
                                }
                            }

                            // When several value rows share the id, the last one becomes the row's
                            // content.
                            for (StoContentM pm : qh) {
                                if (pm.getId() == price.getId()) {
                                    price.setStoContentM(pm);
                                }
                            }

                            // A row with no price content is left out of zdydata.
                            if(price.getStoContentM() == null)
                                continue;

                            // Builds the same indexstring, then ";" names, then "/" brands suffix
                            // as on the options tab.
                            String detailsStr = price.getIndexstring() == null ? "" : price.getIndexstring();

                            for (String s : typeNames) {
                                if (detailsStr.length() == 0) {
                                    detailsStr = s;
                                } else {
                                    detailsStr += ";" + s;
                                }
                            }

                            detailsStr = detailsStr == null ? "" : detailsStr;

                            for (String s : brandNames) {
                                if (detailsStr.length() == 0) {
                                    detailsStr = s;
                                } else {
                                    detailsStr += "/" + s;
                                }
                            }

                            price.setDetailsNameStr(price.getQname().trim());

                            // The detail title adds the last distinct brand in parentheses.
                            // Without a brand it is the plain name.
                            if(brandNames.size() > 0){
                              price.setDetailsTitleStr(price.getQname().trim() + "(" + brandNames.get(brandNames.size() - 1) + ")");
                            }
                            else{
                              price.setDetailsTitleStr(price.getDetailsNameStr());
                            }

                            if(detailsStr != null){
                                if(detailsStr.length() > 0){
                                    detailsStr = detailsStr.replace("<span>", "").replace("</span>", "");
                                    // Same tag handling as on the options tab: span tags are
                                    // removed, sub tags are kept, other angle brackets are
                                    // escaped, and the result is wrapped in parentheses.
                                    detailsStr = "(" + detailsStr.replace("<sub>","?-?").replace("</sub>","?~?").replace("<", "&lt;").replace(">", "&gt;").replace("?-?", "<sub>").replace("?~?", "</sub>") + ")";
                                }
                            }
                            else{
                                detailsStr = "";
                            }

                            // Unlike on the options tab, span tags are also stripped from qname
                            // itself.
                            price.setQnameAttr(price.getQname().trim()
                          	    .replace("<span>", "").replace("</span>", "") + detailsStr);

                        	String priceMin = price.getStoContentM().getPrice_min();
                        	String priceMax = price.getStoContentM().getPrice_max();
                        	// A null value becomes "", "*" is kept, and anything else goes through
                        	// AppSettings.formatNumber before min and max are joined with "-".
                        	priceMin = priceMin == null ? "" : (priceMin.equals("*") ? priceMin : AppSettings.getInstance(getActivity()).formatNumber(priceMin));
                        	priceMax = priceMax == null ? "" : (priceMax.equals("*") ? priceMax : AppSettings.getInstance(getActivity()).formatNumber(priceMax));
                            price.getStoContentM().setPriceStr(priceMin + "-" + priceMax);

                        		zdydata.add(price);

                        		}

                        		// The first class is marked as showing details.
                        		model.setDetails(true);
                            // Raw list, because it mixes StoPriceClassM subclasses with StoPriceM
                            // rows.
                            ArrayList classArr = new ArrayList();

                            // For a root with subclasses, the rows belong to the first subclass.
                            if(isSub){
                                model.getSubClassAry().get(0).setDetails(true);
                                model.getSubClassAry().get(0).setDataAry(zdydata);

                                // When no rows matched, a placeholder row with request false is
                                // added and requestType is set to 3. Otherwise requestType is 2.
                                if (zdydata.size() == 0) {
                                    StoPriceM otherUpdate = new StoPriceM();
                                    otherUpdate.setRequest(false);
                                    zdydata.add(otherUpdate);
                                    model.getSubClassAry().get(0).setRequestType(3);
                                } else {
                                    model.getSubClassAry().get(0).setRequestType(2);
                                }

                                // The subclasses are listed first, and then the rows are inserted
                                // after the first subclass.
                                classArr.addAll(model.getSubClassAry());
                                classArr.addAll(1,model.getSubClassAry().get(0).getDataAry());
                                // Inserted after the root. For example, [R, C2] with subclasses
                                // [S1, S2] and rows [p1, p2] becomes [R, S1, p1, p2, S2, C2].
                                storePriceClasses.addAll(1,classArr);
                            }
                            else{

                                // Same placeholder rule, applied to the class itself.
                                if (zdydata.size() == 0) {
                                    StoPriceM otherUpdate = new StoPriceM();
                                    otherUpdate.setRequest(false);
                                    zdydata.add(otherUpdate);
                                    model.setRequestType(3);
                                } else {
                                    model.setRequestType(2);
                                }

                                model.setDataAry(zdydata);

                                // The rows go directly after the first class, so [C1, C2] with
                                // rows [p1] becomes [C1, p1, C2].
                                storePriceClasses.addAll(1,model.getDataAry());
                            }

						              // State 2 also covers a class that got only the placeholder
						              // row.
						              loadState = 2;
                        }
                        else{//没有数据
        							// No area price rows came back. The class headers remain and
        							// are shown.
        							loadState = 3;
        						}
						}
						else{
							// Empty response body.
							loadState = 99;
						}
					}
					else{
						// No network connection.
						loadState = 99;
					}
				} catch (Exception e) {
					// Any exception while requesting or building rows fails the load with 99.
					loadState = 99;
					e.printStackTrace();
				}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// A stale task returns without touching the views. Every other result is shown by
			// updateViewState.
			if(result.equals("isNotRight")){

			}
			else{
				updateViewState();
			}
		}
	}
}
