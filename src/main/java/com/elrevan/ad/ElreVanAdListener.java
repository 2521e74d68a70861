/*
 * Groups the ad callback interfaces in one holder: one splash set for the game and a parallel set
 * for the splash dialog, each with show, dismiss, click and error events. The banner and
 * interstitial interfaces declare no methods.
 */
package com.elrevan.ad;

/**
 * 广告回调接口
 */
public class ElreVanAdListener {

    /**
     * 开屏广告回调，由游戏实现
     */
    public interface SplashAdListener {
        void onSplashShow();

        void onSplashDismissed();

        void onSplashClicked();

        void onError(int code, String msg);
    }

    /**
     * 开屏广告弹窗回调：广告渠道通知 ElreVanSpashDialog
     */
    public interface SplashAdDialogListener {
        void onSplashShow();

        void onSplashDismissed();

        void onSplashClicked();

        void onError(int code, String msg);
    }

    /**
     * banner 广告回调
     */
    public interface BannerAdListener {
    }

    /**
     * 插屏广告回调
     */
    public interface InterstitialListener {
    }
}
