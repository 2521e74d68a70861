/*
 * Finishes WeChat and QQ logins against the game server. loginWithWx runs WXLoginHelper, moves
 * back to the UI thread, and turns each WeChat outcome into an ElreVanResult for the caller,
 * forwarding a successful profile to loginWithServer. loginWithServer merges the login request
 * fields with the third-party profile and posts them to the userAction endpoint. It then saves the
 * returned user id, token, nickname and member level to the OnlyLogin preferences, and reports
 * success before running the real-name check. The QQ and WeChat paths both end here, so the
 * profile's unionid field holds whatever id the caller put there.
 */
package com.elrevan.login.hepler;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.beans.WXUserInfo;
import com.elrevan.login.hepler.WXLoginHelper.WXLoginCallback;
import com.elrevan.realname.RealNameDialog;
import com.elrevan.realname.RealNameUtils;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信登陆服务器交互类
 */
public class WXServerLogin {

    /**
     * 微信登陆
     *
     * @param elrevanLoginRequest
     * @param loginListener
     */
    public static void loginWithWx(final Activity activity, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack loginListener) {
        // Requires WXLoginHelper.init to have been called, otherwise getInstance returns null.
        WXLoginHelper.getInstance().login(new WXLoginCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(final int result, final WXUserInfo data) {
                // WXLoginHelper may report from a worker thread, so the result handling, Toast and
                // callback are moved onto the activity's UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        WSLog.i("elreVanSdk", "wxLogin:result=" + result + ";data=" + String.valueOf(data));
                        ElreVanResult elreVanResult;
                        // Mapping: failed gives -5, cancelled -6, not installed -7, and sign error
                        // or any unknown code -1; success with a profile continues to the server.
                        switch (result) {
                            case WXLoginHelper.RESULT_SUCCESS:
                                // WXLoginHelper only sends RESULT_SUCCESS with a non-null profile;
                                // with null data nothing would be reported to loginListener.
                                if (data != null) {
                                    loginWithServer(activity, elrevanLoginRequest, data, loginListener);
                                }
                                break;
                            case WXLoginHelper.RESULT_FAILED:
                                elreVanResult = new ElreVanResult();
                                elreVanResult.code = -5;
                                elreVanResult.msg = "微信登录失败";
                                loginListener.onFinshed(elreVanResult);
                                break;
                            case WXLoginHelper.RESULT_CANCELLED:
                                elreVanResult = new ElreVanResult();
                                elreVanResult.code = -6;
                                elreVanResult.msg = "微信登录取消";
                                loginListener.onFinshed(elreVanResult);
                                break;
                            case WXLoginHelper.RESULT_NOT_INSTALLED:
                                elreVanResult = new ElreVanResult();
                                elreVanResult.code = -7;
                                elreVanResult.msg = "未安装微信";
                                // Not-installed is the only case that also shows a message to the
                                // user.
                                Toast.makeText(activity, "您未安装微信客户端，请安装后登录", Toast.LENGTH_SHORT).show();
                                loginListener.onFinshed(elreVanResult);
                                break;
                            case WXLoginHelper.RESULT_SIGN_ERROR:
                                elreVanResult = new ElreVanResult();
                                elreVanResult.code = -1;
                                elreVanResult.msg = "微信签名错误";
                                loginListener.onFinshed(elreVanResult);
                                break;
                            default:
                                elreVanResult = new ElreVanResult();
                                elreVanResult.code = -1;
                                elreVanResult.msg = "其他错误";
                                loginListener.onFinshed(elreVanResult);
                                break;
                        }
                    }
                });

            }

            @Override
            public void onFinish() {

            }

        });
    }

    /**
     * 微信登陆后和服务器交互
     *
     * @param elrevanLoginRequest
     * @param data
     * @param loginListener
     */
    public static void loginWithServer(
            final Activity activity,
            final ElrevanLoginRequest elrevanLoginRequest,
            final WXUserInfo data,
            final ElreVanCallBack loginListener) {
        // If converting the request to a map fails, this empty map is kept and only the fields
        // added below are sent.
        Map<String, String> params = new HashMap<String, String>();
        try {
            params = WSUtils.objectToMap(elrevanLoginRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fixed platform_id; the same value is sent for the QQ path, which also calls this method.
        params.put("platform_id", "10");
        params.put("unionid", data.getUnionid());
        // Head image and nickname are added only when present, while unionid is put even if it is
        // null.
        if (data.getHeadimgurl() != null)
            params.put("head_img_url", data.getHeadimgurl());
        if (data.getNickname() != null)
            params.put("nickName", data.getNickname());
        // member_level is written only when non-empty, and it replaces any value already taken
        // from the request map.
        if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {
            params.put("member_level", elrevanLoginRequest.getMember_level());
        }

        GameSDKApiNetManager.getInstance().requestPost(activity, "userAction", WSResultUser.class, params, new SubscriberListener() {
            @Override
            public void onError(Throwable e) {
                // Network or request errors report code -3 with the exception message; a failure
                // inside this callback is only printed.
                super.onError(e);
                try {
                    ElreVanResult result = new ElreVanResult();
                    result.code = -3;
                    result.msg = e.getMessage();
                    loginListener.onFinshed(result);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNext(Object o) {
                // Assumes the response object is the typed GameSDKBaseResponse for WSResultUser
                // requested above.
                handleResult((GameSDKBaseResponse<WSResultUser>) o);
            }

            public void handleResult(GameSDKBaseResponse<WSResultUser> t) {
                // A null response reports nothing to loginListener.
                if (t == null) {
                    return;
                }
                try {
                    ElreVanResult result = new ElreVanResult();
                    if (t != null && t.isOk()) {
                        // The user bean is turned into JSON and back into a map, so result.data
                        // carries plain key-value pairs.
                        result.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));
                        // Login state goes to the OnlyLogin preferences: user id and token every
                        // time, nickname only when the server returns one, and lastLogin set to
                        // the request's member level.
                        WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("weuser_id", result.data.get("weuser_id"));
                        WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("token", result.data.get("token"));
                        if (result.data.containsKey("nickName")) {
                            WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("nickName", result.data.get("nickName"));
                        }
                        WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("lastLogin", elrevanLoginRequest.getMember_level());
                        // 200 marks success for the caller. The callback fires before the
                        // real-name check, so an error while parsing the real-name data below is
                        // only printed and does not change the reported result.
                        result.code = 200;
                        result.msg = t.getMessage();
                        loginListener.onFinshed(result);
                        String realName = t.getData().getRealName();
                        // realName is a JSON string, and an empty or null map skips the check.
                        // Otherwise isAdult is read as an integer, and a dialog is shown when
                        // isNeedReal is the string true.
                        Map<String, Object> realNameMap = WSJsonParser.getMapFromJson(realName);
                        if (realNameMap != null && realNameMap.size() > 0) {
                            RealNameUtils.getInstance()
                                    .setAdult(Integer.valueOf(realNameMap.get("isAdult").toString()));
                            if ("true".equals(realNameMap.get("isNeedReal").toString())) {
                                RealNameDialog realNameDialog = new RealNameDialog(activity);
                                realNameDialog.show();
                            }
                        }
                    } else {
                        // On a response that is not OK, the server's own code and message are
                        // passed through.
                        result.code = t.getCode();
                        result.msg = t.getMessage();
                        loginListener.onFinshed(result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
