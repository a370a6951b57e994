/*
 * Callback that ClassAdapter calls with the ClassM whose name was tapped.
 */
package app.newslist;

import com.pelvito.app.cbc.normal.bean.ClassM;

public interface OnClassSelectListener {
    void onClassSelected(ClassM classM);
}
