/*
 * Holds the user data from a login result: login type, channel id, avatar status and URL, real
 * name, nickname, phone number, login token and user id. It only stores values through getters and
 * setters, with no checks. Int fields start at 0 and text fields start at null until they are set.
 */
package com.elrevan.init.common.bean;

public class WSResultUser {

    /**
     * The underscored field names are mirrored in the accessor names (getLogin_type, getUser_phone
     * and so on), so renaming a field means renaming its accessors too.
     */
    private int login_type;
    private String channelid;
    private int headimgStatus;//头像状态
    private String realName;//用户真实姓名
    private String nickName;//昵称
    private String user_phone;//手机号
    private String head_img_url;//头像url
    /**
     * The token is kept as a plain string until it is replaced, and no code here clears it.
     */
    private String token;//登陆token
    private String weuser_id;//用户id

    public int getLogin_type() {
        return login_type;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getChannelid() {
        return channelid;
    }

    public void setChannelid(String channelid) {
        this.channelid = channelid;
    }

    public int getHeadimgStatus() {
        return headimgStatus;
    }

    public void setHeadimgStatus(int headimgStatus) {
        this.headimgStatus = headimgStatus;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWeuser_id() {
        return weuser_id;
    }

    public void setWeuser_id(String weuser_id) {
        this.weuser_id = weuser_id;
    }
}
