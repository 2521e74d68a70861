/*
 * Builds the SDK's startup settings from the host app's manifest meta-data, checks the settings
 * the SDK holds before they are used, and reports results to caller callbacks. buildInitBean
 * copies each known meta-data key into an InitBean only when that key is present. checkInitParams
 * tests the login bean field by field and shows a toast for the first missing value.
 * callbackResult and callbackError send a code and a message to a callback when one is given.
 */
package com.elrevan.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.InitBean;
import com.elrevan.init.common.bean.WSInitBean;
import com.elrevan.utils.MyResource;

public class InitHelper {
    /**
     * Meta-data key names that are looked up in the application's manifest entry.
     */
    public static final String APP_ID_KEY = "WS_APP_ID";
    public static final String APP_SECRET_KEY = "WS_APP_SECRET";

    public static final String WX_APP_ID_KEY = "WX_APP_ID";
    public static final String CHANNEL_ID_KEY = "WS_CHANNEL_ID";
    public static final String WX_APP_SECRET_KEY = "WX_APP_SECRET";
    public static final String WX_CALLBACK_URL_KEY = "WX_CALLBACK_URL";
    public static final String WX_SDK_TYPE_KEY = "WX_SDK_TYPE";
    public static final String APP_ORIENTATION_KEY = "WS_APP_ORIENTATION";
    public static final String QQ_APP_ID_KEY = "QQ_APP_ID";
    public static final String GAME_ID_KEY = "WS_GAME_ID";

    public static InitBean buildInitBean(Context context, WSInitBean initData) throws PackageManager.NameNotFoundException {
        InitBean wsInitBean = new InitBean();
        // A failed package lookup is thrown to the caller, because it happens outside the try
        // block.
        ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
        // With no meta-data at all, metaData is null, so the first containsKey throws and the bean
        // comes back with no fields set.
        try {
            if (appInfo.metaData.containsKey(APP_ID_KEY))
                wsInitBean.setApp_id(appInfo.metaData.get(APP_ID_KEY).toString());
            if (appInfo.metaData.containsKey(CHANNEL_ID_KEY))
                wsInitBean.setChannelId(appInfo.metaData.get(CHANNEL_ID_KEY).toString());


            if (appInfo.metaData.containsKey(WX_CALLBACK_URL_KEY))
                wsInitBean.setCallback_url(appInfo.metaData.get(WX_CALLBACK_URL_KEY).toString());
            if (appInfo.metaData.containsKey(APP_SECRET_KEY))
                wsInitBean.setApp_secret(appInfo.metaData.get(APP_SECRET_KEY).toString());
            if (appInfo.metaData.containsKey(WX_APP_ID_KEY))
                wsInitBean.setWx_app_id(
                        appInfo.metaData.get(WX_APP_ID_KEY).toString());

            if (appInfo.metaData.containsKey(WX_APP_SECRET_KEY))
                wsInitBean.setWx_app_secret(appInfo.metaData.get(WX_APP_SECRET_KEY).toString());


            // Orientation defaults to true when the key is absent.
            if (appInfo.metaData.containsKey(APP_ORIENTATION_KEY))
                wsInitBean.setOrientation(appInfo.metaData.getBoolean(APP_ORIENTATION_KEY));
            else
                wsInitBean.setOrientation(true);
            // Read as an int and turned into text; Bundle.getInt yields 0 when the value is stored
            // as another type.
            if (appInfo.metaData.containsKey(QQ_APP_ID_KEY))
                wsInitBean.setQq_app_id(appInfo.metaData.getInt(QQ_APP_ID_KEY) + "");
            if (appInfo.metaData.containsKey(GAME_ID_KEY))
                wsInitBean.setGame_id(appInfo.metaData.get(GAME_ID_KEY).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wsInitBean;
    }

    public static boolean checkInitParams(Context context) {
        try {
            // Resource ids are looked up before any check; an exception here or below is printed
            // and the method falls through to return true.
            int ws_user_payinit_error = MyResource.getStringID("ws_user_payinit_error");
            int ws_user_login_error_market = MyResource.getStringID("ws_user_login_error_market");
            int ws_user_login_error_appid = MyResource.getStringID("ws_user_login_error_appid");
            int ws_user_login_error_appsecret = MyResource.getStringID("ws_user_login_error_appsecret");
            MyResource.getStringID("ws_user_login_error_init");

            // Checks run in this order and stop at the first failure: login bean, channel id, app
            // id, app secret.
            if (ElrevanSDK.getInstance().mloginBean == null) {
                showToast(context, ws_user_payinit_error);
                return false;
            }

            if (TextUtils.isEmpty(ElrevanSDK.getInstance().mloginBean.getChannelId())) {
                showToast(context, ws_user_login_error_market);
                return false;
            }

            if (TextUtils.isEmpty(ElrevanSDK.getInstance().mloginBean.getApp_id())) {
                showToast(context, ws_user_login_error_appid);
                return false;
            }

            if (TextUtils.isEmpty(ElrevanSDK.getInstance().mloginBean.getApp_secret())) {
                showToast(context, ws_user_login_error_appsecret);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return true;
    }

    /**
     * stringId must be a string resource id; the text is shown for the long duration.
     */
    public static void showToast(Context context, int stringId) {
        Toast.makeText(context, context.getResources().getString(stringId), Toast.LENGTH_LONG).show();
    }

    public static void callbackError(ElreVanCallBack callBack) {
        // Uses code -1 with an empty message, so callbackResult substitutes its default text.
        callbackResult(callBack, -1, "");
    }

    public static void callbackResult(ElreVanCallBack callBack, int code, String errorMsg) {
        try {
            // A null callback is ignored; an exception thrown by onFinshed is printed and not
            // rethrown.
            if (null != callBack) {
                ElreVanResult elreVanResult = new ElreVanResult();
                elreVanResult.code = code;
                // An empty or null errorMsg is replaced by a fixed default message.
                if (TextUtils.isEmpty(errorMsg)) {
                    elreVanResult.msg = "参数错误";
                } else {
                    elreVanResult.msg = errorMsg;
                }
                callBack.onFinshed(elreVanResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
