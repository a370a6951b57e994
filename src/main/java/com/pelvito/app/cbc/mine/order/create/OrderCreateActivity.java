/*
 * Shows a paid membership order, loads its privileges and price options, and takes payment through
 * the WeChat or Alipay SDK. onCreate reads the order context from the Intent, then loadPrivileges
 * chains VipListTask into PriceInfoTask; the content becomes visible only after both succeed. The
 * pay button runs startPayment, which goes through CreateOrderTask for a new order, then
 * PayInfoTask, then the SDK. After the SDK returns, a delayed OrderStatusTask asks the server for
 * the order state and opens either the success page or the failure notice. The tasks share state
 * through the activity's fields: duration, payMoney, orderNumber, payType and payResultPending.
 */
package com.pelvito.app.cbc.mine.order.create;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.ApiClient;
import net.NetworkUtils;

import com.alipay.sdk.app.PayTask;
import com.pelvito.app.cbc.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.prefs.AppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import t3.PayResultDialog;

/**
 * 订单支付页面
 */
public class OrderCreateActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate. PayInfoTask.onPostExecute uses it to check that the WeChat app is
     * installed and to send payReq.
     */
    private IWXAPI wxApi;
    /**
     * Filled by PayInfoTask from the server's WeChat pay fields. It is sent only on the main
     * thread, after doInBackground has returned "1".
     */
    private PayReq payReq;
    /**
     * Order string from the server's "zfbpay" field. It is passed unchanged to PayTask.payV2.
     */
    private String alipayInfo;
    /**
     * duration is the membership length in years, kept as a string because it goes back to the
     * server as-is and is parsed with Integer.parseInt only on the success page. payMoney is the
     * price string that is sent to the server and shown after "¥".
     */
    private String orderNumber,duration,payMoney,systemDate,productName,productTitle;
    /**
     * Defaults to 0, so the WeChat row counts as selected before any tap. Only 0 and 1 can start
     * an online payment.
     */
    private int payType; // 0=微信 1=支付宝 2=银行转账
    /**
     * Both booleans from the Intent default to true when the extra is missing. payResultPending is
     * set just before an SDK payment starts and is cleared by scheduleOrderCheck, so each payment
     * schedules at most one status check.
     */
    private boolean fromList,isNewOrder,payResultPending; // payResultPending -- 等待查询支付结果
    private PayResultDialog payDialog;
    /**
     * Read by the three-plan branch of planClickListener at indexes 0 to 2. Each map holds "year",
     * "old" and "new".
     */
    private ArrayList<Map<String, String>> cardPriceList;
    /**
     * Built by PriceInfoTask with exactly six maps in server order, using keys "year", "old" and
     * "new". Both PriceOptionAdapter and the grid item listener index into it.
     */
    private ArrayList<Map<String, String>> priceOptionList;
    /**
     * Built by VipListTask. Each map holds "title", "img" and "subTitle", copied from the server's
     * title, pic and memo fields.
     */
    private ArrayList<Map<String, String>> privilegeList;
    private GridView priceGridView,privilegeGridView;
    /**
     * Pixel heights computed once from the first laid-out row. A value of 0 means the height has
     * not been measured yet.
     */
    private double priceGridHeight,privilegeGridHeight;
    /**
     * Index into priceOptionList of the highlighted option. The default 0 matches PriceInfoTask,
     * which seeds duration and payMoney from option 1 for new orders.
     */
    private int selectedPriceIndex;
    /**
     * The loading, error and content layouts are toggled together, so exactly one of them is
     * visible after each load step. payProgressLayout being visible also serves as the guard
     * against starting a second payment.
     */
    private LinearLayout loadingLayout, errorLayout, contentLayout,payProgressLayout;
    private TextView periodText,moneyText;
    /**
     * Server "jieshao" text. It is shown on the success page.
     */
    private String privilegeContent;

    /**
     * One listener covers three click kinds: the plan cards, the payment-method rows, and any
     * other view it is attached to, which starts payment. Each branch returns early when the
     * tapped item is already selected, so a repeat tap changes nothing.
     */
    private android.view.View.OnClickListener planClickListener = new android.view.View.OnClickListener() {
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.plan_1_layout || id == R.id.plan_2_layout || id == R.id.plan_3_layout) {
                // A plan counts as selected when duration equals that plan's "year" string, so
                // tapping the current plan leaves the UI untouched.
                if (id == R.id.plan_1_layout && duration.equals(cardPriceList.get(0).get("year")))
                    return;
                if (id == R.id.plan_2_layout && duration.equals(cardPriceList.get(1).get("year")))
                    return;
                if (id == R.id.plan_3_layout && duration.equals(cardPriceList.get(2).get("year")))
                    return;
                (findViewById(R.id.plan_1_layout)).setBackgroundResource(R.drawable.bg_card_period_normal);
                (findViewById(R.id.plan_2_layout)).setBackgroundResource(R.drawable.bg_card_period_normal);
                (findViewById(R.id.plan_3_layout)).setBackgroundResource(R.drawable.bg_card_period_normal);
                ((TextView) findViewById(R.id.plan_1_title)).setTextColor(getResources().getColor(R.color.text_gray));
                ((TextView) findViewById(R.id.plan_2_title)).setTextColor(getResources().getColor(R.color.text_gray));
                ((TextView) findViewById(R.id.plan_3_title)).setTextColor(getResources().getColor(R.color.text_gray));

                // revert old settings
                String newPrice1 = cardPriceList.get(0).get("new");
                // A missing price is treated as the empty string so equals never sees null. With
                // both prices missing, the two empty strings compare equal and the card is styled
                // as undiscounted.
                if (newPrice1 == null) newPrice1 = "";
                String oldPrice1 = cardPriceList.get(0).get("old");
                if (oldPrice1 == null) oldPrice1 = "";
                if (oldPrice1.equals(newPrice1))
                    ((TextView) findViewById(R.id.old_money_1)).setTextColor(getResources().getColor(R.color.text_hint_gray));
                else
                    ((TextView) findViewById(R.id.old_money_1)).setTextColor(getResources().getColor(R.color.text_gray));
                // All three cards were first reset to the normal style, so only the tapped card
                // gets the selected background and main color here. Its old price stays hint gray
                // when it equals the new price.
                if (id == R.id.plan_1_layout) {
                    (findViewById(R.id.plan_1_layout)).setBackgroundResource(R.drawable.bg_card_period_selected);
                    ((TextView) findViewById(R.id.plan_1_title)).setTextColor(getResources().getColor(R.color.app_main));
                    if (oldPrice1.equals(newPrice1))
                        ((TextView) findViewById(R.id.old_money_1)).setTextColor(getResources().getColor(R.color.text_hint_gray));
                    else
                        ((TextView) findViewById(R.id.old_money_1)).setTextColor(getResources().getColor(R.color.app_main));
                    // Selecting a plan replaces duration and payMoney, which CreateOrderTask and
                    // PayInfoTask later send to the server.
                    duration = cardPriceList.get(0).get("year");
                    payMoney = cardPriceList.get(0).get("new");
                    // For example, with duration "2", AppSettings.toChineseNumeral converts it
                    // before "年" is appended to the product name.
                    periodText.setText(productName + AppSettings.getInstance(getApplicationContext()).toChineseNumeral(duration) + "年");
                    moneyText.setText("¥" + newPrice1);
                }
                String newPrice2 = cardPriceList.get(1).get("new");
                if (newPrice2 == null) newPrice2 = "";
                String oldPrice2 = cardPriceList.get(1).get("old");
                if (oldPrice2 == null) oldPrice2 = "";
                if (oldPrice2.equals(newPrice2))
                    ((TextView) findViewById(R.id.old_money_2)).setTextColor(getResources().getColor(R.color.text_hint_gray));
                else
                    ((TextView) findViewById(R.id.old_money_2)).setTextColor(getResources().getColor(R.color.text_gray));
                if (id == R.id.plan_2_layout) {
                    (findViewById(R.id.plan_2_layout)).setBackgroundResource(R.drawable.bg_card_period_selected);
                    ((TextView) findViewById(R.id.plan_2_title)).setTextColor(getResources().getColor(R.color.app_main));
                    if (oldPrice2.equals(newPrice2))
                        ((TextView) findViewById(R.id.old_money_2)).setTextColor(getResources().getColor(R.color.text_hint_gray));
                    else
                        ((TextView) findViewById(R.id.old_money_2)).setTextColor(getResources().getColor(R.color.app_main));
                    duration = cardPriceList.get(1).get("year");
                    payMoney = cardPriceList.get(1).get("new");
                    periodText.setText(productName + AppSettings.getInstance(getApplicationContext()).toChineseNumeral(duration) + "年");
                    moneyText.setText("¥" + newPrice2);
                }
                String newPrice3 = cardPriceList.get(2).get("new");
                if (newPrice3 == null) newPrice3 = "";
                String oldPrice3 = cardPriceList.get(2).get("old");
                if (oldPrice3 == null) oldPrice3 = "";
                if (oldPrice3.equals(newPrice3))
                    ((TextView) findViewById(R.id.old_money_3)).setTextColor(getResources().getColor(R.color.text_hint_gray));
                else
                    ((TextView) findViewById(R.id.old_money_3)).setTextColor(getResources().getColor(R.color.text_gray));
                if (id == R.id.plan_3_layout) {
                    (findViewById(R.id.plan_3_layout)).setBackgroundResource(R.drawable.bg_card_period_selected);
                    ((TextView) findViewById(R.id.plan_3_title)).setTextColor(getResources().getColor(R.color.app_main));
                    if (oldPrice3.equals(newPrice3))
                        ((TextView) findViewById(R.id.old_money_3)).setTextColor(getResources().getColor(R.color.text_hint_gray));
                    else
                        ((TextView) findViewById(R.id.old_money_3)).setTextColor(getResources().getColor(R.color.app_main));
                    duration = cardPriceList.get(2).get("year");
                    payMoney = cardPriceList.get(2).get("new");
                    periodText.setText(productName + AppSettings.getInstance(getApplicationContext()).toChineseNumeral(duration) + "年");
                    moneyText.setText("¥" + newPrice3);
                }
                return;
            }
            // Switching the payment method resets all three check icons, sets the one that was
            // tapped, and restyles the pay button and note. Bank transfer (payType 2) dims the
            // note, shows the bank details and uses the offline button style.
            if (id == R.id.wechat_pay_layout || id == R.id.alipay_pay_layout || id == R.id.bank_pay_layout) {
                if (id == R.id.wechat_pay_layout && payType == 0) return;
                if (id == R.id.alipay_pay_layout && payType == 1) return;
                if (id == R.id.bank_pay_layout && payType == 2) return;

                ((ImageView) findViewById(R.id.bank_choose_image)).setImageResource(R.drawable.check_n);
                ((ImageView) findViewById(R.id.alipay_choose_image)).setImageResource(R.drawable.check_n);
                ((ImageView) findViewById(R.id.wechat_choose_image)).setImageResource(R.drawable.check_n);
                // The bank account block is hidden first and is shown again only in the
                // bank-transfer branch below.
                findViewById(R.id.bank_layout).setVisibility(View.GONE);
                if (id == R.id.wechat_pay_layout) {
                    ((ImageView) findViewById(R.id.wechat_choose_image)).setImageResource(R.drawable.check_s);
                    payType = 0;
                    findViewById(R.id.pay_note_text).setAlpha(1);
                    ((TextView) findViewById(R.id.order_pay_money_tip)).setTextColor(getResources().getColor(R.color.text_black));
                    findViewById(R.id.order_pay_button).setBackgroundResource(R.drawable.bg_bottom_bar_online);
                } else if (id == R.id.alipay_pay_layout) {
                    ((ImageView) findViewById(R.id.alipay_choose_image)).setImageResource(R.drawable.check_s);
                    payType = 1;
                    findViewById(R.id.pay_note_text).setAlpha(1);
                    ((TextView) findViewById(R.id.order_pay_money_tip)).setTextColor(getResources().getColor(R.color.text_black));
                    findViewById(R.id.order_pay_button).setBackgroundResource(R.drawable.bg_bottom_bar_online);
                } else {
                    ((ImageView) findViewById(R.id.bank_choose_image)).setImageResource(R.drawable.check_s);
                    payType = 2;
                    findViewById(R.id.bank_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.pay_note_text).setAlpha(0.6f);
                    ((TextView) findViewById(R.id.order_pay_money_tip)).setTextColor(getResources().getColor(R.color.text_gray));
                    findViewById(R.id.order_pay_button).setBackgroundResource(R.drawable.bg_bottom_bar_offline);
                }
                return;
            }
            // Any other attached view, here the pay button, falls through to startPayment.
            startPayment();
        }
    };

    /**
     * Acts only when a payment is pending. The flag is cleared before the message is posted, so a
     * second call schedules nothing, and the status query runs 1000 ms later through delayHandler.
     */
    public void scheduleOrderCheck() {
        if (payResultPending) {
            payResultPending = false;
            // The message is posted after 1000 ms so the server has time to record the payment
            // before OrderStatusTask reads the order state.
            delayHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Built from a field initializer while the activity is constructed, so it handles messages on
     * that thread's looper. It starts OrderStatusTask for message 0.
     */
    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler() {
        public void handleMessage(Message m) {
            if (m.what == 0)
                new OrderStatusTask().execute();
        }
    };
    /**
     * Receives the Alipay result posted from the payment thread but ignores its contents. It
     * re-arms payResultPending and calls scheduleOrderCheck, so the outcome is always taken from
     * the server's order state.
     */
    private Handler payResultHandler = new Handler() {
        public void handleMessage(Message m) {
            payResultPending = true;
            scheduleOrderCheck();
        }
    };

    /**
     * Does nothing for bank transfer (payType 2) or while a payment is already in progress. The
     * progress overlay is shown immediately and is hidden again by whichever task ends the
     * attempt.
     */
    private void startPayment() {
        if(((payType == 0 || payType == 1) && payProgressLayout.getVisibility() == View.GONE)) {
            payProgressLayout.setVisibility(View.VISIBLE);
            // A new order needs an order number from CreateOrderTask first. An existing order
            // already carries orderNum from the Intent and goes straight to PayInfoTask.
            if (isNewOrder)
                new CreateOrderTask().execute();
            else
                new PayInfoTask().execute();
        }
    }

    /**
     * First step of the page load, also used as the retry action of the global error layout.
     */
    private void loadPrivileges() {
        new VipListTask().execute();
    }

    /**
     * Loads the privilege list, fixes systemDate, and on success starts PriceInfoTask. Any
     * failure, whether no network, an empty body, a missing array or a missing field, shows the
     * error layout and stops the chain.
     */
    private class VipListTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        protected String doInBackground(Void... params) {
            try {
                // A 100 ms pause before the request. An interrupt is only logged.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Every task in this class returns "0" without sending a request when no network
                // is available.
                if (!NetworkUtils.isNetworkAvailable(OrderCreateActivity.this)) return "0";
                String data = ApiClient.request("Get_VIP_VIPqy_New", new String[]{"pass","type"},new Object[]{"YOUR_API_PASS","1"});
                // A JSON parse error leaves arr as the empty array created above, so the check on
                // its length reports failure instead of throwing.
                if (data.isEmpty()) return "0";
                JSONArray arr = new JSONArray();
                try {
                    JSONObject postObj = new JSONObject(data);
                    arr = postObj.getJSONArray("vip_qx_info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (arr.length() < 1) return "0";
                // The list is replaced only after the array is known to be non-empty. A missing
                // "title", "pic" or "memo" in any item makes getString throw, and the task reports
                // "0".
                privilegeList = new ArrayList<Map<String, String>>();
                for(int i = 0 ; i < arr.length() ; i++){
                    JSONObject item = arr.optJSONObject(i);
                    Map<String, String> itemMap = new HashMap<String, String>();
                    itemMap.put("title", item.getString("title"));
                    itemMap.put("img", item.getString("pic"));
                    itemMap.put("subTitle", item.getString("memo"));
                    privilegeList.add(itemMap);
                }
                return "1";
            } catch(Exception e){
                return "0";
            }
        }

        /**
         * systemDate is normalized to "yyyy-MM-dd HH:mm:ss" here. showSuccessPage parses it with
         * the same pattern, so the format must stay in step with that method.
         */
        protected void onPostExecute(String validation) {
            if (validation.equals("1")) {
                privilegeGridView.setAdapter(new PrivilegeAdapter(OrderCreateActivity.this));
                Date nowTime = null;
                // A new order starts now. An existing order takes its date string from the Intent,
                // parses it with Date(String), then reformats it.
                if (isNewOrder)
                    nowTime = new Date(System.currentTimeMillis());
                else
                    nowTime = new Date(systemDate);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                systemDate = sdf.format(nowTime);
                ((TextView) findViewById(R.id.current_time_title)).setText(systemDate);
                // Prices are loaded only after the privileges succeed, so PriceInfoTask's
                // onPostExecute is the step that reveals the content.
                new PriceInfoTask().execute();
            } else {
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fills the privilege grid from privilegeList, three columns per row as the height formula
     * assumes.
     */
    private class PrivilegeAdapter extends BaseAdapter {
        LayoutInflater m_Inflater;
        Context c;
        PrivilegeAdapter(Context context) {
            c = context;
            m_Inflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return privilegeList.size();
        }
        public Object getItem(int arg0) {
            return null;
        }
        public long getItemId(int arg0) {
            return 0;
        }
        /**
         * Each call inflates a fresh row and ignores the recycled view passed in.
         */
        public View getView(final int index, View v, ViewGroup arg2) {
            v = (View) m_Inflater.inflate(R.layout.item_vip_privilege_grid, null);
            ImageView icon = v.findViewById(R.id.vip_qy_image);
            TextView title = v.findViewById(R.id.vip_qy_title);
            TextView subTitle = v.findViewById(R.id.vip_qy_subtitle);
            title.setText(privilegeList.get(index).get("title"));
            subTitle.setText(privilegeList.get(index).get("subTitle"));
            Glide.with(c).load(privilegeList.get(index).get("img")).into(icon);

            // The height is measured once. post runs after layout, so row.getHeight is real by
            // then, and the inner check stops the other rows' posted runnables from recomputing
            // it.
            if (privilegeGridHeight == 0) {
                final View row = v;
                row.post(new Runnable() {
                    public void run() {
                        // 按行高和行数计算网格总高度
                        if (privilegeGridHeight == 0) {
                            double spaceDp = 7.5;
                            double density = (OrderCreateActivity.this.getResources().getDisplayMetrics().density);
                            // Row count is ceil(n / 3). For 7 items, with a row height of 150 px
                            // and a density of 2, the grid height is (3 - 1) * (150 + 2 * 7.5) +
                            // 150 = 480 px.
                            privilegeGridHeight = (Math.ceil(privilegeList.size() / 3.0) - 1) * (row.getHeight() + (density * spaceDp)) + row.getHeight();
                            ViewGroup.LayoutParams params = privilegeGridView.getLayoutParams();
                            params.height = (int) Math.round(privilegeGridHeight);
                            privilegeGridView.setLayoutParams(params);
                        }
                    }
                });
            }
            return v;
        }
    }

    /**
     * When opened from a list, which is the default, the failure is only a toast. Otherwise a
     * PayResultDialog is shown, and its button closes the dialog and the activity.
     */
    private void showPayFailedDialog() {
        if (fromList) {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
        } else {
            payDialog = new PayResultDialog(this, R.style.LoadingDialog).setOnButtonClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    payDialog.dismiss();
                    finish();
                }
            });
            payDialog.show();
        }
    }

    /**
     * Opens OrderCreateSuccessActivity with the product title, the start and end dates, the
     * privilege text and the amount, then closes this page. A ParseException on systemDate is
     * logged and leaves the user on this page.
     */
    private void showSuccessPage() {
        try {
            Intent successIntent = new Intent(OrderCreateActivity.this, OrderCreateSuccessActivity.class);
            successIntent.putExtra("name",productTitle + "(" + duration + "年)");
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // systemDate is parsed with the full timestamp pattern and printed as the date only.
            successIntent.putExtra("start","开始日期：" + sdf2.format(sdf1.parse(systemDate)));
            Calendar cal = Calendar.getInstance();
            // The end date is computed in the GMT+8 calendar so the year arithmetic works on that
            // zone's local date.
            cal.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
            cal.setTime(sdf1.parse(systemDate));
            // Only the year field moves. With a start in year Y and duration "3", the end date is
            // the same day in year Y + 3. A non-numeric duration throws NumberFormatException,
            // which this try does not catch.
            cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + Integer.parseInt(duration));
            successIntent.putExtra("end", "到期日期：" + sdf2.format(cal.getTime()));
            successIntent.putExtra("content", "具体权限：" + privilegeContent);
            successIntent.putExtra("money", "¥" + payMoney);
            startActivity(successIntent);
            // Closing through finish also clears the AppSettings busy flag and payResultPending.
            OrderCreateActivity.this.finish();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks the server for a new order number using the selected duration and payMoney. On success
     * it continues to PayInfoTask; on failure it hides the progress overlay and shows a toast.
     */
    private class CreateOrderTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
        }
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!NetworkUtils.isNetworkAvailable(OrderCreateActivity.this)) return "0";
                // The vipId value is read from AppSettings user info.
                String data = ApiClient.request("Vip_Add_App_Order", new String[]{"vipid", "type", "year", "paymoney", "pass"}, new Object[]{AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"), "1", duration, payMoney, "YOUR_API_PASS"});
                if (data.isEmpty()) return "0";
                JSONArray arr = new JSONArray();
                try {
                    JSONObject postObj = new JSONObject(data);
                    arr = postObj.getJSONArray("Vip_OrderNumber");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The number is taken from the first element of "Vip_OrderNumber". orderNumber
                // then feeds PayInfoTask and OrderStatusTask.
                if (arr.length() < 1) return "0";
                orderNumber = arr.getJSONObject(0).getString("ordernumber");
                return "1";
            } catch(Exception e){
                return "0";
            }
        }

        protected void onPostExecute(String validation) {
            if (validation.equals("1")) {
                new PayInfoTask().execute();
            } else {
                payProgressLayout.setVisibility(View.GONE);
                Toast.makeText(OrderCreateActivity.this, "请求失败1", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the order state from the server after an SDK payment. It ends the payment attempt: the
     * overlay is hidden and the user sees either the success page or the failure notice.
     */
    private class OrderStatusTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
        }
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!NetworkUtils.isNetworkAvailable(OrderCreateActivity.this)) return "0";
                // orderNumber comes from the Intent or from CreateOrderTask, whichever started
                // this payment.
                String data = ApiClient.request("Vip_Orderdeals_Detail_Only", new String[]{"ordernumber", "pass"}, new Object[]{orderNumber, "YOUR_API_PASS"});
                if (data.isEmpty()) return "0";
                JSONArray arr = new JSONArray();
                try {
                    JSONObject postObj = new JSONObject(data);
                    arr = postObj.getJSONArray("orderinfo1");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (arr.length() < 1) return "0";
                JSONObject item = arr.optJSONObject(0);
                // The state field goes through AppSettings.decryptRsa before it is compared.
                String status = AppSettings.decryptRsa(item.getString("state"));
                // Only the state "1" counts as paid. Any other value, and any network or parse
                // failure, goes to the failure path.
                return status.equals("1")?"1":"0";
            } catch (Exception e) {
                return "0";
            }
        }

        /**
         * The task returns only "1" or "0", so anything that is not "0" opens the success page.
         */
        protected void onPostExecute(String validation) {
            // 1-支付成功 0-支付失败
            payProgressLayout.setVisibility(View.GONE);
            if (validation.equals("0"))
                showPayFailedDialog();
            else
                showSuccessPage();
        }
    }

    /**
     * Fetches the SDK payload for the current order, using the same key and value arrays for both
     * methods. Type 0 builds a WeChat PayReq; any other type reads the Alipay order string.
     */
    private class PayInfoTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
        }
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!NetworkUtils.isNetworkAvailable(OrderCreateActivity.this)) return "0";
                // Keys and values are matched by position, so both arrays must change together.
                String[] keys = new String[]{"vipid", "loginname", "ordernumber", "ip", "money", "spmemo", "keyname", "pass"};
                Object[] values = new Object[]{AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId"), AppSettings.getInstance(getApplicationContext()).getUserInfo("phone"), orderNumber, "", payMoney, "ADR", "wxzhifuinfo", "YOUR_API_PASS"};
                // The WeChat branch copies the server's signed fields into payReq. A missing field
                // makes getString throw, and the task reports "0".
                if (payType == 0) {
                    String data = ApiClient.request("GetWxPayinfo", keys, values);
                    if (data.isEmpty()) return "0";
                    JSONArray arr = new JSONArray();
                    try {
                        JSONObject postObj = new JSONObject(data);
                        arr = postObj.getJSONArray("wxzhifuinfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (arr.length() < 1) return "0";
                    payReq = new PayReq();
                    payReq.appId = arr.getJSONObject(0).getString("appid");
                    payReq.partnerId = arr.getJSONObject(0).getString("partnerid");
                    payReq.prepayId = arr.getJSONObject(0).getString("prepayId");
                    // The package value is fixed here rather than taken from the response.
                    payReq.packageValue = "Sign=WXPay";
                    payReq.nonceStr = arr.getJSONObject(0).getString("nonceStr");
                    payReq.timeStamp = arr.getJSONObject(0).getString("timeStamp");
                    payReq.sign = arr.getJSONObject(0).getString("sign");
                    return "1";
                } else {
                    // Alipay info is requested from GetZfbPayinfo but is read from an array also
                    // named "wxzhifuinfo".
                    String data = ApiClient.request("GetZfbPayinfo", keys, values);
                    if (data.isEmpty()) return "0";
                    JSONArray arr = new JSONArray();
                    try {
                        JSONObject postObj = new JSONObject(data);
                        arr = postObj.getJSONArray("wxzhifuinfo");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (arr.length() < 1) return "0";
                    alipayInfo = arr.getJSONObject(0).getString("zfbpay");
                    return "1";
                }
            } catch(Exception e){
                return "0";
            }
        }

        /**
         * Starts the SDK payment on the main thread. Every failure branch hides the progress
         * overlay so the pay button works again, while a successful launch keeps the overlay up
         * until OrderStatusTask finishes.
         */
        protected void onPostExecute(String validation) {
            if (validation.equals("1")) {
                if (payType == 0) {
                    // Checks that the WeChat app is installed before sending the request. If it is
                    // missing, a toast tells the user and the overlay is removed.
                    if (wxApi.isWXAppInstalled()) {
                        if (wxApi != null && payReq != null) {
                            // Set before sendReq so that a later scheduleOrderCheck can start the
                            // status query. If sendReq returns false, the overlay is hidden and a
                            // toast is shown.
                            payResultPending = true;
                            boolean isInvoked = wxApi.sendReq(payReq);
                            if (!isInvoked) {
                                payProgressLayout.setVisibility(View.GONE);
                                Toast.makeText(OrderCreateActivity.this, "请求失败2", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            payProgressLayout.setVisibility(View.GONE);
                            Toast.makeText(OrderCreateActivity.this, "请求失败3", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        payProgressLayout.setVisibility(View.GONE);
                        Toast.makeText(OrderCreateActivity.this, "微信未安装", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // payV2 waits until the Alipay flow ends, so it runs on its own thread. The
                    // result is posted back to payResultHandler on the main thread.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(OrderCreateActivity.this);
                            // The second argument, true, asks the SDK to show its loading
                            // indicator.
                            Map<String, String> result = alipay.payV2(alipayInfo, true);
                            Message msg = new Message();
                            msg.obj = result;
                            payResultHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            } else {
                payProgressLayout.setVisibility(View.GONE);
                Toast.makeText(OrderCreateActivity.this, "请求失败4", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads the product, the six price options and the bank account, then reveals the page. Any
     * missing field or an empty array makes the task report "0" and shows the error layout.
     */
    private class PriceInfoTask extends AsyncTask<Void, Void, String> {
        // The bank account's name, bank and number, shown on the main thread
        private String[] bankInfo;

        protected void onPreExecute() {
            contentLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }

        /**
         * An empty array gives a null from optJSONObject(0), and the next getString throws, which
         * the outer catch turns into "0".
         */
        protected String doInBackground(Void... params) {
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (!NetworkUtils.isNetworkAvailable(OrderCreateActivity.this)) return "0";
                String data = ApiClient.request("Get_APP_PriceInfo", new String[]{"pass"}, new Object[]{"YOUR_API_PASS"});
                if (data.isEmpty()) return "0";
                JSONArray arr = new JSONArray();
                try {
                    JSONObject postObj = new JSONObject(data);
                    arr = postObj.getJSONArray("app_qx_info");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the first object in "app_qx_info" is used. Its numbered fields year1 to
                // year6 and price1 to price6 become the six options, in order.
                JSONObject price = arr.optJSONObject(0);
                privilegeContent = price.getString("jieshao");
                productTitle = price.getString("title");
                productName = price.getString("title");
                priceOptionList = new ArrayList<Map<String, String>>();
                Map<String, String> option = new HashMap<String, String>();
                option.put("year", price.getString("year1"));
                option.put("old", price.getString("price1_old"));
                option.put("new", price.getString("price1_new"));
                priceOptionList.add(option);
                // A new order preselects option 1, which matches the default selectedPriceIndex of
                // 0. An existing order keeps the duration and payMoney from the Intent.
                if (isNewOrder) {
                    duration = price.getString("year1");
                    payMoney = price.getString("price1_new");
                }
                option = new HashMap<String, String>();
                option.put("year", price.getString("year2"));
                option.put("old", price.getString("price2_old"));
                option.put("new", price.getString("price2_new"));
                priceOptionList.add(option);

                option = new HashMap<String, String>();
                option.put("year", price.getString("year3"));
                option.put("old", price.getString("price3_old"));
                option.put("new", price.getString("price3_new"));
                priceOptionList.add(option);

                option = new HashMap<String, String>();
                option.put("year", price.getString("year4"));
                option.put("old", price.getString("price4_old"));
                option.put("new", price.getString("price4_new"));
                priceOptionList.add(option);

                option = new HashMap<String, String>();
                option.put("year", price.getString("year5"));
                option.put("old", price.getString("price5_old"));
                option.put("new", price.getString("price5_new"));
                priceOptionList.add(option);

                option = new HashMap<String, String>();
                option.put("year", price.getString("year6"));
                option.put("old", price.getString("price6_old"));
                option.put("new", price.getString("price6_new"));
                priceOptionList.add(option);
                // Read here on the worker thread and applied in onPostExecute on the main thread.
                bankInfo = new String[]{price.getString("zhname"), price.getString("bank"), price.getString("account")};
                return "1";
            } catch (Exception e) {
                return "0";
            }
        }

        /**
         * On success the bank details and amount are filled in. A new order gets the price grid,
         * and an existing order gets a fixed line showing its duration.
         */
        protected void onPostExecute(String validation) {
            if (validation.equals("1")) {
                ((TextView) findViewById(R.id.bank_acount_name)).setText(bankInfo[0]);
                ((TextView) findViewById(R.id.bank_acount_bank)).setText(bankInfo[1]);
                ((TextView) findViewById(R.id.bank_acount_number)).setText(bankInfo[2]);
                moneyText.setText("¥" + payMoney);
                // priceGridView is assigned in onCreate only for new orders, and this branch is
                // the only place it is used.
                if (isNewOrder) {
                    priceGridView.setAdapter(new PriceOptionAdapter(OrderCreateActivity.this));
                } else {
                    ((TextView) findViewById(R.id.old_plan_title)).setText("订购时间：" + duration + "年");
                }
                contentLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
            } else {
                contentLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Renders priceOptionList as selectable cards. selectedPriceIndex decides the highlight, and a
     * tap triggers notifyDataSetChanged so the cards are redrawn.
     */
    private class PriceOptionAdapter extends BaseAdapter {
        LayoutInflater m_Inflater;
        Context c;
        PriceOptionAdapter(Context context) {
            c = context;
            m_Inflater = LayoutInflater.from(context);
        }
        public int getCount() {
            return priceOptionList.size();
        }
        public Object getItem(int arg0) {
            return null;
        }
        public long getItemId(int arg0) {
            return 0;
        }
        /**
         * The selected card gets white title text and the "on" background; the others get dark
         * text and the "off" background.
         */
        public View getView(int index, View v, ViewGroup arg2) {
            v = (View) m_Inflater.inflate(R.layout.item_vip_plan_grid, null);
            ((TextView)v.findViewById(R.id.vip_plan_title)).setTextColor(Color.parseColor(selectedPriceIndex == index ? "#FFFFFF" : "#333333"));
            ((TextView)v.findViewById(R.id.vip_plan_title)).setText(priceOptionList.get(index).get("year") + "年超级会员");
            ((TextView)v.findViewById(R.id.vip_plan_new_money)).setText(priceOptionList.get(index).get("new"));
            ((TextView)v.findViewById(R.id.vip_plan_old_money)).setText(priceOptionList.get(index).get("old"));
            ((TextView)v.findViewById(R.id.vip_plan_old_money)).setPaintFlags(((TextView)v.findViewById(R.id.vip_plan_old_money)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The strike line stays invisible when the old and new prices are equal, for example
            // "99" and "99", and shows when they differ.
            v.findViewById(R.id.vip_option_deleteline).setAlpha(priceOptionList.get(index).get("new").equals(priceOptionList.get(index).get("old")) ? 0 : 1);
            v.findViewById(R.id.vip_plan_background).setBackgroundDrawable(getResources().getDrawable(selectedPriceIndex == index ? R.drawable.bg_card_vip_plan_on : R.drawable.bg_card_vip_plan_off));

            if (priceGridHeight == 0) {
                final View row = v;
                row.post(new Runnable() {
                    public void run() {
                        // 按行高和行数计算网格总高度
                        if (priceGridHeight == 0) {
                            double spaceDp = 10.0;
                            double density = (OrderCreateActivity.this.getResources().getDisplayMetrics().density);
                            // Each row holds three cards with 10 dp between rows. For 6 options, a
                            // row height of 200 px and a density of 3, the grid height is (2 - 1)
                            // * (200 + 30) + 200 = 430 px.
                            priceGridHeight = (Math.ceil(priceOptionList.size() / 3.0) - 1) * (row.getHeight() + (density * spaceDp)) + row.getHeight();
                            ViewGroup.LayoutParams params = priceGridView.getLayoutParams();
                            params.height = (int) Math.round(priceGridHeight);
                            priceGridView.setLayoutParams(params);
                        }
                    }
                });
            }
            return v;
        }
    }

    /**
     * Every exit, including the back button, the failure dialog and the success page, goes through
     * here.
     */
    public void finish() {
        // Clears the shared busy flag in AppSettings before the activity closes.
        AppSettings.getInstance(getApplicationContext()).busy = false;
        super.finish();
        // Clearing the flag stops a later scheduleOrderCheck from starting a status query for a
        // page that is closing.
        payResultPending = false;
        overridePendingTransition(R.anim.back_in,R.anim.back_out);
    }
 
    /**
     * Reads the order context, configures the new-order or existing-order layout, binds the views
     * and listeners, and then starts loading. The views must be bound before loadPrivileges,
     * because the tasks' onPreExecute uses them at once.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_in, R.anim.back_in);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_vip_card);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
        ImageView backView = (ImageView) findViewById(R.id.left_view);
        ((TextView) findViewById(R.id.custom_title)).setText(R.string.app_vip_card_name);
        backView.setImageResource(R.drawable.back_s);
        backView.setPadding(0, 5, 0, 0);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OrderCreateActivity.this.finish();
            }
        });

        // Both flags default to true, so an Intent without extras is treated as a new order opened
        // from a list.
        fromList = getIntent().getBooleanExtra("fromList", true);
        isNewOrder = getIntent().getBooleanExtra("isNew", true);
        // For a new order, duration and payMoney are replaced by option 1 in PriceInfoTask. For an
        // existing order they are used as-is, together with orderNum.
        duration = getIntent().getStringExtra("duration");
        payMoney = getIntent().getStringExtra("payMoney");
        systemDate = getIntent().getStringExtra("systemDate");
        productName = getIntent().getStringExtra("name");
        orderNumber = getIntent().getStringExtra("orderNum");
        privilegeGridView = (GridView) findViewById(R.id.vip_privilege_grid);
        // A new order shows the selectable price grid. An existing order hides it and shows a
        // fixed plan title and the bank separators instead.
        if (isNewOrder) {
            (findViewById(R.id.new_plan_split_line)).setVisibility(View.GONE);
            (findViewById(R.id.new_plan_layout)).setVisibility(View.VISIBLE);
            (findViewById(R.id.new_plan_tip_split_line)).setVisibility(View.VISIBLE);
            (findViewById(R.id.vip_plan_grid)).setVisibility(View.VISIBLE);
            (findViewById(R.id.old_plan_title)).setVisibility(View.GONE);
            (findViewById(R.id.old_plan_sub_split_line)).setVisibility(View.GONE);
            (findViewById(R.id.vip_bank_split_line_top)).setVisibility(View.GONE);
            (findViewById(R.id.vip_bank_split_line_sub_top)).setVisibility(View.VISIBLE);
            priceGridView = (GridView) findViewById(R.id.vip_plan_grid);
            priceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                    // Tapping the option that is already selected changes nothing. Otherwise the
                    // selection, duration, payMoney and displayed amount are all updated together.
                    if (position != selectedPriceIndex) {
                        selectedPriceIndex = position;
                        ((PriceOptionAdapter) priceGridView.getAdapter()).notifyDataSetChanged();
                        duration = priceOptionList.get(position).get("year");
                        payMoney = priceOptionList.get(position).get("new");
                        moneyText.setText("¥" + payMoney);
                    }
                }
            });
        } else {
            (findViewById(R.id.new_plan_split_line)).setVisibility(View.GONE);
            (findViewById(R.id.new_plan_layout)).setVisibility(View.VISIBLE);
            (findViewById(R.id.new_plan_tip_split_line)).setVisibility(View.GONE);
            (findViewById(R.id.vip_plan_grid)).setVisibility(View.GONE);
            (findViewById(R.id.old_plan_title)).setVisibility(View.VISIBLE);
            (findViewById(R.id.old_plan_sub_split_line)).setVisibility(View.VISIBLE);
            (findViewById(R.id.vip_bank_split_line_top)).setVisibility(View.VISIBLE);
            (findViewById(R.id.vip_bank_split_line_sub_top)).setVisibility(View.GONE);
        }

        // loading
        loadingLayout = (LinearLayout) findViewById(R.id.vip_loading_layout);
        errorLayout = (LinearLayout) findViewById(R.id.vip_error_layout);
        contentLayout = (LinearLayout) findViewById(R.id.vip_content_layout);

        periodText = (TextView) findViewById(R.id.order_pay_money_period);
        moneyText = (TextView) findViewById(R.id.order_pay_money_tip);
        findViewById(R.id.wechat_pay_layout).setOnClickListener(planClickListener);
        findViewById(R.id.alipay_pay_layout).setOnClickListener(planClickListener);
        findViewById(R.id.bank_pay_layout).setOnClickListener(planClickListener);
        findViewById(R.id.order_pay_button).setOnClickListener(planClickListener);
        payProgressLayout = (LinearLayout) findViewById(R.id.pay_progress_layout);
        AnimationDrawable progressAnim = (AnimationDrawable) ((ImageView)findViewById(R.id.custom_progress_indicator)).getDrawable();
        progressAnim.start();
        // Creates the WeChat API object without signature checking. handleIntent passes this
        // activity's Intent to the SDK, with the activity as handler.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
        // Tapping the global error layout restarts the full load chain from VipListTask.
        findViewById(R.id.global_error_layout).setOnClickListener(new View.OnClickListener(){public void onClick(View v){loadPrivileges();}});
        // Starts the chain: VipListTask, then PriceInfoTask, then the content becomes visible.
        loadPrivileges();
    }

    protected void onStart() {
        super.onStart();
    }
    /**
     * The WeChat SDK callbacks required by IWXAPIEventHandler are empty here, so neither of them
     * triggers scheduleOrderCheck.
     */
    public void onReq(BaseReq arg0) {
    }
    public void onResp(BaseResp arg0) {
    }
}
