/*
 * Displays the organization prices of one FOClassM in a ListView under one of two header layouts:
 * a four-column layout and a five-column layout whose last column holds the date. refreshContent
 * runs only from onCreateView, so setFOClass must be called before the view is created. The class
 * id picks a type from 0 to 3, which decides the visible header layout and its labels. The same
 * type is passed to OrganizePriceAdapter so the rows match the header. Row taps store a
 * PriceDetailM in AppSession and start PriceDetailActivity unless the session's isJumping flag is
 * already set.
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

public class OrganizePriceFragment extends Fragment {
    /**
     * Set in onCreateView; refreshContent looks up every view through it.
     */
    private View rootView;
    /**
     * Stays null until setFOClass is called.
     */
    private FOClassM foClass;
    public OrganizePriceFragment() { }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_organize_price,container,false);
        refreshContent();
        return rootView;
    }

    /**
     * 刷新所显示的内容
     * */
    private void refreshContent(){
        //无数据时显示内容
        LinearLayout emptyLayout = (LinearLayout)rootView.findViewById(R.id.layout_empty_fo_op);
        ListView organizeListView = (ListView) rootView.findViewById(R.id.list_organize_fo_op);
        RelativeLayout contentLayout = (RelativeLayout)rootView.findViewById(R.id.content_fo_op);
        LinearLayout headerView = (LinearLayout)rootView.findViewById(R.id.header_fo_op);
        //两种表头布局
        LinearLayout lmeLayout = (LinearLayout)rootView.findViewById(R.id.lme_header_fo_op);
        LinearLayout llgLayout = (LinearLayout)rootView.findViewById(R.id.llg_lbma_header_fo_op);

        // When setFOClass has not been called, the empty layout is shown.
        if(foClass != null && foClass.dataAry.size()>0){
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            headerView.setVisibility(View.VISIBLE);

            TextView llgNameTxv = (TextView)rootView.findViewById(R.id.llg_name_header_txv_fo_op);
            TextView llgBuyTxv = (TextView)rootView.findViewById(R.id.llg_buy_header_txv_fo_op);
            TextView llgSellTxv = (TextView)rootView.findViewById(R.id.llg_sell_header_txv_fo_op);
            TextView llgRangeTxv = (TextView)rootView.findViewById(R.id.llg_range_header_txv_fo_op);

            TextView lmeNameTxv = (TextView)rootView.findViewById(R.id.lme_name_header_txv_fo_op);
            TextView lmeBuyTxv = (TextView)rootView.findViewById(R.id.lme_buy_header_txv_fo_op);
            TextView lmeSellTxv = (TextView)rootView.findViewById(R.id.lme_sell_header_txv_fo_op);
            TextView lmeRangeTxv = (TextView)rootView.findViewById(R.id.lme_range_header_txv_fo_op);
            TextView lmeUnitTxv = (TextView)rootView.findViewById(R.id.lme_unit_header_txv_fo_op);
            // Example: id 7942 gives type 1, 8325 gives type 2, 8328 gives type 3, and any other
            // id gives type 0; because the tests are chained with else-if, exactly one type
            // results.
            int classType = 0;
            //按分类id选择表头类型
            if(foClass.getId()==7942){
                classType = 1;
            }else if (foClass.getId()==8325){
                classType = 2;
            }else if (foClass.getId()==8328){
                classType = 3;
            }

            // classType is always between 0 and 3 here, so one case always runs and exactly one
            // header layout ends up visible.
            switch (classType){
                case 0:
                    // Types 0 and 1 both show the four-column layout and differ only in the labels
                    // of the first two columns.
                    lmeLayout.setVisibility(View.GONE);
                    llgLayout.setVisibility(View.VISIBLE);
                    llgNameTxv.setText("品名/价格区间");
                    llgBuyTxv.setText("平均价");
                    llgSellTxv.setText("涨跌");
                    llgRangeTxv.setText("单位");
                    break;
                case 1:
                    //llg lbma
                    lmeLayout.setVisibility(View.GONE);
                    llgLayout.setVisibility(View.VISIBLE);
                    llgNameTxv.setText("品名/指标");
                    llgBuyTxv.setText("收盘价");
                    llgSellTxv.setText("涨跌");
                    llgRangeTxv.setText("单位");
                    break;
                case 2:
                    // Types 2 and 3 both show the five-column layout and differ only in the price
                    // column label.
                    lmeLayout.setVisibility(View.VISIBLE);
                    llgLayout.setVisibility(View.GONE);
                    lmeNameTxv.setText("品名/指标");
                    lmeBuyTxv.setText("收盘价");
                    lmeSellTxv.setText("涨跌额");
                    lmeRangeTxv.setText("单位");
                    lmeUnitTxv.setText("日期");
                    break;
                case 3:
                    lmeLayout.setVisibility(View.VISIBLE);
                    llgLayout.setVisibility(View.GONE);
                    lmeNameTxv.setText("品名/指标");
                    lmeBuyTxv.setText("定盘价");
                    lmeSellTxv.setText("涨跌额");
                    lmeRangeTxv.setText("单位");
                    lmeUnitTxv.setText("日期");
                    break;
            }
            //适配数据
            OrganizePriceAdapter adapter = new OrganizePriceAdapter(getActivity(),foClass.dataAry,classType);
            organizeListView.setAdapter(adapter);
            organizeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes dataAry directly, which holds only while the
                    // ListView has no header or footer views.
                    FOPriceM price = foClass.dataAry.get(position);
                    // A tap navigates only while isJumping is false. The flag is set true before
                    // the activity starts, so a second quick tap is ignored; this code never
                    // clears it.
                    if(!AppSession.getInstance(getActivity().getApplicationContext()).isJumping){
                        AppSession.getInstance(getActivity().getApplicationContext()).isJumping = true;
                        //跳转至详情
                        Intent detailIntent = new Intent(getActivity(),PriceDetailActivity.class);
                        PriceDetailM detail = new PriceDetailM();
                        detail.setPid(price.getId());
                        detail.setBjjgid(price.getBjjgid()+"");
                        detail.setName(price.getDetailsNameStr());
                        detail.setTitle(price.getDetailsTitleStr());
                        detail.setId(price.getProductId());
                        // The detail reaches the next screen through the session singleton, not
                        // the Intent, and is stored before startActivity is called.
                        AppSession.getInstance(getActivity().getApplicationContext()).priceDetail = detail;
                        getActivity().startActivity(detailIntent);
                    }
                }
            });
        }else{
            // Reached for an empty dataAry as well as a null class, so this fragment always sets
            // all three visibilities explicitly.
            contentLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            headerView.setVisibility(View.GONE);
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
