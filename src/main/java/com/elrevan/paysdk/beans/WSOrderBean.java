package com.elrevan.paysdk.beans;

/**
 * 补单查询 (selectOrderListStatus) 返回列表中的一条订单
 */
public class WSOrderBean {
}
