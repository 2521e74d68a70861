// Stand-in for the Xiaomi Mimo ad SDK (com.miui.zeus.mimo.sdk): not the real SDK; the listener
// MimoSdk.init answers.
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
