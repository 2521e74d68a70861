/*
 * Gathers device facts: an identifier with fallbacks, the model string, network state and window
 * height. The identifier method and isConnected catch exceptions and return "" or false instead.
 */
package com.elrevan.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.elrevan.init.common.utils.WSImeiUtil;

/**
 * 设备信息
 */
public class WSDeviceUtil {

    /**
     * 设备标识：依次取 IMEI、android_id、本地保存的 uuid，都没有时返回 ""
     */
    public static String getDeviceId(Context context) {
        String deviceId = "";
        try {
            // Tried in order, IMEI then ANDROID_ID then the stored UUID. Each later source is used
            // only when the previous one gives an empty or null value.
            deviceId = WSImeiUtil.getImei(context);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = WSGetDeviceid_UUID.id(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Settings.Secure.getString can return null, so the result is normalized to "".
        return deviceId == null ? "" : deviceId;
    }

    /**
     * 手机型号与产品名，如 "MI 8_dipper"
     */
    public static String getModelAndProDuct(Context context) {
        return Build.MODEL + "_" + Build.PRODUCT;
    }

    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network. Any exception
            // also yields false.
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static int getWindowHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Measures the Activity's default display through its WindowManager rather than the
        // Context resources.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
