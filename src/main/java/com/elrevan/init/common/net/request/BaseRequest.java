/*
 * Turns a request object into a parameter map through WSUtils.objectToMap, and turns a map into an
 * AES-encrypted form body.
 */
package com.elrevan.init.common.net.request;

import com.elrevan.init.common.net.sign.DESUtils;
import com.elrevan.init.common.utils.NetDESUtils;
import com.elrevan.init.common.utils.NetSDKAesEncryptionUtil;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * HttpManager 请求参数的基类，子类的字段即参数
 */
public class BaseRequest {

    public Map toMap() {
        try {
            return WSUtils.objectToMap(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new HashMap();
    }

    /**
     * 请求体：paras=排序参数串的 AES 密文，密钥和 IV 与 HttpManager 解密返回时相同（DESUtils.getKey(s, t)）
     */
    public static RequestBody toRequestBody(Map params, String s, String t) {
        RequestBody body = null;
        try {
            String paramsStr = NetDESUtils.getDefaultSigner().getSortedParamsStr(params);
            String key = DESUtils.getKey(s, t);
            // md5Hex gives 32 hex characters, so the whole key is a 256-bit AES key and
            // substring(16) gives the last 16 characters as the IV. If md5Hex failed and returned
            // "", substring throws, the catch below runs and the method returns null.
            String encrypted = NetSDKAesEncryptionUtil.encrypt(paramsStr, key, key.substring(16));
            // The Base64 ciphertext can contain +, / and =, so it is URL-encoded; otherwise form
            // decoding would turn + into a space.
            body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"), "paras=" + NetDESUtils.encodeValue(encrypted));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }
}
