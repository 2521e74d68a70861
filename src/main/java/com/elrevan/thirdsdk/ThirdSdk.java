/*
 * Connects third-party channel logins and payments to the backend through GameSDKApiNetManager
 * posts, reporting each outcome through ElreVanCallBack.onFinshed. thirdLoginRequest posts the
 * channel user data to "userAction". On success it stores thirdSession and thirdId in the
 * "thirdLogin" preferences, and weuser_id and token in "OnlyLogin". wsThirdPay later reads those
 * "thirdLogin" values to complete the server's pay response before passing it to
 * ThirdBaseInit.getBase().pay, so the stored fields are filled only after a successful login. The
 * order-status queries and the third-order report are independent single posts, and network
 * failures map to code -3.
 */
package com.elrevan.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.Config;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.paysdk.beans.WSOrderBean;
import com.elrevan.thirdsdk.utils.ThirdInfo;
import com.elrevan.thirdsdk.utils.ThirdInit;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSBack;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSOrderUtils;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThirdSdk {

    /**
     * 第三方登陆请求
     */
    public static void thirdLoginRequest(final Activity activity, final ThirdInfo data, final ElreVanCallBack loginListener) {
        // params starts empty and is then replaced by a map of the ElrevanLoginRequest fields. If
        // that conversion throws, the empty map is kept and only the entries added below are sent.
        Map params = new HashMap<>();

        //登录请求构造类
        ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
        try {
            params = WSUtils.objectToMap(elrevanLoginRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // platform_id "10" and member_level "5" are fixed values sent on every login. The user ID,
        // user name and session are added only when non-empty.
        params.put("platform_id", "10");

        //用户在第三方上的唯一ID
        if (!TextUtils.isEmpty(data.getUserId()))
            params.put("thirdId", data.getUserId());

        //用户在第三方的昵称
        if (!TextUtils.isEmpty(data.getUserName()))
            params.put("thirdName", data.getUserName());

        //用户的会员等级
        params.put("member_level", "5");

        //应用ID
        params.put("appId", ElrevanSDK.getInitBean().getApp_id());

        //游戏商家的秘钥
        params.put("appKey", ElrevanSDK.getInitBean().getApp_secret());

        //渠道ID
        params.put("channelId", ElrevanSDK.getInitBean().getChannelId());

        //第三方提供的渠道数据
        if (!TextUtils.isEmpty(data.getThirdSession()))
            params.put("thirdSession", data.getThirdSession());

        // If reading the device ID throws, for example when the phone-state permission is missing,
        // the login is still posted, just without platform_uuid.
        try {
            TelephonyManager phoneManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = phoneManager.getDeviceId();
            params.put("platform_uuid", imei);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response is parsed as WSResultUser. onNext and onError below are the only places
        // loginListener is called.
        GameSDKApiNetManager.getInstance().requestPost(activity, "userAction", WSResultUser.class, params, new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
            @Override
            public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                try {
                    if (t != null) {

                        ElreVanResult elreVanResult = new ElreVanResult();
                        if (t != null && t.isOk()) {
                            // The response bean is serialized to JSON and parsed back into a map,
                            // so the caller receives plain key/value data. Code 201 instead of 200
                            // tells the caller this login was an account switch.
                            elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));
                            if (!data.isAccountSwitch()) {
                                elreVanResult.code = 200;
                            } else {
                                elreVanResult.code = 201;
                            }

                            elreVanResult.msg = t.getMessage();

                            // These values are what wsThirdPay reads later. thirdSession is
                            // overwritten only when the new one is non-empty, so an older session
                            // stays stored after a login without one. thirdId, by contrast, is
                            // written every time.
                            if (!TextUtils.isEmpty(data.getThirdSession()))
                                WSSharedPreferencesHelper.getInstance(activity, "thirdLogin", Context.MODE_PRIVATE).put("thirdSession", data.getThirdSession());

                            WSSharedPreferencesHelper.getInstance(activity, "thirdLogin", Context.MODE_PRIVATE).put("thirdId", data.getUserId());

                            // Stores the server-assigned weuser_id and token from the response body
                            // under "OnlyLogin".
                            WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("weuser_id", elreVanResult.data.get("weuser_id"));
                            WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("token", elreVanResult.data.get("token"));

                            loginListener.onFinshed(elreVanResult);
                        } else {

                            // A response the server did not mark as OK forwards the server's own
                            // code and message unchanged.
                            elreVanResult.code = t.getCode();

                            elreVanResult.msg = t.getMessage();

                            loginListener.onFinshed(elreVanResult);
                        }
                    } else {
                        // A null response, or any exception in the handling above (including the
                        // preference writes), is reported through the generic WSBack.backError.
                        WSBack.backError(loginListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    WSBack.backError(loginListener);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    // Network failures reach the listener as code -3 with the throwable's message.
                    // An exception thrown by the listener is swallowed, and the error is still
                    // logged.
                    elreVanResult.code = -3;
                    elreVanResult.msg = e.getMessage();
                    loginListener.onFinshed(elreVanResult);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                WSLog.e("elreVanSdk", "userAction>>" + e.toString());
            }

        });

    }


    /**
     * Validates the request and init config, then writes the app credentials into the caller's
     * request object. It posts the request to "doThirdWSPay", adds the stored third-party session
     * and user ID to a usable response, and hands it to the channel's pay implementation.
     * hideLoading is passed through to the network manager.
     */
    public static void wsThirdPay(final Activity activity, final boolean hideLoading, final WSPayBeanRequest request, final ElreVanCallBack callBack) {

        /*** 判断是否可以支付 ****/
        if(request!=null){

        }else{
            // A null request fails at once through backError, before any field is read.
            WSBack.backError(callBack);
            return ;
        }

        Map params = new HashMap<>();

        // If any of app id, channel id, app secret or user ID is empty, the call ends with a
        // generic error and no network call is made.
        if (TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id()) ||
                TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId()) ||
                TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_secret()) ||
                TextUtils.isEmpty(request.getUserID())) {

            WSBack.backError(callBack);
            return;
        }

        // These setters change the caller's own request object, so the credentials stay set on it
        // after the call.
        request.setAppId(ElrevanSDK.getInitBean().getApp_id());

        request.setAppKey(ElrevanSDK.getInitBean().getApp_secret());

        request.setChannelId(ElrevanSDK.getInitBean().getChannelId());

        request.setPayMentType(0);
        
        /**
        * 游戏中心id
        */
        try {
            // If the game-center id lookup throws, thirdAppid keeps whatever value the caller set.
            request.setThirdAppid(ThirdInit.getStrGanmeId(activity));
        }catch (Exception e){
            e.printStackTrace();
        }

        // When Config.IS_OPEN_Notify is false, the notify URL is blanked before serialization, so
        // the server receives an empty one.
        if(!Config.IS_OPEN_Notify){
            request.setNotifyUrl("");
        }

        try {
            // If this conversion fails, params stays the empty map from above and the post carries
            // no request fields.
            params = WSUtils.objectToMap(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "doThirdWSPay", WSThirdPayRequset.class, params, new SubscriberListener<GameSDKBaseResponse<WSThirdPayRequset>>() {
            @Override
            public void onNext(GameSDKBaseResponse<WSThirdPayRequset> t) {

                try {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    if (t != null && t.isOk()) {
                        // The channel id is checked again when the response arrives. If it is
                        // empty now, only a toast from the string resource
                        // ws_user_login_error_market is shown, and callBack is never invoked.
                        if (!TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId())) {
                            WSThirdPayRequset thirdPayRequest = t.getData();
                            if (thirdPayRequest != null) {
                                // An empty default means thirdLoginRequest has not stored a value.
                                // In that case the field is left as the server returned it.
                                String thirdSession = WSSharedPreferencesHelper.getInstance(activity, "thirdLogin", Context.MODE_PRIVATE).get("thirdSession", "");
                                if (!TextUtils.isEmpty(thirdSession))
                                    thirdPayRequest.setThirdSession(thirdSession);

                                String thirdId = WSSharedPreferencesHelper.getInstance(activity, "thirdLogin", Context.MODE_PRIVATE).get("thirdId", "");
                                if (!TextUtils.isEmpty(thirdId))
                                    thirdPayRequest.setThirdUserId(thirdId);

                                // The user ID from the original request overrides whatever the
                                // server response carried.
                                thirdPayRequest.setUserID(request.getUserID());

                                // This path does not call callBack itself; the payment is handed
                                // to whatever ThirdBaseInit.getBase() returns.
                                ThirdBaseInit.getBase().pay(activity, thirdPayRequest);
                            } else {
                                // The server reported OK but sent no pay data, so its code and
                                // message are forwarded.
                                elreVanResult.code = t.getCode();
                                elreVanResult.msg = t.getMessage();
                                callBack.onFinshed(elreVanResult);
                            }
                        } else {
                            try {
                                int ws_user_login_error_market = MyResource.getStringID("ws_user_login_error_market");
                                Toast.makeText(activity, activity.getResources().getString(ws_user_login_error_market), Toast.LENGTH_LONG).show();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // When t is null, t.getCode() throws, and the catch below reports a
                        // generic error through backError.
                        elreVanResult.code = t.getCode();
                        elreVanResult.msg = t.getMessage();
                        callBack.onFinshed(elreVanResult);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    WSBack.backError(callBack);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport failures are reported as code -3 with the message "通信错误".
                WSBack.backError(callBack,-3,"通信错误");

            }

        });
    }


    /**
     * Reports the pairing of a third-party order id with a local order id to
     * "chongChongAddThirdOrder". It takes no callback: the response is ignored and failures are
     * only logged.
     */
    public static void addThirdOrderRequest(final Activity activity, String thirdOrderId, String wsOrderId) {
        Map<String, String> params = new HashMap<>();
        params.put("thirdOrderId", thirdOrderId);
        params.put("wsOrderId", wsOrderId);

        GameSDKApiNetManager.getInstance().requestPost(activity, "chongChongAddThirdOrder", WSResultUser.class, params, new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
            @Override
            public void onNext(GameSDKBaseResponse<WSResultUser> t) {

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WSLog.e("elreVanSdk", "userAction>>" + e.toString());
            }

        });
    }


    /**
     * 查询订单状态
     */
    public static void selectOrder(final Activity activity, String wsOrderId, final ElreVanCallBack callBack) {
        Map<String, String> params = new HashMap<>();

        params.put("wsOrderId", wsOrderId);
        // The result carries only the server's code; msg and data stay unset. A null response
        // leaves callBack uncalled.
        GameSDKApiNetManager.getInstance().requestPost(activity, "selecterOrderStatus", String.class, params, new SubscriberListener<GameSDKBaseResponse<String>>() {
            @Override
            public void onNext(GameSDKBaseResponse<String> t) {
                if (t != null) {
                    try {
                        ElreVanResult result = new ElreVanResult();

                        result.code = t.getCode();

                        callBack.onFinshed(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WSLog.e("elreVanSdk", "userAction>>" + e.toString());
                // Network failures reach the caller as code -3.
                WSBack.backError(callBack, -3, "通信错误");
            }

        });
    }


    /**
     * 查询订单列表状态
     */
    public static void selectOrderList(final Activity activity, String wsOrderIdList, final ElreVanCallBack callBack) {

        Map<String, String> params = new HashMap<>();

        // The whole id list goes as one string value, in whatever format the caller built.
        params.put("wsOrderIdList", wsOrderIdList);

        GameSDKApiNetManager.getInstance().requestPost(activity, "selectOrderListStatus", WSOrderBean.class, params, new SubscriberListener<GameSDKBaseResponse<List<WSOrderBean>>>() {
            @Override
            public void onNext(GameSDKBaseResponse<List<WSOrderBean>> t) {

                try {
                    ElreVanResult elreVanResult = new ElreVanResult();

                    // A null response makes t.isOk() throw. The catch below only prints the trace,
                    // so callBack is not called in that case.
                    if (t.isOk()) {
                        // On success the caller gets code 200 and a data map whose "wsOrderIdList"
                        // key holds the returned order list. The locally stored pending orders are
                        // then cleared.
                        elreVanResult.code = 200;
                        elreVanResult.msg = "查询成功";
                        elreVanResult.data = new HashMap<>();
                        elreVanResult.data.put("wsOrderIdList", t.getData());

                        // 移除未完成的订单
                        WSOrderUtils.removeOrder(activity);
                    } else {
                        // Server code -1 also clears the pending orders and is reported as -1
                        // "查询完成". Every other failure code becomes -2 "查询失败" and keeps them
                        // stored.
                        if (t.getCode() == -1) {
                            elreVanResult.code = -1;
                            // 移除未完成的订单
                            WSOrderUtils.removeOrder(activity);
                            elreVanResult.msg = "查询完成";
                        } else {
                            elreVanResult.code = -2;
                            elreVanResult.msg = "查询失败";
                        }
                    }

                    callBack.onFinshed(elreVanResult);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Pending orders stay stored.
            @Override
            public void onError(Throwable e) {

                super.onError(e);

                WSLog.e("elreVanSdk", "userAction>>" + e.toString());
                // Network failures reach the caller as code -3 with "通信错误".
                WSBack.backError(callBack, -3, "通信错误");
            }

        });
    }

}
