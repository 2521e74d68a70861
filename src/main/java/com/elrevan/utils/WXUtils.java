/*
 * Exchanges a WeChat OAuth authorization code for an access token. getToken puts the code,
 * together with the appId and appSecret kept from construction, into the token URL. It sends a
 * blocking GET through BaseHttpUrlUtils and parses the JSON reply with Gson into WXAccessToken.
 */
package com.elrevan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elrevan.login.beans.WXAccessToken;
import com.google.gson.Gson;

/**
 * 微信网页接口：用授权 code 换取 access_token，须在子线程调用
 */
public class WXUtils {

    // 通过 code 获取 access_token 的接口地址
    public static final String TOKEN_URL_FORMAT = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";

    private String appId;
    private String appSecret;

    public WXUtils(Context context, String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    /**
     * 微信返回 errcode（无 access_token）或请求失败时返回 null
     */
    public WXAccessToken getToken(String code) {
        try {
            String respString = BaseHttpUrlUtils.sendGetRequest(String.format(TOKEN_URL_FORMAT, appId, appSecret, code));
            WXAccessToken token = new Gson().fromJson(respString, WXAccessToken.class);
            // Success is judged only by a non-empty access token; no other field of the reply is
            // checked.
            if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
                return token;
            }
            // 错误返回中不含 access_token，可以写入日志
            WSLog.i("elreVanSdk", "WXUtils:getToken failed:" + respString);
        } catch (Exception e) {
            // Exceptions from the request or from Gson are only printed, and they end in the same
            // null return below.
            e.printStackTrace();
        }
        return null;
    }
}
