/*
 * Wraps one shared Gson instance created when the class loads. Each conversion logs any exception
 * and returns null instead of throwing, so callers must check for null.
 */
package com.fensatia.center.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class GSONUtil {
	private static Gson gson = null;

	static {
		if (gson == null) {
			gson = new Gson();
		}
	}

	private GSONUtil() {
	}

	/**
	 * 将对象转成json格式
	 */
	public static String convertToString(Object ts) {
		String jsonStr = null;
		try {
			if (gson != null) {
				jsonStr = gson.toJson(ts);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		return jsonStr;
	}

	/**
	 * 转成bean
	 */
	public static <T> T convertToModel(String jsonStr, Class<T> cls) {
		T t = null;
		try {
			if (gson != null) {
				t = gson.fromJson(jsonStr, cls);
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		return t;
	}

	/**
	 * 转成map的
	 */
	public static <T> Map<String, T> convertToMap(String jsonStr, Class<T> cls) {
		Map<String, T> map = null;
		try {
			if (gson != null) {
				// TypeToken.getParameterized builds the type Map<String, cls> at run time, so each
				// value is decoded as cls instead of as Gson's default object type.
				map = gson.fromJson(jsonStr, TypeToken.getParameterized(Map.class, String.class, cls).getType());
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		return map;
	}

}
