// Stand-in for the maker's ad SDK (com.og.wsadsdk): not the real SDK; the outcome of a reward-video
// load.
package com.og.wsadsdk.video;

public interface VideoAdLoadListener {
    void onAdLoadSuccess();

    void onAdLoadFailed(int errCode, String errMsg);
}
