/*
 * Binds a list of SearchRecommendM items to RecyclerView rows, each showing the item's keyword in
 * one TextView. A tap on that view passes the bound item to the listener given through
 * setOnRecommendClickListener. The click calls the listener directly, so it has to be set before
 * any row is tapped.
 */
package com.pelvito.app.cbc.home.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.base.OnRecommendClickListener;
import com.pelvito.app.cbc.normal.bean.SearchRecommendM;

import java.util.ArrayList;

public class SearchRecommendAdapter extends RecyclerView.Adapter {
    /**
     * The constructor keeps the caller's list reference, so later changes to that list show up
     * after a notify call.
     */
    private ArrayList<SearchRecommendM> items;
    private Context context;
    private OnRecommendClickListener clickListener;

    public SearchRecommendAdapter(Context context, ArrayList<SearchRecommendM> logs){
        this.items = logs;
        this.context = context;
    }

    @NonNull
    @Override
    public RecommendViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_search_recommend, viewGroup, false);
        RecommendViewHolder viewHolder = new RecommendViewHolder(itemView);
        return viewHolder;
    }

    public void setOnRecommendClickListener(OnRecommendClickListener clickListener){
        this.clickListener = clickListener;
    }
    @Override
    public int getItemCount() {
        // Row count follows the held list's size at each call.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        final SearchRecommendM item = items.get(i);
        RecommendViewHolder holder = (RecommendViewHolder)viewHolder;
        holder.keywordView.setText(item.keyword);
        holder.keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the item captured when the row was bound, so it matches the keyword shown.
                clickListener.onRecommendClick(item);
            }
        });

    }
    @Override
    public long getItemId(int position) {
        // Returns the position as the id, so an item's id shifts when rows are inserted or removed
        // before it.
        return position;
    }

    static class RecommendViewHolder extends RecyclerView.ViewHolder {
        TextView keywordView;

        /**
         * Looks up the keyword view once per holder, so binding only reuses it.
         */
        private RecommendViewHolder(View view) {
            super(view);
            keywordView =  view.findViewById(R.id.item_recommend);
        }
    }
}
