/*
 * Encrypts request data and decrypts responses with a key derived from a per-request protocol_id.
 * buildSignedParams makes a random protocol_id, hashes it twice with the salt constant, samples 16
 * characters from the doubled hash and encrypts the JSON. decryptResponse repeats that derivation
 * from the protocol_id the request used.
 */
package com.fensatia.proxy.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于负责请求数据的加密和响应数据的解密
 */
public class RequestCryptoUtil {

    private static final String CRYPTO_KEY = "YOUR_SIGN_SALT";

    public static Map<String, String> buildSignedParams(String dstJSONString) {

        // 1.自定义字符串 + 随机串 md5 得到 protocol_id
        String protocolId = CryptoUtil.md5(CRYPTO_KEY + buildProtocolId());

        // 2.获取二次加密Key
        String reqKey = CryptoUtil.md5(CryptoUtil.md5(CRYPTO_KEY + protocolId).toUpperCase());

        // 3.毫秒时间戳作为后缀, 取密钥时会截掉
        String timestamp = String.valueOf(System.currentTimeMillis());

        // The appended timestamp is cut off again by dropping the last 13 characters. With a
        // 13-digit millisecond time, the key is just the 16 sampled characters and depends only on
        // protocol_id.
        String suffixedKey = getProtocolKey(reqKey + reqKey, timestamp);

        //4.用16位密钥加密数据
        String encryptedData = CryptoUtil.encrypt(dstJSONString, suffixedKey.substring(0,suffixedKey.length()-13));

        Map<String, String> signedParams = new HashMap<>();
        signedParams.put("data", encryptedData);
        signedParams.put("protocol_id", protocolId);
        return signedParams;
    }

    // 用请求时的protocol_id算出密钥并解密响应
    public static String decryptResponse(String response, String reqProtocolId) {
        if (TextUtils.isEmpty(response) || TextUtils.isEmpty(reqProtocolId)) {
            return "";
        }

        // 1.获取二次加密Key
        String reqKey = CryptoUtil.md5(CryptoUtil.md5(CRYPTO_KEY + reqProtocolId).toUpperCase());

        // 2.毫秒时间戳作为后缀, 取密钥时会截掉
        String timestamp = String.valueOf(System.currentTimeMillis());

        // Because the suffix is cut off, this gives the same key buildSignedParams used for that
        // protocol_id, even though the time differs.
        String suffixedKey = getProtocolKey(reqKey + reqKey, timestamp);

        //3.用16位密钥解密
        return CryptoUtil.decrypt(response, suffixedKey.substring(0,suffixedKey.length()-13));
    }

    /**
     * 由当前毫秒时间戳及随机数生成md5串
     *
     * @return protocol_id 的原始串
     */
    private static String buildProtocolId() {
        String timestamp = String.valueOf(System.currentTimeMillis());
        return CryptoUtil.md5(CryptoUtil.md5(timestamp).hashCode() + timestamp + (int)(Math.random() * 10000000000d));
    }

    public static String getProtocolKey(String src, String suffix) {
        try { // 每隔115个字符取一个, 凑满16位
            String secret = "";
            int length = src.length();
            int index = 0;
            // Sixteen passes add one character each, stepping 115 positions with wraparound. For a
            // 64-character src the indices are 0, 51, 38, 25 and so on. An empty src makes the
            // modulo throw, which is caught, and "" is returned.
            while (secret.length() < 16) {
                secret += src.charAt(index % length);
                index += 115;
            }

            // 16位key之后拼接传入的后缀
            return secret + suffix;
        } catch (Exception e) {
            LogUtil.exception(e);
        }

        return "";
    }
}
