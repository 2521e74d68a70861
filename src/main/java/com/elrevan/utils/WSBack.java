/*
 * Sends a failure result with a given or default code and message to an ElreVanCallBack.
 */
package com.elrevan.utils;

import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;

public class WSBack {

    /**
     * Defaults to code -1 with the generic parameter-error text.
     */
    public static void backError(ElreVanCallBack callBack) {
        backError(callBack, -1, "");
    }

    /**
     * callBack must not be null, because it is called without a check.
     */
    public static void backError(ElreVanCallBack callBack, int code, String errorMsg) {
        ElreVanResult result = new ElreVanResult();
        result.code = code;
        if (TextUtils.isEmpty(errorMsg)) {
            result.msg = "参数错误";
        } else {
            result.msg = errorMsg;

        }
        callBack.onFinshed(result);
    }
}
