/*
 * Robolectric tests that drive the ad features through UnityPlayerActivity and ElrevanSDK. They
 * check both the answers the game receives and the ad reports that PlatformServer records. The
 * state they bend is shared across tests in statics: the loaded flags in AdSdk.baseAdMap,
 * AdSdk.hasAd, the splash interval and a private field of ElreVanBaseAd. Tests put back what they
 * change, in a finally block, in the @After method, or by waiting for the SDK to reload. Unity
 * answers are found by counting the messages before a call and waiting for the next one.
 */
package com.elrevan.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.server.PlatformServer;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.privino.match3.AppHarness;
import com.privino.match3.DeviceSettings;
import com.privino.match3.ChannelRunner;
import com.privino.match3.UnityPlayerActivity;
import com.google.gson.Gson;
import com.og.wsadsdk.ElreVanBaseAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** The ad jobs (reward video, readiness, splash ads, reports) and the rules they rest on. */
@RunWith(ChannelRunner.class)
public class AdTest {

    @After
    public void watchToTheEnd() {
        // rewardVideoClosedEarlyAnswers1 sets this switch without clearing it, so it is reset
        // after every test.
        AdWorkerFactory.userClosesEarly = false;
    }

    private static UnityPlayerActivity loggedIn() {
        UnityPlayerActivity activity = AppHarness.started();
        // Counting first makes awaitMessage wait for the answer to this login instead of returning
        // one from an earlier test.
        int seen = AppHarness.messages("Login_CallBack").size();
        activity.login(0);
        assertEquals("{\"result\":0}", AppHarness.awaitMessage("Login_CallBack", seen));
        return activity;
    }

    private static String playAds(UnityPlayerActivity activity, int type, int index) {
        int seen = AppHarness.messages("PlayAds_CallBack").size();
        activity.playAds(type, index);
        return AppHarness.awaitMessage("PlayAds_CallBack", seen);
    }

    /** The ad reports after the first {@code seen}: kind (1 start, 2 play, 4 close), network, position. */
    private static TreeSet<String> reportsAfter(final int seen, int count) {
        // The wait's result is not checked. If fewer reports arrive, the returned set is simply
        // smaller and the caller's comparison fails.
        AppHarness.runUntil(() -> PlatformServer.events("ad").size() >= seen + count, 10000);
        List<Map<String, String>> events = PlatformServer.events("ad");
        // A sorted set makes the result independent of the order in which reports arrive, and it
        // folds repeats into one entry.
        TreeSet<String> kinds = new TreeSet<>();
        for (Map<String, String> event : events.subList(seen, events.size())) {
            assertEquals("222222", event.get("extra"));
            kinds.add(event.get("adtype") + ":" + event.get("advertisers") + ":" + event.get("ws_advertise_id"));
        }
        return kinds;
    }

    private static void waitLoaded(final UnityPlayerActivity activity) {
        // Ready means that position 1011001 answers ready and that networks 5 and 14 both hold a
        // loaded reward video. Most tests start from this state and change it.
        assertTrue(AppHarness.runUntil(() -> ElrevanSDK.getInstance().adIsReady(activity, "1011001")
                && AdSdk.baseAdMap.get(5).rewardVideoAdIsLoad && AdSdk.baseAdMap.get(14).rewardVideoAdIsLoad, 10000));
    }

    private static List<String> codes(final List<String> heard, int count) {
        AppHarness.runUntil(() -> heard.size() >= count, 10000);
        // Returns the same live list, so later assertions also see entries added after the wait.
        return heard;
    }

    private static ElreVanCallBack into(final List<String> heard) {
        return new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                // Only the code is kept, as text, so the lists compare by their printed form.
                heard.add(String.valueOf(result.code));
            }
        };
    }

    @Test
    public void rewardVideoWatchedToTheEndAnswers0AndIsReported() {
        UnityPlayerActivity activity = loggedIn();
        assertTrue(activity.isAdEnable());
        // Right after login nothing is loaded yet, so this check is false until waitLoaded.
        assertFalse(activity.isAdReady(2, 0));
        waitLoaded(activity);
        assertTrue(activity.isAdReady(1, 0));
        int seen = PlatformServer.events("ad").size();

        // two shows in turn: one through each loaded network
        assertEquals("{\"result\":0,\"index\":0}", playAds(activity, 2, 0));
        assertEquals("{\"result\":0,\"index\":0}", playAds(activity, 2, 0));
        // Each network reports its own start, play and close, so two shows give six entries, all
        // at position 1011001, which index 0 is reported as.
        assertEquals("[1:14:1011001, 1:5:1011001, 2:14:1011001, 2:5:1011001, 4:14:1011001, 4:5:1011001]",
                reportsAfter(seen, 6).toString());
        // Type 1 answers 1 here. Every answer echoes the index it was asked with.
        assertEquals("{\"result\":1,\"index\":3}", playAds(activity, 1, 3));
    }

    @Test
    public void rewardVideoClosedEarlyAnswers1() {
        UnityPlayerActivity activity = loggedIn();
        waitLoaded(activity);
        // only Mimo has an ad ready, and the user closes it before the end
        AdSdk.baseAdMap.get(14).rewardVideoAdIsLoad = false;
        AdWorkerFactory.userClosesEarly = true;
        try {
            int seen = PlatformServer.events("ad").size();
            assertEquals("{\"result\":1,\"index\":1}", playAds(activity, 2, 1));
            // No play report appears: a show closed early reports only start and close. Index 1 is
            // reported as position 1011002.
            assertEquals("[1:5:1011002, 4:5:1011002]", reportsAfter(seen, 2).toString());
        } finally {
            AdSdk.baseAdMap.get(14).rewardVideoAdIsLoad = true;
        }
    }

    @Test
    public void rewardVideoThatFailsToPlayAnswers2() throws Exception {
        UnityPlayerActivity activity = loggedIn();
        waitLoaded(activity);
        // only network 14 counts as ready, and its SDK has no video to play
        AdSdk.baseAdMap.get(5).rewardVideoAdIsLoad = false;
        // Clearing the private loadedCodeId by reflection leaves network 14 marked loaded while
        // its SDK has nothing to show. The finally block puts the saved value back.
        Field loaded = ElreVanBaseAd.class.getDeclaredField("loadedCodeId");
        loaded.setAccessible(true);
        Object codeId = loaded.get(ElreVanBaseAd.getInstance());
        loaded.set(ElreVanBaseAd.getInstance(), null);
        try {
            assertEquals("{\"result\":2,\"index\":2}", playAds(activity, 2, 2));
        } finally {
            loaded.set(ElreVanBaseAd.getInstance(), codeId);
            AdSdk.baseAdMap.get(5).rewardVideoAdIsLoad = true;
        }
    }

    @Test
    public void noAdReadyAnswers2() {
        UnityPlayerActivity activity = AppHarness.started();
        waitLoaded(activity);
        // The flags are not restored by hand, because the final waitLoaded relies on the SDK
        // loading them again.
        for (BaseAd ad : AdSdk.baseAdMap.values()) {
            ad.rewardVideoAdIsLoad = false;
        }
        assertEquals("{\"result\":2,\"index\":4}", playAds(activity, 2, 4));
        // the readiness check started new loads
        waitLoaded(activity);
    }

    @Test
    public void adShowRefusesNoUserAnUnknownPositionAndNoAds() {
        UnityPlayerActivity activity = AppHarness.started();
        List<String> heard = new ArrayList<>();
        // The refusals, in order: an empty user id, a position the config does not hold, ads
        // switched off, and no loaded network.
        ElrevanSDK.getInstance().elreVanAdShow(activity, "1011001", "", "p", into(heard));
        ElrevanSDK.getInstance().elreVanAdShow(activity, "1019999", "u1", "p", into(heard));
        AdSdk.hasAd = false;
        try {
            ElrevanSDK.getInstance().elreVanAdShow(activity, "1011001", "u1", "p", into(heard));
        } finally {
            AdSdk.hasAd = true;
        }
        // no network has a video loaded
        Map<BaseAd, Boolean> loaded = new LinkedHashMap<>();
        for (BaseAd ad : AdSdk.baseAdMap.values()) {
            loaded.put(ad, ad.rewardVideoAdIsLoad);
            ad.rewardVideoAdIsLoad = false;
        }
        try {
            ElrevanSDK.getInstance().elreVanAdShow(activity, "1011001", "u1", "p", into(heard));
        } finally {
            for (Map.Entry<BaseAd, Boolean> e : loaded.entrySet()) {
                e.getKey().rewardVideoAdIsLoad = e.getValue();
            }
        }
        // This is checked without waiting, so every refusal reaches its callback before
        // elreVanAdShow returns.
        assertEquals("[-1, -1, -1, -1]", heard.toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serverConfigWithANetworkNotInTheAppAndAPositionTypeNoNetworkServes() throws Exception {
        UnityPlayerActivity activity = AppHarness.started();
        Field data = PlatformServer.class.getDeclaredField("data");
        data.setAccessible(true);
        // Edits the ad section inside PlatformServer's private static data map. saved is a shallow
        // copy that later puts the old config and position lists back.
        Map<String, Object> ad = (Map<String, Object>) ((Map<String, Object>) data.get(null)).get("ad");
        Map<String, Object> saved = new LinkedHashMap<>(ad);
        // network 99 has no adapter in this build; type 3 is served by no network
        List<Object> config = new ArrayList<>((List<Object>) saved.get("config"));
        config.add(new Gson().fromJson("{serviceId: 99, appId: 'x', appName: 'x', appCode: [{type: 1, codeId: 'x'}]}", Map.class));
        ad.put("config", config);
        ad.put("position", new Gson().fromJson("[{positionId: '1013001', type: 3}, {positionId: '1011009', type: 1}]", List.class));
        List<String> heard = new ArrayList<>();
        try {
            // Runs ad setup again so that it fetches the edited config.
            AdSdk.getInstance().adInit(activity.getApplication());
            // the positions after the one no network serves are still set up
            assertTrue(AppHarness.runUntil(() -> AdSdk.AdServices.containsKey("1011009"), 10000));
            AdSdk.baseAdMap.get(5).rewardVideoAdIsLoad = false;
            AdSdk.baseAdMap.get(14).rewardVideoAdIsLoad = false;
            ElrevanSDK.getInstance().elreVanAdShow(activity, "1011009", "u1", "p", into(heard));
            // The set-up position, with both networks cleared, answers like any position that has
            // no loaded network.
            assertEquals("[-1]", heard.toString());
        } finally {
            ad.putAll(saved);
        }
        // Waits for the networks to be ready again after the restore, for the tests that follow.
        waitLoaded(activity);
    }

    @Test
    public void adIsPayAnswersUnpaidUntilTheUserPaid() {
        // a new device: a new Xiaomi account that has paid nothing yet
        Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, "ad" + System.nanoTime());
        try {
            UnityPlayerActivity activity = loggedIn();
            assertEquals("{\"result\":0,\"index\":5}", playAds(activity, 2, 5));
            // By the time the ad has played, AdSdk holds the user id that the pay check asks
            // about.
            String uid = AdSdk.wsUserId;
            List<String> heard = new ArrayList<>();
            ElrevanSDK.getInstance().elreVanAdIsPay(activity, uid, into(heard));
            // 206 means nothing has been paid. After markUserPaid the same call answers 205, and
            // the list keeps both answers.
            assertEquals("[206]", codes(heard, 1).toString());

            assertTrue(PlatformServer.markUserPaid(uid));
            ElrevanSDK.getInstance().elreVanAdIsPay(activity, uid, into(heard));
            assertEquals("[206, 205]", codes(heard, 2).toString());
        } finally {
            // Puts back the harness's fixed device id, so later tests log in as the usual account.
            Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DeviceSettings.ANDROID_ID);
        }
    }

    @Test
    public void splashAdAfterTheLogo() {
        UnityPlayerActivity activity = AppHarness.started();
        final List<String> heard = new ArrayList<>();
        ElreVanAdListener.SplashAdListener listener = new ElreVanAdListener.SplashAdListener() {
            public void onSplashShow() { heard.add("show"); }
            public void onSplashDismissed() { heard.add("dismissed"); }
            public void onSplashClicked() { heard.add("clicked"); }
            public void onError(int code, String msg) { heard.add("error " + code); }
        };
        ElrevanSDK.getInstance().SplashAdShow(activity, "1012001", listener);
        // The logo dialog is showing straight after the call; show and dismissed follow it.
        assertTrue(AppHarness.showingDialog() instanceof com.elrevan.init.splash.SplashScreenDialog);
        assertEquals("[show, dismissed]", codes(heard, 2).toString());

        heard.clear();
        ElrevanSDK.getInstance().SplashAdShow(activity, "1019999", listener);
        // An unknown position ends in onError with -1 and no show.
        assertEquals("[error -1]", codes(heard, 1).toString());
    }

    private static int splashDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof ElreVanSpashDialog ? 1 : 0;
        }
        return n;
    }

    /**
     * Leaves the activity and enters it again with a real pause in between, because the splash
     * interval is measured on the wall clock.
     */
    private static void background(ActivityController<UnityPlayerActivity> controller, long realMs) throws Exception {
        controller.pause().stop();
        Thread.sleep(realMs);
        controller.restart().start().resume();
    }

    @Test
    public void splashAdOnReturnAfterTheServersInterval() throws Exception {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // asked for while the logo shows: the login is parked and runs when the logo ends
        int seen = AppHarness.messages("Login_CallBack").size();
        controller.get().login(0);
        assertEquals("{\"result\":0}", AppHarness.awaitMessage("Login_CallBack", seen));
        AppHarness.run(500);
        // This is the login count after the parked login has run; the return splash must add one
        // more.
        final int logins = AppHarness.messages("Login_CallBack").size();
        AdSdk sdk = AdSdk.getInstance();
        // The default is 30 minutes, in milliseconds.
        assertEquals(1800 * 1000, sdk.splashOutTime);
        // the clock is the real one: a server interval of 1 s spares the test half an hour
        sdk.splashOutTime = 1000;
        try {
            background(controller, 0);
            // Returning at once is within the 1 s interval, so no splash dialog shows.
            AppHarness.run(500);
            assertEquals(0, splashDialogs());

            // Being away for 2.5 s exceeds the 1 s interval, so the return shows a splash dialog.
            background(controller, 2500);
            assertTrue(splashDialogs() > 0);
            // network 14's splash ends, and the parked login runs again on the activity
            assertTrue(AppHarness.runUntil(() -> AppHarness.messages("Login_CallBack").size() > logins, 15000));
            // network 14 declines the splash (its showSplash answers false), so its dialog stays hidden
            assertFalse(new ElreVanSpashDialog(controller.get(), AdSdk.baseAdMap.get(14)).isShowing());
        } finally {
            // Restores the default interval for the tests that follow.
            sdk.splashOutTime = 1800 * 1000;
        }
    }

    @Test
    public void roundRobinPicksTheNextLoadedNetwork() {
        waitLoaded(AppHarness.started());
        AdSdk sdk = AdSdk.getInstance();
        BaseAd mimo = AdSdk.baseAdMap.get(5);
        BaseAd own = AdSdk.baseAdMap.get(14);
        own.rewardVideoAdIsLoad = false;
        try {
            // With network 14 unloaded, both turns land on network 5: the rotation skips a network
            // with nothing loaded instead of answering null.
            assertSame(mimo, sdk.getNowShowAdvertisers("1011001"));
            assertSame(mimo, sdk.getNowShowAdvertisers("1011001"));
            mimo.rewardVideoAdIsLoad = false;
            // With no network loaded, it answers null.
            assertNull(sdk.getNowShowAdvertisers("1011001"));
        } finally {
            mimo.rewardVideoAdIsLoad = true;
            own.rewardVideoAdIsLoad = true;
        }
    }
}
