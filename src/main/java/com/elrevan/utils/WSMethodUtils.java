/*
 * Small static helpers for reading map values as text, appending query parameters and turning
 * values into Numbers. Each helper returns a given default or the input unchanged instead of
 * failing.
 */
package com.elrevan.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * 常用取值与转换方法
 */
public class WSMethodUtils {

    /**
     * 取 map 中 key 对应值的文本，map 为空或没有该值时返回 defValue
     */
    public static String getValueFormMap(Map map, String key, String defValue) {
        // A key that is present but maps to null also returns defValue.
        if (map == null || map.get(key) == null) {
            return defValue;
        }
        return map.get(key).toString();
    }

    /**
     * 在 url 后拼接参数，url 已带参数时用 & 连接，否则用 ?
     */
    public static String getNewUrl(String url, String params) {
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        // Example: "a/p?x=1" with "y=2" becomes "a/p?x=1&y=2", and "a/p" becomes "a/p?y=2".
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    /**
     * 把数字或数字文本转为 Number，无法转换时返回 defValue
     */
    public static Number transformNum(Object value, int defValue) {
        if (value instanceof Number) {
            // Numbers are returned as they are, so an Integer stays an Integer.
            return (Number) value;
        }
        try {
            // A null value throws here and returns defValue, boxed as an Integer.
            String text = value.toString().trim();
            // A ".", "e" or "E" selects Double: "1.5" gives 1.5 and "3e2" gives 300.0. Other text
            // is parsed as Long, so "42" gives 42L and "abc" gives defValue.
            if (text.contains(".") || text.contains("e") || text.contains("E")) {
                return Double.valueOf(text);
            }
            return Long.valueOf(text);
        } catch (Exception e) {
            return defValue;
        }
    }
}
