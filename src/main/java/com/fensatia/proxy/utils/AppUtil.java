/*
 * Reads the host app's versionName from its own package info. A lookup failure is logged and
 * returns an empty string, while a package with no versionName returns null.
 */
package com.fensatia.proxy.utils;

import android.content.Context;

public class AppUtil {
    /**
     * 获取宿主游戏的版本名, 读取失败时为空串
     */
    public static String getGameVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return "";
    }
}
