/*
 * Binds a list of listing maps to item_mall rows for DistributeActivity, which swaps the list in
 * through setData. Each row reads the map's isSelect, infotitle, sysdate and id entries. Tapping
 * the mark flips isSelect in the shared map itself, redraws the list, and then asks the activity
 * to refresh its select-all icon. Tapping edit hands the row's id to the activity through its
 * mallId field before loadMallInfo is called.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.distribute.normal.DistributeActivity;

import java.util.LinkedList;
import java.util.Map;

/**
 * The user's own listings: a select mark (isSelect "0"/"1"), title, date and an edit button that
 * loads the listing into the form.
 */
public class MallAdapter extends BaseAdapter {
    private Context context;
    private DistributeActivity activity;
    /**
     * Rows are read straight from this list, and the select toggle changes its maps in place, so
     * whoever holds the same list sees the flags without a copy.
     */
    private LinkedList<Map<String, Object>> items;

    public MallAdapter(Context context, DistributeActivity activity, LinkedList<Map<String, Object>> items) {
        this.context = context;
        this.activity = activity;
        this.items = items;
    }

    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged for the rows to
     * redraw.
     */
    public void setData(LinkedList<Map<String, Object>> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row gets its texts, image and both listeners overwritten below, so nothing
        // from its previous item survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mall, parent, false);
        }
        // Final so the click listeners capture this row's map. Every map needs isSelect,
        // infotitle, sysdate and id, since each is dereferenced and a missing one throws
        // NullPointerException.
        final Map<String, Object> item = items.get(position);
        ImageView select = (ImageView) convertView.findViewById(R.id.mall_item_select);
        select.setImageResource(item.get("isSelect").equals("1") ? R.drawable.btn_check_on : R.drawable.btn_check_off);
        select.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // "1" becomes "0" and any other value becomes "1". The redraw must come first so
                // the mark image changes, and the activity is told last so it reads the updated
                // flags.
                item.put("isSelect", item.get("isSelect").equals("1") ? "0" : "1");
                notifyDataSetChanged();
                activity.updateSelectAllIcon();
            }
        });
        ((TextView) convertView.findViewById(R.id.mall_item_title)).setText(item.get("infotitle").toString());
        ((TextView) convertView.findViewById(R.id.mall_item_date)).setText(item.get("sysdate").toString());
        convertView.findViewById(R.id.mall_item_edit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The id reaches the activity only through this field, so it is set before
                // loadMallInfo runs.
                activity.mallId = item.get("id").toString();
                activity.loadMallInfo();
            }
        });
        return convertView;
    }
}
