/*
 * Mobile-number account calls, namely SMS-code registration, password login, sending an SMS code
 * and password reset, posted to "ws/..." endpoints through GameSDKApiNetManager's default request
 * overload. Each static method copies app id, key and channel from the init bean onto the request,
 * turns the bean into a map and then adds the fields the endpoint needs under snake_case keys such
 * as "mobile", "verify_code", "password" and "platform_id". The response data is a JSON string
 * holding its own "code" field, and only "0" there counts as success. A successful login is not
 * reported here: it goes on to WXServerLogin.loginWithServer with the returned user id, which then
 * owns the callback, and the login type is stored in the "OnlyLogin" shared preferences.
 */
package com.elrevan.login.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.beans.WXUserInfo;
import com.elrevan.login.hepler.WXServerLogin;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.Map;

public class UserApi {


    /**
     * Needs a mobile number and an SMS validation code; any other bean fields go out as
     * objectToMap produced them.
     */
    public static void register(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        try {
            // Starts empty so a failed bean conversion still leaves a map to add the explicit
            // fields to.
            Map map = new HashMap();
            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
            try {
                //将bean 转化为map
                map = WSUtils.objectToMap(elrevanLoginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }

            //首先再判断条件是否满足
            if (TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                // A missing mobile number is reported through InitHelper.callbackError and no
                // request is made.
                InitHelper.callbackError(callBack);
            } else {
                //拼装基础参数
                map.put("mobile", elrevanLoginRequest.getMobile());
                if (TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                    InitHelper.callbackError(callBack);
                } else {
                    // The validation code is sent under "verify_code" alongside whatever key the
                    // bean conversion produced for it.
                    map.put("verify_code", elrevanLoginRequest.getValidationCode());
                    // Registration, login and reset all send the same fixed "10" as platform_id;
                    // the SMS send does not add it.
                    map.put("platform_id", "10");//platform id 写死10
                    GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "ws/user/register", String.class, map, new SubscriberListener() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((GameSDKBaseResponse) o);
                        }

                        public void handleResponse(GameSDKBaseResponse<String> t) {
                            try {
                                ElreVanResult elrevanResult = new ElreVanResult();
                                // The outer response data is itself a JSON string; parsing it
                                // gives the inner "code" and "message" the rest of this method
                                // relies on.
                                Map resultMap = WSJsonParser.getMapForJson(t.getData());
                                // An inner code of "0" keeps the outer response's code and
                                // message; otherwise the inner code becomes the result, for
                                // example inner {"code":"1002","message":"m"} gives code 1002 and
                                // message "m".
                                if ("0".equals(resultMap.get("code").toString())) {
                                    elrevanResult.code = t.getCode();
                                    elrevanResult.msg = t.getMessage();
                                } else {
                                    elrevanResult.code = Integer.valueOf(resultMap.get("code").toString());
                                    elrevanResult.msg = resultMap.get("message").toString();
                                }
                                callBack.onFinshed(elrevanResult);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // If parsing or a missing key throws, an ok outer response is
                                // reported as -1, otherwise with the outer code, and in both cases
                                // with the outer message.
                                InitHelper.callbackResult(callBack, t.isOk() ? -1 : t.getCode(), t.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            InitHelper.callbackResult(callBack, -3, "");
                        }

                    });
                }
            }
        } catch (Exception e) {
            // Anything thrown before the request is sent, such as while reading the init bean, is
            // only printed and the callback is not called.
            e.printStackTrace();
        }
    }


    /**
     * 账号登录
     *
     * @param activity
     * @param hideLoading
     * @param elrevanLoginRequest
     * @param callBack
     */
    public static void login(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        // Needs a mobile number and a password, each added to the map explicitly after the bean
        // conversion.
        try {
            Map map = new HashMap();
            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
            try {
                //将bean 转化为map
                map = WSUtils.objectToMap(elrevanLoginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //首先再判断条件是否满足
            if (TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                InitHelper.callbackError(callBack);
            } else {
                //拼装基础参数
                map.put("mobile", elrevanLoginRequest.getMobile());
                if (TextUtils.isEmpty(elrevanLoginRequest.getPassword())) {
                    InitHelper.callbackError(callBack);
                } else {
                    map.put("password", elrevanLoginRequest.getPassword());
                    map.put("platform_id", "10");//platform id 写死10
                    GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "ws/user/login", String.class, map, new SubscriberListener() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((GameSDKBaseResponse) o);
                        }

                        public void handleResponse(GameSDKBaseResponse<String> t) {
                            try {
                                ElreVanResult elrevanResult = new ElreVanResult();
                                // Unlike registration, the outer ok flag is checked first, and a
                                // non-ok outer response is reported with its own code and message
                                // without parsing the data.
                                if (t.isOk()) {
                                    Map resultMap = WSJsonParser.getMapForJson(t.getData());
                                    if ("0".equals(resultMap.get("code").toString())) {
                                        try {
                                            WXUserInfo wxUserInfo = new WXUserInfo();
                                            // The inner "data" value is parsed again as JSON; its
                                            // "elrevan_uid" is passed on as the unionid of a new
                                            // WXUserInfo.
                                            Map dataMap = WSJsonParser.getMapForJson(resultMap.get("data").toString());
                                            wxUserInfo.setUnionid(dataMap.get("elrevan_uid").toString());
                                            // The member level is set before the server login and
                                            // before the store below, so both see the phone login
                                            // level.
                                            elrevanLoginRequest.setMember_level(LoginFlow.MEMBER_LEVEL_PHONE);
                                            // From here the callback is driven by WXServerLogin;
                                            // right after this call the member level is saved
                                            // under "lastLogin" in the private "OnlyLogin"
                                            // preferences.
                                            WXServerLogin.loginWithServer(activity, elrevanLoginRequest, wxUserInfo, callBack);
                                            //记录登入的类型
                                            WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("lastLogin", elrevanLoginRequest.getMember_level());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Any failure while reading the uid or handing off
                                            // ends in InitHelper.callbackError.
                                            InitHelper.callbackError(callBack);
                                        }
                                    } else {
                                        // The inner message is optional, but the inner code must
                                        // be present and numeric, or the outer catch reports the
                                        // failure instead.
                                        if (resultMap.containsKey("message"))
                                            elrevanResult.msg = resultMap.get("message").toString();
                                        elrevanResult.code = Integer.valueOf(resultMap.get("code").toString());
                                        callBack.onFinshed(elrevanResult);
                                    }
                                } else {
                                    elrevanResult.msg = t.getMessage();
                                    elrevanResult.code = t.getCode();
                                    callBack.onFinshed(elrevanResult);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                InitHelper.callbackResult(callBack, t.isOk() ? -1 : t.getCode(), t.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            InitHelper.callbackResult(callBack, -3, "");
                        }

                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the mobile number is required; it is added as "mobile" and no platform_id is sent.
     */
    public static void sendSmsCode(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        try {
            Map map = new HashMap();
            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
            try {
                //将bean 转化为map
                map = WSUtils.objectToMap(elrevanLoginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                //拼装基础参数
                map.put("mobile", elrevanLoginRequest.getMobile());
                GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "ws/smscode/send", String.class, map, new SubscriberListener() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((GameSDKBaseResponse) o);
                    }

                    public void handleResponse(GameSDKBaseResponse<String> t) {
                        try {
                            ElreVanResult elrevanResult = new ElreVanResult();
                            Map resultMap = WSJsonParser.getMapForJson(t.getData());
                            // Success always reports code 200 with the outer message; any other
                            // inner code becomes -1 with the inner message, so the server's own
                            // code is not passed on.
                            if ("0".equals(resultMap.get("code").toString())) {
                                elrevanResult.code = 200;
                                elrevanResult.msg = t.getMessage();
                            } else {
                                elrevanResult.code = -1;
                                elrevanResult.msg = resultMap.get("message").toString();
                            }
                            callBack.onFinshed(elrevanResult);
                        } catch (Exception e) {
                            e.printStackTrace();
                            InitHelper.callbackResult(callBack, t.isOk() ? -1 : t.getCode(), t.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        InitHelper.callbackResult(callBack, -3, "");
                    }

                });
            } else {
                // A missing mobile number skips the request and reports through callbackError.
                InitHelper.callbackError(callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 忘记密码
     *
     * @param activity
     * @param hideLoading
     * @param elrevanLoginRequest
     * @param callBack
     */
    public static void resetPassword(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        // Needs a mobile number, a new password and an SMS code, checked in that order, so the
        // first one missing is the one that stops the call; no length or repeat check is made
        // here.
        try {
            Map map = new HashMap();
            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
            try {
                //将bean 转化为map
                map = WSUtils.objectToMap(elrevanLoginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //首先再判断条件是否满足
            if (TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                InitHelper.callbackError(callBack);
            } else {
                //拼装基础参数
                map.put("mobile", elrevanLoginRequest.getMobile());
                if (TextUtils.isEmpty(elrevanLoginRequest.getPassword())) {
                    InitHelper.callbackError(callBack);
                } else {
                    map.put("password", elrevanLoginRequest.getPassword());
                    if (TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                        InitHelper.callbackError(callBack);
                    } else {
                        //确认密码和短信码
                        map.put("verify_code", elrevanLoginRequest.getValidationCode());
                        // Sent along with the code and password so the server can match them
                        // against this platform id.
                        map.put("platform_id", "10");
                        GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "ws/user/password/reset", String.class, map, new SubscriberListener() {
                            @Override
                            public void onNext(Object o) {
                                handleResponse((GameSDKBaseResponse) o);
                            }

                            public void handleResponse(GameSDKBaseResponse<String> t) {
                                try {
                                    ElreVanResult elrevanResult = new ElreVanResult();
                                    Map resultMap = WSJsonParser.getMapForJson(t.getData());
                                    // As with the SMS send, success is code 200 and any other
                                    // inner code becomes -1 with the inner message.
                                    if ("0".equals(resultMap.get("code").toString())) {
                                        elrevanResult.code = 200;
                                        elrevanResult.msg = t.getMessage();
                                    } else {
                                        elrevanResult.code = -1;
                                        elrevanResult.msg = resultMap.get("message").toString();
                                    }
                                    callBack.onFinshed(elrevanResult);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A response that cannot be parsed falls back to -1 when the
                                    // outer response was ok, otherwise to the outer code.
                                    InitHelper.callbackResult(callBack, t.isOk() ? -1 : t.getCode(), t.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                InitHelper.callbackResult(callBack, -3, "");
                            }

                        });
                    }
                }
            }
        } catch (Exception e) {
            // Errors before the request is posted are only printed, leaving the callback uncalled.
            e.printStackTrace();
        }
    }

}
