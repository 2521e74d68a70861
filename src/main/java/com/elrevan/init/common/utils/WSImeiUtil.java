/*
 * Reads the device IMEI through TelephonyManager, either the default one or every slot's IMEI
 * joined by commas. Both public methods catch any exception, including a missing permission, print
 * it and fall back to "" or to what was collected so far. Neither method returns null.
 */
package com.elrevan.init.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 读取 IMEI。没有 READ_PHONE_STATE 权限、系统不允许（Android 10 起）或没有时返回 ""
 */
public class WSImeiUtil {

    public static String getImei(Context context) {
        try {
            TelephonyManager tm = getTelephonyManager(context);
            if (tm != null) {
                String imei = tm.getDeviceId();
                return imei == null ? "" : imei;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 所有卡槽的 IMEI，用逗号分隔
     */
    public static String getAllImei(Context context) {
        StringBuilder all = new StringBuilder();
        try {
            TelephonyManager tm = getTelephonyManager(context);
            // getDeviceId(int) exists only from API 23 (M). Older systems fall back to the
            // single-value getImei.
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int slot = 0; slot < tm.getPhoneCount(); slot++) {
                    String imei = tm.getDeviceId(slot);
                    // Skips empty slots and any IMEI already contained in the joined text, so two
                    // slots that report the same IMEI give it once.
                    if (!TextUtils.isEmpty(imei) && all.indexOf(imei) < 0) {
                        // The comma goes only before the second and later entries, e.g. "A" then
                        // "A,B".
                        all.append(all.length() > 0 ? "," : "").append(imei);
                    }
                }
            } else if (tm != null) {
                all.append(getImei(context));
            }
        } catch (Exception e) {
            // If a later slot throws, the IMEIs appended before it are still returned.
            e.printStackTrace();
        }
        return all.toString();
    }

    private static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
