/*
 * Binds a list of string-keyed maps to rows of a single layout, item_cgj_price, which holds both a
 * price row and a news row. The keys of each map decide which of the two rows shows. ListView
 * recycles views, so getView resets both rows' visibility on every call, not only when it
 * inflates. The caller owns the LinkedList and may set viewAllowed after construction. Neither
 * change reaches the screen until the list is redrawn, for example through notifyDataSetChanged.
 */
package quote;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

import java.util.LinkedList;
import java.util.Map;

/**
 * Rows of tender prices (keys productid_name, companyname, cg_str, price_average, price_unit,
 * indexstring, pdate_char, fffs). BidActivity also shows its element news in it (keys title,
 * source, adate). Without view rights (viewAllowed false) the average price shows "*".
 */
public class CgjPriceAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is not copied, and getCount and getView read it live. Any change to it
     * must be followed by notifyDataSetChanged on the UI thread.
     */
    private LinkedList<Map<String, Object>> items;
    /**
     * Read on every bind. When false, the average price and unit are replaced by a single
     * asterisk, while the other price-row fields still show.
     */
    public boolean viewAllowed;

    public CgjPriceAdapter(Context context, LinkedList<Map<String, Object>> items) {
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
        // The position doubles as the id, so ids do not stay stable across inserts or removals.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view may have shown either kind of row before, which is why both visibilities
        // below are set on every call.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_cgj_price, parent, false);
        }
        Map<String, Object> item = items.get(position);
        // Any map with a title key is treated as news, whatever its other keys, so a price map
        // must not carry title.
        boolean news = item.containsKey("title");
        view.findViewById(R.id.cgj_price_row).setVisibility(news ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.cgj_news_row).setVisibility(news ? View.VISIBLE : View.GONE);
        // News rows render the title as HTML, and toString is called on it, so its value must not
        // be null. Source and date are joined by concatenation with two spaces, so a missing key
        // prints as the text null.
        if (news) {
            ((TextView) view.findViewById(R.id.cgj_news_title)).setText(Html.fromHtml(item.get("title").toString()));
            ((TextView) view.findViewById(R.id.cgj_news_info)).setText(item.get("source") + "  " + item.get("adate"));
        } else {
            ((TextView) view.findViewById(R.id.cgj_name)).setText(Html.fromHtml(item.get("productid_name").toString()));
            ((TextView) view.findViewById(R.id.cgj_price)).setText(viewAllowed ? item.get("price_average") + " " + item.get("price_unit") : "*");
            ((TextView) view.findViewById(R.id.cgj_company)).setText(Html.fromHtml(item.get("companyname").toString()));
            ((TextView) view.findViewById(R.id.cgj_amount)).setText(item.get("cg_str").toString());
            ((TextView) view.findViewById(R.id.cgj_index)).setText(Html.fromHtml(item.get("indexstring").toString()));
            ((TextView) view.findViewById(R.id.cgj_date)).setText(item.get("pdate_char") + "  " + item.get("fffs"));
        }
        return view;
    }
}
