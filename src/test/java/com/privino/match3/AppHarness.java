package com.privino.match3;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Starts the app as the manifest joins it (with the platform server stand-in) and plays Unity's part. */
public final class AppHarness {

    // the services running in the current app (a test's new Application starts without any)
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static Object servicesApp;

    private AppHarness() {
    }

    /** Android's part for started services: creates the service the manifest declares, destroys it when stopped. */
    @SuppressWarnings("unchecked")
    private static void services() throws Exception {
        if (servicesApp != RuntimeEnvironment.getApplication()) {
            services.clear();
            servicesApp = RuntimeEnvironment.getApplication();
        }
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info != null) {
                ServiceController<? extends Service> service = services.get(info.serviceInfo.name);
                if (service == null) {
                    service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name), intent).create();
                    services.put(info.serviceInfo.name, service);
                }
                service.withIntent(intent).startCommand(0, 1);
            }
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
            if (service != null) {
                service.destroy();
            }
        }
    }

    /** Launches the launcher activity on a device with WeChat and QQ; the Application and the server stand-in are already up. */
    public static UnityPlayerActivity launch() {
        WeChatApp.install();
        QQApp.install();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** Launches, then lets the 3 s splash end, so that bridge calls are not parked. */
    public static UnityPlayerActivity started() {
        UnityPlayerActivity activity = launch();
        run(3500);
        return activity;
    }

    /** Logs in through the SDK's account API at the member level (3: tourist); its answer, or null after 15 s. */
    public static ElreVanResult login(Activity activity, String memberLevel) {
        final ElreVanResult[] got = new ElreVanResult[1];
        ElrevanLoginRequest request = new ElrevanLoginRequest();
        request.setMember_level(memberLevel);
        ElrevanSDK.getInstance().elreVanLogin(activity, true, request, result -> got[0] = result);
        runUntil(() -> got[0] != null, 15000);
        return got[0];
    }

    /** Runs the main looper, letting simulated time pass, until the condition holds or time is up. */
    public static boolean runUntil(Callable<Boolean> done, long realTimeoutMs) {
        long end = System.currentTimeMillis() + realTimeoutMs;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
                services();
                if (done.call()) {
                    return true;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return false;
    }

    /** Lets the given simulated time pass on the main looper, with real time for the network. */
    public static void run(long simulatedMs) {
        for (long t = 0; t < simulatedMs; t += 100) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                services();
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The messages that reached Unity for the given method, oldest first. */
    public static List<String> messages(String method) {
        List<String> out = new ArrayList<>();
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method)) {
                    out.add(m[2]);
                }
            }
        }
        return out;
    }

    /** Waits for the next message to Unity for the method beyond the ones already seen. */
    public static String awaitMessage(final String method, final int seen) {
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages(method).size() > seen;
            }
        }, 30000);
        List<String> got = messages(method);
        return got.size() > seen ? got.get(seen) : null;
    }

    /** The dialog shown last, if it is still showing. */
    public static Dialog showingDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The dialog of the type shown last that is still showing, waited for up to 15 s; null if none. */
    public static <T extends Dialog> T showing(Class<T> type) {
        runUntil(() -> lastShowing(type) != null, 15000);
        return lastShowing(type);
    }

    private static <T extends Dialog> T lastShowing(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(d) && d.isShowing() ? type.cast(d) : found;
        }
        return found;
    }

    /** The measure spec the window manager gives a window of this size on a screen of this size. */
    private static int spec(int size, int screen) {
        if (size == android.view.ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.EXACTLY);
        }
        return size > 0 ? View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
    }

    /** Draws the dialog's window into a PNG under target/screens (needs GraphicsMode NATIVE). */
    public static File screenshot(Dialog dialog, String name) throws Exception {
        View decor = dialog.getWindow().getDecorView();
        int w = decor.getResources().getDisplayMetrics().widthPixels;
        int h = decor.getResources().getDisplayMetrics().heightPixels;
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        decor.measure(spec(lp.width, w), spec(lp.height, h));
        decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
        decor.getViewTreeObserver().dispatchOnPreDraw(); // single-line centred texts scroll into view here
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getMeasuredWidth()), Math.max(1, decor.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
