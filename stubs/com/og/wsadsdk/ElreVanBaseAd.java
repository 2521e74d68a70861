// Stand-in for the maker's ad SDK (com.og.wsadsdk): not the real SDK and no ad network. It answers
// on the main thread: load -> onAdLoadSuccess (onAdLoadFailed without app or code id); show ->
// onShowAd, onCompletedAd, onCloseAd once an ad has loaded (onErrorAd before); splash ->
// onSplashShow then onSplashDismissed (onError without app or position id).
package com.og.wsadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.og.wsadsdk.splashscreen.SplashListener;
import com.og.wsadsdk.video.VideoAdListener;
import com.og.wsadsdk.video.VideoAdLoadListener;

public class ElreVanBaseAd {
    private static final String TAG = "ElreVanBaseAd";
    private static final ElreVanBaseAd INSTANCE = new ElreVanBaseAd();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Code id of the last reward video loaded; it stays ready for every later show. */
    private volatile String loadedCodeId;

    public static ElreVanBaseAd getInstance() {
        return INSTANCE;
    }

    public void loadRewardVideoAd(Activity activity, final String appId, final String codeId, final VideoAdLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(codeId)) {
                    listener.onAdLoadFailed(-1, "empty app id or code id");
                } else {
                    loadedCodeId = codeId;
                    listener.onAdLoadSuccess();
                }
            }
        });
    }

    public void showRewardVideo(Activity activity, final VideoAdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (loadedCodeId == null) {
                    listener.onErrorAd(-2, "no reward video loaded");
                    return;
                }
                Log.i(TAG, "showRewardVideo " + loadedCodeId);
                listener.onShowAd();
                listener.onCompletedAd();
                listener.onCloseAd();
            }
        });
    }

    public void showSplash(Activity activity, final String appId, final String posId, final SplashListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
                    listener.onError(-1, "empty app id or position id");
                    return;
                }
                listener.onSplashShow();
                listener.onSplashDismissed();
            }
        });
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity);
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity);
    }
}
