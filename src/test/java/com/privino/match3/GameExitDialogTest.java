/*
 * On the elrevan channel, starts the app past its splash and asks to exit. It then checks that the
 * game's own AlertDialog opens with the app-name title and closes when its negative button is
 * pressed.
 */
package com.privino.match3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

/** A channel whose exit answers 100 leaves the question to the game: its own exit dialog opens. */
@RunWith(ChannelRunner.class)
@ChannelRunner.Channel("elrevan")
public class GameExitDialogTest {

    @Test
    public void exitAnswer100OpensTheGamesExitDialog() {
        // started() lets the 3 s splash end, so the exit call is not parked.
        UnityPlayerActivity activity = AppHarness.started();
        activity.exitGame();
        AlertDialog dialog = AppHarness.showing(AlertDialog.class);
        // The expected title is built from the string resource, so a renamed app still matches.
        assertEquals("退出 " + activity.getString(com.og.ttgj.ws.mi.R.string.app_name) + "?", String.valueOf(((ShadowAlertDialog) Shadow.extract(dialog)).getTitle()));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets queued main-looper work after the click run before isShowing is read.
        AppHarness.run(200);
        assertFalse(dialog.isShowing());
    }
}
