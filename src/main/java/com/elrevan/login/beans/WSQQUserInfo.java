/*
 * Holds the openid, access token and expiry, kept as text, of a QQ authorization. The values are
 * exposed through getters only.
 */
package com.elrevan.login.beans;

/**
 * QQ 授权登录的返回，字段名与 QQ 返回的 JSON 一致
 */
public class WSQQUserInfo {

    private String openid;
    private String access_token;
    private String expires_in;

    public String getOpenid() {
        return openid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getExpires_in() {
        return expires_in;
    }
}
