/*
 * Shows a list of category names where only one can be selected. Each row's selected flag picks
 * its background and text colour when the row is bound. Tapping a row rewrites the flags across
 * the whole shared list, then passes the tapped item to the registered CategorySelectListener.
 */
package com.pelvito.app.cbc.price.ent;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvito.app.cbc.R;

import category.CategoryItem;
import category.CategorySelectListener;

import java.util.ArrayList;

/**
 * Single-selection list of categories. The selected flag on each CategoryItem drives both the
 * highlighted background and the text colour.
 */
public class EntClassAdapter extends RecyclerView.Adapter {

    /**
     * Shared list whose CategoryItem objects have their selected flags changed in place by the
     * click handler, so the caller sees the new selection in the same objects.
     */
    private ArrayList<CategoryItem> items;
    private Context context;
    private CategorySelectListener listener;

    /**
     * The listener is not set here: setListener must be called before any row is tapped, because
     * the click handler calls the listener without a null check.
     */
    public EntClassAdapter(Context context, ArrayList<CategoryItem> items) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ent_category, parent, false);
        return new ViewHolder(view);
    }

    public void setListener(CategorySelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CategoryItem category = items.get(position);
        ViewHolder viewholder = (ViewHolder) holder;
        viewholder.textView.setText(category.name);
        // One flag drives both lookups: selected gives the theme drawable and action-bar text
        // colour, and unselected gives the grey box and the details colour.
        viewholder.textView.setBackgroundDrawable(context.getResources().getDrawable(category.selected ? R.drawable.sharp_theme : R.drawable.sharp_box_gray));
        viewholder.textView.setTextColor(context.getResources().getColor(category.selected ? R.color.actionBarText : R.color.ent_category_details_color));
        viewholder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks every item so that exactly one flag ends up true. For example, tapping
                // position 2 of 4 leaves the flags as false, false, true, false. Rows show the new
                // flags the next time they are bound.
                for (int i = 0; i < items.size(); i++) {
                    CategoryItem item = items.get(i);
                    item.setSelected(i == position ? true : false);
                }
                listener.onCategorySelected(items.get(position));
            }
        });
    }

    @Override
    public long getItemId(int i) {
        // The stable id is just the position, so an id does not follow an item if the list is
        // reordered.
        return i;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        private ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.item_ent_category);
        }
    }
}
