/*
 * List adapter for price search results that shows each item's name and colours the first
 * case-insensitive match of that item's search string in the app's main colour. Rows are recycled
 * through convertView, so each call rebuilds the styled text from scratch.
 */
package app.search;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.SearchPriceM;

import java.util.ArrayList;

public class SearchPriceAdapter extends BaseAdapter {

    /**
     * Held by reference and shared with the owning fragment, which fills it and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<SearchPriceM> items;
    private Context context;

    public SearchPriceAdapter(final Context context, final ArrayList<SearchPriceM> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_price_item, parent, false);
        }
        TextView nameTextView = (TextView) convertView.findViewById(R.id.textName);
        SpannableStringBuilder style = new SpannableStringBuilder();
        String str = items.get(position).getName();
        style.append(str);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.app_color_main));

        // An empty search string leaves the name unstyled. Example: the name "Copper Wire" with
        // the search string "wire" compares "COPPER WIRE" with "WIRE", finds index 7, and colours
        // characters 7 to 11 of the displayed name.
        if (items.get(position).getStr().length() > 0) {
            String s = items.get(position).getStr().toUpperCase();
            str = str.toUpperCase();
            if (str.indexOf(s) >= 0)
                style.setSpan(redSpan, str.indexOf(s), str.indexOf(s) + s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        nameTextView.setText(style);

        return convertView;
    }

}
