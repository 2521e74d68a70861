/*
 * Shows and hides at most one NetLoadingDialog in response to messages. handleMessage runs on the
 * main thread, so the dialog is touched only there. SHOW creates and starts the dialog, and a
 * repeated SHOW is ignored while one exists. DISMISS stops it and clears the reference, so the
 * next SHOW builds a new one.
 */
package com.elrevan.init.common.net.progress;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elrevan.init.common.utils.NetLoadingDialog;

/**
 * 1: 显示加载框，2: 关闭加载框。Handler 建在主线程的 Looper 上，可在任意线程创建和发送消息。
 */
public class ProgressDialogHandler extends Handler {

    public static final int SHOW_PROGRESS_DIALOG = 1;
    public static final int DISMISS_PROGRESS_DIALOG = 2;

    private NetLoadingDialog mDialog;
    private Context context;
    private boolean cancelable;
    private ProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, ProgressCancelListener mProgressCancelListener, boolean cancelable) {
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    private void initProgressDialog() {
        // Without this guard, a second SHOW before DISMISS would create another dialog and lose
        // the reference to the first, which could then never be stopped.
        if (mDialog != null) {
            return;
        }
        mDialog = new NetLoadingDialog(context);
        mDialog.setCancelable(cancelable);
        // The listener is attached only when cancelable, because a dialog that cannot be cancelled
        // never fires onCancel.
        if (cancelable) {
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (mProgressCancelListener != null) {
                        mProgressCancelListener.onCancelProgress();
                    }
                }
            });
        }
        mDialog.startAnim();
    }

    private void dismissProgressDialog() {
        if (mDialog != null) {
            mDialog.stopAnim();
            mDialog = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case SHOW_PROGRESS_DIALOG:
                initProgressDialog();
                break;
            case DISMISS_PROGRESS_DIALOG:
                dismissProgressDialog();
                break;
        }
    }
}
