// Stand-in for the QQ Connect SDK (com.tencent.tauth): not the real SDK and no QQ server. login
// starts the QQ app's login page for a result (request code 11101), as the SDK does with QQ
// installed; onActivityResultData hands the login JSON that result carries (extra "key_response")
// on to its listener on the main thread, or onCancel / onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final Map<String, Tencent> INSTANCES = new HashMap<String, Tencent>();

    private final QQToken token;

    private Tencent(String appId, Context context) {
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

    /** Starts QQ's login page for a result (request code 11101); the answer comes back through onActivityResult. */
    public int login(Activity activity, String scope, final IUiListener listener, boolean qrcode) {
        if (TextUtils.isEmpty(token.getAppId())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(new UiError(-6, "empty app id", null));
                }
            });
            return -1;
        }
        try {
            Intent intent = new Intent().setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity");
            intent.putExtra("client_id", token.getAppId());
            intent.putExtra("scope", scope);
            intent.putExtra("qrcode", qrcode);
            activity.startActivityForResult(intent, 11101);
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
}
