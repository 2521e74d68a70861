/*
 * Holds a WeChat access token and openid. The getters use camel-case names while the fields keep
 * the JSON key names.
 */
package com.elrevan.login.beans;

/**
 * 微信 sns/oauth2/access_token 的返回，字段名与微信返回的 JSON 一致
 */
public class WXAccessToken {

    private String access_token;
    private String openid;

    public String getAccessToken() {
        return access_token;
    }

    public String getOpenId() {
        return openid;
    }
}
