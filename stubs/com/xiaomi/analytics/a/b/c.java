// Stand-in for a helper of the Xiaomi analytics SDK (com.xiaomi.analytics): not the real SDK; gives
// the application context for a context, so that a receiver registered on it outlives activities.
package com.xiaomi.analytics.a.b;

import android.content.Context;

public class c {
    public static Context b(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }
}
