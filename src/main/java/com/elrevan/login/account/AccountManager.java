/*
 * Account registration, token login, password reset and email-code sending, each sent as a form
 * map to an endpoint under the "ws/user/name/" path on the HttpCode.wsBaseHttp base. Each public
 * method first checks required fields locally and reports code -1 through
 * InitHelper.callbackResult without any request when one is missing. It then stamps app id, key
 * and channel onto the request, turns the bean into a map and posts it. Server answers come back
 * through a SubscriberListener: a success is reported as code 200, a server rejection with the
 * server's own code and message, and a transport error as code -3.
 */
package com.elrevan.login.account;

import android.app.Activity;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.Map;

public class AccountManager {

    /**
     * 账号管理类 ，注册 忘记密码等
     */

    public static AccountManager instance;


    /**
     * Creates the shared instance on the first call and returns that same object afterwards; no
     * method reads or writes instance state, so the singleton only groups the calls.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }


    /**
     * 注册
     *
     * @param activity
     * @param hideLoading
     * @param elrevanLoginRequest
     * @param callBack
     */
    public void register(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {

        // TextUtils.isEmpty is true for both null and zero-length strings, so a missing or blank
        // name, password or repeat password stops the call here with code -1.
        if (TextUtils.isEmpty(elrevanLoginRequest.getName()) || TextUtils.isEmpty(elrevanLoginRequest.getPassword()) || TextUtils.isEmpty(elrevanLoginRequest.getRepeatPassword())) {
            InitHelper.callbackResult(callBack, -1, "");
            return;
        }

        // Needs a password of 8 to 16 characters that equals the repeat, for example "abc12345"
        // with "abc12345" passes, while "abc1234" (7 characters) fails.
        if (!checkPassword(elrevanLoginRequest.getPassword(), elrevanLoginRequest.getRepeatPassword())) {
            InitHelper.callbackResult(callBack, -1, "");
            return;
        }

        // Type 1 needs a mobile number plus a validation code, and type 2 an email plus a
        // validation code; any other value passes with no extra check.
        switch (elrevanLoginRequest.getAccountValidateType()) {
            case 1:
                if (TextUtils.isEmpty(elrevanLoginRequest.getMobile()) || TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                    InitHelper.callbackResult(callBack, -1, "");
                    return;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(elrevanLoginRequest.getEmail()) || TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                    InitHelper.callbackResult(callBack, -1, "");
                    return;
                }
                break;
        }
        //补全app的参数
        fillAppInfo(elrevanLoginRequest);
        // The map starts empty, so if objectToMap throws, the request is still posted with no form
        // fields at all.
        Map map = new HashMap();
        try {
            map = WSUtils.objectToMap(elrevanLoginRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //开始请求注册接口
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "ws/user/name/register", hideLoading, WSResultUser.class, map, new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                // The listener hands over an untyped Object, which is cast to the response wrapper
                // here.
                handleResponse((GameSDKBaseResponse) o);
            }

            public void handleResponse(GameSDKBaseResponse<WSResultUser> response) {
                //对返回结果进行自动解析
                try {
                    ElreVanResult elrevanResult = new ElreVanResult();
                    // On success the data bean goes to JSON and back into a Map for the caller,
                    // and the code is set to 200 whatever the server sent.
                    if (null != response && response.isOk()) {
                        elrevanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(response.getData()));
                        elrevanResult.code = 200;
                        elrevanResult.msg = response.getMessage();
                        callBack.onFinshed(elrevanResult);
                    } else {
                        // Any non-ok response passes the server's code and message straight
                        // through; an exception while building the result is only printed, so the
                        // callback then gets no call.
                        elrevanResult.code = response.getCode();
                        elrevanResult.msg = response.getMessage();
                        callBack.onFinshed(elrevanResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // After the base listener's own error handling, the caller sees code -3 with an
                // empty message.
                InitHelper.callbackResult(callBack, -3, "");
            }

        });
    }

    /**
     * 登入
     *
     * @param activity
     * @param hideLoading
     * @param elrevanLoginRequest
     * @param callBack
     */
    public void loginWithToken(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {

        // Token login needs only a non-empty token; no password is checked here, only the same
        // type 1 or type 2 contact checks as registration.
        if (TextUtils.isEmpty(elrevanLoginRequest.getToken())) {
            InitHelper.callbackResult(callBack, -1, "");
            return;
        }
        switch (elrevanLoginRequest.getAccountValidateType()) {
            case 1:
                if (TextUtils.isEmpty(elrevanLoginRequest.getMobile()) || TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                    InitHelper.callbackResult(callBack, -1, "");
                    return;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(elrevanLoginRequest.getEmail()) || TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                    InitHelper.callbackResult(callBack, -1, "");
                    return;
                }
                break;
        }
        //补全app的参数
        fillAppInfo(elrevanLoginRequest);
        Map map = new HashMap();
        try {
            map = WSUtils.objectToMap(elrevanLoginRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //开始请求登入接口
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "ws/user/name/login", hideLoading, WSResultUser.class, map, new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                handleResponse((GameSDKBaseResponse) o);
            }

            public void handleResponse(GameSDKBaseResponse<WSResultUser> response) {
                //对返回结果进行自动解析
                try {
                    ElreVanResult elrevanResult = new ElreVanResult();
                    if (null != response && response.isOk()) {
                        // Starts from an empty map so a success without a data body still gives
                        // the caller a non-null data map.
                        elrevanResult.data = new HashMap<>();
                        if (null != response.getData())
                            elrevanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(response.getData()));
                        elrevanResult.code = 200;
                        elrevanResult.msg = response.getMessage();
                        callBack.onFinshed(elrevanResult);
                    } else {
                        elrevanResult.code = response.getCode();
                        elrevanResult.msg = response.getMessage();
                        callBack.onFinshed(elrevanResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                InitHelper.callbackResult(callBack, -3, "");
            }

        });
    }

    /**
     * 重新设置密码
     */
    public void resetPassword(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        // Reset uses the new password rather than the old password field, and needs it together
        // with its repeat.
        if (TextUtils.isEmpty(elrevanLoginRequest.getNewPassword()) || TextUtils.isEmpty(elrevanLoginRequest.getRepeatPassword())) {
            InitHelper.callbackResult(callBack, -1, "");
            return;
        }

        // The repeat is passed as the length-checked value; since the two must also be equal, the
        // new password ends up held to the same 8 to 16 character range.
        if (!checkPassword(elrevanLoginRequest.getRepeatPassword(), elrevanLoginRequest.getNewPassword())) {
            InitHelper.callbackResult(callBack, -1, "");
            return;
        }

        switch (elrevanLoginRequest.getAccountValidateType()) {
            case 1:
                if (TextUtils.isEmpty(elrevanLoginRequest.getMobile()) || TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                    InitHelper.callbackResult(callBack, -1, "");
                    return;
                }
                break;
            case 2:
                if (TextUtils.isEmpty(elrevanLoginRequest.getEmail()) || TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                    InitHelper.callbackResult(callBack, -1, "");
                    return;
                }
                break;
        }
        //补全app的参数
        fillAppInfo(elrevanLoginRequest);
        // After these checks the reset follows the same bean-to-map and post steps as
        // registration, to the "ws/user/name/password/reset" endpoint.
        Map map = new HashMap();
        try {
            map = WSUtils.objectToMap(elrevanLoginRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //开始请求忘记密码接口
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "ws/user/name/password/reset", hideLoading, WSResultUser.class, map, new SubscriberListener() {

            @Override
            public void onNext(Object o) {
                handleResponse((GameSDKBaseResponse) o);
            }

            public void handleResponse(GameSDKBaseResponse<WSResultUser> response) {
                //对返回结果进行自动解析
                try {
                    ElreVanResult elrevanResult = new ElreVanResult();
                    if (null != response && response.isOk()) {
                        // Success data is converted from bean to Map the same way as registration,
                        // with code 200.
                        elrevanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(response.getData()));
                        elrevanResult.code = 200;
                        elrevanResult.msg = response.getMessage();
                        callBack.onFinshed(elrevanResult);
                    } else {
                        elrevanResult.code = response.getCode();
                        elrevanResult.msg = response.getMessage();
                        callBack.onFinshed(elrevanResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                InitHelper.callbackResult(callBack, -3, "");
            }

        });
    }


    /**
     * Expects a non-null password, which every caller makes sure of by the emptiness checks above;
     * the length range is inclusive at both ends.
     */
    private boolean checkPassword(String password, String repeatPassword) {
        if (password.length() > 16 || password.length() < 8) return false;
        if (!password.equals(repeatPassword)) return false;
        return true;
    }

    /**
     * 补全APP ID AppKey
     *
     * @param elrevanLoginRequest
     */
    private void fillAppInfo(ElrevanLoginRequest elrevanLoginRequest) {
        // Overwrites any app id, key or channel id the caller may have set, taking each value from
        // the SDK's init bean.
        elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
        elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
        elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
    }


    /**
     * 邮箱接口绑定
     *
     * @param email
     * @param callBack
     */
    public void sendEmailCode(Activity activity, boolean hideLoading, String email, ElreVanCallBack callBack) {
        // An empty or null email ends the call with code -1 and no request.
        if (TextUtils.isEmpty(email)) {
            //返回邮箱不正确
            InitHelper.callbackResult(callBack, -1, "");
        } else {
            // A fresh request carries only the email and the app fields, so nothing else from the
            // caller reaches the server.
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setEmail(email);
            fillAppInfo(elrevanLoginRequest);
            Map map = new HashMap();
            try {
                map = WSUtils.objectToMap(elrevanLoginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "ws/user/name/email/code", hideLoading, WSResultUser.class, map, new SubscriberListener() {

                @Override
                public void onNext(Object o) {
                    handleResponse((GameSDKBaseResponse) o);
                }

                public void handleResponse(GameSDKBaseResponse<WSResultUser> response) {
                    //对返回结果进行自动解析
                    try {
                        ElreVanResult elrevanResult = new ElreVanResult();
                        if (null != response && response.isOk()) {
                            // A successful send returns only code 200 and the server message; no
                            // data map is attached.
                            elrevanResult.code = 200;
                            elrevanResult.msg = response.getMessage();
                            callBack.onFinshed(elrevanResult);
                        } else {
                            elrevanResult.code = response.getCode();
                            elrevanResult.msg = response.getMessage();
                            callBack.onFinshed(elrevanResult);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Transport failures report code -3, the same as the other requests.
                    InitHelper.callbackResult(callBack, -3, "");
                }
            });
        }
    }


}
