package com.elrevan.init.common.utils;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BaseGameRequest {

    /**
     * 转化成拼接的字符串
     *
     * @param params Map<String, Object>
     * @return 参数字符串
     */
    public static String toParamStr(Map<String, Object> params) {
        StringBuffer sb = new StringBuffer();//参数字符串
        try {
            // If the "isElrevanJson" key is present, the map is serialized as JSON; otherwise it
            // becomes a sorted parameter string.
            if (params != null && params.size() > 0 && !params.containsKey("isElrevanJson")) {
                String paramsStr = NetDESUtils.getDefaultSigner().getSortedParamsStr(params);
                return paramsStr;
            } else {
                if (params != null && params.size() > 0) {
                    // The marker is removed from the caller's map, so it is never serialized. A
                    // map holding only the marker becomes JSON of an empty map.
                    params.remove("isElrevanJson");
                    String paramsStr = NetDESUtils.getDefaultSigner().getSortedParamsJsonStr(params);
                    return paramsStr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string for a null or empty map, or when serializing throws.
        return sb.toString();
    }


    /**
     * 转化成请求体
     *
     * @param params Map<String, Object>
     * @return 请求体，内容为 paras = 加密参数字符串 sign = 二次签名
     */
    public static RequestBody toRequestBody(Map<String, Object> params, String sign) {
        RequestBody body = null;//请求体
        // This starts true. The "isElrevanNoAES" marker sets it false, which sends the plain
        // parameter string unencrypted.
        boolean isAES = true; //是否进行aes加解密
        try {
            if (params.containsKey("isElrevanNoAES")) {
                // The marker is removed from the caller's map before serializing, so it is never
                // sent.
                params.remove("isElrevanNoAES");
                isAES = false;
            }

            String requsetstr = toParamStr(params);
            // Encryption happens only when the string is non-empty and sign is exactly 32
            // characters. sign.substring(16) passes characters 16–31, the last 16, as the third
            // argument.
            if (!TextUtils.isEmpty(requsetstr) && !TextUtils.isEmpty(sign) && sign.length() == 32 && isAES) {
                String key = NetDESUtils.getKey(sign);
                requsetstr = NetSDKAesEncryptionUtil.encrypt(requsetstr, key, sign.substring(16));
                requsetstr = NetDESUtils.encodeValue(requsetstr);
                // The body then has the form paras=<encoded ciphertext>&sign=<sign>.
                requsetstr = "paras=" + requsetstr + "&sign=" + sign;
            }

            body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), requsetstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null if params is null or building the body throws.
        return body;
    }

    /**
     * GET方式json加密
     *
     * @param params
     * @return
     */
    public static String toRequestUrl(Map<String, Object> params, String sign) {
        // This uses the same encryption as toRequestBody but has no "isElrevanNoAES" opt-out. If the
        // conditions fail, the plain parameter string is returned.
        String requsetstr = toParamStr(params);
        try {
            if (!TextUtils.isEmpty(requsetstr) && !TextUtils.isEmpty(sign) && sign.length() == 32) {
                String key = NetDESUtils.getKey(sign);
                requsetstr = NetSDKAesEncryptionUtil.encrypt(requsetstr, key, sign.substring(16));
                requsetstr = NetDESUtils.encodeValue(requsetstr);
                requsetstr = "paras=" + requsetstr + "&sign=" + sign;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requsetstr;
    }
}
