/*
 * Callback that receives the SearchRecommendM item that was picked.
 */
package app.widget.selector;

import com.pelvito.app.cbc.normal.bean.SearchRecommendM;

public interface SearchRecommendListener {
    void onRecommendPicked(SearchRecommendM item);
}
