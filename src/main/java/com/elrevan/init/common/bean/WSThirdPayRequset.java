/*
 * The server fills orderId, productId and productCode, which have getters only. The caller adds
 * userID and the channel's user id and session through setters before handing the order to channel
 * payment.
 */
package com.elrevan.init.common.bean;

/**
 * 渠道下单 (doThirdWSPay) 返回的订单, 交给渠道支付
 */
public class WSThirdPayRequset {

    private String orderId;//订单id
    private String productId;//商品id
    private String productCode;//商品编码
    private String userID;//用户id
    private String thirdUserId;//渠道用户id
    private String thirdSession;//渠道session

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public void setThirdSession(String thirdSession) {
        this.thirdSession = thirdSession;
    }
}
