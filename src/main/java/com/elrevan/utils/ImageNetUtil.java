/*
 * Downloads an image on a new thread with HttpURLConnection, then posts back to the main thread to
 * set it on the ImageView and show the dialog. A failed download or undecodable data produces
 * null, and nothing changes on screen. Each call starts its own thread, and all calls share the
 * instance's main-thread Handler.
 */
package com.elrevan.utils;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 加载网络图片到 ImageView，加载成功后显示对话框
 */
public class ImageNetUtil {

    /**
     * Bound to the main Looper, so posted work runs on the UI thread no matter which thread built
     * this object.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在子线程下载图片，回到主线程设置图片并 show() 对话框；下载失败时不显示
     */
    public void setIamge(final String url, final ImageView imageView, final Dialog dialog) {
        new Thread() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                // decodeStream returns null for data it cannot decode, which is handled the same
                // as a download error.
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Catches UI failures such as showing a dialog whose Activity has already
                        // finished.
                        try {
                            imageView.setImageBitmap(bitmap);
                            if (dialog != null) {
                                dialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    private Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each give up after 10 seconds.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed here, and the connection is disconnected in the outer
                // finally, even when decoding throws.
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
