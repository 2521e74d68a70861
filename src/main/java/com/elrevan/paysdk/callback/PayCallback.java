package com.elrevan.paysdk.callback;

/** 支付回调 */
public interface PayCallback {
}
