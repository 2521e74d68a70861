/*
 * Carries a user's unionid, nickname, avatar URL and sex. The setters let callers fill it by hand
 * as well as by parsing.
 */
package com.elrevan.login.beans;

/**
 * 微信 sns/userinfo 的返回，字段名与微信返回的 JSON 一致；QQ 登录也借用它传递用户信息
 */
public class WXUserInfo {

    private String unionid;
    private String nickname;
    private String headimgurl;
    private String sex;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    /**
     * sex has no getter, so it is visible only through toString.
     */
    public void setSex(String sex) {
        this.sex = sex;
    }

    @Override
    public String toString() {
        // Fields that are null print as the text "null".
        return "WXUserInfo{unionid=" + unionid + ", nickname=" + nickname + ", sex=" + sex + ", headimgurl=" + headimgurl + "}";
    }
}
