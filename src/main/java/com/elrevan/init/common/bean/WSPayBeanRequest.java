/*
 * Gathers one purchase: app and channel ids, user, product, payment type, coupon, pass-through
 * data, notify URL and channel game id. Fields without getters are still sent, because the
 * conversion works from the fields themselves.
 */
package com.elrevan.init.common.bean;

/**
 * 支付请求参数, 字段名即提交给服务器的参数名 (WSUtils.objectToMap)
 */
public class WSPayBeanRequest {

    private String appId;
    private String appKey;
    private String channelId;
    private String userID;//用户id
    private String productId;//商品id
    /**
     * productCode has a getter but no setter in this class.
     */
    private String productCode;//商品编码
    /**
     * An int, so when unset it is 0, which selects channel payment.
     */
    private int payMentType;//0 渠道支付, 1 微信, 2 支付宝
    private String couponId;//优惠券id
    private String passback;//透传参数
    private String notifyUrl;//支付回调地址
    private String thirdAppid;//渠道游戏id

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getPayMentType() {
        return payMentType;
    }

    public void setPayMentType(int payMentType) {
        this.payMentType = payMentType;
    }

    /**
     * appId, appKey, channelId, couponId, passback, notifyUrl and thirdAppid are write-only in
     * this class.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public void setPassback(String passback) {
        this.passback = passback;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }

}
