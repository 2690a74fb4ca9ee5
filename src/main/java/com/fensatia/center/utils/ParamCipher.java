package com.fensatia.center.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

// 按约定生成加密后的请求参数，并解密响应数据
public class ParamCipher {

	public static Map<String, String> encryptParams(String params) {
		String timeStamp = getTimestamp();
		String tmpProtocolId = CryptoUtil.md5("1!@Msiii**&^>..:98" + timeStamp);
		String tmpDelimiter_2 = CryptoUtil.md5("1!@Msiii**&^>..:98" + tmpProtocolId).toUpperCase();
		tmpDelimiter_2 = CryptoUtil.md5(tmpDelimiter_2);
		long t = System.currentTimeMillis();
		String nowTime = "" + t;
		String salt = nowTime;
		String key = buildKey(tmpDelimiter_2 + tmpDelimiter_2, salt);
		key = key.substring(0, key.length() - 13);
		String parmas = CryptoUtil.encryptAes(params, key);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data", parmas);
		map.put("protocol_id", tmpProtocolId);
		return map;
	}

	public static String decryptParams(String params, String protocolId) {
		if (TextUtils.isEmpty(params) || TextUtils.isEmpty(protocolId)) {
			return "";
		}
		String tmpDelimiter_2 = CryptoUtil.md5("1!@Msiii**&^>..:98" + protocolId).toUpperCase();
		tmpDelimiter_2 = CryptoUtil.md5(tmpDelimiter_2);
		long t = System.currentTimeMillis();
		String nowTime = "" + t;
		String salt = nowTime;
		String key = buildKey(tmpDelimiter_2 + tmpDelimiter_2, salt);
		key = key.substring(0, key.length() - 13);
		String pa = CryptoUtil.decryptAes(params, key);
		return pa;
	}

	private static String buildKey(String ptrDesIv, String salt) {
		try {
			String temp = new String();
			int ivIndex = 0;
			int ivSize = ptrDesIv.length();
			while (temp.length() < 16) {
				temp += ptrDesIv.charAt(ivIndex % ivSize);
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
		n /= 1000;
		return String.valueOf(n);
	}
}
