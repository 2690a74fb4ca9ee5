/*
 * Wraps one shared Gson instance for JSON conversion; each method logs and returns null instead of
 * throwing when Gson fails.
 */
package com.fensatia.proxy.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class GSONUtil {

    private static Gson gson = null;

    static {
        // The static initialiser always creates the instance, so the null checks in the methods
        // never skip a conversion.
        if (gson == null) {
            gson = new Gson();
        }
    }

    private GSONUtil() {
    }

    /**
     * 将Object对象转换成json字符串
     */
    public static String convertToString(Object data) {
        String gsonString = null;
        try {
            if (gson != null) {
                gsonString = gson.toJson(data);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return gsonString;
    }

    /**
     * 将json字符串转成Object对象
     */
    public static <T> T convertToModel(String gsonString, Class<T> cls) {
        T t = null;
        try {
            if (gson != null) {
                t = gson.fromJson(gsonString, cls);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return t;
    }

    /**
     * 将json字符串转成Map<String, T>对象
     */
    public static <T> Map<String, T> convertToMap(String gsonString) {
        Map<String, T> map = null;
        try {
            if (gson != null) {
                // T is erased at runtime, so this token carries no value type. Gson then builds
                // values of its default types, such as Double for numbers, whatever T the caller
                // names.
                Type type = new TypeToken<Map<String, T>>() {
                }.getType();
                map = gson.fromJson(gsonString, type);
            }
        } catch (Exception e) {
            LogUtil.exception(e);
        }
        return map;

    }

}
