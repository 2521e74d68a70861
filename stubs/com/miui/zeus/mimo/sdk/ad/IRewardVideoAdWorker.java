// Stand-in for the Xiaomi Mimo ad SDK (com.miui.zeus.mimo.sdk): not the real SDK; a reward-video
// ad slot that loads, shows and is recycled.
package com.miui.zeus.mimo.sdk.ad;

import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

public interface IRewardVideoAdWorker {
    void setListener(MimoRewardVideoListener listener);

    void load();

    void show();

    void recycle();
}
