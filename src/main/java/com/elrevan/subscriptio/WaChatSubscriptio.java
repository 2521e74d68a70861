/*
 * Lazy singleton that turns a WeChat subscribe-message response into a short toast. It keeps the
 * application Context taken from the first Activity passed in, so later getInstance calls ignore
 * their argument. Any failure while handling a response is printed, and no toast is shown.
 */
package com.elrevan.subscriptio;

import android.app.Activity;
import android.content.Context;

import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

/**
 * 微信一次性订阅消息的回调处理
 */
public class WaChatSubscriptio {

    private static WaChatSubscriptio instance;
    // 回调页面随即 finish，提示用 Application 的 Context
    private Context mContext;

    private WaChatSubscriptio(Activity activity) {
        // The application Context outlives the callback Activity, so toasts still show after that
        // Activity finishes.
        mContext = activity.getApplicationContext();
    }

    public static WaChatSubscriptio getInstance(Activity activity) {
        // Only the first call creates the instance. Every later call returns that same object.
        if (instance == null) {
            instance = new WaChatSubscriptio(activity);
        }
        return instance;
    }

    /**
     * 用户在微信中确认订阅时提示成功，拒绝、取消或失败时提示未订阅
     */
    public void handleWeixinResp(BaseResp resp) {
        try {
            // Any response that is not SubscribeMessage.Resp throws ClassCastException here, which
            // is caught below.
            SubscribeMessage.Resp subscribeResp = (SubscribeMessage.Resp) resp;
            WSLog.i("elreVanSdk", "weiXinEntryResponse订阅:errCode=" + resp.errCode + ";templateID=" + subscribeResp.templateID
                    + ";scene=" + subscribeResp.scene + ";action=" + subscribeResp.action);
            // Success needs both ERR_OK and action "confirm". For example, errCode 0 with any
            // other action still shows "未订阅".
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && "confirm".equals(subscribeResp.action)) {
                WSToastUtil.showToastShort(mContext, "订阅成功");
            } else {
                WSToastUtil.showToastShort(mContext, "未订阅");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
