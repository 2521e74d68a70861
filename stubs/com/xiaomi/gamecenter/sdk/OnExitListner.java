// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): not the real SDK; the
// listener MiCommplatform.miAppExit answers (10001 = quit).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
