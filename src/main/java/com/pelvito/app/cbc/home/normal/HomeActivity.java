/*
 * Home screen with a grid of feature entries and a short list of the latest news, all gated on the
 * login state kept in the AppSettings singleton. Every entry tap goes through navClickListener and
 * the shared clickLock: a VIP user goes straight to openFeature, while anyone else has the tapped
 * id stored as pendingFeatureId and is sent to LoginActivity. refreshLoginState is the hub, run
 * from onCreate, the refresh button and each "loginStateUpdate" local broadcast. It either shows
 * the login prompt, or opens any pending feature and starts a NewsLoadTask. That task fetches ten
 * items off the main thread into its own list, then swaps them into newsItems on the main thread
 * and shows exactly one of the list, empty, failed or login panels.
 */
package com.pelvito.app.cbc.home.normal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.home.bid.BidActivity;
import com.pelvito.app.cbc.home.fopirce.FOPriceActivity;
import com.pelvito.app.cbc.home.search.SearchFrameActivity;
import com.pelvito.app.cbc.home.suppur.SupPurActivity;
import com.pelvito.app.cbc.mine.about.SettingAbout;
import com.pelvito.app.cbc.mine.customize.MyOrderActivity;
import com.pelvito.app.cbc.news.details.NewsDetailsActivity;
import com.pelvito.app.cbc.news.normal.NewsFrameActivity;
import com.pelvito.app.cbc.normal.login.LoginActivity;
import com.pelvito.app.cbc.normal.main.MainTabActivity;

import app.prefs.AppManager;
import app.prefs.AppSettings;

import app.widget.selector.ArticleListAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends Activity {
	/**
	 * Reads the same newsItems object it was built with, so loads change that list in place and
	 * then call notifyDataSetChanged rather than assigning a new list.
	 */
	private ArticleListAdapter newsAdapter;
	// 页面controller
	private volatile boolean exitPending = false; // 是否存在延迟退出

	/**
	 * Shown only after a load returns "1"; in every other state it is GONE and one of the
	 * listNews* panels is shown instead.
	 */
	private ListView newsList;
	// 新闻数据
	private LinkedList<Map<String, Object>> newsItems = new LinkedList<Map<String, Object>>();

	// 状态
	private boolean updating = false;

	/**
	 * Kept in a field so that onDestroy unregisters the exact instance registered in onCreate.
	 */
	public LoginStateReceiver receiver;

	/**
	 * 生命周期：创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores this activity in the singleton's activity field before any view setup.
		AppSettings.getInstance(getApplicationContext()).activity = this;
		setContentView(R.layout.home_frame);

		// Applies head_bar as the window's custom title, above the home_frame content.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.head_bar);
		newsList = (ListView) findViewById(R.id.listNews);

		String[] permissions = new String[]{
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE
		};

		// Request code 100 tags this request; this class does not override
		// onRequestPermissionsResult, so the outcome is not handled here.
		requestPermissions(permissions, 100);

		// 设置功能入口（图标与文字）对应的动作
		findViewById(R.id.home_price_icon).setOnClickListener(navClickListener);
		// The icon and the text of an entry share one listener; openFeature tells them apart by
		// view id, so both ids of a pair must map to the same action there.
		findViewById(R.id.home_price_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_news_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_news_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_suppur_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_suppur_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_futures_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_futures_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_org_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_org_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_custom_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_custom_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_market_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_market_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_bid_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_bid_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_updown_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_updown_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_report_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_report_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_database_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_database_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_chart_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_chart_text).setOnClickListener(navClickListener);
		findViewById(R.id.home_service_icon).setOnClickListener(navClickListener);
		findViewById(R.id.home_service_text).setOnClickListener(navClickListener);
		// The search box uses the same listener, so search is also behind the VIP check and the
		// click lock.
		findViewById(R.id.home_search).setOnClickListener(navClickListener);

		// The key array and the id array pair up by position: pid→newsItemNumber,
		// title→newsItemTitle, adate→newsItemDate, aid→newsItemTitleFlag, source→newsItemSource.
		newsAdapter = new ArticleListAdapter(this, newsItems, R.layout.home_frame1_item_news, new String[]{
				"pid", "title", "adate", "aid", "source"}, new int[]{
						R.id.newsItemNumber, R.id.newsItemTitle, R.id.newsItemDate, R.id.newsItemTitleFlag, R.id.newsItemSource});
		newsList.setAdapter(newsAdapter);

		// 设置新闻列表的监听事件
		newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 防止连续快速点击
				if (!AppSettings.getInstance(getApplicationContext()).clickLock) {
					// 设置防止重复点击的锁
					AppSettings.getInstance(getApplicationContext()).clickLock = true;
					// 通过指定位置，获取新闻的Map数据
					Map<String, Object> itemData = newsItems.get(position);

					// 打开消息详情
					Intent intent = new Intent(HomeActivity.this, NewsDetailsActivity.class);
					// position indexes newsItems directly because no header views are added to
					// this list. pid is already a String, since addNewsItem stores it with
					// toString.
					intent.putExtra("pid", itemData.get("pid").toString());
					intent.putExtra("type", "0");
					startActivity(intent);
				}
			}
		});
		newsItems.clear();

		// 点击登录
		findViewById(R.id.homeNewsMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开登录页面，不记录功能入口
				if (!AppSettings.getInstance(getApplicationContext()).clickLock) {
					AppSettings.getInstance(getApplicationContext()).clickLock = true;
					// 0 means no pending entry, so after this login refreshLoginState opens no
					// feature and only loads news.
					AppSettings.getInstance(getApplicationContext()).pendingFeatureId = 0;
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// 注册动态广播接收器
		IntentFilter filter = new IntentFilter();
		// Must match the action string of the local broadcasts. Only LocalBroadcastManager sends
		// from this process reach the receiver.
		filter.addAction("loginStateUpdate");
		receiver = new LoginStateReceiver();
		// Registered in onCreate and unregistered in onDestroy, so broadcasts that arrive while
		// the screen is in the background still refresh it and start a news load.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		findViewById(R.id.newsListRefreshBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A manual retry runs the whole refresh, including the pending-feature and
				// login-expiry checks, not just the news load.
				refreshLoginState();
			}
		});
		// 刷新数据
		refreshLoginState();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			newsAdapter.getItem(requestCode);

			// 重新显示
			newsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//关闭绑定的广播接收器
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * 生命周期：恢复
	 */
	@Override
	protected void onResume() {
		// onResume runs on every return to the foreground, tab switches included, so the click
		// lock set before opening a page or tab is released here each time.
		super.onResume();

		// 重置防止重复点击的锁
		AppSettings.getInstance(getApplicationContext()).clickLock = false;
	}

	/**
	 * 类型：广播接收器 功能：接收指定类型的广播，执行onReceive内的方法 描述：接收到广播内容后，重新刷新登录状态
	 */
	private class LoginStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// LocalBroadcastManager delivers on the main thread, so refreshLoginState can touch
			// views here.
			refreshLoginState();
		}
	}

	/**
	 * 功能：点击栏目导航时，打开对应应用
	 */
	private View.OnClickListener navClickListener = new View.OnClickListener() {
		// clickLock lives on the AppSettings singleton, so once set it blocks every entry and news
		// tap until cleared: by onResume when this screen is back in front, or by NewsLoadTask.
		@Override
		public void onClick(View v) {

			// 防止连续快速点击
			if (!AppSettings.getInstance(getApplicationContext()).clickLock) {
				// 设置防止重复点击的锁
				AppSettings.getInstance(getApplicationContext()).clickLock = true;

				// 如果已登录
				if (AppSettings.getInstance(getApplicationContext()).isVipUser()) {

					// 打开对应功能
					openFeature(v.getId());
				}
				// 如果未登录
				else {
					// 记录点击的位置
					AppSettings.getInstance(getApplicationContext()).pendingFeatureId = v.getId();
					// 打开登录页面
					Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}

		}
	};

	/**
	 * 功能：打开指定id的功能
	 *
	 * @param id：功能id
	 */
	private void openFeature(int id) {
		// Dispatches on the tapped view id. It is reached directly for VIP users, or later from
		// refreshLoginState with the stored pendingFeatureId. Unknown ids, including 0, fall to
		// default and do nothing. Price and news switch tabs on MainTabActivity's static tabHost
		// instead of starting an activity, so that field must already be set.
		switch (id) {
			case R.id.home_bid_icon:
				// 打开招标页面
				Intent intent = new Intent(HomeActivity.this, BidActivity.class);
				startActivity(intent);
				break;
			case R.id.home_bid_text:
				// 打开招标页面
				Intent intent0 = new Intent(HomeActivity.this, BidActivity.class);
				startActivity(intent0);
				break;
			case R.id.home_news_icon:
				// Tab index 2 is the news tab and index 1 (below) the price tab of the host
				// TabActivity.
				MainTabActivity.tabHost.setCurrentTab(2);
				break;
			case R.id.home_news_text:
				MainTabActivity.tabHost.setCurrentTab(2);
				break;
			case R.id.home_price_icon:
				MainTabActivity.tabHost.setCurrentTab(1);
				break;
			case R.id.home_price_text:
				MainTabActivity.tabHost.setCurrentTab(1);
				break;
			case R.id.home_chart_icon:
				// 打开图表页面
				Intent intent21 = new Intent(HomeActivity.this, SettingAbout.class);
				// SettingAbout gets the page address in the "url" extra, built by appending a path
				// to AppSettings.serverBase; the chart, service, report, database and up/down
				// entries all follow this pattern.
				String temp = AppSettings.serverBase + "/app/chartsys";
				intent21.putExtra("url", temp);
				startActivity(intent21);
				break;
			case R.id.home_chart_text:
				// 打开图表页面
				Intent intent2 = new Intent(HomeActivity.this, SettingAbout.class);
				String ind = AppSettings.serverBase + "/app/chartsys";
				intent2.putExtra("url", ind);
				startActivity(intent2);
				break;
			case R.id.home_service_icon:
				// 打开服务页面
				Intent intent22 = new Intent(HomeActivity.this, SettingAbout.class);
				String temp2 = AppSettings.serverBase + "/app/qyml/21.html";
				intent22.putExtra("url", temp2);
				startActivity(intent22);
				break;
			case R.id.home_service_text:
				// 打开服务页面
				Intent intent3 = new Intent(HomeActivity.this, SettingAbout.class);
				String servie = AppSettings.serverBase + "/app/qyml/21.html";
				intent3.putExtra("url", servie);
				startActivity(intent3);
				break;
			case R.id.home_futures_icon:
				// 打开价格页面（第一页）
				Intent intent5 = new Intent(HomeActivity.this, FOPriceActivity.class);
				// The "index" extra is passed as a String; futures sends "0" and the org entry
				// sends "1" to pick the page FOPriceActivity opens on.
				String temp3 = "0";
				intent5.putExtra("index", temp3);
				startActivity(intent5);
				break;
			case R.id.home_futures_text:
				// 打开价格页面（第一页）
				Intent intent51 = new Intent(HomeActivity.this, FOPriceActivity.class);
				String temp31 = "0";
				intent51.putExtra("index", temp31);
				startActivity(intent51);
				break;
			case R.id.home_suppur_icon:
			case R.id.home_suppur_text:
				//打开供求信息页面
				Intent intent6 = new Intent(HomeActivity.this, SupPurActivity.class);
				startActivity(intent6);
				break;
			case R.id.home_org_icon:
			case R.id.home_org_text:
				//打开价格页面（第二页）
				Intent inte = new Intent(HomeActivity.this, FOPriceActivity.class);
				String gs = "1";
				inte.putExtra("index", gs);
				startActivity(inte);
				break;
			case R.id.home_custom_icon:
				// 打开我的订制
				Intent intent7 = new Intent(HomeActivity.this, MyOrderActivity.class);
				startActivity(intent7);
				break;
			case R.id.home_custom_text:
				// 打开我的订制
				Intent intent8 = new Intent(HomeActivity.this, MyOrderActivity.class);
				startActivity(intent8);
				break;
			case R.id.home_market_icon:
				// 打开资讯列表
				Intent intent9 = new Intent(HomeActivity.this, NewsFrameActivity.class);
				String news_type = "1";
				intent9.putExtra("type", news_type);
				startActivity(intent9);
				break;
			case R.id.home_market_text:
				// 打开资讯列表
				Intent intent11 = new Intent(HomeActivity.this, NewsFrameActivity.class);
				String news_type2 = "1";
				intent11.putExtra("type", news_type2);
				startActivity(intent11);
				break;
			case R.id.home_report_icon:
				// 打开报告页面
				Intent intent10 = new Intent(HomeActivity.this, SettingAbout.class);
				String source = AppSettings.serverBase + "/report ";
				intent10.putExtra("url", source);
				startActivity(intent10);
				break;
			case R.id.home_report_text:
				// 打开报告页面
				Intent inte10 = new Intent(HomeActivity.this, SettingAbout.class);
				String os = AppSettings.serverBase + "/report ";
				inte10.putExtra("url", os);
				startActivity(inte10);
				break;
			case R.id.home_database_icon:
				// 打开数据库页面
				Intent intent4 = new Intent(HomeActivity.this, SettingAbout.class);
				String databaseSystem = AppSettings.serverBase + "/app/databasesys";
				intent4.putExtra("url", databaseSystem);
				startActivity(intent4);
				break;
			case R.id.home_database_text:
				// 打开数据库页面
				Intent intent41 = new Intent(HomeActivity.this, SettingAbout.class);
				String database = AppSettings.serverBase + "/app/databasesys";
				intent41.putExtra("url", database);
				startActivity(intent41);
				break;
			case R.id.home_updown_icon:
			case R.id.home_updown_text:
				// 打开涨跌榜页面，附带会员id
				Intent intent31 = new Intent(HomeActivity.this, SettingAbout.class);
				// The member id from getUserInfo("vipId") is appended to the query string as it
				// is, without encoding.
				String download = AppSettings.serverBase + "/app/updownlist/appzdb.aspx?vipid=" +
						AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId");
				intent31.putExtra("url", download);
				startActivity(intent31);
				break;
			case R.id.home_search: // 搜索
				//切换至搜索活动
				Intent inte2 = new Intent(HomeActivity.this, SearchFrameActivity.class);
				startActivity(inte2);
				break;
			default:
				break;
		}
	}

	/**
	 * 功能：刷新所有依赖登录状态的页面元素
	 */
	public void refreshLoginState() {
		// 未登录，显示登录提示
		if (!AppSettings.getInstance(getApplicationContext()).isVipUser()) {
			// 隐藏新闻列表
			newsList.setVisibility(View.GONE);
			// 显示登录
			findViewById(R.id.listNewsUnlogin).setVisibility(View.VISIBLE);
			// Exactly one state panel is visible at a time; the load, empty and failed panels are
			// hidden here so leftovers from an earlier logged-in load do not show under the login
			// prompt.
			findViewById(R.id.listNewsLoading).setVisibility(View.GONE);
			findViewById(R.id.listNewsFailed).setVisibility(View.GONE);
			findViewById(R.id.listNewsEmpty).setVisibility(View.GONE);
		}
		// 已登录，刷新新闻数据
		else {
			// 登录前点击过功能入口
			if (AppSettings.getInstance(getApplicationContext()).pendingFeatureId != 0) {
				// 打开指定位置的功能
				openFeature(AppSettings.getInstance(getApplicationContext()).pendingFeatureId);
				// Cleared after opening the feature, so a later refresh (another broadcast or the
				// refresh button) does not open it again.
				AppSettings.getInstance(getApplicationContext()).pendingFeatureId = 0;
			}
			// While logged in, every refresh (onCreate, the refresh button, each loginStateUpdate
			// broadcast) opens the pending feature once, if any, and then starts a new load.
			NewsLoadTask nlt = new NewsLoadTask();
			// Each refresh starts a new task with its own pageItems. If two overlap, whichever
			// finishes last sets the list and the panel.
			nlt.execute();
		}
		// 是否需要重新登录
		if (AppSettings.getInstance(getApplicationContext()).loginExpired) {
			// The flag is reset before LoginActivity opens, so the expiry toast and redirect
			// happen once per expiry, not on every refresh.
			AppSettings.getInstance(getApplicationContext()).loginExpired = false;
			Toast.makeText(HomeActivity.this, "登录失效，请重新登录", Toast.LENGTH_LONG).show();
			// 打开登录页面
			Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
			startActivity(intent);
		}
		updating = false;
	}

	// -------------------------private method-------------------------//
	/**
	 * 请求获取新闻列表数据
	 *
	 * @param count 条数
	 * @param productid 产品id
	 * @param typeid 类型id
	 * @param minid 最小id
	 * @param maxid 最大id
	 * @return "1"：有数据，"0"：无数据，""：无返回结果
	 */
	private String fetchNewsList(int count, String productid, int typeid, int minid, int maxid, LinkedList<Map<String, Object>> pageItems) {
		// 通过request与远端通信，获取新闻列表
		String requestResult = ApiClient.request("SelectNewList",
				new String[]{"count", "productid", "typeid", "minid", "maxid", "keyname", "pass"},
				new Object[]{count, productid, typeid,
						minid, maxid, "newsjson", "YOUR_API_PASS"});
		// 如果返回结果非空
		if (!requestResult.isEmpty()) {
			// 解析之后的数组
			JSONArray jsonArray = new JSONArray();
			// If the body is not JSON or has no "newsjson" array, jsonArray stays the empty array
			// made above, so the method returns "0" (empty panel) rather than "" (failed panel).
			try {
				// 解析json字符串，获取newsjson对应的数组数据
				jsonArray = new JSONObject(requestResult).getJSONArray("newsjson");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 遍历解析后的数据
			int len = jsonArray.length();
			// Returns "1" whenever the array has elements, whatever number of them addNewsItem
			// managed to add. For example, three elements that all lack "source" give "1" and an
			// empty pageItems.
			if (len > 0) {
				for (int i = 0; i < len; i++) {
					addNewsItem(jsonArray, i, pageItems);
				}
				return "1";
			}
			return "0";
		}
		// An empty response returns "", which matches neither "1" nor "0" in onPostExecute, so the
		// failed panel is shown.
		return "";
	}

	// 加入新闻项
	private void addNewsItem(JSONArray jsonArray, int i, LinkedList<Map<String, Object>> pageItems) {
		try {
			// Each map is completed before addLast, so a missing "pid", "title", "adate" or
			// "source" throws JSONException and skips only that item. If an element is not a JSON
			// object, optJSONObject returns null and the NullPointerException escapes to
			// doInBackground's catch, failing the whole load.
			Map<String, Object> jsonItem = new HashMap<String, Object>();
			jsonItem.put("pid", jsonArray.optJSONObject(i).get("pid").toString());
			jsonItem.put("title", jsonArray.optJSONObject(i).getString("title"));
			jsonItem.put("adate", jsonArray.optJSONObject(i).get("adate").toString());
			jsonItem.put("source", jsonArray.optJSONObject(i).get("source").toString());
			pageItems.addLast(jsonItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 监听返回键，两次返回退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed (true), so the default finish never runs. The first press arms
		// exitPending for 2000 ms, and a second press inside that window exits through AppManager.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 两次返回退出
			if (!exitPending) {
				exitPending = true;
				Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// 创建定时任务，2秒钟后
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					// 执行的方法
					@Override
					public void run() {
						// Runs on the Timer's own thread, which is why exitPending is volatile:
						// the next onKeyDown on the main thread sees the reset.
						exitPending = false;
						// Each first press makes a new Timer; cancelling it after this single run
						// ends that Timer's thread.
						timer.cancel();
					}
				}, 2000);
			}
			// 退出应用
			else {
				AppManager.getInstance().exitApp(HomeActivity.this);
			}
			return true;
		}
		// Other keys return false, so they are reported as not handled.
		return false;
	}

	/**
	 * Each instance is used once. pageItems is written only by doInBackground, and AsyncTask makes
	 * those writes visible to onPostExecute, which alone copies them into newsItems on the main
	 * thread.
	 */
	private class NewsLoadTask extends AsyncTask<Void, Void, String> {
		// The page's items, added to newsItems on the main thread
		private final LinkedList<Map<String, Object>> pageItems = new LinkedList<Map<String, Object>>();

		@Override
		protected String doInBackground(Void... params) {
			// "2" is kept when there is no network, and like any value other than "1" or "0" it
			// leads to the failed panel.
			String res = "2";
			// 等待0.1秒
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 捕获请求异常
			try {
				if (NetworkUtils.isNetworkAvailable(HomeActivity.this)) {
					// Asks for 10 items with productid "", typeid -1 and minid/maxid 0, adding
					// parsed rows to this task's pageItems.
					res = fetchNewsList(10, "", -1, 0, 0, pageItems);
				} else {
					res = "2";
				}
			} catch (Exception e) {
				// The exception message becomes the result; it never equals "1" or "0", and may be
				// null, so the failed panel is shown.
				res = e.getMessage();
			}
			return res;
		}

		@Override
		protected void onPreExecute() {
			// 每次刷新替换旧的新闻数据
			newsItems.clear();
			// Runs on the main thread before doInBackground, so the adapter stops showing old rows
			// while the loading panel is up.
			newsAdapter.notifyDataSetChanged();
			// 隐藏新闻列表
			newsList.setVisibility(View.GONE);
			// 显示加载提示
			findViewById(R.id.listNewsUnlogin).setVisibility(View.GONE);
			findViewById(R.id.listNewsLoading).setVisibility(View.VISIBLE);
			findViewById(R.id.listNewsFailed).setVisibility(View.GONE);
			findViewById(R.id.listNewsEmpty).setVisibility(View.GONE);
		}

		/**
		 * Also releases the shared clickLock, so entry taps made before this load finished work
		 * again even if onResume has not run.
		 */
		@Override
		protected void onPostExecute(String result) {
			// 解除防止重复点击的锁
			AppSettings.getInstance(getApplicationContext()).clickLock = false;
			// Each load replaces the news with its own items, here on the main thread.
			newsItems.clear();
			// Copied in every branch. On the empty and failed branches newsList stays hidden, so
			// items already parsed before an exception are not shown.
			newsItems.addAll(pageItems);
			if ("1".equals(result)) {
				// 重新显示
				newsAdapter.notifyDataSetChanged();
				// 隐藏提示消息
				newsList.setVisibility(View.VISIBLE);
				findViewById(R.id.listNewsUnlogin).setVisibility(View.GONE);
				findViewById(R.id.listNewsLoading).setVisibility(View.GONE);
				findViewById(R.id.listNewsFailed).setVisibility(View.GONE);
				findViewById(R.id.listNewsEmpty).setVisibility(View.GONE);
			} else if ("0".equals(result)) {
				// 隐藏新闻列表
				newsList.setVisibility(View.GONE);
				// 显示无数据提示
				findViewById(R.id.listNewsUnlogin).setVisibility(View.GONE);
				findViewById(R.id.listNewsLoading).setVisibility(View.GONE);
				findViewById(R.id.listNewsFailed).setVisibility(View.GONE);
				findViewById(R.id.listNewsEmpty).setVisibility(View.VISIBLE);
			} else {
				// 隐藏新闻列表
				newsList.setVisibility(View.GONE);
				// 显示加载失败提示
				findViewById(R.id.listNewsUnlogin).setVisibility(View.GONE);
				findViewById(R.id.listNewsLoading).setVisibility(View.GONE);
				findViewById(R.id.listNewsFailed).setVisibility(View.VISIBLE);
				findViewById(R.id.listNewsEmpty).setVisibility(View.GONE);
			}
		}
	}

}
