/*
 * Backs a RecyclerView that shows category headers (StoPriceClassM) and price rows (StoPriceM) in
 * one flat list. Tapping a header runs the expand or collapse callback, which splices the header's
 * sub-headers or price rows into or out of the list directly after it. The first expand of a
 * header that has no sub-header list inserts a loading row and starts PriceLoadTask. That task
 * fetches the prices over the network, builds the display strings for each row, and then swaps the
 * loading row for the results on the main thread through messageHandler. Each header's request
 * state (0 idle, 1 loading, 2 loaded, 3 empty) decides whether a later expand fetches again.
 */
package com.pelvito.app.cbc.price.sto;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.base.net.service.ApiClient;
import com.pelvito.app.cbc.base.net.service.NetworkChecker;
import com.pelvito.app.cbc.base.session.AppSession;
import com.pelvito.app.cbc.normal.bean.StoContentM;
import com.pelvito.app.cbc.normal.bean.StoModelM;
import com.pelvito.app.cbc.normal.bean.StoPriceClassM;
import com.pelvito.app.cbc.normal.bean.StoPriceM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoAdapter extends RecyclerView.Adapter {
    /**
     * Copied into each fetched price row and passed to every content-row bind; when it is false,
     * content rows show asterisks instead of prices.
     */
    public boolean vip;

    /**
     * The shared row list, holding headers and price rows in display order. Expand, collapse and
     * the load task change it in place, so each position sent in a notify call must be computed
     * against the list after the change.
     */
    private ArrayList items;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Receives the header position after every collapse, and after an expand only when that header
     * was the last row.
     */
    private ScrollListener scrollListener;
    public interface ScrollListener {
        void onRowToggled(int pos);
    }

    /**
     * The list is stored by reference, so the caller's list and the adapter's rows are the same
     * object.
     */
    public StoAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any header object is type 0 and everything else is type 1. onCreateViewHolder and
        // onBindViewHolder depend on this split when they cast holders and items.
        if (items.get(position) instanceof StoPriceClassM) {
            return 0;
        }
        else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                StoTitleViewHolder th = (StoTitleViewHolder)holder;
                // Headers get the shared toggle callback, so a tap on them routes back into this
                // adapter's list.
                th.bindData((StoPriceClassM)items.get(position), position, toggleListener);
                break;

            case 1:
                StoContentViewHolder vh = (StoContentViewHolder)holder;
                vh.bindData((StoPriceM)items.get(position), position, vip);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View itemView;
        switch (viewType) {
            case 0:
                itemView = inflater.inflate(R.layout.item_sto_title, parent, false);
                holder = new StoTitleViewHolder(context, itemView);
                break;

            // default covers type 1, the only other value getItemViewType returns.
            default:
                itemView = inflater.inflate(R.layout.item_sto_content, parent, false);
                holder = new StoContentViewHolder(context, itemView);
        }
        return holder;
    }

    private ExpandListener toggleListener = new ExpandListener() {
        @Override
        public void expand(StoPriceClassM stopriceclass) {
            // The position is looked up again on every toggle because earlier expands and
            // collapses shift where headers sit.
            int stoclassindex = items.indexOf(stopriceclass);
            stopriceclass.setDetails(true);
            ArrayList subitems = new ArrayList();
            // A header with a sub-header list, even an empty one, shows those sub-headers plus the
            // rows of any sub-header that is already open. Only a header whose sub-header list is
            // null shows price rows and may fetch them.
            if(stopriceclass.getSubClassAry() != null){
                if(stopriceclass.getSubClassAry().size() > 0){
                    for(StoPriceClassM stopricetemp : stopriceclass.getSubClassAry()){
                        subitems.add(stopricetemp);
                        // A null data list is replaced with an empty one, so the addAll below and
                        // a later collapse never see null.
                        if(stopricetemp.getDataAry() == null){
                            stopricetemp.setDataAry(new ArrayList());
                        }
                        if(stopricetemp.isDetails()){
                            subitems.addAll(stopricetemp.getDataAry());
                        }
                    }
                }
            }else{
                if(stopriceclass.getDataAry() == null){
                    stopriceclass.setDataAry(new ArrayList());
                }
                // Only an idle header (state 0) fetches. States 1, 2 and 3 reuse whatever dataAry
                // already holds, so a header that is loading or loaded is not requested twice.
                if(stopriceclass.getRequestType() == 0){
                    // An empty list gets a single placeholder flagged as loading. The content
                    // holder draws it as a spinner, and the task later treats it as element 0.
                    if(stopriceclass.getDataAry().size() == 0){
                        StoPriceM stopriceloading = new StoPriceM();
                        stopriceloading.setRequest(true);
                        stopriceclass.getDataAry().add(stopriceloading);
                    }
                    // The state is marked loading before execute, so collapsing and re-expanding
                    // during the fetch does not start a second task.
                    stopriceclass.setRequestType(1);
                    PriceLoadTask priceloadtask = new PriceLoadTask();
                    priceloadtask.priceClass = stopriceclass;
                    priceloadtask.execute();
                }
                subitems.addAll(stopriceclass.getDataAry());
            }
            // Rows go directly under the header. Example: a header at 2 with 3 rows inserts them
            // at 3, 4 and 5 and notifies the range (3, 3).
            items.addAll(stoclassindex + 1, subitems);
            // The size test below holds only when the header was last before the insert. Example:
            // header 4 in a list of 5 plus 3 rows gives size 8, and 8 - 3 - 1 = 4.
            notifyItemRangeInserted(stoclassindex + 1, subitems.size());
            // notify when the last row is expanded
            if (stoclassindex == items.size() - subitems.size() - 1) {
                if(scrollListener != null){
                    scrollListener.onRowToggled(stoclassindex);
                }
            }
        }
        @Override
        public void collapse(StoPriceClassM stopriceclass) {
            // Rebuilds the same row set that expand inserted, using the current sub-header states,
            // so the removal matches what is on screen.
            int stoclassindex = items.indexOf(stopriceclass);
            ArrayList subitems = new ArrayList();
            if(stopriceclass.getSubClassAry() != null){
                if(stopriceclass.getSubClassAry().size() > 0){
                    for(StoPriceClassM stopricetemp : stopriceclass.getSubClassAry()){
                        subitems.add(stopricetemp);
                        if(stopricetemp.getDataAry() == null){
                            stopricetemp.setDataAry(new ArrayList());
                        }
                        if(stopricetemp.isDetails()){
                            subitems.addAll(stopricetemp.getDataAry());
                        }
                    }
                }
            }else{
                // The data list is removed as it stands now, including the loading placeholder if
                // the fetch has not finished.
                subitems.addAll(stopriceclass.getDataAry());
            }
            // Open sub-headers keep their own isDetails flag, so re-expanding this parent brings
            // their rows back as well.
            stopriceclass.setDetails(false);
            // removeAll matches rows by equals, and the notify below assumes the removed rows were
            // the contiguous block right after the header.
            items.removeAll(subitems);
            notifyItemRangeRemoved(stoclassindex + 1, subitems.size());
            if(scrollListener != null){
                scrollListener.onRowToggled(stoclassindex);
            }
         }
    };

    /**
     * Replaces any earlier listener; null turns the callbacks off.
     */
    public void setOnScrollListener(ScrollListener listener){
        scrollListener = listener;
    }

    /*
     * posts adapter change notifications sent from the background task
     */
    private Handler messageHandler = new Handler() {

        // Bundle values arrive as strings and are parsed back to int. Type 1 removes one row at
        // index, type 2 inserts number rows starting at index, and type 3 redraws the row at
        // index. Other types are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            int type = Integer.parseInt(bundle.getString("type"));
            int index = Integer.parseInt(bundle.getString("index"));
            if(type == 1){
                notifyItemRemoved(index);
            }else if(type == 2){
                int number = Integer.parseInt(bundle.getString("number"));
                notifyItemRangeInserted(index, number);
            }else if(type == 3){
                notifyItemChanged(index);
            }
        }
    };

    /**
     * Fetches the prices for one header, and priceClass must be set before execute. doInBackground
     * returns "true" only when the server answered with non-empty data, and onPostExecute uses
     * that to keep or reset the request state.
     */
    private class PriceLoadTask extends AsyncTask<Void, Void, String> {
        public StoPriceClassM priceClass;

        protected String doInBackground(Void... params) {
            //短暫延遲
            try{
                // Pauses 100 ms before the request; if the sleep is interrupted, the exception is
                // printed and the fetch continues.
                Thread.sleep(100);
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                // Without a network connection the method falls through to return an empty string,
                // and onPostExecute then sets the header back to idle.
                if(NetworkChecker.isNetworkAvailable(context)) {
                    String[] mname = new String[8];
                    String[] mvalue = new String[8];

                    // Eight parallel arrays form the request parameters, and index i of mname
                    // pairs with index i of mvalue.
                    mname[0] = "count";
                    mvalue[0] = "0";
                    mname[1] = "productid";
                    // Headers with id 6 or 1 send productid 0 and the session product id as
                    // productid_big; every other header sends its own id and an empty
                    // productid_big. Example: id 17 gives productid 17, updatemarktype 0 and isjgf
                    // 0.
                    mvalue[1] = ((priceClass.getId() == 6 || priceClass.getId() == 1) ? "0" : (priceClass.getId() + ""));
                    mname[2] = "updatetype";
                    mvalue[2] = "0";
                    mname[3] = "updatemarktype";
                    mvalue[3] = (priceClass.getId() == 6 ? "6" : "0");
                    mname[4] = "productid_big";
                    mvalue[4] = ((priceClass.getId() == 6 || priceClass.getId() == 1) ? (AppSession.getInstance(context.getApplicationContext()).productId) : "");
                    mname[5] = "isjgf";
                    mvalue[5] = ((priceClass.getId() == 6 ? "2" : (priceClass.getId() == 1 ? "1" : "0")));
                    //vip
                    mname[6] = "vipid";
                    mvalue[6] = AppSession.getInstance(context.getApplicationContext()).getPreference("vipId");
                    mname[7] = "pass";
                    mvalue[7] = "YOUR_API_PASS";
                    // The call runs synchronously on this worker thread, and its result is parsed
                    // as the text of a JSON object.
                    String data = ApiClient.call("SelectPriceList_Area", mname, mvalue);
                    if (data.isEmpty() == false) {
                        //資料容器
                        ArrayList pricelist = new ArrayList();
                        ArrayList pricescdlist = new ArrayList();
                        ArrayList pricetradelist = new ArrayList();
                        ArrayList pricexhelist = new ArrayList();
                        ArrayList pricevaluelist = new ArrayList();
                        //Json資料轉換Object
                        try {
                            // Each of the five arrays is parsed in its own try block, so a missing
                            // or malformed key empties only that list and the others still load.
                            JSONObject pricejsonobj = new JSONObject(data);
                            //報價資料
                            JSONArray pricejson = pricejsonobj.getJSONArray("priceparaminfo");
                            // Any element that is not a JSON object throws here, which skips the
                            // Gson step and leaves pricelist empty.
                            for (int i = 0; i < pricejson.length(); i++) {
                                pricejson.getJSONObject(i);
                            }
                            Gson gson = new Gson();
                            pricelist = gson.fromJson(String.valueOf(pricejsonobj.getJSONArray("priceparaminfo")),
                                    new TypeToken<ArrayList<StoPriceM>>() {
                                    }.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            Gson gson = new Gson();
                            pricescdlist = gson.fromJson(String.valueOf((new JSONObject(data)).getJSONArray("pricescd")),
                                    new TypeToken<ArrayList<StoModelM>>() {
                                    }.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            Gson gson = new Gson();
                            pricetradelist = gson.fromJson(String.valueOf((new JSONObject(data)).getJSONArray("pricetrade")),
                                    new TypeToken<ArrayList<StoModelM>>() {
                                    }.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            Gson gson = new Gson();
                            pricexhelist = gson.fromJson(String.valueOf((new JSONObject(data)).getJSONArray("pricexinghao")),
                                    new TypeToken<ArrayList<StoModelM>>() {
                                    }.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            Gson gson = new Gson();
                            pricevaluelist = gson.fromJson(String.valueOf((new JSONObject(data)).getJSONArray("pricevaluelist")),
                                    new TypeToken<ArrayList<StoContentM>>() {
                                    }.getType());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //判斷集合內是否有資料物件
                        if(pricelist.size() > 0){
                            // Only rows that find matching content further down are added to this
                            // list.
                            ArrayList stopricelist = new ArrayList();
                            for(StoPriceM storiceitem : (ArrayList<StoPriceM>) pricelist){
                                //主要ProId
                                storiceitem.setProId(Integer.parseInt(AppSession.getInstance(context.getApplicationContext()).productId));

                                //VIP
                                storiceitem.setVip(vip);
                                //處理 cd tradename xhname 名稱
                                ArrayList cdNames = new ArrayList();
                                // Names from pricescd and pricetrade share one deduplicated list,
                                // matched on the row id; pricexinghao names go into a separate
                                // list.
                                ArrayList xhNames = new ArrayList();
                                for(StoModelM storiceps : (ArrayList<StoModelM>) pricescdlist){
                                    if(storiceps.getId() == storiceitem.getId()){
                                        if(cdNames.contains(storiceps.getTypename()) == false){
                                            cdNames.add(storiceps.getTypename());
                                        }
                                    }
                                }
                                for(StoModelM storiceps : (ArrayList<StoModelM>) pricetradelist){
                                    if(storiceps.getId() == storiceitem.getId()){
                                        if(cdNames.contains(storiceps.getTypename()) == false){
                                            cdNames.add(storiceps.getTypename());
                                        }
                                    }
                                }
                                for(StoModelM storiceps : (ArrayList<StoModelM>) pricexhelist){
                                    if(storiceps.getId() == storiceitem.getId()){
                                        if(xhNames.contains(storiceps.getTypename()) == false){
                                            xhNames.add(storiceps.getTypename());
                                        }
                                    }
                                }
                                //報價內容物件處理
                                for(StoContentM storvalue : (ArrayList<StoContentM>) pricevaluelist){
                                    // When several content entries share the row id, the last one
                                    // wins.
                                    if(storvalue.getId() == storiceitem.getId()){
                                        storiceitem.setStoContentM(storvalue);
                                    }
                                }
                                //判斷報價內容物件是否為NULL
                                if(storiceitem.getStoContentM() != null){
                                    //標題
                                    //產品型號名稱處理
                                    String qnamestr = storiceitem.getIndexstring();
                                    if(qnamestr == null){
                                        qnamestr = "";
                                    }
                                    // The title suffix starts from indexstring, then appends model
                                    // names joined by ';' and then cd and trade names joined by
                                    // '/'. Example: an empty indexstring, models A and B, and cd
                                    // name X give "A;B/X".
                                    for(String qnametemp : (ArrayList<String>) xhNames){
                                        if(qnamestr.length() == 0){
                                            qnamestr = qnametemp;
                                        }else{
                                            qnamestr += ";" + qnametemp;
                                        }
                                    }
                                    if(qnamestr == null){
                                        qnamestr = "";
                                    }
                                    for(String qnametemp : (ArrayList<String>) cdNames){
                                        if(qnamestr.length() == 0){
                                            qnamestr = qnametemp;
                                        }else{
                                            qnamestr += "/" + qnametemp;
                                        }
                                    }
                                    //詳細
                                    storiceitem.setDetailsNameStr(storiceitem.getQname().trim());
                                    if(cdNames.size() > 0){
                                        // The detail title uses only the last collected cd or
                                        // trade name. Example: qname "Steel" with names X and Y
                                        // gives "Steel(Y)".
                                        storiceitem.setDetailsTitleStr(storiceitem.getQname().trim() + "(" + cdNames.get(cdNames.size() - 1) + ")");
                                    }else{
                                        storiceitem.setDetailsTitleStr(storiceitem.getDetailsNameStr());
                                    }
                                    if(qnamestr != null){
                                        if(qnamestr.length() > 0){
                                            // span tags are dropped. sub tags are swapped for
                                            // temporary markers, every other angle bracket is
                                            // escaped, and the markers become sub tags again, so
                                            // sub is the only markup left for Html.fromHtml.
                                            // Example: "A<sub>2</sub><b>" becomes
                                            // "(A<sub>2</sub>&lt;b&gt;)".
                                            qnamestr = qnamestr.replace("<span>", "").replace("</span>", "");
                                            qnamestr = "(" + qnamestr
                                                    .replace("<sub>", "?-?")
                                                    .replace("</sub>", "?~?")
                                                    .replace("<", "&lt;")
                                                    .replace(">", "&gt;")
                                                    .replace("?-?", "<sub>")
                                                    .replace("?~?", "</sub>") + ")";
                                        }
                                    }else{
                                        qnamestr = "";
                                    }
                                    // The stored attribute is the qname without span tags,
                                    // followed by the bracketed suffix, or by nothing when the
                                    // suffix is empty.
                                    String qnamestra  = storiceitem.getQname().trim().replace("<span>", "").replace("</span>", "");
                                    storiceitem.setQnameAttr(qnamestra + qnamestr);
                                    //內容
                                    //拆最大最小
                                    String qmin = storiceitem.getStoContentM().getPrice_min();
                                    String qmax = storiceitem.getStoContentM().getPrice_max();
                                    // Grouping is off, so large values print without separators,
                                    // and the format follows the default locale. Example: in an
                                    // English locale "12000.50" becomes "12000.5".
                                    NumberFormat formatter = NumberFormat.getInstance();
                                    formatter.setGroupingUsed(false);
                                    if(qmin != null){
                                        // A literal "*" is kept as it is, and null becomes an
                                        // empty side. A missing min and max therefore give the
                                        // string "-".
                                        if(!qmin.equals("*")){
                                            qmin =  formatter.format(Double.parseDouble(qmin));
                                        }
                                    }else{
                                        qmin = "";
                                    }
                                    if(qmax != null){
                                        if(!qmax.equals("*")){
                                            qmax = formatter.format(Double.parseDouble(qmax));
                                        }
                                    }else{
                                        qmax = "";
                                    }
                                    storiceitem.getStoContentM().setPriceStr(qmin + "-" + qmax);
                                    stopricelist.add(storiceitem);
                                }
                            }
                            // The shown list is changed, and told, on the main thread that reads it.
                            messageHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //不論內容物件是否為NULL，皆把圈圈移掉
                                    if(priceClass.isDetails()){
                                        // Element 0 of dataAry is the placeholder that expand
                                        // inserted. Its row sits right after the header, so the
                                        // index sent with type 1 is the header position + 1.
                                        int indexfor = items.indexOf(priceClass.getDataAry().get(0));
                                        items.remove(indexfor);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("type", "1");
                                        bundle.putString("index", (items.indexOf(priceClass) + 1) + "");
                                        Message msg = Message.obtain();
                                        msg.setData(bundle);
                                        // handleMessage is called directly, so the removal is
                                        // notified synchronously inside this runnable, before the
                                        // insert below.
                                        messageHandler.handleMessage(msg);
                                    }
                                    // dataAry is replaced even when the header is closed. Because
                                    // the state is no longer 0, a later expand shows these rows
                                    // without fetching.
                                    priceClass.getDataAry().clear();
                                    priceClass.getDataAry().addAll(stopricelist);
                                    if(priceClass.isDetails()){
                                        // The rows go back right after the header's current
                                        // position, and the inserted count is the size of the new
                                        // list.
                                        items.addAll(items.indexOf(priceClass) + 1, stopricelist);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("type", "2");
                                        bundle.putString("index", (items.indexOf(priceClass) + 1) + "");
                                        bundle.putString("number", priceClass.getDataAry().size() + "");
                                        Message msg = Message.obtain();
                                        msg.setData(bundle);
                                        messageHandler.handleMessage(msg);
                                    }
                                }
                            });
                            // This is set on the worker thread after posting, so it may land
                            // before or after the runnable runs; either way it stops later expands
                            // from fetching again.
                            priceClass.setRequestType(2);
                        }else{
                            ((StoPriceM) priceClass.getDataAry().get(0)).setRequest(false);
                            // An empty result turns the placeholder into a non-loading row in
                            // place. The redraw of row header + 1 goes through the message queue,
                            // so it arrives later on the handler's thread, not synchronously.
                            priceClass.setRequestType(3);
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "3");
                            bundle.putString("index", (items.indexOf(priceClass) + 1) + "");
                            bundle.putString("number", "");
                            Message msg = Message.obtain();
                            msg.setData(bundle);
                            messageHandler.sendMessage(msg);
                        }
                        // Returned for both the filled and the empty result, so onPostExecute
                        // leaves the state at 2 or 3.
                        return "true";
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Runs on the main thread. Any result other than "true" (no network, an empty response, or
         * an exception) sets the header back to 0, so the next expand fetches again and reuses the
         * placeholder already in dataAry instead of adding another.
         */
        protected void onPostExecute(String data) {
            //檢查之前是否取得資料
            if(!data.equals("true")){
                priceClass.setRequestType(0);
            }
        }
    }
}
