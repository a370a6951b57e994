package app.widget.selector;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Binds each map in items to a row of the given layout: toViewIds holds the pid, title, date, aid
 * and source views, in that order (aid is not bound). Every map needs non-null "pid", "title",
 * "source" and "adate" values, or toString throws.
 */
public class ArticleListAdapter extends BaseAdapter {
    private List<Map<String, Object>> items;
    private Context context;
    private int layoutResId;
    private Map<String, Object> currentItem;
    private String[] fromKeys;
    private int[] toViewIds;
    private TextView pidView, titleView, timeView, sourceView;
    private LayoutInflater inflater = null;
    /**
     * SimpleDateFormat instances are not thread-safe, so these shared formatters must only be used
     * from one thread.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    public ArticleListAdapter(Context context, List<Map<String, Object>> items,
                              int layoutResId, String[] fromKeys, int[] toViewIds) {
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResId;
        this.fromKeys = fromKeys;
        this.toViewIds = toViewIds;
        this.inflater = LayoutInflater.from(context);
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
        // The id is the position, so it does not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // currentItem and the view fields hold only the row being bound and are overwritten on
        // every call.
        currentItem = items.get(position);

        if (convertView == null) {
            convertView = this.inflater.inflate(layoutResId, parent, false);
        }
        pidView = convertView.findViewById(toViewIds[0]);
        titleView = convertView.findViewById(toViewIds[1]);
        timeView = convertView.findViewById(toViewIds[2]);
        sourceView = convertView.findViewById(toViewIds[4]);
        pidView.setText(currentItem.get("pid").toString().trim());
        titleView.setText(currentItem.get("title").toString().trim());
        sourceView.setText(currentItem.get("source").toString().trim());

        // Items published today show the time in red, older ones show the date. Date(String)
        // takes "yyyy/MM/dd", so a "yyyy-MM-dd" date is read with slashes.
        Date pubdate = new Date(currentItem.get("adate").toString().trim().replace('-', '/'));
        // Comparing the formatted yyyy-MM-dd strings compares calendar days in the default time
        // zone, not a 24-hour window. Published 23:59 yesterday and viewed at 00:01 shows the
        // date.
        Date nowdate = new Date(System.currentTimeMillis());
        if (dateFormat.format(pubdate).equals(dateFormat.format(nowdate))) {
            timeView.setText(timeFormat.format(pubdate));
            timeView.setTextColor(Color.parseColor("#F23030"));
        } else {
            timeView.setText(dateFormat.format(pubdate));
            timeView.setTextColor(Color.parseColor("#C4CED6"));
        }
        return convertView;
    }
}
