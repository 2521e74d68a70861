/*
 * Reports which of nine sensitive permission groups the app's manifest requests, as a list of maps
 * or as JSON. getAllPermissions reads the requested-permission array from PackageManager, and
 * getPermissionsMap tests that array against each static group through isHasPermission.
 * getPermissionJson then serializes the result with WSJsonParser. The check covers what the
 * package declares, not what the user has granted at run time.
 */
package com.elrevan.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elrevan.init.common.utils.WSJsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsUtils {
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String TAG = "PermissionsUtils";

    /**
     * Each group lists the full permission strings that make the group count as present, and a
     * match on any one of them is enough.
     */
    static String[] CALENDAR = {
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR
    };

    static String[] CAMERA = {Manifest.permission.CAMERA};

    static String[] CONTACTS = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };

    static String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    static String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};

    static String[] PHONE = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.ADD_VOICEMAIL,
            Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS
    };

    static String[] SENSORS = {Manifest.permission.BODY_SENSORS};

    static String[] SMS = {
            Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH,
            Manifest.permission.RECEIVE_MMS
    };

    static String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private Context mContext;
    private String packageName;

    /**
     * Serializes the getPermissionsMap list, which is empty when the app requests none of the
     * groups.
     */
    public static String getPermissionJson(Context context) {
        List<Map<String, String>> data = getPermissionsMap(context);
        return WSJsonParser.getJsonFromList(data);
    }

    public static List<Map<String, String>> getPermissionsMap(Context context) {
        // This count must equal the number of case labels below. A new group needs both a new case
        // and a higher count, or the new case never runs.
        int callLength = 9;

        // May be null when the package lookup fails or the manifest requests no permissions. In
        // that case every group test is false and the list is empty.
        String[] permission = getAllPermissions(context);

        List<Map<String, String>> data = new ArrayList<>();

        // The loop index fixes the output order: CALENDAR, CAMERA, CONTACTS, LOCATION, MICROPHONE,
        // PHONE, SENSORS, SMS, STORAGE, with missing groups skipped. For example, a manifest
        // requesting CAMERA and WRITE_EXTERNAL_STORAGE yields two maps, CAMERA first and then
        // STORAGE.
        for (int i = 0; i < callLength; i++) {
            switch (i) {
                case 0:
                    // Each entry holds two values: permissionsKey, the group's constant name, and
                    // permissionsName, its Chinese display label.
                    if (isHasPermission(permission, CALENDAR)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "CALENDAR");
                        permissionMap.put("permissionsName", "用户日历");
                        data.add(permissionMap);
                    }
                    break;
                case 1:
                    if (isHasPermission(permission, CAMERA)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "CAMERA");
                        permissionMap.put("permissionsName", "相机和相册");
                        data.add(permissionMap);
                    }
                    break;
                case 2:
                    if (isHasPermission(permission, CONTACTS)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "CONTACTS");
                        permissionMap.put("permissionsName", "联系人");
                        data.add(permissionMap);
                    }
                    break;
                case 3:
                    if (isHasPermission(permission, LOCATION)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "LOCATION");
                        permissionMap.put("permissionsName", "位置信息");
                        data.add(permissionMap);
                    }
                    break;
                case 4:
                    if (isHasPermission(permission, MICROPHONE)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "MICROPHONE");
                        permissionMap.put("permissionsName", "音频录制");
                        data.add(permissionMap);
                    }
                    break;
                case 5:
                    if (isHasPermission(permission, PHONE)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "PHONE");
                        permissionMap.put("permissionsName", "电话相关");
                        data.add(permissionMap);
                    }
                    break;
                case 6:
                    if (isHasPermission(permission, SENSORS)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "SENSORS");
                        permissionMap.put("permissionsName", "生命体征相关的传感器数据");
                        data.add(permissionMap);
                    }
                    break;
                case 7:
                    if (isHasPermission(permission, SMS)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "SMS");
                        permissionMap.put("permissionsName", "短信相关");
                        data.add(permissionMap);
                    }
                    break;
                case 8:
                    if (isHasPermission(permission, STORAGE)) {
                        Map<String, String> permissionMap = new HashMap<>();
                        permissionMap.put("permissionsKey", "STORAGE");
                        permissionMap.put("permissionsName", "SD卡相关");
                        data.add(permissionMap);
                    }
                    break;
            }
        }
        return data;
    }

    /**
     * True when at least one entry of group appears in permission; a null permission array
     * always gives false.
     */
    private static boolean isHasPermission(String[] permission, String[] group) {
        boolean isHas = false;
        if (permission == null) {
            return isHas;
        }
        for (String p : group) {
            // Matching is exact string equality against full names such as
            // android.permission.CAMERA.
            if (Arrays.asList(permission).contains(p)) {
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    /**
     * Returns PackageInfo.requestedPermissions for the package name that WSUtils.getPackageName
     * gives. That is every permission the package's manifest requests, granted or not.
     */
    public static String[] getAllPermissions(Context context) {
        String[] patmissionArray = null;
        try {
            PackageManager pm = context.getPackageManager();
            // The GET_PERMISSIONS flag is required, because without it requestedPermissions is not
            // filled in.
            PackageInfo packinfo = pm.getPackageInfo(WSUtils.getPackageName(context),
                    PackageManager.GET_PERMISSIONS);
            //得到权限列表
            patmissionArray = packinfo.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is printed, and null is returned instead of an exception.
            e.printStackTrace();
        }
        return patmissionArray;
    }
}
