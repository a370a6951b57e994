/*
 * Shows one product's price history as a line chart over five time ranges, with a paged price
 * table below it, and loads all of it through remote calls run on AsyncTasks. onCreate reads the
 * product from AppSettings, builds the five date ranges and starts a chain of tasks.
 * LoadDetailTask fills in the product's details and picks chartType. LoadChartTask then fetches
 * the selected range's points, and LoadPriceListTask fetches a page of rows and finally reveals
 * the screen. The permission flags returned by the chart and list calls decide whether tabs can be
 * switched and the table shown, or an order dialog appears instead. Rotating switches between the
 * portrait layout and a full-screen landscape chart.
 */
package com.pelvito.app.cbc.price.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;
import com.pelvito.app.cbc.normal.bean.PriceDetailM;
import com.pelvito.app.cbc.normal.bean.PriceDetailPriceM;
import com.pelvito.app.cbc.normal.bean.PriceDetailsLineM;
import com.pelvito.app.cbc.normal.bean.PriceModelM;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import dialog.NoAccessDialog;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import pricedetail.PriceInfoDialog;
import pricedetail.PriceListAdapter;

import app.typeref.TypeToken;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import app.prefs.AppSettings;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import androidx.annotation.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the deprecated platform calls used throughout the class, such as
 * AsyncTask, LayoutParams.FILL_PARENT, Resources.getColor(int) and the Date(String) constructor.
 */
@SuppressWarnings("deprecation")
public class PriceDetailActivity  extends Activity {

	/** 价格概述信息对话框 */
	private PriceInfoDialog detailDialog;

	/** 图形类型 */
	private int chartType = 0;
	/** 当前加载状态--2加载成功 3无数据 96无权限信息 97无返回数据 98网络不可用 99数据异常 */
	private int loadStatus;
	/** 是否有查看权限 */
	private boolean canViewChart, canViewPriceList;
	/** 是否试用VIP服务 */
	private boolean isTryVipChart, isTryVipPriceList;
	/** 价格数据页索引*/
	private int pageIndex;
	/** 选中的标签类型--1一个月 2三个月 3六个月 4一年 5五年*/
	private int selectedTab;
	/** 全屏状态 */
	private boolean fullScreen ;
	/**
	 * A small marker placed over the touched chart point. The chart touch listener positions it,
	 * and it is hidden again whenever the range changes or the screen rotates, because its pixel
	 * position belongs to the old layout.
	 */
	private ImageView touchMarker;
	/**
	 * A bubble showing the touched point's date, value and unit. Its position depends on its own
	 * measured width and height, so it is placed in a Runnable posted after the text changes.
	 */
	private LinearLayout tooltipLayout;
	/** 价格详情实体 */
	private PriceDetailM priceDetail;
	/** 价格数据实体列表 */
	private ArrayList<PriceDetailPriceM> priceItems = new ArrayList<PriceDetailPriceM>();
	/** 时间线数据实体列表 */
	private ArrayList<PriceDetailsLineM> lineItems = new ArrayList<PriceDetailsLineM>();
	/** 价格列表适配器 */
	private PriceListAdapter priceAdapter;
	/** 上拉加载更多 */
	private RefreshLayout loadMoreView;
	/**
	 * Container of the price table. While it is GONE, LoadPriceListTask treats the next page as a
	 * first load and drops the rows already held, and loadPriceList puts up the full loading view
	 * before requesting.
	 */
	private RelativeLayout priceListLayout;
	/**
	 * Whole-screen state views. The load methods show at most one of loading, error or empty at a
	 * time, either alongside chartLayout and priceListLayout or instead of them.
	 */
	private LinearLayout loadingLayout, errorLayout, emptyLayout;
	/**
	 * The visibility of chartLayout doubles as the first-load-finished flag. It stays GONE from
	 * loadDetail until LoadPriceListTask ends with status 2 or 3. LoadChartTask, LoadPriceListTask
	 * and the toggle button branch on it to choose between continuing the first-load chain and
	 * updating in place. chartContainer is the chart's box and is resized on rotation.
	 */
	private LinearLayout chartLayout, chartContainer;
	/**
	 * The custom chart view. It draws the PriceDetailsLineM handed to it in refreshChartView and
	 * reports touches through setTouchAct.
	 */
	private PriceDetailLineV lineView;
	/**
	 * This ListView is bound to priceAdapter, which was built with priceItems. Its rows change
	 * only when LoadPriceListTask refills priceItems on the UI thread and calls
	 * notifyDataSetChanged.
	 */
	private ListView priceListView;
	/** 非会员权限提示 */
	private NoAccessDialog orderDialog;
	/** 数字格式化 */
	private NumberFormat numberFormat = NumberFormat.getInstance();

	/* 添加关闭时动画 */
	@Override
	public void finish() {
		// 重置标识
		if(AppSettings.getInstance(getApplicationContext()).priceDetailOpening){
			// Only the first flag found set is cleared. If both priceDetailOpening and
			// searchDetailOpening are set, searchDetailOpening stays set.
			AppSettings.getInstance(getApplicationContext()).priceDetailOpening = false;
		}else if(AppSettings.getInstance(getApplicationContext()).searchDetailOpening){
			AppSettings.getInstance(getApplicationContext()).searchDetailOpening = false;
		}else if(AppSettings.getInstance(getApplicationContext()).detailOpening){
			AppSettings.getInstance(getApplicationContext()).detailOpening = false;
		}
		// overridePendingTransition is called right after super.finish() so the slide-out pair
		// applies to this closing screen. It runs whichever of the flags above was cleared.
		super.finish();
		overridePendingTransition(com.pelvito.app.cbc.R.anim.slide_left_out, com.pelvito.app.cbc.R.anim.slide_right_out);
	}

	/**
	 * One listener is shared by all ten tab views. It passes the clicked view's id on, and
	 * selectTab maps that id to one of the five ranges.
	 */
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectTab(v.getId(), v);
		}
	};

	/**
	 * Runs when the activity receives an orientation change itself. Landscape becomes a
	 * full-screen chart and portrait brings back the tabs, info, toggle button and table.
	 * fullScreen is set from the new orientation rather than only by the buttons that request it,
	 * so the back handling below sees the real state.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The back button lives in the custom title bar set in onCreate and is not kept in a
		// field, so it is looked up again here.
		ImageView backButton = (ImageView) findViewById(com.pelvito.app.cbc.R.id.pno2_left_iv);

		// 隐藏显示的时间框和提示框
		if (touchMarker.getVisibility() == View.VISIBLE) {
			// A touched point is tied to pixel positions in the old layout, so the marker and
			// tooltip are hidden rather than moved. They reappear on the next touch.
			touchMarker.setVisibility(View.GONE);
		}
		if (tooltipLayout.getVisibility() == View.VISIBLE) {
			tooltipLayout.setVisibility(View.GONE);
		}

		// In landscape, the tab row, portrait unit label, info button, the view with id
		// price_detail_title_landscape and the toggle button are hidden. The landscape unit label
		// and the landscape tab row are shown instead.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			fullScreen = true;
			findViewById(com.pelvito.app.cbc.R.id.ll_price_detail_tab).setVisibility(View.GONE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_unit_portrait).setVisibility(View.GONE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_info).setVisibility(View.GONE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_title_landscape).setVisibility(View.GONE);
			findViewById(com.pelvito.app.cbc.R.id.pno2_599).setVisibility(View.GONE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_unit_landscape).setVisibility(View.VISIBLE);
			((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_title_portrait))
					.setText(priceDetail.getName() + "价格走势图");
			((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_title_portrait))
					.setTextColor(getResources().getColor(com.pelvito.app.cbc.R.color.navyBlue));
			// The landscape title bar uses a white background and the arrow back icon; the
			// portrait branch below restores the light blue bar and the list icon set in onCreate.
			findViewById(com.pelvito.app.cbc.R.id.u1_title_bar_container)
					.setBackgroundColor(getResources().getColor(com.pelvito.app.cbc.R.color.textWhite));
			backButton.setImageResource(com.pelvito.app.cbc.R.drawable.app_btn_arrow_back_selector);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_chart_tab_landscape).setVisibility(View.VISIBLE);
			// Both the chart layout and its container are stretched to fill the parent, so the
			// chart takes the whole landscape screen.
			chartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));
			chartContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT));

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			fullScreen = false;
			// Portrait reverses every visibility change made by the landscape branch and puts back
			// the product title taken from priceDetail.getTitle().
			findViewById(com.pelvito.app.cbc.R.id.ll_price_detail_tab).setVisibility(View.VISIBLE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_unit_portrait).setVisibility(View.VISIBLE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_info).setVisibility(View.VISIBLE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_title_landscape).setVisibility(View.VISIBLE);
			findViewById(com.pelvito.app.cbc.R.id.pno2_599).setVisibility(View.VISIBLE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_unit_landscape).setVisibility(View.GONE);
			((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_title_portrait))
					.setText(priceDetail.getTitle());
			((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_title_portrait))
					.setTextColor(getResources().getColor(com.pelvito.app.cbc.R.color.textWhite));
			findViewById(com.pelvito.app.cbc.R.id.u1_title_bar_container)
					.setBackgroundColor(getResources().getColor(com.pelvito.app.cbc.R.color.lightBlue));
			backButton.setImageResource(com.pelvito.app.cbc.R.drawable.ic_list);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_chart_tab_landscape).setVisibility(View.GONE);
			chartLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			// In portrait the chart box is 200 dp tall, converted to pixels and rounded. Density
			// 2.0 gives 400 px, and density 1.5 gives 300 px.
			chartContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Math
					.round(getResources().getDisplayMetrics().density * 200.0F)));
		}

		// The chart view is asked to refresh after both containers get their new layout params, so
		// it is redrawn for the changed size.
		lineView.refresh();
	}

	/**
	 * Sets up the window, views and listeners, then starts the first load. priceDetail must
	 * already be stored in AppSettings before this screen opens, because its title and name are
	 * read here before any request is made.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Entry animation. finish() sets the matching exit pair.
		overridePendingTransition(com.pelvito.app.cbc.R.anim.slide_left_in, com.pelvito.app.cbc.R.anim.slide_left_out);
		// requestWindowFeature must come before setContentView, and setFeatureInt after it, for
		// the custom title bar layout to replace the standard one.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(com.pelvito.app.cbc.R.layout.at_price_detail2);

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, com.pelvito.app.cbc.R.layout.r_title_bar_u1);
		// 获取头部标题栏中的返回按钮
		ImageView backButton = (ImageView) findViewById(com.pelvito.app.cbc.R.id.pno2_left_iv);
		backButton.setImageResource(com.pelvito.app.cbc.R.drawable.ic_list);

		// The top padding of 5 is in raw pixels, not dp.
		backButton.setPadding(0,5,0,0);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title bar's left button first leaves full screen by requesting portrait.
				// Only when the screen is already in portrait does it close. fullScreen is cleared
				// here, and onConfigurationChanged sets it again from the orientation actually
				// applied.
				if (fullScreen) {
					fullScreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					finish();
				}
			}
		});

	    // The logo goes into both the portrait and the landscape logo views, but only when the
	    // logoImg setting is non-empty. Picasso loads it asynchronously into each view.
	    if(!AppSettings.getInstance(getApplicationContext()).getAppUtil("logoImg").equals("")){
		      Picasso.with(getApplicationContext()).load(AppSettings.getInstance(getApplicationContext()).getAppUtil("logoImg")).into((ImageView)findViewById(com.pelvito.app.cbc.R.id.price_detail_logo_portrait));
		      Picasso.with(getApplicationContext()).load(AppSettings.getInstance(getApplicationContext()).getAppUtil("logoImg")).into((ImageView)findViewById(com.pelvito.app.cbc.R.id.price_detail_logo_landscape ));
	    }
		// 价格格式不使用分组
		numberFormat.setGroupingUsed(false);
		// 添加价格概述信息对话框
		detailDialog = new PriceInfoDialog(this, com.pelvito.app.cbc.R.style.cbc_dialog_no_title);
		// This keeps a reference to the object AppSettings holds, not a copy. Details written onto
		// it later by LoadDetailTask are therefore also visible through AppSettings.
		priceDetail = AppSettings.getInstance(getApplicationContext()).priceDetail;

		((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_title_portrait)).setText(priceDetail.getTitle());
		((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_title_landscape)).setText(priceDetail.getName()
				+ "价格走势图");
		((TextView) findViewById(com.pelvito.app.cbc.R.id.db11)).setText(priceDetail.getTitle());

		// 图表内容view的引用
		chartLayout = (LinearLayout) findViewById(com.pelvito.app.cbc.R.id.ll_price_container);
		// All of these views must be found before loadDetail runs at the end of onCreate, because
		// it changes their visibility at once.
		loadingLayout = (LinearLayout) findViewById(com.pelvito.app.cbc.R.id.ll_price_loading);
		errorLayout = (LinearLayout) findViewById(com.pelvito.app.cbc.R.id.ll_price_error);
		emptyLayout = (LinearLayout) findViewById(com.pelvito.app.cbc.R.id.ll_price_empty);
		chartContainer = (LinearLayout) findViewById(com.pelvito.app.cbc.R.id.ll_price_detail_chart);
		lineView = (PriceDetailLineV) findViewById(com.pelvito.app.cbc.R.id.line);
		touchMarker = (ImageView) findViewById(com.pelvito.app.cbc.R.id.price_detail_touch_marker);
		tooltipLayout = (LinearLayout) findViewById(com.pelvito.app.cbc.R.id.price_detail_tooltip);
		// 时间线主体区的触屏侦听
		lineView.setTouchAct(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// selectedTab runs from 1 to 5 while lineItems is indexed from 0 to 4, hence the
				// minus one. Only a line in state 2 (loaded) with points reacts, and only to
				// touches inside the view's bounds.
				PriceDetailsLineM lineM = lineItems.get(selectedTab - 1);
				// The guard counts points in yScaleAry, while the slot width and index below use
				// yDataAry. LoadChartTask fills both from the same price list, so they hold the
				// same number of entries.
				if (lineM.getRequestType() == 2 && lineM.getyScaleAry().size() > 0 && event.getX() >= 0 && event.getY() >= 0
						&& event.getX() <= v.getWidth() && event.getY() <= v.getHeight()) {
					// 区域x轴宽度
					float singleWidth = v.getWidth() * 1.0F / (lineM.getyDataAry().size());
					// 当前区域x轴索引
					int xIndex = Math.min((int) Math.round(Math.floor(event.getX() / singleWidth)),
							lineM.getyDataAry().size() - 1);
					// 区域左偏移
					float originOffsetX = event.getRawX() - event.getX();
					// 时间框偏移的绝对位置
					int marginLeft = (int) Math.round(originOffsetX + singleWidth * (xIndex + 0.5) - (getResources()
							.getDisplayMetrics().density * 7));
					// Worked example: a 600 px wide view with 30 points gives 20 px slots. A touch
					// at x = 95 gives floor(4.75) = 4, so the marker's left is 4.5 slots (90 px)
					// from the view's left, less 7 dp to centre the marker. Math.min keeps a touch
					// on the right edge at the last index. The top is the height times (1 - scale)
					// plus 3 dp, because scale 0 is the bottom and 1 is the top.
					int marginTop = Math.round(v.getHeight() * 1.0F * (1 - Float.parseFloat((String) lineM.getyScaleAry().get(
							xIndex))) + getResources().getDisplayMetrics().density * 3);
					// A point in the lower half (scale at most 0.5) gets its tooltip above it, and
					// a point in the upper half gets it below, so the tooltip sits on the side
					// away from the nearer edge.
					boolean tooltipOnTop = Float.parseFloat((String) lineM.getyScaleAry().get(xIndex)) <= 0.5F;
					// 定位时间框
					RelativeLayout.LayoutParams markerLp = (RelativeLayout.LayoutParams) touchMarker.getLayoutParams();
					// originOffsetX, the raw screen x minus the view-local x, is the chart's left
					// edge measured from the screen's left. The marker and tooltip margins are
					// applied inside their RelativeLayout parent using that same measure.
					markerLp.leftMargin = marginLeft;
					markerLp.topMargin = marginTop;
					touchMarker.setLayoutParams(markerLp);
					// The marker is made visible only on the first touch after it was hidden.
					// Later touches just move it.
					if (touchMarker.getVisibility() == View.GONE) {
						touchMarker.setVisibility(View.VISIBLE);
					}
					// 设置值文字
					((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_tooltip_text)).setText((String) lineM
							.getxDataAry().get(xIndex)
							+ ":"
							+ numberFormat.format(Double.parseDouble((String) lineM.getyDataAry().get(xIndex)))
							+ "(" + priceDetail.getPriceunitname() + ")");
					// 定位提示框
					tooltipLayout.post(new Runnable() {
						@Override
						public void run() {
							// Posting defers this until the new text has been laid out, so
							// getWidth and getHeight measure it. The tooltip is centred on
							// marginLeft by default: a 120 px tooltip with marginLeft 300 gets
							// left 240. If it would start left of the chart, it is pinned to the
							// chart's left edge. If it would end past the chart's right edge, it
							// is pinned so its right side meets that edge.
							int tooltipLeft = marginLeft - tooltipLayout.getWidth() / 2;
							if (marginLeft - tooltipLayout.getWidth() / 2 < originOffsetX) {
								tooltipLeft = Math.round(originOffsetX);
							} else if (marginLeft + tooltipLayout.getWidth() / 2 > originOffsetX + v.getWidth()) {
								tooltipLeft = Math.round(originOffsetX + v.getWidth() - tooltipLayout.getWidth());
							}
							// Placed above, the top is marginTop minus (tooltip height + 5 dp).
							// Placed below, it is marginTop plus 13 dp. With density 2 and a 60 px
							// tall tooltip, above gives marginTop - 70 and below gives marginTop +
							// 26.
							int toolTipTop = Math.round(marginTop + (tooltipOnTop ? -1 : 13)
									* (tooltipOnTop ? tooltipLayout.getHeight() + getResources()
									.getDisplayMetrics().density * 5 : getResources()
									.getDisplayMetrics().density));
							RelativeLayout.LayoutParams tooltipLp = (RelativeLayout.LayoutParams) tooltipLayout
									.getLayoutParams();
							tooltipLp.leftMargin = tooltipLeft;
							tooltipLp.topMargin = toolTipTop;
							tooltipLayout.setLayoutParams(tooltipLp);
							if (tooltipLayout.getVisibility() == View.GONE) {
								tooltipLayout.setVisibility(View.VISIBLE);
							}
						}
					});
				}
				// Returning true consumes every touch, including touches outside the bounds and
				// touches on a range that is not loaded, where nothing is drawn.
				return true;
			}
		});
		// 价格列表view的引用
		priceListLayout = (RelativeLayout) findViewById(com.pelvito.app.cbc.R.id.rll_price_list_container);
		// 非会员提示对话框
		orderDialog = new NoAccessDialog(this, com.pelvito.app.cbc.R.style.cbc_dialog_no_title)
				.setOnConfirmListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming closes the dialog and opens OrderCreateActivity as a new
						// order. It passes fromList false, isNew true and empty strings for order
						// number, duration, name, payment and date. This screen is not finished
						// and stays underneath.
						orderDialog.dismiss();
						Intent intent = new Intent(PriceDetailActivity.this, OrderCreateActivity.class);
						intent.putExtra("fromList", false);
						intent.putExtra("isNew", true);
						intent.putExtra("orderNum", "");
						intent.putExtra("duration", "");
						intent.putExtra("name", "");
						intent.putExtra("payMoney", "");
						intent.putExtra("systemDate","");
						startActivity(intent);
					}
				});
		// 价格列表
		priceListView = (ListView) findViewById(com.pelvito.app.cbc.R.id.pno2_lv01);
		// The adapter starts with the empty priceItems list. Its canViewList and chartType fields
		// are set later by LoadPriceListTask before rows arrive.
		priceAdapter = new PriceListAdapter(this, priceItems);
		priceListView.setAdapter(priceAdapter);

		// 点击标签切换按钮
		findViewById(com.pelvito.app.cbc.R.id.pno2_toggle_btn).setOnClickListener(new View.OnClickListener() {
			// With the chart visible the first load has finished, so the button only requests the
			// current list page again. Otherwise the screen is on the loading or error view, and
			// the button restarts the whole chain from the details request.
			@Override
			public void onClick(View v) {
				// 判断当前是图形还价格需要加载的数据
				if (chartLayout.getVisibility() == View.VISIBLE) {
					loadPriceList();
				} else {
					loadDetail();
				}
			}
		});
		// 信息对话框
		findViewById(com.pelvito.app.cbc.R.id.price_detail_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// detailDialog receives the product only when LoadDetailTask succeeds, so before
				// that it shows whatever its constructor set up.
				detailDialog.show();
			}
		});
		// 竖屏与全屏之间的切换按钮
		findViewById(com.pelvito.app.cbc.R.id.pno2_599).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button only flips fullScreen and requests an orientation.
				// onConfigurationChanged then applies the matching layout and sets fullScreen
				// again from the result.
				fullScreen = !fullScreen;
				setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		// 各个标签的点击事件
		findViewById(com.pelvito.app.cbc.R.id.pno2_tv01).setOnClickListener(tabClickListener);
		// Each range has two views, one in each tab row. Both go to the same selectTab case, and
		// updateTabStyles colours both rows together.
		findViewById(com.pelvito.app.cbc.R.id.pno2_tv02).setOnClickListener(tabClickListener);
		findViewById(com.pelvito.app.cbc.R.id.pno2_tv03).setOnClickListener(tabClickListener);
		findViewById(com.pelvito.app.cbc.R.id.pno2_tv04).setOnClickListener(tabClickListener);
		findViewById(com.pelvito.app.cbc.R.id.pno2_tv05).setOnClickListener(tabClickListener);
		findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy1).setOnClickListener(tabClickListener);
		findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy2).setOnClickListener(tabClickListener);
		findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy3).setOnClickListener(tabClickListener);
		findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy4).setOnClickListener(tabClickListener);
		findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy5).setOnClickListener(tabClickListener);
		// 列表上拉加载更多
		loadMoreView = (RefreshLayout) findViewById(com.pelvito.app.cbc.R.id.pno2_loadmore_btn);
		// pageIndex is advanced before the request, because LoadPriceListTask reads it when
		// building its pageindex parameter. A failed request after the first load steps it back in
		// onPostExecute.
		loadMoreView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(RefreshLayout layout) {
				// 请求下一页数据
				pageIndex++;
				loadPriceList();
			}
		});

		// 初始选中的标签
		selectedTab = 1;
		// 加载各个标签范围时间
		buildDateRanges();
		// 加载商品详细信息
		loadDetail();
	}

	// 初始化时间线数据
	private void buildDateRanges() {

		// 日期转换类
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// Builds exactly five ranges in tab order, each ending today: one, three and six months,
		// then one and five years. lineItems index i therefore belongs to selectedTab i + 1, and
		// every other method relies on that selectedTab - 1 indexing.
		for (int i = 0; i < 5; i++) {
			// Each pass takes the current time afresh. The end date is today formatted as
			// yyyy-MM-dd, and the start is the same moment moved back.
			Date currentDate = new Date(System.currentTimeMillis());
			Calendar currentCal = Calendar.getInstance();
			currentCal.setTime(currentDate);
			PriceDetailsLineM lineM = new PriceDetailsLineM();
			lineM.setEndTime(df.format(currentDate));
			switch (i) {
				case 0:
					// Calendar is lenient by default, so a negative month rolls into the year
					// before: month 0 minus 1 becomes the last month of the previous year, and
					// month 1 minus 3 becomes month 10 of the previous year. A day past the end of
					// the target month spills forward into the following month.
					currentCal.set(Calendar.MONTH, currentCal.get(Calendar.MONTH) - 1);
					break;
				case 1:
					currentCal.set(Calendar.MONTH, currentCal.get(Calendar.MONTH) - 3);
					break;
				case 2:
					currentCal.set(Calendar.MONTH, currentCal.get(Calendar.MONTH) - 6);
					break;
				case 3:
					currentCal.set(Calendar.YEAR, currentCal.get(Calendar.YEAR) - 1);
					break;
				case 4:
					currentCal.set(Calendar.YEAR, currentCal.get(Calendar.YEAR) - 5);
					break;
				default:
					break;
			}
			// The start date is formatted only after the calendar was moved, so startTime is
			// earlier than endTime for every range.
			lineM.setStartTime(df.format(currentCal.getTime()));
			// 加载状态--0未获取 1获取中 2获取成功
			lineM.setRequestType(0);
			// Each range starts in state 0, not requested. refreshChartView and LoadChartTask move
			// it to 1 and then 2.
			lineItems.add(lineM);
		}
	}

	// 加载详细信息
	private void loadDetail() {

		// 隐藏图表、价格列表、错误显示和空显示，显示加载中
		chartLayout.setVisibility(View.GONE);
		priceListLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.GONE);
		// After the loading view is shown, pageIndex goes back to 1, so the chain that ends in
		// LoadPriceListTask asks for the first list page again.
		loadingLayout.setVisibility(View.VISIBLE);
		// 当前页索引
		pageIndex = 1;
		// 加载
		new LoadDetailTask().execute();
	}

	// 加载图表数据
	private void loadChartData() {
		// The task is bound to the line object of the range selected now, not to the tab number. A
		// tab switch during the request therefore does not redirect its result, and onPostExecute
		// compares this line's index with selectedTab at that point.
		LoadChartTask loadChartTask = new LoadChartTask();
		loadChartTask.line = lineItems.get(selectedTab - 1);
		loadChartTask.execute();
	}

	// 加载价格列表
	private void loadPriceList() {
		// Only a hidden list gets the full loading screen. When the list is already showing, as
		// with load more or the toggle button, the request runs and the current screen stays as it
		// is.
		if (priceListLayout.getVisibility() == View.GONE) {
			chartLayout.setVisibility(View.GONE);
			priceListLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}
		// 加载
		new LoadPriceListTask().execute();
	}

	// 刷新图表
	private void refreshChartView() {
		// 隐藏选中的坐标和提示框
		if (touchMarker.getVisibility() == View.VISIBLE) {
			touchMarker.setVisibility(View.GONE);
		}
		if (tooltipLayout.getVisibility() == View.VISIBLE) {
			tooltipLayout.setVisibility(View.GONE);
		}

		// 判断当前时间线是否有权限查看
		if (canViewChart) {
			// For the selected range, state 0 means not requested, 1 means a request in flight and
			// 2 means loaded.
			PriceDetailsLineM lineM = lineItems.get(selectedTab - 1);
			// 判断当前点击的时间线区是否已获取数据
			if (lineM.getRequestType() == 0 || lineM.getRequestType() == 1) {
				// 加载数据
				findViewById(com.pelvito.app.cbc.R.id.price_detail_loading).setVisibility(View.VISIBLE);
				findViewById(com.pelvito.app.cbc.R.id.price_detail_error).setVisibility(View.GONE);
				// Only state 0 starts a request and marks itself 1 at once. Repeated taps while a
				// request is in flight show the loading overlay without starting a second one.
				if (lineM.getRequestType() == 0) {
					lineM.setRequestType(1);
					loadChartData();
				}
			} else {
				// 刷新时间线区
				lineView.setPriceDetailsLineM(lineM);
				// A loaded range hands its cached line to the chart, so switching back to a range
				// fetched earlier makes no network call.
				findViewById(com.pelvito.app.cbc.R.id.price_detail_loading).setVisibility(View.GONE);
				findViewById(com.pelvito.app.cbc.R.id.price_detail_error).setVisibility(View.GONE);
			}
		} else {
			// Without chart permission no request is made. The chart's loading overlay is shown
			// and the order dialog opens over it.
			findViewById(com.pelvito.app.cbc.R.id.price_detail_loading).setVisibility(View.VISIBLE);
			findViewById(com.pelvito.app.cbc.R.id.price_detail_error).setVisibility(View.GONE);
			orderDialog.show();
		}
	}

	// 选中标签
	private void selectTab(int resourceId, View clickView) {

		// 判断当前查看是否有权限
		if (canViewChart) {
			// 判断当前用户是否是试用VIP
			if (!isTryVipChart) {
				// A tab switch needs chart permission and no trial-VIP flag. Clicking the tab that
				// is already selected changes nothing, so no redraw or request happens.
				switch (resourceId) {
					case com.pelvito.app.cbc.R.id.pno2_tv01:
					case com.pelvito.app.cbc.R.id.ll_pno2_xy1:
						if (selectedTab != 1) {
							// selectedTab is set before updateTabStyles and refreshChartView
							// because both read it.
							selectedTab = 1;
							updateTabStyles();
							refreshChartView();
						}
						break;
					case com.pelvito.app.cbc.R.id.pno2_tv02:
					case com.pelvito.app.cbc.R.id.ll_pno2_xy2:
						if (selectedTab != 2) {
							selectedTab = 2;
							updateTabStyles();
							refreshChartView();
						}
						break;
					case com.pelvito.app.cbc.R.id.pno2_tv03:
					case com.pelvito.app.cbc.R.id.ll_pno2_xy3:
						if (selectedTab != 3) {
							selectedTab = 3;
							updateTabStyles();
							refreshChartView();
						}
						break;
					case com.pelvito.app.cbc.R.id.pno2_tv04:
					case com.pelvito.app.cbc.R.id.ll_pno2_xy4:
						if (selectedTab != 4) {
							selectedTab = 4;
							updateTabStyles();
							refreshChartView();
						}
						break;
					case com.pelvito.app.cbc.R.id.pno2_tv05:
					case com.pelvito.app.cbc.R.id.ll_pno2_xy5:
						if (selectedTab != 5) {
							selectedTab = 5;
							updateTabStyles();
							refreshChartView();
						}
						break;
					default:
						break;
				}
			} else {
				// A trial user is first returned to portrait if in full screen, so the order
				// dialog opens over the portrait layout.
				if (fullScreen) {
					fullScreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				orderDialog.show();
			}
		} else {
			// A user without chart permission gets the same treatment as a trial user: back to
			// portrait, then the order dialog.
			if (fullScreen) {
				fullScreen = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			orderDialog.show();
		}
	}

	// 根据选中的标签设置两组标签的文字颜色和背景
	private void updateTabStyles() {

		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv01)).setTextColor(getResources().getColor(
				selectedTab == 1 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv02)).setTextColor(getResources().getColor(
				selectedTab == 2 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv03)).setTextColor(getResources().getColor(
				selectedTab == 3 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv04)).setTextColor(getResources().getColor(
				selectedTab == 4 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv05)).setTextColor(getResources().getColor(
				selectedTab == 5 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv01))
				.setBackgroundResource(selectedTab == 1 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
						: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv02))
				.setBackgroundResource(selectedTab == 2 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
						: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv03))
				.setBackgroundResource(selectedTab == 3 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
						: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv04))
				.setBackgroundResource(selectedTab == 4 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
						: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.pno2_tv05))
				.setBackgroundResource(selectedTab == 5 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
						: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy1)).setTextColor(getResources().getColor(
				selectedTab == 1 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy2)).setTextColor(getResources().getColor(
				selectedTab == 2 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy3)).setTextColor(getResources().getColor(
				selectedTab == 3 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy4)).setTextColor(getResources().getColor(
				selectedTab == 4 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy5)).setTextColor(getResources().getColor(
				selectedTab == 5 ? com.pelvito.app.cbc.R.color.textWhite : com.pelvito.app.cbc.R.color.textGray));
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy1)).setBackgroundResource(selectedTab == 1 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
				: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy2)).setBackgroundResource(selectedTab == 2 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
				: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy3)).setBackgroundResource(selectedTab == 3 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
				: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy4)).setBackgroundResource(selectedTab == 4 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
				: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
		((TextView) findViewById(com.pelvito.app.cbc.R.id.ll_pno2_xy5)).setBackgroundResource(selectedTab == 5 ? com.pelvito.app.cbc.R.drawable.at_price_detail_tab_blue
				: com.pelvito.app.cbc.R.drawable.at_price_detail_tab_white);
	}

	/**
	 * Fetches the parameter info for priceDetail's pid and copies it onto priceDetail. Each task
	 * keeps its own loadStatus field, written in the background and read in onPostExecute.
	 */
	private class LoadDetailTask extends AsyncTask<Void, Void, String> {

		/** 当前加载状态 */
		private int loadStatus;

		/**
		 * Nothing runs before the request, because loadDetail has already shown the loading view.
		 */
		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(Void... arg0) {

			// 睡眠100毫秒
			try {
				// Waits 100 ms before the request. An interrupted sleep is only printed, and the
				// request still goes ahead.
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 获取服务器数据
			try {
				// 判断网络是否可用
				if (NetworkUtils.isNetworkAvailable(PriceDetailActivity.this)) {
					// 调起WS
					String ws_result = ApiClient.request("SelectChart_paraminfo", new String[]{"pid","pass"},
							new Object[]{priceDetail.getPid()+"","API_PASS_PLACEHOLDER"});
					// 创建详细商品实体和两个类型集合
					PriceDetailM paramInfoM = new PriceDetailM();
					// These defaults stand in for missing keys. Each of the three arrays is parsed
					// in its own try, so a JSONException on one key keeps that default and the
					// other two still parse. A reply that is not JSON at all fails all three the
					// same way.
					ArrayList<PriceModelM> paramSCD = new ArrayList<PriceModelM>();
					ArrayList<PriceModelM> paramTrade = new ArrayList<PriceModelM>();
					// 商品详细信息实体化
					try {
						JSONObject jsonObject = new JSONObject(ws_result);
						JSONArray paramInfoArray = jsonObject.getJSONArray("paraminfo");
						Gson gson = new Gson();
						// Gson builds a list of PriceDetailM from the paraminfo array and only the
						// first element is kept. An empty array makes get(0) throw, and the outer
						// catch turns that into status 99.
						paramInfoM = ((ArrayList<PriceDetailM>) gson.fromJson(paramInfoArray + "",
								new TypeToken<ArrayList<PriceDetailM>>() {
								}.getType())).get(0);
					}catch (JSONException e) {
						e.printStackTrace();
					}
					// paramscd集合实体化
					try {
						JSONObject jsonObject = new JSONObject(ws_result);
						JSONArray paramSCDArray = jsonObject.getJSONArray("paramscd");
						Gson gson = new Gson();
						paramSCD = gson.fromJson(paramSCDArray + "",
								new TypeToken<ArrayList<PriceModelM>>() {
								}.getType());
					}catch (JSONException e) {
						e.printStackTrace();
					}
					// paramtrade集合实体化
					try {
						JSONObject jsonObject = new JSONObject(ws_result);
						JSONArray paramTradeArray = jsonObject.getJSONArray("paramtrade");
						Gson gson = new Gson();
						paramTrade = gson.fromJson(paramTradeArray + "",
								new TypeToken<ArrayList<PriceModelM>>() {
								}.getType());
					}catch (JSONException e) {
						e.printStackTrace();
					}
					// Only the first type name from each list is stored. An empty list leaves
					// placePruduct or placeTrade as it was on priceDetail.
					if (paramSCD.size() > 0) {
						priceDetail.setPlacePruduct(paramSCD.get(0).getTypename());
					}
					if (paramTrade.size() > 0) {
						priceDetail.setPlaceTrade(paramTrade.get(0).getTypename());
					}
					// 添加信息当前商品实体
					String qname = paramInfoM.getQname().trim();
					// 去掉名称中的<span></span>标签
					qname = qname.replace("<span>", "");
					// Both span tags are removed after trimming, so "<span>A</span> B" becomes "A
					// B". The cleaned name replaces qname on priceDetail.
					qname = qname.replace("</span>", "");
					priceDetail.setQname(qname);
					priceDetail.setIndexstring(paramInfoM.getIndexstring());
					priceDetail.setPricetypename(paramInfoM.getPricetypename());
					// 处理单位多余格式
					String priceUnit = paramInfoM.getPriceunitname();
					// A fixed marker text is removed from the unit before it is stored. The stored
					// unit appears in the tooltip text and in both unit labels.
					priceUnit = priceUnit.replace("目录开始", "");
					priceDetail.setPriceunitname(priceUnit);
					// These copies write into the object AppSettings holds, on the background
					// thread, before onPostExecute reads them. Any exception thrown in this block
					// ends as status 99.
					priceDetail.setIstax(paramInfoM.isIstax());
					priceDetail.setIscash(paramInfoM.isIscash());
					priceDetail.setBjjgname(paramInfoM.getBjjgname());
					priceDetail.setUpdatemarktype(paramInfoM.getUpdatemarktype());
					priceDetail.setProductid_big(paramInfoM.getProductid_big());

					// 交易方式
					String payFunction = "";
					// Four combinations are possible. For example, istax true with iscash false
					// gives "含税非现款", and both false gives "不含税非现款".
					if (paramInfoM.isIstax()) {
						payFunction += "含税";
					} else {
						payFunction += "不含税";
					}
					if (paramInfoM.isIscash()) {
						payFunction += "现款";
					} else {
						payFunction += "非现款";
					}
					priceDetail.setPayFunction(payFunction);

					// 加载状态为成功2
					loadStatus = 2;
				} else {
					// 网络不可用
					loadStatus = 98;
				}
			} catch (Exception ex) {
				// 加载状态为异常
				loadStatus = 99;
			}
			// The returned string is unused. The task's own loadStatus field carries the outcome
			// to onPostExecute.
			return "";
		}

		/**
		 * chartType is recomputed on every successful details load, starting from 0. It decides
		 * which row fields LoadPriceListTask fills and which header row the table shows.
		 */
		@Override
		protected void onPostExecute(String result) {

			// 判断是否加载成功
			if (loadStatus == 2) {
				// 初始化图形类型
				chartType = 0;
				// 刷新商品详细信息对话框的内容
				detailDialog.setPriceDetail(priceDetail);
				// 判断bjjgid是否为空
				if (priceDetail.getBjjgid().length() > 0) {
					// 根据是否期货和bjjgid确定图形类型
					if (priceDetail.isFut()) {
						// For futures, any bjjgid other than 4127 gives type 1. With 4127,
						// updatemarktype "17" gives 6, "12" gives 2, and any other value keeps 0.
						if (Integer.parseInt(priceDetail.getBjjgid()) != 4127) {
							chartType = 1;
						} else if (priceDetail.getUpdatemarktype().equals("17")) {
							chartType = 6;
						} else if (priceDetail.getUpdatemarktype().equals("12")) {
							chartType = 2;
						}
					} else {
						// Non-futures are mapped by bjjgid: the listed ids give 1, 4, 6 or 8, and
						// 4135 depends on updatemarktype, while any unlisted id gives 3. Example:
						// bjjgid 4135 with updatemarktype "11" gives 5, and with "12" gives 4.
						switch (Integer.parseInt(priceDetail.getBjjgid())) {
							case 4132:
								chartType = 4;
								break;
							case 7942:
								chartType = 1;
								break;
							case 8325:
								chartType = 6;
								break;
							case 10146:
							case 15166:
								chartType = 4;
								break;
							case 4134:
								chartType = 4;
								break;
							case 4135:
								if (priceDetail.getUpdatemarktype().equals("11")) {
									chartType = 5;
								} else {
									chartType = 4;
								}
								break;
							case 8328:
								chartType = 8;
								break;
							case 8329:
							case 8330:
								chartType = 4;
								break;
							default:
								chartType = 3;
								break;
						}
					}
				}
				// updatemarktype为6时固定为类型4
				if (priceDetail.getUpdatemarktype().equals("6")) {
					// This check runs after both branches and even with an empty bjjgid, so
					// updatemarktype "6" always ends as type 4. An empty bjjgid with any other
					// updatemarktype keeps type 0. Next, the chart request for the selected range
					// continues the chain.
					chartType = 4;
				}
				// 加载时间线
				loadChartData();
			} else {
				// 显示异常
				chartLayout.setVisibility(View.GONE);
				// Any failed details load (98 or 99) ends the chain on the error view. The toggle
				// button can then start it again.
				priceListLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	// 加载图表数据
	private class LoadChartTask extends AsyncTask<Void, Void, String> {

		/**
		 * The range this task loads. loadChartData sets it before execute, and the task updates it
		 * in place, so the same object in lineItems receives the state, points and labels.
		 */
		PriceDetailsLineM line;

		/** 当前加载状态 */
		private int loadStatus;

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Marks the line as in flight (1) in the background, even when it was started straight
		 * from LoadDetailTask or a retry that skipped refreshChartView.
		 */
		@Override
		protected String doInBackground(Void... arg0) {

			// 睡眠100毫秒
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// 加载中
			line.setRequestType(1);
			// 获取服务器数据
			try {
				// 判断网络是否可用
				if (NetworkUtils.isNetworkAvailable(PriceDetailActivity.this)) {
					// 调起WS
					String ws_result = ApiClient.request("SelectChart_chartlist", new String[]{"pid","start","end","updatemarktype","vipid","pass"},
							new Object[]{priceDetail.getPid()+"", line.getStartTime(), line.getEndTime(),priceDetail.getUpdatemarktype(),AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"),"API_PASS_PLACEHOLDER"});

					// 判断返回结果是否为空
					if (!ws_result.isEmpty()) {
						// 创建会员权限、价格、日期集合
						JSONArray vipState = new JSONArray();
						// The request sends the range's start and end dates, updatemarktype and
						// the stored vipId. An empty reply gives 97. These arrays start empty so
						// that a missing key reads as no entries.
						JSONArray paramInfo = new JSONArray();
						JSONArray paramDate = new JSONArray();

						// 会员权限集合实体化
						try {
							JSONObject jsonObject = new JSONObject(ws_result);
							// Without VipqxState, vipState stays empty and the result is 96, with
							// canViewChart and isTryVipChart left unchanged.
							vipState = jsonObject.getJSONArray("VipqxState");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 判断是否获取到权限信息
						if (vipState.length() > 0) {
							// 判断当前用户是否有权限
							canViewChart = vipState.getJSONObject(0).getString("ViewState").equals("1");
							// 当前用户是否试用VIP
							isTryVipChart = vipState.getJSONObject(0).getString("IsTryvip").equals("1");

							// 价格走势集合实体化
							try {
								// A missing chartprice key is treated as no points rather than as
								// a failure.
								JSONObject jsonObject = new JSONObject(ws_result);
								paramInfo = jsonObject.getJSONArray("chartprice");
							} catch (JSONException e) {
								e.printStackTrace();
								paramInfo = new JSONArray();
							}
							// 初始化图形数据集合
							line.setyDataAry(new ArrayList<String>());
							// The lists are replaced rather than appended to, so a retried request
							// starts clean. The line is marked loaded (2) before its points are
							// filled, and even when there are none. The touch listener checks the
							// point count on its own.
							line.setyScaleAry(new ArrayList<String>());
							// 加载成功
							line.setRequestType(2);
							if (paramInfo.length() == 1) {
								// A lone empty object {} is treated the same as an empty array, so
								// it yields no points.
								if (paramInfo.getJSONObject(0).toString().equals("{}")) {
									paramInfo = new JSONArray();
								}
							}
							if (paramInfo.length() > 0) {
								// The first object's pricelist is a single comma-separated string
								// such as "10,20,30". Every piece must parse as a float, or the
								// outer catch gives status 99.
								String priceStr = paramInfo.getJSONObject(0).getString("pricelist");
								// 价格集合
								ArrayList<String> priceList = new ArrayList<String>(
										Arrays.asList(priceStr.split(",")));
								// maxPrice starts at 0 and minPrice at 1e9, so the computed
								// maximum is never below 0 and the minimum never above 1e9.
								float maxPrice = 0.0F;
								float minPrice = 1000000000.0F;
								for (String price : priceList) {
									maxPrice = Math.max(maxPrice, Float.parseFloat(price));
									minPrice = Math.min(minPrice, Float.parseFloat(price));
									line.getyDataAry().add(price);
								}
								// 价格无变化
								if (maxPrice == minPrice) {
									// A flat series is widened by 1 each way so that the spread
									// below is not zero. For example, "5,5" gives max 6 and min 4.
									maxPrice = maxPrice + 1;
									minPrice = minPrice - 1;
								}
								// Y轴刻度
								float priceRange = (maxPrice - minPrice) / 4;
								// Worked example: "10,20,30" gives a quarter-spread of 5. Since 10
								// - 5 = 5 is not negative, the four gridline labels are 35, 25, 15
								// and 5. For "1,10" the quarter-spread is 2.25, and 1 - 2.25 is
								// negative, so the labels become 15, 10, 5 and 0 and the axis
								// bottom stays at zero.
								if (minPrice - priceRange < 0) {
									line.setyData1(String.valueOf(maxPrice / 2.0F * 3));
									line.setyData2(String.valueOf(maxPrice));
									line.setyData3(String.valueOf(maxPrice / 2.0F));
									line.setyData4("0");
								} else {
									line.setyData1(String.valueOf(maxPrice + priceRange));
									line.setyData2(String.valueOf(maxPrice - priceRange));
									line.setyData3(String.valueOf(minPrice + priceRange));
									line.setyData4(String.valueOf(minPrice - priceRange));
								}
								// Each point is scaled to a 0 to 1 fraction between yData4
								// (bottom) and yData1 (top). With labels 35 and 5, price 10 gives
								// 5/30 ≈ 0.167 and price 30 gives 25/30 ≈ 0.833. The flat "5,5"
								// case gives 1.5/3 = 0.5, the middle.
								for (String price : priceList) {
									line.getyScaleAry().add(
											String.valueOf((Float.parseFloat(price) - Float.parseFloat(line
													.getyData4()))
													/ (Float.parseFloat(line.getyData1()) - Float.parseFloat(line
													.getyData4()))));
								}
							}

							// 价格走势日期集合实体化
							try {
								// A missing chartdate key is treated as no dates. The price points
								// above are kept either way.
								JSONObject jsonObject = new JSONObject(ws_result);
								paramDate = jsonObject.getJSONArray("chartdate");
							} catch (JSONException e) {
								e.printStackTrace();
								paramDate = new JSONArray();
							}
							if (paramDate.length() == 1) {
								if (paramDate.getJSONObject(0).toString().equals("{}")) {
									paramDate = new JSONArray();
								}
							}
							// 初始化图形数据集合
							line.setxDataAry(new ArrayList<String>());
							// The first object's datelist is one comma-separated string. Single
							// quotes are stripped from each piece, so 'x' becomes x.
							if (paramDate.length() > 0) {
								String dateStr = paramDate.getJSONObject(0).getString("datelist");
								// 日期集合
								ArrayList<String> dateList = new ArrayList<String>(Arrays.asList(dateStr
										.split(",")));
								for (String date : dateList) {
									line.getxDataAry().add(date.replace("'", ""));
								}
								// Axis labels depend on the date count n. With 1, the date goes to
								// xData5. With 2, they go to xData2 and xData3. With 3, xData1
								// gets the first, xData5 the middle and xData4 the last. Label
								// slots not set here keep whatever the line held before.
								if (dateList.size() == 1) {
									line.setxData5((String) line.getxDataAry().get(0));
								} else if (dateList.size() == 2) {
									line.setxData2((String) line.getxDataAry().get(0));
									line.setxData3((String) line.getxDataAry().get(1));
								} else if (dateList.size() == 3) {
									line.setxData1((String) line.getxDataAry().get(0));
									line.setxData5((String) line.getxDataAry().get(1));
									line.setxData4((String) line.getxDataAry().get(line.getxDataAry().size() - 1));
								} else {
									// For four or more dates, groupCount = (n - 4) / 3 with
									// integer division. Ten dates give 2, so the labels come from
									// indices 0, 3, 6 and 9. Four dates give 0, which means
									// indices 0, 1, 2 and 3.
									int groupCount = (dateList.size() - 4) / 3;
									line.setxData1((String) line.getxDataAry().get(0));
									line.setxData2((String) line.getxDataAry().get(groupCount + 1));
									line.setxData3((String) line.getxDataAry().get(groupCount * 2 + 2));
									line.setxData4((String) line.getxDataAry().get(line.getxDataAry().size() - 1));
								}
							}
							// Statuses are 2 for loaded, 96 for no permission block, 97 for an
							// empty reply, 98 for no network and 99 for any exception, including a
							// failed float parse or JSON access.
							loadStatus = 2;
						} else {
							loadStatus = 96;
						}
					} else {
						loadStatus = 97;
					}
				} else {
					loadStatus = 98;
				}
			} catch (Exception ex) {
				loadStatus = 99;
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			// 判断是否加载成功
			if (loadStatus == 2) {
				// With the chart visible, the first load is over and the result matters only if
				// its range is still selected. Otherwise this request was part of the first chain,
				// which now continues with the price list request.
				if (chartLayout.getVisibility() == View.VISIBLE) {
					// 判断当前加载的时间线区是否是选中的标签
					if (lineItems.indexOf(line) == selectedTab - 1) {
						refreshChartView();
					}
				} else {
					loadPriceList();
				}
			} else {
				// When a request fails with the chart visible, the line goes back to state 0. If
				// it is still selected, it is requested again at once. A range that is no longer
				// selected stays at 0 and is requested the next time its tab is chosen.
				if (chartLayout.getVisibility() == View.VISIBLE) {
					line.setRequestType(0);
					// 判断当前加载的时间线区是否是选中的标签
					if (lineItems.indexOf(line) == selectedTab - 1) {
						loadChartData();
					}
				} else {
					// 显示异常
					chartLayout.setVisibility(View.GONE);
					priceListLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	// 加载价格列表
	private class LoadPriceListTask extends AsyncTask<Void, Void, String> {

		/** 当前加载状态 */
		private int loadStatus;
		/** The price list as this request leaves it; copied into priceItems on the UI thread. */
		private ArrayList<PriceDetailPriceM> pageItems;

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Waits 100 ms, then builds the request from pageIndex as it stands on the background
		 * thread, with page size fixed at 20.
		 */
		@Override
		protected String doInBackground(Void... arg0) {

			// 睡眠100毫秒
			try {
				Thread.sleep(100);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			// 获取服务器数据
			try {
				// 判断网络是否可用
				if (NetworkUtils.isNetworkAvailable(PriceDetailActivity.this)) {
					// 调起WS
					String ws_result = ApiClient.request("SelectChart_pricelist",
							new String[]{"pid", "pagesize", "pageindex", "updatemarktype", "vipid","pass"},
							new Object[]{priceDetail.getPid()+"", 20 + "", pageIndex+"",
									priceDetail.getUpdatemarktype(),AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"),
									"API_PASS_PLACEHOLDER"});
					// 判断返回结果是否为空
					if (!ws_result.isEmpty()) {
						// 创建会员权限集合和历史行情的集合实体
						JSONArray vipState = new JSONArray();
						// An empty reply, a missing VipqxState, no network and any exception all
						// give status 99 here, unlike the chart task's separate codes.
						ArrayList<PriceDetailPriceM> historyPrice = new ArrayList<PriceDetailPriceM>();

						// 会员权限集合实体化
						try {
							JSONObject jsonObject = new JSONObject(ws_result);
							vipState = jsonObject.getJSONArray("VipqxState");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 判断是否获取到权限信息
						if (vipState.length() > 0) {
							// 判断当前用户是否有权限查看价格详细
							canViewPriceList = vipState.getJSONObject(0).getString("ViewState").equals("1");
							// 将当前权限和类型赋值给适配器
							priceAdapter.canViewList = canViewPriceList;
							// The adapter's permission flag and chartType are updated from this
							// reply before any row changes, so the next notifyDataSetChanged uses
							// them.
							priceAdapter.chartType = chartType;
							// 当前用户是否试用VIP
							isTryVipPriceList = vipState.getJSONObject(0).getString("IsTryvip").equals("1");
							if (canViewPriceList) {
								// pageItems starts as a copy of the rows already held, so each new
								// page is appended to them. When the list is hidden this is a
								// first load and the copy is emptied. Without list permission
								// pageItems stays null and the status is 3.
								pageItems = new ArrayList<PriceDetailPriceM>(priceItems);
								// 首次加载时清空价格数据
								if (priceListLayout.getVisibility() == View.GONE) {
									pageItems.clear();
								}

								// 历史数据集合实体化
								try {
									JSONObject jsonObject = new JSONObject(ws_result);
									JSONArray historyPriceArray = jsonObject
											.getJSONArray("historyprice");
									Gson gson = new Gson();
									// A missing historyprice key leaves the list empty. With no
									// earlier rows that ends as status 3.
									historyPrice = gson.fromJson(historyPriceArray + "",
											new TypeToken<ArrayList<PriceDetailPriceM>>() {
											}.getType());
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 当前日期的格式化
								SimpleDateFormat df = new SimpleDateFormat("MM-dd");
								Date currentDate = new Date(System.currentTimeMillis());
								Calendar currentCal = Calendar.getInstance();
								currentCal.setTime(currentDate);
								// The trial cutoff is now minus one month, built the same lenient
								// way as the chart ranges.
								currentCal.set(Calendar.MONTH, currentCal.get(Calendar.MONTH) - 1);
								for (PriceDetailPriceM priceMOdel : historyPrice) {
									// 试用VIP只显示一个月内的数据
									if (isTryVipPriceList && !priceMOdel.getValuedate().isEmpty()
											&& new Date(priceMOdel.getValuedate()).getTime() < currentCal.getTime().getTime()) {
										// For a trial VIP, the first row dated before the cutoff
										// stops the loop and marks the footer as having no more
										// data. That row and every row after it are not added.
										// Valuedate is parsed with the deprecated Date(String)
										// constructor.
										runOnUiThread(loadMoreView::finishLoadMoreWithNoMoreData);
										break;
									}
									// 转化日期
									if (!priceMOdel.getValuedate().isEmpty()) {
										// Price1, the first column, becomes the row's date in
										// MM-dd form. An empty valuedate leaves Price1 as parsed.
										priceMOdel.setPrice1(df.format(new Date(priceMOdel.getValuedate())));
									}

									// 判断当前图形类型，以此来对开盘价、收盘价等等赋值
									// 非数字的值原样显示；涨跌值保留两位小数，上涨加正号
									switch (chartType) {
										// Each case fills Price2 to Price7 and their colours to
										// match the header row onPostExecute picks for the same
										// chartType. Types without a case of their own, such as 0
										// and 3, use default. Type 1 fills columns only for
										// updatemarktype "1" or "15". Any other value leaves the
										// row's fields as parsed.
										case 1:
											if (priceDetail.getUpdatemarktype().equals("1")) {
												String frontPrice = "";
												// 结算价
												if (priceDetail.getUpdatemarktype().equals("1")) {
													frontPrice = priceMOdel.getVjsj();
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel.getVjsj())) {
														frontPrice = numberFormat.format(Float
																.parseFloat(priceMOdel.getVjsj()));
													}
												}

												// 开盘价
												if (priceMOdel.getVopen() != null) {
													priceMOdel.setPrice2(priceMOdel.getVopen());
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel.getVopen())) {
														priceMOdel.setPrice2(numberFormat.format(Float
																.parseFloat(priceMOdel.getVopen())));
													}
												} else {
													priceMOdel.setPrice2("");
												}

												// 收盘价
												if (priceMOdel.getVclose() != null) {
													priceMOdel.setPrice3(priceMOdel.getVclose());
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel.getVclose())) {
														priceMOdel.setPrice3(numberFormat.format(Float
																.parseFloat(priceMOdel.getVclose())));
													}
												} else {
													priceMOdel.setPrice3("");
												}
												// 涨幅
												String zdf = "";
												// Change values follow one pattern throughout. A
												// numeric value is rounded with %.2f, parsed back,
												// formatted by numberFormat and prefixed with + when
												// positive, using the positive colour. For example,
												// 1.236 becomes "1.24" then "+1.24", and -0.5
												// becomes "-0.50" then "-0.5" with the negative
												// colour. Zero keeps the default #000000. A
												// non-numeric value is shown as it is, and null
												// becomes empty.
												String textColor = "#000000";
												if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel.getVzdf())) {
													if (priceMOdel.getVzdf() != null) {
														zdf = String.format("%.2f",
																Float.parseFloat(priceMOdel.getVzdf()));
													} else {
														zdf = "";
													}
													if (zdf.isEmpty()) {
														zdf = "0";
													}
													float priceChange = Float.parseFloat(zdf);
													if (priceChange > 0) {
														zdf = "+" + zdf;
														textColor = "#E5352E";
													} else if (priceChange < 0) {
														textColor = "#008F00";
													}
													priceMOdel.setPrice4((priceChange > 0 ? "+" : "") + numberFormat.format(Float
															.parseFloat(zdf)));
												} else {
													if (priceMOdel.getVzdf() != null) {
														priceMOdel.setPrice4(priceMOdel.getVzdf());
													} else {
														priceMOdel.setPrice4("");
													}
												}
												priceMOdel.setPriceColor4(textColor);
												// Price5 receives the settlement value computed at
												// the top of this branch, formatted when numeric.
												priceMOdel.setPrice5(frontPrice);
												// 成交量
												if (priceMOdel.getVcjl() != null) {
													priceMOdel.setPrice6(priceMOdel.getVcjl());
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel.getVcjl())) {
														priceMOdel.setPrice6(numberFormat.format(Float
																.parseFloat(priceMOdel.getVcjl())));
													}
												} else {
													priceMOdel.setPrice6("");
												}
												// 空盘量
												if (priceMOdel.getVccl() != null) {
													priceMOdel.setPrice7(priceMOdel.getVccl());
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel.getVccl())) {
														priceMOdel.setPrice7(numberFormat.format(Float
																.parseFloat(priceMOdel.getVccl())));
													}
												} else {
													priceMOdel.setPrice7("");
												}
											} else if (priceDetail.getUpdatemarktype().equals("15")) {
												// 开盘价
												if (priceMOdel.getPrice_open() != null) {
													priceMOdel.setPrice2(priceMOdel.getPrice_open());
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
															.getPrice_open())) {
														priceMOdel.setPrice2(numberFormat.format(Float
																.parseFloat(priceMOdel.getPrice_open())));
													}
												} else {
													priceMOdel.setPrice2("");
												}

												// 收盘价
												if (priceMOdel.getPrice_close() != null) {
													priceMOdel.setPrice3(priceMOdel.getPrice_close());
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
															.getPrice_close())) {
														priceMOdel.setPrice3(numberFormat.format(Float
																.parseFloat(priceMOdel.getPrice_close())));
													}
												} else {
													priceMOdel.setPrice3("");
												}
												// 涨幅
												String priceChangePercentRate = "";
												String closeZdfColor = "#000000";
												if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
														.getPrice_close_zdf())) {
													if (priceMOdel.getPrice_close_zdf() != null) {
														priceChangePercentRate = String.format("%.2f", Float
																.parseFloat(priceMOdel.getPrice_close_zdf()));
													} else {
														priceChangePercentRate = "";
													}
													if (priceChangePercentRate.isEmpty()) {
														priceChangePercentRate = "0";
													}
													float priceChange = Float
															.parseFloat(priceChangePercentRate);
													if (priceChange > 0) {
														priceChangePercentRate = "+"
																+ priceChangePercentRate;
														closeZdfColor = "#E5352E";
													} else if (priceChange < 0) {
														closeZdfColor = "#008F00";
													}
													priceMOdel.setPrice4((priceChange > 0 ? "+" : "") + numberFormat.format(Float
															.parseFloat(priceChangePercentRate)));
												} else {
													if (priceMOdel.getPrice_close_zdf() != null) {
														priceMOdel.setPrice4(priceMOdel.getPrice_close_zdf());
													} else {
														priceMOdel.setPrice4("");
													}
												}
												priceMOdel.setPriceColor4(closeZdfColor);
												// The "15" layout has no settlement column, so
												// Price5 is emptied.
												priceMOdel.setPrice5("");
												// 成交量
												if (priceMOdel.getData_cjl() != null) {
													priceMOdel.setPrice6(priceMOdel.getData_cjl());
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
															.getData_cjl())) {
														priceMOdel.setPrice6(numberFormat.format(Float
																.parseFloat(priceMOdel.getData_cjl())));
													}
												} else {
													priceMOdel.setPrice6("");
												}
												// 空盘量
												if (priceMOdel.getData_ccl() != null) {
													priceMOdel.setPrice7(priceMOdel.getData_ccl());
													if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
															.getData_ccl())) {
														priceMOdel.setPrice7(numberFormat.format(Float
																.parseFloat(priceMOdel.getData_ccl())));
													}
												} else {
													priceMOdel.setPrice7("");
												}
											}
											break;
										// Type 2 lists buy price, buy change and buy percent, then
										// the same three for the sell side. Each change column
										// gets its own colour.
										case 2:
											// 买入价
											priceMOdel.setPrice2(priceMOdel.getPrice_buy());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_buy())) {
												priceMOdel.setPrice2(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_buy())));
											}
											// 买入价涨跌
											String price_buy_zde = "";
											String srjColor = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_buy_zde())) {
												if (priceMOdel.getPrice_buy_zde() != null) {
													price_buy_zde = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_buy_zde()));
												} else {
													price_buy_zde = "";
												}
												if (price_buy_zde.isEmpty()) {
													price_buy_zde = "0";
												}
												float priceChange = Float.parseFloat(price_buy_zde);
												if (priceChange > 0) {
													price_buy_zde = "+" + price_buy_zde;
													srjColor = "#E5352E";
												} else if (priceChange < 0) {
													srjColor = "#008F00";
												}
												priceMOdel.setPrice3((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(price_buy_zde)));
											} else {
												if (priceMOdel.getPrice_buy_zde() != null) {
													priceMOdel.setPrice3(priceMOdel.getPrice_buy_zde());
												} else {
													priceMOdel.setPrice3("");
												}
											}
											priceMOdel.setPriceColor3(srjColor);
											// 买入价涨幅
											String price_buy_zdf = "";
											String srjzdfColor = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_buy_zdf())) {
												if (priceMOdel.getPrice_buy_zdf() != null) {
													price_buy_zdf = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_buy_zdf()));
												} else {
													price_buy_zdf = "";
												}
												if (price_buy_zdf.isEmpty()) {
													price_buy_zdf = "0";
												}
												float priceChange = Float.parseFloat(price_buy_zdf);
												if (priceChange > 0) {
													price_buy_zdf = "+" + price_buy_zdf;
													srjzdfColor = "#E5352E";
												} else if (priceChange < 0) {
													srjzdfColor = "#008F00";
												}
												priceMOdel.setPrice4((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(price_buy_zdf)));
											} else {
												if (priceMOdel.getPrice_buy_zdf() != null) {
													priceMOdel.setPrice4(priceMOdel.getPrice_buy_zdf());
												} else {
													priceMOdel.setPrice4("");
												}
											}
											priceMOdel.setPriceColor4(srjzdfColor);
											// 卖出价
											priceMOdel.setPrice5(priceMOdel.getPrice_sell());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_sell())) {
												priceMOdel.setPrice5(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_sell())));
											}
											// 卖出价涨跌
											String price_sell_zde = "";
											String mcjColor = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_sell_zde())) {
												if (priceMOdel.getPrice_sell_zde() != null) {
													price_sell_zde = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_sell_zde()));
												} else {
													price_sell_zde = "";
												}
												if (price_sell_zde.isEmpty()) {
													price_sell_zde = "0";
												}
												float priceChange = Float.parseFloat(price_sell_zde);
												if (priceChange > 0) {
													price_sell_zde = "+" + price_sell_zde;
													mcjColor = "#E5352E";
												} else if (priceChange < 0) {
													mcjColor = "#008F00";
												}
												priceMOdel.setPrice6((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(price_sell_zde)));
											} else {
												if (priceMOdel.getPrice_sell_zde() != null) {
													priceMOdel.setPrice6(priceMOdel.getPrice_sell_zde());
												} else {
													priceMOdel.setPrice6("");
												}
											}
											priceMOdel.setPriceColor6(mcjColor);
											// 卖出价涨幅
											String price_sell_zdf = "";
											String mcjzdfColor = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_sell_zdf())) {
												if (priceMOdel.getPrice_sell_zdf() != null) {
													price_sell_zdf = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_sell_zdf()));
												} else {
													price_sell_zdf = "";
												}
												if (price_sell_zdf.isEmpty()) {
													price_sell_zdf = "0";
												}
												float priceChange = Float.parseFloat(price_sell_zdf);
												if (priceChange > 0) {
													price_sell_zdf = "+" + price_sell_zdf;
													mcjzdfColor = "#E5352E";
												} else if (priceChange < 0) {
													mcjzdfColor = "#008F00";
												}
												priceMOdel.setPrice7((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(price_sell_zdf)));
											} else {
												if (priceMOdel.getPrice_sell_zdf() != null) {
													priceMOdel.setPrice7(priceMOdel.getPrice_sell_zdf());
												} else {
													priceMOdel.setPrice7("");
												}
											}
											priceMOdel.setPriceColor7(mcjzdfColor);
											break;
										// Type 4 lists minimum, maximum, average and change.
										// Price6 and Price7 are emptied, so these rows carry
										// nothing in the two unused columns.
										case 4:
											priceMOdel.setPrice2(priceMOdel.getPrice_min());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_min())) {
												priceMOdel.setPrice2(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_min())));
											}
											priceMOdel.setPrice3(priceMOdel.getPrice_max());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_max())) {
												priceMOdel.setPrice3(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_max())));
											}
											priceMOdel.setPrice4(priceMOdel.getPrice_avg());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_avg())) {
												priceMOdel.setPrice4(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_avg())));
											}
											// 涨跌
											String changeRatePercentType4 = "";
											String changeRateColorType4 = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_zde())) {
												if (priceMOdel.getPrice_zde() != null) {
													changeRatePercentType4 = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_zde()));
												} else {
													changeRatePercentType4 = "";
												}
												if (changeRatePercentType4.isEmpty()) {
													changeRatePercentType4 = "0";
												}
												float priceChange = Float
														.parseFloat(changeRatePercentType4);
												if (priceChange > 0) {
													changeRatePercentType4 = "+" + changeRatePercentType4;
													changeRateColorType4 = "#E5352E";
												} else if (priceChange < 0) {
													changeRateColorType4 = "#008F00";
												}
												priceMOdel.setPrice5((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changeRatePercentType4)));
											} else {
												if (priceMOdel.getPrice_zde() != null) {
													priceMOdel.setPrice5(priceMOdel.getPrice_zde());
												} else {
													priceMOdel.setPrice5("");
												}
											}
											priceMOdel.setPriceColor5(changeRateColorType4);
											priceMOdel.setPrice6("");
											priceMOdel.setPrice7("");
											break;
										// Type 5 lists the fixing price, the settlement average
										// and its change, and empties Price5 to Price7.
										case 5:
											priceMOdel.setPrice2(priceMOdel.getPrice_dp());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_dp())) {
												priceMOdel.setPrice2(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_dp())));
											}
											priceMOdel.setPrice3(priceMOdel.getPrice_js());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_js())) {
												priceMOdel.setPrice3(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_js())));
											}
											// 涨跌
											String changeRatePercentType5 = "";
											String changeRateColorType5 = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_jszde())) {
												if (priceMOdel.getPrice_jszde() != null) {
													changeRatePercentType5 = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_jszde()));
												} else {
													changeRatePercentType5 = "";
												}
												if (changeRatePercentType5.isEmpty()) {
													changeRatePercentType5 = "0";
												}
												float priceChange = Float
														.parseFloat(changeRatePercentType5);
												if (priceChange > 0) {
													changeRatePercentType5 = "+" + changeRatePercentType5;
													changeRateColorType5 = "#E5352E";
												} else if (priceChange < 0) {
													changeRateColorType5 = "#008F00";
												}
												priceMOdel.setPrice4((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changeRatePercentType5)));
											} else {
												if (priceMOdel.getPrice_jszde() != null) {
													priceMOdel.setPrice4(priceMOdel.getPrice_jszde());
												} else {
													priceMOdel.setPrice4("");
												}
											}
											priceMOdel.setPriceColor4(changeRateColorType5);
											priceMOdel.setPrice5("");
											priceMOdel.setPrice6("");
											priceMOdel.setPrice7("");
											break;
										// Type 6 shows close, change and percent. Price2 is left
										// as parsed when the close is null.
										case 6:
											if (priceMOdel.getPrice_close() != null) {
												priceMOdel.setPrice2(priceMOdel.getPrice_close());
												if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
														.getPrice_close())) {
													priceMOdel.setPrice2(numberFormat.format(Float
															.parseFloat(priceMOdel.getPrice_close())));
												}
											}
											// 涨跌
											String changePrice = "";
											// With updatemarktype "17", the close-based change
											// fields are used. Any other value uses the plain
											// change fields, and the percent column below follows
											// the same rule.
											if (priceDetail.getUpdatemarktype().equals("17")) {
												changePrice = priceMOdel.getPrice_close_zde();
											} else {
												changePrice = priceMOdel.getPrice_zde();
											}
											String changeRateColor = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(changePrice)) {
												if (changePrice != null) {
													changePrice = String.format("%.2f",
															Float.parseFloat(changePrice));
												}
												if (changePrice.isEmpty()) {
													changePrice = "0";
												}
												float priceChange = Float.parseFloat(changePrice);
												if (priceChange > 0) {
													changePrice = "+" + changePrice;
													changeRateColor = "#E5352E";
												} else if (priceChange < 0) {
													changeRateColor = "#008F00";
												}
												priceMOdel.setPrice3((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changePrice)));
											} else {
												priceMOdel.setPrice3(changePrice);
											}
											priceMOdel.setPriceColor3(changeRateColor);
											// 涨幅
											String changeRatePercentage = "";
											if (priceDetail.getUpdatemarktype().equals("17")) {
												changeRatePercentage = priceMOdel.getPrice_close_zdf();
											} else {
												changeRatePercentage = priceMOdel.getPrice_zdf();
											}
											String changeRatePercentageColor = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(changeRatePercentage)) {
												if (changeRatePercentage != null) {
													changeRatePercentage = String.format("%.2f",
															Float.parseFloat(changeRatePercentage));
												}
												if (changeRatePercentage.isEmpty()) {
													changeRatePercentage = "0";
												}
												float priceChange = Float
														.parseFloat(changeRatePercentage);
												if (priceChange > 0) {
													changeRatePercentage = "+" + changeRatePercentage;
													changeRatePercentageColor = "#E5352E";
												} else if (priceChange < 0) {
													changeRatePercentageColor = "#008F00";
												}
												priceMOdel.setPrice4((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changeRatePercentage)));
											} else {
												priceMOdel.setPrice4(changeRatePercentage);
											}
											priceMOdel.setPriceColor4(changeRatePercentageColor);
											priceMOdel.setPrice5("");
											priceMOdel.setPrice6("");
											priceMOdel.setPrice7("");
											break;
										// Type 7 lists buy, sell, maximum, minimum, average and
										// change, using all six columns.
										case 7:
											priceMOdel.setPrice2(priceMOdel.getPrice_buy());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_buy())) {
												priceMOdel.setPrice2(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_buy())));
											}
											priceMOdel.setPrice3(priceMOdel.getPrice_sell());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_sell())) {
												priceMOdel.setPrice3(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_sell())));
											}
											priceMOdel.setPrice4(priceMOdel.getPrice_max());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_max())) {
												priceMOdel.setPrice4(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_max())));
											}
											priceMOdel.setPrice5(priceMOdel.getPrice_min());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_min())) {
												priceMOdel.setPrice5(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_min())));
											}
											priceMOdel.setPrice6(priceMOdel.getPrice_avg());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_avg())) {
												priceMOdel.setPrice6(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_avg())));
											}
											// 涨跌
											String changeRatePercentType7 = "";
											String changeRateColorType7 = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_zde())) {
												if (priceMOdel.getPrice_zde() != null) {
													changeRatePercentType7 = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_zde()));
												} else {
													changeRatePercentType7 = "";
												}
												if (changeRatePercentType7.isEmpty()) {
													changeRatePercentType7 = "0";
												}
												float priceChange = Float
														.parseFloat(changeRatePercentType7);
												if (priceChange > 0) {
													changeRatePercentType7 = "+" + changeRatePercentType7;
													changeRateColorType7 = "#E5352E";
												} else if (priceChange < 0) {
													changeRateColorType7 = "#008F00";
												}
												priceMOdel.setPrice7((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changeRatePercentType7)));
											} else {
												if (priceMOdel.getPrice_zde() != null) {
													priceMOdel.setPrice7(priceMOdel.getPrice_zde());
												} else {
													priceMOdel.setPrice7("");
												}
											}
											priceMOdel.setPriceColor7(changeRateColorType7);
											break;
										// Type 8 shows close, close change and close percent, and
										// empties Price5 to Price7.
										case 8:
											// 收盘价
											priceMOdel.setPrice2(priceMOdel.getPrice_close());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_close())) {
												priceMOdel.setPrice2(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_close())));
											}
											// 收盘价涨跌
											String price_close_zde = "";
											String typeSc8Color = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_close_zde())) {
												if (priceMOdel.getPrice_close_zde() != null) {
													price_close_zde = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_close_zde()));
												} else {
													price_close_zde = "";
												}
												if (price_close_zde.isEmpty()) {
													price_close_zde = "0";
												}
												float priceChange = Float.parseFloat(price_close_zde);
												if (priceChange > 0) {
													price_close_zde = "+" + price_close_zde;
													typeSc8Color = "#E5352E";
												} else if (priceChange < 0) {
													typeSc8Color = "#008F00";
												}
												priceMOdel.setPrice3((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(price_close_zde)));
											} else {
												if (priceMOdel.getPrice_close_zde() != null) {
													priceMOdel.setPrice3(priceMOdel.getPrice_close_zde());
												} else {
													priceMOdel.setPrice3("");
												}
											}
											priceMOdel.setPriceColor3(typeSc8Color);
											// 收盘价涨幅
											String price_close_zdf = "";
											String typeSc8Zdf = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_close_zdf())) {
												if (priceMOdel.getPrice_close_zdf() != null) {
													price_close_zdf = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_close_zdf()));
												} else {
													price_close_zdf = "";
												}
												if (price_close_zdf.isEmpty()) {
													price_close_zdf = "0";
												}
												float priceChange = Float.parseFloat(price_close_zdf);
												if (priceChange > 0) {
													price_close_zdf = "+" + price_close_zdf;
													typeSc8Zdf = "#E5352E";
												} else if (priceChange < 0) {
													typeSc8Zdf = "#008F00";
												}
												priceMOdel.setPrice4((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(price_close_zdf)));
											} else {
												if (priceMOdel.getPrice_close_zdf() != null) {
													priceMOdel.setPrice4(priceMOdel.getPrice_close_zdf());
												} else {
													priceMOdel.setPrice4("");
												}
											}
											priceMOdel.setPriceColor4(typeSc8Zdf);
											priceMOdel.setPrice5("");
											priceMOdel.setPrice6("");
											priceMOdel.setPrice7("");
											break;
										// Type 9 lists open, maximum, minimum, close, close change
										// and close percent.
										case 9:
											priceMOdel.setPrice2(priceMOdel.getPrice_open());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_open())) {
												priceMOdel.setPrice2(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_open())));
											}
											priceMOdel.setPrice3(priceMOdel.getPrice_max());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_max())) {
												priceMOdel.setPrice3(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_max())));
											}
											priceMOdel.setPrice4(priceMOdel.getPrice_min());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_min())) {
												priceMOdel.setPrice4(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_min())));
											}
											priceMOdel.setPrice5(priceMOdel.getPrice_close());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_close())) {
												priceMOdel.setPrice5(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_close())));
											}
											// 涨跌
											String changeRatePercentType9 = "";
											String changeRateColorType9 = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_close_zde())) {
												if (priceMOdel.getPrice_close_zde() != null) {
													changeRatePercentType9 = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_close_zde()));
												} else {
													changeRatePercentType9 = "";
												}
												if (changeRatePercentType9.isEmpty()) {
													changeRatePercentType9 = "0";
												}
												float priceChange = Float
														.parseFloat(changeRatePercentType9);
												if (priceChange > 0) {
													changeRatePercentType9 = "+" + changeRatePercentType9;
													changeRateColorType9 = "#E5352E";
												} else if (priceChange < 0) {
													changeRateColorType9 = "#008F00";
												}
												priceMOdel.setPrice6((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changeRatePercentType9)));
											} else {
												if (priceMOdel.getPrice_close_zde() != null) {
													priceMOdel.setPrice6(priceMOdel.getPrice_close_zde());
												} else {
													priceMOdel.setPrice6("");
												}
											}
											priceMOdel.setPriceColor6(changeRateColorType9);
											// 涨幅
											String changeRatePercentTypeZdf = "";
											String changeRateColorTypeZdf = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_close_zdf())) {
												if (priceMOdel.getPrice_close_zdf() != null) {
													changeRatePercentTypeZdf = String.format("%.2f", Float
															.parseFloat(priceMOdel.getPrice_close_zdf()));
												} else {
													changeRatePercentTypeZdf = "";
												}
												if (changeRatePercentTypeZdf.isEmpty()) {
													changeRatePercentTypeZdf = "0";
												}
												float priceChange = Float
														.parseFloat(changeRatePercentTypeZdf);
												if (priceChange > 0) {
													changeRatePercentTypeZdf = "+"
															+ changeRatePercentTypeZdf;
													changeRateColorTypeZdf = "#E5352E";
												} else if (priceChange < 0) {
													changeRateColorTypeZdf = "#008F00";
												}
												priceMOdel.setPrice7((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changeRatePercentTypeZdf)));
											} else {
												if (priceMOdel.getPrice_close_zdf() != null) {
													priceMOdel.setPrice7(priceMOdel.getPrice_close_zdf());
												} else {
													priceMOdel.setPrice7("");
												}
											}
											priceMOdel.setPriceColor7(changeRateColorTypeZdf);
											break;
										// The default layout lists minimum, maximum, average,
										// change and percent, and empties Price7.
										default:
											priceMOdel.setPrice2(priceMOdel.getPrice_min());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_min())) {
												priceMOdel.setPrice2(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_min())));
											}
											priceMOdel.setPrice3(priceMOdel.getPrice_max());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_max())) {
												priceMOdel.setPrice3(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_max())));
											}
											priceMOdel.setPrice4(priceMOdel.getPrice_avg());
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_avg())) {
												priceMOdel.setPrice4(numberFormat.format(Float
														.parseFloat(priceMOdel.getPrice_avg())));
											}
											// 涨跌
											String changeRatePercentTypeZdeDef = "";
											String zdeColorType = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_zde())) {
												if (priceMOdel.getPrice_zde() != null) {
													changeRatePercentTypeZdeDef = String.format("%.2f",
															Float.parseFloat(priceMOdel.getPrice_zde()));
												} else {
													changeRatePercentTypeZdeDef = "";
												}
												if (changeRatePercentTypeZdeDef.isEmpty()) {
													changeRatePercentTypeZdeDef = "0";
												}
												float priceChange = Float
														.parseFloat(changeRatePercentTypeZdeDef);
												if (priceChange > 0) {
													changeRatePercentTypeZdeDef = "+"
															+ changeRatePercentTypeZdeDef;
													zdeColorType = "#E5352E";
												} else if (priceChange < 0) {
													zdeColorType = "#008F00";
												}
												priceMOdel.setPrice5((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changeRatePercentTypeZdeDef)));
											} else {
												if (priceMOdel.getPrice_zde() != null) {
													priceMOdel.setPrice5(priceMOdel.getPrice_zde());
												} else {
													priceMOdel.setPrice5("");
												}
											}
											priceMOdel.setPriceColor5(zdeColorType);
											// 涨幅
											String changeRatePercentTypeZdfDef = "";
											String zdfColorTypeDef = "#000000";
											if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMOdel
													.getPrice_zdf())) {
												if (priceMOdel.getPrice_zdf() != null) {
													changeRatePercentTypeZdfDef = String.format("%.2f",
															Float.parseFloat(priceMOdel.getPrice_zdf()));
												} else {
													changeRatePercentTypeZdfDef = "";
												}
												if (changeRatePercentTypeZdfDef.isEmpty()) {
													changeRatePercentTypeZdfDef = "0";
												}
												float priceChange = Float
														.parseFloat(changeRatePercentTypeZdfDef);
												if (priceChange > 0) {
													changeRatePercentTypeZdfDef = "+"
															+ changeRatePercentTypeZdfDef;
													zdfColorTypeDef = "#E5352E";
												} else if (priceChange < 0) {
													zdfColorTypeDef = "#008F00";
												}
												priceMOdel.setPrice6((priceChange > 0 ? "+" : "") + numberFormat.format(Float
														.parseFloat(changeRatePercentTypeZdfDef)));
											} else {
												if (priceMOdel.getPrice_zdf() != null) {
													priceMOdel.setPrice6(priceMOdel.getPrice_zdf());
												} else {
													priceMOdel.setPrice6("");
												}
											}
											priceMOdel.setPriceColor6(zdfColorTypeDef);
											priceMOdel.setPrice7("");
											break;
									}

									// 刷新价格详细模型集合
									pageItems.add(priceMOdel);
								}

								// The no-more-data check compares rows held so far with pages
								// requested. For page 2, 20 earlier rows plus 15 new ones give 35
								// < 40, so the footer shows no more data. Exactly 40 leaves load
								// more enabled. The footer calls go through runOnUiThread because
								// this runs on the background thread.
								if (pageItems.size() > 0) {
									// 当前集合小于已请求的条数则没有更多数据
									if (pageItems.size() < pageIndex * 20) {
										runOnUiThread(loadMoreView::finishLoadMoreWithNoMoreData);
									} else {
										runOnUiThread(loadMoreView::finishLoadMore);
									}
									// 加载成功
									loadStatus = 2;
								} else {
									// 加载为空
									loadStatus = 3;
								}
							} else {
								// 无权限
								loadStatus = 3;
							}
						} else {
							// 未获数据
							loadStatus = 99;
						}
					} else {
						// 未获数据
						loadStatus = 99;
					}
				} else {
					// 网络不可用
					loadStatus = 99;
				}
			} catch (Exception ex) {
				// 数据异常
				ex.printStackTrace();
				// Any exception, such as a JSON access error, becomes status 99.
				loadStatus = 99;
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {

			// 判断是否加载成功
			if (loadStatus == 2 || loadStatus == 3) {
				// pageItems is null when list permission is missing, and priceItems is then left
				// as it was. An empty first page replaces priceItems with the empty copy. The
				// contents are replaced here on the UI thread, so the adapter's list changes only
				// here.
				if (pageItems != null) {
					priceItems.clear();
					priceItems.addAll(pageItems);
				}
				// This is the first-load branch. It hides all four header rows, shows the one
				// matching chartType and sets its labels so they line up with the Price columns
				// filled above. Types 0 and 3 get the default header with six labels.
				if (chartLayout.getVisibility() == View.GONE) {
					findViewById(com.pelvito.app.cbc.R.id.ll_price_title_1).setVisibility(View.GONE);
					findViewById(com.pelvito.app.cbc.R.id.ll_price_title_2).setVisibility(View.GONE);
					findViewById(com.pelvito.app.cbc.R.id.ll_price_title_3).setVisibility(View.GONE);
					findViewById(com.pelvito.app.cbc.R.id.ll_price_title_4).setVisibility(View.GONE);
					switch (chartType) {
						case 1:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_1).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_2)).setText("开盘价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_3)).setText("收盘价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_4)).setText("涨幅(%)");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_5)).setText("结算价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_6)).setText("成交量");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_7)).setText("空盘量");
							break;
						case 2:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_1).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_2)).setText("买入价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_3)).setText("涨跌");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_4)).setText("涨幅(%)");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_5)).setText("卖出价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_6)).setText("涨跌");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_7)).setText("涨幅(%)");
							break;
						case 4:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_3).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_3_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_3_2)).setText("最低价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_3_3)).setText("最高价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_3_4)).setText("平均价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_3_5)).setText("涨跌");
							break;
						case 5:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_4).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_2)).setText("定盘价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_3)).setText("结算平均价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_4)).setText("涨跌");
							break;
						case 6:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_4).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_2)).setText("收盘价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_3)).setText("涨跌");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_4)).setText("涨幅(%)");
							break;
						case 7:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_1).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_2)).setText("买入价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_3)).setText("卖出价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_4)).setText("最高价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_5)).setText("最低价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_6)).setText("平均价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_7)).setText("涨跌");
							break;
						case 8:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_4).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_2)).setText("定盘价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_3)).setText("涨跌");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_4_4)).setText("涨幅(%)");
							break;
						case 9:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_1).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_2)).setText("开盘价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_3)).setText("最高价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_4)).setText("最低价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_5)).setText("收盘价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_6)).setText("涨跌");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_1_7)).setText("涨幅(%)");
							break;
						default:
							findViewById(com.pelvito.app.cbc.R.id.ll_price_title_2).setVisibility(View.VISIBLE);
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_2_1)).setText("日期");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_2_2)).setText("最低价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_2_3)).setText("最高价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_2_4)).setText("平均价");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_2_5)).setText("涨跌");
							((TextView) findViewById(com.pelvito.app.cbc.R.id.tv_price_title_2_6)).setText("涨幅(%)");
							break;
					}

					// Status 2 shows both the chart and the table. Status 3 (an empty page or no
					// list permission) shows the chart with the empty view in place of the table.
					if (loadStatus == 2) {
						chartLayout.setVisibility(View.VISIBLE);
						priceListLayout.setVisibility(View.VISIBLE);
						priceAdapter.notifyDataSetChanged();
						errorLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.GONE);
					} else {
						// 显示为空
						chartLayout.setVisibility(View.VISIBLE);
						priceListLayout.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						emptyLayout.setVisibility(View.VISIBLE);
						loadingLayout.setVisibility(View.GONE);
					}
					((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_unit_portrait))
							.setText("单位:" + priceDetail.getPriceunitname());
					((TextView) findViewById(com.pelvito.app.cbc.R.id.price_detail_unit_landscape))
							.setText("单位:" + priceDetail.getPriceunitname());
					// refreshChartView then puts the already loaded range on the chart, or opens
					// the order dialog when canViewChart is false.
					refreshChartView();
				} else {
					// 刷新价格列表
					priceAdapter.notifyDataSetChanged();
				}
			} else {
				// After the first load, a failure steps pageIndex back to undo the load-more
				// increment, so the same page is asked for next time. It also ends the footer's
				// loading state without marking no more data.
				if (chartLayout.getVisibility() == View.VISIBLE) {
					// 加载页索引退回去
					pageIndex--;
					loadMoreView.finishLoadMore();
				} else {
					// 显示异常
					chartLayout.setVisibility(View.GONE);
					priceListLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					emptyLayout.setVisibility(View.GONE);
					loadingLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * BACK behaves like the title bar button: it leaves full screen first and closes the screen
	 * otherwise. super.onKeyDown is never called and every key returns false, so keys other than
	 * BACK get no handling here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断当前是否在全屏状态
			if (fullScreen) {
				fullScreen = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				finish();
			}
		}
		return false;
	}

}
