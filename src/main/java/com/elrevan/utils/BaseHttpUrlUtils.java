/*
 * Sends blocking GET requests through one shared OkHttpClient and returns the body as text.
 */
package com.elrevan.utils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单的同步 HTTP 请求，需在子线程调用
 */
public class BaseHttpUrlUtils {

    /**
     * A single client is shared by all calls, so they reuse its connection pool and thread
     * resources.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * GET 请求，返回响应体文本；请求失败或状态码不是 2xx 时抛出 IOException
     */
    public static String sendGetRequest(String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        // execute blocks the calling thread. On Android's main thread, network I/O throws
        // NetworkOnMainThreadException.
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Reads the whole body into memory as one String.
            return response.body().string();
        } finally {
            // The response is closed on both success and the non-2xx throw, so its connection is
            // always released.
            response.close();
        }
    }
}
