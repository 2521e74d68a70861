/*
 * A countdown that does nothing on each tick and, when the time runs out, hands the callback a
 * result with code 200, unless setIsBack(false) was called before it finished.
 */
package com.elrevan.thirdsdk.utils;

import android.os.CountDownTimer;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;

public class AntiCountTimeUtils extends CountDownTimer {


    /**
     * Defaults to true, so a timer that is started and never changed reports when it finishes.
     */
    boolean isBack = true;
    ElreVanCallBack callBack;

    public AntiCountTimeUtils(long millisInFuture, long countDownInterval, ElreVanCallBack callBack) {
        super(millisInFuture, countDownInterval);
        this.callBack = callBack;
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        if (isBack) {
            ElreVanResult result = new ElreVanResult();
            result.code = 200;
            callBack.onFinshed(result);
        }
    }

    public void setIsBack(boolean isBack) {
        this.isBack = isBack;
    }
}
