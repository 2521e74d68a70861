/*
 * Provides the abstract base that each channel SDK adapter extends, with default no-op hooks for
 * the activity and application lifecycle and for ads. Subclasses must implement login, exit,
 * logout and onCreate. Callbacks live in static fields. The login and pay slots hold wrappers that
 * first notify the caller, then run shared follow-up work: the login wrapper restarts the
 * anti-addiction countdown and requests tips, and the pay wrapper removes the locally stored
 * order. pay stores the order id locally, and selectCompensate reads it back to query unfinished
 * orders. The countdown needs setAntiTime before a successful login, or it never starts.
 */
package com.elrevan.thirdsdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.head.PhotoPicker;
import com.head.ElreVanSdkUtil;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.login.hepler.WSQQLoginHelper;
import com.elrevan.thirdsdk.utils.AntiCountTimeUtils;
import com.elrevan.tip.TipNet;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSCallBackUtil;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSOrderUtils;

/**
 * Hooks that are not overridden do nothing, and onBackPressed and onKeyDown return false.
 */
public abstract class BaseSdk {
    public static final String TAG = "elreVanSdk";

    /**
     * Of these request codes, only PICK_FROM_CAMERA and PICK_FROM_FILE are used here; they are
     * passed to PhotoPicker once the matching permission request returns.
     */
    public static final int CROP_FROM_PICK = 100992;

    public static final int PICK_FROM_CAMERA = 100991;

    public static final int PICK_FROM_FILE = 100993;

    public static final int AdTencent = 100994;

    public static final int REQ_WRITE_EXTERNAL_STORAGE = 11011; // 请求码，请求存储卡权限

    public static final int REQ_PERM_CAMERA = 11013;// 请求码，请求为相机权限
    /**
     * Static, so the callbacks are shared by every BaseSdk instance. The login and pay slots hold
     * the wrappers built in addLoginListener and addPayListener, not the caller's own objects.
     */
    public static ElreVanCallBack elreVanExitCallBack, elreVanLoginCallBack, elreVanLogoutCallBack, elreVanPayCallBack, elreVanAntiAddictionCallBack, elreVanInitCallBack;

    /**
     * While false, antiAddiction answers at once with NoHasAntiAddiction. When true, the base
     * method neither stores nor calls the callback.
     */
    public boolean hasAntiAddiction = false;
    /**
     * Holds one order at a time: a second pay call before the pay callback arrives overwrites it,
     * and the wrapper then removes only the newer id.
     */
    public String orderId;
    private Activity mActivity;
    private Activity payActivity;
    /**
     * Countdown length in minutes. setAntiTime only accepts 5 to 30, and the default is 0.
     */
    public int antiCountTime;
    AntiCountTimeUtils antiCountTimeUtils;
    /**
     * Null until setAntiTime accepts a time. While it is null, startAntiAddictionCountTime does
     * nothing.
     */
    ElreVanCallBack antiCountElreVanCallBack;

    /**
     * 设置注销回调
     *
     * @param elreVanCallBack
     */
    public void addLogoutListener(ElreVanCallBack elreVanCallBack) {
        elreVanLogoutCallBack = elreVanCallBack;
    }

    /**
     * 所有的登录回调二次加工，登录成功后请求提示信息
     *
     * @param elreVanCallBack
     */
    public void addLoginListener(final ElreVanCallBack elreVanCallBack) {
        // Wraps the caller's login callback. The caller is always notified first. Only a result
        // with code 200 then starts the anti-addiction countdown (if setAntiTime armed it) and
        // triggers the tip request, keyed by the "weuser_id" entry of the result data.
        elreVanLoginCallBack = new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult t) {
                elreVanCallBack.onFinshed(t);
                try {
                    if (t.code == 200) {
                        // Cancels any running countdown even when no callback is armed, because
                        // startAntiAddictionCountTime only stops the old timer itself when
                        // antiCountElreVanCallBack is set.
                        stopAntiTime();
                        startAntiAddictionCountTime(antiCountTime);
                        // A missing "weuser_id" entry throws here and is only logged, since the
                        // caller has already been notified.
                        TipNet.getInstance().getTip(ElrevanSDK.mActivity, t.getData().get("weuser_id").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 退出回调设置
     *
     * @param elreVanCallBack
     */
    public void addExitListener(ElreVanCallBack elreVanCallBack) {
        elreVanExitCallBack = elreVanCallBack;
    }

    /**
     * 所有的充值回调会在这个函数进行二次加工，回调后移除本地记录的订单
     *
     * @param elreVanCallBack
     */
    public void addPayListener(final ElreVanCallBack elreVanCallBack) {
        elreVanPayCallBack = new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult t) {
                // The caller is notified first. The stored order is then removed for every result
                // code, success or failure, and a failed removal is only logged.
                elreVanCallBack.onFinshed(t);
                try {
                    WSOrderUtils.removeOrder(payActivity, orderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 防沉迷回调设置
     *
     * @param elreVanCallBack
     */
    public void addAntiAddictionCallBack(ElreVanCallBack elreVanCallBack) {
        elreVanAntiAddictionCallBack = elreVanCallBack;
    }

    /**
     * 充值的函数
     *
     * @param activity
     * @param wsThirdPayRequset
     */
    public void pay(Activity activity, WSThirdPayRequset wsThirdPayRequset) {
        try {
            // Storing the order with WSOrderUtils lets selectCompensate find it until the pay
            // wrapper removes it.
            payActivity = activity;
            orderId = wsThirdPayRequset.getOrderId();
            WSOrderUtils.addOrder(activity, wsThirdPayRequset.getOrderId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值的函数
     *
     * @param activity
     * @param request
     */
    public void pay(Activity activity, WSPayBeanRequest request) {
        // This overload stores no order, so the pay wrapper removes whatever orderId was last
        // recorded by the other overload.
        payActivity = activity;
    }

    /***
     * 登录函数
     *
     * @param activity
     */
    public abstract void login(Activity activity);

    /***
     * 退出函数
     *
     * @param activity
     */
    public abstract void exit(Activity activity);

    /***
     * 注销函数
     *
     * @param activity
     */
    public abstract void logout(Activity activity);

    /***
     * Activity的onCreate
     *
     * @param activity
     */
    public abstract void onCreate(Activity activity);

    public void onStart(Activity activity) {

    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onRestart(Activity activity) {
    }

    public void onDestroy(Activity activity) {

    }

    public boolean onBackPressed(Activity activity) {
        return false;
    }

    public void onNewIntent(Activity mActivity, Intent intent) {

    }

    /**
     * Each forward has its own try block, so a class that Class.forName cannot load skips only
     * that forward and not the other one.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if (Class.forName("com.head.ElreVanSdkUtil") != null) {
                ElreVanSdkUtil.onActivityResult(activity, requestCode, resultCode, data);
            }
        } catch (ClassNotFoundException e) {
        }
        // QQ登录
        try {
            if (Class.forName("com.elrevan.login.hepler.WSQQLoginHelper") != null) {
                WSQQLoginHelper.onActivityResult(requestCode, resultCode, data);
            }
        } catch (ClassNotFoundException e) {
        }

    }

    /***
     * 角色信息提交
     *
     * @param activity
     */
    public void submitRoleData(Activity activity, ThirdInitBean thirdInitBean) {

    }

    /**
     * 权限申请回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only permissions[0] is checked, so an empty array launches nothing. The picker is chosen
        // by request code, for example REQ_PERM_CAMERA with CAMERA opens the camera picker under
        // PICK_FROM_CAMERA.
        switch (requestCode) {
            case REQ_WRITE_EXTERNAL_STORAGE:
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PhotoPicker.pickFromFile(activity, PICK_FROM_FILE, PhotoPicker.cropWidth, PhotoPicker.cropHeight, true);
                }
                break;
            case REQ_PERM_CAMERA:
                if (permissions.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)) {
                    PhotoPicker.pickFromCamera(activity, PICK_FROM_CAMERA, PhotoPicker.cropWidth, PhotoPicker.cropHeight, true);
                }
                break;
            default:
                break;
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        return false;
    }

    public void initApplication(Application application) {
    }

    public void onLowMemory(Context mApplication) {
    }

    public void attachAppBaseContext(Application app, Context base) {
    }

    public void AdVideoShow(Activity activity, String AdId, ElreVanCallBack elreVanCallBack) {
    }

    public void AdIntersititialShow(Activity activity, String AdId, ElreVanCallBack elreVanCallBack) {
    }

    public void AdBannerShow(Activity activity, String AdId, ViewGroup container, ElreVanCallBack elreVanCallBack) {
    }

    public void AdSplashShow(Activity activity, String AdId, ViewGroup container, ElreVanCallBack elreVanCallBack) {
    }

    public void onConfigurationChanged(Application mApplication, Configuration newConfig) {
    }

    public void onAppTerminate(Application mApplication) {
    }

    public void onLowMemory(Application mApplication) {
    }

    public void onTrimMemory(Application mApplication, int level) {
    }

    /**
     * 防沉迷接口
     *
     * @param activity
     * @param elreVanCallBack
     */
    public void antiAddiction(Activity activity, ElreVanCallBack elreVanCallBack) {
        // The callback is stored before it is invoked, so a later use of
        // elreVanAntiAddictionCallBack reaches the same listener.
        if (!hasAntiAddiction) {
            elreVanAntiAddictionCallBack = elreVanCallBack;
            ElreVanResult elreVanResult = new ElreVanResult();
            elreVanResult.code = ResultCode.NoHasAntiAddiction.getCode();
            elreVanResult.msg = ResultCode.NoHasAntiAddiction.getMsg();
            elreVanCallBack.onFinshed(elreVanResult);
        }
    }

    /**
     * 补单接口
     *
     * @param activity
     * @param elreVanCallBack
     */
    public void selectCompensate(Activity activity, ElreVanCallBack elreVanCallBack) {
        try {
            // A null or empty stored id returns code -1 with no network query. Otherwise
            // ThirdSdk.selectOrderList reports through the same callback. Exceptions are only
            // logged, and then the callback is never called.
            String orderId = WSOrderUtils.getOrder(activity);
            if (!TextUtils.isEmpty(orderId)) {
                ThirdSdk.selectOrderList(activity, orderId, elreVanCallBack);
            } else {
                ElreVanResult elreVanResult = new ElreVanResult();
                elreVanResult.code = -1;
                elreVanResult.msg = "没有需要补单的订单";
                elreVanCallBack.onFinshed(elreVanResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 防沉迷调用
     *
     * @param time 分钟
     */
    public void startAntiAddictionCountTime(int time) {
        if (antiCountElreVanCallBack != null) {
            WSLog.i(TAG, "startAntiAddictionCountTime>>start");
            // The old timer is cancelled before its reference is replaced; otherwise it would keep
            // running unreachable and fire the callback a second time.
            stopAntiTime();
            // Converts minutes to milliseconds and ticks once a second. For example, 10 minutes
            // gives 10 * 60 * 1000 = 600000 ms, and when it elapses the armed callback receives
            // SUCCESS.
            antiCountTimeUtils = new AntiCountTimeUtils(time * 60 * 1000,
                    1000, new ElreVanCallBack() {
                @Override
                public void onFinshed(ElreVanResult t) {
                    WSLog.i(TAG, "startAntiAddictionCountTime>>end");
                    WSCallBackUtil.callBack(antiCountElreVanCallBack, ResultCode.SUCCESS);
                }
            });
            antiCountTimeUtils.start();
        }
    }

    /**
     * 设置防沉迷时间
     *
     * @param time 分钟
     */
    public void setAntiTime(int time, ElreVanCallBack elreVanCallBack) {
        WSLog.i(TAG, "setAntiTime>>time:" + time);
        // The bounds are inclusive: 5 and 30 are accepted, while 4 or 31 return ERROR and leave
        // the earlier time and callback in place. An accepted time does not start counting; the
        // login wrapper starts the countdown on the next code-200 login.
        if (time < 5 || time > 30) {
            WSCallBackUtil.callBack(elreVanCallBack, ResultCode.ERROR, "时间需要大于5分钟小于1小时");
        } else {
            this.antiCountTime = time;
            antiCountElreVanCallBack = elreVanCallBack;
        }
    }

    /**
     * 停止防沉迷计时
     */
    public void stopAntiTime() {
        // Does nothing when no countdown was ever started. The cancelled timer stays referenced
        // until the next start replaces it, and any exception is only logged.
        try {
            if (antiCountTimeUtils != null) {
                antiCountTimeUtils.setIsBack(false);
                antiCountTimeUtils.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
