/*
 * Called by ProgressDialogHandler when the user cancels a cancelable loading dialog.
 */
package com.elrevan.init.common.net.progress;

public interface ProgressCancelListener {

    void onCancelProgress();
}
