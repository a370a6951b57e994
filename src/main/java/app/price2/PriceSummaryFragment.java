/*
 * Summary table for one FOClassM, following the same pattern as PriceListFragment. setClassInfo
 * must be called before the view is created, because populate reads classInfo without a null
 * check. The class id alone chooses one of four modes, which decide which of two header rows
 * appears and what its labels say. The same mode is passed to PriceSummaryAdapter. A row tap
 * builds a PriceDetailM on the AppSettings singleton and opens PriceDetailActivity, guarded by
 * detailOpening, without setting the fut flag.
 */
package app.price2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.prefs.AppSettings;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.FOClassM;
import com.pelvito.app.cbc.normal.bean.FOPriceM;
import com.pelvito.app.cbc.normal.bean.PriceDetailM;
import com.pelvito.app.cbc.price.detail.PriceDetailActivity;

public class PriceSummaryFragment extends Fragment {
    private View rootView;
    private FOClassM classInfo;

    public void setClassInfo(FOClassM c) {
        classInfo = c;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建视图
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so populate can look up widgets through it.
        rootView = inflater.inflate(R.layout.fragment_price2_summary, container, false);

        populate();

        return rootView;
    }

    /**
     * 填充
     */
    private void populate() {
        // The layout has two alternative header rows; each mode shows one of them and hides the
        // other.
        LinearLayout empty = rootView.findViewById(R.id.summary_empty);
        ListView list = rootView.findViewById(R.id.summary_list);
        RelativeLayout tablebox = rootView.findViewById(R.id.summary_box);
        LinearLayout tablehead = rootView.findViewById(R.id.summary_head);
        LinearLayout tablehead1 = rootView.findViewById(R.id.summary_head1);
        LinearLayout tablehead2 = rootView.findViewById(R.id.summary_head2);

        // 判断是否有数据
        if (classInfo.dataAry.size() > 0) {
            // 存在数据
            tablebox.setVisibility(View.VISIBLE);
            // With rows present, the table and header are shown and the empty-state layout is
            // hidden.
            empty.setVisibility(View.GONE);
            tablehead.setVisibility(View.VISIBLE);

            // 表头
            TextView headnamea = rootView.findViewById(R.id.summary_head1_1);
            TextView headpricea = rootView.findViewById(R.id.summary_head1_2);
            TextView headpriceb = rootView.findViewById(R.id.summary_head1_3);
            TextView headcol5 = rootView.findViewById(R.id.summary_head1_4);
            TextView headcol6 = rootView.findViewById(R.id.summary_head1_5);
            // These four cells belong to the second header row.
            TextView headcol7 = rootView.findViewById(R.id.summary_head2_1);
            TextView headcol8 = rootView.findViewById(R.id.summary_head2_2);
            TextView headcol9 = rootView.findViewById(R.id.summary_head2_3);
            TextView headcol10 = rootView.findViewById(R.id.summary_head2_4);

            // 根据分类ID确定显示模式
            int mode = 0;

            // Each id maps to its own mode, and any id not listed keeps mode 0. The checks cannot
            // overlap, so their order does not matter.
            if (classInfo.getId() == 8325) {
                mode = 2;
            }

            if (classInfo.getId() == 7942) {
                mode = 1;
            }

            if (classInfo.getId() == 8328) {
                mode = 3;
            }

            // 根据类型不同显示
            switch (mode) {
                // Modes 0 and 1 use the four-column second header row. Modes 2 and 3 use the
                // five-column first row, which adds a date column.
                case 0:
                    tablehead1.setVisibility(View.GONE);
                    tablehead2.setVisibility(View.VISIBLE);
                    headcol7.setText("品名/价格区间");
                    headcol8.setText("平均价");
                    headcol9.setText("涨跌");
                    headcol10.setText("单位");
                    break;

                case 1:
                    tablehead1.setVisibility(View.GONE);
                    tablehead2.setVisibility(View.VISIBLE);
                    headcol7.setText("品名/指标");
                    headcol8.setText("收盘价");
                    headcol9.setText("涨跌");
                    headcol10.setText("单位");
                    break;

                case 2:
                    tablehead1.setVisibility(View.VISIBLE);
                    tablehead2.setVisibility(View.GONE);
                    headnamea.setText("品名/指标");
                    headpricea.setText("收盘价");
                    headpriceb.setText("涨跌额");
                    headcol5.setText("单位");
                    headcol6.setText("日期");
                    break;

                // Differs from mode 2 only in the price column's label.
                case 3:
                    tablehead1.setVisibility(View.VISIBLE);
                    tablehead2.setVisibility(View.GONE);
                    headnamea.setText("品名/指标");
                    headpricea.setText("定盘价");
                    headpriceb.setText("涨跌额");
                    headcol5.setText("单位");
                    headcol6.setText("日期");
                    break;
            }

            // 显示表格列表
            list.setAdapter(new PriceSummaryAdapter(getActivity(), classInfo.dataAry, mode));
            // The index i maps straight into dataAry, since no ListView header is added here.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // 点击事件
                    final FOPriceM info = classInfo.dataAry.get(i);

                    // 判断
                    if (!AppSettings.getInstance(getActivity().getApplicationContext()).detailOpening) {
                        // 防重复打开
                        AppSettings.getInstance(getActivity().getApplicationContext()).detailOpening = true;

                        // As in PriceListFragment, the selection reaches the detail screen through
                        // the AppSettings singleton, after detailOpening has been set.
                        Intent intent = new Intent(getActivity(), PriceDetailActivity.class);
                        PriceDetailM detailM = new PriceDetailM();
                        detailM.setPid(info.getId());
                        detailM.setBjjgid("" + info.getBjjgid());
                        detailM.setName(info.getDetailsNameStr());
                        detailM.setTitle(info.getDetailsTitleStr());
                        detailM.setId(info.getProductId());
                        AppSettings.getInstance(getActivity().getApplicationContext()).priceDetail = detailM;
                        getActivity().startActivity(intent);
                    }
                }
            });
        } else {
            // 不存在数据
            tablebox.setVisibility(View.GONE);
            // With no rows, only the empty-state layout is shown and the header is hidden.
            empty.setVisibility(View.VISIBLE);
            tablehead.setVisibility(View.GONE);
        }
    }
}
