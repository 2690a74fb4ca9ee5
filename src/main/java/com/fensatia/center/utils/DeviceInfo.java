/*
 * Collects device and network attributes as strings, each read from an Android system service or a
 * Build field. Most getters catch exceptions, log them through Logger and return a fixed fallback
 * value, so callers get a string instead of an exception. getDeviceFingerprint hashes the device
 * id, model and screen resolution together with CryptoUtil.md5.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceInfo {

    public static String getSimOperator(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String simOperator = tm.getSimOperator();
            // An empty operator string, like any failure, falls through to the fallback "4".
            if (simOperator.length() > 0) {
                return simOperator;
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "4";
    }

    public static String getDeviceModel() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "";
    }

    public static String getOsVersion() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "";
    }

    public static String getMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId=tm.getDeviceId();
            System.out.println(deviceId);
            return deviceId;
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "";
    }

    /**
     * 获取网络类型(wifi、移动)
     */
    public static String getNetworkType(Context context) {
        // Returns a one-character code: "3" or "4" for mobile, depending on whether the state is
        // CONNECTED or CONNECTING; "1" for the listed non-mobile type values; "2" for any other
        // connected type; and "5" when nothing is connected, the manager is missing or a query
        // throws.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connectivityManager) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {// 移动业务（2G3G4G)
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED
                                || networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                            return "3";
                        } else {
                            return "4";
                        }
                    } else {
                        // Queries the active network a second time instead of reusing networkInfo,
                        // then compares raw int type values; for example, type 6 yields "1" and
                        // type 1 yields "2".
                        int netType = connectivityManager.getActiveNetworkInfo()
                                .getType();
                        if (netType == 5 || netType == 6 || netType == 12
                                || netType == 8 || netType == 3) {
                            return "1";
                        }

                        return "2";
                    }
                }

            }
            return "5";
        } catch (Exception e) {
            Logger.logError(e);
        }
        return "5";
    }

    /**
     * Unlike the other getters, this method catches no exception, so a failure reaches the caller,
     * including through getDeviceFingerprint. The result has the form width*height in pixels, e.g.
     * "1080*1920".
     */
    public static String getScreenResolution(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        int width = 0;
        int height = 0;
        wm.getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;

        return width + "*" + height;
    }

    public static String getDeviceFingerprint(Context context) {
        // The three parts are joined with no separators before hashing, so the fallback values,
        // such as an empty device id, still give a stable hash.
        return CryptoUtil.md5(getDeviceId(context) + getDeviceModel() + getScreenResolution(context));
    }

    public static String getLocation(Context context) {
        // Always the fixed string "0,0"; the context is not used.
        return "0,0";
    }

}
