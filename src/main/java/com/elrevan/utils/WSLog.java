/*
 * Logging wrapper. Every method writes to logcat only when Config.IS_OPEN_LOG is true. Long
 * messages are split into chunks, and formatJson pretty-prints JSON text for display.
 */
package com.elrevan.utils;

import android.util.Log;

import com.elrevan.Config;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * 日志工具，仅在 Config.IS_OPEN_LOG 为 true 时输出
 */
public class WSLog {

    /** logcat 单条日志长度有限，超长日志按此长度分段输出 */
    private static final int MAX_LENGTH = 3000;

    public static void i(String tag, String msg) {
        if (Config.IS_OPEN_LOG) {
            // String.valueOf turns a null message into "null" instead of passing null to Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Config.IS_OPEN_LOG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * 超长日志分段输出
     */
    public static void LogTooLongE(String tag, String msg) {
        if (Config.IS_OPEN_LOG) {
            String text = String.valueOf(msg);
            // Splits the message into MAX_LENGTH pieces. For example, 7000 characters log as
            // 0–3000, 3000–6000 and 6000–7000. An empty message logs nothing.
            for (int start = 0; start < text.length(); start += MAX_LENGTH) {
                Log.e(tag, text.substring(start, Math.min(text.length(), start + MAX_LENGTH)));
            }
        }
    }

    /**
     * 格式化 JSON 文本，不是 JSON 对象或数组时原样返回
     */
    public static String formatJson(String json) {
        try {
            String text = json == null ? "" : json.trim();
            // Only text starting with { or [ is parsed. Invalid JSON throws and falls through to
            // the original text.
            if (text.startsWith("{") || text.startsWith("[")) {
                return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()
                        .toJson(JsonParser.parseString(text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the input untrimmed, and a null input stays null.
        return json;
    }
}
