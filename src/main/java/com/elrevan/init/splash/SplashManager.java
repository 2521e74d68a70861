/*
 * A lazily created single instance that shows SplashScreenDialog in two modes. showSplash runs it
 * with login follow-up enabled. showSplashAd runs it without login and, once the dialog reports
 * code 200, opens the splash ad right away if AdSdk is initialized; otherwise it hands the ad to
 * AdSdk to hold.
 */
package com.elrevan.init.splash;

import android.app.Activity;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ad.AdSdk;
import com.elrevan.ad.ElreVanAdListener;
import com.elrevan.ad.ElreVanSpashDialog;
import com.elrevan.utils.WSLog;

/**
 * 开屏管理类
 */

public class SplashManager {

    /**
     * Milliseconds time of the latest showSplashAd call, set before its dialog is built.
     */
    public long lastShowTime;

    public void showSplash(Activity activity, ElreVanCallBack elreVanCallBack) {
        SplashScreenDialog splashScreenDialog = new SplashScreenDialog(activity, true, elreVanCallBack);
        splashScreenDialog.show();
    }

    public void showSplashAd(final Activity activity, String posId, final ElreVanAdListener.SplashAdListener splashAdListener) {
        lastShowTime = System.currentTimeMillis();
        WSLog.i("", "splashAdShow>>>>posId=" + posId);
        SplashScreenDialog splashScreenDialog = new SplashScreenDialog(activity, false, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                // Only a 200 result leads on to the ad; any other code ends the flow here.
                if (result.code == 200) {
                    if (AdSdk.isInit) {
                        WSLog.i("", "splashAdShow>>>>开屏广告isInit=true");
                        new ElreVanSpashDialog(activity, posId, splashAdListener);

                    } else {
                        WSLog.i("", "splashAdShow>>>>开屏广告isInit=false");
                        AdSdk.getInstance().setSplashData(activity, posId, splashAdListener);
                    }
                }
            }
        });
        splashScreenDialog.show();
    }

    static SplashManager instance;

    /**
     * Created on the first call and reused after that.
     */
    public static SplashManager getInstance() {
        if (instance == null) {
            instance = new SplashManager();
        }
        return instance;
    }

}
