/*
 * The Rx callbacks carry no logic of their own; each forwards to its onMy counterpart, so all
 * start, data, error and completion behaviour lives in the subclass.
 */
package com.elrevan.init.common.net.subscribers;

import android.content.Context;

import rx.Subscriber;

/**
 * 请求订阅者的基类：Rx 的回调转给 onMyXxx，由子类处理（如 ProgressSubscriber 显示加载框）。
 * GameSDKApiNetManager 保存一个实例，每次请求用它生成新的订阅者。
 */
public abstract class BaseProgressSubscriber<T> extends Subscriber<T> {

    /**
     * 生成同类型的新订阅者
     */
    public abstract BaseProgressSubscriber<T> iniData(Context context, boolean hideLoading, SubscriberListener<T> subscriberListener);

    /**
     * Forwards to iniData, so the subclass decides how the new subscriber is built and whether it
     * shows a loading dialog.
     */
    public BaseProgressSubscriber<T> initProgressSubscriber(Context context, boolean hideLoading, SubscriberListener<T> subscriberListener) {
        return iniData(context, hideLoading, subscriberListener);
    }

    public abstract void onMyStart();

    public abstract void onMyCompleted();

    public abstract void onMyError(Throwable e);

    public abstract void onMyNext(T t);

    /**
     * In rx, onStart runs before any emission, and onError and onCompleted are mutually exclusive
     * terminal calls, so onMyError and onMyCompleted never both run for one subscription.
     */
    @Override
    public void onStart() {
        onMyStart();
    }

    @Override
    public void onCompleted() {
        onMyCompleted();
    }

    @Override
    public void onError(Throwable e) {
        onMyError(e);
    }

    @Override
    public void onNext(T t) {
        onMyNext(t);
    }
}
