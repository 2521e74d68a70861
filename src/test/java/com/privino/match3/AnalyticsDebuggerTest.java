/*
 * Sends the three debugger intents to the Robolectric application in turn and reads the static
 * flag a_2.a after each: set after DEBUG_ON, still set after STAGING_ON, cleared after DEBUG_OFF.
 */
package com.privino.match3;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.analytics.a.a.a_2;
import com.xiaomi.analytics.a.b_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A21: the analytics debugger's broadcasts switch the debug flag on and off. */
@RunWith(ChannelRunner.class)
public class AnalyticsDebuggerTest {

    @Test
    public void debugBroadcastsSwitchTheFlag() {
        Application app = RuntimeEnvironment.getApplication();
        b_2.a(app).a();
        app.sendBroadcast(new Intent("com.xiaomi.analytics.intent.DEBUG_ON"));
        // The broadcast is delivered on the main looper, so the looper is idled before the flag is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(a_2.a);
        // STAGING_ON must leave the flag as DEBUG_ON set it.
        app.sendBroadcast(new Intent("com.xiaomi.analytics.intent.STAGING_ON"));
        ShadowLooper.idleMainLooper();
        assertTrue(a_2.a);
        app.sendBroadcast(new Intent("com.xiaomi.analytics.intent.DEBUG_OFF"));
        ShadowLooper.idleMainLooper();
        assertFalse(a_2.a);
    }
}
