package com.elrevan.init.common.net.sign;

import com.elrevan.init.common.net.HttpManager;
import com.elrevan.init.common.utils.NetDESUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * HttpManager 的签名：t 为时间戳（秒），s 为参数加 t 排序后的串再接当前渠道（网关或登录）密钥的 32 位 MD5
 */
public class WYSignConstructor {

    private static final WYSignConstructor defaultSigner = new WYSignConstructor();

    public static WYSignConstructor getDefaultSigner() {
        return defaultSigner;
    }

    /**
     * Example: params {b=2, a=1} at t=100 give s = md5Hex("a=1&b=2&t=100" + channel secret). A
     * caller-supplied t is overwritten by the current time, so s and the returned t always agree.
     */
    public Map<String, String> getSignByMap(Map params) {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, Object> signParams = new HashMap<>();
        // With null params, only t is signed.
        if (params != null) {
            signParams.putAll(params);
        }
        signParams.put("t", t);
        Map<String, String> signMap = new HashMap<>();
        signMap.put("s", NetDESUtils.md5Hex(NetDESUtils.getDefaultSigner().getSortedParamsStr(signParams)
                + HttpManager.getInstance().getChannelSecret()));
        signMap.put("t", t);
        return signMap;
    }
}
