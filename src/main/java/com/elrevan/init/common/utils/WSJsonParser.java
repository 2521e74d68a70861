/*
 * Converts between JSON text and beans, Maps and Lists through one shared Gson. Any Map or List
 * that comes out of parsing is rebuilt recursively as JsonMap or JsonList, whose toString prints
 * JSON again. Parse failures print the exception and return null. Serialization goes straight
 * through Gson without that rebuilding.
 */
package com.elrevan.init.common.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON 解析工具。
 * 解析出的 Map/List 中整数保持为整数（30 而不是 30.0），嵌套的 Map/List 的 toString() 仍是 JSON，
 * 可以再次解析。解析失败时返回 null。
 */
public class WSJsonParser {

    /**
     * LONG_OR_DOUBLE makes untyped numbers Long when they are integral and Double otherwise, so 30
     * stays 30. disableHtmlEscaping leaves characters such as < and = literal in the output.
     */
    private static final Gson gson = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    public static String bean2Json(Object bean) {
        return gson.toJson(bean);
    }

    public static <T> T getBeanFromJson(String json, Class<T> cls) {
        try {
            T bean = gson.fromJson(json, cls);
            Object value = toJsonValue(bean);
            // A Map or List result is swapped for its rebuilt JsonMap or JsonList. For a bean
            // class, toJsonValue returns the bean itself, so it passes through unchanged. A null
            // json gives a null result.
            return cls.isInstance(value) ? cls.cast(value) : bean;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T getBeanFromMap(Map map, Class<T> cls) {
        // Round-trips through JSON text, so map values are converted to the bean's field types by
        // Gson.
        return getBeanFromJson(bean2Json(map), cls);
    }

    public static String getJsonFromList(List list) {
        return gson.toJson(list);
    }

    public static String getJsonFromMap(Map map) {
        return gson.toJson(map);
    }

    public static String getJsonFromStringMap(Map<String, String> map) {
        // 值不一定是 String（如打点参数中的 List、Boolean），按实际类型输出
        return gson.toJson(map);
    }

    public static List<Map<String, Object>> getList(String json) {
        return (List<Map<String, Object>>) getListFromJson(json);
    }

    public static List getListFromJson(String json) {
        return getBeanFromJson(json, List.class);
    }

    public static <T> List<T> getListFromJson(String json, Class<T> cls) {
        try {
            // The parameterized List type makes Gson build elements of cls. Only elements that are
            // Maps or Lists get rebuilt afterwards.
            List<T> list = (List<T>) gson.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
            return (List<T>) toJsonValue(list);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Map<String, Object> getMapFromJson(String json) {
        return getBeanFromJson(json, Map.class);
    }

    public static Map<String, Object> getMapForJson(String json) {
        return getMapFromJson(json);
    }

    /**
     * Rebuilds recursively and keeps entry order. Keys become String.valueOf(key), and scalars are
     * returned as they are. Example: {"a":[1,{"b":2}]} becomes JsonMap{a=JsonList[1L,
     * JsonMap{b=2L}]}, and the inner map's toString gives {"b":2}.
     */
    private static Object toJsonValue(Object value) {
        if (value instanceof Map) {
            JsonMap map = new JsonMap();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), toJsonValue(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            JsonList list = new JsonList();
            for (Object item : (List<?>) value) {
                list.add(toJsonValue(item));
            }
            return list;
        }
        return value;
    }

    /**
     * Its toString yields JSON rather than Java's {k=v} form, so a nested value's text can be
     * parsed again.
     */
    private static class JsonMap extends LinkedHashMap<String, Object> {
        @Override
        public String toString() {
            return gson.toJson(this);
        }
    }

    private static class JsonList extends ArrayList<Object> {
        @Override
        public String toString() {
            return gson.toJson(this);
        }
    }
}
