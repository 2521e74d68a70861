/*
 * Robolectric tests for event statistics. The upload tests stop and restart PlatformServer so that
 * sends fail. They then count events in two places: those the server received and the rows left in
 * the DotCache SQLite table. Cache queries and bulk inserts from the tests go through onTimer. The
 * upload tests tag their events with a nanoTime code, so rows from other runs never count.
 */
package com.elrevan.dot;

import android.app.Application;
import android.content.Intent;

import com.elrevan.server.PlatformServer;
import com.elrevan.utils.WSUserMangerUtil;
import com.privino.match3.AppHarness;
import com.privino.match3.ChannelRunner;
import com.privino.match3.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A16: the statistics config, DotService, the SQLite cache and its batched upload (the lifecycle events: AppStartTest). */
@RunWith(ChannelRunner.class)
public class StatisticsTest {

    private static int dots(String code) {
        int n = 0;
        for (Map<String, String> event : PlatformServer.events("dot")) {
            n += code.equals(event.get("eventCode")) ? 1 : 0;
        }
        return n;
    }

    /** Runs on the upload timer's thread, so that it never meets an upload on the shared database. */
    private static <T> T onTimer(Callable<T> job) throws Exception {
        // get waits at most 10 s. A timeout or the job's own exception fails the calling test from
        // there.
        final FutureTask<T> task = new FutureTask<>(job);
        DotService.dotTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, 0);
        return task.get(10, TimeUnit.SECONDS);
    }

    private static int cached(String code) throws Exception {
        return onTimer(() -> {
            int n = 0;
            // At most 1000 rows are read, which is enough for what one test caches.
            for (Map<String, Object> row : DotCache.getInstance(RuntimeEnvironment.getApplication()).queryEvents(1000)) {
                n += code.equals(row.get("eventCode")) ? 1 : 0;
            }
            return n;
        });
    }

    /** Failed real-time events and batched ones wait in SQLite; the timer uploads limitnum a time and deletes what the server took. */
    @Test
    public void cachedEventsGoUpInBatchesAndAreDeleted() throws Exception {
        // a new process's start: it fetches the statistics config, and the service it starts reports STARTUP
        DotSDK.dotSDK = null;
        final int startups = dots("STARTUP");
        final int active = dots("APP_ACTIVE");
        UnityPlayerActivity activity = AppHarness.launch();
        assertTrue(AppHarness.runUntil(() -> dots("STARTUP") > startups && dots("APP_ACTIVE") > active, 15000));
        final String code = "LEVEL_" + System.nanoTime();
        PlatformServer.stop();
        try {
            // The true flag sends the event at once. With the server stopped the send fails and
            // the event lands in the cache, giving 1 row.
            DotSDK.getInstance(activity).doDot(activity, code, "real", true);
            assertTrue(AppHarness.runUntil(() -> cached(code) == 1, 15000));
            // The 25 batched events go in on the timer thread, so no upload runs between them. 1 +
            // 25 gives the 26 rows checked next.
            onTimer(() -> {
                for (int i = 0; i < 25; i++) {
                    DotSDK.getInstance(activity).doDot(activity, code, "n" + i);
                }
                return null;
            });
            assertEquals(26, cached(code));
        } finally {
            PlatformServer.start();
        }
        // Once the server is back, the first upload takes 20 of the 26 rows and deletes them. The
        // 6 left go up on a later tick, which empties the cache.
        assertTrue(AppHarness.runUntil(() -> dots(code) > 0 && cached(code) < 26, 20000));
        assertEquals(20, dots(code));
        assertEquals(6, cached(code));
        assertTrue(AppHarness.runUntil(() -> dots(code) == 26 && cached(code) == 0, 20000));
    }

    /** A live report that does not get through keeps every event of its batch. */
    @Test
    public void failedLiveReportCachesEveryEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String code = "BATCH_" + System.nanoTime();
        List<Map<String, Object>> batch = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Map<String, Object> event = new HashMap<>();
            event.put("eventCode", code);
            event.put("data", "d" + i);
            batch.add(event);
        }
        PlatformServer.stop();
        try {
            DotReporter.getInstance().reportEvents(app, batch, true);
            // The wait's result is not checked; the exact count of 2 after it also shows that no
            // row was written twice.
            AppHarness.runUntil(() -> cached(code) >= 2, 15000);
            assertEquals(2, cached(code));
        } finally {
            PlatformServer.start();
            // Deletes this test's rows on the timer thread so that a later upload does not send
            // them.
            onTimer(() -> {
                DotCache cache = DotCache.getInstance(app);
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> row : cache.queryEvents(1000)) {
                    if (code.equals(row.get("eventCode"))) {
                        mine.add(row);
                    }
                }
                cache.deleteEvents(mine);
                return null;
            });
        }
    }

    /** The saved statistics date reads back as it was saved, also where the zone's short name is ambiguous (China's CST). */
    @Test
    public void statisticsDateReadsBackInChinaTime() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is switched for the save and read and then
        // put back.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            long before = System.currentTimeMillis();
            WSUserMangerUtil.setStatisticsDate(RuntimeEnvironment.getApplication());
            Date read = WSUserMangerUtil.getStatisticsDate(RuntimeEnvironment.getApplication());
            // A read within 5 s of the save passes; a misread zone would shift the date by hours.
            assertTrue(read != null && Math.abs(read.getTime() - before) < 5000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void stateZeroStopsTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformServer.dotState(0);
        try {
            DotSDK dot = new DotSDK();
            // The context is set by hand because this DotSDK is built directly, not through
            // getInstance.
            dot.mContext = app;
            dot.onCreate();
            Intent stopped = null;
            // Polls every 20 ms for up to 15 s. Each turn it idles the main looper so posted work
            // can run, until the app reports a stopped service.
            for (long end = System.currentTimeMillis() + 15000; stopped == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                ShadowLooper.idleMainLooper();
                stopped = Shadows.shadowOf(app).getNextStoppedService();
            }
            assertEquals(DotService.class.getName(), stopped.getComponent().getClassName());
            int active = dots("APP_ACTIVE");
            // With state 0, onStart reports no APP_ACTIVE event within the following second.
            dot.onStart();
            AppHarness.run(1000);
            assertEquals(active, dots("APP_ACTIVE"));
        } finally {
            // Restores state 1 and creates a new DotSDK so that DotReporter reads it again before
            // the next test.
            PlatformServer.dotState(1);
            DotSDK dot = new DotSDK();
            dot.mContext = app;
            dot.onCreate();
            AppHarness.runUntil(() -> DotReporter.dotState == 1, 15000);
        }
    }
}
