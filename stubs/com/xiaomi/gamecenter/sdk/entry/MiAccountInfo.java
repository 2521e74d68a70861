// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): not the real SDK; the
// account MiCommplatform.miLogin hands back.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final long uid;

    public MiAccountInfo(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }
}
