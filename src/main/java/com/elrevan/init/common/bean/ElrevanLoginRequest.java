/*
 * Holds the parameters for all account requests in one bean, so one class serves login, sign-up,
 * binding and password changes. A caller sets only the fields its request needs and leaves the
 * others unset. Because field names become parameter names, renaming a field such as member_level
 * or repeatPassword changes what the server receives.
 */
package com.elrevan.init.common.bean;

/**
 * 登录、注册、绑定等请求参数，经 WSUtils.objectToMap 转为请求参数，字段名即参数名
 */
public class ElrevanLoginRequest {

    private String member_level;//登录方式
    private String mobile;//手机号
    private String name;//账号名
    private String password;//密码
    /**
     * Nothing here checks that it equals password.
     */
    private String repeatPassword;//确认密码
    private String newPassword;//新密码
    private String validationCode;//验证码
    private String token;//登陆token
    private String email;//邮箱
    /**
     * Unlike the String fields it is never null: when unset it holds 0, which matches neither
     * phone (1) nor email (2).
     */
    private int accountValidateType;//验证方式 1 手机 2 邮箱
    private String accountType;//账号类型
    private String appId;//应用ID
    private String appKey;//游戏商家的秘钥
    private String channelId;//渠道ID

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getRepeatPassword() {
        return repeatPassword;
    }

    public void setRepeatPassword(String repeatPassword) {
        this.repeatPassword = repeatPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAccountValidateType() {
        return accountValidateType;
    }

    public void setAccountValidateType(int accountValidateType) {
        this.accountValidateType = accountValidateType;
    }

    /**
     * accountType, appId, appKey and channelId have setters but no getters here, so within this
     * class they are only written; their values leave only through the field-to-parameter
     * conversion.
     */
    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
