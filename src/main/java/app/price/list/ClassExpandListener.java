/*
 * Callback a list header uses to report that a price class was expanded or collapsed.
 */
package app.price.list;

import com.pelvito.app.cbc.normal.bean.StoPriceClassM;

public interface ClassExpandListener {
    void onExpand(StoPriceClassM stoPriceClassM);
    void onCollapse(StoPriceClassM stoPriceClassM);
}
