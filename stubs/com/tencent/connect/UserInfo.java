// Stand-in for the QQ Connect SDK (com.tencent.connect): not the real SDK and no QQ server.
// getUserInfo answers its listener on the main thread: ret 0 with a nickname, gender and head image
// URL derived from the session's openid, or onError when the session is not valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean valid = token != null && token.isSessionValid();
        final JSONObject info = new JSONObject();
        if (valid) {
            try {
                String openId = token.getOpenId();
                info.put("ret", 0);
                info.put("msg", "");
                info.put("nickname", "QQ" + openId.substring(Math.max(0, openId.length() - 6)));
                info.put("gender", (openId.hashCode() & 1) == 0 ? "男" : "女");
                info.put("figureurl_qq", "https://qzapp.qlogo.cn/qzapp/" + token.getAppId() + "/" + openId + "/100");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (valid) {
                    listener.onComplete(info);
                } else {
                    listener.onError(new UiError(100030, "token invalid", null));
                }
            }
        });
    }
}
