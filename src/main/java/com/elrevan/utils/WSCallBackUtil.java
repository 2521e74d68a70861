/*
 * Builds an ElreVanResult from a ResultCode and delivers it to a callback. The shorter overloads
 * fill in an empty message or null data and end in the four-argument form.
 */
package com.elrevan.utils;

import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;

import java.util.Map;

public class WSCallBackUtil {

    public static void callBack(ElreVanCallBack callback, ResultCode resultCode) {
        callBack(callback, resultCode, "", null);
    }

    public static void callBack(ElreVanCallBack callback, ResultCode resultCode, Map data) {
        callBack(callback, resultCode, "", data);
    }

    public static void callBack(ElreVanCallBack callback, ResultCode resultCode, String msg) {
        callBack(callback, resultCode, msg, null);
    }

    public static void callBack(ElreVanCallBack callback, ResultCode resultCode, String msg, Map data) {
        try {
            // A null callback makes the call do nothing. Any exception thrown by onFinshed is
            // printed and swallowed.
            if (callback != null) {
                ElreVanResult result = new ElreVanResult();
                result.code = resultCode.getCode();
                // An empty msg falls back to the ResultCode's own text. data is attached only when
                // it has at least one entry.
                if (TextUtils.isEmpty(msg)) {
                    result.msg = resultCode.getMsg();
                } else {
                    result.msg = msg;
                }

                if (data != null && data.size() > 0) {
                    result.data = data;
                }
                callback.onFinshed(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
