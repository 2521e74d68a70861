/*
 * Sends ad events and payment checks to the game SDK backend, and picks an ad provider for a
 * config. behavior reports one lifecycle event of the current ad session. Every event carries a
 * session id that is regenerated only on BEHAIOR_START, so play, click and close events sent
 * afterwards share the id of the most recent start. adIsPay asks the server whether a user has
 * paid and turns the answer into a ResultCode delivered through WSCallBackUtil. Both requests
 * carry the app id, secret and channel id read from ElrevanSDK.getInitBean(), so they depend on
 * the SDK having been initialized.
 */
package com.elrevan.ad;

import android.app.Activity;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.ad.bean.AdConfig;
import com.elrevan.ad.bean.IsPay;
import com.elrevan.ad.elrevan.ElreVanAd;
import com.elrevan.ad.xiaomi.XiaoMiAD;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSCallBackUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AdSdkNet {
    /**
     * Session id shared by all behavior calls. It keeps its initial value until the first
     * BEHAIOR_START replaces it.
     */
    static String uuid = "";

    /**
     * Event codes sent as the adtype field of behavior; BaseAd.callBack maps ad result codes onto
     * them.
     */
    public static final int BEHAIOR_START = 1;
    public static final int BEHAIOR_PLAY = 2;
    public static final int BEHAIOR_CLICK = 3;
    public static final int BEHAIOR_CLOSS = 4;

    /**
     * Fire-and-forget report: neither the response nor any error is passed back to the caller.
     * advertisers identifies the ad channel that produced the event.
     */
    public static void behavior(Activity activity, int adtype, int advertisers) {
        Map strMap = new HashMap<>();
        strMap.put("uid", AdSdk.wsUserId);
        strMap.put("adtype", adtype);
        strMap.put("ws_advertise_id", AdSdk.wsAdvertiseId);
        //广告渠道
        strMap.put("advertisers", advertisers);
        // A start event opens a new session: a 32-character hex id (a random UUID with its four
        // dashes removed) that later events reuse until the next start.
        if (adtype == BEHAIOR_START) {
            uuid = UUID.randomUUID().toString().replace("-", "");
        }
        strMap.put("uuid", uuid);

        strMap.put("appId", ElrevanSDK.getInitBean().getApp_id());
        strMap.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        strMap.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        strMap.put("extra", AdSdk.wsPassBack);
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "ad/upload/behavior",
                true, IsPay.class, strMap, new SubscriberListener<GameSDKBaseResponse<IsPay>>() {
                    @Override
                    public void onNext(GameSDKBaseResponse<IsPay> t) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Returns null when the service id is neither 5 (Xiaomi) nor 14 (ElreVan), or when that vendor's
     * SDK class is not on the classpath. Callers must handle null.
     */
    public static BaseAd getBaseAd(AdConfig adConfig) {
        // Class.forName never returns null; when the vendor class is missing it throws
        // ClassNotFoundException, which the empty catch swallows, so baseAd stays null.
        BaseAd baseAd = null;
        switch (adConfig.getServiceId()) {
            case 5:
                try {
                    if (Class.forName("com.miui.zeus.mimo.sdk.MimoSdk") != null) {
                        baseAd = new XiaoMiAD();
                    }
                } catch (Exception e) {
                }
                break;
            case 14:
                try {
                    if (Class.forName("com.og.wsadsdk.ElreVanBaseAd") != null) {
                        baseAd=new ElreVanAd();
                    }
                } catch (Exception e) {
                }
                break;
        }
        return baseAd;
    }


    /**
     * Asks the server whether userId has paid. callBack receives AdNoPay when isPay is 0 and
     * AdISPay for any other value.
     */
    public static void adIsPay(Activity activity, String userId, final ElreVanCallBack callBack) {
        Map<String, String> strMap = new HashMap<>();
        strMap.put("uid", userId);
        strMap.put("appId", ElrevanSDK.getInitBean().getApp_id());
        strMap.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        strMap.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "ad/pay/ispay",
                true, IsPay.class, strMap, new SubscriberListener<GameSDKBaseResponse<IsPay>>() {
                    @Override
                    public void onNext(GameSDKBaseResponse<IsPay> t) {
                        try {
                            // A response that is not ok, or that has no data, triggers no callback
                            // at all, so the caller hears nothing in that case.
                            if (t.getData() != null && t.isOk()) {
                                if (t.getData().isPay == 0) {
                                    WSCallBackUtil.callBack(callBack, ResultCode.AdNoPay);
                                } else {
                                    WSCallBackUtil.callBack(callBack, ResultCode.AdISPay);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    // On a network failure the caller gets ERROR3 with the exception's message,
                    // guarded against a null callBack.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        try {
                            if (callBack != null) {
                                WSCallBackUtil.callBack(callBack, ResultCode.ERROR3, e.getMessage());
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
    }
}
