/*
 * Carries a third-party user's id, nickname, channel data and account-switch flag. Only userId has
 * a setter, so the other fields stay null or false unless written elsewhere.
 */
package com.elrevan.thirdsdk.utils;

/**
 * 第三方渠道登录成功后交给 ThirdSdk.thirdLoginRequest 的用户信息
 */
public class ThirdInfo {

    private String userId;//用户在第三方上的唯一ID
    private String userName;//用户在第三方的昵称
    private String thirdSession;//第三方提供的渠道数据
    private boolean accountSwitch;//是否为切换账号

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getThirdSession() {
        return thirdSession;
    }

    public boolean isAccountSwitch() {
        return accountSwitch;
    }
}
