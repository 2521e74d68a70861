// Stand-in for the Xiaomi Mimo ad SDK (com.miui.zeus.mimo.sdk): not the real SDK and no ad network.
// Its reward-video worker answers on the main thread: load -> onAdLoaded(1) (onAdFailed without a
// position id); show -> onAdPresent, onVideoStart, onVideoComplete, onStimulateSuccess,
// onAdDismissed (onAdFailed when nothing was loaded since the last recycle); a user who closes the
// video early (userClosesEarly) gets onAdPresent, onVideoStart, onAdDismissed. Any context, even
// null, is accepted.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public class AdWorkerFactory {
    /** The user closes each video before its end. */
    public static volatile boolean userClosesEarly;

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType adType) {
        return new RewardVideoAdWorker(positionId);
    }

    private static class RewardVideoAdWorker implements IRewardVideoAdWorker {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final String positionId;
        private volatile MimoRewardVideoListener listener;
        /** Set by load(), cleared by recycle(): an ad is there (or on its way) to show. */
        private volatile boolean loadRequested;

        RewardVideoAdWorker(String positionId) {
            this.positionId = positionId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load() {
            final boolean ok = !TextUtils.isEmpty(positionId);
            loadRequested = ok;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MimoRewardVideoListener l = listener;
                    if (l == null) {
                        return;
                    }
                    if (ok) {
                        l.onAdLoaded(1);
                    } else {
                        l.onAdFailed("empty position id");
                    }
                }
            });
        }

        @Override
        public void show() {
            final boolean ready = loadRequested;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MimoRewardVideoListener l = listener;
                    if (l == null) {
                        return;
                    }
                    if (!ready) {
                        l.onAdFailed("no ad loaded");
                        return;
                    }
                    l.onAdPresent();
                    l.onVideoStart();
                    if (!userClosesEarly) {
                        l.onVideoComplete();
                        l.onStimulateSuccess();
                    }
                    l.onAdDismissed();
                }
            });
        }

        @Override
        public void recycle() {
            loadRequested = false;
        }
    }
}
