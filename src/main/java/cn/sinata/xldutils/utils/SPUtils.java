package cn.sinata.xldutils.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value settings of the application, kept in one SharedPreferences file. init() must run
 * first (the Application does it).
 */
public class SPUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("xldutils", Context.MODE_PRIVATE);
    }

    /** The stored value, or "" when the key was never saved. */
    public static String getString(String key) {
        return preferences.getString(key, "");
    }

    public static void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public static void clear() {
        preferences.edit().clear().apply();
    }
}
