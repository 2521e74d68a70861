package com.elrevan.share;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.thirdsdk.ThirdGo;
import com.elrevan.utils.WSLog;

/**
 *  分享控制器
 * @details
 *      分享一律走微信的分享
 *
 */
public class ShareController {
	
	/**
	 * Holds the most recent WeChat sharer so handleWeixinResponse can route the reply to it; each
	 * share replaces it.
	 */
	static WXSharer wxSharer;

    public static void share(Activity context, final ShareDestination dest, final ShareEntry shareEntry, final ShareListener listener) {

        ThirdGo third=ThirdBaseInit.getThirdGo();

        switch (third) {
            default:
                wxSharer = new WXSharer(context);
                wxSharer.share(context, dest, shareEntry, listener);
                break;
        }
	}
	

	/**
	 * If no WeChat share has run yet, the response is only logged and dropped.
	 */
	public static void handleWeixinResponse(BaseResp resp) {
		WSLog.i("elreVanSdk", "weiXinEntryResponse分享");
		if (wxSharer != null) {
			wxSharer.handleResponse(resp);
		}
	}

}
