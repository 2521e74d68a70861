/*
 * Drives rewarded video ads through the Mimo SDK. init starts the SDK asynchronously, and its
 * success callback sets isInit and immediately triggers the first load. loadRewardVideoAd either
 * builds a fresh worker, attaches a listener and loads, or, before initialisation has succeeded,
 * calls init again. The listener turns worker events into ResultCode callbacks on the inherited
 * showRewardVideoCallBack, and isStart ensures completion is sent only for a video that actually
 * started. After a dismissal the same worker is recycled and reloaded, so the next showRewardVideo
 * can find an ad ready without another load call.
 */
package com.elrevan.ad.xiaomi;

import android.app.Activity;
import android.app.Application;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ad.AdSdk;
import com.elrevan.ad.BaseAd;
import com.elrevan.ad.bean.AdConfig;
import com.elrevan.ad.bean.RewardVideoBean;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSLog;
import com.xiaomi.ad.common.pojo.AdType;

public class XiaoMiAD extends BaseAd {
    public static final String TAG = "elrevanAD_XiaoMiAD";
    /**
     * Kept so that loadRewardVideoAd can re-run init while the SDK is not yet ready.
     */
    Application application;
    AdConfig adConfig;
    /**
     * Current worker: replaced on each load that runs after initialisation, and reused for the
     * reload after a dismissal.
     */
    IRewardVideoAdWorker adWorker;
    /**
     * Set only by the SDK success callback; it gates both loading and showing.
     */
    boolean isInit = false;
    /**
     * True from onVideoStart until onVideoComplete or onAdDismissed clears it.
     */
    boolean isStart = false;

    @Override
    public void init(Application application, AdConfig adConfig) {
        super.init(application, adConfig);
        this.application = application;
        advertisers = 5;
        isInitLoadRewardVideoAd = false;
        WSLog.i(TAG, "init》》" + adConfig.getAppId());

        MimoSdk.init(application, adConfig.getAppId(), "fake_app_key", "fake_app_token", new IMimoSdkListener() {
            @Override
            public void onSdkInitSuccess() {
                WSLog.i(TAG, "onSdkInitSuccess");
                isInit = true;
                // Loads with the shared AdSdk.mActivity, the inherited rewardVideoBean and a null
                // callback, so no caller is handed this automatic first load directly.
                loadRewardVideoAd(AdSdk.mActivity, rewardVideoBean, null);
            }

            @Override
            public void onSdkInitFailed() {
                WSLog.i(TAG, "onSdkInitFailed");
            }
        });
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
    }

    @Override
    public void loadRewardVideoAd(Activity context, RewardVideoBean rewardVideoBean, ElreVanCallBack callBack) {
        super.loadRewardVideoAd(context, rewardVideoBean, callBack);
        WSLog.i(TAG, "loadRewardVideoAd");
        if (isInit) {
            WSLog.i(TAG, "loadRewardVideoAd>>>load");
            try {
                // Every load creates a new worker, which replaces the previous one once it is recycled.
                if (adWorker != null) {
                    adWorker.recycle();
                }
                adWorker = AdWorkerFactory.getRewardVideoAdWorker(context, rewardVideoBean.getCodeId(), AdType.AD_REWARDED_VIDEO);
            } catch (Exception e) {
                e.printStackTrace();
                // If the factory throws, the loading flag is cleared and the method returns before
                // any listener is attached or any load starts.
                rewardVideoAdIsLoadIng = false;
                return;
            }
            // The listener captures this call's callBack, so onAdLoaded reports to the caller of
            // the load that created this worker, including the reloads that follow each dismissal.
            adWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onAdPresent() {
                    WSLog.i(TAG, "onAdPresent");
                    callBack(showRewardVideoCallBack, ResultCode.AdEncouragShow);
                }

                @Override
                public void onAdClick() {
                    WSLog.i(TAG, "onAdClick");
                    callBack(showRewardVideoCallBack, ResultCode.AdEncouragClick);
                }

                @Override
                public void onAdDismissed() {
                    // Clearing isStart here means an onVideoComplete arriving after dismissal
                    // finds it false and sends no completion.
                    isStart = false;
                    WSLog.i(TAG, "onAdDismissed");
                    callBack(showRewardVideoCallBack, ResultCode.AdEncouragClose);
                    try {
                        // Recycling and then loading the same worker prepares the next ad; its
                        // onAdLoaded goes to the callback captured when the worker was created.
                        adWorker.recycle();
                        adWorker.load();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdFailed(String message) {
                    WSLog.i(TAG, "onAdFailed>>>" + message);
                    // Only the loading flag is cleared; rewardVideoAdIsLoad keeps whatever value
                    // it had.
                    rewardVideoAdIsLoadIng = false;
                }

                @Override
                public void onAdLoaded(int size) {
                    WSLog.i(TAG, "onAdLoaded");
                    rewardVideoAdIsLoad = true;
                    rewardVideoAdIsLoadIng = false;
                    callBack(callBack, ResultCode.AdEncouragLoadSucces);
                }

                @Override
                public void onStimulateSuccess() {
                    WSLog.i(TAG, "onStimulateSuccess");
                }

                @Override
                public void onVideoStart() {
                    WSLog.i(TAG, "onVideoStart");
                    isStart = true;
                }

                @Override
                public void onVideoPause() {
                    WSLog.i(TAG, "onVideoPause");
                }

                @Override
                public void onVideoComplete() {
                    WSLog.i(TAG, "onVideoComplete");
                    // For example, start then complete sends AdEncouragPlayCompletion once; a
                    // second onVideoComplete without a new onVideoStart finds isStart false and
                    // sends nothing.
                    if (isStart) {
                        isStart = false;
                        WSLog.i(TAG, "onVideoComplete>>>>callBack");
                        callBack(showRewardVideoCallBack, ResultCode.AdEncouragPlayCompletion);
                    }
                }
            });
            try {
                adWorker.load();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Uses the inherited adBean and the stored application; the SDK success callback then
            // performs the load, so each call made before initialisation restarts it.
            init(application, adBean);
        }

    }

    @Override
    public void showRewardVideo(Activity activity, ElreVanCallBack callBack) {
        super.showRewardVideo(activity, callBack);
        // Stored before the isInit check so the listener's show events reach this callback; when
        // not initialised nothing is shown, and any exception from show, including one from a null
        // worker, is only logged.
        showRewardVideoCallBack = callBack;
        if (isInit) {
            try {
                adWorker.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
