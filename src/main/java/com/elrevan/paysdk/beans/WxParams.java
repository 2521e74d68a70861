/*
 * Public fields holding WeChat pay parameters. Gson maps packageStr to the key "package", since
 * package is a Java keyword and cannot name a field.
 */
package com.elrevan.paysdk.beans;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付参数 (doWSPay 返回的 data)
 */
public class WxParams {

    public String appid;
    public String partnerid;
    public String prepayid;
    @SerializedName("package")
    public String packageStr;
    public String noncestr;
    public String timestamp;
    public String sign;
}
