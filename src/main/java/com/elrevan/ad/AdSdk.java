/*
 * Static ad dispatcher. adInit fetches the ad configuration from the server, builds one BaseAd per
 * advertiser service, and maps each ad position to its type and to the services that can serve
 * that type. showAd and isReady use these maps to pick an advertiser for a position, rotating
 * through the list with a shared cursor, while activity lifecycle calls are passed on to every
 * BaseAd. All state lives in static fields shared across the process, and a splash request
 * registered with setSplashData is served once the configuration arrives.
 */
package com.elrevan.ad;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elrevan.Config;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.ad.bean.AdBean;
import com.elrevan.ad.bean.AdConfig;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.splash.SplashManager;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSCallBackUtil;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.Map;

public class AdSdk {
    static AdSdk adSdk;
    static int adState;
    public static Activity mActivity;
    public static String wsAdvertiseId ;
    public static String wsPassBack;
    public static String wsUserId;
    /**
     * Retry counter for adInit. Each network error sends another request while the counter is
     * below maxInit, so with maxInit 3 there are at most three retries after the first attempt.
     */
    private static int initIndex = 0;
    private static int maxInit = 3;
    /**
     * Set once a non-empty advertiser config arrives. While it is false, showAd refuses every
     * position.
     */
    public static boolean hasAd = false;
    /**
     * Round-robin cursor shared by every position. It advances only when a reward video advertiser
     * is chosen or skipped.
     */
    private static int thisAdIndex = 0;
    public static boolean isInit = false;
    /**
     * Maps service id to BaseAd. A value may be null when AdSdkNet.getBaseAd had no implementation
     * for that service, so every reader checks for null.
     */
    static Map<Integer,BaseAd> baseAdMap = new HashMap<>();
    static Map<String,Integer> adCodeMap =  new HashMap<>();
    static Map<String,Integer> AdIndex =  new HashMap<>();
    /**
     * Maps position id to the service ids, kept as strings in config order, that offer an ad of
     * the position's type.
     */
    static Map<String,String[]> AdServices = new HashMap<>();
    public static AdSdk getInstance(){
        if(adSdk == null){
            adSdk = new AdSdk();
        }
        return adSdk;
    }


    /**
     * Posts the app's credentials, channel, app version and SDK version to ad/init/new/config. The
     * listener fills the static maps and sets isInit when a response arrives.
     */
    public void adInit(final Application application){
        Map<String, String> params = new HashMap<>();
        params.put("appId", ElrevanSDK.getInitBean().getApp_id());
        params.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        params.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        params.put("version_code", WSUtils.getVersionName(application));
        params.put("sdk_version", Config.SDK_VERSIONS_VALUE);

        GameSDKApiNetManager.getInstance().requestPost(application,
                HttpCode.wsBaseHttp, "ad/init/new/config", true, AdBean.class,
                params, new SubscriberListener<GameSDKBaseResponse<AdBean>>(){
            @Override
            public void onNext(GameSDKBaseResponse<AdBean> t) {
                try {
                    if (t != null && t.isOk() && t.getData() != null ) {
                        // Scaled by 1000, so a timeInterval of 5 becomes 5000.
                        splashOutTime = t.getData().timeInterval*1000;
                        if(t.getData().config != null &&  t.getData().config.size() > 0){
                            hasAd = true;
                            for (AdConfig adConfig: t.getData().config) {
                                WSLog.i("elrevanAD",">>>>>>>>>initAd");
                                BaseAd baseAd = AdSdkNet.getBaseAd(adConfig);
                                // Stored before the null check, so services without an
                                // implementation still hold a key in baseAdMap.
                                baseAdMap.put(adConfig.getServiceId(),baseAd);
                                try {
                                    if(baseAd != null ){
                                        baseAd.init(application,adConfig);
                                    }else {
                                        WSLog.i("elrevanAD",">>>>>>>>>initAd>>>>>>没有添加该广告的资源");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(t.getData().position != null && t.getData().position.size() > 0){
                            for(AdBean.Position adCode : t.getData().position){
                                adCodeMap.put(adCode.getPositionId(),adCode.getType());
                                StringBuffer stringBuffer = new StringBuffer();
                                // Collects every service whose app codes include the position's
                                // type. For example, a type-2 position, with service 7 listing
                                // type 2 and service 9 listing types 1 and 2, yields "7,9,"; the
                                // trailing comma is dropped below to give ["7","9"].
                                for(AdConfig adConfig : t.getData().config){
                                    for(AdConfig.AppCode appCode :adConfig.getAppCode()){
                                        if(adCode.getType() == appCode.getType()){
                                            stringBuffer.append(adConfig.getServiceId());
                                            stringBuffer.append(",");
                                        }
                                    }
                                }
                                // The position stays in adCodeMap, so showAd accepts its id.
                                // getNowShowAdvertisers then finds no services and returns null,
                                // which gives the no-ad error.
                                if(stringBuffer.length() == 0){
                                    //没有广告商配置该类型的广告位
                                    continue;
                                }
                                stringBuffer.deleteCharAt(stringBuffer.length()-1);
                                String postions[] = stringBuffer.toString().split(",");
                                AdServices.put(adCode.getPositionId(),postions);
                            }

                            WSLog.i("elrevanAD","");
                        }

                        // Handles a splash that was requested through setSplashData before the
                        // configuration arrived. It is shown only if fewer than 2000 ms have
                        // passed since SplashManager's lastShowTime; otherwise the listener gets
                        // error -1.
                        if(!TextUtils.isEmpty(elreVanSplashPosId)){
                            //开屏广告
                            long outTime = (System.currentTimeMillis() - SplashManager.getInstance().lastShowTime);
                            if(outTime < 2000){
                                WSLog.i("elreVanSdk","splashAdShow>>>>开屏广告outTime< 2000");
                                //创建开屏广告对话框
                                new ElreVanSpashDialog(splashActivity,elreVanSplashPosId,splashAdListener);
                            }else{
                                WSLog.i("elreVanSdk","splashAdShow>>>>开屏广告outTime> 2000");
                                splashAdListener.onError(-1,"初始化超时");
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Set after any response reaches onNext, including a failed or unusable one, but
                // not after onError.
                isInit = true;

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    // adInit is called before initIndex is incremented. The error is logged
                    // whether or not a retry is made.
                    if(initIndex < maxInit){
                        adInit(application);
                        initIndex++;
                    }
                    Log.e("elrevanAD",e.toString());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * Checks run in this order: both ids are non-empty, the position is known, some advertiser is
     * configured, and a loaded advertiser exists for a reward video position; each failure reports
     * ResultCode.ERROR through the callback. The user and position ids are stored even when a
     * later check fails, while passBack is stored only once an advertiser may be chosen.
     */
    public void showAd(Activity activity,String ws_advertise_id,String userId,String passBack,ElreVanCallBack callBack){
        if(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(ws_advertise_id)){
            wsUserId = userId;
            wsAdvertiseId = ws_advertise_id;
            if(adCodeMap.containsKey(ws_advertise_id)){
                if(hasAd){
                    wsPassBack = passBack;
                    BaseAd baseAd = getNowShowAdvertisers(ws_advertise_id);
                    int type = adCodeMap.get(ws_advertise_id);
                    if(baseAd != null && type == BaseAd.rewardVideoAdType){
                        baseAd.showRewardVideo(activity,callBack);
                    }else{
                        WSCallBackUtil.callBack(callBack,ResultCode.ERROR,"没有可用广告");
                    }
                }else{
                    WSCallBackUtil.callBack(callBack,ResultCode.ERROR,"没有可用广告");
                    Log.e("elrevanAD","没有可用广告");
                }
            }else{
                WSCallBackUtil.callBack(callBack,ResultCode.ERROR,"传入的广告位id错误");
                Log.e("elrevanAD","传入的广告位id错误");
            }

        }else{
            WSCallBackUtil.callBack(callBack,ResultCode.ERROR,"请传入用户ID或者广告位ID");
            Log.e("elrevanAD","请传入用户ID或者广告位ID");
        }
    }

    /**
     * Returns true if any advertiser of the position has a loaded reward video. It also starts a
     * load, with no listener, on each one that is neither loaded nor loading. An unknown position
     * gives a null array, whose iteration throws inside the try, so the result is false.
     */
    public boolean isReady(Activity activity,String ws_advertise_id) {
        boolean isReady = false;
        try {
            String[] AdServiceId = AdServices.get(ws_advertise_id);
            for (String adService : AdServiceId) {
                BaseAd baseAd = baseAdMap.get(Integer.valueOf(adService));
                if(baseAd != null){
                    WSLog.i("elrevanAD","isReady>>"+baseAd.toString()+">>>rewardVideoAdIsLoad>>"+baseAd.rewardVideoAdIsLoad+">>>>rewardVideoAdIsLoadIng>>"+baseAd.rewardVideoAdIsLoadIng);
                    if(baseAd.rewardVideoAdIsLoad){
                        isReady = true;
                    }else{
                        if(!baseAd.rewardVideoAdIsLoadIng){
                            baseAd.loadRewardVideoAd(activity,baseAd.rewardVideoBean,null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  isReady;
    }

    public BaseAd getNowShowAdvertisers(String ws_advertise_id){
        return getNowShowAdvertisers(ws_advertise_id, 0);
    }

    // triedCount: advertisers already skipped in this lookup, so the search stops after one round
    private BaseAd getNowShowAdvertisers(String ws_advertise_id, int triedCount){
        // Tries the advertiser at the shared cursor and, on a miss, advances and recurses, at most
        // once per service. For example, with services ["7","9"] and cursor 0, an unloaded 7 moves
        // on to 9; if 9 is loaded the cursor ends at 2 and is reset to 0 on the next call. If none
        // is loaded, the reward video branch falls through to null.
        if(AdServices != null ){
            String[] AdServiceId = AdServices.get(ws_advertise_id);
            if(AdServiceId != null  && AdServiceId.length != 0){
                if(thisAdIndex >= AdServiceId.length){
                    thisAdIndex = 0;
                }
                int advertisers = Integer.valueOf(AdServiceId[thisAdIndex]);
                BaseAd ad  = baseAdMap.get(advertisers);
                int type = adCodeMap.get(ws_advertise_id);
                if(type == BaseAd.rewardVideoAdType){
                    if(ad != null && ad.rewardVideoAdIsLoad){
                        thisAdIndex++;
                        return ad;
                    }else{
                        if(AdServiceId.length > 1 && triedCount + 1 < AdServiceId.length){
                            thisAdIndex++;
                            return getNowShowAdvertisers(ws_advertise_id, triedCount + 1);
                        }
                    }
                }
                // Splash positions return the advertiser at the cursor without checking whether it
                // is loaded and without advancing the cursor.
                if(type == BaseAd.splashAdType){
                    return ad;
                }
            }else{
                return null;
            }
        }
        return null;
    }

    /**
     * Keeps the activity and schedules a reward video load 8 seconds later for each ad flagged
     * isInitLoadRewardVideoAd, using whatever mActivity holds at that time. The Handler binds to
     * the calling thread's Looper, so this must run on a thread that has one. Ads whose video is
     * not yet loaded also receive onCreate.
     */
    public void onCreate(Activity activity){
        try {
            mActivity = activity;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<Integer,BaseAd> data: baseAdMap.entrySet()) {
                        BaseAd baseAd = data.getValue();
                        if(baseAd != null && baseAd.isInitLoadRewardVideoAd){
                            baseAd.loadRewardVideoAd(mActivity,baseAd.rewardVideoBean,null);
                        }
                    }
                }
            },8 * 1000);
            for (Map.Entry<Integer,BaseAd> entry: baseAdMap.entrySet()) {
                BaseAd baseAd = entry.getValue();
                if(baseAd != null && !baseAd.rewardVideoAdIsLoad){
                    baseAd.onCreate(activity);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * This method and the lifecycle methods below pass the call to every non-null BaseAd in
     * baseAdMap, in the HashMap's iteration order.
     */
    public void onPause(Activity activity){
        for (Map.Entry<Integer,BaseAd> entry: baseAdMap.entrySet()) {
            BaseAd baseAd = entry.getValue();
            if(baseAd != null ){
                baseAd.onPause(activity);
            }
        }
    }
    public void onStop(Activity activity){
        for (Map.Entry<Integer,BaseAd> entry: baseAdMap.entrySet()) {
            BaseAd baseAd = entry.getValue();
            if(baseAd != null ){
                baseAd.onStop(activity);
            }
        }
    }
    public void onStart(Activity activity){
        for (Map.Entry<Integer,BaseAd> entry: baseAdMap.entrySet()) {
            BaseAd baseAd = entry.getValue();
            if(baseAd != null ){
                baseAd.onStart(activity);
            }
        }
    }
    public void onResume(Activity activity){
        for (Map.Entry<Integer,BaseAd> entry: baseAdMap.entrySet()) {
            BaseAd baseAd = entry.getValue();
            if(baseAd != null ){
                baseAd.onResume(activity);
            }
        }
    }
    public void onDestroy(Activity activity){
        for (Map.Entry<Integer,BaseAd> entry: baseAdMap.entrySet()) {
            BaseAd baseAd = entry.getValue();
            if(baseAd != null ){
                 baseAd.onDestroy(activity);
            }
        }
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (Map.Entry<Integer,BaseAd> entry: baseAdMap.entrySet()) {
            BaseAd baseAd = entry.getValue();
            if(baseAd != null ){
                baseAd.onRequestPermissionsResult(activity,requestCode, permissions, grantResults);
            }
        }
    }

    public void onBackPressed(Activity activity) {
        for (Map.Entry<Integer,BaseAd> entry: baseAdMap.entrySet()) {
            BaseAd baseAd = entry.getValue();
            if(baseAd != null ){
                baseAd.onBackPressed(activity);
            }
        }
    }

    public void isPay(Activity activity ,String ws_user_id, ElreVanCallBack callBack) {
         AdSdkNet.adIsPay(activity,ws_user_id,callBack);
    }



    private Activity splashActivity;
    private ElreVanAdListener.SplashAdListener splashAdListener;

    private String elreVanSplashPosId;
    int splashOutTime = 0;

    /**
     * Must be called before adInit's response arrives for the splash to be handled there; a later
     * call only stores the data.
     */
    public void setSplashData(Activity activity, String posId, ElreVanAdListener.SplashAdListener splashAdListener) {
        this.splashActivity = activity;
        elreVanSplashPosId = posId;
        this.splashAdListener = splashAdListener;
    }
}
