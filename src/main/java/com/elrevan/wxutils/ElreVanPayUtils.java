/*
 * Handles the WX Open SDK payment callback activity. weiXinPayInit passes the activity's intent to
 * the SDK so the handler receives the response, and weiXinPayResponse turns a payment result into
 * an app broadcast. Both methods cast the context to Activity, so they must be called with one.
 */
package com.elrevan.wxutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrevan.ElrevanSDK;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.thirdsdk.ThirdGo;

public class ElreVanPayUtils {

  public static void weiXinPayInit(Context context, IWXAPIEventHandler handler) {
    // Builds a new IWXAPI on each call rather than using the cached instance in
    // ElreVanNewWXEntryUtils.
    IWXAPI api = WXAPIFactory.createWXAPI(context, ElrevanSDK.getInitBean().getWx_app_id());
    api.handleIntent(((Activity) context).getIntent(), handler);

  }


  /**
   * resp must be non-null, since getType is called on it first.
   */
  public static void weiXinPayResponse(Context context, BaseResp resp) {

    // 5: 支付回调类型
    if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {
      // A result is broadcast only on the elrevan channel, and only for a PayResp tagged with the
      // expected extData. Every other case just finishes the activity.
      if (!TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId())) {

        ThirdGo mThirdGo = ThirdBaseInit.getThirdGo();
        switch (mThirdGo) {


          case elrevan:

            try {
              if (resp instanceof PayResp) {
                PayResp mPayResp = (PayResp) resp;
                if (TextUtils.equals(mPayResp.extData, "elrevan_pay_wx_extData")) {
                  Intent mIntent = new Intent("ELREVAN_PAY_RESULT_BROADCAST_ACTION_WX");

                  // Receivers of this action read the SDK's errCode from this extra.
                  mIntent.putExtra("Wx_Pay_Result_Code", mPayResp.errCode);
                  context.sendBroadcast(mIntent);


                }

              }


            } catch (Exception e) {
              e.printStackTrace();
            }
            break;
          default:
            break;
        }
      }

    }

    ((Activity) context).finish();


  }


}
