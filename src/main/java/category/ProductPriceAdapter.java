/*
 * Binds EntPriceM quotes to item_product_price rows: name and index text rendered as HTML, company
 * with area, the date part of valuedate, and price with unit and change. The public vip flag is
 * read on every bind, so the owner sets it and then notifies the adapter to mask or reveal prices.
 */
package category;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.EntPriceM;

import java.util.ArrayList;

/**
 * Rows of enterprise quotes. Without view rights (vip false) the price and its change show "*".
 */
public class ProductPriceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EntPriceM> items;
    /**
     * Defaults to false, so prices stay masked until the owner sets it.
     */
    public boolean vip;

    public ProductPriceAdapter(Context context, ArrayList<EntPriceM> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_product_price, parent, false);
        }
        EntPriceM item = items.get(position);
        ((TextView) view.findViewById(R.id.product_price_name)).setText(Html.fromHtml(item.getQname()));
        ((TextView) view.findViewById(R.id.product_price_company)).setText(item.getComp_simple() + "  " + item.getAreaname());
        ((TextView) view.findViewById(R.id.product_price_index)).setText(Html.fromHtml(item.getIndexstring() + "  " + item.getFkfs()));
        ((TextView) view.findViewById(R.id.product_price_date)).setText(item.getValuedate().split(" ")[0]);
        ((TextView) view.findViewById(R.id.product_price_price)).setText(vip ? item.getPrice() + " " + item.getUnitname() : "*");
        ((TextView) view.findViewById(R.id.product_price_zde)).setText(vip ? item.getPrice_zde() : "*");
        return view;
    }
}
