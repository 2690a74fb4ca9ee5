/*
 * Hex, MD5 and AES helpers used by ConfigReader and ParamCipher. The AES pair uses CBC without
 * padding. encryptAes pads the input with zero bytes to a whole block and returns lowercase hex;
 * decryptAes reverses that and strips trailing zeros. Both take the IV from the reversed key
 * string, so the key must encode to exactly 16 bytes.
 */
package com.fensatia.center.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密工具类
 *
 */
public class CryptoUtil {

	/**
	 * Hashes the platform-default bytes of text and returns 32 lowercase hex chars. Any failure,
	 * including null text, returns "" instead.
	 */
	public static String md5(String text) {
		try {
			byte[] sourceBytes = text.getBytes();
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.update(sourceBytes);
			return bytesToHex(algorithm.digest());
		} catch (Exception e) {
			Logger.logError(e);
		}
		return "";
	}

	/**
	 * AES加密
	 *
	 */
	public static String encryptAes(String data, String pass) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			int blockSize = cipher.getBlockSize();
			byte[] dataBytes = data.getBytes();
			int plaintextLength = dataBytes.length;
			// Rounds the length up to a whole block. For example, 20 bytes with a block size of 16
			// grow to 32, and the 12 extra bytes of the new array are already zero.
			if (plaintextLength % blockSize != 0) {
				plaintextLength = plaintextLength + (blockSize - (plaintextLength % blockSize));
			}
			byte[] plaintext = new byte[plaintextLength];
			System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
			SecretKeySpec keyspec = new SecretKeySpec(pass.getBytes(), "AES");
			String revIv = new StringBuffer(pass).reverse().toString();
			IvParameterSpec ivParamSpec = new IvParameterSpec(revIv.getBytes());
			cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivParamSpec);
			byte[] encrypted = cipher.doFinal(plaintext);
			return bytesToHex(encrypted);
		} catch (Exception e) {
			Logger.logError(e);
		}
		return null;
	}

	/**
	 * AES解密
	 *
	 */
	public static String decryptAes(String data, String key) {
		try {
			byte[] message = hexToBytes(data);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");
			String iv = new StringBuffer(key).reverse().toString();
			IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
			byte[] decrypted = cipher.doFinal(message);
			int length = decrypted.length;
			// Removes the zero bytes that encryptAes appended. Plaintext that itself ends in zero
			// bytes loses those bytes too.
			while (length > 0 && decrypted[length - 1] == 0) {
				length--; // 去掉加密时补的0
			}
			return new String(decrypted, 0, length);
		} catch (Exception e) {
			Logger.logError(e);
		}
		return null;
	}

	public static byte[] hexToBytes(String hex) {
		// Empty input returns null. An odd length drops the last digit, so "0a1" gives one byte,
		// 10. A non-hex digit throws NumberFormatException.
		if (hex.length() < 1)
			return null;
		else {
			byte[] result = new byte[hex.length() / 2];
			for (int i = 0; i < hex.length() / 2; i++) {
				int high = Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
				int low = Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
				result[i] = (byte) (high * 16 + low);
			}
			return result;
		}
	}

	public static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF stops sign extension, so byte -1 gives "ff" instead of
				// "ffffffff". A single digit gets a leading 0, so 5 becomes "05".
				String str = Integer.toHexString(bytes[i] & 0xFF);
				if (str.length() < 2)
					sb.append(0);
				sb.append(str);
			}
			return sb.toString();
		}
		// Null or empty input returns null, not "".
		return null;
	}
}
