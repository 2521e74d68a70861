/*
 * Asks the server whether the given user has tips to display and turns the answer into dialogs.
 * One shared instance posts the user id and app credentials from `ElrevanSDK.getInitBean()`. A
 * successful response can open an image dialog, a text dialog, both, or neither, depending on
 * which keys its data map holds.
 */
package com.elrevan.tip;

import android.app.Activity;

import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;

import java.util.HashMap;
import java.util.Map;

public class TipNet {

    /**
     * Eagerly created single instance; the private constructor stops any others from being made.
     */
    private static final TipNet ourInstance = new TipNet();

    public static TipNet getInstance() {
        return ourInstance;
    }

    private TipNet() {

    }

    /**
     * The activity is captured by the callback and used to build any dialog once the response
     * arrives.
     */
    public void getTip(final Activity activity, String uid) {

        Map<String, String> parms = new HashMap<>();
        parms.put("userID", uid);
        parms.put("appId", ElrevanSDK.getInitBean().getApp_id());

        parms.put("appKey", ElrevanSDK.getInitBean().getApp_secret());

        parms.put("channelId", ElrevanSDK.getInitBean().getChannelId());

        // Posts to the "filter/coupon/tip" path under HttpCode.wsBaseHttp and expects the response
        // data as a raw Map.
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp,
                "filter/coupon/tip", true,
                Map.class, parms, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                    @Override
                    public void onNext(GameSDKBaseResponse<Map> baseResponse) {
                        // Non-ok responses are ignored silently. Each key is checked
                        // independently, so both dialogs can be created from one response.
                        if (baseResponse.isOk()) {
                            if (baseResponse.getData().containsKey("tipImgUrl")) {
                                TipImgDialog tipImgDialog = new TipImgDialog(activity);
                                tipImgDialog.setData(baseResponse.getData().get("tipImgUrl").toString());

                            }
                            if (baseResponse.getData().containsKey("notice")) {
                                TipTextDialog tipTextDialog = new TipTextDialog(activity);
                                // The text dialog shows itself only when the notice string is
                                // non-empty.
                                tipTextDialog.setData(baseResponse.getData().get("notice").toString());
                            }

                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });

    }

}
