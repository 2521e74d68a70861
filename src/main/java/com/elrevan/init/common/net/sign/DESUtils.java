package com.elrevan.init.common.net.sign;

import com.elrevan.init.common.net.HttpManager;
import com.elrevan.init.common.utils.NetDESUtils;

public class DESUtils {

    /**
     * 由签名 s、t 生成的 32 位密钥：整体作 AES 密钥，第 16 位起作 IV
     */
    public static String getKey(String s, String t) {
        return NetDESUtils.md5Hex(s + t);
    }

    public static String getAppDeviceId() {
        return HttpManager.getInstance().getDeviceId();
    }
}
