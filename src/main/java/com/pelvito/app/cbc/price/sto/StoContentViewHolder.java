/*
 * Draws one price row in one of three modes: a loading spinner for the placeholder the adapter
 * inserts while fetching, a no-data message, or the price details. In detail mode it shows the
 * HTML title built by the adapter's load task, a month-day date and a unit. It shows real prices
 * or asterisks depending on the vip flag, coloured by the sign of the change. Tapping the details
 * stores a PriceDetailM in the shared session and opens PriceDetailActivity.
 */
package com.pelvito.app.cbc.price.sto;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.base.session.AppSession;
import com.pelvito.app.cbc.normal.bean.PriceDetailM;
import com.pelvito.app.cbc.normal.bean.StoPriceM;
import com.pelvito.app.cbc.price.detail.PriceDetailActivity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StoContentViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private View rootView;

    public StoContentViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        rootView = view;
    }

    /**
     * Every branch sets the visibility of all three sections, because a recycled view may still
     * show the previous row's mode.
     */
    public void bindData(final StoPriceM storiceitem, int position, boolean vip) {
        if(storiceitem.isRequest()){
            rootView.findViewById(R.id.clInfo).setVisibility(View.GONE);
            rootView.findViewById(R.id.tvNoData).setVisibility(View.GONE);
            rootView.findViewById(R.id.llLoading).setVisibility(View.VISIBLE);
            // The loading image's background must be an AnimationDrawable, and it is started on
            // every bind of a loading row.
            ImageView loadingImage = (ImageView)rootView.findViewById(R.id.llLoadingImage);
            ((AnimationDrawable)loadingImage.getBackground()).start();
        }else if(storiceitem.getId() == 0){
            // A non-loading row with id 0 gets the no-data text. The adapter's empty-result path
            // clears the loading flag on its placeholder in place.
            rootView.findViewById(R.id.clInfo).setVisibility(View.GONE);
            rootView.findViewById(R.id.tvNoData).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.llLoading).setVisibility(View.GONE);
        }else{
            rootView.findViewById(R.id.clInfo).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvNoData).setVisibility(View.GONE);
            rootView.findViewById(R.id.llLoading).setVisibility(View.GONE);
            //標題
            TextView mtopic = (TextView)rootView.findViewById(R.id.tvTopic);
            // The title may contain the sub tags the adapter keeps, so it is rendered as HTML.
            mtopic.setText(Html.fromHtml(storiceitem.getQnameAttr()));
            //內容
            //日期
            String date = new SimpleDateFormat("MM-dd").format(new Date(storiceitem.getValuedate()));
            //單位
            String unit = "";
            // A non-empty typename wins. An empty one falls back to zsunitname unless that is
            // empty or equals the fixed marker text. A null typename leaves the unit blank.
            if(storiceitem.getTypename() != null){
                if(storiceitem.getTypename().length() > 0){
                    unit = storiceitem.getTypename();
                }else{
                    if(storiceitem.getZsunitname() != null && (storiceitem.getZsunitname().length() > 0 && !storiceitem.getZsunitname().equals("目录开始"))){
                        unit = storiceitem.getZsunitname();
                    }
                }
            }
            ((TextView)rootView.findViewById(R.id.tvDate)).setText(date);
            ((TextView)rootView.findViewById(R.id.tvUnit)).setText(unit);
            TextView mpricetime = (TextView)rootView.findViewById(R.id.tvPriceTime);
            TextView mpriceavg = (TextView)rootView.findViewById(R.id.tvPriceAvg);
            TextView mpricechange = (TextView)rootView.findViewById(R.id.tvPriceChange);
            // Starts as the even colour, which non-VIP rows keep.
            int resId = R.color.priceEven;
            NumberFormat formatter = NumberFormat.getInstance();
            formatter.setGroupingUsed(false);
            if(vip){
                mpricetime.setText(storiceitem.getStoContentM().getPriceStr());
                mpriceavg.setText(storiceitem.getStoContentM().getPrice_avg() != null ?
                        (storiceitem.getStoContentM().getPrice_avg().length() > 0 ?
                                (formatter.format(Double.parseDouble(storiceitem.getStoContentM().getPrice_avg())) + "") : "0") : "0");
                // A null or empty change shows "0" in the even colour.
                String storestra = "0";
                float storefloa = 0.0f;
                if(storiceitem.getStoContentM().getPrice_zde() != null){
                    if(storiceitem.getStoContentM().getPrice_zde().length() > 0){
                        storefloa = Float.parseFloat(storiceitem.getStoContentM().getPrice_zde());
                        storestra = formatter.format(Float.parseFloat(storiceitem.getStoContentM().getPrice_zde()));
                    }
                }
                // Only positive values get a "+", since negatives already carry "-". Example:
                // "2.5" shows "+2.5" in priceLost, and "-1" shows "-1" in priceGain.
                if(storefloa > 0){
                    mpricechange.setText("+" + storestra);
                }else{
                    mpricechange.setText(storestra);
                }

                resId = ((storefloa > 0) ? R.color.priceLost : ((storefloa < 0) ? R.color.priceGain : R.color.priceEven));
            }else{
                // Without VIP every number is masked.
                mpricetime.setText("*-*");
                mpriceavg.setText("*");
                mpricechange.setText("*");
            }
            mpricetime.setTextColor(context.getApplicationContext().getResources().getColor(resId));
            mpriceavg.setTextColor(context.getApplicationContext().getResources().getColor(resId));
            mpricechange.setTextColor(context.getApplicationContext().getResources().getColor(resId));
            rootView.findViewById(R.id.clInfo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //連續點擊判斷
                    if(AppSession.getInstance(context.getApplicationContext()).clickLocked == false){
                        // The flag is shared across the whole session, so while it is set, taps on
                        // any row do nothing; this holder sets it and never clears it.
                        AppSession.getInstance(context.getApplicationContext()).clickLocked = true;
                        // No extras go on the intent; the item reaches the detail page through the
                        // session's priceDetail field.
                        Intent intent = new Intent(context, PriceDetailActivity.class);
                        //商品資料
                        PriceDetailM pricedetailitem = new PriceDetailM();
                        pricedetailitem.setPid(storiceitem.getId());
                        pricedetailitem.setBjjgid(storiceitem.getBjjg());
                        pricedetailitem.setName(storiceitem.getDetailsNameStr());
                        pricedetailitem.setTitle(storiceitem.getDetailsTitleStr());
                        pricedetailitem.setId(storiceitem.getProId());
                        //物件放入快取
                        AppSession.getInstance(context.getApplicationContext()).priceDetail = pricedetailitem;
                        //開啟頁面
                        context.startActivity(intent);
                    }
                }
            });
        }
    }
}
