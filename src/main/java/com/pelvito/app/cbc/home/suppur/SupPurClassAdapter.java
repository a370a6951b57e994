/*
 * Shows a list of RecyclerClassM entries as tappable text labels and passes taps to a
 * ClassSelectListener. The adapter only reads each item's name and isSelect flag, so whoever holds
 * the list must change isSelect and notify the adapter before a label's styling changes.
 */
package com.pelvito.app.cbc.home.suppur;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.base.ClassSelectListener;
import com.pelvito.app.cbc.normal.bean.RecyclerClassM;

import java.util.ArrayList;

public class SupPurClassAdapter extends RecyclerView.Adapter {

    /**
     * This is the same list object the constructor received, not a copy, so changes the caller
     * makes to it show up after a notify call.
     */
    private ArrayList<RecyclerClassM> classes;
    private Context context;
    private ClassSelectListener listener;

    /**
     * Looks up the label once per inflated row, so binding does not search the view tree again.
     */
    static class TextViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        private TextViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.recycler_tv);
        }
    }

    public SupPurClassAdapter(Context context, ArrayList<RecyclerClassM> classes) {
        this.classes = classes;
        this.context = context;
    }

    @NonNull
    @Override
    public TextViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params but
        // leaves attaching it to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_textview, parent, false);
        return new TextViewHolder(view);
    }

    /**
     * Must be called before any label is tapped, because the click handler calls the listener
     * without a check.
     */
    public void setListener(ClassSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerClassM classM = classes.get(position);
        TextViewHolder viewHolder = (TextViewHolder) holder;
        viewHolder.label.setText(classM.name);
        // Selected items get the corner_r5_blue_4_1 background with white text, and the rest get
        // corner_r5_blue_3_1 with colorTitleNormalA.
        viewHolder.label.setBackgroundDrawable(context.getResources().getDrawable(classM.isSelect? R.drawable.corner_r5_blue_4_1:R.drawable.corner_r5_blue_3_1));
        viewHolder.label.setTextColor(context.getResources().getColor(classM.isSelect? R.color.white:R.color.colorTitleNormalA));
        // Each bind replaces the label's previous click handler, so a tap reports the item at the
        // position it was last bound to.
        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClassSelected(classes.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
