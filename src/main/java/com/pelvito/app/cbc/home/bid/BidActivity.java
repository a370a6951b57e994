/*
 * Shows a two-tab screen of price listings and news items for a chosen metal group, loading each
 * page from a remote API in the background and adding more pages on scroll. The group grid, built
 * from groups stored in AppSettings, and the tab pair set selectedId or mode and then call
 * reloadList, which clears items and starts a LoadListTask. Each task snapshots the page counter,
 * mode and the first and last rows on the UI thread, then queries and parses in the background. It
 * drops its result if a newer task has bumped pageIndex since. The resulting state code drives
 * updateViewState, which picks the loading, list, empty or error view and tells the refresh layout
 * whether more pages remain.
 */
package com.pelvito.app.cbc.home.bid;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;
import com.pelvito.app.cbc.news.details.NewsDetailsActivity;
import com.pelvito.app.cbc.normal.bean.RecyclerClassM;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import app.prefs.AppSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import quote.CgjPriceAdapter;
import app.ui.ClassListAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.typeref.TypeToken;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.widget.selector.RecyclerClassListener;

import dialog.NoAccessDialog;

public class BidActivity extends Activity {

	/**
	 * Bumped by every LoadListTask as it starts; a task whose snapshot no longer matches it is
	 * stale and its result is discarded.
	 */
	private int pageIndex;
	/**
	 * Holds -1 from onCreate until the first switchTab, so the first tab is not taken as already
	 * active.
	 */
	private int mode; // 价格模式 0为询价函询价，1为元素新闻
	/**
	 * One map per price or news row, cleared by reloadList and appended only in onPostExecute; its
	 * first and last rows supply the next page's query bounds.
	 */
	private LinkedList<Map<String, Object>> items = new LinkedList<Map<String, Object>>();

	private ListView newsListView;
	private CgjPriceAdapter listAdapter;

	private TextView tabLabel;
	private LinearLayout priceTabLayout;

	private LinearLayout loadingLayout;
	private LinearLayout errorLayout;
	private LinearLayout emptyLayout;
	private LinearLayout listLayout;
	private LinearLayout filterLayout;

	private RefreshLayout refreshLayout;

	private int state; // 状态 0为准备，1为加载主列表，2为列表加载完成，3为列表加载完毕无数据，99为加载异常
	private RecyclerView classRecycler;
	private ClassListAdapter classAdapter;

	private String selectedId;
	/**
	 * Set from the ViewState flag of each price-mode response and copied to the adapter; when
	 * false, tapping a price row opens the membership dialog.
	 */
	private boolean viewAllowed;

	@Override
	public void finish() {
		// Resets the shared bidPageOpen flag on every close path, including the back button, which
		// also calls finish.
		AppSettings.getInstance(BidActivity.this.getApplicationContext()).bidPageOpen = false;
		super.finish();
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.push_left_in, R.anim.activity_open);
		// Android requires the custom title feature to be requested before setContentView, and the
		// title layout can only be set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.bid_activity);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.headusual_layout);

		ImageView backBtn = (ImageView) findViewById(R.id.head_image_left);
		TextView headMid = (TextView) findViewById(R.id.head_textView_mid);
		headMid.setText(R.string.bid_title);
		backBtn.setImageResource(R.drawable.left_image);
		backBtn.setPadding(0, 5, 0, 0);

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// The logo is loaded with Picasso only when a logoImg setting is stored; otherwise the
		// layout's own image stays.
		if (!AppSettings.getInstance(getApplicationContext()).getAppUtil("logoImg").equals("")) {
			Picasso.with(getApplicationContext()).load(AppSettings.getInstance(getApplicationContext()).getAppUtil("logoImg")).into((ImageView) findViewById(R.id.image_logo));
		}


		GridLayoutManager gm = new GridLayoutManager(this, 4);
		classRecycler = (RecyclerView) findViewById(R.id.class_recycler);
		classRecycler.setLayoutManager(gm);
		final ArrayList<RecyclerClassM> classList = new ArrayList<RecyclerClassM>();

		JSONArray metalGroups = AppSettings.getInstance(getApplicationContext()).getMetalGroupsJson();
		for (int i = 0; i < metalGroups.length(); i++) {

			JSONObject json = null;
			try {
				json = metalGroups.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}


			Gson gs = new Gson();
			RecyclerClassM m = gs.fromJson(json.toString(), new TypeToken<RecyclerClassM>(){}.getType());

			classList.add(m);
		}

		classAdapter = new ClassListAdapter(BidActivity.this, classList);
		classAdapter.setListener(new RecyclerClassListener() {
			@Override
			public void onClassPicked(RecyclerClassM m) {
				// Selection is single: every group is cleared before the picked one is marked,
				// then the grid redraws and the list reloads for its id.
				for (RecyclerClassM m2 : classList) {
					m2.isSelect = false;
				}
				m.isSelect = true;
				selectedId = m.getIDS();
				classAdapter.refresh();
				// reloadList does nothing while a load is running (state 1).
				reloadList();
			}
		});
		classRecycler.setAdapter(classAdapter);
		// The first group is selected by default, so at least one group must be stored; with none,
		// get(0) throws.
		selectedId = classList.get(0).getIDS();
		classList.get(0).isSelect = true;

		loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);
		emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
		filterLayout = (LinearLayout) findViewById(R.id.filter_layout);
		listLayout = (LinearLayout) findViewById(R.id.main_list_layout);
		priceTabLayout = (LinearLayout) findViewById(R.id.label_layout);
		tabLabel = (TextView) findViewById(R.id.txt_label);

		newsListView = (ListView) findViewById(R.id.news_list);

		findViewById(R.id.retry_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				reloadList();
			}
		});

		refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout refreshLayout) {
				loadMore();
			}
		});

		// tabClickListener is a field initializer, so it is already set when onCreate runs even
		// though it is declared below.
		findViewById(R.id.tb_1).setOnClickListener(tabClickListener);
		findViewById(R.id.tb_2).setOnClickListener(tabClickListener);

		listAdapter = new CgjPriceAdapter(BidActivity.this, items);
		newsListView.setAdapter(listAdapter);
		newsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int position, long arg3) {
				Map<String, Object> item = items.get(position);
				// Price rows open no page; the only action is the membership dialog when the last
				// response denied viewing.
				if (mode == 0) {
					if (!viewAllowed) {
						// - 跳出会员开通提醒框
						if (vipDialog == null) {
							vipDialog = new NoAccessDialog(BidActivity.this, R.style.Theme_dialog1).setOnConfirmListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									vipDialog.dismiss();
									Intent intentA = new Intent(BidActivity.this, OrderCreateActivity.class);
									intentA.putExtra("fromList", false);
									intentA.putExtra("isNew", true);
									intentA.putExtra("orderNum", "");
									intentA.putExtra("duration", "");
									intentA.putExtra("name", "");
									intentA.putExtra("payMoney", "");
									intentA.putExtra("systemDate", "");
									startActivity(intentA);
								}
							});
						}
						vipDialog.show();
						return;
					}
					return;
				}
				// The shared newsDetailsOpen flag is set before the details page starts, so a
				// second quick tap returns instead of opening another copy.
				if (AppSettings.getInstance(getApplicationContext()).newsDetailsOpen) {
					return;
				}
				AppSettings.getInstance(getApplicationContext()).newsDetailsOpen = true;
				Intent intent = new Intent(BidActivity.this, NewsDetailsActivity.class);
				intent.putExtra("pid",item.get("pid").toString());
				intent.putExtra("type","2");
				startActivity(intent);
			}
		});

		// Fields default to 0, and mode 0 with tb_1 would make switchTab treat tab 1 as already
		// open and do nothing; -1 forces the first setup and load.
		mode = -1;
		pageIndex = 1;

		switchTab(R.id.tb_1);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switchTab(view.getId());
		}
	};

	/**
	 * Ignores a tap on the active tab, e.g. tb_1 while mode is 0. Otherwise it dims both tabs,
	 * highlights the chosen one, shows the price label row only for the price tab and reloads in
	 * the new mode.
	 */
	private void switchTab(int clickTab) {
		if (!(mode == 0 && clickTab == R.id.tb_1)
				&& !(mode == 1 && clickTab == R.id.tb_2)) {

			((TextView) findViewById(R.id.tb_label_1)).setTextColor(getResources().getColor(R.color.noAccesColor));
			((TextView) findViewById(R.id.tb_label_2)).setTextColor(getResources().getColor(R.color.noAccesColor));

			findViewById(R.id.tb_line_1).setBackgroundColor(getResources().getColor(R.color.tabLineColorNo));
			findViewById(R.id.tb_line_2).setBackgroundColor(getResources().getColor(R.color.tabLineColorNo));

			if (clickTab == R.id.tb_1) {
				mode = 0;
				((TextView) findViewById(R.id.tb_label_1)).setTextColor(getResources().getColor(R.color.black));
				findViewById(R.id.tb_line_1).setBackgroundColor(getResources().getColor(R.color.tabLineColor));
				priceTabLayout.setVisibility(View.VISIBLE);
				tabLabel.setText(R.string.news_tab_2);

				// state is reset even from 1, so reloadList starts a new task while one is
				// running; the new task's bump of pageIndex makes the older one stale.
				state = 0;
				reloadList();
			}

			if (clickTab == R.id.tb_2) {
				mode = 1;
				((TextView) findViewById(R.id.tb_label_2)).setTextColor(getResources().getColor(R.color.black));
				findViewById(R.id.tb_line_2).setBackgroundColor(getResources().getColor(R.color.tabLineColor));
				priceTabLayout.setVisibility(View.GONE);
				tabLabel.setText(R.string.news_tab_1);

				state = 0;
				reloadList();
			}

			updateViewState();
		}
	}

	/**
	 * Guarded on state 1, so retry or group taps during a load start no second task. items is
	 * cleared before the task starts because onPreExecute reads it: an empty list means a first
	 * page of 20 rows with no date or id bounds.
	 */
	private void reloadList() {
		if (state != 1) {
			state = 1;
			updateViewState();

			newsListView.setAdapter(listAdapter);

			items.clear();

			new LoadListTask().execute();
		}
	}

	/**
	 * Starts a task on the current rows, so its snapshot has a first and last row and it asks for
	 * 10 more after the last one.
	 */
	private void loadMore() {
		new LoadListTask().execute();
	}

	/**
	 * One page request: onPreExecute snapshots on the UI thread, doInBackground queries and parses
	 * into newItems, and onPostExecute merges on the UI thread; taskState carries the outcome code
	 * between them.
	 */
	private class LoadListTask extends AsyncTask<Void, Void, String> {

		private int taskMode;
		private int taskPageIndex;
		private int taskState;
		private Map<String, Object> firstItem;
		private Map<String, Object> lastItem;
		private final LinkedList<Map<String, Object>> newItems = new LinkedList<Map<String, Object>>();

		@Override
		protected String doInBackground(Void... arg0) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// With no network, the call returns at once and shows the error
				// view.
				if (!NetworkUtils.isNetworkAvailable(BidActivity.this)) {
					taskState = 99;
					return "";
				}
				// 请求返回时若页码已变，说明有更新的请求，丢弃本次结果
				int cmp_pageIndex = taskPageIndex;

				String apiName;
				String[] apiParams;
				Object[] apiValues;
				if (taskMode == 0) {
					apiName = "SelectPriceList_cgj";
					apiParams = new String[]{"count", "productid", "date", "compare_id", "vipid", "pass"};
					// A follow-up request (firstItem set) asks for 10 rows, a first one for 20. A
					// group id with more than two comma parts, e.g. "3,5,8", is sent as "0", while
					// "3,5" goes as is. The date bound is the first row's pdate up to its first
					// space.
					apiValues = new Object[]{firstItem != null ? "10" : "20",
							selectedId.split(",").length > 2 ? "0" : selectedId,
							firstItem != null ? firstItem.get("pdate").toString().split(" ")[0] : "",
							lastItem != null ? lastItem.get("id").toString() : "0",
							AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"),
							"YOUR_API_PASS"};
				} else {
					apiName = "SelectNewList";
					apiParams = new String[]{"count", "productid", "typeid", "minid", "maxid", "keyname", "pass"};
					// News paging uses the last row's aid as minid, with typeid fixed at 5 and
					// maxid 0.
					apiValues = new Object[]{firstItem != null ? "10" : "20",
							selectedId.split(",").length > 2 ? "0" : selectedId,
							"5", lastItem != null ? lastItem.get("aid").toString() : "0", "0", "newslist",
							"YOUR_API_PASS"};
				}
				String apiResult = ApiClient.request(apiName, apiParams, apiValues);
				// If another task started during the request, the result is dropped here with no
				// state set, and onPostExecute drops it as well.
				if (cmp_pageIndex != pageIndex) {
					return "";
				}

				if (!apiResult.isEmpty()) {
					JSONArray itemsA = new JSONArray();

					if (taskMode == 0)
					{
						JSONObject cgjPriceListJson = null;

						try {
							cgjPriceListJson = new JSONObject(apiResult);
							// In price mode the VipqxState array is read first: a ViewState of "1"
							// in its first element allows viewing, and a missing or empty array
							// marks the whole load as an error.
							itemsA = cgjPriceListJson.getJSONArray("VipqxState");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (itemsA.length() > 0) {
							viewAllowed = itemsA.getJSONObject(0).getString("ViewState").equals("1");
							listAdapter.viewAllowed = viewAllowed;
						} else {
							taskState = 99;
							return "";
						}

						// If cgjpricelist is missing, the empty array leads to state 3.
						try {
							cgjPriceListJson = new JSONObject(apiResult);
							itemsA = cgjPriceListJson.getJSONArray("cgjpricelist");
						} catch (JSONException e) {
							e.printStackTrace();
							itemsA = new JSONArray();
						}
					} else {
						try {
							itemsA = new JSONObject(apiResult)
									.getJSONArray("newslist");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// A missing key in any item throws and is caught by the outer handler, which
					// sets state 99.
					if (itemsA.length() > 0) {
						for (int i = 0; i < itemsA.length(); i++) {
							JSONObject item = null;

							if (taskMode == 0) {
								Map<String, Object> map = new HashMap<String, Object>();

								item = itemsA.getJSONObject(i);
								map.put("id", item.getString("id"));
								// cg_str joins number and unit, e.g. "5" and "t" give "5t"; an
								// empty index_string appears as "-" after the label.
								map.put("productid_name", item.getString("productid_name").replace("</span>", ""));
								map.put("companyname", item.getString("companyname").replace("</span>", ""));
								map.put("cg_str", item.getString("cg_number")
										+ item.getString("cg_unit"));
								map.put("price_average",
										item.getString("price_average"));
								map.put("indexstring",
										"指标说明："
												+ (item.getString("index_string")
												.length() > 0 ? item
												.getString("index_string") : "-"));
								map.put("pdate_char",
										item.getString("pdate_char"));
								map.put("price_unit",
										item.getString("price_unit"));
								map.put("fffs", item.getString("fffs"));
								// pdate is kept whole because the next request's date bound is cut
								// from it.
								map.put("pdate", item.getString("pdate"));

								newItems.add(map);
							} else {
								item = itemsA.getJSONObject(i);

								Map<String, Object> map2 = new HashMap<String, Object>();
								map2.put("pid", item.getString("pid"));
								map2.put("title", item.getString("title"));
								map2.put("adate", item.getString("adate"));
								map2.put("aid", item.getString("aid"));
								map2.put("source", item.getString("source"));

								newItems.add(map2);
							}
						}
						taskState = 2;// 加载成功，设置标识
					} else {
						taskState = 3;// 已无数据，设置标识
					}
				} else if (apiResult.isEmpty()) {
					taskState = 99; // 遇到错误，设置标识
				}
			} catch (Exception e) {
				taskState = 99;
			}

			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// A task started before the latest reload, tab switch or load-more leaves items and
			// state untouched.
			if (taskPageIndex != pageIndex) {
				return;
			}
			items.addAll(newItems);
			state = taskState;
			updateViewState();
		}

		@Override
		protected void onPreExecute() {
			// Runs inside execute on the UI thread, so pageIndex is bumped before any older task
			// finishes, and the mode and bounds match items at that moment.
			pageIndex++;
			taskPageIndex = pageIndex;
			taskMode = mode;
			firstItem = items.size() > 0 ? items.getFirst() : null;
			lastItem = items.size() > 0 ? items.getLast() : null;
		}
	}

	/**
	 * Maps state to the visible views. For state 2 it also sets paging: under 20 rows means the
	 * first page was short; otherwise a multiple of 10 means the last page was full. E.g. 20 or 30
	 * rows allow another load; 15 or 27 do not.
	 */
	private void updateViewState() {

		if (state == 0 || state == 1) {// 两个加载状态
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			filterLayout.setVisibility(View.GONE);

		} else if (state == 2) {// 加载完成
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
			// The filter bar appears only in price mode; the loading states hide it.
			if (mode == 0)  {
				filterLayout.setVisibility(View.VISIBLE);
			}
			emptyLayout.setVisibility(View.GONE);

			if (items.size() < 20) {
				refreshLayout.finishLoadMoreWithNoMoreData();
			} else {
				if (items.size() % 10 == 0) {
					refreshLayout.resetNoMoreData();
					refreshLayout.finishLoadMore();
				} else {
					refreshLayout.finishLoadMoreWithNoMoreData();
				}
			}

			listAdapter.notifyDataSetChanged();
		} else if (state == 3) { // 加载完毕，已无数据
			// No rows on a first page shows the empty view; on a later page it only ends paging
			// and keeps the list.
			if (items.size() == 0) {
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
				listLayout.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.VISIBLE);
				filterLayout.setVisibility(View.GONE);
			} else {
				refreshLayout.finishLoadMoreWithNoMoreData();
			}
		} else if (state == 99) { // 加载错误
			// Errors hide the list even after a load-more; the retry button then reloads from the
			// first page.
			loadingLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
			listLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			filterLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Created on the first denied tap and reused for later ones.
	 */
	private NoAccessDialog vipDialog;
}
