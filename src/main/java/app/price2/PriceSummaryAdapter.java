/*
 * Builds item_price_summary rows from FOPriceM entries and their FOContentM. The mode is fixed at
 * construction: mode 2 and above shows the index string and a month-day date, lower modes show the
 * price range and hide the date. Price, change and their colour come from the content only for VIP
 * rows, while the unit is worked out from the price for every row.
 */
package app.price2;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.prefs.AppSettings;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.FOContentM;
import com.pelvito.app.cbc.normal.bean.FOPriceM;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the institution table: name with the price range (modes 0, 1) or the index text (modes 2,
 * 3), average or closing price, change, unit, and the date in modes 2 and 3, as the header that
 * PriceSummaryFragment sets for the same mode.
 */
public class PriceSummaryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<FOPriceM> prices;
    private int mode;

    public PriceSummaryAdapter(Context context, ArrayList<FOPriceM> prices, int mode) {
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
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_price_summary, parent, false);
        FOPriceM price = prices.get(position);
        // content is dereferenced only inside the isVip branch, so non-VIP rows need not carry
        // one.
        FOContentM content = price.getFoContentM();
        AppSettings settings = AppSettings.getInstance(context);
        // A new formatter per bind with grouping off, so in a locale using a dot 12345.6789 prints
        // as "12345.679", not "12,345.679".
        NumberFormat format = NumberFormat.getInstance();
        format.setGroupingUsed(false);

        // Non-VIP rows keep the placeholders and the neutral colour
        String range = "*-*";
        String avg = "*";
        String zde = "*";
        int color = R.color.f333333;
        if (price.isVip()) {
            range = content.getPriceStr();
            // A value that isNumeric accepts is reformatted; other non-empty text is shown as it
            // is; null or empty becomes "0".
            avg = settings.isNumeric(content.getAvg()) ? format.format(Double.parseDouble(content.getAvg()))
                    : content.getAvg() != null && content.getAvg().length() > 0 ? content.getAvg() : "0";
            // An empty change becomes "0". When numeric, a positive value gets "+" and red, a
            // negative one keeps its own minus sign and turns green, and exactly zero keeps the
            // neutral colour: "1.5" shows "+1.5" red and "-2" shows "-2" green.
            zde = content.getZde() != null && content.getZde().length() > 0 ? content.getZde() : "0";
            if (settings.isNumeric(zde)) {
                float change = Float.parseFloat(zde);
                zde = (change > 0 ? "+" : "") + format.format(change);
                color = change > 0 ? R.color.priceRed2 : change < 0 ? R.color.priceGreen : color;
            }
        }
        // The unit is the typename, else zsunitname unless it is the "目录开始" marker
        String unit = price.getTypename() != null && price.getTypename().length() > 0 ? price.getTypename()
                : price.getZsunitname() != null && !price.getZsunitname().equals("目录开始") ? price.getZsunitname() : "";
        // Average and change share this one colour, so they always change colour together.
        int textColor = context.getResources().getColor(color);

        ((TextView) view.findViewById(R.id.summary_name)).setText(Html.fromHtml(price.getQnameAttr()));
        ((TextView) view.findViewById(R.id.summary_sub)).setText(mode >= 2 ? price.getIndexstring() : range);
        TextView avgView = (TextView) view.findViewById(R.id.summary_avg);
        avgView.setText(avg);
        avgView.setTextColor(textColor);
        TextView zdeView = (TextView) view.findViewById(R.id.summary_zde);
        zdeView.setText(zde);
        zdeView.setTextColor(textColor);
        ((TextView) view.findViewById(R.id.summary_unit)).setText(unit);
        TextView dateView = (TextView) view.findViewById(R.id.summary_date);
        // Hidden with GONE in lower modes so the row takes no space for it.
        dateView.setVisibility(mode >= 2 ? View.VISIBLE : View.GONE);
        if (mode >= 2) {
            // Formats as two-digit month and day, for example "03-07".
            dateView.setText(new SimpleDateFormat("MM-dd").format(new Date(price.getValuedate())));
        }
        return view;
    }
}
