package com.privino.match3;

import android.app.Dialog;
import android.view.View;

import com.elrevan.utils.MyResource;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: launches the app under Robolectric as the manifest declares it, with the platform server
 * stand-in, then calls the activity's public bridge methods in the order given, as Unity would
 * (for instance {@code login 0 sendDx 2 playAds 2 0}), runs the main looper until the answers come,
 * prints every UnitySendMessage and writes a PNG of each dialog that opened (target/screens).
 * {@code tap <view id>} plays the player's click on that view of the dialog showing, on a phone's screen.
 */
@RunWith(ChannelRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("start.calls", String.join(" ", args));
        Result result = new JUnitCore().run(StartApp.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "start: done" : "start: failed");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private final List<Dialog> seen = new ArrayList<>();
    private int shots;

    @Test
    public void start() throws Exception {
        UnityPlayerActivity activity = AppHarness.launch();
        System.out.println("started " + activity.getClass().getName());
        settle("start");
        String[] words = System.getProperty("start.calls", "").trim().split("\\s+");
        for (int i = 0; i < words.length; i++) {
            if (words[i].isEmpty()) {
                continue;
            }
            if (words[i].equals("tap") && i + 1 < words.length) {
                tap(words[++i]);
                continue;
            }
            List<Integer> ints = new ArrayList<>();
            while (i + 1 < words.length && words[i + 1].matches("-?\\d+")) {
                ints.add(Integer.valueOf(words[++i]));
            }
            call(activity, words[i - ints.size()], ints);
        }
    }

    private void call(UnityPlayerActivity activity, String name, List<Integer> ints) throws Exception {
        for (Method m : UnityPlayerActivity.class.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == ints.size()) {
                System.out.println("> " + name + " " + ints);
                Object answer = m.invoke(activity, ints.toArray());
                if (m.getReturnType() != void.class) {
                    System.out.println("< " + name + " returned " + answer);
                }
                settle(name);
                return;
            }
        }
        System.out.println("no bridge method " + name + " taking " + ints.size() + " int(s)");
    }

    private void tap(String id) throws Exception {
        Dialog showing = null;
        for (Dialog d : seen) {
            showing = d.isShowing() ? d : showing;
        }
        View view = showing == null ? null : showing.findViewById(MyResource.getViewID(id));
        if (view == null) {
            System.out.println("tap " + id + ": no such view in the dialog showing");
            return;
        }
        System.out.println("> tap " + id + " in " + showing.getClass().getSimpleName()
                + (view.performClick() ? ": clicked" : ": found, but it takes no click"));
        settle("tap-" + id);
    }

    /** Lets the app run for a while and writes a PNG of every dialog that opened meanwhile. */
    private void settle(String step) throws Exception {
        for (int round = 0; round < 40; round++) {
            AppHarness.run(200);
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (!seen.contains(d) && d.isShowing()) {
                    seen.add(d);
                    String name = String.format("%02d-%s-%s", ++shots, step, d.getClass().getSimpleName());
                    System.out.println("dialog " + name + " -> " + AppHarness.screenshot(d, name));
                }
            }
        }
    }
}
