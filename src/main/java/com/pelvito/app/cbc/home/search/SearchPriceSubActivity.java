/*
 * Shows price entries for one product, whose id arrives in the "id" intent extra. loadPrices shows
 * the loading view and starts PriceListTask. In the background it calls "SelectPriceList_Area",
 * reads a VIP flag and five arrays from the reply, joins them by id into StoPriceM items with
 * display names and price ranges, and refills priceList. onPostExecute then shows either the list
 * with its header and tips, or the empty view; the reload button runs loadPrices again.
 */
package com.pelvito.app.cbc.home.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.price.list.PriceListAdapter;
import app.prefs.AppSettings;
import app.typeref.TypeToken;

import net.ApiClient;
import net.NetworkUtils;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.StoContentM;
import com.pelvito.app.cbc.normal.bean.StoModelM;
import com.pelvito.app.cbc.normal.bean.StoPriceM;
import com.google.gson.Gson;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchPriceSubActivity extends Activity {

    private RecyclerView recyclerView;
    private PriceListAdapter priceAdapter;
    private LinearLayout loadingLayout;
    private LinearLayout emptyLayout;
    private LinearLayout tipLayout;
    private LinearLayout headerLayout;
    private LinearLayout resultLayout;
    private String productId;
    /**
     * Shared with priceAdapter. The task refills this same object with clear and addAll, and the
     * adapter is told about it in onPostExecute.
     */
    private ArrayList<StoPriceM> priceList = new ArrayList<StoPriceM>();
    /**
     * Puts the screen in its loading state before each fetch, hiding the list, header, tips and
     * empty view. Used at start and by the reload button.
     */
    private void loadPrices(){
        loadingLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);

        resultLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        new PriceListTask().execute(new Void[0]);
    }
    /**
     * Clears itemClickLocked, set by the search list that opened this screen, on every exit
     * through finish. The animation must follow
     * super.finish() to apply.
     */
    @Override
    public void finish() {
        AppSettings.getInstance(getApplicationContext()).itemClickLocked = false;
        super.finish();

        overridePendingTransition(R.anim.out_left_to_right, R.anim.out_right_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_right_to_left,
                R.anim.out_left_to_right);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_search_price_sub);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.assets_title);
        ImageView back = (ImageView) findViewById(R.id.back);
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(R.string.end_pull_search_page);

        back.setImageResource(R.drawable.back);
        back.setPadding(0, 5, 0, 0);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Read before loadPrices. The task sends it to the server and, once any entry is found,
        // parses it as an int. A non-numeric id therefore throws, the task returns "", and the
        // empty view appears.
        this.productId = getIntent().getStringExtra("id");
        loadingLayout = (LinearLayout)findViewById(R.id.lay_loading1);
        emptyLayout = (LinearLayout)findViewById(R.id.null_layout);
        tipLayout = (LinearLayout)findViewById(R.id.lay_price_tips);
        headerLayout = (LinearLayout)findViewById(R.id.wps_lay_head);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        resultLayout = (LinearLayout)findViewById(R.id.result_layout);
        priceAdapter = new PriceListAdapter(this,priceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(priceAdapter);
        findViewById(R.id.reloading_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadPrices();
            }
        });
        loadPrices();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Returns "true" when the server gave a non-empty reply and parsing finished without reaching
     * the outer catch. Any other outcome leaves "" and leads to the empty view.
     */
    private class PriceListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            String result ="";
            try {
                // A short pause before the request. An interruption is only logged.
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (NetworkUtils.isNetworkAvailable(SearchPriceSubActivity.this)) {
                    // Keys and values are paired by position: count "0", the product id, both
                    // update types "0", an empty productid_big, isjgf "0", the user's vipId and
                    // the pass.
                    String[] key = { "count", "productid", "updatetype","updatemarktype", "productid_big", "isjgf", "vipid", "pass"};
                    String pass = "YOUR_API_PASS";
                    String vipId = AppSettings.getInstance(getApplicationContext()).getUserInfo("vipId");

                    String response = ApiClient.request("SelectPriceList_Area", key, new Object[]{"0",
                            productId, "0","0", "", "0", vipId, pass});

                    if (!response.isEmpty()) {
                        JSONArray vipStateArray = new JSONArray();

                        try {
                            JSONObject newProductObject = new JSONObject(response);
                            vipStateArray = newProductObject.getJSONArray("VipqxState");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // VIP is on only when the first VipqxState entry has ViewState "1". A
                        // missing array leaves it off, while an entry without ViewState throws to
                        // the outer catch.
                        boolean vip = false;
                        if (vipStateArray.length() > 0) {
                            //数据解析。
                            JSONObject proObjects = vipStateArray.getJSONObject(0);
                            if (proObjects.getString("ViewState").equals("1")) {
                                vip = true;
                            }
                        }
                        priceAdapter.vip = vip;
                        //参数信息
                        ArrayList<StoPriceM> priceproparam = new ArrayList<StoPriceM>();
                        ArrayList<StoModelM> priceproparamSCD = new ArrayList<StoModelM>();
                        ArrayList<StoModelM> priceTrade = new ArrayList<StoModelM>();
                        ArrayList<StoModelM> priceproXinghao = new ArrayList<StoModelM>();
                        //参数值数据集。
                        ArrayList<StoContentM> priceproparamValue = new ArrayList<StoContentM>();

                        // Each array is parsed in its own try, so a missing key leaves just that
                        // list empty while the others still load.
                        try {
                            JSONArray paramArray = new JSONObject(response).getJSONArray("priceparaminfo");
                            // Every entry must be a JSON object before the list is parsed
                            for (int i = 0; i < paramArray.length(); i++) {
                                // getJSONObject throws for a non-object entry. The catch below
                                // then leaves priceproparam empty.
                                paramArray.getJSONObject(i);
                            }
                            priceproparam = new Gson().fromJson(String.valueOf(new JSONObject(response).getJSONArray("priceparaminfo")),
                                    new TypeToken<ArrayList<StoPriceM>>() {}.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            priceproparamSCD = new Gson().fromJson(String.valueOf(new JSONObject(response).getJSONArray("pricescd")),
                                    new TypeToken<ArrayList<StoModelM>>() {}.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            priceTrade = new Gson().fromJson(String.valueOf(new JSONObject(response).getJSONArray("pricetrade")),
                                    new TypeToken<ArrayList<StoModelM>>() {}.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            priceproXinghao = new Gson().fromJson(String.valueOf(new JSONObject(response).getJSONArray("pricexinghao")),
                                    new TypeToken<ArrayList<StoModelM>>() {}.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            //参数值
                            priceproparamValue = new Gson().fromJson(String.valueOf(new JSONObject(response).getJSONArray("pricevaluelist")),
                                    new TypeToken<ArrayList<StoContentM>>() {}.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty priceparaminfo list skips the rebuild, so priceList keeps its
                        // old contents, yet result still becomes "true" below.
                        if (priceproparam.size() > 0) {
                            ArrayList<StoPriceM> PriceList = new ArrayList<StoPriceM>();

                            // For each entry, typenames from pricescd and pricetrade both go into
                            // sCDList without duplicates. Typenames from pricexinghao go into
                            // xingHaoList. The pricevaluelist item with the same id becomes its
                            // content, and when several match, the last one wins.
                            for (StoPriceM priceM : priceproparam) {
                                priceM.setProId(Integer.parseInt(productId));
                                ArrayList<String> sCDList = new ArrayList<String>();
                                ArrayList<String> xingHaoList = new ArrayList<String>();
                                for (StoModelM model : priceproparamSCD) {
                                    if(model.getId() == priceM.getId()){
                                        if(!sCDList.contains(model.getTypename())){
                                            sCDList.add(model.getTypename());
                                        }
                                    }
                                }
                                for (StoModelM model : priceTrade) {
                                    if(model.getId() == priceM.getId()){
                                        if(!sCDList.contains(model.getTypename())){
                                            sCDList.add(model.getTypename());
                                        }
                                    }
                                }
                                for (StoModelM model : priceproXinghao) {
                                    if(model.getId() == priceM.getId()){
                                        if(!xingHaoList.contains(model.getTypename())){
                                            xingHaoList.add(model.getTypename());
                                        }
                                    }
                                }
                                for (StoContentM contentM : priceproparamValue) {
                                    if (contentM.getId() == priceM.getId()) {
                                        priceM.setStoContentM(contentM);
                                    }
                                }
                                // Entries with no matching value are left out of the list.
                                if(priceM.getStoContentM() == null){
                                    continue;
                                }
                                //最终展示变量名字
                                String nameStr = priceM.getIndexstring() != null ? priceM.getIndexstring() : "";
                                // Name parts are joined in order: the index string, then model
                                // names with ";", then sCD names with "/". With no index string,
                                // models "A" and "B" and sCD "X" give "A;B/X". With index string
                                // "I" the result is "I;A;B/X".
                                for (String xingHao : xingHaoList) {
                                    if (nameStr.length() == 0) {
                                        nameStr = xingHao;
                                    } else {
                                        nameStr += ";" + xingHao;
                                    }
                                }
                                if(nameStr == null){
                                    nameStr = "";
                                }
                                for (String scdString : sCDList) {
                                    if (nameStr.length() == 0) {
                                        nameStr = scdString;
                                    } else {
                                        nameStr += "/" + scdString;
                                    }


                                }
                                //列表数据展示
                                priceM.setDetailsNameStr(priceM.getQname().trim());
                                // The title uses only the last sCD name. For example, qname
                                // "Steel" with sCDList ["X","Y"] gives "Steel(Y)". With no sCD
                                // names, the title equals the trimmed qname.
                                if (sCDList.size() > 0) {
                                    priceM.setDetailsTitleStr(priceM.getQname().trim() + "(" + sCDList.get(sCDList.size() - 1) + ")");

                                } else {
                                    priceM.setDetailsTitleStr(priceM.getDetailsNameStr());
                                }

                                // Escape markup but keep <sub> tags
                                if (nameStr != null) {
                                    if (nameStr.length() > 0) {
                                        // <sub> tags are swapped for the "?-?" and "?~?"
                                        // placeholders, other angle brackets are escaped, then the
                                        // tags are restored. For example, "H<sub>2</sub>O<x>"
                                        // becomes "(H<sub>2</sub>O&lt;x&gt;)". Any literal "?-?"
                                        // or "?~?" in a name also turns into a tag.
                                        nameStr = nameStr.replace("<span>", "").replace("</span>", "");
                                        nameStr = "(" + nameStr.replace("<sub>", "?-?").replace("</sub>", "?~?").replace("<", "&lt;").replace(">","&gt;").replace("?-?",
                                                "<sub>").replace("?~?","</sub>") +")";
                                    }
                                } else {
                                    nameStr = "";
                                }

                                // The qname only has its span tags removed; its other markup is
                                // not escaped. Joined with the wrapped name, "Steel" and "A;B/X"
                                // give "Steel(A;B/X)".
                                String qnameStr = priceM.getQname().trim().replace("<span>", "").replace("</span>", "");
                                priceM.setQnameAttr(qnameStr + nameStr);
                                String priceMin = priceM.getStoContentM().getPrice_min();
                                String priceMax = priceM.getStoContentM().getPrice_max();
                                // Numeric bounds are reformatted in the device locale without
                                // grouping, keeping at most three fraction digits by default.
                                // Where '.' is the decimal mark, "12000.50" shows as "12000.5" and
                                // "1.23456" as "1.235". "*" and non-numeric text are kept as they
                                // are, and a missing bound becomes "".
                                NumberFormat nf = NumberFormat.getInstance();
                                nf.setGroupingUsed(false);
                                if (priceMin != null) {
                                    if (!priceMin.equals("*")) {
                                        if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMin)) {
                                            priceMin = nf.format(Double.parseDouble(priceMin));
                                        }
                                    }
                                } else {
                                    priceMin = "";
                                }
                                if (priceMax != null) {
                                    if (!priceMax.equals("*")) {
                                        if (AppSettings.getInstance(getApplicationContext()).isNumeric(priceMax)) {
                                            priceMax = nf.format(Double.parseDouble(priceMax));
                                        }
                                    }
                                } else {
                                    priceMax = "";
                                }
                                // A range with both bounds missing shows as "-", and one with a
                                // star bound, such as "100-*", keeps the star.
                                priceM.getStoContentM().setPriceStr(priceMin
                                        + "-" + priceMax);
                                PriceList.add(priceM);

                            }
                            // The list is refilled only after every entry has been built. An
                            // exception midway jumps to the outer catch first, leaving the
                            // previous list untouched.
                            priceList.clear();
                            priceList.addAll(PriceList);
                        }
                        result = "true";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            // Any failure, such as no network, an empty reply or an exception, leaves only the
            // empty view showing.
            if(!result.equals("true")){
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);

                resultLayout.setVisibility(View.GONE);
                headerLayout.setVisibility(View.GONE);
                tipLayout.setVisibility(View.GONE);
            }else {
                // The adapter is notified here, on the main thread, after doInBackground has
                // replaced the list's contents.
                priceAdapter.notifyDataSetChanged();
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);

                resultLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.VISIBLE);
            }

        }
    }
}
