package com.privino.match3;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.view.KeyEvent;

import com.elrevan.ElreVanApplication;
import com.elrevan.ElrevanSDK;
import com.elrevan.ad.AdSdk;
import com.elrevan.dot.DotSDK;
import com.elrevan.init.splash.SplashScreenDialog;
import com.elrevan.server.PlatformServer;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S1 app start and S2 lifecycle and input forwarding, as the manifest joins the app. */
@RunWith(ChannelRunner.class)
public class AppStartTest {

    private static int count(String kind, String field, String value) {
        int n = 0;
        for (Map<String, String> e : PlatformServer.events(kind)) {
            if (value == null || value.equals(e.get(field))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void appStartsWithUnityViewSdkStatisticsAdsAndSplash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof ElreVanApplication);
        // a new process: no statistics or ad state of earlier starts in this JVM is left
        Field dot = DotSDK.class.getDeclaredField("dotSDK");
        dot.setAccessible(true);
        dot.set(null, null);
        AdSdk.hasAd = false;
        final int startups = count("dot", "eventCode", "STARTUP");
        UnityPlayerActivity activity = AppHarness.launch();
        assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayer);
        assertTrue(ElrevanSDK.mActivity == activity);
        // the splash shows the logo, then finishes after its 3 s
        android.app.Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof SplashScreenDialog && splash.isShowing());
        assertTrue(SplashScreenDialog.showing);
        AppHarness.run(3500);
        assertFalse(SplashScreenDialog.showing);
        assertFalse(splash.isShowing());
        // the ad config came from the server; the statistics config started the upload service (STARTUP)
        assertTrue(AppHarness.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AdSdk.hasAd && count("dot", "eventCode", "STARTUP") > startups;
            }
        }, 10000));
    }

    /** A device that gives no running process list. */
    @Implements(ActivityManager.class)
    public static class NoProcessList extends ShadowActivityManager {
        @Implementation
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            return null;
        }
    }

    @Test
    @Config(shadows = NoProcessList.class)
    public void appStartsAsTheMainProcessWhenTheSystemGivesNoProcessList() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ElreVanApplication);
        boolean main = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("elreVanSdk")) {
            main |= item.msg.equals("ElreVanApplication.onCreate>>>主进程");
        }
        assertTrue(main);
    }

    @Test
    public void lifecycleAndInputReachTheSdk() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
        int active = count("dot", "eventCode", "APP_ACTIVE");
        int stops = count("dot", "eventCode", "APP_STOP");
        int online = count("online", null, null);
        controller.start();
        // READ_PHONE_STATE is asked for on every start while it is denied
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        controller.resume().pause().stop();
        assertTrue(AppHarness.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return count("dot", "eventCode", "APP_ACTIVE") > active && count("dot", "eventCode", "APP_STOP") > stops
                        && count("online", null, null) > online;
            }
        }, 10000));
        List<Map<String, String>> reports = PlatformServer.events("online");
        assertEquals("ws_app_match3", reports.get(reports.size() - 1).get("appId"));
        controller.restart().resume();
        UnityPlayerActivity activity = controller.get();
        activity.onWindowFocusChanged(true);
        // keys the SDK does not take go on to Unity, which takes them while it runs
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // Back that the Xiaomi SDK does not consume closes the activity
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
