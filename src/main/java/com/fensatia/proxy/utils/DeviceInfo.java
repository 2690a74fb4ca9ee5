/*
 * Gathers device identifiers and traits once per process into a lazily created singleton whose
 * public fields callers read directly. The constructor fills the fields mostly by delegating to
 * the center DeviceInfo helpers, plus Build values, system settings and two random UUIDs kept in
 * prefs. Network type and location are not cached: each call asks the center helper again with the
 * stored context. The static model, brand and idSupplier fields belong to the class, not to the
 * singleton.
 */
package com.fensatia.proxy.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bun.supplier.IdSupplier;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息, 由 HttpUtil 的公共参数及支付页使用; 与官网SDK共有的值取自 center 的 DeviceInfo
 */
public class DeviceInfo {

    /**
     * volatile, so the double-checked lock in getInstance publishes a fully built object to other
     * threads.
     */
    private static volatile DeviceInfo instance;

    public static String model = Build.MODEL;
    public static String brand = Build.BRAND;
    /**
     * MSA SDK 初始化成功后设置, 提供 OAID
     */
    public static IdSupplier idSupplier;

    private final Context context;
    public String imei;
    public String mac;
    public String deviceId;
    public String utma;
    public String screen;
    public int osApi;
    public String osVersion;
    public String simulator;
    public String isRoot;
    public String serial;
    public String serialNumber;
    public String imsi;
    public String androidId;
    public String operators;
    public String localUuid;
    public String device;
    public String systemLanguage;

    private DeviceInfo(Context context) {
        // The application context is kept when there is one, so the singleton does not hold an
        // Activity. The helpers below are still handed the context that was passed in.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        imei = com.fensatia.center.utils.DeviceInfo.getDeviceId(context);
        // deviceId copies imei, and utma below copies localUuid, so each pair always holds the
        // same value.
        deviceId = imei;
        mac = com.fensatia.center.utils.DeviceInfo.getMacAddress(context);
        screen = com.fensatia.center.utils.DeviceInfo.getScreenResolution(context);
        operators = com.fensatia.center.utils.DeviceInfo.getSimOperator(context);
        device = com.fensatia.center.utils.DeviceInfo.getDeviceFingerprint(context);
        osApi = Build.VERSION.SDK_INT;
        osVersion = com.fensatia.center.utils.DeviceInfo.getOsVersion();
        // Reports an emulator as "1" when the build fingerprint starts with "generic" or the
        // hardware names the goldfish or ranchu emulator boards, and "0" otherwise.
        simulator = (Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")) ? "1" : "0";
        // Root is reported as "1" only when an su binary exists at one of these two fixed paths;
        // other locations are not checked.
        isRoot = (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) ? "1" : "0";
        serialNumber = Build.SERIAL;
        imsi = readImsi();
        androidId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        systemLanguage = Locale.getDefault().getLanguage();
        // 安装后首次生成, 之后保持不变
        localUuid = keptValue(PrefsUtil.KEY_UUID);
        // serial uses its own prefs key, so it is a second random UUID independent of localUuid.
        serial = keptValue(PrefsUtil.KEY_SERIAL);
        utma = localUuid;
    }

    /**
     * The first caller's context decides which context is kept. Later calls ignore their argument
     * and return the same object.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    public String getNetworkType() {
        return com.fensatia.center.utils.DeviceInfo.getNetworkType(context);
    }

    public String getLocation() {
        return com.fensatia.center.utils.DeviceInfo.getLocation(context);
    }

    private String readImsi() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null subscriber id becomes an empty string. Any failure, such as a
            // SecurityException when the phone-state permission is missing, is logged and also
            // gives an empty string.
            String subscriberId = tm.getSubscriberId();
            return subscriberId == null ? "" : subscriberId;
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return "";
    }

    private String keptValue(String key) {
        String value = PrefsUtil.getString(context, key);
        // A missing or empty stored value is replaced with a fresh random UUID and saved, so later
        // reads under the same key return that UUID.
        if (TextUtils.isEmpty(value)) {
            value = UUID.randomUUID().toString();
            PrefsUtil.saveString(context, key, value);
        }
        return value;
    }
}
