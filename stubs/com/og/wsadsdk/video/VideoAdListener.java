// Stand-in for the maker's ad SDK (com.og.wsadsdk): not the real SDK; the events of a reward-video
// playback.
package com.og.wsadsdk.video;

public interface VideoAdListener {
    void onCompletedAd();

    void onShowAd();

    void onClickAd();

    void onCloseAd();

    void onErrorAd(int errCode, String errMsg);
}
