package com.elrevan.thirdsdk;

import android.text.TextUtils;

import com.elrevan.ElrevanSDK;
import com.elrevan.login.ThirdLoginSdk;
import com.elrevan.thirdsdk.xiaomi.XiaoMiSdk;

/**
 * Chooses the BaseSdk implementation from the channel id in the init bean.
 */
public class ThirdBaseInit {
    /**
     * Process-wide cache. The first getBase() call fixes the implementation, and later changes to
     * the channel id are ignored.
     */
    static BaseSdk baseSdk;

    /**
     * Lazily creates the channel SDK on first use. This method never returns null, because every
     * path falls back to ThirdLoginSdk.
     */
    public static BaseSdk getBase() {
        if (baseSdk == null) {
            ThirdGo thirdGo = getThirdGo();
            // Each case name must match a channel id string exactly, because getThirdGo() converts
            // the id with ThirdGo.valueOf. Channels whose SDK is not part of this build take the
            // default.
            switch (thirdGo) {
                case elrevan:
                    baseSdk = new ThirdLoginSdk();
                    break;
                case xiaomi:
                    baseSdk = new XiaoMiSdk();
                    break;
                // Covers enum constants that have no case of their own.
                default:
                    baseSdk = new ThirdLoginSdk();
                    break;
            }
            // Callers always get an instance.
            if (baseSdk == null) {
                baseSdk = new ThirdLoginSdk();
            }
            return baseSdk;
        } else {
            return baseSdk;
        }
    }

    /**
     * Maps the channel id to a ThirdGo constant and falls back to elrevan. An empty id, an id with
     * no matching constant (valueOf is case-sensitive, so "xiaomi" matches but "XiaoMi" does not),
     * or any exception while reading the init bean all yield elrevan.
     */
    public static ThirdGo getThirdGo() {
        ThirdGo thirdGo;
        try {
            if (!TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId())) {
                thirdGo = ThirdGo.valueOf(ElrevanSDK.getInitBean().getChannelId());
            } else {
                thirdGo = ThirdGo.valueOf("elrevan");
            }
        } catch (Exception e) {
            thirdGo = ThirdGo.valueOf("elrevan");
        }
        return thirdGo;
    }
}
