/*
 * Connects the WX Open SDK entry activity to the SDK's callback handlers. getWXApi creates one
 * IWXAPI with the app id from the InitBean, registers it and caches it in a static field, which
 * weiXinEntryInit and weiXinHandIntent then reuse. weiXinHandIntent does nothing until that
 * instance exists. weiXinEntryResponse routes auth, send-message and subscribe-message responses
 * to WXLoginHelper, ShareController and WaChatSubscriptio, then closes the activity.
 */
package com.elrevan.wxutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrevan.ElrevanSDK;
import com.elrevan.login.hepler.WXLoginHelper;
import com.elrevan.share.ShareController;
import com.elrevan.subscriptio.WaChatSubscriptio;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.thirdsdk.ThirdGo;
import com.elrevan.utils.WSLog;

public class ElreVanNewWXEntryUtils {


  /**
   * Created once by getWXApi and kept in this static field for the life of the process.
   */
  static IWXAPI mWXApi;


  public static void weiXinEntryInit(Activity context, IWXAPIEventHandler handler) {
    try {
      String channelID = ElrevanSDK.getInitBean().getChannelId();
      WSLog.i("elreVanSdk", "weiXinEntryInit");
      if (!TextUtils.isEmpty(channelID)) {
        ThirdGo mThirdGo = ThirdBaseInit.getThirdGo();
        // The switch holds only a default branch, so every ThirdGo value takes the same path; a
        // null value would throw here and be caught below.
        switch (mThirdGo) {
          default:
            getWXApi(context);
            mWXApi.handleIntent(context.getIntent(), handler);
            break;

        }

      }


    } catch (Exception e) {
      e.printStackTrace();
    }


  }


  public static IWXAPI getWXApi(Context mContext) {
    if (mWXApi == null) {

      mWXApi = WXAPIFactory
          .createWXAPI(mContext, ElrevanSDK.getInitBean().getWx_app_id(), false);
      mWXApi.registerApp(ElrevanSDK.getInitBean().getWx_app_id());
      return mWXApi;
    } else {
      return mWXApi;
    }

  }

  public static void weiXinHandIntent(Intent intent, IWXAPIEventHandler handler) {
    if (mWXApi != null) {
      mWXApi.handleIntent(intent, handler);
    }

  }


  public static void weiXinNewIntent(Activity activity, Intent intent) {
  }


  public static void weiXinEntryResponse(Activity activity, BaseResp resp) {
    WSLog.i("elreVanSdk", "weiXinEntryResponse");
    if (resp != null) {
      // Response types other than these three are ignored.
      switch (resp.getType()) {
        // 登录授权回调
        case ConstantsAPI.COMMAND_SENDAUTH:

          if (WXLoginHelper.getInstance() != null) {
            WXLoginHelper.getInstance().handleResponse(resp);
          }

          break;
        // 分享回调
        case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
          ShareController.handleWeixinResponse(resp);
          break;
        // 订阅消息回调
        case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:
          WaChatSubscriptio.getInstance(activity).handleWeixinResp(resp);
          break;

      }
    }

    // Runs even when resp is null, so the entry activity always closes after a callback.
    activity.finish();
  }


}
