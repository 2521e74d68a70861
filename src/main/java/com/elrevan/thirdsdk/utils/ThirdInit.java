/*
 * Reads app-level settings from the meta-data block of the host application's manifest and returns
 * them as strings or ints. The first getter to run loads the ApplicationInfo and caches it in a
 * static field, so every later call reads the same cached data, whatever Context it is given. Each
 * getter catches all exceptions and falls back to an empty string or 0. A missing key, missing
 * meta-data, unloaded info or non-numeric value therefore never throws to the caller.
 */
package com.elrevan.thirdsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ThirdInit {

    /**
     * Cache shared by all getters; it stays null if loading failed or was given a null context,
     * and then each getter tries loading again on its next call.
     */
    private static ApplicationInfo appInfo;

    /**
     * GET_META_DATA is required, because without it the returned info has no metaData bundle
     * filled in; with a null context nothing is loaded and the cache stays null.
     */
    private static void loadAppInfo(Context context) {
        if (context != null) {
            try {
                appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 获取GAMEID,
     */
    public static String getStrGanmeId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            // Spaces are stripped from the game ID only, so a stored value of "12 34" comes back
            // as "1234"; the other string getters return their value as stored.
            if (appInfo.metaData.containsKey("THIRD_GAME_ID")) {
                return appInfo.metaData.get("THIRD_GAME_ID").toString().replace(" ", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取INTGAMEID,
     */
    public static int getIntGanmeId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_GAME_ID")) {
                // The value is converted through its string form, so a key stored as a number and
                // one stored as digit text both parse; spaces are not removed here, so "12 34" or
                // "abc" throw NumberFormatException, which is caught and gives 0.
                return Integer.valueOf(appInfo.metaData.get("THIRD_GAME_ID").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取PACKAGEID,
     */
    public static String getStrPackageId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_PACKAGE_ID")) {
                return appInfo.metaData.get("THIRD_PACKAGE_ID").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取INTPACKAGEID,
     */
    public static int getIntPackageId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_PACKAGE_ID")) {
                return Integer.valueOf(appInfo.metaData.get("THIRD_PACKAGE_ID").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取CHANNELID,
     */
    public static String getStrChannelId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_CHANNEL_ID")) {
                return appInfo.metaData.get("THIRD_CHANNEL_ID").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取INTCHANNELID,
     */
    public static int getIntChannelId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_CHANNEL_ID")) {
                return Integer.valueOf(appInfo.metaData.get("THIRD_CHANNEL_ID").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取SIGNKEY,
     */
    public static String getStrSignkey(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_SIGNKEY")) {
                return appInfo.metaData.get("THIRD_SIGNKEY").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取INTSIGNKEY,
     */
    public static int getIntSignkey(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_SIGNKEY")) {
                // Parses the sign key as an int, so any key that is not plain decimal digits
                // within int range comes back as 0.
                return Integer.valueOf(appInfo.metaData.get("THIRD_SIGNKEY").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取PUBLICKEY,
     */
    public static String getPublicKey(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_PUBLIC_KEY")) {
                return appInfo.metaData.get("THIRD_PUBLIC_KEY").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取当前版本VerName
     */
    public static String getLocalVersion(Context ctx) {
        // Stays empty if the package lookup throws, so callers get "" instead of an exception;
        // this getter does not use the cached info.
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext().getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * 获取MainActivity 类名（最后一段）
     */
    public static String getMainActivity(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_MAIN_ACTIVITY")) {
                // The regex "\\." splits on literal dots, so "com.game.MainActivity" gives ["com",
                // "game", "MainActivity"] and the last element "MainActivity" is returned, while a
                // value without dots is returned whole.
                String[] list = appInfo.metaData.get("THIRD_MAIN_ACTIVITY").toString().split("\\.");
                return list[list.length - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取游戏 MainActivity 完整名称
     */
    public static String getThirdMainActivity(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_GAME_MAIN_ACTIVITY")) {
                // Unlike getMainActivity, this returns the stored class name in full, and it reads
                // a different key.
                return appInfo.metaData.get("THIRD_GAME_MAIN_ACTIVITY").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
