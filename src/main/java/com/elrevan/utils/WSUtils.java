/*
 * Static helpers for thread checks, reading assets, app info, dp-to-pixel conversion, screen size,
 * phone-number checks and converting an object's fields into a String map.
 */
package com.elrevan.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 通用工具
 */
public class WSUtils {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMainThread() {
        // myLooper is null on threads without a Looper, which gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 读取 assets 中的文本文件，context 为空或文件不存在时返回 ""
     */
    public static String getFromAssets(Context context, String path) {
        // A null Context or empty path returns "" before any I/O.
        if (context == null || TextUtils.isEmpty(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // All bytes are decoded as UTF-8 at once, so multi-byte characters split across
            // 1024-byte reads stay intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on both success and failure. An error while closing is only
            // printed.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing versionName or a lookup failure both give "".
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPhone(String phone) {
        // Example: "13812345678" matches, "12812345678" fails on the second digit, and
        // "+8613812345678" fails on the prefix. Null gives false.
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    /**
     * 把对象的字段（含父类字段）转为请求参数，值为空的字段不放入
     */
    public static Map objectToMap(Object obj) throws IllegalAccessException {
        // HashMap keeps no field order. The values are always Strings.
        Map<String, String> map = new HashMap<>();
        // Walks from the concrete class up to, but not including, Object, so inherited fields are
        // included.
        for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                // Static and synthetic fields are skipped, such as an inner class's reference to
                // its outer instance. A field name already taken by a subclass keeps the subclass
                // value.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || map.containsKey(field.getName())) {
                    continue;
                }
                // Allows reading private fields. Can throw IllegalAccessException, which is
                // declared to the caller.
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) {
                    // Values become text through String.valueOf, e.g. Integer 3 becomes "3". Null
                    // fields are left out.
                    map.put(field.getName(), String.valueOf(value));
                }
            }
        }
        return map;
    }
}
