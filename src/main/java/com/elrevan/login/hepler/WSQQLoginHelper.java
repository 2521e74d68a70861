/*
 * Runs QQ sign-in on the Tencent SDK and turns it into an account login with the game server.
 * qqLogin starts QQ authorization, or skips straight to fetching the QQ profile when the stored
 * session is still valid. The authorization result arrives in the shared QQLoginListener, which
 * hands it to the static mLoginCall as code 0, 1 or 2. On success the open id and token are set on
 * the shared Tencent instance, the profile is fetched, and getQQUserData passes it to
 * WXServerLogin.loginWithServer. initQQLoginHelper must run first, and the host activity must
 * forward its onActivityResult here so the SDK can deliver the authorization result.
 */
package com.elrevan.login.hepler;

import android.app.Activity;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.beans.WSQQUserInfo;
import com.elrevan.login.beans.WXUserInfo;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSCallBackUtil;
import com.elrevan.utils.WSLog;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WSQQLoginHelper {
    /**
     * Shared Tencent client that stays null until initQQLoginHelper runs; qqLogin and
     * getQQUserData both depend on that call having happened.
     */
    static Tencent mTencent;
    /**
     * Holds the outcome handler of the latest qqLogin; QQLoginListener reports to whichever
     * callback is stored here, so a newer login replaces the older one.
     */
    static QQLoginCallback mLoginCall;
    /**
     * Created lazily and reused, so the same listener object is passed both to login and to
     * onActivityResultData.
     */
    static QQLoginListener qqUiListener;
    /**
     * Replaced with a new listener on each getQQUserData call.
     */
    static IUiListener userInfoListener;

    public static void initQQLoginHelper(Activity activity) {
        // The app id comes from the SDK init bean, and the application context is used rather than
        // the activity.
        mTencent = Tencent.createInstance(ElrevanSDK.getInitBean().getQq_app_id(), activity.getApplicationContext());
    }

    private static QQLoginListener getQQUiListener() {
        if (qqUiListener == null)
            qqUiListener = new QQLoginListener();
        return qqUiListener;
    }

    public static void qqLogin(final Activity activity, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        // With a valid cached session the authorization step is skipped and the profile is fetched
        // directly.
        if (!mTencent.isSessionValid()) {//授权登录
            // Requests scope "all"; the outcome is delivered later to QQLoginListener, not
            // returned here.
            mTencent.login(activity, "all", getQQUiListener(),true);
            mLoginCall = new QQLoginCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int result, WSQQUserInfo data) {
                    // Codes come from QQLoginListener: onError sends 0, onCancel sends 1, and
                    // onComplete sends 2 with the parsed token data; other values are ignored.
                    switch (result) {
                        case 0:
                            WSCallBackUtil.callBack(callBack, ResultCode.LoginFail);
                            break;
                        case 1:
                            WSCallBackUtil.callBack(callBack, ResultCode.LoginCannle);
                            break;
                        case 2:
                            // The open id and token must be set on mTencent before getQQUserData,
                            // because the profile request is built from mTencent.getQQToken().
                            mTencent.setOpenId(data.getOpenid());
                            mTencent.setAccessToken(data.getAccess_token(), data.getExpires_in());
                            getQQUserData(activity, elrevanLoginRequest, callBack);
                            break;
                        default:
                            break;
                    }
                }
            };
        } else {
            getQQUserData(activity, elrevanLoginRequest, callBack);
        }
    }

    /**
     * 登录授权回调监听器
     */
    public static class QQLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // A null or empty JSON response returns without calling mLoginCall, so the caller's
            // callback gets no result in that case.
            if (response == null) {
                return;
            } else {
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse != null && jsonResponse.length() == 0) {
                    return;
                }
                try {
                    // 响应中含有 access_token，不写入日志
                    WSLog.i("elreVanSdk", "WSQQLoginHelper:login complete");
                    // The raw response is parsed into WSQQUserInfo; a parse failure is only
                    // printed, which again leaves the callback without a result.
                    mLoginCall.onResult(2, WSJsonParser.getBeanFromJson(jsonResponse.toString(), WSQQUserInfo.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(UiError e) {
            WSLog.i("elreVanSdk", "-------------UiError");
            mLoginCall.onResult(0, null);
        }

        @Override
        public void onCancel() {
            mLoginCall.onResult(1, null);
        }
    }


    public interface QQLoginCallback {
        public void onStart();

        public void onResult(int result, WSQQUserInfo data);

    }

    /**
     * Must be called from the host activity's onActivityResult; only the two request codes checked
     * below are forwarded, and all others are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        WSLog.i("elreVanSdk", "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, getQQUiListener());
        }
    }


    private static void getQQUserData(final Activity activity, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        // Uses the token currently on mTencent, which comes either from the cached session or from
        // the values set after authorization.
        UserInfo userInfo = new UserInfo(activity, mTencent.getQQToken());
        userInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                if (response != null) {
                    try {
                        JSONObject jo = (JSONObject) response;
                        int ret = jo.getInt("ret");
                        // A ret of 0 means the profile call succeeded; any other value reports
                        // LoginFail.
                        if (ret == 0) {
                            String nickName = jo.getString("nickname");
                            String gender = jo.getString("gender");
                            // 有可能不存在
                            String headUrl = "";
                            // The avatar URL is optional: when figureurl_qq is missing, the
                            // exception is swallowed and an empty string is sent; otherwise the
                            // URL is URL-encoded as UTF-8.
                            try {
                                headUrl = URLEncoder.encode(jo.getString("figureurl_qq"), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // QQ data is packed into the WeChat bean so the shared server login
                            // can be reused; the QQ open id fills the unionid slot.
                            WXUserInfo data = new WXUserInfo();
                            data.setUnionid(mTencent.getOpenId());
                            data.setNickname(nickName);
                            data.setHeadimgurl(headUrl);
                            data.setSex(gender);
                            WXServerLogin.loginWithServer(activity, elrevanLoginRequest, data, callBack);
                        } else {
                            WSCallBackUtil.callBack(callBack, ResultCode.LoginFail);
                        }
                        WSLog.i("elreVanSdk", "WSQQLoginHelper:onComplete" + jo.toString());
                    } catch (Exception e) {
                        WSCallBackUtil.callBack(callBack, ResultCode.LoginFail);
                    }
                }

            }

            @Override
            public void onError(UiError uiError) {
                WSLog.i("elreVanSdk", "WSQQLoginHelper:onError" + uiError.toString());
                WSCallBackUtil.callBack(callBack,  ResultCode.LoginFail);
            }

            @Override
            public void onCancel() {
                WSLog.i("elreVanSdk", "WSQQLoginHelper:onCancel");
                WSCallBackUtil.callBack(callBack, ResultCode.LoginCannle);
            }
        };
        userInfo.getUserInfo(userInfoListener);
    }


}
