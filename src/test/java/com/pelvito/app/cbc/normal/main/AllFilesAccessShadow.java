/*
 * Makes Environment.isExternalStorageManager() under Robolectric return the static flag below, so
 * a test decides whether all-files access counts as granted.
 */
package com.pelvito.app.cbc.normal.main;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/** The host's part: Robolectric has no external volume for Environment.isExternalStorageManager(). */
@Implements(Environment.class)
public class AllFilesAccessShadow extends ShadowEnvironment {
    /**
     * Static, so its value carries over from one test to the next; each test sets it in setup.
     */
    public static boolean granted;

    @Implementation
    protected static boolean isExternalStorageManager() {
        return granted;
    }
}
