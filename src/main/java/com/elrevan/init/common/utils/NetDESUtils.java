/*
 * Static helpers for request handling: splitting a URL into its page and a decoded query map,
 * URL-encoding, MD5 hex, and a Signer that builds key-sorted k=v strings or JSON, dropping null
 * keys and values. BaseRequest and WYSignConstructor build their signatures and keys on the sorted
 * string and md5Hex, so any change to that format changes every signature and key.
 */
package com.elrevan.init.common.utils;

import com.google.gson.Gson;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 请求签名与加密参数：签名为按键排序的参数串的 32 位 MD5，AES 密钥取签名前 16 位（IV 为后 16 位）
 */
public class NetDESUtils {

    private static final Signer defaultSigner = new Signer();

    public static Signer getDefaultSigner() {
        return defaultSigner;
    }

    /**
     * 去掉 query 后的 url
     */
    public static String UrlPage(String url) {
        // null gives ""; "a/b?x=1" gives "a/b".
        if (url == null) {
            return "";
        }
        int index = url.indexOf("?");
        return index == -1 ? url : url.substring(0, index);
    }

    /**
     * url 中的 query 参数（已解码）
     */
    public static Map<String, Object> getUrlParams(String url) {
        Map<String, Object> params = new HashMap<>();
        if (url == null || url.indexOf("?") == -1) {
            return params;
        }
        // Splits only at the first "?", so a later "?" stays inside a value. Example:
        // "u?a=1&b&&c=%20" gives {a=1, b="", c=" "}. Empty pairs are skipped, a pair without =
        // gets an empty value, a repeated key keeps its last value, and a pair that fails to
        // decode is dropped.
        for (String pair : url.substring(url.indexOf("?") + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int index = pair.indexOf("=");
            String key = index == -1 ? pair : pair.substring(0, index);
            String value = index == -1 ? "" : pair.substring(index + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    /**
     * Needs a sign of at least 16 characters; an empty sign from a failed md5Hex throws
     * StringIndexOutOfBoundsException.
     */
    public static String getKey(String sign) {
        return sign.substring(0, 16);
    }

    public static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If encoding fails, the value is returned unencoded.
        return value;
    }

    /**
     * 32 位小写十六进制 MD5
     */
    public static String md5Hex(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the byte into 0..255, so byte -1 becomes 255 and prints "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failed digest yields "", which callers then use as a sign or key.
        return "";
    }

    public static class Signer {

        /**
         * 空参数返回 ""，即不签名也不加密
         */
        public String getSignStr(Map<String, Object> params) {
            if (params == null || params.isEmpty()) {
                return "";
            }
            return md5Hex(getSortedParamsStr(params));
        }

        /**
         * k1=v1&k2=v2，按键排序，跳过 null 值
         */
        public String getSortedParamsStr(Map<String, Object> params) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, Object> entry : sorted(params).entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Values go through toString() and are not URL-encoded: {b=2, a=x} gives
                // "a=x&b=2", and a value containing & or = appears as is.
                sb.append(entry.getKey()).append("=").append(entry.getValue());
            }
            return sb.toString();
        }

        public String getSortedParamsJsonStr(Map<String, Object> params) {
            // Same filtering and order, but as JSON text, e.g. {"a":"x","b":2}.
            return new Gson().toJson(sorted(params));
        }

        private TreeMap<String, Object> sorted(Map<String, Object> params) {
            // TreeMap orders String keys by UTF-16 code unit, so uppercase sorts before lowercase:
            // "B" comes before "a".
            TreeMap<String, Object> sorted = new TreeMap<>();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        sorted.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return sorted;
        }
    }
}
