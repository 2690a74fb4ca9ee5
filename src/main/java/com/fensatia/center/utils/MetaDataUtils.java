/*
 * Reads values from the application's manifest meta-data. The Bundle is cached in a static field
 * after the first successful lookup, so later calls to either getter skip the PackageManager
 * query.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MetaDataUtils {
  static Bundle metaData;

  public static boolean getMetaBoolean(Context context, String key, boolean defaultValue) {
    if (metaData != null) {
      return metaData.getBoolean(key, defaultValue);
    }
    PackageManager manager = context.getPackageManager();
    ApplicationInfo info = null;
    try {
      info =
              manager.getApplicationInfo(
                      context.getPackageName(), PackageManager.GET_META_DATA);
      // If the application declares no meta-data, the bundle is null and the next call throws, so
      // the default is returned and the cache stays empty; the next call queries again.
      metaData = info.metaData;
      return metaData.getBoolean(key, defaultValue);
    } catch (Exception e) {
      Logger.logError(e);
      return defaultValue;
    }
  }

  public static String getMetaString(Context context, String key) {
    if (metaData != null) {
      return metaData.getString(key);
    }
    PackageManager manager = context.getPackageManager();
    ApplicationInfo info = null;
    try {
      info =
              manager.getApplicationInfo(
                      context.getPackageName(), PackageManager.GET_META_DATA);
      metaData = info.metaData;
      return metaData.getString(key);
    } catch (Exception e) {
      Logger.logError(e);
      // A failure yields an empty string here, while a key missing from a loaded bundle yields
      // null.
      return "";
    }
  }
}
