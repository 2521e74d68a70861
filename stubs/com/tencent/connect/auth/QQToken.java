// Stand-in for the QQ Connect SDK (com.tencent.connect.auth): not the real SDK; the app's QQ
// session (app id, openid, access token and its expiry).
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAt;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** expiresIn: seconds from now, as the login answer gives them. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.expiresAt = System.currentTimeMillis() + seconds * 1000L;
    }

    public boolean isSessionValid() {
        return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
    }
}
