/*
 * Bridges the BaseAd contract to the ElreVanBaseAd singleton. Each overridden method first runs
 * the BaseAd version, then delegates to the singleton with an anonymous listener. Load results
 * only update the inherited rewardVideoAdIsLoad and rewardVideoAdIsLoadIng flags. Show events
 * become ResultCode values sent to the inherited showRewardVideoCallBack, while splash events are
 * relayed unchanged to the caller's listener. onResume and onStop are forwarded so the singleton
 * follows the activity lifecycle.
 */
package com.elrevan.ad.elrevan;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.og.wsadsdk.ElreVanBaseAd;
import com.og.wsadsdk.splashscreen.SplashListener;
import com.og.wsadsdk.video.VideoAdListener;
import com.og.wsadsdk.video.VideoAdLoadListener;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ad.BaseAd;
import com.elrevan.ad.ElreVanAdListener;
import com.elrevan.ad.bean.AdConfig;
import com.elrevan.ad.bean.RewardVideoBean;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSLog;

/**
 * Adapter that forwards BaseAd calls to the ElreVanBaseAd singleton and translates its listener
 * events into ResultCode callbacks.
 */
public class ElreVanAd extends BaseAd {
    public static final String TAG = "elrevanAD_ElreVanAd";

    @Override
    public void init(Application application, AdConfig adBean) {
        super.init(application, adBean);
        // Assigned after super.init returns, so this value is what remains in the inherited
        // advertisers field once init finishes.
        advertisers = 14;
    }

    @Override
    public void loadRewardVideoAd(Activity context, RewardVideoBean rewardVideoBean, ElreVanCallBack callBack) {
        super.loadRewardVideoAd(context, rewardVideoBean, callBack);
        // The callBack argument is not handed to the singleton, so a load outcome is visible only
        // through the two flags. Both branches clear rewardVideoAdIsLoadIng; only success sets
        // rewardVideoAdIsLoad.
        ElreVanBaseAd.getInstance().loadRewardVideoAd(context, rewardVideoBean.getAppId(), rewardVideoBean.getCodeId(), new VideoAdLoadListener() {
            @Override
            public void onAdLoadSuccess() {
                WSLog.i(TAG, "onAdLoadSuccess");
                rewardVideoAdIsLoad = true;
                rewardVideoAdIsLoadIng = false;
            }

            @Override
            public void onAdLoadFailed(int errCode, String errMsg) {
                WSLog.i(TAG, "onAdLoadFailed>>errCode" + errCode + ">>>errMsg" + errMsg);
                rewardVideoAdIsLoad = false;
                rewardVideoAdIsLoadIng = false;
            }
        });
    }

    @Override
    public void showRewardVideo(Activity activity, ElreVanCallBack callBack) {
        super.showRewardVideo(activity, callBack);
        WSLog.i(TAG, "showRewardVideo");
        // Completion, show, click and close go through the inherited callBack helper to
        // showRewardVideoCallBack, whereas an error goes straight to the callBack parameter of
        // this method.
        ElreVanBaseAd.getInstance().showRewardVideo(activity, new VideoAdListener() {
            @Override
            public void onCompletedAd() {
                WSLog.i(TAG, "onCompletedAd");
                callBack(showRewardVideoCallBack, ResultCode.AdEncouragPlayCompletion);
            }

            @Override
            public void onShowAd() {
                WSLog.i(TAG, "onShowAd");
                callBack(showRewardVideoCallBack, ResultCode.AdEncouragShow);
            }

            @Override
            public void onClickAd() {
                WSLog.i(TAG, "onClickAd");
                callBack(showRewardVideoCallBack, ResultCode.AdEncouragClick);
            }

            @Override
            public void onCloseAd() {
                WSLog.i(TAG, "onCloseAd");
                callBack(showRewardVideoCallBack, ResultCode.AdEncouragClose);
            }

            @Override
            public void onErrorAd(int errCode, String errMsg) {
                WSLog.i(TAG, errMsg);
                ElreVanResult result = new ElreVanResult();
                result.code = ResultCode.ERROR.getCode();
                result.msg = ResultCode.ERROR.getMsg();
                callBack.onFinshed(result);
            }
        });
    }

    @Override
    public boolean showSplash(Activity context, ViewGroup mView, ElreVanAdListener.SplashAdDialogListener listener) {
        super.showSplash(context, mView, listener);

        // The app id is read from the inherited rewardVideoBean and the position from splashPosId,
        // so rewardVideoBean must already be set, or getAppId throws a NullPointerException.
        ElreVanBaseAd.getInstance().showSplash(context, rewardVideoBean.getAppId(), splashPosId,
                new SplashListener() {
                    @Override
                    public void onSplashShow() {
                        listener.onSplashShow();
                    }

                    @Override
                    public void onSplashDismissed() {
                        listener.onSplashDismissed();
                    }

                    @Override
                    public void onSplashClicked() {
                        listener.onSplashClicked();
                    }

                    @Override
                    public void onError(int code, String message) {
                        listener.onError(code, message);
                    }
                });
        // Returns false in every case, whatever happens to the splash later; show, dismiss, click
        // and error outcomes arrive only through the listener.
        return false;
    }


    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        ElreVanBaseAd.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        ElreVanBaseAd.getInstance().onStop(activity);
    }
}
