/*
 * Reads and writes single values in one private SharedPreferences file, opening it on each call.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private static final String PREFS_NAME = "gamble_sp";

	public static final String KEY_ACCOUNT = "ACCOUNT";
	public static final String KEY_LAST_LOGIN_NAME = "LAST_LOGIN_NAME";
	public static final String KEY_LAST_LOGIN_PASSWORD = "LAST_LOGIN_PASSWORD";

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the write succeeded; that result is
		// passed back to the caller.
		return editor.commit();
	}

	public static String getString(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Missing keys read as an empty string here and as false in getBoolean.
		return preferences.getString(key, "");
	}

	public static Boolean getBoolean(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return prefs.getBoolean(key,false);
	}

}
