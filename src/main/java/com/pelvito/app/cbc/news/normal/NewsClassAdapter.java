/*
 * Shows ClassM entries as a label with an icon and passes label taps to an OnClassClickListener. A
 * single adapter-wide selectMode switches every row between a normal style and an edit style. In
 * normal mode each item's isSelect flag sets the icon and how faded the label is.
 */
package com.pelvito.app.cbc.news.normal;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.ClassM;

import java.util.ArrayList;

public class NewsClassAdapter extends RecyclerView.Adapter {

    /**
     * setClasses changes this list in place, so the list given to the constructor is the one that
     * gets changed.
     */
    private ArrayList<ClassM> classes;
    private Context context;
    private OnClassClickListener listener;
    /**
     * A change takes effect only when rows are bound again, so the caller has to notify the
     * adapter after setting it.
     */
    public boolean selectMode;

    static class ClassViewHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView icon;

        private ClassViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.classify_tv);
            icon = view.findViewById(R.id.recycler_iv);
        }
    }

    public NewsClassAdapter(Context context, ArrayList<ClassM> classes) {
        this.classes = classes;
        this.context = context;
    }

    @NonNull
    @Override
    public ClassViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycler_classify, viewGroup, false);
        return new ClassViewHolder(view);
    }

    /**
     * A null argument is ignored. Otherwise the contents are replaced and every row is redrawn.
     */
    public void setClasses(ArrayList<ClassM> classes) {
        if (classes != null) {
            this.classes.clear();
            this.classes.addAll(classes);
            notifyDataSetChanged();
        }
    }

    /**
     * Must be called before any label is tapped, because the click handler calls the listener
     * without a check.
     */
    public void setListener(OnClassClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ClassM classM = classes.get(position);
        ClassViewHolder vh = (ClassViewHolder) holder;
        vh.label.setText(classM.getName());
        // In selectMode every label gets the corner_r5_gray_4 background with white text. Outside
        // it, labels get corner_r5_gray_3 with colorTitleNormal.
        vh.label.setBackgroundDrawable(context.getResources().getDrawable(selectMode? R.drawable.corner_r5_gray_4:R.drawable.corner_r5_gray_3));
        vh.label.setTextColor(context.getResources().getColor(selectMode? R.color.white:R.color.colorTitleNormal));
        // Only selected items outside selectMode are drawn at half opacity.
        vh.label.setAlpha(!selectMode && classM.isSelect()? 0.5f:1.0f);
        // In selectMode every row shows recycler_delete. Otherwise selected items show
        // recycler_lock and the rest show recycler_add.
        vh.icon.setImageResource(selectMode? R.drawable.recycler_delete : (classM.isSelect()? R.drawable.recycler_lock : R.drawable.recycler_add));
        vh.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClassClick(classes.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The item id is just the position, so it moves with the item whenever the list changes.
        return position;
    }

}
