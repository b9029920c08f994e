/*
 * Stores settings in the private preferences file share_data. setParam picks the typed put from
 * the value's class, and getParam picks the typed get from the default's class, so a read must
 * pass a default of the same type that was written.
 */
package com.telrevan.poweremperor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and reads simple values; the stored type follows the type of the value or default.
 */
public class SharedPreferencesUtils {
    private static final String FILE_NAME = "share_data";

    public static void setParam(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Any other value, including null, longs and floats, is stored as its String.valueOf
            // text; null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, while a read right after already sees the new
        // value in memory.
        editor.apply();
    }

    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // A key stored as an int or boolean but read with a non-Integer, non-Boolean default
        // throws ClassCastException.
        return sp.getString(key, String.valueOf(defaultObject));
    }
}
