/*
 * Request callbacks where only onNext must be implemented; the other three do nothing by default.
 */
package com.elrevan.init.common.net.subscribers;

/**
 * 解析返回值，并通过回调的方式将解析后的值返回，供调用者使用
 *
 * @param <T>
 */
public abstract class SubscriberListener<T> {

    public void onStart() {
    }

    public void onCompleted() {
    }

    public void onError(Throwable e) {
    }

    public abstract void onNext(T t);
}
