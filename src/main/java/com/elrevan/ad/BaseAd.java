/*
 * Base class for ad providers: it holds the config and per-ad state, gives empty defaults for
 * banner, interstitial, permission and several lifecycle hooks, and reports ad events to the
 * server. init must run first: it stores the AdConfig and splits its app codes into the
 * reward-video code id and the splash position id. callBack is the shared path for results: it
 * sends a behavior event through AdSdkNet for the result codes it knows, then hands the code and
 * message to the caller's ElreVanCallBack. onStop and onStart together reopen a splash dialog when
 * the app returns after being in the background longer than AdSdk's splashOutTime.
 */
package com.elrevan.ad;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ad.bean.AdConfig;
import com.elrevan.ad.bean.RewardVideoBean;
import com.elrevan.utils.ResultCode;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseAd {
    protected Activity mActivity;
    protected Activity splashActivity;
    protected ViewGroup splashView;
    protected ElreVanAdListener.SplashAdDialogListener splashAdListener;
    protected ElreVanCallBack showRewardVideoCallBack; //激励视频回调
    /**
     * Set by init; null until init runs.
     */
    public AdConfig adBean;
    //广告初始化
    public boolean isInit = true;
    //激励视频广告参数
    public RewardVideoBean rewardVideoBean;
    //激励视频广告是否加载好
    protected boolean rewardVideoAdIsLoad = false;
    //是否正在重新加载激励视频广告
    protected boolean rewardVideoAdIsLoadIng = false;
    //是否是刚开始加载激励视频广告
    protected boolean isInitLoadRewardVideoAd = true;
    //开屏广告ID
    public String splashPosId;
    /**
     * Sent as the advertisers field with every behavior event. BaseAd itself never assigns it, so
     * it stays 0 unless set elsewhere.
     */
    public int advertisers;//广告主
    public static final String TAG = "elrevanAD";
    /**
     * Compared against AdConfig.AppCode.getType() in init to sort codes into reward-video and
     * splash.
     */
    public static final int rewardVideoAdType = 1;//激励视频
    public static final int splashAdType = 2;//开屏
    //广告加载超时时间
    public int AD_TIME_OUT = 3000;
    /**
     * Request codes that isAdPermission recognizes.
     */
    public static final int AD_REWARD_VIDEO_PERMISSION = 1009911;
    public static final int AD_SPLASH_PERMISSION = 1009912;
    /**
     * 开屏广告这里进入后台计时
     */
    private long outTime = 0;

    public void init(Application app, AdConfig adBean) {
        this.isInit = true;
        this.adBean = adBean;

        rewardVideoBean = new RewardVideoBean();
        rewardVideoBean.setAppId(adBean.getAppId());
        rewardVideoBean.setAppName(adBean.getAppName());
        // Codes of any other type are ignored; if several codes share a type, the last one in the
        // list wins.
        for (AdConfig.AppCode appCode : adBean.getAppCode()) {
            if (appCode.getType() == rewardVideoAdType) {
                rewardVideoBean.setCodeId(appCode.getCodeId());
            } else if (appCode.getType() == splashAdType) {
                splashPosId = appCode.getCodeId();
            }
        }
        //关闭安卓P上的隐藏API警告弹窗
        closeAndroidPDialog();
    }

    /**
     * 激励视频广告加载
     *
     * @param activity
     * @param bean
     * @param callBack
     */
    public void loadRewardVideoAd(Activity activity, RewardVideoBean bean, ElreVanCallBack callBack) {
        // Here this only marks a load as in progress; nothing in this class clears the flag.
        rewardVideoAdIsLoadIng=true;

    }


    /**
     * Stores the activity and callback so that later results can be delivered; the base class
     * shows nothing.
     */
    public void showRewardVideo(Activity activity, ElreVanCallBack callBack) {
        this.mActivity = activity;
        this.showRewardVideoCallBack = callBack;

    }


    /**
     * Returning true tells ElreVanSpashDialog to show itself. When it gets false, it stays hidden.
     */
    public boolean showSplash(Activity activity, ViewGroup mView, ElreVanAdListener.SplashAdDialogListener listener) {
        this.splashActivity = activity;
        this.splashView = mView;
        this.splashAdListener = listener;
        return true;
    }

    /**
     * 加载 banner 广告
     *
     * @param activity
     * @param mView
     * @param width
     * @param height
     * @param bannerAdListener
     */
    public void showBanner(Activity activity, ViewGroup mView, int width, int height, ElreVanAdListener.BannerAdListener bannerAdListener) {

    }

    /**
     * 加载 插屏广告
     */
    public void showInterstitial(Activity activity, ElreVanAdListener.InterstitialListener interstitialListener) {

    }
    /**
     * 生命周期
     */
    public void onCreate(Activity activity) {
        mActivity = activity;
    }


    public void onPause(Activity activity) {

    }


    public void onResume(Activity activity) {

    }

    public void onDestroy(Activity activity) {

    }

    public void onStop(Activity activity) {
        outTime = System.currentTimeMillis();
    }

    public void onStart(Activity activity) {
        // A splash reopens only when splashOutTime is non-zero, an onStop was recorded, and the
        // gap exceeds it. For example, splashOutTime 30000, stopped at t=0 and started at t=45000
        // gives 45000 > 30000, so a dialog opens. Clearing outTime first means a second onStart
        // with no new onStop opens nothing.
        if (AdSdk.getInstance().splashOutTime != 0 && outTime != 0 && System.currentTimeMillis() - outTime > AdSdk.getInstance().splashOutTime) {
            outTime = 0;
            //开启弹窗,进入开屏广告
            new ElreVanSpashDialog(activity, this);
        }

    }

    public void callBack(ElreVanCallBack callBack, ResultCode resultCode) {
        if (resultCode != null) {
            // Codes 102, 103, 104 or 106, and 105 are reported as play, click, close and start
            // events; any other code only reaches the callback.
            switch (resultCode.getCode()) {
                case 102:
                    AdSdkNet.behavior(mActivity, AdSdkNet.BEHAIOR_PLAY, advertisers);
                    break;
                case 103:
                    AdSdkNet.behavior(mActivity, AdSdkNet.BEHAIOR_CLICK, advertisers);
                    break;
                case 104:
                case 106:
                    AdSdkNet.behavior(mActivity, AdSdkNet.BEHAIOR_CLOSS, advertisers);
                    break;
                case 105:
                    // Mapping 105 to BEHAIOR_START makes AdSdkNet begin a new session id for the
                    // events that follow.
                    AdSdkNet.behavior(mActivity, AdSdkNet.BEHAIOR_START, advertisers);
                    break;
            }
        }
        if (callBack != null) {
            ElreVanResult mElreVanResult = new ElreVanResult();
            mElreVanResult.code = resultCode.getCode();
            mElreVanResult.msg = resultCode.getMsg();
            callBack.onFinshed(mElreVanResult);
        }
    }

    /**
     * 权限回调
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onBackPressed(Activity activity) {

    }

    /**
     * 需要权限回调
     * @param requestCode
     * @return
     */
    public boolean isAdPermission(int requestCode) {
        // True only for the two request codes above, so a caller can route just those permission
        // results to this class.
        return requestCode == AD_REWARD_VIDEO_PERMISSION || requestCode == AD_SPLASH_PERMISSION;
    }

    //关闭安卓P警告
    private void closeAndroidPDialog() {
        try {
            // Failures in either reflection block are swallowed, so init always continues past
            // this method.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
        }
        try {
            //获取 android.app.ActivityThread 类对象
            Class cls = Class.forName("android.app.ActivityThread");
            //获取 android.app.ActivityThread 内currentActivityThread方法(static修饰)
            Method currentActivityThreadMethod = cls.getDeclaredMethod("currentActivityThread");
            //获取 可访问public修饰类、成员方法
            currentActivityThreadMethod.setAccessible(true);
            //执行 currentActivityThread ，获得静态 ActivityThread
            Object activityThread = currentActivityThreadMethod.invoke(null);

            // The field is set on the ActivityThread instance returned above. If the field does
            // not exist on this Android version, getDeclaredField throws and the catch leaves
            // everything unchanged.
            Field mHiddenApiWarningShownField = cls.getDeclaredField("mHiddenApiWarningShown");
            //获取static 变量mHiddenApiWarningShown的访问权限
            mHiddenApiWarningShownField.setAccessible(true);
            //更改mHiddenApiWarningShown的值 为true，弹窗不在提示
            mHiddenApiWarningShownField.setBoolean(activityThread, true);
        } catch (Exception e) {

        }

    }
}
