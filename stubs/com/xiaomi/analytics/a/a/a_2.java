// Stand-in for a helper of the Xiaomi analytics SDK (com.xiaomi.analytics): not the real SDK; the
// debug switch the Debugger (b_2) turns on and off, and the log tag maker.
package com.xiaomi.analytics.a.a;

public class a_2 {
    /** Debug logging on or off. */
    public static boolean a = false;

    /** The log tag for a component name. */
    public static String a(String name) {
        return "Analytics-" + name;
    }
}
