/*
 * Builds a device id once per process and caches it in static fields, together with the IMEI and
 * SIM serial read on the way. The id is a UUID made from the hash codes of ANDROID_ID, the
 * telephony device id and the SIM serial. Any value that cannot be read becomes an empty string.
 * getIMEI and getSimSerialNum only start that computation when their own cached value is empty.
 */
package com.elrevan.init.common.net;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceIdTools {
    private static String sDeviceId = "";
    private static String sIMEI = "";
    private static String sSimSerialNum = "";
    /**
     * 生成，获取唯一标识
     */
    public static String getMyDeviceId(Context context) {
        try {
            // The work runs only while no id is cached; after the first success, or after the
            // fallback is stored below, every call returns the cached value.
            if (TextUtils.isEmpty(sDeviceId)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String tmDevice = "";
                String tmSerial = "";
                try {
                    // Reading this can throw, for example SecurityException when the phone-state
                    // permission is missing; the catch leaves tmDevice as "" so the id can still
                    // be built.
                    tmDevice = tm.getDeviceId();
                    if (TextUtils.isEmpty(tmDevice)) {
                        tmDevice = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    tmSerial = tm.getSimSerialNumber();
                    if (TextUtils.isEmpty(tmSerial)) {
                        tmSerial = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The "" + prefix turns a null ANDROID_ID into the text "null", so the hashCode()
                // call below cannot fail on null.
                final String androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                UUID deviceUuid = null;
                try {
                    // The high 64 bits come from the ANDROID_ID hash. The low 64 bits are the
                    // device hash shifted into the upper 32 bits, ORed with the serial hash
                    // widened from int with sign extension. When both telephony values are "",
                    // both hashes are 0 and only ANDROID_ID varies the result.
                    deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() + 0L << 32) | tmSerial.hashCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These are cached even when they are empty. Once sDeviceId is set, a later
                // getIMEI call reruns getMyDeviceId but gets no new value, because the whole block
                // is skipped.
                sIMEI = tmDevice;
                sSimSerialNum = tmSerial;
                if (deviceUuid != null && !TextUtils.isEmpty(deviceUuid.toString())) {
                    sDeviceId = deviceUuid.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This caches the fixed fallback when no UUID was produced, so the method never returns
        // empty and never retries in this process.
        if (TextUtils.isEmpty(sDeviceId)) sDeviceId = "abcdefghijklmnopqrstuvwxyz";
        return sDeviceId;
    }

    public static String getIMEI(Context context) {
        if (TextUtils.isEmpty(sIMEI)) {
            getMyDeviceId(context);
        }
        // Returns "" when the cached value is null or the text "null" in any letter case.
        return (sIMEI==null || "null".equalsIgnoreCase(sIMEI)) ? "" : sIMEI;
    }

    public static String getSimSerialNum(Context context) {
        if (TextUtils.isEmpty(sSimSerialNum)) {
            getMyDeviceId(context);
        }
        return (sSimSerialNum==null  || "null".equalsIgnoreCase(sSimSerialNum)) ? "" : sSimSerialNum;

    }

}
