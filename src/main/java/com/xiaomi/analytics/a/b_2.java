package com.xiaomi.analytics.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.xiaomi.analytics.a.a.a_2;
import com.xiaomi.analytics.a.b.c;

/**
 * 调试器类
 */
public final class b_2 {

    public static boolean a;

    /**
     * The singleton, created on first call of a(Context).
     */
    private static volatile b_2 g;

    private volatile boolean i = false;

    private Context h;

    private static final String b = "Debugger";

    /**
     * 广播Action，打开调试
     */
    private static final String c_3 = "com.xiaomi.analytics.intent.DEBUG_ON";

    /**
     * 广播Action，关闭调试
     */
    private static final String d = "com.xiaomi.analytics.intent.DEBUG_OFF";

    /**
     * 广播Action，打开灰度
     */
    private static final String e = "com.xiaomi.analytics.intent.STAGING_ON";

    /**
     * 广播Action，关闭灰度
     */
    private static final String f = "com.xiaomi.analytics.intent.STAGING_OFF";

    /**
     * Debugger内部广播接收器
     */
    private BroadcastReceiver j = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Log.d(a_2.a(b), "action = " + action);
                if (c_3.equals(action)) {
                    // The debug actions switch a_2.a on or off. The staging actions are received
                    // but change nothing.
                    a_2.a = true;
                } else if (d.equals(action)) {
                    a_2.a = false;
                } else if (e.equals(action)) {
                    // 暂无处理
                } else if (f.equals(action)) {
                    // 暂无处理
                }
            }
        }
    };

    private b_2(Context context) {
        this.h = c.b(context);
    }

    /**
     * Synchronized so only one instance is built. Later calls ignore their context argument.
     */
    public static synchronized b_2 a(Context context) {
        if (g == null) {
            g = new b_2(context);
        }
        return g;
    }

    public final void a() {
        // The i flag keeps the receiver from being registered twice on the stored context.
        if (!i) {
            i = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(c_3);
            filter.addAction(d);
            filter.addAction(e);
            filter.addAction(f);
            h.registerReceiver(j, filter);
        }
    }

    private void b() {
        h.unregisterReceiver(j);
        // Clearing the flag lets a() register the receiver again.
        i = false;
    }

}
