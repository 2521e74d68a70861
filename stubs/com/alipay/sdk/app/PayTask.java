// Stand-in for the Alipay SDK (com.alipay.sdk.app): not the real SDK, no Alipay app and no money.
// pay is billing and charges nothing: it answers "user cancelled" (6001) unless a test sets paid,
// then 9000 with the order info echoed as the result; 4000 for empty order info. The caller runs it
// on a worker thread and reads the returned text.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
    /** Billing: false (the default) answers every payment cancelled. Only tests set it. */
    public static volatile boolean paid = false;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            return result("4000", "订单信息错误", "");
        }
        if (paid) {
            return result("9000", "", orderInfo);
        }
        return result("6001", "用户中途取消", "");
    }

    private static String result(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
