/*
 * Bridges a subscription's lifecycle to a SubscriberListener while a ProgressDialogHandler shows
 * and hides a loading dialog. onMyStart forwards to the listener and then asks the handler to
 * show. onMyCompleted and onMyError forward and then ask it to dismiss, and onMyNext only
 * forwards. The handler field is shared state that dismissal sets to null, so later show or
 * dismiss calls on the same instance send nothing. As the cancel listener given to the handler,
 * onCancelProgress unsubscribes.
 */
package com.elrevan.init.common.net.subscribers;

import android.content.Context;

import com.elrevan.init.common.net.progress.ProgressCancelListener;
import com.elrevan.init.common.net.progress.ProgressDialogHandler;

/**
 * 用于在Http请求开始时，自动显示一个ProgressDialog
 * 在Http请求结束是，关闭ProgressDialog
 * 调用者自己对请求数据进行处理
 *
 * @param <T>
 */
public class ProgressSubscriber<T> extends BaseProgressSubscriber<T> implements ProgressCancelListener {
    /**
     * Null when the no-argument constructor is used, which is why each callback checks it first.
     */
    private SubscriberListener mSubscriberListener;
    private ProgressDialogHandler mProgressDialogHandler;

    private Context context;

    private boolean hideLoading = false;

    /**
     * Leaves the listener and handler null, so callbacks do nothing and no dialog appears; iniData
     * can still build working instances from it.
     */
    public ProgressSubscriber() {
    }

    public ProgressSubscriber(Context context, SubscriberListener<T> mSubscriberListener) {
        this.mSubscriberListener = mSubscriberListener;
        this.context = context;
        try {
            // If construction throws, the handler stays null, so no dialog is shown but listener
            // callbacks still run.
            mProgressDialogHandler = new ProgressDialogHandler(context, this, true);
        } catch (Exception e) {

        }

    }

    public ProgressSubscriber(Context context,boolean hideLoading, SubscriberListener<T> mSubscriberListener) {
        this(context,mSubscriberListener);
        // Set after the delegated constructor builds the handler; it only suppresses showing, and
        // dismissal messages are still sent.
        this.hideLoading = hideLoading;
    }
    @Override
    public ProgressSubscriber iniData (Context context,boolean hideLoading, SubscriberListener<T> subscriberListener) {
        return new ProgressSubscriber<T>(context, hideLoading, subscriberListener);
    }

    private void showProgressDialog() {
        if (mProgressDialogHandler != null && !hideLoading) {
            // 1: 显示加载框
            mProgressDialogHandler.obtainMessage(1).sendToTarget();
        }
    }

    public void dismissProgressDialog() {
        try {
            if (mProgressDialogHandler != null) {
                // 2: 关闭加载框
                mProgressDialogHandler.obtainMessage(2).sendToTarget();
                // Clearing the handler makes a second completion or error send no second close
                // message, and a later onMyStart shows nothing.
                mProgressDialogHandler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMyStart() {
        if (mSubscriberListener != null) {
            mSubscriberListener.onStart();
        }
        showProgressDialog();
    }

    @Override
    public void onMyCompleted() {
        if (mSubscriberListener != null) {
            mSubscriberListener.onCompleted();
        }
        dismissProgressDialog();
    }

    /**
     * 对错误信息做统一处理
     *
     * @param e
     */
    @Override
    public void onMyError(Throwable e) {
        if (mSubscriberListener != null) {
            mSubscriberListener.onError(e);
        }
        dismissProgressDialog();

    }

    @Override
    public void onMyNext(T t) {
        if (mSubscriberListener != null) {
            mSubscriberListener.onNext(t);
        }
    }

    @Override
    public void onCancelProgress() {
        // Guards against unsubscribing a subscription that has already ended.
        if (!this.isUnsubscribed()) {
            this.unsubscribe();
        }
    }
}
