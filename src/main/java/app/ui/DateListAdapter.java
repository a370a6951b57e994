/*
 * Lists entries in an adapter-backed list view; each entry is a map with an "infotitle" title and
 * a "sysdate" date string. getView reuses the recycled row when one is given, sets the title, and
 * formats the date according to whether it falls on the current day.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DateListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> items;
    /**
     * Both formats use the device's default locale and time zone. The month-day format is used
     * only for entries dated today.
     */
    private SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public DateListAdapter(Context context, List<Map<String, Object>> items) {
        this.items = items;
        this.context = context;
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_date_list_item, parent, false);
        }

        Map<String, Object> item = items.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.title);
        // Calling toString on a missing "infotitle" value throws NullPointerException, so every
        // map must carry both keys.
        textView.setText(item.get("infotitle").toString());

        TextView dateView = (TextView) convertView.findViewById(R.id.date);
        // The Date(String) constructor parses the text and throws IllegalArgumentException when it
        // cannot. "Today" is decided by comparing yyyy-MM-dd strings, so any time on the current
        // calendar day matches, while late the previous evening does not.
        Date date = new Date(item.get("sysdate").toString().trim());
        Date current = new Date(System.currentTimeMillis());
        String dateStr = dateFormat.format(date);
        // Entries from today show month and day in red, older ones the full date in gray
        if (dateStr.equals(dateFormat.format(current))) {
            dateView.setText(monthDayFormat.format(date));
            dateView.setTextColor(Color.parseColor("#F23030"));
        } else {
            dateView.setText(dateFormat.format(date));
            dateView.setTextColor(Color.parseColor("#C4CED6"));
        }

        return convertView;
    }
}
