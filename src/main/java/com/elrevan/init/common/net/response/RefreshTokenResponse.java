package com.elrevan.init.common.net.response;

/**
 * refreshToken 的返回，code 为 200 时 data.token 是新的 token
 */
public class RefreshTokenResponse {

    public int code;
    public TokenData data;

    public static class TokenData {
        public String token;
    }
}
