// Stand-in for the QQ Connect SDK (com.tencent.tauth): not the real SDK, no QQ app and no QQ
// server. login answers its listener on the main thread with the login JSON (ret 0, an openid
// derived from the app id and the device, a fresh access_token, expires_in ...);
// onActivityResultData hands the JSON an activity result carries (extra "key_response") on to its
// listener the same way, or onCancel / onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();
    private static final long EXPIRES_IN = 90L * 24 * 3600;

    private final Context context;
    private final QQToken token;

    private Tencent(String appId, Context context) {
        this.context = context;
        this.token = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        Tencent tencent = INSTANCES.get(appId);
        if (tencent == null) {
            tencent = new Tencent(appId, context.getApplicationContext());
            INSTANCES.put(appId, tencent);
        }
        return tencent;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener, boolean qrcode) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(token.getAppId())) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-6, "empty app id", null));
                }
            });
            return -1;
        }
        try {
            String openId = md5Hex("openid:" + token.getAppId() + ":" + deviceId()).toUpperCase();
            final JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", md5Hex("token:" + openId + ":" + scope + ":" + System.nanoTime()).toUpperCase());
            response.put("pay_token", md5Hex("pay:" + openId + ":" + System.nanoTime()).toUpperCase());
            response.put("expires_in", EXPIRES_IN);
            response.put("pf", "android");
            response.put("pfkey", md5Hex("pfkey:" + openId));
            response.put("msg", "");
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(response);
                }
            });
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** Handles the QQ request codes (11101 login, 10102 api); false for any other. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, final IUiListener listener) {
        if (requestCode != 11101 && requestCode != 10102) {
            return false;
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (resultCode == Activity.RESULT_CANCELED) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCancel();
                }
            });
            return true;
        }
        JSONObject parsed = null;
        String raw = data == null ? null : data.getStringExtra("key_response");
        try {
            if (raw != null) {
                parsed = new JSONObject(raw);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final JSONObject response = parsed;
        final String detail = raw;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (response != null) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError(-4, "no login result", detail));
                }
            }
        });
        return true;
    }

    private String deviceId() {
        String device = null;
        try {
            device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(device) ? Build.FINGERPRINT : device;
    }

    static String md5Hex(String text) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
