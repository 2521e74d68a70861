// Stand-in for the Unity player (com.unity3d.player): not the real engine. An empty FrameLayout that
// keeps the lifecycle state the activity hands it, takes input while running, and records every
// UnitySendMessage (the route by which results reach the game) in messages and on System.out.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "UnityPlayer";

    /** Every message sent to the game, in order, as {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    private boolean started;
    private boolean resumed;
    private boolean focused;
    private boolean destroyed;

    public UnityPlayer(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        messages.add(new String[]{obj, method, msg});
        System.out.println("UnitySendMessage " + obj + " " + method + " " + msg);
    }

    public void start() {
        started = true;
    }

    public void resume() {
        resumed = true;
    }

    public void pause() {
        resumed = false;
    }

    public void stop() {
        started = false;
    }

    public void destroy() {
        resumed = false;
        started = false;
        destroyed = true;
        removeAllViews();
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory, running=" + isRunning());
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged orientation=" + newConfig.orientation);
        requestLayout();
    }

    public void windowFocusChanged(boolean hasFocus) {
        focused = hasFocus;
    }

    /** The game takes key input while it runs with the window focused. */
    public boolean injectEvent(KeyEvent event) {
        return event != null && isRunning() && focused;
    }

    /** The game takes touch and motion input while it runs. */
    public boolean injectEvent(MotionEvent event) {
        return event != null && isRunning();
    }

    private boolean isRunning() {
        return started && resumed && !destroyed;
    }
}
