/*
 * Handles account actions for the SDK: token auto-login, SMS code requests, account and
 * third-party login, phone binding and password reset. Each public method checks the caller's
 * ElrevanLoginRequest and picks a route by its member level. It then hands off to UserApi or the
 * WeChat or QQ helpers, or posts a form map to a named endpoint through GameSDKApiNetManager. App
 * id, secret and channel id are read from ElrevanSDK.getInitBean() on each call, so SDK
 * initialisation has to happen first. Responses become an ElreVanResult with code 200 on success
 * or the server's code on failure, and network errors report -3. login saves the user id, token,
 * nickname and last member level in the "OnlyLogin" preferences, and autoLoginWithPrompt blanks
 * that token when the server rejects it.
 */
package com.elrevan.login.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSImeiUtil;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.dialog.AutoLoginDialog;
import com.elrevan.login.dialog.LoginDialog;
import com.elrevan.login.hepler.WSQQLoginHelper;
import com.elrevan.login.hepler.WXLoginHelper;
import com.elrevan.login.hepler.WXServerLogin;
import com.elrevan.realname.RealNameDialog;
import com.elrevan.realname.RealNameUtils;
import com.elrevan.tip.TipNet;
import com.elrevan.utils.WSBack;
import com.elrevan.utils.WSGetDeviceid_UUID;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The class keeps no fields other than the shared instance and the constants, so each call builds
 * its own params map and response listener.
 */
public class LoginFlow {
    public static LoginFlow instance;

    /**
     * Creates the instance on the first call and returns the same object afterwards; the field is
     * public, so code elsewhere can also assign it directly.
     */
    public static LoginFlow getInstance() {
        if (instance == null) {
            instance = new LoginFlow();
        }

        return instance;
    }

    /**
     * The routing below compares getMember_level() against these strings. The tourist value is not
     * tested anywhere in this class, so it takes the generic userAction path in both userLogin and
     * login.
     */
    public static final String MEMBER_LEVEL_PHONE = "7";
    public static final String MEMBER_LEVEL_QQ = "6";

    public static final String MEMBER_LEVEL_WECHAT = "4";
    public static final String MEMBER_LEVEL_TOURIST = "3";
    public static final String MEMBER_LEVEL_ACCOUNT = "2";

    /**
     * Same as autoLoginWithPrompt with isComeShow false, so a rejected token is reported through
     * the callback instead of opening the login dialog.
     */
    public void autoLogin(final Activity activity, final boolean islock, String token, final ElreVanCallBack callBack) {
        autoLoginWithPrompt(activity, islock, token, callBack, false);
    }

    /**
     * Exchanges a saved token for the user record through the autoLogin endpoint. A null or empty
     * token never reaches the network and ends in InitHelper.callbackError. On success the caller
     * gets the user map first, and the real-name data is applied afterwards. On rejection the
     * stored token is blanked, and isComeShow chooses between a toast plus LoginDialog (which
     * takes over callBack) and a plain failure callback.
     */
    public void autoLoginWithPrompt(final Activity activity, final boolean islock, String token, final ElreVanCallBack callBack, final boolean isComeShow) {
        try {
            if (!TextUtils.isEmpty(token)) {
                Map<String, String> params = new HashMap<>();
                // The same fixed platform id is also sent by the SMS request and the bind-phone
                // request below.
                params.put("platform_id", "10");
                params.put("token", token);
                params.put("appId", ElrevanSDK.getInitBean().getApp_id());
                params.put("app_secret", ElrevanSDK.getInitBean().getApp_secret());
                params.put("channelId", ElrevanSDK.getInitBean().getChannelId());

                // islock is passed straight through to the network manager; the outcome arrives
                // through the listener below, not as a return value.
                GameSDKApiNetManager.getInstance().requestPost(activity, islock, "autoLogin"
                        , WSResultUser.class, params, new SubscriberListener() {

                            @Override
                            public void onNext(Object o) {
                                // The raw object is cast to the generic response; handleResponse
                                // is an ordinary method of the anonymous listener, not an
                                // override.
                                handleResponse((GameSDKBaseResponse) o);
                            }

                            public void handleResponse(GameSDKBaseResponse<WSResultUser> t) {
                                try {
                                    ElreVanResult elreVanResult = new ElreVanResult();
                                    // Reads as "response present and isOk()"; every other case
                                    // goes to the failure branch.
                                    if (!(t == null || !t.isOk())) {
                                        // The data bean is serialised to JSON and parsed back into
                                        // a Map, so callers receive plain key/value pairs instead
                                        // of a WSResultUser.
                                        elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));

                                        elreVanResult.code = 200;
                                        elreVanResult.msg = t.getMessage();
                                        // The callback fires before the real-name block, so an
                                        // exception while parsing realName is only printed by the
                                        // catch below and cannot change the result already
                                        // delivered.
                                        callBack.onFinshed(elreVanResult);
                                        //实名认证
                                        String realName = t.getData().getRealName();
                                        Map realNameMap = WSJsonParser.getMapFromJson(realName);
                                        // When the parsed map is null or empty, the real-name step
                                        // is skipped entirely.
                                        if (realNameMap != null && realNameMap.size() > 0) {
                                            //初始化是否成年
                                            RealNameUtils.getInstance().setAdult(Integer.valueOf(realNameMap.get("isAdult").toString()));
                                            // Only the exact string "true" opens the real-name
                                            // dialog; any other value leaves it closed.
                                            if ("true".equals(realNameMap.get("isNeedReal").toString())) {
                                                RealNameDialog realNameDialog = new RealNameDialog(activity);
                                                realNameDialog.show();
                                            }
                                        }
                                    } else {
                                        // Blanking the stored token keeps the same rejected token
                                        // from being sent again; login writes a new one on its
                                        // next success.
                                        WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("token", "");
                                        // With isComeShow true, the user sees a toast and the full
                                        // login dialog, which receives callBack, so this method
                                        // sends no failure result of its own.
                                        if (isComeShow) {
                                            Toast.makeText(activity, "自动登录失败", Toast.LENGTH_SHORT).show();
                                            LoginDialog dialog = new LoginDialog(activity);
                                            dialog.setCallBack(callBack);
                                            dialog.show();
                                        } else {
                                            elreVanResult.code = t.getCode();
                                            elreVanResult.msg = t.getMessage();
                                            callBack.onFinshed(elreVanResult);
                                        }
                                    }
                                    // 隐藏自动登录弹框
                                    AutoLoginDialog.dismissCurrent();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Network failures report code -3 with an empty message, in the
                                // same way as every other request in this class.
                                InitHelper.callbackResult(callBack, -3, "");
                            }
                        });
            } else {
                // 自动登录token为空
                WSLog.i("", "自动登录token为空");
                // Reached for a null or empty token; nothing is stored or cleared on this path.
                InitHelper.callbackError(callBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phone-level requests go to UserApi.sendSmsCode. Every other level posts to sendMessage with
     * an optional name and a required mobile. For example, level "2" with a mobile and no name
     * sends only mobile and platform_id.
     */
    public void sendSmsCode(final Activity activity, final boolean islock, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {

        try {

            // TextUtils.isEmpty rules out null before equals is called on the level.
            if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level()) && elrevanLoginRequest.getMember_level().equals(MEMBER_LEVEL_PHONE)) {
                // 发验证码
                UserApi.sendSmsCode(activity, islock, elrevanLoginRequest, callBack);
            } else {

                Map<String, String> params = new HashMap<>();
                if (!TextUtils.isEmpty(elrevanLoginRequest.getName())) {
                    params.put("name", elrevanLoginRequest.getName());
                }

                // A missing mobile aborts with callbackError before any request is made, even when
                // a name was supplied.
                if (!TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                    params.put("mobile", elrevanLoginRequest.getMobile());
                } else {
                    InitHelper.callbackError(callBack);
                    return;
                }

                params.put("platform_id", "10");

                GameSDKApiNetManager.getInstance().requestPost(activity, islock, "sendMessage"
                        , WSResultUser.class, params, new SubscriberListener() {
                            @Override
                            public void onNext(Object o) {
                                handleResponse((GameSDKBaseResponse) o);
                            }

                            public void handleResponse(GameSDKBaseResponse<WSResultUser> t) {
                                try {
                                    ElreVanResult elreVanResult = new ElreVanResult();
                                    if (!(t == null || !t.isOk())) {
                                        // The success message is a fixed local string; the
                                        // server's message is passed on only when the request
                                        // fails.
                                        elreVanResult.msg = "验证码获取成功";
                                        elreVanResult.code = 200;
                                        callBack.onFinshed(elreVanResult);
                                    } else {
                                        elreVanResult.msg = t.getMessage();
                                        elreVanResult.code = t.getCode();
                                        callBack.onFinshed(elreVanResult);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Level "4" is handed to login and level "7" to UserApi.register. Any other non-empty level is
     * filled with app credentials, turned into a map and posted to userAction. Level "2" also
     * needs a name and password and gets accountType "1". For example, name "a" with password "b"
     * sends the bean's fields plus name, password, accountType "1" and member_level "2".
     */
    public void userLogin(final Activity activity, final boolean islock, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        try {
            Map params = new HashMap<>();
            if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {

                if (elrevanLoginRequest.getMember_level().equals(MEMBER_LEVEL_WECHAT)) {
                    login(activity, islock, elrevanLoginRequest, callBack);

                    return;
                } else if (elrevanLoginRequest.getMember_level().equals(MEMBER_LEVEL_PHONE)) {
                    // 电话注册
                    UserApi.register(activity, islock, elrevanLoginRequest, callBack);
                    return;
                }
                // These setters run before objectToMap, so the credentials are included in params.
                elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
                elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
                elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
                try {
                    // If conversion throws, params stays the empty map created above, and only the
                    // keys added below are sent.
                    params = WSUtils.objectToMap(elrevanLoginRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (elrevanLoginRequest.getMember_level().equals(MEMBER_LEVEL_ACCOUNT)) {
                    if (TextUtils.isEmpty(elrevanLoginRequest.getName())) {
                        InitHelper.callbackError(callBack);
                        return;
                    } else {
                        // Putting name and password again keeps them in the request even when
                        // objectToMap failed.
                        params.put("name", elrevanLoginRequest.getName());
                    }

                    if (TextUtils.isEmpty(elrevanLoginRequest.getPassword())) {
                        InitHelper.callbackError(callBack);
                        return;
                    } else {
                        params.put("password", elrevanLoginRequest.getPassword());
                    }
                    params.put("accountType", "1");
                }

                if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {
                    // Written last, so it replaces any member_level value that objectToMap put in
                    // the map.
                    params.put("member_level", elrevanLoginRequest.getMember_level());
                } else {
                    InitHelper.callbackError(callBack);
                    return;
                }


            } else {
                InitHelper.callbackError(callBack);
                return;
            }
            // Unlike login, a successful userAction call here writes nothing to the OnlyLogin
            // preferences and applies no real-name data; the caller only gets the user map.
            GameSDKApiNetManager.getInstance().requestPost(activity, islock, "userAction"
                    , WSResultUser.class, params, new SubscriberListener() {

                        @Override
                        public void onNext(Object o) {
                            handleResponse((GameSDKBaseResponse) o);
                        }

                        public void handleResponse(GameSDKBaseResponse<WSResultUser> t) {
                            try {
                                ElreVanResult elreVanResult = new ElreVanResult();
                                if (!(t == null || !t.isOk())) {

                                    elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));

                                    elreVanResult.code = 200;
                                    elreVanResult.msg = t.getMessage();
                                    callBack.onFinshed(elreVanResult);

                                } else {
                                    elreVanResult.code = t.getCode();
                                    elreVanResult.msg = t.getMessage();
                                    callBack.onFinshed(elreVanResult);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps login so the caller's callback always runs first. On code 200 it then asks TipNet for
     * tips using weuser_id from the result map. The tip request uses ElrevanSDK.mActivity rather
     * than the activity passed in, and a missing weuser_id throws and is only printed.
     */
    public void loginWithTip(final Activity activity, final boolean islock, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        login(activity, islock, elrevanLoginRequest, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elrevanResult) {
                callBack.onFinshed(elrevanResult);
                try {
                    if (elrevanResult.code == 200) {
                        TipNet.getInstance().getTip(ElrevanSDK.mActivity, elrevanResult.getData().get("weuser_id").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Main login path. It stops with WSBack.backError if any init credential is empty, refreshes
     * the device-id files, and then routes by member level: "4" to the WeChat helpers, "6" to QQ,
     * "7" to UserApi.login. Any other level, including an empty one, goes to the userAction post.
     * On success it saves the session to OnlyLogin before notifying the caller.
     */
    public void login(final Activity activity, final boolean islock, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {

        try {
            Map params = new HashMap<>();

            if (TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id())
                    || TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId())
                    || TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_secret())) {
                // 未初始化
                WSBack.backError(callBack);
                return;
            }

            //之前授权过的需要取出来
            String imei = WSImeiUtil.getImei(activity);
            String oldImei = WSGetDeviceid_UUID.readInstallationFile(new File(activity.getFilesDir(), "INSTALLATION_IMEI"));
            String uuid = WSGetDeviceid_UUID.readInstallationFile(new File(activity.getFilesDir(), "INSTALLATION"));
            // The INSTALLATION file is written only when all three sources are empty, and it
            // receives an empty value. Otherwise a usable imei (non-empty and not the literal
            // "null" or "NULL") overwrites INSTALLATION_IMEI on every login, and an unusable one
            // leaves both files as they are.
            if (TextUtils.isEmpty(imei) && TextUtils.isEmpty(oldImei) && TextUtils.isEmpty(uuid)) {
                File installation = new File(activity.getFilesDir(), "INSTALLATION");
                WSGetDeviceid_UUID.writeInstallationFile(installation, "");
            } else if (!TextUtils.isEmpty(imei) && !"null".equals(imei) && !"NULL".equals(imei)) {
                //判断是否是null 如果不是存储在imei里面 覆盖之前的imei
                File installationImei = new File(activity.getFilesDir(), "INSTALLATION_IMEI");
                WSGetDeviceid_UUID.writeInstallationFile(installationImei, imei);
            }


            // The credentials are copied into the request before routing, so the WeChat, QQ and
            // UserApi paths all receive a request that already carries them.
            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());

            if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {
                // This map is replaced when objectToMap succeeds below; it only survives if that
                // conversion throws.
                params.put("member_level", elrevanLoginRequest.getMember_level());
                if (elrevanLoginRequest.getMember_level().equals(MEMBER_LEVEL_WECHAT)) {
                    // The WeChat helper is initialised with the app's WeChat id and secret on
                    // every call, and the result then comes from WXServerLogin rather than from
                    // this class.
                    WXLoginHelper.init(activity, ElrevanSDK.getInitBean().getWx_app_id(), ElrevanSDK.getInitBean().getWx_app_secret());
                    WXServerLogin.loginWithWx(activity, elrevanLoginRequest, callBack);
                    return;
                }

                if (elrevanLoginRequest.getMember_level().equals(MEMBER_LEVEL_QQ)) {
                    WSQQLoginHelper.initQQLoginHelper(activity);
                    WSQQLoginHelper.qqLogin(activity, elrevanLoginRequest, callBack);
                    return;
                }

                if (elrevanLoginRequest.getMember_level().equals(MEMBER_LEVEL_PHONE)) {
                    // 登录
                    UserApi.login(activity, islock, elrevanLoginRequest, callBack);
                    return;
                }
                if (MEMBER_LEVEL_ACCOUNT.equals(elrevanLoginRequest.getMember_level())) {
                    // Account logins get accountType "2" through the bean here, while userLogin
                    // sends "1" for the same level.
                    elrevanLoginRequest.setAccountType("2");
                }
            }
            try {
                params = WSUtils.objectToMap(elrevanLoginRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }

            GameSDKApiNetManager.getInstance().requestPost(activity, islock, "userAction"
                    , WSResultUser.class, params, new SubscriberListener() {

                        @Override
                        public void onNext(Object o) {
                            handleResponse((GameSDKBaseResponse) o);
                        }

                        public void handleResponse(GameSDKBaseResponse<WSResultUser> t) {
                            try {
                                ElreVanResult elreVanResult = new ElreVanResult();
                                if (!(t == null || !t.isOk())) {

                                    elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));

                                    // The session is stored before the callback, so code inside
                                    // onFinshed can already read weuser_id and token from
                                    // OnlyLogin.
                                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("weuser_id", elreVanResult.data.get("weuser_id"));
                                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("token", elreVanResult.data.get("token"));
                                    // nickName is written only when the server returned it;
                                    // otherwise any earlier stored nickname stays in place.
                                    if (elreVanResult.data.containsKey("nickName")) {
                                        WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("nickName", elreVanResult.data.get("nickName"));
                                    }
                                    // lastLogin stores whatever getMember_level returns, for
                                    // example "2" after an account login.
                                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("lastLogin", elrevanLoginRequest.getMember_level());

                                    elreVanResult.code = 200;
                                    elreVanResult.msg = t.getMessage();
                                    callBack.onFinshed(elreVanResult);
                                    //实名认证
                                    String realName = t.getData().getRealName();
                                    // Same real-name handling as in autoLoginWithPrompt: it runs
                                    // after the callback, and its exceptions are only printed.
                                    Map realNameMap = WSJsonParser.getMapFromJson(realName);
                                    if (realNameMap != null && realNameMap.size() > 0) {
                                        //初始化是否成年
                                        RealNameUtils.getInstance().setAdult(Integer.valueOf(realNameMap.get("isAdult").toString()));
                                        if ("true".equals(realNameMap.get("isNeedReal").toString())) {
                                            RealNameDialog realNameDialog = new RealNameDialog(activity);
                                            realNameDialog.show();
                                        }
                                    }

                                } else {
                                    // A failed login leaves the stored session untouched.
                                    elreVanResult.code = t.getCode();
                                    elreVanResult.msg = t.getMessage();
                                    callBack.onFinshed(elreVanResult);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a mobile number to the account. The request is filled with app credentials and
     * converted to a map. mobile, validationCode and token are then required in that order, and
     * the first empty one ends in callbackError with no request. For example, a mobile and code
     * without a token stop at the token check.
     */
    public void bindPhone(final Activity activity, final boolean islock, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        try {
            Map params = new HashMap<>();
            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());

            try {
                params = WSUtils.objectToMap(elrevanLoginRequest);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // mobile、validationCode、token 均为必填

            if (!TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                params.put("mobile", elrevanLoginRequest.getMobile());

                if (!TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                    params.put("validationCode", elrevanLoginRequest.getValidationCode());
                } else {
                    InitHelper.callbackError(callBack);
                    return;
                }

                if (!TextUtils.isEmpty(elrevanLoginRequest.getToken())) {
                    params.put("token", elrevanLoginRequest.getToken());
                } else {
                    InitHelper.callbackError(callBack);
                    return;
                }
                // The platform id is added only after all three required fields have passed their
                // checks.
                params.put("platform_id", "10");
            } else {
                InitHelper.callbackError(callBack);
                return;
            }


            GameSDKApiNetManager.getInstance().requestPost(activity, islock, "bindPhone"
                    , WSResultUser.class, params, new SubscriberListener() {
                        @Override
                        public void onNext(Object o) {
                            handleResponse((GameSDKBaseResponse) o);
                        }

                        public void handleResponse(GameSDKBaseResponse<WSResultUser> t) {
                            try {
                                ElreVanResult elreVanResult = new ElreVanResult();
                                if (!(t == null || !t.isOk())) {
                                    // A successful bind returns an empty message and no data, so
                                    // only the code tells the caller it worked.
                                    elreVanResult.msg = "";

                                    elreVanResult.code = 200;


                                    callBack.onFinshed(elreVanResult);

                                } else {
                                    elreVanResult.msg = t.getMessage();
                                    elreVanResult.code = t.getCode();
                                    callBack.onFinshed(elreVanResult);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only phone-level requests are supported, and they go to UserApi.resetPassword; an empty
     * level or any other level gets callbackError at once.
     */
    public void resetPassword(final Activity activity, final boolean islock, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {
            if (MEMBER_LEVEL_PHONE.equals(elrevanLoginRequest.getMember_level())) {
                UserApi.resetPassword(activity, islock, elrevanLoginRequest, callBack);
                return;
            }
        }
        InitHelper.callbackError(callBack);
    }


}
