/*
 * Sends the name and ID entered in RealNameDialog to the real-name auth endpoint, along with the
 * init bean credentials and the stored user id. On success it stores the returned adult flag in
 * RealNameUtils and dismisses the dialog. On a refusal or a network error it shows toasts and
 * leaves the dialog open for another attempt.
 */
package com.elrevan.realname;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSSharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

public class RealNameNet {


    public static void authenticate(final Activity activity, String name, String id, final RealNameDialog dialog) {
        try {
            Map params = new HashMap<>();
            params.put("appId", ElrevanSDK.getInitBean().getApp_id());
            // This request sends the secret under app_secret, whereas ProductUtils sends it as
            // appKey.
            params.put("app_secret", ElrevanSDK.getInitBean().getApp_secret());
            params.put("channelId", ElrevanSDK.getInitBean().getChannelId());
            params.put("real_name", name);
            params.put("card", id);

            // The user id is read from the OnlyLogin preferences under weuser_id, and it defaults
            // to an empty string when login has not stored one.
            final WSSharedPreferencesHelper helper = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE);

            params.put("uid", helper.get("weuser_id", ""));

            // Unlike the ProductUtils calls, this uses the HttpCode.wsBaseHttp base address with
            // an explicit path.
            GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "id/realName/auth", false,
                    Map.class, params, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                        @Override
                        public void onNext(GameSDKBaseResponse<Map> t) {
                            try {

                                if (t.isOk()) {

                                    // isAdult is read through toString and parsed as an int, so
                                    // the server may send it as a number or as a string. Only the
                                    // value 1 later counts as adult.
                                    RealNameUtils.getInstance().setAdult(Integer.valueOf(t.getData().get("isAdult").toString()));
                                    Toast.makeText(activity, "认证成功", Toast.LENGTH_SHORT).show();
                                    dialog.dismiss();
                                } else {
                                    // The dialog stays open so the user can correct the fields and
                                    // tap again.
                                    Toast.makeText(activity, "认证失败，姓名或身份证号不正确", Toast.LENGTH_SHORT).show();
                                }
                            } catch (NumberFormatException e) {
                                // A non-numeric isAdult lands here, leaving the adult flag
                                // unchanged, showing no toast and keeping the dialog open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            WSLog.e("elreVanSdk", "通信错误>>" + e.toString());
                            Toast.makeText(activity, "通信错误", Toast.LENGTH_SHORT).show();
                            // Both toasts are queued, and they appear one after the other.
                            Toast.makeText(activity, "输入的信息有误，请重新输入", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception e) {
            // Catches failures while building the request, such as errors from the init bean or
            // the preferences helper. The dialog gets no feedback in that case.
            e.printStackTrace();
        }
    }
}
