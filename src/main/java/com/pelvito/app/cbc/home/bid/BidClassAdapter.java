/*
 * Shows RecyclerClassM categories as a horizontal list with one TextView cell per item. A cell is
 * red with white text when the item's isSelect flag is true, and grey otherwise. Each tap hands
 * the tapped item to the ClassSelectListener given through setSelectListener. The adapter never
 * changes a selection flag itself, so cell colors change only after the flags are changed
 * elsewhere and the cells are bound again.
 */
package com.pelvito.app.cbc.home.bid;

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

public class BidClassAdapter extends RecyclerView.Adapter {
    //单元格holder
    static class BidViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        private BidViewHolder(View v){
            super(v);
            nameView = (TextView)v.findViewById(R.id.name_txv_normal_recycler_horizontal_cell);
        }
    }
    //数据内容类
    private ArrayList<RecyclerClassM> classes;
    private Context context;
    private ClassSelectListener selectListener;
    /**
     * cls must not be null, because getItemCount calls size() on it.
     */
    public BidClassAdapter(Context ctx,ArrayList<RecyclerClassM> cls){
        classes = cls;
        context = ctx;
    }
    @NonNull
    @Override
    public BidViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //需要显示的单元格view
        View view = LayoutInflater.from(context).inflate(R.layout.cell_normal_recycler_horizontal,parent,false);
        return new BidViewHolder(view);
    }
    /**setter*/
    public void setSelectListener(ClassSelectListener selectListener){
        // Must be set before any cell is clicked, because the click handler calls it with no null
        // check.
        this.selectListener = selectListener;
    }
    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //每个单元的数据内容
        RecyclerClassM item = classes.get(position);
        BidViewHolder vh = (BidViewHolder)holder;
        vh.nameView.setText(item.name);
        vh.nameView.setBackgroundDrawable(context.getResources().getDrawable(item.isSelect?R.drawable.radius_layer_red:R.drawable.radius_layer_grey));
        // An unselected cell takes its text color from the raw value 2130968622, passed straight
        // to getColor.
        vh.nameView.setTextColor(context.getResources().getColor(item.isSelect? R.color.white: 2130968622));
        vh.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the cell was bound, so the list must be rebound
                // if it is reordered.
                selectListener.onClassSelected(classes.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever it moves in the list.
        return position;
    }
}
