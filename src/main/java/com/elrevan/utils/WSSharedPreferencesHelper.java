/*
 * Wraps one SharedPreferences file per instance, and every getInstance call builds a new wrapper.
 * put stores a value by its runtime type and applies the change asynchronously. get looks up the
 * raw stored object and converts it by the type of the default.
 */
package com.elrevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写帮助类
 */
public class WSSharedPreferencesHelper {

    /** getInstance(Context) 使用的默认文件名 */
    private static final String FILE_NAME = "ws_sdk_data";

    private final SharedPreferences sp;

    private WSSharedPreferencesHelper(Context context, String fileName, int mode) {
        sp = context.getSharedPreferences(fileName, mode);
    }

    public static WSSharedPreferencesHelper getInstance(Context context) {
        // Uses the default file in MODE_PRIVATE.
        return getInstance(context, FILE_NAME, Context.MODE_PRIVATE);
    }

    public static WSSharedPreferencesHelper getInstance(Context context, String fileName, int mode) {
        return new WSSharedPreferencesHelper(context, fileName, mode);
    }

    /**
     * Integer、Long、Float、Boolean 按原类型保存，其它值保存其 toString()，null 则删除该 key
     */
    public void put(String key, Object value) {
        // A fresh editor per call, so each put commits exactly one key.
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Types without a matching putter, such as Double or Short, are stored as text. For
            // example, 3.5 becomes "3.5" and can then be read back only with a String default.
            editor.putString(key, value.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background, so an
        // immediate get already sees the value.
        editor.apply();
    }

    /**
     * 按默认值的类型取值：默认值为 String 时任何已存的值都以文本返回；
     * 没有该 key 或类型不符时返回默认值
     */
    public <T> T get(String key, T defaultValue) {
        // getAll returns the raw stored object without type conversion.
        Object value = sp.getAll().get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue instanceof String) {
            // Any stored type comes back as text, e.g. a stored int 5 with default "" returns "5".
            return (T) value.toString();
        }
        if (defaultValue == null || defaultValue.getClass().isInstance(value)) {
            // With a null default, the stored object is returned through an unchecked cast, so a
            // type mismatch surfaces only at the caller.
            return (T) value;
        }
        // Types must match exactly, e.g. a stored Integer 5 with default 0L returns 0L.
        return defaultValue;
    }
}
