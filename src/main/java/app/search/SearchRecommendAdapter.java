/*
 * RecyclerView adapter that shows recommended search keywords, one text view per row, and reports
 * a tapped row's model to the listener given through setListener. The list is held by reference,
 * so its owner must notify the adapter after changing it.
 */
package app.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.selector.SearchRecommendListener;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.SearchRecommendM;

import java.util.ArrayList;

public class SearchRecommendAdapter extends RecyclerView.Adapter {

    private ArrayList<SearchRecommendM> items;

    private SearchRecommendListener listener;

    private Context context;

    public SearchRecommendAdapter(Context context, ArrayList<SearchRecommendM> items) {
        this.items = items;
        this.context = context;
    }


    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.search_recommend_item, parent, false);
        return new KeywordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SearchRecommendM model = items.get(position);
        final KeywordViewHolder viewHolder = (KeywordViewHolder) holder;
        viewHolder.keywordView.setText(model.keyword);
        // setListener must be called before any row can be tapped, because the click handler calls
        // the listener without a null check, passing the model at the bound position.
        viewHolder.keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRecommendPicked(items.get(position));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Item ids are the positions themselves, so an id does not follow its item when the list
        // is reordered.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(SearchRecommendListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the keyword text view once at creation, so binding does not search the row's views
     * again.
     */
    static class KeywordViewHolder extends RecyclerView.ViewHolder {

        TextView keywordView;

        private KeywordViewHolder(View itemView) {
            super(itemView);
            keywordView = (TextView) itemView.findViewById(R.id.TextViewKeyword);
        }
    }
}
