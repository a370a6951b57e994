/*
 * Loads and shows one order, named by the "orderNum" extra, using two AsyncTasks run in a chain.
 * LoadOrderDetailTask fetches and decrypts the order and its product, and only on success starts
 * LoadFeatureListTask, which fetches the feature list and is the only step that reveals the
 * content layout. Each step shows one of the loading, error and content layouts and hides the
 * other two; a failure in either task shows the error layout, whose reload button restarts the
 * chain. Fields filled by the first task feed the buy button's Intent to OrderCreateActivity. A
 * shared AppSettings busy flag ignores repeated taps, and a "paySuccess" local broadcast closes
 * the screen.
 */
package com.pelvito.app.cbc.mine.order.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.prefs.AppSettings;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.mine.order.create.OrderCreateActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends Activity {

	/**
	 * Read once from the Intent in onCreate, and sent as the request's ordernumber parameter on
	 * every load.
	 */
	private String orderNum;
	/**
	 * This field and the next three are written by LoadOrderDetailTask.onPostExecute. They are
	 * passed as extras when the buy button continues an unpaid order, and they stay null until a
	 * load gets that far.
	 */
	private String duration;
	private String name;
	private String payMoney;
	private String systemDate;

	private LinearLayout errorLayout;
	private LinearLayout loadingLayout;
	private LinearLayout contentLayout;

	/**
	 * Decrypted order state, where "1" takes the paid branches. It is set only after a successful
	 * detail response, and the buy button reads it.
	 */
	private String state;

	/**
	 * Created with the activity, so the same instance is registered in onCreate and unregistered
	 * in onDestroy.
	 */
	private PaySuccessReceiver paySuccessReceiver = new PaySuccessReceiver();

	/**
	 * Starts a new task on each call, because an AsyncTask instance can be executed only once.
	 */
	private void loadOrderDetail() {

		new LoadOrderDetailTask().execute();
	}

	@Override
	public void finish() {
		// Every close that goes through finish(), including the back button and the paySuccess
		// receiver, clears the shared detailOpening flag the order list set.
		AppSettings.getInstance(getApplicationContext()).detailOpening = false;
		super.finish();
		overridePendingTransition(2130772007, 2130772005);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(2130772004, 2130772007);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.activity_order_detail);

		getWindow().setFeatureInt(
				Window.FEATURE_CUSTOM_TITLE,
				R.layout.window_title);

		ImageView backImageView = (ImageView) findViewById(R.id.left_icon);
		TextView titleTextView = (TextView) findViewById(R.id.txt_title);

		titleTextView.setText(R.string.title_order_detail);
		backImageView.setImageResource(R.drawable.back);
		backImageView.setPadding(0, 5, 0, 0);
		backImageView
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		orderNum = getIntent().getStringExtra("orderNum");

		errorLayout = (LinearLayout) findViewById(R.id.loadLayoutError_id);
		loadingLayout = (LinearLayout) findViewById(R.id.loadLayoutLoading_id);
		contentLayout = (LinearLayout) findViewById(R.id.loadLayoutContent_id);

		findViewById(R.id.orderDetailActivity_buy_btn)
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The busy flag is shared through AppSettings, so a tap is ignored while
						// it is set. The reload path clears it in
						// LoadOrderDetailTask.onPostExecute.
						if (!AppSettings.getInstance(getApplicationContext()).busy) {
							AppSettings.getInstance(getApplicationContext()).busy = true;
							Intent intent = new Intent(
									OrderDetailActivity.this,
									OrderCreateActivity.class);
							// A paid order ("1") opens OrderCreateActivity as a new order with
							// blank extras, which matches the renewal label set on this button.
							// Any other state passes the loaded order's values, so that order can
							// be continued.
							if (state.equals("1")) {
								intent.putExtra("fromList", true);
								intent.putExtra("isNew", true);
								intent.putExtra("orderNum", "");
								intent.putExtra("duration", "");
								intent.putExtra("name", "");
								intent.putExtra("payMoney", "");
								intent.putExtra("systemDate", "");
							} else {
								intent.putExtra("fromList", true);
								intent.putExtra("isNew", false);
								intent.putExtra("orderNum", orderNum);
								intent.putExtra("duration", duration);
								intent.putExtra("name", name);
								intent.putExtra("payMoney", payMoney);
								intent.putExtra("systemDate", systemDate);
							}
							startActivity(intent);
						}
					}
				});

		findViewById(R.id.orderDetailActivity_reload_btn)
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!AppSettings.getInstance(getApplicationContext()).busy) {
							AppSettings.getInstance(getApplicationContext()).busy = true;
							loadOrderDetail();
						}
					}
				});

		// A paySuccess broadcast finishes this screen. OrderCreateSuccessActivity sends one
		// whenever it opens.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("paySuccess");
		LocalBroadcastManager.getInstance(this).registerReceiver(
				paySuccessReceiver, intentFilter);

		// The first load does not set busy, although its onPostExecute still clears it.
		loadOrderDetail();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate, so a later broadcast cannot reach this
		// destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(paySuccessReceiver);
	}

	private class LoadOrderDetailTask extends AsyncTask<Void, Void, String> {

		// The order's two parts, shown on the main thread
		private JSONArray orderInfo1, orderInfo2;

		/**
		 * Returns "1" only when the network is available, the response is non-empty and both
		 * orderinfo1 and orderinfo2 are non-empty arrays. Every other path, including any
		 * exception, returns "0".
		 */
		@Override
		protected String doInBackground(Void... params) {
			try {
				// Pauses 100 ms before the request; an interrupt is only logged.
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String resultFlag = "0";
			try {
				if (NetworkUtils.isNetworkAvailable(OrderDetailActivity.this)) {

					String apiMethod = "Vip_Orderdeals_Detail_Only";

					String[] paramNames = new String[2];
					paramNames[0] = "ordernumber";
					paramNames[1] = "pass";

					Object[] paramValues = new Object[2];
					paramValues[0] = orderNum;
					paramValues[1] = "YOUR_API_PASS";

					String result = ApiClient.request(apiMethod, paramNames,
							paramValues);

					if (result.isEmpty()) {
						return resultFlag;
					}

					// Starts from empty arrays, so a missing key or bad JSON leaves length 0 and
					// the flag at "0" rather than a null array.
					orderInfo1 = new JSONArray();
					orderInfo2 = new JSONArray();

					try {
						orderInfo1 = new JSONObject(result)
								.getJSONArray("orderinfo1");
						orderInfo2 = new JSONObject(result)
								.getJSONArray("orderinfo2");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (orderInfo1.length() > 0 && orderInfo2.length() > 0) {
						resultFlag = "1";
					}
				}
			} catch (Exception e) {
				// any failure falls through to the error result
			}

			return resultFlag;
		}

		@Override
		protected void onPostExecute(String result) {

			// Cleared first, so taps are allowed again even when this load fails.
			AppSettings.getInstance(getApplicationContext()).busy = false;
			// The order is shown here. Any exception from JSON, decryption, number parsing or the
			// array index turns the result to "0".
			if (result.equals("1")) {
				try {
					((TextView) findViewById(R.id.orderDetailActivity_orderNum_TV))
							.setText(orderNum);

					// Index 0 exists because the flag is "1" only for non-empty arrays.
					JSONObject orderObject = orderInfo1.optJSONObject(0);

					payMoney = AppSettings.decryptRsa(orderObject
							.getString("payMoney"));

					((TextView) findViewById(R.id.orderDetailActivity_totalMoney_TV))
							.setText("¥" + payMoney);

					((TextView) findViewById(R.id.orderDetailActivity_payMoney_TV))
							.setText("¥" + payMoney);

					String[] payTypeNames = { "————", "支付宝", "微信" };

					// The decrypted payType is parsed and used as an index into the three labels,
					// where 0 is the dash. A non-numeric value or one outside 0..2 throws into the
					// catch, which turns the result to "0".
					int payType = Integer.parseInt(AppSettings
							.decryptRsa(orderObject.getString("payType")));

					((TextView) findViewById(R.id.orderDetailActivity_payType_TV))
							.setText(payTypeNames[payType]);

					state = AppSettings.decryptRsa(orderObject
							.getString("state"));

					((TextView) findViewById(R.id.orderDetailActivity_state_TV))
							.setText(state.equals("1") ? "已支付" : "未支付");

					// Kept in its decrypted slash form for the buy Intent; it is decrypted and
					// parsed again below to show the buy time.
					systemDate = AppSettings.decryptRsa(orderObject
							.getString("systemDate"));

					JSONObject orderObject2 = orderInfo2.optJSONObject(0);

					((TextView) findViewById(R.id.orderDetailActivity_cardName_TV))
							.setText(AppSettings.decryptRsa(orderObject2
									.getString("Productname")));

					// err reads the slash-separated server form, tdf writes it with dashes and the
					// time, and tddf keeps only the date.
					SimpleDateFormat err = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss", Locale.CHINA);
					SimpleDateFormat tdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
					SimpleDateFormat tddf = new SimpleDateFormat(
							"yyyy-MM-dd", Locale.CHINA);
					new Date();
					// Both times stay 0 when parsing fails. Then 0 < 0 + 2592000000 holds, so a
					// paid order still shows the renewal button.
					long todayTime = 0L;
					long endTime = 0L;

					try {
						Date date = err.parse(AppSettings.decryptRsa(orderObject.getString("systemDate")));
						((TextView) findViewById(R.id.orderDetailActivity_buyTime_TV))
								.setText(tdf.format(date));
						date = err.parse(AppSettings.decryptRsa(
								orderObject2.getString("startdate")));
						((TextView) findViewById(R.id.orderDetailActivity_startTime_TV))
								.setText(tddf.format(date));
						date = err.parse(AppSettings.decryptRsa(
								orderObject2.getString("enddate")));
						// Formatting and re-parsing through tddf drops the time of day, so endTime
						// is midnight of the end date. todayTime is built the same way, so the
						// comparison below is by calendar day.
						endTime = tddf.parse(tddf.format(date)).getTime();
						((TextView) findViewById(R.id.orderDetailActivity_endTime_TV))
								.setText(tddf.format(date));
						todayTime = tddf.parse(tddf.format(new Date(System
								.currentTimeMillis()))).getTime();
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// The duration is the difference between the year fields, meaning the text
					// before the first "/" of each date. For example, start year N and end year
					// N+3 give "3". A non-numeric field throws to the outer catch.
					duration = (""
							+ (Integer.parseInt(AppSettings
									.decryptRsa(
											orderObject2
													.getString("enddate"))
									.split("/")[0]) - Integer
									.parseInt(AppSettings
											.decryptRsa(
													orderObject2
															.getString("startdate"))
											.split("/")[0])));
					((TextView) findViewById(R.id.orderDetailActivity_duration_TV))
							.setText(AppSettings
									.getInstance(getApplicationContext())
									.toChineseNumeral(duration)
									+ "年");

					// Product title, then the duration as a numeral, then the year suffix; this
					// string goes to the buy Intent.
					name = (AppSettings.decryptRsa(orderObject2
							.getString("title")) + AppSettings
							.getInstance(getApplicationContext())
							.toChineseNumeral(duration)) + "年";
					((TextView) findViewById(R.id.orderDetailActivity_payName_TV))
							.setText(name);

					// Hidden first; only the branches below show the button again.
					findViewById(R.id.orderDetailActivity_buy_btnLayout)
							.setVisibility(View.GONE);

					// For a paid order, the pay-state and pay-money texts are blanked and drawn in
					// the divider color.
					if (state.equals("1")) {
						((TextView) findViewById(R.id.orderDetailActivity_payState_TV))
								.setText("");
						((TextView) findViewById(R.id.orderDetailActivity_payState_TV))
								.setTextColor(getResources().getColor(
										R.color.divider));

						((TextView) findViewById(R.id.orderDetailActivity_payMoney_TV))
								.setText("");
						((TextView) findViewById(R.id.orderDetailActivity_payMoney_TV))
								.setTextColor(getResources().getColor(
										R.color.divider));

						// offer renewal once the end date is less than 30 days away
						if (endTime < todayTime + 2592000000L) {
							findViewById(
									R.id.orderDetailActivity_buy_btnLayout)
									.setVisibility(View.VISIBLE);

							((TextView) findViewById(R.id.orderDetailActivity_buy_btn))
									.setText(R.string.order_create_pay_money_btn_re);
						}
					} else {
						// An unpaid order always gets the button, with the pay label.
						findViewById(
								R.id.orderDetailActivity_buy_btnLayout)
								.setVisibility(View.VISIBLE);

						((TextView) findViewById(R.id.orderDetailActivity_payState_TV))
								.setTextColor(getResources().getColor(
										R.color.f333333));

						((TextView) findViewById(R.id.orderDetailActivity_payMoney_TV))
								.setTextColor(getResources()
										.getColor(R.color.text_gray));

						((TextView) findViewById(R.id.orderDetailActivity_buy_btn))
								.setText(R.string.order_create_pay_money_btn);
					}
				} catch (Exception e) {
					result = "0";
				}
			}
			// The feature list is fetched only after the order was shown without error, so the
			// content layout never appears with a half-filled order.
			if (result.equals("1")) {
				new LoadFeatureListTask().execute();
			} else {
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
			// Only the loading layout is shown while both tasks run.
			contentLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs only after a successful detail load. Its empty onPreExecute leaves the loading layout
	 * from the first task visible until this task ends.
	 */
	private class LoadFeatureListTask extends
			AsyncTask<Void, Void, String> {

		// The feature items, shown on the main thread
		private String[] qxInfoArray;

		@Override
		protected String doInBackground(Void... params) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String resultFlag = "0";
			try {
				if (NetworkUtils.isNetworkAvailable(OrderDetailActivity.this)) {

					String apiMethod = "Get_APP_qxinfo";

					String[] paramNames = new String[1];
					paramNames[0] = "pass";

					Object[] paramValues = new Object[1];
					paramValues[0] = "YOUR_API_PASS";

					String result = ApiClient.request(apiMethod, paramNames,
							paramValues);

					if (result.isEmpty()) {
						return resultFlag;
					}

					JSONArray qxInfos = new JSONArray();

					try {
						qxInfos = new JSONObject(result)
								.getJSONArray("app_qx_info");
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Only the first element's "jieshao" string is used, split on the "、"
					// separator into the item texts.
					if (qxInfos.length() > 0) {
						JSONObject qxInfo = qxInfos.getJSONObject(0);

						qxInfoArray = qxInfo.getString("jieshao")
								.split("、");

						resultFlag = "1";
					}
				}
			} catch (Exception e) {
				// any failure falls through to the error result
			}

			return resultFlag;
		}

		@Override
		protected void onPostExecute(String result) {

			// All ten fixed rows are hidden first. Then row i is shown with item i when i + 1 <=
			// length: three items fill rows 0 to 2, and items past the tenth are not shown.
			if (result.equals("1")) {
				int num = 0;

				findViewById(R.id.orderDetailActivity_feature_number_0_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_1_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_2_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_3_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_4_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_5_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_6_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_7_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_8_LL)
						.setVisibility(View.GONE);
				findViewById(R.id.orderDetailActivity_feature_number_9_LL)
						.setVisibility(View.GONE);

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_0_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_0_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_1_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_1_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_2_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_2_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_3_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_3_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_4_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_4_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_5_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_5_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_6_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_6_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_7_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_7_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_8_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_8_LL))
							.setText(qxInfoArray[num]);
				}

				num++;

				if ((num + 1) <= qxInfoArray.length) {
					findViewById(
							R.id.orderDetailActivity_feature_number_9_LL)
							.setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.orderDetailActivity_feature_content_9_LL))
							.setText(qxInfoArray[num]);
				}

				// This is the only place the content layout is made visible.
				contentLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.GONE);
			} else {
				contentLayout.setVisibility(View.GONE);
				loadingLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * Any paySuccess broadcast closes this screen through finish(), so the detailOpening reset and
	 * close transition apply as for the back button.
	 */
	private class PaySuccessReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
