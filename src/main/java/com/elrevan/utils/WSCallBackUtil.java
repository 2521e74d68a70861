package com.elrevan.utils;

import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;

import java.util.Map;

public class WSCallBackUtil {

    public static void callBack(ElreVanCallBack callback, ResultCode error) {
        callBack(callback, error, "", null);
    }

    public static void callBack(ElreVanCallBack callback, ResultCode error, Map data) {
        callBack(callback, error, "", data);
    }

    public static void callBack(ElreVanCallBack callback, ResultCode error, String msg) {
        callBack(callback, error, msg, null);
    }

    /**
     * A null callback does nothing. An empty msg falls back to the enum's message, and an empty
     * map leaves result.data unset. Exceptions, including those thrown by onFinshed, are only
     * printed.
     */
    public static void callBack(ElreVanCallBack callback, ResultCode error, String msg, Map data) {
        try {
            if (callback != null) {
                ElreVanResult result = new ElreVanResult();
                result.code = error.getCode();
                if (TextUtils.isEmpty(msg)) {
                    result.msg = error.getMsg();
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
