/*
 * Lazily creates one shared object holding a context obtained through c.b, and on a() registers a
 * single receiver for four debug and staging broadcast actions. The debug actions set a_2.a to
 * true or false, while the staging actions are matched but change nothing. Callers get the
 * instance with a(Context) and then call a() to start listening.
 */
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
     * Volatile and assigned inside the synchronized factory, so only one instance is ever built.
     */
    private static volatile b_2 instance;

    /**
     * Reset to false by unregister, which lets a() register the receiver again afterwards.
     */
    private volatile boolean registered = false;

    private Context context;

    private static final String TAG = "Debugger";

    /**
     * 广播Action，打开调试
     */
    private static final String ACTION_DEBUG_ON = "com.xiaomi.analytics.intent.DEBUG_ON";

    /**
     * 广播Action，关闭调试
     */
    private static final String ACTION_DEBUG_OFF = "com.xiaomi.analytics.intent.DEBUG_OFF";

    /**
     * 广播Action，打开灰度
     */
    private static final String ACTION_STAGING_ON = "com.xiaomi.analytics.intent.STAGING_ON";

    /**
     * 广播Action，关闭灰度
     */
    private static final String ACTION_STAGING_OFF = "com.xiaomi.analytics.intent.STAGING_OFF";

    /**
     * Debugger内部广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // Every received action is logged before matching, including actions that have no
                // effect.
                Log.d(a_2.a(TAG), "action = " + action);
                if (ACTION_DEBUG_ON.equals(action)) {
                    a_2.a = true;
                } else if (ACTION_DEBUG_OFF.equals(action)) {
                    a_2.a = false;
                } else if (ACTION_STAGING_ON.equals(action)) {
                    // 暂无处理
                } else if (ACTION_STAGING_OFF.equals(action)) {
                    // 暂无处理
                }
            }
        }
    };

    private b_2(Context context) {
        this.context = c.b(context);
    }

    /**
     * The context passed on the first call is the one kept; later arguments are ignored.
     */
    public static synchronized b_2 a(Context context) {
        if (instance == null) {
            instance = new b_2(context);
        }
        return instance;
    }

    public final void a() {
        // The registered flag keeps the receiver from being registered twice on the stored context.
        if (!registered) {
            registered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_DEBUG_ON);
            filter.addAction(ACTION_DEBUG_OFF);
            filter.addAction(ACTION_STAGING_ON);
            filter.addAction(ACTION_STAGING_OFF);
            context.registerReceiver(receiver, filter);
        }
    }

    private void unregister() {
        context.unregisterReceiver(receiver);
        registered = false;
    }

}
