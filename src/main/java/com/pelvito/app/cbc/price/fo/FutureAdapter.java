/*
 * Shows a futures price list as one flat list that mixes FOSubClassM group headers with FOPriceM
 * rows. Expanding a header inserts that header's dataAry right after it. Collapsing removes those
 * rows again. Headers bind with the type label shown, and showContent controls whether content
 * rows show real figures or placeholders.
 */
package com.pelvito.app.cbc.price.fo;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvito.app.cbc.R;
import com.pelvito.app.cbc.normal.bean.FOPriceM;
import com.pelvito.app.cbc.normal.bean.FOSubClassM;

import java.util.ArrayList;

public class FutureAdapter extends RecyclerView.Adapter {
  private Context context;
  private LayoutInflater inflater;
  /**
   * A raw list mixing headers and price rows. A group's children sit directly after their header
   * only while it is expanded.
   */
  private ArrayList items;
  private ScrollListener scrollListener;
    /**
     * Read at each bind, so changing it affects only rows bound afterwards.
     */
    public boolean showContent;

    public interface ScrollListener {
    void onPositionReached(int position);
  }

  public FutureAdapter(Context context, ArrayList items) {
    this.context = context;
    this.items = items;
    this.inflater = LayoutInflater.from(context);
  }

  private ExpandListener subClassListener = new ExpandListener() {
    @Override
    public void expand(FOSubClassM fosc) {
      // findPosition returns -1 if the id is absent, and in that case the rows are inserted at
      // index 0.
      int position = findPosition(fosc.getId());
      items.addAll(position + 1, fosc.getDataAry());
      FutureAdapter.this.notifyItemRangeInserted(position + 1, fosc.getDataAry().size());

      // This is true only when the header was the last item before the insertion. For example,
      // with 5 items, a header at index 4 and 3 children, the new size is 8 and 8 − 3 − 1 = 4, so
      // the scroll listener is told.
      if (position == items.size() - fosc.getDataAry().size() - 1 && scrollListener != null) {
        scrollListener.onPositionReached(position);
      }
    }

    @Override
    public void collapse(FOSubClassM fosc) {
      int position = findPosition(fosc.getId());
      // removeAll drops every element equal to a child, wherever it is. The notified range assumes
      // those rows were the ones right after the header.
      items.removeAll(fosc.getDataAry());
      FutureAdapter.this.notifyItemRangeRemoved(position + 1, fosc.getDataAry().size());

      if (scrollListener != null) {
        scrollListener.onPositionReached(position);
      }
    }
  };

  protected int findPosition(int id) {
    for (int i = 0; i < items.size(); i++) {
      Object tmp = items.get(i);
      if (tmp instanceof FOSubClassM && ((FOSubClassM) tmp).getId() == id) {
        return i;
      }
    }

    return -1;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public int getItemViewType(int position) {
    // View type 0 is a header and type 1 is a price row, and onCreateViewHolder and
    // onBindViewHolder rely on this split.
    if (items.get(position) instanceof FOSubClassM) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    switch (getItemViewType(position)) {
      case 0:
        ((FOTitleViewHolder) holder).bind((FOSubClassM) items.get(position), position, true, subClassListener);
        break;
      case 1:
        ((FutureContentViewHolder) holder).bind((FOPriceM) items.get(position), position,showContent);
        break;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view;

    switch (viewType) {
      case 0:
        view = inflater.inflate(R.layout.item_fo_title, parent, false);
        return new FOTitleViewHolder(context, view);

      case 1:
      // Any unknown type falls back to a content row.
      default:
        view = inflater.inflate(R.layout.item_fo_content, parent, false);
        return new FutureContentViewHolder(context, view);
    }
  }

  public void setOnScrollListener(ScrollListener listener) {
    scrollListener = listener;
  }
}
