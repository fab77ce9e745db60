/*
 * Reads typed values out of loosely typed maps, where a null map, a missing key, a null value and
 * an empty string all count as absent.
 */
package com.sylarix.mobile.base.utils;

import java.util.Map;

/**
 * Map取值工具类: 无此key或值为空时返回默认值
 */
public class MapUtils {

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static String getString(Map<?, ?> map, Object key) {
        return getString(map, key, null);
    }

    public static String getString(Map<?, ?> map, Object key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        // Any value is turned into text with toString, so numbers and other objects are read as
        // their string form, and an empty string falls back to the default just as null does.
        return value == null || value.toString().length() == 0 ? defaultValue : value.toString();
    }

    public static double getDouble(Map<?, ?> map, Object key) {
        return StringUtils.toDouble(getString(map, key));
    }

    public static int getInt(Map<?, ?> map, Object key, int defaultValue) {
        try {
            // Missing, empty and non-numeric values all end in the catch: getString yields null or
            // bad text, parseInt throws, and the default is returned.
            return Integer.parseInt(getString(map, key));
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
