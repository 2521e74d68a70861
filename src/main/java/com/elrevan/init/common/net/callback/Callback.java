/*
 * Reports one request's result: success flag, data text, message and code.
 */
package com.elrevan.init.common.net.callback;

/**
 * HttpManager 的请求结果，在主线程回调
 */
public interface Callback {

    void onComplete(boolean isSuccess, String data, String msg, int code);
}
