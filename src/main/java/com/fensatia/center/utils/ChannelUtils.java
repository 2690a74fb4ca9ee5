/*
 * Reads channel information stored in the app's own installed APK: the APK path comes from the
 * application info, and the file is handed to ChannelConfigParser, either for a parsed config
 * object or for a key/value map. Every public entry point returns null, or the caller's default,
 * when the path cannot be found, so path lookup never throws to callers.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.fensatia.center.utils.channel.ChannelConfig;
import com.fensatia.center.utils.channel.ChannelConfigParser;

import java.io.File;
import java.util.Map;

public class ChannelUtils {
  private ChannelUtils() {
  }

  public static String getChannelOrDefault(Context context, String channelOrDefault) {
    ChannelConfig config = getChannelConfig(context);
    // The default applies only when no config object comes back; the channel of a returned config
    // is passed through even if it is null.
    if (config == null) {
      return channelOrDefault;
    }
    return config.getChannel();
  }

  public static ChannelConfig getChannelConfig(Context context) {
    String apkPath = getApkPath(context);
    if (TextUtils.isEmpty(apkPath)) {
      return null;
    }
    File apkFile = new File(apkPath);
    return ChannelConfigParser.readConfig(apkFile);
  }

  /**
   * 获取 APK 文件中渠道信息的值
   */
  public static String getChannelValue(Context context, String key) {
    Map<String, String> config = getChannelMap(context);
    if (config == null) {
      return null;
    }
    return config.get(key);
  }

  public static Map<String, String> getChannelMap(Context context) {
    String apkPath = getApkPath(context);
    if (TextUtils.isEmpty(apkPath)) {
      return null;
    }
    File apkFile = new File(apkPath);
    return ChannelConfigParser.readChannelMap(apkFile);
  }

  private static String getApkPath(Context context) {
    try {
      ApplicationInfo info = context.getApplicationInfo();
      if (info == null) {
        return null;
      }
      return info.sourceDir;
    } catch (Throwable throwable) {
    }
    return null;
  }

  public static String getChannel(Context context) {
    return getChannelOrDefault(context, null);
  }
}
