/*
 * Displays the futures prices of one FOClassM in a ListView, under a header row whose columns
 * depend on the class. refreshContent runs only from onCreateView, so the class must be given
 * through setFOClass before the view is created; a later call has no effect until the view is
 * recreated. refreshContent picks a layout type of 0, 1 or 2, labels the header to match, and
 * passes the same type to FuturePriceAdapter so the rows agree with the header. A row tap stores a
 * PriceDetailM in the shared AppSession and opens PriceDetailActivity, guarded by the session's
 * isJumping flag.
 */
package com.pelvito.app.cbc.home.fopirce;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.core.session.AppSession;
import com.pelvito.app.cbc.normal.bean.FOClassM;
import com.pelvito.app.cbc.normal.bean.FOPriceM;
import com.pelvito.app.cbc.normal.bean.PriceDetailM;
import com.pelvito.app.cbc.price.detail.PriceDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 期货价格fragment
 * */

public class FuturePriceFragment extends Fragment {
    /**
     * Set in onCreateView; refreshContent looks up every view through it.
     */
    private View rootView;
    /**
     * Stays null until setFOClass is called.
     */
    private FOClassM foClass;
    public FuturePriceFragment() { }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_future_price,container,false);
        refreshContent();
        return rootView;
    }

    /**
     *刷新列表内容
     * */
    private void refreshContent(){
        //无数据时显示内容
        LinearLayout emptyLayout = (LinearLayout)rootView.findViewById(R.id.layout_empty_fo_fp);
        ListView mListView = (ListView) rootView.findViewById(R.id.list_fo_fp);
        LinearLayout headerView = (LinearLayout)rootView.findViewById(R.id.header_fo_fp);
        RelativeLayout contentLayout = (RelativeLayout)rootView.findViewById(R.id.content_fo_fp);

        // With a null class nothing is shown or hidden, so every layout keeps its XML visibility;
        // with an empty dataAry the content and header are hidden and the empty layout is shown.
        if(foClass!=null){
            if(foClass.dataAry.size()>0) {
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                headerView.setVisibility(View.VISIBLE);
                //表头标题
                TextView buyHeaderTxv0 = (TextView) rootView.findViewById(R.id.buy_header_txv_fo_fp_0);
                TextView buyHeaderTxv1 = (TextView) rootView.findViewById(R.id.buy_header_txv_fo_fp_1);
                TextView buyHeaderTxv2 = (TextView) rootView.findViewById(R.id.buy_header_txv_fo_fp_2);
                TextView buyHeaderTxv3 = (TextView) rootView.findViewById(R.id.buy_header_txv_fo_fp_3);
                TextView buyHeaderTxv4 = (TextView) rootView.findViewById(R.id.buy_header_txv_fo_fp_4);
                TextView buyHeaderTxv5 = (TextView) rootView.findViewById(R.id.buy_header_txv_fo_fp_5);
                TextView buyHeaderTxv6 = (TextView) rootView.findViewById(R.id.buy_header_txv_fo_fp_6);
                SimpleDateFormat foDate = new SimpleDateFormat("MM-dd");
                // The first row's valuedate is read as milliseconds since the epoch and printed as
                // month-day (a date of 5 March prints "03-05"); this single date labels the whole
                // header.
                String dateString = foDate.format(new Date(foClass.dataAry.get(0).getValuedate()));
                int classType = 0;
                //以日元/克计价的分类
                if(foClass.getId()==6213){
                    classType = 2;
                }
                //LME
                if(foClass.dataAry.get(0).isLME()){
                    classType = 1;
                }
                switch (classType){
                    case 0:
                        // Types 0 and 1 label columns 0 and 2 and make them visible; the
                        // visibility of columns 1, 3, 4, 5 and 6 is left as the layout sets it.
                        buyHeaderTxv0.setVisibility(View.VISIBLE);
                        buyHeaderTxv0.setText("品名[" + dateString+ "]");
                        buyHeaderTxv2.setVisibility(View.VISIBLE);
                        buyHeaderTxv2.setText("收盘");
                        buyHeaderTxv4.setText("涨跌额");
                        buyHeaderTxv5.setText("单位");
                        buyHeaderTxv6.setText("成交量");
                        break;
                    case 1:
                        //LME
                        buyHeaderTxv0.setVisibility(View.VISIBLE);
                        buyHeaderTxv0.setText("品名[" + dateString+ "]");
                        buyHeaderTxv2.setVisibility(View.VISIBLE);
                        buyHeaderTxv2.setText("卖出价");
                        buyHeaderTxv4.setText("涨跌额");
                        buyHeaderTxv5.setText("涨跌幅");
                        buyHeaderTxv6.setText("单位");
                        break;
                    case 2:
                        // Type 2 uses columns 1 and 3 in place of 0 and 2 and hides column 5, so
                        // its column set differs from types 0 and 1.
                        buyHeaderTxv1.setVisibility(View.VISIBLE);
                        buyHeaderTxv1.setText("品名[" + dateString+ "]");
                        buyHeaderTxv3.setVisibility(View.VISIBLE);
                        buyHeaderTxv3.setText("收盘[日元/克]");
                        buyHeaderTxv4.setText("涨跌额");
                        buyHeaderTxv5.setVisibility(View.GONE);
                        buyHeaderTxv6.setText("成交量");
                        break;
                    default:
                        break;
                }
                // Gets the same classType so each row uses the cell layout that matches the header
                // chosen above.
                FuturePriceAdapter adapter = new FuturePriceAdapter(getActivity(),foClass.dataAry,classType);
                mListView.setAdapter(adapter);
                //设置监听
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The click position indexes dataAry directly, which holds only while the
                        // ListView has no header or footer views.
                        FOPriceM price = foClass.dataAry.get(position);
                        // A tap navigates only while isJumping is false. The flag is set true
                        // before the activity starts, so a second quick tap is ignored; this code
                        // never clears it.
                        if(!AppSession.getInstance(getActivity().getApplicationContext()).isJumping){
                            AppSession.getInstance(getActivity().getApplicationContext()).isJumping = true;
                            //跳转至详情
                            Intent detailIntent = new Intent(getActivity(),PriceDetailActivity.class);
                            PriceDetailM detail = new PriceDetailM();
                            detail.setPid(price.getId());
                            // bjjgid is turned into a String by concatenating it with an empty
                            // string.
                            detail.setBjjgid(price.getBjjgid()+"");
                            detail.setName(price.getDetailsNameStr());
                            detail.setTitle(price.getDetailsTitleStr());
                            detail.setId(price.getProductId());
                            // The detail reaches the next screen through the session singleton,
                            // not the Intent, and is stored before startActivity is called.
                            AppSession.getInstance(getActivity().getApplicationContext()).priceDetail = detail;
                            getActivity().startActivity(detailIntent);
                        }
                    }
                });
            }else{
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置此次内容所对应的class模型
     * */
    public void setFOClass(FOClassM foClass) {
        // Only stores the reference and does not refresh the view, so it must be called before the
        // fragment's view is created.
        this.foClass = foClass;
    }


}
