// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): not the real SDK; the
// listener MiCommplatform.miUniPay answers once with the purchase code (0 = paid).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
