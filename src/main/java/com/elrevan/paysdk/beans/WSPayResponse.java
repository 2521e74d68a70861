package com.elrevan.paysdk.beans;

/**
 * 下单 (doWSPay) 返回
 */
public class WSPayResponse {

    private String orderId;//订单id
    private String productName;//商品名称
    private String productPrice;//商品价格(分)
    private int payMentType;//1 微信, 2 支付宝, 501 H5
    private Object data;//支付宝订单串 / 微信参数 / H5地址

    public String getOrderId() {
        return orderId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getPayMentType() {
        return payMentType;
    }

    public Object getData() {
        return data;
    }
}
