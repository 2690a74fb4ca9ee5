/*
 * Loads SDK parameters at startup. The first line of the Gamble_cfg asset is hex text, which is
 * AES-decrypted into key=value lines and parsed into an ordered map. The map is then overlaid with
 * Gamble_PackageID and Gamble_TFID from the package's channel data. Other classes read values
 * through getSDKParam, so loadConfig must run first. Until then, or if the asset cannot be opened,
 * the map stays empty and every lookup returns null.
 */
package com.fensatia.proxy.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fensatia.center.utils.ChannelUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigReaderUtil {

    /**
     * Static and shared by every reader; loadConfig replaces it with a fresh map rather than
     * clearing it.
     */
    private static LinkedHashMap<String, String> configMap = new LinkedHashMap<String, String>();

    public static String sdkVersion = "1.0";
    public static String sdkVersionInt = "1";

    /**
     * 读取config文件的内容
     * @param context 上下文
     */
    public static void loadConfig(Context context) {
        try {
            // 读取Gamble_cfg文件
            InputStreamReader assetsReader = new InputStreamReader(context.getAssets().open("Gamble_cfg"));
            // Only the first line of the asset is read, so the whole encrypted config must sit on
            // that line.
            String configEncrypted = new BufferedReader(assetsReader).readLine();
            assetsReader.close();

            String configString = decryptConfig(configEncrypted, "9999999999999999");

            BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(configString.getBytes(Charset.forName("utf8"))), Charset.forName("utf8")));

            // A failed decrypt returns an empty string, so parsing then yields an empty map rather
            // than an exception.
            configMap = new LinkedHashMap<String, String>();

            String line;
            // 遍历SDK所需的各类参数
            while ((line = reader.readLine()) != null) {
                if (!line.contains("=")) {
                    continue;   // 跳过空行和注释行
                }
                // A limit of 2 splits at the first '=' only, so "a=b=c" gives key "a" and value
                // "b=c". A repeated key keeps its last value.
                String[] data = line.split("=", 2);
                configMap.put(data[0], data[1]);
            }

            // 读取Gamble渠道ID
            String gamblePackageID = ChannelUtils.getChannelValue(context, "Gamble_PackageID");
            // 如果有 则覆盖为其值
            if (!TextUtils.isEmpty(gamblePackageID)) {
                LogUtil.e(LogUtil.TAG_COMMON, "ConfigReaderUtil GamblePackageID : " + gamblePackageID);
                configMap.put("Gamble_PackageID", gamblePackageID);
            }

            // 读取Gamble TFID
            String gambleTFID = ChannelUtils.getChannelValue(context, "Gamble_TFID");
            // 如果有 则覆盖为其值
            if (!TextUtils.isEmpty(gambleTFID)) {
                LogUtil.e(LogUtil.TAG_COMMON, "ConfigReaderUtil GambleTFID : " + gambleTFID);
                configMap.put("Gamble_TFID", gambleTFID);
            }

            // 调试模式下打印全部参数
            if (Boolean.parseBoolean(configMap.get("Gamble_DebugMode"))) {
                LogUtil.e(LogUtil.TAG_COMMON, "ConfigReaderUtil SDKParams:" + configMap.toString());
            }


        } catch (Exception e) {
            LogUtil.e(LogUtil.TAG_COMMON, "ConfigReaderUtil Error: " + e.toString());
        }
    }

    private static String decryptConfig(String src, String key) {
        try {
            byte[] content = CryptoUtil.hexStringToBytes(src);
            // With NoPadding, the ciphertext length must be a multiple of the 16-byte AES block;
            // otherwise doFinal throws and an empty string is returned.
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0".getBytes());
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec);
            byte[] decryptedContent = cipher.doFinal(content);
            // trim removes leading and trailing characters up to space, including any NUL bytes
            // left in the final block.
            return new String(decryptedContent).trim();
        } catch (Exception e) {
            LogUtil.exception(e);
            return "";
        }
    }

    public static String describeParams() {
        // 在参数中加入SDK版本信息
        LinkedHashMap uploadLinkedHashMap = configMap;
        uploadLinkedHashMap.put("SDK_VERSION", sdkVersion);        // 版本号
        uploadLinkedHashMap.put("SDK_VERSION_INT", sdkVersionInt); // 版本值

        return "Gamble SDK params: " + GSONUtil.convertToString(uploadLinkedHashMap);
    }

    /**
     * 获取 SDK 中自定义参数
     *
     * @param key : 指定参数名称
     * @return value : 正确返回指定参数值, 不存在返回null
     */
    public static String getSDKParam(String key) {
        return configMap.get(key);
    }

}
