// Stand-in for the Xiaomi Mimo ad SDK (com.miui.zeus.mimo.sdk): not the real SDK; the events a
// reward-video worker reports.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoRewardVideoListener {
    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded(int size);

    void onStimulateSuccess();

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();
}
