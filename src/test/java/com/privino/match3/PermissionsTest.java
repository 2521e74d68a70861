/*
 * Checks the SDK's permission-group JSON and its settings shortcut against the app's declared
 * permissions. keys reduces each group in that JSON to its permissionsKey, so group lists compare
 * in order. groupsFollowTheirMembers swaps the package's requestedPermissions for chosen arrays.
 * It restores the saved array in finally because that package info is shared with later tests.
 */
package com.privino.match3;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.utils.WSJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** A17: the permission groups the manifest declares, and this app's settings page. */
@RunWith(ChannelRunner.class)
public class PermissionsTest {

    private static List<Object> keys(String json) {
        List<Object> keys = new ArrayList<>();
        for (Map<String, Object> group : WSJsonParser.getList(json)) {
            keys.add(group.get("permissionsKey"));
        }
        return keys;
    }

    @Test
    public void declaredGroupsAreListedAndTheSettingsPageOpens() {
        UnityPlayerActivity activity = AppHarness.launch();
        // The manifest's declarations yield CAMERA, PHONE and STORAGE in that order, and the first
        // group is named 相机和相册.
        assertEquals(Arrays.asList("CAMERA", "PHONE", "STORAGE"), keys(ElrevanSDK.getJsonPerission(activity)));
        assertEquals("相机和相册", WSJsonParser.getList(ElrevanSDK.getJsonPerission(activity)).get(0).get("permissionsName"));
        // Clearing earlier starts makes getNextStartedActivity return the intent setUpPerission
        // fires. That intent is the details settings page for this package.
        Shadows.shadowOf(activity).clearNextStartedActivities();
        ElrevanSDK.setUpPerission(activity);
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    /** One declared member lists its group, once, in the fixed group order; none declared lists nothing. */
    @Test
    public void groupsFollowTheirMembers() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo info = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg);
        String[] declared = info.requestedPermissions;
        try {
            // RECEIVE_MMS and READ_SMS both map to SMS, yet it is listed once, and INTERNET adds
            // no group. The order is CONTACTS, LOCATION, SMS, not the order in which they are
            // declared.
            info.requestedPermissions = new String[]{Manifest.permission.RECEIVE_MMS, Manifest.permission.READ_SMS,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.GET_ACCOUNTS, Manifest.permission.INTERNET};
            assertEquals(Arrays.asList("CONTACTS", "LOCATION", "SMS"), keys(ElrevanSDK.getJsonPerission(RuntimeEnvironment.getApplication())));
            // A null array, not just an empty one, must yield an empty list.
            info.requestedPermissions = null;
            assertEquals(0, keys(ElrevanSDK.getJsonPerission(RuntimeEnvironment.getApplication())).size());
        } finally {
            info.requestedPermissions = declared;
        }
    }
}
