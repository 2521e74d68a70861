/*
 * Callback interface reporting whether a login attempt succeeded or failed.
 */
package com.elrevan.login.callback;

/**
 * 登录回调接口
 */
public interface LoginCallback {
    void onSuccess();
    void onFailure();
}
