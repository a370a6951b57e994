package pricedetail;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.PriceDetailPriceM;

import java.util.ArrayList;

/**
 * History table rows of the price detail screen: price1 (date) to price7 with their colours. The
 * column count follows the header row PriceDetailActivity shows for the same chartType.
 */
public class PriceListAdapter extends BaseAdapter {
    public boolean canViewList;
    public int chartType;

    private Activity activity;
    private ArrayList<PriceDetailPriceM> prices;

    public PriceListAdapter(Activity activity, ArrayList<PriceDetailPriceM> prices) {
        this.activity = activity;
        this.prices = prices;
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
        ViewGroup row = (ViewGroup) (convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_price_detail_history, parent, false));
        PriceDetailPriceM price = prices.get(position);
        // 7 columns for types 1, 2, 7 and 9, 5 for type 4, 4 for types 5, 6 and 8, 6 for the rest
        int columns = (chartType == 1 || chartType == 2 || chartType == 7 || chartType == 9) ? 7
                : chartType == 4 ? 5 : (chartType == 5 || chartType == 6 || chartType == 8) ? 4 : 6;
        String[] texts = {price.getPrice1(), price.getPrice2(), price.getPrice3(), price.getPrice4(),
                price.getPrice5(), price.getPrice6(), price.getPrice7()};
        String[] colors = {price.getPriceColor1(), price.getPriceColor2(), price.getPriceColor3(),
                price.getPriceColor4(), price.getPriceColor5(), price.getPriceColor6(), price.getPriceColor7()};
        for (int i = 0; i < 7; i++) {
            TextView cell = (TextView) row.getChildAt(i);
            cell.setVisibility(i < columns ? View.VISIBLE : View.GONE);
            // Without view rights only the date is shown
            cell.setText(i == 0 || canViewList ? texts[i] : "*");
            cell.setTextColor(colors[i] != null ? Color.parseColor(colors[i]) : Color.BLACK);
        }
        return row;
    }
}
