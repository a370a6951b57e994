/*
 * Process-wide registry of activities: addActivity is called as screens start, and exitApp
 * finishes every one still registered and then empties the list.
 */
package app.prefs;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps the app's open screens so that leaving the app finishes them all.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final ArrayList<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        // Walks backward so removing index i does not shift entries still to be checked, dropping
        // screens already finishing or destroyed.
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity old = activities.get(i);
            if (old.isFinishing() || old.isDestroyed()) {
                activities.remove(i);
            }
        }
        activities.add(activity);
    }

    public void exitApp(Context context) {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, so a later addActivity starts from an empty list.
        activities.clear();
    }
}
