/*
 * Walks a view tree depth-first, from a root or from an Activity's decor view, and gathers trimmed
 * non-blank TextView texts into one list. collect() recurses and appends to the shared list.
 */
package testsupport;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows: the texts of its visible text views, in layout order. */
public final class Screen {

    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE ends its whole branch, since its children are never visited.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Lists are read through their adapter: getView(i, null, list) builds every item, laid out
        // or not. The return then skips the list's own child views.
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            if (list.getAdapter() != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    collect(list.getAdapter().getView(i, null, list), out);
                }
            }
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private Screen() {
    }
}
