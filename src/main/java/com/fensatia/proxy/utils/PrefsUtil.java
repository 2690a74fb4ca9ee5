/*
 * Static helpers that store and read string, long and int values in one private SharedPreferences
 * file. Each call opens the file again from the given Context, so callers need only a Context and
 * a key. Writes use commit, which blocks until the value is stored.
 */
package com.fensatia.proxy.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    private static final String PREFS_FILE = "gamble_user_shell";
    /**
     * These key names are for callers to pass in; nothing in this class reads them itself.
     */
    public static final String KEY_UUID = "UUID";
    public static final String KEY_SERIAL = "SERIAL";
    public static final String KEY_UPDATE_APK = "UPDATE_APK";


    /**
     * Returns the result of commit, true once the value is written; saveLong and saveInt discard
     * that result.
     */
    public static boolean saveString(Context context, String key, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    public static void saveLong(Context context, String key, long value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static void saveInt(Context context, String key, int value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        // An absent key yields an empty string rather than null, so an unset key reads the same as
        // a stored empty value.
        return sp.getString(key, "");
    }

    /**
     * The default is returned only when the key is absent; a key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getInt(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

}
