// Stand-in for the Xiaomi game center SDK (com.xiaomi.gamecenter.sdk): not the real SDK; the
// listener MiCommplatform.Init answers when the platform is ready.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {
    void finishInitProcess(List<String> beanList, int gameConfig);

    void onMiSplashEnd();
}
