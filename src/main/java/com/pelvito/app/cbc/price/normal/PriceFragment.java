/*
 * Shows one tab of price data for the product stored in AppSession. The tab's price type (0 to 4)
 * picks the list widget, the adapter and the loader. onCreateView wires the views, then reloadData
 * clears the backing list and starts an AsyncTask. Each task sleeps briefly, calls ApiClient,
 * parses the JSON with org.json and Gson into the list fields, and sets loadState. onPostExecute
 * then calls refreshView to show the loading, content, empty or error layout. Type 0 chains
 * AreaProductTask into StoPriceTask, types 3 and 4 use FuturePriceTask, and types 1 and 2 page
 * through EntPriceTask and BidListTask.
 */
package com.pelvito.app.cbc.price.normal;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.common.data.AppSession;
import com.pelvito.app.cbc.common.net.http.NetworkChecker;
import com.pelvito.app.cbc.common.net.http.ApiClient;
import com.pelvito.app.cbc.home.bid.BidAdapter;
import com.pelvito.app.cbc.normal.bean.EntPriceM;
import com.pelvito.app.cbc.normal.bean.FOContentM;
import com.pelvito.app.cbc.normal.bean.FOModelM;
import com.pelvito.app.cbc.normal.bean.FOPriceM;
import com.pelvito.app.cbc.normal.bean.FOSubClassM;
import com.pelvito.app.cbc.normal.bean.StoContentM;
import com.pelvito.app.cbc.normal.bean.StoModelM;
import com.pelvito.app.cbc.normal.bean.StoPriceClassM;
import com.pelvito.app.cbc.normal.bean.StoPriceM;
import com.pelvito.app.cbc.price.ent.EntPriceAdapter;
import com.pelvito.app.cbc.price.ent.EntCategoryDialog;
import com.pelvito.app.cbc.price.ent.EntCategory;
import com.pelvito.app.cbc.price.ent.EntCategorySelectListener;
import com.pelvito.app.cbc.price.fo.FutureAdapter;
import com.pelvito.app.cbc.price.fo.OrganizeAdapter;
import com.pelvito.app.cbc.price.sto.StoAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.b_2;

import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Types 0, 3 and 4 render through pRecyclerView inside flContent, while types 1 and 2 render
 * through listView inside the recyclerView container. Every method below branches on priceType in
 * the same way, so a new type must be added to onCreateView, reloadData and refreshView together.
 */
public class PriceFragment extends Fragment {
    private j refreshLayout;
    private RecyclerView recyclerView;
    private ListView listView;

    /**
     * Holds an EntPriceAdapter for type 1 or a BidAdapter for type 2. The loader tasks cast it
     * back to the matching class to set showContent, so the type and the adapter class must stay
     * paired.
     */
    private BaseAdapter adapter;
    /**
     * Holds a FutureAdapter for type 3 or an OrganizeAdapter for type 4, both backed by
     * futureList. FuturePriceTask casts it back by priceType to set showContent.
     */
    private RecyclerView.Adapter recyclerAdapter;

    // loadState：0  初始化
    // loadState：1  加载中
    // loadState：2  加载成功
    // loadState：3  数据为空
    // loadState：99 加载失败
    private int loadState;
    /**
     * Only EntPriceTask increments this, inside doInBackground before its request. After the
     * response it compares its own snapshot with the current value and drops the result if a newer
     * EntPriceTask has started in the meantime.
     */
    private int requestCounter;

    /**
     * refreshView keeps at most one of these four layouts visible at a time, chosen from
     * loadState. Content is shown only after a successful load.
     */
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private LinearLayout emptyLayout;
    private LinearLayout contentLayout;

    // 价格类型
    public int priceType;
    // 品种id
    public String productId;

    /**
     * Formats numeric price strings for types 3 and 4; onCreateView turns grouping off, so
     * thousands separators never appear in the output.
     */
    private NumberFormat numberFormat = NumberFormat.getInstance();

    /**
     * Set by the caller before onCreateView runs; it indexes AppSession.priceTypes to choose
     * priceType, so an index outside that list throws when the view is created.
     */
    public int tabIndex;

    // 产地价格
    private StoAdapter stoAdapter;
    /**
     * Raw list shared with StoAdapter. After loading it holds StoPriceClassM category entries,
     * with StoPriceM rows (and possibly sub-category entries) spliced in right after the first
     * category.
     */
    private ArrayList stoList = new ArrayList();

    // 企业采购价
    private ArrayList<EntPriceM> entList = new ArrayList<>();

    /**
     * Category picker for type 1; it is built over entCategories, so categories added later by
     * EntPriceTask appear when refresh is called before show.
     */
    private EntCategoryDialog pricePopup;
    /**
     * Index 0 is always the "全部" entry created in onCreateView; EntPriceTask appends the fetched
     * sub-categories only while this list still has exactly that one entry.
     */
    private ArrayList<EntCategory> entCategories = new ArrayList<>();
    /**
     * Index into entCategories of the current filter; EntPriceTask reads the product id and small
     * product id of this entry for every request.
     */
    private int selectedEntIndex = 0;

    // 采购价,现货价格
    private LinkedList<Map<String, Object>> bidList = new LinkedList<>();

    // 期货,价格管理机构
    private ArrayList futureList = new ArrayList();


    /**
     * Runs the per-type setup once: inflate, read priceType and productId from AppSession,
     * configure the matching widget and adapter, bind the state layouts, and finally call
     * reloadData. The state layouts must be found before reloadData, because it calls refreshView
     * straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_price, container, false);
        refreshLayout = (j) view.findViewById(R.id.refreshLayout);
        // The session's priceTypes list maps tab positions to price types. For example, if
        // priceTypes is [0, 3] and tabIndex is 1, this fragment loads futures.
        priceType = AppSession.getInstance(getActivity().getApplicationContext()).priceTypes.get(tabIndex);
        productId = AppSession.getInstance(getActivity().getApplicationContext()).productId;
        // Without this, a value like 12345 would be formatted as "12,345" in many locales; with it
        // the output is "12345".
        numberFormat.setGroupingUsed(false);
        // 产地价格
        if (priceType==0) {
            view.findViewById(R.id.recyclerView).setVisibility(View.GONE);
            view.findViewById(R.id.flContent).setVisibility(View.VISIBLE);

            recyclerView = (RecyclerView) view.findViewById(R.id.pRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.scrollTo(0,0);

            refreshLayout.h(false);

            view.findViewById(R.id.tvBottom).setVisibility(View.VISIBLE);

            // The adapter wraps stoList directly, so loaders fill stoList and then notify. When
            // the adapter reports a toggled row, the listener scrolls the recycler to the row
            // offset it passes.
            stoAdapter = new StoAdapter(getActivity(), stoList);
            stoAdapter.setOnScrollListener(new StoAdapter.ScrollListener() {
                @Override
                public void onRowToggled(int rowOffset) {
                    recyclerView.scrollToPosition(rowOffset);
                }
            });

        }
        // 企业采购价 或者 采购价/现货价格
        else if (priceType==1||priceType==2) {
            // 企业采购价
            if (priceType==1) {
                // 列表适配器
                adapter = new EntPriceAdapter(getActivity(), entList);
                // 产品分类数据源
                entCategories.clear();
                // Reset together with the category list so that a recreated view starts on the
                // "全部" filter again.
                selectedEntIndex = 0;
                // 类别切换按钮
                view.findViewById(R.id.llEntCategory).setVisibility(View.VISIBLE);
                // “全部”分类
                EntCategory entCategory = new EntCategory();
                // The "全部" entry uses productId as both product and root id and "0" as the small
                // product id. These are the values sent as productid and productid_small on the
                // first request.
                entCategory.setProductId(productId);
                entCategory.setRootProductId(productId);
                entCategory.setSmallProductId("0");
                entCategory.setName("全部");
                entCategory.setChildren(new ArrayList<>());
                entCategory.setSelected(true);
                entCategories.add(entCategory);
                // 上拉触发加载
                refreshLayout.g(new b_2() {
                    @Override
                    public void c(@NonNull j refreshLayout) {
                        new EntPriceTask().execute();
                    }
                });
                // 选择按钮
                pricePopup = new EntCategoryDialog(getActivity(), R.style.Dialog_NoTitle, entCategories);
                // The dialog is refreshed and dismissed first. A reload happens only when the
                // chosen entry's position differs from selectedEntIndex, so picking the current
                // category again does nothing. reloadData then clears entList, and the next
                // request starts from the first page of the new category.
                pricePopup.setOnCategorySelectListener(new EntCategorySelectListener() {
                    @Override
                    public void onCategorySelected(EntCategory entCategory) {
                        pricePopup.refresh();
                        pricePopup.dismiss();
                        int pos = entCategories.indexOf(entCategory);
                        if (pos!=selectedEntIndex) {
                            selectedEntIndex = pos;
                            reloadData();
                        }
                    }
                });
                // refresh is called before show so the dialog reflects categories appended by
                // EntPriceTask after the dialog was built.
                view.findViewById(R.id.btnEntCategory).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pricePopup.refresh();
                        pricePopup.show();
                    }
                });
            }
            // 采购价/现货价格
            else {
                // 列表适配器
                adapter = new BidAdapter(getActivity(), bidList);
                // BidAdapter wraps bidList; BidListTask appends to it on the main thread in
                // onPostExecute.
                view.findViewById(R.id.btnBid).setVisibility(View.VISIBLE);
                // 上拉触发加载
                refreshLayout.g(new b_2() {
                    @Override
                    public void c(@NonNull j refreshLayout) {
                        new BidListTask().execute();
                    }
                });
            }

            view.findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
            view.findViewById(R.id.flContent).setVisibility(View.GONE);

            refreshLayout.h(true);

            // Both type 1 and type 2 share this ListView; reloadData sets the adapter again before
            // each full reload.
            listView = (ListView) view.findViewById(R.id.listView);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicking a row only sets the session flag itemClicked to true; the flag is
                    // never reset here.
                    if (!AppSession.getInstance(getActivity().getApplicationContext()).itemClicked){
                        AppSession.getInstance(getActivity().getApplicationContext()).itemClicked = true;
                    }
                }
            });
        }
        // 期货，价格管理机构
        else if (priceType==3||priceType==4) {
            view.findViewById(R.id.recyclerView).setVisibility(View.GONE);
            view.findViewById(R.id.flContent).setVisibility(View.VISIBLE);

            recyclerView = (RecyclerView) view.findViewById(R.id.pRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

            refreshLayout.h(false);

            // Both adapters share futureList. The type decides which footer view is shown and
            // which adapter class later receives showContent.
            if (priceType == 3) {
                view.findViewById(R.id.tvFutureBottom).setVisibility(View.VISIBLE);

                recyclerAdapter = new FutureAdapter(getActivity(), futureList);
                ((FutureAdapter) recyclerAdapter).setOnScrollListener(new FutureAdapter.ScrollListener() {
                    @Override
                    public void onPositionReached(int rowOffset) {
                        recyclerView.scrollToPosition(rowOffset);
                    }
                });
            } else {
                view.findViewById(R.id.tvBottom).setVisibility(View.VISIBLE);

                recyclerAdapter = new OrganizeAdapter(getActivity(), futureList);
                ((OrganizeAdapter) recyclerAdapter).setOnScrollListener(new OrganizeAdapter.ScrollListener() {
                    @Override
                    public void onPositionReached(int rowOffset) {
                        recyclerView.scrollToPosition(rowOffset);
                    }
                });
            }

        }

        // 状态布局
        loadingLayout = (LinearLayout) view.findViewById(R.id.llLoading);
        // These ids are looked up for every price type, so fragment_price must contain all four.
        errorLayout = (LinearLayout) view.findViewById(R.id.lError);
        emptyLayout = (LinearLayout) view.findViewById(R.id.lEmpty);
        contentLayout = (LinearLayout) view.findViewById(R.id.llContent);

        // Goes through the same guard as every other reload, so a tap while loadState is 1 is
        // ignored.
        view.findViewById(R.id.btnReload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });

        // The first load runs as soon as the view is built; loadState starts at 0, so the guard in
        // reloadData lets it through.
        reloadData();

        return view;
    }

    /**
     * Starts a full reload from empty. It marks the fragment as loading, shows the loading layout,
     * re-attaches the adapter, clears the backing list and launches the first task for the type.
     * Clearing matters because the paged tasks treat an empty list as a request for the first
     * page.
     */
    private void reloadData() {

        // Prevents overlapping full reloads. Any path that never moves loadState off 1 (for
        // example a discarded EntPriceTask result) keeps later reloads blocked until another task
        // sets it.
        if (loadState==1) return;
        loadState = 1;
        refreshView();

        // 产地价格
        if (priceType == 0) {
            // Re-attaching the adapter after clearing means the recycler does not keep showing
            // rows from the previous load.
            recyclerView.setAdapter(stoAdapter);
            stoList.clear();
            new AreaProductTask().execute();
        }
        // 企业采购价/采购价/现货价格
        else if (priceType==1||priceType==2) {
            listView.setAdapter(adapter);
            if (priceType==1) {
                // With entList empty, EntPriceTask asks for count "20", an empty date and
                // compare_id "0", and re-reads the permission and category arrays.
                entList.clear();
                new EntPriceTask().execute();
            }
            else {
                bidList.clear();
                new BidListTask().execute();
            }
        }
        // 期货/价格管理机构
        else if (priceType==3||priceType==4) {
            recyclerView.setAdapter(recyclerAdapter);
            futureList.clear();
            new FuturePriceTask().execute();
        }
    }

    /**
     * Maps loadState onto the views. For 0 and 1 it shows the loading layout. For 2 it notifies
     * the adapter and reveals the content. For 3 it shows the empty layout only when nothing was
     * loaded before. For 99 it shows the error layout.
     */
    private void refreshView() {
        switch (loadState) {
            case 0:
            case 1:
                loadingLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            case 2:
                // 内容更新
                // 产地价格
                if (priceType == 0) {
                    recyclerView.setAdapter(stoAdapter);
                    stoAdapter.notifyDataSetChanged();
                }
                // 企业采购价
                else if (priceType == 1) {
                    // The branch is chosen from the row count. With 20 rows (20 % 10 is 0 and 20 >
                    // 10) it calls i and then a. With 25 rows, or exactly 10, it calls d instead.
                    // A first page of 20 and each further full page of 10 keep the count on
                    // multiples of 10.
                    if (entList.size()%10==0&&entList.size()>10) {
                        refreshLayout.i();
                        refreshLayout.a();
                    } else {
                        refreshLayout.d();
                    }
                    adapter.notifyDataSetChanged();
                }
                // 采购价/现货价格
                else if (priceType == 2) {
                    if (bidList.size()%10==0&&bidList.size()>10) {
                        refreshLayout.i();
                        refreshLayout.a();
                    } else {
                        refreshLayout.d();
                    }
                    adapter.notifyDataSetChanged();
                }
                // 期货/价格管理机构
                else if (priceType == 3 || priceType == 4) {
                    recyclerAdapter.notifyDataSetChanged();
                }

                // Layouts are switched and the list is scrolled to the top only when content was
                // hidden, so appending a later page keeps the current scroll position.
                if (contentLayout.getVisibility() == View.GONE) {
                    loadingLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);

                    // 滚动至首页
                    if (priceType == 0 || priceType == 3 || priceType == 4) {
                        recyclerView.scrollToPosition(0);
                    } else if (priceType == 1 || priceType == 2) {
                        listView.setSelection(0);
                    }
                }
                break;
            case 3:
                // 数据为空
                if (priceType == 0) {
                    // The empty layout also appears when the loading layout is still visible. This
                    // covers a reload where stoList was cleared but not yet refilled.
                    if (stoList.size() == 0 || loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else if (priceType == 1) {
                    // An empty page after earlier rows only calls d and leaves the loaded rows on
                    // screen; the empty layout appears only when no rows exist at all.
                    if (entList.size() == 0) {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.d();
                    }
                } else if (priceType == 2) {
                    if (bidList.size() == 0) {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.d();
                    }
                } else if (priceType == 3 || priceType == 4) {
                    if (futureList.size() == 0) {
                        loadingLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Used for every failure path in the tasks: no network, an empty response, a missing
            // VipqxState on a first page, or any exception.
            case 99:
                loadingLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * First step for type 0: fetches the category tree for productId, groups child categories
     * under their negative-id parents and fills stoList. On success it returns "true" so
     * onPostExecute can chain StoPriceTask.
     */
    private class AreaProductTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... strings) {
            try {
                // Each task waits 100 ms before its request; an interruption is only logged and
                // the request still runs.
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (NetworkChecker.isConnected(getActivity())) {
                    String result = ApiClient.request("SelectAreaProduct", new String[]{
                            "productid",
                            "pass"
                    }, new Object[]{
                            productId,
                            "API_PASS_PLACEHOLDER"
                    });
                    // An empty response string sets the error state; a response without a
                    // "product" array instead leaves productList empty and ends in state 3.
                    if (!result.isEmpty()) {
                        JSONArray jsonArray = null;
                        ArrayList productList = new ArrayList();
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("product");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<StoPriceClassM>>() {
                            }.getType();
                            productList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        // Iterates a copy so that removing children from productList doesn't
                        // disturb the loop. For example, entries {id -3}, {id 5, rootid -3} and
                        // {id 7, rootid 0} give productList [-3, 7], with -3 holding [5] as its
                        // subClassAry.
                        ArrayList originList = (ArrayList) productList.clone();
                        // 负id为一级分类，收集其下的子分类
                        for (int i = 0; i < originList.size(); i++) {
                            StoPriceClassM productM = (StoPriceClassM) originList.get(i);
                            if (productM.getId() >= 0) continue;
                            ArrayList subList = new ArrayList();
                            for (int k = 0; k < originList.size(); k++) {
                                StoPriceClassM checkedM = (StoPriceClassM) originList.get(k);
                                if (checkedM.getRootid() == productM.getId()) {
                                    subList.add(checkedM);
                                    productList.remove(checkedM);
                                }
                            }
                            // Each parent gets its own list of children. Entries with id 0 or
                            // above are skipped as parents and stay in productList unless another
                            // entry claims them.
                            productM.setSubClassAry((ArrayList) subList.clone());
                        }
                        // stoList was cleared by reloadData, so it now holds only the grouped
                        // categories. StoPriceTask reads element 0 as the parent whose prices it
                        // loads.
                        stoList.addAll(productList);
                        if (stoList.size() > 0) {
                            return "true";
                        } else {
                            loadState = 3;
                        }
                    } else {
                        loadState = 99;
                    }
                } else {
                    loadState = 99;
                }
            } catch (Exception e) {
                loadState = 99;
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Only the "true" result continues to StoPriceTask, and loadState stays 1 until that
            // task finishes. Every other result has already set loadState to 3 or 99 and is shown
            // right away.
            if (!s.equals("true")) {
                refreshView();
            } else {
                new StoPriceTask().execute();
            }
        }
    }

    /**
     * Second step for type 0: loads the price rows for the first category in stoList, builds each
     * row's display strings, and splices the rows into stoList after that category. It sets
     * loadState 2, 3 or 99.
     */
    private class StoPriceTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... strings) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (NetworkChecker.isConnected(getActivity())) {
                    // Only the first category in stoList is expanded; the others stay as header
                    // entries without rows.
                    StoPriceClassM parentM = (StoPriceClassM) stoList.get(0);
                    boolean hasSubClass = parentM.getSubClassAry() != null && parentM.getSubClassAry().size() > 0;
                    // The parameters come from the first category. With no children and id 6 it
                    // sends productid "0", updatemarktype "6", productid_big productId and isjgf
                    // "2". With id 1 it sends "0", "0", productId and "1". With id 9 it sends "9",
                    // "0", "" and "0". When the category has children, it sends the first child's
                    // id and "0", "", "0".
                    String result = ApiClient.request("SelectPriceList_Area", new String[]{
                            "count",
                            "productid",
                            "updatetype",
                            "updatemarktype",
                            "productid_big",
                            "isjgf",
                            "vipid",
                            "pass"
                    }, new Object[]{
                            "0",
                            (hasSubClass ? String.valueOf(((StoPriceClassM) parentM.getSubClassAry().get(0)).getId()) : ((parentM.getId() == 6 || parentM.getId() == 1) ? "0" : String.valueOf(parentM.getId()))),
                            "0",
                            (hasSubClass ? "0" : (parentM.getId() == 6 ? "6" : "0")),
                            (hasSubClass ? "" : (parentM.getId() == 6 || parentM.getId() == 1 ? productId : "")),
                            (hasSubClass ? "0" : (parentM.getId() == 6 ? "2" : (parentM.getId() == 1 ? "1" : "0"))),
                            AppSession.getInstance(getActivity().getApplicationContext()).getSetting("vipId"),
                            "API_PASS_PLACEHOLDER"
                    });
                    if (!result.isEmpty()) {

                        JSONArray jsonArray = new JSONArray();

                        // 会员是否有权查看价格
                        boolean vip = false;
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("VipqxState");
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        // When VipqxState is missing or empty, vip stays false and loading
                        // continues; unlike EntPriceTask and BidListTask, this is not treated as
                        // an error.
                        if (jsonArray.length() > 0) {
                            vip = jsonArray.getJSONObject(0).getString("ViewState").equals("1");
                        }
                        // The flag is set on the adapter and, below, on each row, so both agree on
                        // whether prices may be shown.
                        stoAdapter.vip = vip;

                        // 逐一解析各数据集
                        jsonArray = null;
                        ArrayList paramList = new ArrayList();
                        ArrayList dataScdList = new ArrayList();
                        ArrayList dataTradeList = new ArrayList();
                        ArrayList dataXHList = new ArrayList();
                        ArrayList dataValueList = new ArrayList();
                        // A missing array leaves its list empty without logging; only an empty
                        // priceparaminfo turns the whole load into the empty state.
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("priceparaminfo");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<StoPriceM>>() {
                            }.getType();
                            paramList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricescd");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<StoModelM>>() {
                            }.getType();
                            dataScdList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricetrade");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<StoModelM>>() {
                            }.getType();
                            dataTradeList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricexinghao");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<StoModelM>>() {
                            }.getType();
                            dataXHList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricevaluelist");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<StoContentM>>() {
                            }.getType();
                            dataValueList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                        }
                        if (paramList.size() > 0) {
                            ArrayList priceList = new ArrayList();
                            for (int i = 0; i < paramList.size(); i++) {
                                StoPriceM priceM = (StoPriceM) paramList.get(i);
                                // productId must be numeric; a NumberFormatException here falls to
                                // the outer catch and sets loadState 99.
                                priceM.setProId(Integer.parseInt(productId));
                                priceM.setVip(vip);
                                ArrayList modelList = new ArrayList();
                                ArrayList xinghaoList = new ArrayList();
                                for (int k = 0; k < dataScdList.size(); k++) {
                                    StoModelM modelM = (StoModelM) dataScdList.get(k);
                                    // Labels from pricescd and pricetrade share one list in
                                    // first-seen order, without duplicates. Labels from
                                    // pricexinghao go into a separate list.
                                    if (modelM.getId() == priceM.getId() && modelList.contains(modelM.getTypename())==false) {
                                        modelList.add(modelM.getTypename());
                                    }
                                }
                                for (int k = 0; k < dataTradeList.size(); k++) {
                                    StoModelM modelM = (StoModelM) dataTradeList.get(k);
                                    if (modelM.getId() == priceM.getId() && modelList.contains(modelM.getTypename())==false) {
                                        modelList.add(modelM.getTypename());
                                    }
                                }
                                for (int k = 0; k < dataXHList.size(); k++) {
                                    StoModelM modelM = (StoModelM) dataXHList.get(k);
                                    if (modelM.getId() == priceM.getId() && xinghaoList.contains(modelM.getTypename())==false) {
                                        xinghaoList.add(modelM.getTypename());
                                    }
                                }

                                // 产地数据集
                                for (int k = 0; k < dataValueList.size(); k++) {
                                    // The loop doesn't break, so if several entries match the
                                    // row's id, the last one wins. A row that matches none is left
                                    // out of priceList.
                                    StoContentM contentM = (StoContentM) dataValueList.get(k);
                                    if (contentM.getId() == priceM.getId()) {
                                        priceM.setStoContentM(contentM);
                                    }
                                }
                                // 若无详细数据，跳过
                                if (priceM.getStoContentM() == null) continue;

                                // 构建产地数据项的查看详情标题
                                // 控制指标
                                String xhStr = priceM.getIndexstring();
                                // The attribute text joins indexstring and the xinghao labels with
                                // ";", then the model labels with "/". For indexstring "A",
                                // xinghao [B, C] and models [X, Y], this gives "A;B;C/X/Y", which
                                // becomes "(A;B;C/X/Y)" after escaping.
                                if (xhStr == null) xhStr = "";
                                for (int k = 0; k < xinghaoList.size(); k++) {
                                    String str = (String) xinghaoList.get(k);
                                    if (xhStr.length() == 0) {
                                        xhStr = str;
                                    } else {
                                        xhStr += (";"+str);
                                    }
                                }
                                // 标志
                                if (xhStr == null) xhStr = "";
                                for (int k = 0; k < modelList.size(); k++) {
                                    String str = (String) modelList.get(k);
                                    if (xhStr.length() == 0) {
                                        xhStr = str;
                                    } else {
                                        xhStr += ("/"+str);
                                    }
                                }
                                // 详情名称
                                priceM.setDetailsNameStr(priceM.getQname().trim());
                                // 适用标志
                                if (modelList.size()>0) {
                                    // Only the last model label is used in the title; with models
                                    // [X, Y] and qname "Q", the title is "Q(Y)".
                                    priceM.setDetailsTitleStr(priceM.getQname().trim() + "(" + modelList.get(modelList.size()-1) + ")");
                                } else {
                                    priceM.setDetailsTitleStr(priceM.getDetailsNameStr());
                                }
                                // 品规名称属性文本
                                if (xhStr != null) {
                                    if (xhStr.length() > 0) {
                                        // Every angle bracket is escaped except for sub tags. The
                                        // sub tags are swapped for marker strings, the escaping
                                        // runs, and then the markers are swapped back. For
                                        // example, "<sub>2</sub><b>" becomes
                                        // "<sub>2</sub>&lt;b&gt;".
                                        xhStr = xhStr.replace("<span>","").replace("</span>","").replace("<sub>", "?-?").replace("</sub>", "?~?")
                                                .replace("<", "&lt;").replace(">", "&gt;")
                                                .replace("?-?", "<sub>").replace("?~?", "</sub>");
                                        xhStr = "(" + xhStr + ")";
                                    }
                                } else {
                                    xhStr = "";
                                }
                                // Span tags are stripped from qname here but not escaped; only the
                                // attribute part passes through the escaping.
                                priceM.setQnameAttr(priceM.getQname().trim().replace("<span>","").replace("</span>","") + xhStr);

                                // 获取价格
                                String lowPrice = priceM.getStoContentM().getPrice_min();
                                String highPrice = priceM.getStoContentM().getPrice_max();
                                // A "*" bound is kept as is, a null bound becomes an empty string,
                                // and any other value goes through AppSession.formatPrice.
                                if (lowPrice != null) {
                                    if (!lowPrice.equals("*")) {
                                        lowPrice = AppSession.getInstance(getActivity()).formatPrice(lowPrice);
                                    }
                                } else {
                                    lowPrice = "";
                                }
                                if (highPrice != null) {
                                    if (!highPrice.equals("*")) {
                                        highPrice = AppSession.getInstance(getActivity()).formatPrice(highPrice);
                                    }
                                } else {
                                    highPrice = "";
                                }
                                // The two bounds are always joined with "-". For example, min "12"
                                // and max "*" become "<formatted 12>-*", and both bounds null
                                // become "-".
                                priceM.getStoContentM().setPriceStr(lowPrice + "-" + highPrice);

                                priceList.add(priceM);
                            }
                            // The parent is marked for details even when priceList ends up empty;
                            // that case gets a placeholder row below.
                            parentM.setDetails(true);
                            ArrayList insertList = new ArrayList();
                            // The labelled block lets the branch with children leave early with
                            // break and skip the single-level insertion that follows.
                            splitList:
                            {
                                // 插入一级分类下的二级分类
                                if (hasSubClass) {
                                    // 说明该产品有二级分类
                                    ((StoPriceClassM) parentM.getSubClassAry().get(0)).setDetails(true);
                                    ((StoPriceClassM) parentM.getSubClassAry().get(0)).setDataAry(priceList);
                                    // 若暂无数据，添加一条空占位数据
                                    if (priceList.size() == 0) {
                                        // The placeholder row has request set to false, and
                                        // requestType 3 marks a category without data; requestType
                                        // 2 marks one with rows.
                                        StoPriceM emptyM = new StoPriceM();
                                        emptyM.setRequest(false);
                                        priceList.add(emptyM);
                                        ((StoPriceClassM) parentM.getSubClassAry().get(0)).setRequestType(3);
                                    } else {
                                        ((StoPriceClassM) parentM.getSubClassAry().get(0)).setRequestType(2);
                                    }
                                    // 添加该二级分类的数据
                                    insertList.addAll(parentM.getSubClassAry());
                                    // insertList starts as all children and the rows are inserted
                                    // after the first child. With children [S0, S1] and rows [r1,
                                    // r2], stoList becomes [parent, S0, r1, r2, S1, ...other
                                    // categories].
                                    insertList.addAll(1, ((StoPriceClassM) parentM.getSubClassAry().get(0)).getDataAry());
                                    stoList.addAll(1, insertList);
                                    break splitList;
                                }
                                // 若暂无数据，添加一条空占位数据
                                if (priceList.size() == 0) {
                                    StoPriceM emptyM = new StoPriceM();
                                    emptyM.setRequest(false);
                                    priceList.add(emptyM);
                                    parentM.setRequestType(3);
                                } else {
                                    parentM.setRequestType(2);
                                }
                                // 添加该一级分类数据
                                parentM.setDataAry(priceList);
                                // Without children the rows sit right after the parent: [parent,
                                // r1, r2, ...other categories].
                                stoList.addAll(1, parentM.getDataAry());
                            }
                            loadState = 2;
                        } else {
                            loadState = 3;
                        }
                    } else {
                        loadState = 99;
                    }
                } else {
                    loadState = 99;
                }
            } catch (Exception e) {
                loadState = 99;
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Always refreshes, because doInBackground has set loadState to 2, 3 or 99 on every
            // path.
            refreshView();
        }
    }

    /**
     * Loads type 3 or type 4 prices for productId. Rows are grouped by bjjgid into FOSubClassM
     * groups, each row's content is picked from the dataset named by its updatemarktype, and the
     * groups are flattened into futureList with the LME group last.
     */
    private class FuturePriceTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... strings) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (NetworkChecker.isConnected(getActivity())) {
                    // The bjjgid and updatemarktype lists come from AppSession for this product,
                    // with priceType == 3 selecting the futures set and any other type the
                    // organisation set.
                    String result = ApiClient.request("SelectPriceList_qhjg", new String[]{
                            "count",
                            "productid_big",
                            "bjjgid",
                            "updatemarktype",
                            "vipid",
                            "pass"
                    }, new Object[]{
                            "0",
                            productId,
                            AppSession.getInstance(getActivity().getApplicationContext()).getBjjgIds(Integer.parseInt(productId), priceType == 3),
                            AppSession.getInstance(getActivity().getApplicationContext()).getUpdateMarkTypes(Integer.parseInt(productId), priceType == 3),
                            AppSession.getInstance(getActivity().getApplicationContext()).getSetting("vipId"),
                            "API_PASS_PLACEHOLDER"
                    });
                    if (!result.isEmpty()) {
                        JSONArray jsonArray = new JSONArray();

                        // 会员是否有权查看价格
                        boolean vip = false;
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("VipqxState");
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        if (jsonArray.length() > 0) {
                            vip = jsonArray.getJSONObject(0).getString("ViewState").equals("1");
                        }
                        // VipqxState is handled as in StoPriceTask: if it is missing, showContent
                        // is false and loading goes on.
                        if (priceType == 3) {
                            ((FutureAdapter) recyclerAdapter).showContent = vip;
                        } else {
                            ((OrganizeAdapter) recyclerAdapter).showContent = vip;
                        }

                        // 逐一解析各数据集
                        jsonArray = null;
                        ArrayList paramList = new ArrayList();
                        ArrayList dataScdList = new ArrayList();
                        ArrayList dataTradeList = new ArrayList();
                        ArrayList dataXingHaoList = new ArrayList();
                        ArrayList dataQHList = new ArrayList();
                        ArrayList dataOZList = new ArrayList();
                        ArrayList dataHTBYList = new ArrayList();
                        ArrayList dataLMEList = new ArrayList();
                        ArrayList dataNFXGList = new ArrayList();
                        ArrayList dataNYGJSList = new ArrayList();
                        ArrayList dataSHHJList = new ArrayList();
                        ArrayList dataTYList = new ArrayList();
                        ArrayList dataOtherList = new ArrayList();
                        // Each dataset parses on its own; a missing array is logged and leaves its
                        // list empty, so only rows whose dataset arrived get content.
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("priceparaminfo");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOPriceM>>() {
                            }.getType();
                            paramList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricescd");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOModelM>>() {
                            }.getType();
                            dataScdList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricetrade");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOModelM>>() {
                            }.getType();
                            dataTradeList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricexinghao");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOModelM>>() {
                            }.getType();
                            dataXingHaoList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("priceqhlist");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataQHList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("priceouzhou");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataOZList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricehtby");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataHTBYList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricelme");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataLMEList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricenfxg");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataNFXGList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricenygjs");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataNYGJSList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("priceshhj");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataSHHJList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("pricety");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataTYList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        try {
                            jsonArray = new JSONObject(result).getJSONArray("priceother");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<FOContentM>>() {
                            }.getType();
                            dataOtherList = gson.fromJson(jsonArray.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        // An empty priceparaminfo leads to state 3 even if the other datasets have
                        // data.
                        if (paramList.size() > 0) {
                            // 二级分类数据集
                            ArrayList subList = new ArrayList();
                            for (int i = 0; i < paramList.size(); i++) {
                                FOPriceM priceM = (FOPriceM) paramList.get(i);
                                priceM.setVip(vip);
                                priceM.setFutures(priceType == 3);
                                // 查找二级分类
                                int subPos = -1;
                                // Groups are created in first-seen bjjgid order, so the display
                                // order follows the order of priceparaminfo.
                                for (int k = 0; k < subList.size(); k++) {
                                    FOSubClassM subClassM = (FOSubClassM) subList.get(k);
                                    if (subClassM.getId() == priceM.getBjjgid()) {
                                        subPos = subList.indexOf(subClassM);
                                        break;
                                    }
                                }
                                // 添加新的二级分类
                                FOSubClassM subClassM = new FOSubClassM();
                                if (subPos != -1) {
                                    // 已存在
                                    subClassM = (FOSubClassM) subList.get(subPos);
                                } else {
                                    // 新建
                                    subClassM.setDetails(true);
                                    subClassM.setTypename(priceM.getTypename());
                                    subClassM.setName(AppSession.getInstance(getActivity().getApplicationContext()).getBjjgName(priceM.getBjjgid(), priceType == 3));
                                    subClassM.setDataAry(new ArrayList());
                                    // A group is flagged LME when the row that opens it has
                                    // updatemarktype 12 or 17. Later rows inherit the group's
                                    // flag, whatever their own type.
                                    subClassM.setLME(priceM.getUpdatemarktype() == 12 || priceM.getUpdatemarktype() == 17);
                                    // For futures, a new LME group gets a title row first, unless
                                    // productId is one of the four ids listed. The title row is an
                                    // FOPriceM with title set to true and no content.
                                    if (subClassM.isLME() && !productId.equals("10643") && !productId.equals("10763") && !productId.equals("10114") && !productId.equals("13889") && priceType == 3) {
                                        FOPriceM titleM = new FOPriceM();
                                        titleM.setTitle(true);
                                        subClassM.getDataAry().add(titleM);
                                    }
                                    subClassM.setId(priceM.getBjjgid());
                                    subList.add(subClassM);
                                }
                                priceM.setLME(subClassM.isLME());
                                // 三级数据
                                int valueType = priceM.getUpdatemarktype();
                                // Each case copies its dataset's own field names into the shared
                                // min, max, avg, zde, close, trade, sale and zdf fields the
                                // adapters read. For example, type 1 maps vclose, vzde and vcjl to
                                // close, zde and trade. Types 11 and 13 blank min and max. A type
                                // without a case gets no content.
                                switch (valueType) {
                                    case 1:
                                        // priceqhlist 数据集
                                        for (int k = 0; k < dataQHList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataQHList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setClose(contentM.getVclose());
                                                contentM.setZde(contentM.getVzde());
                                                contentM.setTrade(contentM.getVcjl());
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;
                                    case 5:
                                        // priceouzhou 数据集
                                        for (int k = 0; k < dataOZList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataOZList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setMin(contentM.getPrice_min());
                                                contentM.setMax(contentM.getPrice_max());
                                                contentM.setAvg(contentM.getPrice_avg());
                                                contentM.setZde(contentM.getPrice_zde());
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;
                                    case 11:
                                        // pricehtby 数据集
                                        for (int k = 0; k < dataHTBYList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataHTBYList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setMin("");
                                                contentM.setMax("");
                                                contentM.setAvg(contentM.getPrice_js());
                                                contentM.setZde(contentM.getPrice_jszde());
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;
                                    case 12:
                                        // pricelme 数据集
                                        for (int k = 0; k < dataLMEList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataLMEList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setSale(contentM.getPrice_sell());
                                                contentM.setZde(contentM.getPrice_sell_zde());
                                                contentM.setZdf(contentM.getPrice_sell_zdf());
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;
                                    case 13:
                                        // pricenfxg 数据集
                                        for (int k = 0; k < dataNFXGList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataNFXGList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setMin("");
                                                contentM.setMax("");
                                                contentM.setAvg(contentM.getPrice_colse());
                                                contentM.setZde(contentM.getPrice_zde());
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;
                                    case 14:
                                        // pricenygjs 数据集
                                        for (int k = 0; k < dataNYGJSList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataNYGJSList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setMin(contentM.getPrice_min());
                                                contentM.setMax(contentM.getPrice_max());
                                                contentM.setAvg(contentM.getPrice_avg());
                                                contentM.setZde(contentM.getPrice_zde());
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;
                                    case 15:
                                        // priceshhj 数据集
                                        for (int k = 0; k < dataSHHJList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataSHHJList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setMin(contentM.getPrice_min());
                                                contentM.setMax(contentM.getPrice_max());
                                                contentM.setAvg(contentM.getPrice_close());
                                                contentM.setZde(contentM.getPrice_close_zde());
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;
                                    case 16:
                                        // pricety 数据集
                                        for (int k = 0; k < dataTYList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataTYList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setMin(contentM.getPrice_min());
                                                contentM.setMax(contentM.getPrice_max());
                                                contentM.setAvg(contentM.getPrice_avg());
                                                contentM.setZde(contentM.getPrice_zde());
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;
                                    case 17:
                                        // priceother 数据集
                                        for (int k = 0; k < dataOtherList.size(); k++) {
                                            FOContentM contentM = (FOContentM) dataOtherList.get(k);
                                            if (contentM.getId() == priceM.getId()) {
                                                contentM.setMin(contentM.getPrice_min());
                                                contentM.setMax(contentM.getPrice_max());
                                                contentM.setAvg(contentM.getPrice_close());
                                                contentM.setZde(contentM.getPrice_close_zde());
                                                contentM.setSale(contentM.getPrice_close());
                                                // When the close-based change is empty, the change
                                                // falls back to price_sell_zde; zdf is always
                                                // cleared for this type.
                                                if (contentM.getZde().length() == 0) {
                                                    contentM.setZde(contentM.getPrice_sell_zde());
                                                }
                                                contentM.setZdf("");
                                                priceM.setFoContentM(contentM);
                                            }
                                        }
                                        break;

                                }

                                // 价格管理机构数据
                                if (priceM.isFutures() == false) {
                                    // 适用标志数据集
                                    ArrayList scdList = new ArrayList();
                                    // 控制指标数据集
                                    ArrayList xinghaoList = new ArrayList();
                                    // 构建查看详情标题
                                    // 适用标志
                                    for (int k = 0; k < dataScdList.size(); k++) {
                                        // The organisation branch builds qnameAttr and
                                        // detailsTitleStr the same way as StoPriceTask. One
                                        // difference: qname keeps its span tags here because only
                                        // the attribute part is stripped.
                                        FOModelM modelM = (FOModelM) dataScdList.get(k);
                                        if (modelM.getId() == priceM.getId() && scdList.contains(modelM.getTypename())==false) {
                                            scdList.add(modelM.getTypename());
                                        }
                                    }
                                    for (int k = 0; k < dataTradeList.size(); k++) {
                                        FOModelM modelM = (FOModelM) dataTradeList.get(k);
                                        if (modelM.getId() == priceM.getId() && scdList.contains(modelM.getTypename())==false) {
                                            scdList.add(modelM.getTypename());
                                        }
                                    }
                                    // 控制指标
                                    for (int k = 0; k < dataXingHaoList.size(); k++) {
                                        FOModelM modelM = (FOModelM) dataXingHaoList.get(k);
                                        if (modelM.getId() == priceM.getId() && xinghaoList.contains(modelM.getTypename())==false) {
                                            xinghaoList.add(modelM.getTypename());
                                        }
                                    }
                                    // 标志
                                    String xhStr = priceM.getIndexstring();
                                    if (xhStr == null) xhStr = "";
                                    for (int k = 0; k < xinghaoList.size(); k++) {
                                        String str = (String) xinghaoList.get(k);
                                        if (xhStr.length() == 0) {
                                            xhStr = str;
                                        } else {
                                            xhStr += (";"+str);
                                        }
                                    }
                                    // 标志
                                    if (xhStr == null) xhStr = "";
                                    for (int k = 0; k < scdList.size(); k++) {
                                        String str = (String) scdList.get(k);
                                        if (xhStr.length() == 0) {
                                            xhStr = str;
                                        } else {
                                            xhStr += ("/"+str);
                                        }
                                    }
                                    // 详情名称
                                    priceM.setDetailsNameStr(priceM.getQname().trim());
                                    // 适用标志
                                    if (scdList.size()>0) {
                                        priceM.setDetailsTitleStr(priceM.getQname().trim() + "(" + scdList.get(scdList.size()-1) + ")");
                                    } else {
                                        priceM.setDetailsTitleStr(priceM.getDetailsNameStr());
                                    }
                                    // 品规名称属性文本
                                    if (xhStr != null) {
                                        if (xhStr.length() > 0) {
                                            xhStr = xhStr.replace("<span>","").replace("</span>","").replace("<sub>", "?-?").replace("</sub>", "?~?")
                                                    .replace("<", "&lt;").replace(">", "&gt;")
                                                    .replace("?-?", "<sub>").replace("?~?", "</sub>");
                                            xhStr = "(" + xhStr + ")";
                                        }
                                    } else {
                                        xhStr = "";
                                    }
                                    priceM.setQnameAttr(priceM.getQname().trim() + xhStr);

                                    // 获取价格
                                    String lowPrice = priceM.getFoContentM().getMin();
                                    String highPrice = priceM.getFoContentM().getMax();
                                    // Unlike StoPriceTask, empty bounds are left empty and others
                                    // are parsed as doubles and formatted with numberFormat. For
                                    // example, min "1234.5678" gives "1234.568" in a dot-decimal
                                    // locale, and max "*" stays "*".
                                    if (lowPrice != null) {
                                        if (!lowPrice.equals("*") && lowPrice.length() > 0) {
                                            lowPrice = numberFormat.format(Double.parseDouble(lowPrice));
                                        }
                                    } else {
                                        lowPrice = "";
                                    }
                                    if (highPrice != null) {
                                        if (!highPrice.equals("*") && highPrice.length() > 0) {
                                            highPrice = numberFormat.format(Double.parseDouble(highPrice));
                                        }
                                    } else {
                                        highPrice = "";
                                    }
                                    priceM.getFoContentM().setPriceStr(lowPrice + "-" + highPrice);
                                }
                                // 期货数据
                                else {
                                    // Futures rows show a single price. LME rows use sale and
                                    // other rows use close. An empty value becomes "0", and "*" is
                                    // kept. So close "2500.00" on a non-LME row shows "2500", and
                                    // an empty close shows "0".
                                    if (priceM.getFoContentM().getSale() == null) priceM.getFoContentM().setSale("");
                                    if (priceM.getFoContentM().getClose() == null) priceM.getFoContentM().setClose("");
                                    String priceStr = priceM.getFoContentM().getSale();
                                    String closeStr = priceM.getFoContentM().getClose();
                                    if (!priceM.isLME()) {
                                        priceStr = closeStr;
                                    }
                                    if (priceStr.length() == 0) priceStr = "0";
                                    if (!priceStr.equals("*")) {
                                        priceStr = numberFormat.format(Double.parseDouble(priceStr));
                                    }
                                    priceM.getFoContentM().setPriceStr(priceStr);
                                    // 构建查看详情标题
                                    // 详情名称
                                    priceM.setDetailsNameStr(priceM.getQname().trim());
                                    // 适用标志
                                    priceM.setDetailsTitleStr(priceM.getDetailsNameStr());
                                }
                                // Rows are added to the group in priceparaminfo order, after the
                                // title row when the group has one.
                                subClassM.getDataAry().add(priceM);
                            }
                            // LME 分类排在最后
                            FOSubClassM httQHModel = null;
                            // Each non-LME group is appended followed by its rows. The loop keeps
                            // the last LME group it meets in httQHModel and appends it after all
                            // the others.
                            for (int i = 0; i < subList.size(); i++) {
                                FOSubClassM subClassM = (FOSubClassM) subList.get(i);
                                if (subClassM.isLME()) {
                                    httQHModel = subClassM;
                                } else {
                                    futureList.add(subClassM);
                                    futureList.addAll(futureList.size(), subClassM.getDataAry());
                                }
                            }
                            if (httQHModel != null) {
                                futureList.add(httQHModel);
                                futureList.addAll(futureList.size(), httQHModel.getDataAry());
                            }
                            loadState = 2;
                        } else {
                            loadState = 3;
                        }

                    } else {
                        loadState = 99;
                    }
                } else {
                    loadState = 99;
                }
            } catch (Exception e) {
                loadState = 99;
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            refreshView();
        }
    }


    /**
     * Loads one page of type 1 prices for the selected category. An empty entList means the first
     * page: count 20, plus the permission flag and category list. Otherwise it requests 10 more
     * rows keyed by the first row's date and the last row's id, and appends them.
     */
    private class EntPriceTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... strings) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (NetworkChecker.isConnected(getActivity()) == true) {
                    // The snapshot is taken before the blocking request, so a task started later
                    // (for example after a category switch) raises the counter. This earlier task
                    // then sees the mismatch and returns "return".
                    ++requestCounter;
                    int currentRequest = requestCounter;
                    // The date parameter is the first row's valuedate up to its first space.
                    // compare_id is the last row's id, so each further page continues after the
                    // rows already shown.
                    String result = ApiClient.request("SelectPriceList_ccj", new String[]{
                            "count",
                            "productid",
                            "date",
                            "compare_id",
                            "productid_small",
                            "vipid",
                            "pass"
                    }, new Object[]{
                            (entList.size() > 0 ? "10" : "20"),
                            (entCategories.get(selectedEntIndex)).getProductId(),
                            (entList.size() > 0 ? ((EntPriceM) entList.get(0)).getValuedate().split(" ")[0] : ""),
                            (entList.size() > 0 ? (((EntPriceM) entList.get(entList.size() - 1)).getId() + "") : "0"),
                            (entCategories.get(selectedEntIndex)).getSmallProductId(),
                            AppSession.getInstance(getActivity().getApplicationContext()).getSetting("vipId"),
                            "API_PASS_PLACEHOLDER"
                    });
                    // 已有更新的请求，丢弃本次结果
                    if (currentRequest != requestCounter) {
                        // A discarded result skips refreshView and leaves loadState as it is.
                        return "return";
                    }
                    if (!result.isEmpty()) {
                        JSONArray array = new JSONArray();
                        // Permission and categories are read only for a first page; follow-up
                        // pages keep the showContent value set before.
                        if (entList.size() == 0) {
                            // 是否拥有权限以显示价格
                            boolean permission = false;
                            try {
                                array = new JSONObject(result).getJSONArray("VipqxState");
                            } catch (org.json.JSONException err) {
                                err.printStackTrace();
                            }
                            if (array.length() > 0) {
                                permission = array.getJSONObject(0).getString("ViewState").equals("1");
                            } else {
                                // A first page without VipqxState counts as a failed load, not as
                                // missing permission.
                                loadState = 99;
                                return "";
                            }
                            ((EntPriceAdapter) adapter).showContent = permission;
                            array = null;
                            try {
                                array = new JSONObject(result).getJSONArray("ccjproduct");
                            } catch (org.json.JSONException err) {
                                err.printStackTrace();
                                array = new JSONArray();
                            }
                            // Categories are added only while the list holds just the "全部" entry,
                            // so reloading or switching categories does not add them twice.
                            if (array.length() > 0 && entCategories.size() == 1) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    EntCategory entCategory = new EntCategory();
                                    entCategory.setProductId(productId);
                                    entCategory.setSmallProductId(json.get("productid_small").toString());
                                    // productid_small must parse as an int for the name lookup;
                                    // otherwise the outer catch sets loadState 99.
                                    entCategory.setName(AppSession.getInstance(getActivity().getApplicationContext()).getProductName(Integer.parseInt(json.get("productid_small").toString())));
                                    entCategory.setChildren(new ArrayList<>());
                                    entCategories.add(entCategory);
                                }
                            }
                        }
                        // 价格列表
                        ArrayList list = new ArrayList();
                        try {
                            array = new JSONObject(result).getJSONArray("ccjpricelist");
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<EntPriceM>>() {
                            }.getType();
                            list = gson.fromJson(array.toString(), type);
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }

                        // A page with rows sets 2 and an empty page sets 3. refreshView then keeps
                        // any earlier rows and shows the empty layout only when entList is still
                        // empty.
                        if (list.size() > 0) {
                            entList.addAll(entList.size(), list);
                            loadState = 2;
                        } else {
                            loadState = 3;
                        }
                    } else {
                        loadState = 99;
                    }
                } else {
                    loadState = 99;
                }
            } catch (Exception e) {
                loadState = 99;
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Only stale results are dropped; every other result refreshes the views.
            if (s.equals("return")) {
                return;
            }
            refreshView();
        }
    }

    /**
     * Loads one page of type 2 prices into a private pageList, which onPostExecute appends to
     * bidList on the main thread. Paging follows the same rule as EntPriceTask: count 20 when
     * bidList is empty, else 10 keyed by the first row's pdate and the last row's id.
     */
    private class BidListTask extends AsyncTask<Void, Void, String> {
        // Rows of this page, added to bidList on the main thread
        private final LinkedList<Map<String, Object>> pageList = new LinkedList<>();

        @Override
        protected String doInBackground(Void... strings) {
            try {
                Thread.sleep(100L);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (NetworkChecker.isConnected(getActivity()) == true) {
                    // Unlike EntPriceTask, productid is always the session's productId, and no
                    // category or request counter is involved.
                    String result = ApiClient.request("SelectPriceList_cgj", new String[]{
                            "count",
                            "productid",
                            "date",
                            "compare_id",
                            "vipid",
                            "pass"
                    }, new Object[]{
                            (bidList.size() > 0 ? "10" : "20"),
                            productId,
                            (bidList.size() > 0 ? bidList.get(0).get("pdate").toString().split(" ")[0] : ""),
                            (bidList.size() > 0 ? bidList.get(bidList.size() - 1).get("id").toString() : "0"),
                            AppSession.getInstance(getActivity().getApplicationContext()).getSetting("vipId"),
                            "API_PASS_PLACEHOLDER"
                    });
                    if (!result.isEmpty()) {
                        JSONArray array = new JSONArray();
                        // 是否拥有权限以显示价格
                        boolean permission = false;
                        try {
                            array = new JSONObject(result).getJSONArray("VipqxState");
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                        }
                        if (array.length() > 0) {
                            permission = array.getJSONObject(0).getString("ViewState").equals("1");
                        } else {
                            // Every page, not only the first, needs VipqxState; without it the
                            // page fails with loadState 99 and adds no rows.
                            loadState = 99;
                            return "";
                        }
                        ((BidAdapter) adapter).showContent = permission;
                        array = null;
                        try {
                            array = new JSONObject(result).getJSONArray("cgjpricelist");
                        } catch (org.json.JSONException err) {
                            err.printStackTrace();
                            array = new JSONArray();
                        }
                        if (array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                Map<String, Object> jsonData = new HashMap<>();
                                JSONObject json = array.getJSONObject(i);
                                // Each row becomes a string map. Any missing key throws a
                                // JSONException, which reaches the outer catch and sets loadState
                                // 99 even if earlier rows were parsed.
                                jsonData.put("id", json.getString("id"));
                                jsonData.put("productid_name", json.getString("productid_name").replace("</span>", ""));
                                jsonData.put("companyname", json.getString("companyname").replace("</span>", ""));
                                // Quantity and unit are joined without a space, so cg_number "5"
                                // and cg_unit "t" give "5t".
                                jsonData.put("cg_str", json.getString("cg_number") + json.getString("cg_unit"));
                                jsonData.put("price_average", json.getString("price_average"));
                                // An empty index_string shows as "-" after the prefix, so the
                                // label never ends blank.
                                jsonData.put("indexstring", "指标说明：" + (json.getString("index_string").length() > 0 ? json.getString("index_string") : "-"));
                                jsonData.put("pdate_char", json.getString("pdate_char"));
                                jsonData.put("price_unit", json.getString("price_unit"));
                                jsonData.put("fffs", json.getString("fffs"));
                                jsonData.put("pdate", json.getString("pdate"));
                                pageList.add(jsonData);
                            }
                            loadState = 2;
                        } else {
                            loadState = 3;
                        }
                    } else {
                        loadState = 99;
                    }
                } else {
                    loadState = 99;
                }
            } catch (Exception e) {
                loadState = 99;
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // pageList is empty after a failed or empty load, so this always runs before
            // refreshView, which relies on bidList's final size.
            bidList.addAll(pageList);
            refreshView();
        }
    }


}
