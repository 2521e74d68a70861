package com.elrevan.share;

import android.app.Activity;

/**
 * 分享回调，均在主线程回调
 */
public interface ShareListener {

    void onStartShare(Activity activity, ShareEntry shareEntry);

    void onShareSuccess(ShareEntry shareEntry);

    /**
     * @param code 1 取消（msg 为分享应用名），2 未安装，3 其他失败（msg 为原因）
     */
    void onShareFail(int code, String msg, ShareEntry shareEntry);
}
