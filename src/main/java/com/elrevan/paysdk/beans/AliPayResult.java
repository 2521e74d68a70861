package com.elrevan.paysdk.beans;

import android.text.TextUtils;

/**
 * 支付宝支付结果, 解析 PayTask.pay 返回的 "resultStatus={9000};memo={...};result={...}"
 */
public class AliPayResult {

    private static final String KEY_RESULT_STATUS = "resultStatus={";

    private String resultStatus;

    public AliPayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // The value is the text between "resultStatus={" and the next "}".
        int start = rawResult.indexOf(KEY_RESULT_STATUS);
        if (start < 0) {
            return;
        }
        start += KEY_RESULT_STATUS.length();
        int end = rawResult.indexOf("}", start);
        if (end >= start) {
            resultStatus = rawResult.substring(start, end);
        }
    }

    /**
     * 9000 成功, 8000 等待结果, 6001 取消, 其它失败; 无法解析时为 null
     */
    public String getResultStatus() {
        return resultStatus;
    }
}
