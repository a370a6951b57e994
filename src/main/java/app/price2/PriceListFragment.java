/*
 * Shows one FOClassM's price rows as a table with a header and a list. setClassInfo must be called
 * before the view is created, because onCreateView calls populate right away. If classInfo is
 * null, only the logo is touched. populate picks a column mode from the class id and the first
 * row's LME flag, writes the matching header labels, and passes the same mode to PriceListAdapter
 * so the rows line up with the header. Tapping a row stores a PriceDetailM on the AppSettings
 * singleton and starts PriceDetailActivity, guarded by that singleton's detailOpening flag.
 */
package app.price2;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PriceListFragment extends Fragment {
    private View rootView;
    /**
     * Read only by populate, and populate runs once per created view.
     */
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
        // The view is kept in a field because populate looks up every widget through it.
        rootView = inflater.inflate(R.layout.fragment_price2_list, container, false);

        populate();

        return rootView;
    }

    /**
     * 填充
     */
    private void populate() {
        // The logo is loaded through Picasso only when the "logoImg" setting is non-empty;
        // otherwise the layout's default image stays.
        if (!AppSettings.getInstance(getActivity().getApplicationContext()).getAppUtil("logoImg").equals("")) {// logo
            Picasso.with(getActivity().getApplicationContext()).load(AppSettings.getInstance(getActivity().getApplicationContext()).getAppUtil("logoImg")).into((ImageView) rootView.findViewById(R.id.price2_list_logo));
        }

        LinearLayout empty = rootView.findViewById(R.id.price2_list_empty);
        ListView list = rootView.findViewById(R.id.price2_list_view);
        LinearLayout tablehead = rootView.findViewById(R.id.price2_list_head);
        RelativeLayout tablebox = rootView.findViewById(R.id.price2_list_box);

        // 判断
        if (classInfo != null) {
            // 判断是否有数据
            if (classInfo.dataAry.size() > 0) {
                // 存在数据
                tablebox.setVisibility(View.VISIBLE);
                empty.setVisibility(View.GONE);
                tablehead.setVisibility(View.VISIBLE);

                // 表头
                TextView headnamea = rootView.findViewById(R.id.price2_head_name_a);
                TextView headnameb = rootView.findViewById(R.id.price2_head_name_b);
                TextView headpricea = rootView.findViewById(R.id.price2_head_price_a);
                TextView headpriceb = rootView.findViewById(R.id.price2_head_price_b);
                TextView headcol6 = rootView.findViewById(R.id.price2_head_col6);
                TextView headcol7 = rootView.findViewById(R.id.price2_head_col7);
                TextView headcol8 = rootView.findViewById(R.id.price2_head_col8);

                // 日期
                String datestr = new SimpleDateFormat("MM-dd").format(new Date(classInfo.dataAry.get(0).getValuedate()));

                // The class id is checked first and the LME flag second, so the LME flag wins. For
                // example, class 6213 with an LME first row ends in mode 1, not 2.
                int mode = 0;

                // 判断
                if (classInfo.getId() == 6213) {
                    mode = 2;
                }
                // Only the first row is inspected, and the mode it gives applies to the whole
                // list.
                if (classInfo.dataAry.get(0).isLME()) {
                    // LME特殊显示
                    mode = 1;
                }

                // Each case makes visible the header cells its mode uses. Mode 2 uses the
                // B-variant name and price cells and hides col7, matching the adapter's layout for
                // that mode.
                switch (mode) {
                    case 0:
                        headnamea.setVisibility(View.VISIBLE);
                        // Every case builds this label from the first row's date, formatted as
                        // MM-dd.
                        headnamea.setText("品名" + "[" + datestr + "]");
                        headpricea.setVisibility(View.VISIBLE);
                        headpricea.setText("收盘");
                        headcol6.setText("涨跌额");
                        headcol7.setText("单位");
                        headcol8.setText("成交量");
                        break;

                    case 1:
                        // LME
                        headnamea.setVisibility(View.VISIBLE);
                        headnamea.setText("品名" + "[" + datestr + "]");
                        headpricea.setVisibility(View.VISIBLE);
                        headpricea.setText("卖出价");
                        headcol6.setText("涨跌额");
                        headcol7.setText("涨跌幅");
                        headcol8.setText("单位");
                        break;

                    case 2:
                        headnameb.setVisibility(View.VISIBLE);
                        headnameb.setText("品名" + "[" + datestr + "]");
                        headpriceb.setVisibility(View.VISIBLE);
                        headpriceb.setText("收盘[日元/克]");
                        headcol6.setText("涨跌额");
                        headcol7.setVisibility(View.GONE);
                        headcol8.setText("成交量");
                        break;
                }

                // 显示表格列表
                list.setAdapter(new PriceListAdapter(getActivity(), classInfo.dataAry, mode));
                // The index i is used directly as an index into dataAry, since no ListView header
                // is added here.
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // 点击事件
                        final FOPriceM info = classInfo.dataAry.get(i);

                        // 判断
                        if (!AppSettings.getInstance(getActivity().getApplicationContext()).detailOpening) {
                            // 防重复打开
                            AppSettings.getInstance(getActivity().getApplicationContext()).detailOpening = true;

                            // The selected row is handed to the detail screen through the
                            // AppSettings singleton, not through intent extras.
                            Intent intent = new Intent(getActivity(), PriceDetailActivity.class);
                            PriceDetailM detailM = new PriceDetailM();
                            detailM.setPid(info.getId());
                            detailM.setBjjgid("" + info.getBjjgid());
                            detailM.setName(info.getDetailsNameStr());
                            detailM.setTitle(info.getDetailsTitleStr());
                            detailM.setId(info.getProductId());
                            // Marks the detail as coming from this list. PriceSummaryFragment does
                            // not set this flag.
                            detailM.setFut(true);
                            AppSettings.getInstance(getActivity().getApplicationContext()).priceDetail = detailM;
                            // Starts the detail screen after detailOpening has been set to true,
                            // so further taps start nothing while the flag stays set.
                            getActivity().startActivity(intent);//跳转详情页
                        }
                    }
                });
            } else {
                // 不存在数据
                tablebox.setVisibility(View.GONE);
                // With no rows, only the empty-state layout is shown.
                empty.setVisibility(View.VISIBLE);
                tablehead.setVisibility(View.GONE);
            }
        }
    }
}
