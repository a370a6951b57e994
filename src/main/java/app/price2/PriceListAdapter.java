/*
 * Renders FOPriceM rows for a ListView in one of three column arrangements, chosen by the mode
 * that PriceListFragment also uses for its header. A title entry shows a date band with fixed
 * labels. Every other entry shows a name, a price, a change amount and trailing columns. Values
 * are filled in only when isVip is true; otherwise the price, change and percent cells keep "*" in
 * the neutral colour. A numeric change value sets the sign prefix, the percent sign and the colour
 * of the price-related cells.
 */
package app.price2;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.prefs.AppSettings;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.FOPriceM;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PriceListAdapter extends BaseAdapter {
    /**
     * The empty list is replaced by the constructor's argument.
     */
    private ArrayList<FOPriceM> prices = new ArrayList<>();

    private Context context;
    /**
     * Values 0, 1 and 2 each have a case below. Any other value leaves the data cells unfilled.
     */
    private int mode;

    public PriceListAdapter(Context context, ArrayList<FOPriceM> prices, int mode) {
        this.context = context;
        this.prices = prices;
        this.mode = mode;
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FOPriceM price = prices.get(position);

        // 视图
        View view;
        // A reused view may previously have been a title row or a data row, so both branches set
        // the visibility of both blocks.
        if (convertView != null) {
            view = convertView;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_price2_list, parent, false);
        }

        // 判断是否标题行
        if (price.isTitle()) {
            //（首）日期标题栏
            view.findViewById(R.id.price2_row_title).setVisibility(View.VISIBLE);
            // A title row shows only the date band, formatted as MM-dd from the entry's valuedate.
            view.findViewById(R.id.price2_row_data).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.price2_row_title_date)).setText(new SimpleDateFormat("MM-dd").format(new Date(price.getValuedate())));
            ((TextView) view.findViewById(R.id.price2_row_title_1)).setText("收盘价");
            ((TextView) view.findViewById(R.id.price2_row_title_2)).setText("涨跌额");
            ((TextView) view.findViewById(R.id.price2_row_title_3)).setText("涨跌幅");
            ((TextView) view.findViewById(R.id.price2_row_title_4)).setText("单位");
        } else {
            //（其余）数据栏
            view.findViewById(R.id.price2_row_title).setVisibility(View.GONE);
            view.findViewById(R.id.price2_row_data).setVisibility(View.VISIBLE);
            TextView nameA = (TextView) view.findViewById(R.id.price2_row_name_a);
            TextView nameB = (TextView) view.findViewById(R.id.price2_row_name_b);
            TextView priceA = (TextView) view.findViewById(R.id.price2_row_price_a);
            TextView priceB = (TextView) view.findViewById(R.id.price2_row_price_b);
            TextView changePrice = (TextView) view.findViewById(R.id.price2_row_change);
            TextView col7 = (TextView) view.findViewById(R.id.price2_row_col7);
            TextView col8 = (TextView) view.findViewById(R.id.price2_row_col8);

            // Placeholders that stay in place unless the entry is marked VIP.
            String dprice = "*";
            String zde = "*";
            String zdf = "*";
            // Neutral colour; it changes only when a numeric change value is above or below zero.
            int upcolor = R.color.f333333;

            // Grouping is turned off, so 12345.5 prints as "12345.5" rather than "12,345.5". The
            // default instance also rounds to at most three fraction digits, so 1.23456 prints as
            // "1.235".
            NumberFormat format = NumberFormat.getInstance();
            format.setGroupingUsed(false);

            if (price.isVip()) {
                // A null or empty price string shows "0". Numeric text is reformatted, and any
                // other text is shown exactly as given.
                if (price.getFoContentM().getPriceStr() != null && price.getFoContentM().getPriceStr().length() > 0) {
                    if (AppSettings.getInstance(context).isNumeric(price.getFoContentM().getPriceStr()) == true) {
                        dprice = format.format(Double.parseDouble(price.getFoContentM().getPriceStr()));
                    } else {
                        dprice = price.getFoContentM().getPriceStr();
                    }
                } else {
                    dprice = "0";
                }

                // 判断是否数字
                if (AppSettings.getInstance(context).isNumeric(price.getFoContentM().getZde()) == true) {
                    // Parsed once and then reused for the sign prefix, the percent sign and the
                    // colour.
                    float fZde = Float.parseFloat(price.getFoContentM().getZde());

                    // 涨跌额、涨跌幅
                    if (price.getFoContentM().getZde() != null && price.getFoContentM().getZde().length() > 0) {
                        // An empty change string falls back to "0".
                        zde = format.format(Float.parseFloat(price.getFoContentM().getZde()));
                    } else {
                        zde = "0";
                    }
                    // 判断正负号
                    if (fZde > 0) {
                        // Only positive values get an explicit "+". Negative values keep the "-"
                        // that formatting already produces.
                        zde = "+" + zde;
                    }
                    // In mode 1 the percent takes its sign from the change amount. Any "-" is
                    // removed and then put back only when the change is below zero. For example, a
                    // change of "-3.5" with a percent of "0.8%" gives "-0.8%", and a change of "2"
                    // with "-1.2" gives "1.2".
                    if (mode == 1) {
                        zdf = price.getFoContentM().getZdf().replace("-", "");
                        if (fZde < 0) {
                            zdf = "-" + zdf;
                        }
                    } else if (price.isLME() && price.getProductId() != 10643 && price.getProductId() != 10763 && price.getProductId() != 10114 && price.getProductId() != 13889) {
                        // LME entries with product ids outside the four listed get the same sign
                        // handling. All other entries show the trade field in this column instead.
                        zdf = price.getFoContentM().getZdf().replace("-", "");
                        if (fZde < 0) {
                            zdf = "-" + zdf;
                        }
                    } else {
                        // Outside mode 1, non-LME entries and the four excluded product ids show
                        // the trade field here.
                        zdf = price.getFoContentM().getTrade();
                    }
                    // Above zero the colour is priceRed2, below zero it is priceGreen, and exactly
                    // zero keeps the neutral colour.
                    upcolor = fZde > 0 ? R.color.priceRed2 : R.color.f333333;
                    upcolor = fZde < 0 ? R.color.priceGreen : upcolor;
                } else {
                    // Non-numeric change text is shown unchanged, with no sign handling and in the
                    // neutral colour.
                    zde = price.getFoContentM().getZde();
                    if (price.isLME() && price.getProductId() != 10643 && price.getProductId() != 10763 && price.getProductId() != 10114 && price.getProductId() != 13889) {
                        zdf = price.getFoContentM().getZdf();
                    } else {
                        zdf = price.getFoContentM().getTrade();
                    }
                    upcolor = R.color.f333333;
                }
            }

            // Mode 0 puts the unit in col7 in normal weight and the coloured value in col8 in
            // bold. Mode 1 swaps those two columns. Mode 2 uses the alternative name and price
            // views and hides col7.
            switch (mode) {
                case 0:
                    // 品名
                    nameA.setVisibility(View.VISIBLE);
                    // The name is parsed as HTML, so markup in qname is rendered rather than shown
                    // as text.
                    nameA.setText(Html.fromHtml(price.getQname()));
                    // 价格
                    priceA.setVisibility(View.VISIBLE);
                    priceA.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    priceA.setText(dprice);
                    // 涨跌额
                    changePrice.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    changePrice.setText(zde);
                    // 单位
                    col7.setTextColor(context.getApplicationContext().getResources().getColor(R.color.f333333));
                    // The weight is set explicitly in each mode because col7 and col8 swap between
                    // bold and normal roles.
                    col7.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    col7.setText(price.getTypename());
                    // 成交量
                    col8.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    col8.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    col8.setText(zdf);
                    break;

                case 1:
                    // 品名
                    nameA.setVisibility(View.VISIBLE);
                    nameA.setText(Html.fromHtml(price.getQname()));
                    // 价格
                    priceA.setVisibility(View.VISIBLE);
                    priceA.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    priceA.setText(dprice);
                    // 涨跌额
                    changePrice.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    changePrice.setText(zde);
                    // 涨跌幅
                    col7.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    col7.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    col7.setText(zdf);
                    // 单位
                    col8.setTextColor(context.getApplicationContext().getResources().getColor(R.color.f333333));
                    col8.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    col8.setText(price.getTypename());
                    break;

                case 2:
                    // 品名
                    nameB.setVisibility(View.VISIBLE);
                    // Mode 2 fills the B-variant name and price views, which match the alternative
                    // header cells the fragment shows for this mode.
                    nameB.setText(Html.fromHtml(price.getQname()));
                    // 收盘价
                    priceB.setVisibility(View.VISIBLE);
                    priceB.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    priceB.setText(dprice);
                    // 涨跌额
                    changePrice.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    changePrice.setText(zde);
                    // 隐藏
                    col7.setVisibility(View.GONE);
                    // 成交量
                    col8.setTextColor(context.getApplicationContext().getResources().getColor(upcolor));
                    col8.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    col8.setText(zdf);
                    break;
            }
        }

        // The returned view is the recycled one when a convertView was given.
        return view;
    }
}
