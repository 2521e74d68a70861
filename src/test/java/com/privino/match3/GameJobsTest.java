/*
 * Drives the game's jobs through UnityPlayerActivity's bridge methods as Unity calls them. It
 * checks the JSON strings AppHarness records as messages to Unity, along with what the SDK leaves
 * behind in preferences, the init bean, the pending-order store and PlatformServer. answer()
 * counts the messages already recorded for a method before running the call, so each wait picks up
 * the reply to that call and not an earlier one. Tests that change shared global state put it back
 * in finally blocks: the device id, BaseSdk's pay callback, the adult flag and Robolectric's
 * activity check.
 */
package com.privino.match3;

import static com.privino.match3.AppHarness.showing;
import static com.privino.match3.AppHarness.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevan.ElrevanSDK;
import com.elrevan.ElreVanCallBack;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.realname.RealNameUtils;
import com.elrevan.server.PlatformServer;
import com.elrevan.tip.TipImgDialog;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.tip.TipTextDialog;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSOrderUtils;
import com.elrevan.utils.WSSharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** The game's jobs on the Xiaomi channel, each started as Unity starts it, read from what reaches Unity. */
@RunWith(ChannelRunner.class)
public class GameJobsTest {

    /** Calls the bridge and waits for the next message to Unity for that method. */
    static String answer(String method, Runnable bridgeCall) {
        // Counting first matters because messages pile up across calls and tests. For example,
        // with three Login_CallBack messages already recorded, awaitMessage waits for the fourth.
        int seen = AppHarness.messages(method).size();
        bridgeCall.run();
        return AppHarness.awaitMessage(method, seen);
    }

    static String pref(Context context, String file, String key) {
        // String.valueOf with a "" default turns a missing key into an empty string, so the
        // isEmpty checks below fail cleanly instead of throwing.
        return String.valueOf(WSSharedPreferencesHelper.getInstance(context, file, Context.MODE_PRIVATE).get(key, ""));
    }

    @Test
    public void loginReachesUnityThenTipsShowAndClose() {
        // a new device: a new Xiaomi account, whose first login the server greets with both tips
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "tip" + System.nanoTime());
        try {
            final UnityPlayerActivity activity = started();
            assertEquals("{\"result\":0}", answer("Login_CallBack", () -> activity.login(0)));
            assertFalse(pref(activity, "thirdLogin", "thirdId").isEmpty());
            assertFalse(pref(activity, "OnlyLogin", "weuser_id").isEmpty());
            assertEquals(2, ElrevanSDK.getThirdInitBean().getDoType());
            assertEquals("电话号", pref(activity, "configure", "payPhone"));

            // Both tip dialogs must be showing at the same time. Each is checked for content
            // (non-empty text, a loaded drawable) and then closed with its own button.
            TipTextDialog text = showing(TipTextDialog.class);
            TipImgDialog image = showing(TipImgDialog.class);
            assertTrue(((TextView) text.findViewById(MyResource.getViewID("wsSdkTipTextData"))).getText().length() > 0);
            assertTrue(((ImageView) image.findViewById(MyResource.getViewID("wsSdkTipImg"))).getDrawable() != null);
            text.findViewById(MyResource.getViewID("wsSdkTipTextOk")).performClick();
            image.findViewById(MyResource.getViewID("wsSdkTipCloss")).performClick();
            assertFalse(text.isShowing() || image.isShowing());
        } finally {
            Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DeviceSettings.ANDROID_ID);
        }
    }

    @Test
    public void autoLoginAnswersAsTheServerSays() {
        final UnityPlayerActivity activity = started();
        // the game passes its placeholder "token", which the server does not know
        assertEquals("{\"result\":1}", answer("Login_CallBack", () -> activity.login(1)));
    }

    @Test
    public void logoutAnswersZeroAndStopsTheCountdown() {
        final UnityPlayerActivity activity = started();
        final List<Integer> anti = new ArrayList<>();
        // The lead time is 5 minutes, counted from login. The test idles 4 minutes, logs out, then
        // idles 2 more, passing the 5-minute mark. An empty list therefore shows that logout
        // cancelled the countdown.
        ElrevanSDK.getInstance().setAntiLeadingListener(5, r -> anti.add(r.code));
        answer("Login_CallBack", () -> activity.login(0));
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        assertEquals("{\"result\":0}", answer("Logout_CallBack", activity::logout));
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        assertTrue(anti.isEmpty());

        // the SDK's own logout call hears the answer and leaves the game's login listener in place
        final List<Integer> logout = new ArrayList<>();
        // The SDK's own logout answers its listener with 200. The login that follows still reaches
        // Unity, which shows the game's login listener was not replaced. The last call logs out
        // again so the next test starts logged out.
        ElrevanSDK.getInstance().elreVanLogoutShow(activity, r -> logout.add(r.code));
        assertEquals("[200]", logout.toString());
        assertEquals("{\"result\":0}", answer("Login_CallBack", () -> activity.login(0)));
        ElrevanSDK.getInstance().elreVanLogoutShow(activity);
    }

    @Test
    public void sendDxPaysThroughXiaomi() {
        final UnityPlayerActivity activity = started();
        String before = PlatformServer.lastOrderId();
        // no login in this activity yet: the empty user id answers at once, no order is made
        assertEquals("{\"result\":2,\"index\":1}", answer("SendDx_CallBack", () -> activity.sendDx(1)));
        assertEquals(before, PlatformServer.lastOrderId());

        answer("Login_CallBack", () -> activity.login(0));
        // After login a new order id appears, but Unity still gets result 2. The order id is not
        // left in WSOrderUtils' pending list once answered.
        assertEquals("{\"result\":2,\"index\":2}", answer("SendDx_CallBack", () -> activity.sendDx(2)));
        assertNotEquals(before, PlatformServer.lastOrderId());
        assertEquals(4, ElrevanSDK.getThirdInitBean().getDoType());
        assertFalse(WSOrderUtils.getOrder(activity).contains(PlatformServer.lastOrderId()));
    }

    @Test
    public void loginAndPayEntriesRefuseAWorkerThreadAndAMissingUserWithoutHangingOrCrashing() throws Exception {
        final UnityPlayerActivity activity = started();
        final WSPayBeanRequest request = new WSPayBeanRequest();
        request.setUserID("u1");
        request.setProductId("com.og.ttgj.ws.1");
        // Both entry points are called off the main thread. Joining for up to 5 s and then
        // asserting the worker is dead shows neither call blocks; run(100) lets the main looper
        // show the refusal toast.
        Thread worker = new Thread(() -> {
            ElrevanSDK.getInstance().elreVanLoginShow(activity);
            ElrevanSDK.getInstance().elreVanPayShow(activity, request);
        });
        worker.setDaemon(true);
        worker.start();
        worker.join(5000);
        assertFalse(worker.isAlive());
        AppHarness.run(100);
        assertEquals("请在主线程中调用", ShadowToast.getTextOfLatestToast());

        // no user id, and no pay listener registered
        ElreVanCallBack game = BaseSdk.elreVanPayCallBack;
        // BaseSdk.elreVanPayCallBack is static and shared, so it is nulled only inside this try
        // block. The pay with an empty user id must then return without a listener to answer, and
        // the game's callback is restored afterwards.
        BaseSdk.elreVanPayCallBack = null;
        try {
            request.setUserID("");
            ElrevanSDK.getInstance().elreVanPayShow(activity, request);
        } finally {
            BaseSdk.elreVanPayCallBack = game;
        }
    }

    @Test
    public void openUrlWithNoAppForTheLinkLeavesTheGameRunning() {
        final UnityPlayerActivity activity = started();
        // With checkActivities(true), Robolectric throws when no activity resolves a started
        // intent, so openUrl must cope with a link nothing can open. Setting it back to false
        // keeps other tests unaffected.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        try {
            activity.openUrl(0);
            AppHarness.run(100);
            assertFalse(activity.isFinishing());
        } finally {
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void compensationDeliversPaidOrdersAfterLogin() {
        final UnityPlayerActivity activity = started();
        answer("Login_CallBack", () -> activity.login(0));
        answer("SendDx_CallBack", () -> activity.sendDx(3));
        // Each sendDx creates a new order, so lastOrderId is read right after each one. The first
        // order (index 3) is marked paid on the server; the second (index 5) is not. Both go into
        // the pending store as if the app had died mid-pay.
        String paid = PlatformServer.lastOrderId();
        answer("SendDx_CallBack", () -> activity.sendDx(5));
        String unpaid = PlatformServer.lastOrderId();
        // the app went away before Xiaomi answered; the server has the first one paid
        PlatformServer.markPaid(paid);
        WSOrderUtils.addOrder(activity, paid);
        WSOrderUtils.addOrder(activity, unpaid);

        // The count is taken before login because compensation runs as part of login and sends its
        // SendDx message then.
        int seen = AppHarness.messages("SendDx_CallBack").size();
        answer("Login_CallBack", () -> activity.login(0));
        assertEquals("{\"result\":0,\"index\":3}", AppHarness.awaitMessage("SendDx_CallBack", seen));
        // The pending store must empty within 15 s. Exactly one extra SendDx message shows that
        // the unpaid order with index 5 sends nothing to Unity.
        assertTrue(AppHarness.runUntil(() -> WSOrderUtils.getOrder(activity).isEmpty(), 15000));
        assertEquals(seen + 1, AppHarness.messages("SendDx_CallBack").size());
    }

    @Test
    public void adultAntiAddictionAndExit() {
        final UnityPlayerActivity activity = started();
        // With the adult flag at 0, userAdult answers 1; after setAdult(1) it answers 0. The flag
        // is reset in finally because RealNameUtils is a shared singleton.
        assertEquals("{\"result\":1}", answer("UserAdult_CallBack", activity::userAdult));
        RealNameUtils.getInstance().setAdult(1);
        try {
            assertEquals("{\"result\":0}", answer("UserAdult_CallBack", activity::userAdult));
        } finally {
            RealNameUtils.getInstance().setAdult(0);
        }
        // Xiaomi has no anti-addiction of its own
        assertEquals("{\"result\":0}", answer("AntiAddiction_CallBack", activity::antiAddiction));
        // exitGame's message to Unity is an empty string.
        assertEquals("", answer("ExitGame_CallBack", activity::exitGame));
    }
}
