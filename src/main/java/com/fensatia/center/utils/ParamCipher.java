/*
 * encryptParams hashes the current second with a fixed prefix to make protocol_id, derives a
 * 16-char AES key from protocol_id, and returns the ciphertext as data. decryptParams rebuilds the
 * same key from a received protocol_id, so the two sides only need that id to agree on the key.
 */
package com.fensatia.center.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

// 按约定生成加密后的请求参数，并解密响应数据
public class ParamCipher {

	public static Map<String, String> encryptParams(String params) {
		String timeStamp = getTimestamp();
		String protocolId = CryptoUtil.md5("1!@Msiii**&^>..:98" + timeStamp);
		String reqKey = CryptoUtil.md5("1!@Msiii**&^>..:98" + protocolId).toUpperCase();
		reqKey = CryptoUtil.md5(reqKey);
		String salt = String.valueOf(System.currentTimeMillis());
		String key = buildKey(reqKey + reqKey, salt);
		// buildKey returns 16 chars followed by the millisecond salt. While the clock value has 13
		// digits, cutting 13 chars removes exactly the salt and leaves the 16-char key that AES
		// needs.
		key = key.substring(0, key.length() - 13);
		String encryptedData = CryptoUtil.encryptAes(params, key);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data", encryptedData);
		map.put("protocol_id", protocolId);
		return map;
	}

	public static String decryptParams(String params, String protocolId) {
		if (TextUtils.isEmpty(params) || TextUtils.isEmpty(protocolId)) {
			// Empty data or an empty id returns "" before any hashing.
			return "";
		}
		String reqKey = CryptoUtil.md5("1!@Msiii**&^>..:98" + protocolId).toUpperCase();
		reqKey = CryptoUtil.md5(reqKey);
		String salt = String.valueOf(System.currentTimeMillis());
		String key = buildKey(reqKey + reqKey, salt);
		key = key.substring(0, key.length() - 13);
		return CryptoUtil.decryptAes(params, key);
	}

	/**
	 * src here is a 32-char MD5 hex string doubled to 64 chars. Stepping by 115 modulo 64 picks
	 * indices 0, 51, 38, 25, 12, 63 and so on until 16 chars have been taken.
	 */
	private static String buildKey(String src, String salt) {
		try {
			String temp = new String();
			int ivIndex = 0;
			int ivSize = src.length();
			while (temp.length() < 16) {
				temp += src.charAt(ivIndex % ivSize);
				ivIndex += 115; // 将iv的字符经过position位移放入key
			}
			return temp + salt;
		} catch (Exception e) {
			Logger.logError(e);
		}
		return "";
	}

	/**
	 * @return 获取一个时间戳
	 */
	private static String getTimestamp() {
		long n = System.currentTimeMillis();
		// Whole seconds are used, so calls within the same second produce the same protocol_id.
		n /= 1000;
		return String.valueOf(n);
	}
}
