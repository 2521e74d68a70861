/*
 * Holds the app, channel, WeChat, QQ and game ids and secrets plus screen orientation. Callers
 * fill it through setters, and the rest of the SDK reads the values through getters.
 */
package com.elrevan.init.common.bean;

/**
 * 初始化参数，来自 manifest 的 meta-data
 */
public class InitBean {

    private String app_id;
    private String channelId;
    /**
     * callback_url has a setter but no getter, so nothing in this class reads it back.
     */
    private String callback_url;
    private String app_secret;
    private String wx_app_id;
    private String wx_app_secret;
    private String qq_app_id;
    private String game_id;
    /**
     * A primitive boolean, so when never set it is false, which means not portrait.
     */
    private boolean orientation;//true 为竖屏

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public void setWx_app_id(String wx_app_id) {
        this.wx_app_id = wx_app_id;
    }

    public String getWx_app_secret() {
        return wx_app_secret;
    }

    public void setWx_app_secret(String wx_app_secret) {
        this.wx_app_secret = wx_app_secret;
    }

    public String getQq_app_id() {
        return qq_app_id;
    }

    public void setQq_app_id(String qq_app_id) {
        this.qq_app_id = qq_app_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public boolean isOrientation() {
        return orientation;
    }

    public void setOrientation(boolean orientation) {
        this.orientation = orientation;
    }
}
