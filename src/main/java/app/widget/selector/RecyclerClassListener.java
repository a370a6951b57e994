/*
 * Callback that receives the RecyclerClassM item that was picked.
 */
package app.widget.selector;

import com.pelvito.app.cbc.normal.bean.RecyclerClassM;

public interface RecyclerClassListener {
    void onClassPicked(RecyclerClassM item);
}
