// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): not the real SDK and no
// Xiaomi account. Init reports ready; miLogin signs in an account whose uid is derived from the
// device (same device, same uid); miUniPay is billing and charges nothing: it answers cancelled
// (-18004) unless a test sets paid; miAppExit answers quit (10001). Every answer comes on the
// main thread.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";

    /** Billing: false (the default) answers every purchase cancelled. Only tests set it. */
    public static volatile boolean paid = false;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> paidOrders = new HashSet<String>();
    private Context appContext;
    private MiAppInfo appInfo;
    private Activity mainActivity;
    private boolean loginRunning;
    private boolean payRunning;

    public static void Init(Application application, MiAppInfo appInfo, final OnInitProcessListener listener) {
        INSTANCE.appContext = application.getApplicationContext();
        INSTANCE.appInfo = appInfo;
        Log.i(TAG, "Init appId=" + appInfo.getAppId());
        INSTANCE.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.finishInitProcess(new ArrayList<String>(), 0);
            }
        });
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code;
        final MiAccountInfo account;
        synchronized (this) {
            if (appInfo == null) {
                code = -102;
                account = null;
            } else if (loginRunning) {
                code = -18006;
                account = null;
            } else {
                loginRunning = true;
                code = 0;
                account = new MiAccountInfo(deviceUid(activity));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code != -18006) {
                    synchronized (MiCommplatform.this) {
                        loginRunning = false;
                    }
                }
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code;
        synchronized (this) {
            if (payRunning) {
                code = -18006;
            } else if (appInfo == null || buyInfo == null || TextUtils.isEmpty(buyInfo.getCpOrderId())
                    || TextUtils.isEmpty(buyInfo.getProductCode()) || buyInfo.getCount() <= 0) {
                code = -18003;
            } else if (paidOrders.contains(buyInfo.getCpOrderId())) {
                code = -18005;
            } else if (paid) {
                paidOrders.add(buyInfo.getCpOrderId());
                code = 0;
            } else {
                code = -18004;
            }
            if (code != -18006) {
                payRunning = true;
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code != -18006) {
                    synchronized (MiCommplatform.this) {
                        payRunning = false;
                    }
                }
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(10001);
            }
        });
    }

    public void onMainActivityCreate(Activity activity) {
        mainActivity = activity;
        Log.i(TAG, "onMainActivityCreate " + activity);
    }

    public void onMainActivityDestory() {
        Log.i(TAG, "onMainActivityDestory " + mainActivity);
        mainActivity = null;
    }

    /** A positive uid from a hash of the device's ANDROID_ID (the build fingerprint if it has none). */
    private long deviceUid(Context context) {
        Context ctx = context != null ? context : appContext;
        String device = null;
        try {
            device = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(device)) {
            device = Build.FINGERPRINT;
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(("mi-account:" + device).getBytes("UTF-8"));
            long uid = 0;
            for (int i = 0; i < 8; i++) {
                uid = (uid << 8) | (md5[i] & 0xff);
            }
            // The first 8 digest bytes are folded into a long, the sign bit is masked off, and the
            // value modulo 10000000000 plus one keeps every uid between 1 and 10000000000, so the
            // same device always signs in with the same uid; the real SDK instead hands back the
            // uid of the Xiaomi account the user signed in with.
            return (uid & Long.MAX_VALUE) % 10000000000L + 1;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
