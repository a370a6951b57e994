/*
 * Common setup for activities: onCreate runs the framework setup first, then applyBaseSettings,
 * which hands this activity to ServerApi.init, then sets notCheckVersion to false on the
 * AppSettings instance.
 */
package com.pelvito.app.cbc.normal.base;

import android.app.Activity;
import android.os.Bundle;

import app.prefs.AppSettings;
import prefs.ServerApi;

/**
 * @描述: 所有子Activity的基类
 */
public class BaseActivity extends Activity {
    /** 公用的方法 */
    protected void applyBaseSettings() {
        ServerApi.init(this);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // A subclass that overrides applyBaseSettings without calling super skips ServerApi.init.
        applyBaseSettings();

        AppSettings.getInstance(this.getApplicationContext()).notCheckVersion = false;
    }
}
