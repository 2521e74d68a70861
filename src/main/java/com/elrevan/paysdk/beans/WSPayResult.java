/*
 * Carries one payment outcome: a status code, an error message, the pay mode and a data map,
 * together with the intent extra keys and status constants used with it.
 */
package com.elrevan.paysdk.beans;

import android.content.Context;

import java.util.Map;

public class WSPayResult {

    public static final String RESULT_EXTRA_CARDId = "ws_pay_extra_cardID";
    public static final String RESULT_EXTRA_MOBILE = "ws_pay_extra_mobile";
    public static final String RESULT_EXTRA_TRANSACTION_ID = "ws_pay_extra_transactionId";

    /**
     * Shares the value 0 with PAYTYPE_ERROR, so a status of 0 alone cannot tell the two apart.
     */
    public static final int PAYTYPE_UNKNOW = 0;

    public static final int PAYTYPE_CANCEL = -1;

    public static final int PAYTYPE_ERROR = 0;

    public static final int PAYTYPE_SUCCESS = 1;

    public static final int PAYTYPE_IS_NOT_FIRST = -209;// 用户非首冲
    /**
     * 支付结果代码
     */
    public int payResultStatus = 0;
    /**
     * 支付错误信息
     */
    public String message = null;

    public int payMode = -1;

    public Map data;// 支付成功后的，充值的相关信息

    /**
     * Resolves a string resource id into message; a null context, or a lookup that throws, leaves
     * message unchanged.
     */
    public void setMessage(Context mCon, int res) {
        if (mCon != null) {
            try {
                message = mCon.getString(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
