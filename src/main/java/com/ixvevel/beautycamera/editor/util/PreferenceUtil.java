/*
 * Reads and writes strings in one preferences file named by AppUtil.PREFS_NAME, opened in private
 * mode (0); apply() updates memory at once and writes to disk in the background.
 */
package com.ixvevel.beautycamera.editor.util;

import android.content.Context;

/**
 * String values kept in the app's shared preferences.
 */
public class PreferenceUtil {

    /**
     * The stored value, or "0" when the key was never set.
     */
    public static String getValue(Context context, String key) {
        return context.getSharedPreferences(AppUtil.PREFS_NAME, 0).getString(key, "0");
    }

    public static void setValue(Context context, String key, String value) {
        context.getSharedPreferences(AppUtil.PREFS_NAME, 0).edit().putString(key, value).apply();
    }
}
