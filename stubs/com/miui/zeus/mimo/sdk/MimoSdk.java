// Stand-in for the Xiaomi Mimo ad SDK (com.miui.zeus.mimo.sdk): not the real SDK and no ad network.
// init reports success (failure when no app id is given), on the main thread.
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {
    private static final String TAG = "MimoSdk";

    public static void init(Context context, final String appId, String appKey, String appToken, final IMimoSdkListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "init appId=" + appId);
                if (TextUtils.isEmpty(appId)) {
                    listener.onSdkInitFailed();
                } else {
                    listener.onSdkInitSuccess();
                }
            }
        });
    }
}
