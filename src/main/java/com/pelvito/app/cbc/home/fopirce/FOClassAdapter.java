/*
 * Shows FOClassM categories as tab-like cells and keeps a single selection among them. A tap sets
 * isSelect true on the tapped item and false on every other item, then hands the tapped item to
 * the FOClassSelectListener. Selected cells use the red-top background with white text, and the
 * others use grey-top. The click handler changes only the model and does not notify the adapter,
 * so cells show new colors only when they are bound again.
 */
package com.pelvito.app.cbc.home.fopirce;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.FOClassM;

import java.util.ArrayList;

public class FOClassAdapter extends RecyclerView.Adapter {
    //单元格holder
    static class FOViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        private FOViewHolder(View v){
            super(v);
            nameView = (TextView)v.findViewById(R.id.name_txv_fo_price_recycler_cell);
        }
    }
    //数据内容类
    private ArrayList<FOClassM> items;
    private Context context;
    private FOClassSelectListener selectListener;
    public FOClassAdapter(Context ctx,ArrayList<FOClassM> cls){
        items = cls;
        context = ctx;
    }
    @NonNull
    @Override
    public FOViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //需要显示的单元格view
        View view = LayoutInflater.from(context).inflate(R.layout.cell_fo_price_recycler,parent,false);
        return new FOViewHolder(view);
    }
    /**setter*/
    public void setSelectListener(FOClassSelectListener selectListener){
        // Must be set before any cell is clicked, because the click handler calls it with no null
        // check.
        this.selectListener = selectListener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //每个单元的数据内容
        FOClassM item = items.get(position);
        FOViewHolder vh = (FOViewHolder)holder;
        vh.nameView.setText(item.getName());
        vh.nameView.setBackgroundDrawable(context.getResources().getDrawable(item.isSelect()?R.drawable.radius_layer_up_red:R.drawable.radius_layer_up_grey));
        // An unselected cell takes its text color from the raw value 2130968620, passed straight
        // to getColor.
        vh.nameView.setTextColor(context.getResources().getColor(item.isSelect()? R.color.white: 2130968620));
        vh.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只选中被点击的分类
                for (int i = 0; i<items.size();i++){
                    items.get(i).setSelect(i==position);
                }
                // Runs after the flags are rewritten, so the listener sees the new selection.
                selectListener.onClassSelected(items.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever it moves in the list.
        return position;
    }
}
