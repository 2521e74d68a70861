/*
 * Opens the system app-details settings screen for this app's package.
 */
package com.elrevan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的设置页，用户可在其中开启权限
 */
public class PermissionsSetUp {

    public void jumpPermissionPage(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The "package:<name>" URI selects this app's own details page.
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            // NEW_TASK lets a non-Activity Context, such as the application, start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If no activity handles the intent, the failure is printed and the call does nothing.
            e.printStackTrace();
        }
    }
}
