/*
 * Loads the SDK's key=value settings into a static map and serves them by key. load reads one hex
 * line from an asset, decrypts it with AES, splits the plaintext into lines, and then lets channel
 * values replace the package and TF ids. load must run before getConfigValue or getSdkParams,
 * because configMap is null until then and both methods dereference it.
 */
package com.fensatia.center.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ConfigReader {
	private static LinkedHashMap<String, String> configMap;
	public static String SDK_VERSION = "1.0";
	public static String SDK_VERSION_INT = "1";

	public static void load(Context context) {
		try {
			AssetManager asset = context.getAssets();
			// Only the first line of the asset is read, so the whole ciphertext must sit on that
			// line as hex.
			InputStreamReader isr = new InputStreamReader(asset.open("Gamble_cfg"));
			BufferedReader br = new BufferedReader(isr);
			String ciphertext = br.readLine();
			br.close();
			String key = "9999999999999999";
			String decryptCiphertext = decryptConfig(ciphertext, key);
			br = new BufferedReader(
					new InputStreamReader(new ByteArrayInputStream(decryptCiphertext.getBytes(Charset.forName("utf8"))),
							Charset.forName("utf8")));
			String line;
			configMap = new LinkedHashMap<>();
			while ((line = br.readLine()) != null) {
				if (!line.contains("=")) {
					continue; // 跳过空行和注释行
				}
				// Limit 2 splits at the first '=' only, so "a=b=c" stores key "a" with value
				// "b=c". A repeated key keeps its last value but stays at its first position in
				// the LinkedHashMap.
				String[] configs = line.split("=", 2);
				configMap.put(configs[0], configs[1]);
			}
			// A non-empty channel value overwrites the decrypted value for the same key; an empty
			// or missing one leaves the decrypted value in place.
			String packageID = ChannelUtils.getChannelValue(context, "Gamble_PackageID");
			if (!TextUtils.isEmpty(packageID)) {
				Logger.errorWithTag("GambleCenter_Common", "ConfigReaderUtil GamblePackageID : " + packageID);
				configMap.put("Gamble_PackageID", packageID);
			}
			String tfId = ChannelUtils.getChannelValue(context, "Gamble_TFID");
			if (!TextUtils.isEmpty(tfId)) {
				Logger.errorWithTag("GambleCenter_Common", "ConfigReaderUtil GambleTFID : " + tfId);
				configMap.put("Gamble_TFID", tfId);
			}
			// Boolean.parseBoolean returns false for null, so a missing debug key turns the dump
			// off.
			if (Boolean.parseBoolean(configMap.get("Gamble_DebugMode"))) {
				Logger.errorWithTag("GambleCenter_Common", "ConfigReaderUtil SDKParams:" + configMap.toString());
			}
		} catch (Exception e) {
			// Failures are only logged. If one happens after configMap was created, the map keeps
			// whatever lines were parsed up to that point.
			Logger.errorWithTag("GambleCenter_Common", "ConfigReaderUtil Error:" + e.toString());
		}
	}

	private static String decryptConfig(String ciphertext, String key) {
		try {
			String iv = "\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0\0";
			byte[] textInBytes = CryptoUtil.hexToBytes(ciphertext);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
			cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));
			byte[] cipherInBytes = cipher.doFinal(textInBytes);
			// trim also removes the zero bytes that NoPadding leaves at the end of the plaintext,
			// since it strips every char up to U+0020.
			return new String(cipherInBytes).trim();
		} catch (Exception e) {
			Logger.logError(e);
		}
		// Returning "" on failure makes load parse no lines, which leaves an empty map.
		return "";
	}

	public static String getSdkParams() {
		// params is the same object as configMap, so the two version keys stay in the config after
		// this call and getConfigValue can return them.
		LinkedHashMap<String, String> params = configMap;
		params.put("SDK_VERSION", SDK_VERSION);
		params.put("SDK_VERSION_INT", SDK_VERSION_INT);
		return "Gamble SDK params: " + GSONUtil.convertToString(params);
	}

	public static String getConfigValue(String key) {
		return configMap.get(key);
	}
}
