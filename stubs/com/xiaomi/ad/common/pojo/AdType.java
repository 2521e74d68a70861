// Stand-in for the Xiaomi ad SDK's ad types (com.xiaomi.ad.common.pojo): not the real SDK; only the
// type the app asks AdWorkerFactory for.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_REWARDED_VIDEO
}
