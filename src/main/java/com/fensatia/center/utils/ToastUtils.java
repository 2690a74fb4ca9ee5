/*
 * Shows a short or long Toast with the given text; calls must come from a thread with a Looper,
 * normally the main thread.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
