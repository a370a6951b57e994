/*
 * Shows a list of selectable class names in a RecyclerView, each styled as a tag whose background
 * and text color follow the item's isSelect flag. Clicks go to a listener set through setListener.
 * Calling refresh redraws every row after the caller changes the list or its selection flags.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.RecyclerClassM;

import java.util.ArrayList;

import app.widget.selector.RecyclerClassListener;

public class ClassListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held by reference, so the caller's changes appear after refresh. The adapter only reads this
     * list and never changes it.
     */
    private ArrayList<RecyclerClassM> classes;
    private RecyclerClassListener listener;

    public ClassListAdapter(Context context, ArrayList<RecyclerClassM> classes) {
        this.classes = classes;
        this.context = context;
    }

    public void setListener(RecyclerClassListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecyclerClassM item = classes.get(position);
        ClassViewHolder viewHolder = (ClassViewHolder) holder;
        viewHolder.nameView.setText(item.name);
        // Selected items get the selected background and the brand color, and others get the
        // unselected ones. Both are set on every bind because recycled holders keep the previous
        // row's styling.
        viewHolder.nameView.setBackgroundDrawable(context.getResources().getDrawable(item.isSelect ? R.drawable.bg_tag_selected : R.drawable.bg_tag_not_selected));
        viewHolder.nameView.setTextColor(context.getResources().getColor(item.isSelect ? R.color.brand_color : R.color.dark_mid_gray));
        viewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time, and setListener must have been called
                // before any click.
                listener.onClassPicked(classes.get(position));
            }
        });
    }

    @Override
    public ClassViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_tag_list_item, parent, false);
        return new ClassViewHolder(view);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    static class ClassViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        private ClassViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tagName);
        }
    }
}
