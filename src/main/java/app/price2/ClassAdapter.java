/*
 * Shows a list of FOClassM categories as tappable labels and keeps exactly one of them marked as
 * selected. onCreateViewHolder inflates each item into a ViewHolder that caches the label, and
 * onBindViewHolder styles that label from the entry's select flag. A tap clears the flag on every
 * entry, sets it on the tapped one, then hands that entry to the listener. The adapter does not
 * re-bind itself after a tap, so new styling shows only when its owner refreshes it.
 */
package app.price2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.FOClassM;

import java.util.ArrayList;

public class ClassAdapter extends RecyclerView.Adapter {
    /**
     * Held by reference, so the flags written in the click handler change the same objects the
     * caller passed in.
     */
    private ArrayList<FOClassM> classes;
    private Context context;
    private OnClassSelectedListener listener;

    public ClassAdapter(Context context, ArrayList<FOClassM> classes) {
        this.classes = classes;
        this.context = context;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(OnClassSelectedListener listener) {
        // Must be set before any label is tapped, because the click handler calls it without
        // checking for null.
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FOClassM data = classes.get(position);
        final ViewHolder viewHolder = (ViewHolder) holder;

        viewHolder.title.setText(data.getName());
        // Background and text colour both follow isSelect, so a row shows the flags as they were
        // when it was last bound.
        viewHolder.title.setBackgroundDrawable(context.getResources().getDrawable(data.isSelect() ? R.drawable.price2_class_selected : R.drawable.price2_class_normal));
        viewHolder.title.setTextColor(context.getResources().getColor(data.isSelect() ? R.color.price2_class_selected_text : R.color.price2_class_text));
        viewHolder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exclusive selection: with three entries and position 1 tapped, the flags become
                // false, true, false.
                for (int i = 0; i < classes.size(); i++) {
                    classes.get(i).setSelect(i == position);
                }
                // Called after the flags are updated, so the listener already sees the new
                // selection state.
                listener.onClassSelected(classes.get(position));
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_price2_class, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // The item id is the position itself, so it follows the slot rather than the entry.
        return position;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        private ViewHolder(View itemView) {
            super(itemView);
            // Caches the label once per holder so binding does not repeat the lookup.
            title = (TextView) itemView.findViewById(R.id.price2_class_name);
        }
    }
}
