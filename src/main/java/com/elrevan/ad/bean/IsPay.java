package com.elrevan.ad.bean;

/**
 * ad/pay/ispay 返回的 data：0 未付费，其他为已付费
 */
public class IsPay {
    public int isPay;
}
