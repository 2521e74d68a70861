package com.privino.match3;

import android.provider.Settings;

import com.elrevan.server.PlatformServer;
import com.elrevan.server.WeChatApiServer;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Before the app starts: gives the Robolectric device what a phone has, an ANDROID_ID readable
 * through Settings.Secure and, as Android redirects it, through Settings.System; and starts the
 * platform server stand-in that the Application already talks to, and WeChat's web API stand-in.
 */
public class DeviceSettings implements TestEnvironmentLifecyclePlugin {
    public static final String ANDROID_ID = "5a1e0c3b7d9f2468";

    @Override
    public void onSetupApplicationState() {
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
        Settings.System.putString(null, Settings.Secure.ANDROID_ID, ANDROID_ID);
        PlatformServer.start();
        WeChatApiServer.start();
    }
}
