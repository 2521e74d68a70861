/*
 * Acts as a single entry point for a game: it forwards Activity lifecycle events, login, logout,
 * exit, pay, role data and ad calls to the channel implementation returned by
 * ThirdBaseInit.getBase(), and to the optional ad and dot modules, which are called only when
 * Class.forName finds their classes. Shared state is a lazily created static singleton holding the
 * application context, the InitBean built from it, and the last submitted ThirdInitBean, plus a
 * static Activity saved by onCreate. initStatistics should run first in Application.onCreate,
 * because getInitBean builds from the stored context. Login and pay entry points refuse to run off
 * the main thread, and login or auto-login requests made while the splash dialog is showing are
 * recorded on SplashScreenDialog instead of being started.
 */
package com.elrevan;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrevan.ad.AdSdk;
import com.elrevan.ad.ElreVanAdListener;
import com.elrevan.dot.DotSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.InitBean;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.subscribers.ProgressSubscriber;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.init.splash.SplashManager;
import com.elrevan.init.splash.SplashScreenDialog;
import com.elrevan.login.ThirdLoginSdk;
import com.elrevan.login.account.AccountManager;
import com.elrevan.login.account.LoginFlow;
import com.elrevan.paysdk.core.PayProcessor;
import com.elrevan.product.ProductUtils;
import com.elrevan.realname.RealNameUtils;
import com.elrevan.share.ShareController;
import com.elrevan.share.ShareDestination;
import com.elrevan.share.ShareEntry;
import com.elrevan.share.ShareListener;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.thirdsdk.ThirdGo;
import com.elrevan.thirdsdk.ThirdSdk;
import com.elrevan.tip.TipNet;
import com.elrevan.utils.PermissionsSetUp;
import com.elrevan.utils.PermissionsUtils;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

/**
 * SDK入口
 *
 *
 */
public class ElrevanSDK {


    /**
     * Application context assigned by initStatistics or setContext; getInitBean passes it to
     * InitHelper.buildInitBean, so it is null until one of those has run.
     */
    public Context mContext;
    /**
     * Static singleton; getInstance creates it, and initStatistics and getInitBean also go through
     * getInstance, so every entry point shares this one object.
     */
    private static ElrevanSDK mElrevanSDK;
    /**
     * Built by InitHelper.buildInitBean; stays null until initStatistics succeeds or getInitBean
     * builds it lazily.
     */
    public InitBean mloginBean;
    /**
     * Last non-null role bean passed to setPayInitData or submitRoleData; a null argument leaves
     * the previous value in place.
     */
    public ThirdInitBean thirdInitBean;
    /**
     * 60 * 60 * 1000 = 3,600,000 milliseconds, which is one hour.
     */
    private static final int TIME_DIFFERENCE = 60 * 60 * 1000;
    /**
     * Static Activity set by onCreate; the auto-login callback reads it, and not the activity
     * passed to the auto-login call, when it requests the tip.
     */
    public static Activity mActivity;


    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private ElrevanSDK() {

    }

    /**
     * Passes a null init bean, so InitHelper.buildInitBean receives no caller-supplied values.
     */
    public static void initStatistics(Context application) {
        initStatistics(application, null);
    }

    /**
     * 在Application的onCreate方法中增加实例化操作并初始化统计功能
     *
     * @param application <Application>
     */
    @Deprecated
    public static void initStatistics(Context application, WSInitBean initBean) {
        // Every exception in this block is printed and dropped. A failure before the last step
        // leaves mloginBean null, and getInitBean later tries to build it again.
        try {
            mElrevanSDK = ElrevanSDK.getInstance();
            mElrevanSDK.mContext = application;
            // The network manager is set up with the application context before the init bean is
            // built.
            GameSDKApiNetManager.initNetApiManger(application, new ProgressSubscriber<>());

            // Finds the name of the current process by matching this pid against the running
            // processes. The loop stops at the first match, and processName stays "" when no entry
            // matches.
            int pid = android.os.Process.myPid();
            String processName = "";
            ActivityManager mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
            // initBean may be null (the one-argument overload passes null); the result replaces
            // any previously built bean.
            mElrevanSDK.mloginBean = InitHelper.buildInitBean(application, initBean);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Replaces the context that getInitBean uses when it has to build the bean lazily.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Returns the cached bean, building it on first use from mContext with no override bean. A
     * NameNotFoundException is printed and the method returns null, as it does when the build
     * fails; with mContext never set, the build receives a null context.
     */
    public static InitBean getInitBean() {
        if (mElrevanSDK == null) {
            mElrevanSDK = getInstance();
        }
        if (mElrevanSDK.mloginBean == null) {
            try {
                mElrevanSDK.mloginBean = InitHelper.buildInitBean(mElrevanSDK.mContext, null);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
        return mElrevanSDK.mloginBean;
    }

    /**
     * 单例sdk
     *
     */
    public static ElrevanSDK getInstance() {
        // Double-checked creation: the outer null check skips the lock once the instance exists,
        // and the inner check stops a second thread that also saw null from creating a second
        // instance.
        try {
            if (mElrevanSDK == null) {
                synchronized (ElrevanSDK.class) {
                    if (mElrevanSDK == null) {
                        mElrevanSDK = new ElrevanSDK();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mElrevanSDK;
    }

    /**
     * 活动的权限请求回调
     *
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the permission result to the channel first and then to AdSdk. This includes the
        // READ_PHONE_STATE request made in onStart with request code 1, so the game's Activity
        // must forward its callback here.
        WSLog.i("elreVanSdk", "onRequestPermissionsResult");
        ThirdBaseInit.getBase().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        try {

            // Class.forName returns a class or throws, so the null test always passes and the gate
            // is the exception. Only ClassNotFoundException is caught here, so an exception thrown
            // inside AdSdk reaches the caller.
            if (Class.forName("com.elrevan.ad.AdSdk") != null) {
                AdSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        WSLog.i("elreVanSdk", "onActivityResult");
        // Only the channel implementation receives activity results; the ad and dot modules are
        // not called.
        ThirdBaseInit.getBase().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        WSLog.i("elreVanSdk", "onNewIntent");
        // As with activity results, only the channel implementation sees new intents.
        ThirdBaseInit.getBase().onNewIntent(activity, intent);
    }

    /**
     * 游戏的onBackPressed
     *
     */
    public Boolean onBackPressed(Activity activity) {
        WSLog.i("elreVanSdk", "onBackPressed");
        try {

            // The presence of com.elrevan.ad.BaseAd gates the AdSdk call. Any exception, including
            // one from AdSdk itself, is swallowed, and the base result is still returned.
            if (Class.forName("com.elrevan.ad.BaseAd") != null) {
                AdSdk.getInstance().onBackPressed(activity);
            }
        } catch (Exception ignored) {
        }
        return ThirdBaseInit.getBase().onBackPressed(activity);
    }


    /**
     * 游戏的onDestroy
     *
     */

    public static void onDestroy(Activity activity) {
        WSLog.i("elreVanSdk", "onDestroy");
        // The channel is destroyed first, then the ad module, gated on the com.elrevan.ad.BaseAd
        // class; its exceptions are swallowed.
        ThirdBaseInit.getBase().onDestroy(activity);
        try {
            if (Class.forName("com.elrevan.ad.BaseAd") != null) {
                AdSdk.getInstance().onDestroy(activity);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * 游戏的onStart
     *
     */
    public static void onStart(final Activity activity) {
        WSLog.i("elreVanSdk", "onStart");
        // The runtime check applies from API 23, where dangerous permissions must be requested at
        // run time; older versions skip straight to the forwarding below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The request is made only while the permission is denied, but the log line after
                // it runs either way.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission
                        .READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission
                            .READ_PHONE_STATE}, 1);
                }
                WSLog.i("elreVanSdk", "requestPermissions>>>>>READ_PHONE_STATE");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Order on start: channel, then the DotSDK module, then the ad module, each optional
        // module in its own try so one failing does not skip the other.
        ThirdBaseInit.getBase().onStart(activity);
        try {
            if (Class.forName("com.elrevan.dot.DotSDK") != null) {
                DotSDK.getInstance(activity).onStart();
            }
        } catch (Exception ignored) {
        }
        try {
            // Here the ad call is gated on the AdSdk class itself, while onCreate, onResume,
            // onPause and onDestroy test com.elrevan.ad.BaseAd.
            if (Class.forName("com.elrevan.ad.AdSdk") != null) {
                AdSdk.getInstance().onStart(activity);
            }
        } catch (Exception ignored) {
        }


    }

    /**
     * 游戏的onResume
     *
     */
    public static void onResume(Activity activity) {
        WSLog.i("elreVanSdk", "onResume");
        // The channel resumes first; the ad module follows only when BaseAd is present, and its
        // exceptions are ignored.
        ThirdBaseInit.getBase().onResume(activity);
        try {
            if (Class.forName("com.elrevan.ad.BaseAd") != null) {
                AdSdk.getInstance().onResume(activity);
            }
        } catch (Exception ignored) {
        }


    }

    /**
     * 游戏的onPause
     *
     */
    public static void onPause(Activity activity) {
        WSLog.i("elreVanSdk", "onPause");
        // Same order as onResume: channel first, then ads gated on BaseAd.
        ThirdBaseInit.getBase().onPause(activity);
        try {
            if (Class.forName("com.elrevan.ad.BaseAd") != null) {
                AdSdk.getInstance().onPause(activity);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * 游戏的onStop
     *
     */
    public static void onStop(Activity activity) {
        WSLog.i("elreVanSdk", "onStop");
        // Mirrors onStart: channel, then DotSDK, then AdSdk, each optional call isolated by its
        // own catch.
        ThirdBaseInit.getBase().onStop(activity);

        try {
            if (Class.forName("com.elrevan.dot.DotSDK") != null) {
                DotSDK.getInstance(activity).onStop();
            }
        } catch (Exception ignored) {
        }
        try {
            if (Class.forName("com.elrevan.ad.AdSdk") != null) {
                AdSdk.getInstance().onStop(activity);
            }
        } catch (Exception ignored) {
        }


    }

    /**
     * 游戏的onRestart
     *
     */
    public static void onRestart(Activity activity) {
        WSLog.i("elreVanSdk", "onRestart");
        // Only the channel implementation is notified of a restart.
        ThirdBaseInit.getBase().onRestart(activity);
    }

    /**
     * 游戏的onConfigurationChanged 方法
     *
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        WSLog.i("elreVanSdk", "onConfigurationChanged");
        // Only the channel implementation is notified of configuration changes.
        ThirdBaseInit.getBase().onConfigurationChanged(activity, newConfig);
    }

    /**
     * 游戏的入口
     * onCreate
     *
     */
    public static void onCreate(Activity activity) {
        WSLog.i("elreVanSdk", "onCreate");
        // Saved before any forwarding, so the static Activity is available to the later auto-login
        // tip lookup even if a module below throws.
        mActivity = activity;
        ThirdBaseInit.getBase().onCreate(activity);
        try {
            if (Class.forName("com.elrevan.dot.DotSDK") != null) {
                DotSDK.getInstance(activity).onCreate();
            }
        } catch (Exception ignored) {
        }
        try {
            if (Class.forName("com.elrevan.ad.BaseAd") != null) {
                AdSdk.getInstance().onCreate(activity);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 注销
     *
     */
    public void elreVanLogoutShow(Activity activity) {
        WSLog.i("elreVanSdk", "elreVanLogoutShow");
        // The anti-addiction timer is stopped before the channel logout runs.
        ThirdBaseInit.getBase().stopAntiTime();
        ThirdBaseInit.getBase().logout(activity);
    }

    /**
     * 注销
     *
     */
    public void elreVanLogoutShow(Activity activity, ElreVanCallBack callBack) {
        // The listener is registered before logout starts, so it is in place when the channel
        // reports the result.
        addLogoutListener(callBack);
        elreVanLogoutShow(activity);
    }

    /**
     * 提供给游戏的退出接口
     *
     */
    public void elreVanExit(Activity activity, ElreVanCallBack callBack) {
        // Registers the exit listener first, so the channel's exit result has a receiver.
        addExitListener(callBack);
        elreVanExit(activity);
    }

    /**
     * 提供给游戏的退出接口
     *
     */
    public void elreVanExit(Activity activity) {
        WSLog.i("elreVanSdk", "elreVanExit");
        ThirdBaseInit.getBase().exit(activity);
    }

    /**
     * 游戏的登陆接口
     *
     */
    public void elreVanLoginShow(Activity context) {
        // Defaults: isVertical false, loginType 0, and no callback, so only a listener registered
        // earlier through addLoginListener hears the result.
        elreVanLoginShow(context, false, 0, null);
    }

    /**
     * 可指定横竖屏的登陆接口
     *
     */
    public void elreVanLoginShow(Activity context, boolean isVertical, ElreVanCallBack callBack) {
        // Same as the four-argument form with loginType 0.
        elreVanLoginShow(context, isVertical, 0, callBack);
    }

    public void elreVanLoginShow(Activity context, ElreVanCallBack callBack) {
        // Horizontal layout (isVertical false) and loginType 0.
        elreVanLoginShow(context, false, 0, callBack);
    }

    /**
     * 指定登录类型的登陆接口
     *
     */
    public void elreVanLoginShow(Activity context, int loginType, ElreVanCallBack callBack) {
        // Keeps the horizontal default (false) and passes the given loginType through.
        elreVanLoginShow(context, false, loginType, callBack);
    }

    /**
     * 带登陆回调的登陆接口
     *
     */
    public void elreVanLoginShow(Activity context, boolean isVertical, int loginType, ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "elreVanLoginShow");
        //必须再主线程中调用
        if (!WSUtils.isMainThread()) {
            // A call from a worker thread does not log in: the message is shown on the main thread
            // and this thread returns.
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "请在主线程中调用", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // Only the first callback is kept. Once BaseSdk.elreVanLoginCallBack is set, callbacks
            // passed to later calls are not registered.
            if ((BaseSdk.elreVanLoginCallBack == null) && (callBack != null)) {
                //还没有登录回调时，将传入的回调加入
                ThirdBaseInit.getBase().addLoginListener(callBack);
            }
            // While the splash dialog shows, login is not started; the request is only recorded by
            // setting SplashScreenDialog.loginShowEnabled.
            if (!SplashScreenDialog.showing) {
                ThirdBaseInit.getBase().login(context);
            } else {
                Log.e("ElreVanSdk", "闪屏未结束请不要调取登录!!!!!!!");
                SplashScreenDialog.loginShowEnabled = true;
            }
        }

    }

    /**
     * 设置配置文件（用于接口不能提供的参数）。
     * 角色等级变化的时候，到达创建角色的时候  角色等级变化的时候调用此方法用于配置创角数据
     * 或登陆时候的数据
     *
     */
    public void setPayInitData(Activity activity, ThirdInitBean thirdInitBean) {
        // A null bean is ignored. Otherwise this has the same effect as submitRoleData: it stores
        // the bean on the singleton and submits it to the channel, but without the JSON log.
        WSLog.i("elreVanSdk", "setPayInitData");
        if (thirdInitBean != null) {
            //接口参数
            mElrevanSDK.thirdInitBean = thirdInitBean;
            //提交角色信息
            ThirdBaseInit.getBase().submitRoleData(activity, thirdInitBean);
        }
    }

    /**
     * 设置配置文件（用于接口不能提供的参数）。
     * 角色等级变化的时候，到达创建角色的时候  角色等级变化的时候调用此方法用于配置创角数据
     * 或登陆时候的数据
     */

    public void submitRoleData(Activity activity, ThirdInitBean thirdInitBean) {
        WSLog.i("elreVanSdk", "submitRoleData");

        if (thirdInitBean != null) {
            //接口参数
            mElrevanSDK.thirdInitBean = thirdInitBean;
            ThirdBaseInit.getBase().submitRoleData(activity, thirdInitBean);
            // Serializes the bean to JSON only for this log line, after the submit call has been
            // made.
            WSLog.i("elreVanSdk", "submitRoleData>>>>"+ WSJsonParser.bean2Json(thirdInitBean));
        }
    }

    /**
     * Returns the bean from the last setPayInitData or submitRoleData call with a non-null
     * argument, and null before that. getInstance must have run first, because mElrevanSDK is not
     * created here.
     */
    public static ThirdInitBean getThirdInitBean() {
        return mElrevanSDK.thirdInitBean;
    }

    /**
     * 支付接口,此接口为订单提交接口
     *
     */
    public void elreVanPayShow(Activity activity, WSPayBeanRequest request, ElreVanCallBack callBack) {
        // Like login, only the first pay callback is registered; if one is already set, the
        // callback passed here is neither registered nor called.
        if (BaseSdk.elreVanPayCallBack == null) {
            addPayListener(callBack);
        }
        elreVanPayShow(activity, request);
    }

    /**
     * 支付接口,此接口为订单提交接口
     *
     */
    public void elreVanPayShow(Activity activity, WSPayBeanRequest request) {
        WSLog.i("elreVanSdk", "elreVanPayShow");
        // request must be non-null, because its user ID is read right after the thread check.
        if (!WSUtils.isMainThread()) {
            // Same as the login entry: the message is shown on the main thread, and no order is
            // submitted.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "请在主线程中调用", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (!TextUtils.isEmpty(request.getUserID())) {

            // The channel choice comes from ThirdBaseInit.getThirdGo(), read on every pay call.
            ThirdGo thirdGo = ThirdBaseInit.getThirdGo();
            // The elrevan and vivo_alone channels pay through the base implementation. Every other
            // channel goes through ThirdSdk with the registered pay callback.
            switch (thirdGo) {
                case elrevan:
                case vivo_alone:
                    ThirdBaseInit.getBase().pay(activity, request);
                    break;
                default:
                    ThirdSdk.wsThirdPay(activity, false, request, BaseSdk.elreVanPayCallBack);
                    break;
            }

        } else {
            //未登录
            ElreVanResult result = new ElreVanResult();
            // Code -1 with the message "用户id为空" reports an empty or null user ID; no order reaches
            // any channel.
            result.code = -1;
            result.msg = "用户id为空";
            // Reaches the pay listener registered beforehand (addPayListener or the three-argument
            // overload), if any.
            if (BaseSdk.elreVanPayCallBack != null) {
                BaseSdk.elreVanPayCallBack.onFinshed(result);
            }
        }
    }

    /**
     * 通用登录接口
     *
     */

    public void elreVanLogin(final Activity activity, final boolean hideLoading, final ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "elreVanLogin");
        // Passes every argument straight to LoginFlow.loginWithTip; the callback given here is
        // used, not the registered login listener.
        LoginFlow.getInstance().loginWithTip(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    /**
     * 游戏内注册
     *
     */
    public void wsSaiRegist(final Activity activity, final boolean hideLoading, final ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "wsSaiRegist");
        // Delegates to LoginFlow.userLogin with the same arguments.
        LoginFlow.getInstance().userLogin(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    /**
     * 获取验证码
     *
     */

    public void elreVanGetCode(final Activity activity, final boolean hideLoading, final ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "elreVanGetCode");
        // Delegates to LoginFlow.sendSmsCode; the request object carries the inputs.
        LoginFlow.getInstance().sendSmsCode(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    /**
     * 找回密码
     *
     */
    public void elreVanForgot(final Activity activity, final boolean hideLoading, final ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "elreVanForgot");
        // Delegates to LoginFlow.resetPassword with the same request and callback.
        LoginFlow.getInstance().resetPassword(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    /**
     * 自动登录
     *
     */
    public void elreVanAutoLogin(Activity activity, boolean hideLoading, String token) {
        // Uses whatever login listener is registered at call time, so addLoginListener must run
        // first; with none, the result reaches no listener.
        elreVanAutoLogin(activity, hideLoading, token, BaseSdk.elreVanLoginCallBack);
    }

    /**
     * 自动登录
     *
     */
    public void elreVanAutoLogin(final Activity activity, final boolean hideLoading, final String token, final ElreVanCallBack elreVanCallBack) {
        // Wraps the caller's callback: the result is forwarded first, then a successful result
        // triggers a tip request for the logged-in user.
        WSLog.i("elreVanSdk", "elreVanAutoLogin");
        ElreVanCallBack callBack = new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                if (elreVanCallBack != null) {
                    elreVanCallBack.onFinshed(result);
                }
                try {
                    // Example: code 200 with data {weuser_id: 123} requests the tip for "123"
                    // using the static mActivity. A missing key or missing data throws inside the
                    // try and is only printed, after the caller has already been told the result.
                    if (result.code == 200) {
                        TipNet.getInstance().getTip(mActivity, result.getData().get("weuser_id").toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // With no splash showing, auto-login starts at once; otherwise the parameters and the
        // wrapped callback are stored on SplashScreenDialog and autoLoginEnabled is set.
        if (!SplashScreenDialog.showing) {
            WSLog.i("elreVanSdk", "SplashScreenDialog.isScreenIng>>>闪屏完成");
            LoginFlow.getInstance().autoLogin(activity, hideLoading, token, callBack);
        } else {
            Log.e("ElreVanSdk", "闪屏未结束调用了自动登录");
            SplashScreenDialog.setAutoLoginParams(hideLoading, token, callBack);
            SplashScreenDialog.autoLoginEnabled = true;
        }


    }


    /**
     * 分享入口
     *
     */

    public void elreVanShare(Activity context, ShareDestination dest, ShareEntry entry, ShareListener listener) {
        // Passed straight to ShareController, with no logging and no main-thread check.
        ShareController.share(context, dest, entry, listener);
    }

    /**
     * 绑定手机号
     *
     */
    public void elreVanBindPhone(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "elreVanBindPhone");
        // Delegates to LoginFlow.bindPhone; unlike elreVanBindPhoneShow, this takes a request
        // object and shows no dialog.
        LoginFlow.getInstance().bindPhone(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    /**
     * 绑定手机号
     *
     */
    public void elreVanBindPhoneShow(Activity activity, String token, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "elreVanBindPhoneShow");
        // Opens the bind dialog through ThirdLoginSdk with the given token.
        ThirdLoginSdk.showBindDialog(activity, token, elreVanCallBack);
    }

    /**
     * 过期不对外
     *
     */
    @Deprecated
    public void setLogConfig(boolean isOpenLog) {
        // Only logs the flag; log output is not switched on or off by this call.
        WSLog.i("elreVanSdk", "" + isOpenLog);
    }


    /**
     * 支付入口
     *
     */
    public void elreVanPay(final Activity activity, boolean hideLoading, WSPayBeanRequest request, ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "elreVanPay");
        // A new PayProcessor is created per call. This path has no main-thread check and no
        // channel switch, unlike elreVanPayShow.
        PayProcessor payProcessor = new PayProcessor(activity);
        payProcessor.pay(activity, hideLoading, request, callBack);
    }


    /**
     * 获取产品列表
     *
     */

    public void elreVanGetProductList(Activity activity, String userID, boolean hideLoading, ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "elreVanGetProductList");
        // Delegates to ProductUtils.getProductList; the result arrives only through callBack.
        ProductUtils.getProductList(activity, userID, hideLoading, callBack);

    }

    /**
     * 请求游戏跟踪ID接口
     *
     */

    public void elreVanGetTracker(Activity activity, String userID, boolean hideLoading, ElreVanCallBack callBack) {
        // Delegates to ProductUtils.getPayTracker, with no log line.
        ProductUtils.getPayTracker(activity, userID, hideLoading, callBack);
    }


    public String getSdkVersion() {
        WSLog.i("elreVanSdk", "getSdkVersion");
        // Returns the same constant as the static getVersion.
        return Config.SDK_VERSIONS_VALUE;
    }

    /**
     * 更改配置文件
     *
     */
    public void setConfigure(Activity activity, String phone) {
        WSLog.i("elreVanSdk", "setConfigure");
        // A null or empty phone changes nothing. Otherwise it is stored under "payPhone" in the
        // private "configure" preferences, replacing any earlier value.
        if (!TextUtils.isEmpty(phone)) {
            WSSharedPreferencesHelper.getInstance(activity, "configure", Application.MODE_PRIVATE).put("payPhone", phone);
        }
    }

    /**
     * 回掉登录
     *
     */
    public void addLoginListener(ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "addLoginListener");
        // Delegates to the channel; elreVanLoginShow checks BaseSdk.elreVanLoginCallBack to decide
        // whether to add its own callback.
        ThirdBaseInit.getBase().addLoginListener(callBack);
    }

    /**
     * 回掉登出
     *
     */
    public void addLogoutListener(ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "addLogoutListener");
        // Delegates to the channel; the two-argument elreVanLogoutShow calls this first.
        ThirdBaseInit.getBase().addLogoutListener(callBack);
    }

    /**
     * 回掉退出
     *
     */

    public void addExitListener(ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "addExitListener");
        // Delegates to the channel; the two-argument elreVanExit calls this first.
        ThirdBaseInit.getBase().addExitListener(callBack);
    }

    /**
     * 回掉支付
     *
     */
    public void addPayListener(ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "addPayListener");
        // Delegates to the channel; elreVanPayShow reads BaseSdk.elreVanPayCallBack to report an
        // empty user ID and to pass to ThirdSdk.
        ThirdBaseInit.getBase().addPayListener(callBack);
    }


    //==================================================三方接口================================================

    /**
     * 游戏的onKeyDown监听。
     *
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        WSLog.i("elreVanSdk", "onKeyDown");
        // The return value is whatever the channel reports for the key event.
        return ThirdBaseInit.getBase().onKeyDown(activity, keyCode, event);
    }

    /**
     * 获取版本号
     *
     */
    public static String getVersion() {
        WSLog.i("elreVanSdk", "getVersion");
        return Config.SDK_VERSIONS_VALUE;
    }

    /**
     * 闪屏显示
     *
     */

    public void splashScreenShow(Activity activity, ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "splashScreenShow");
        // Splash display is handled by SplashManager; while it shows, SplashScreenDialog.showing
        // holds back login and auto-login.
        SplashManager.getInstance().showSplash(activity, callBack);
    }

    /**
     * 视频广告显示
     *
     */
    public void AdVideoShow(Activity activity, String AdId, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "AdVideoShow");
        // Forwarded to the channel implementation, not to AdSdk directly.
        ThirdBaseInit.getBase().AdVideoShow(activity, AdId, elreVanCallBack);
    }

    /**
     * 插屏页面
     *
     */
    public void AdIntersititialShow(Activity activity, String AdId, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "AdIntersititialShow");
        // Forwarded to the channel implementation with the ad ID and callback.
        ThirdBaseInit.getBase().AdIntersititialShow(activity, AdId, elreVanCallBack);
    }

    /**
     * banner 广告页面
     *
     */
    public void AdBannerShow(Activity activity, String AdId, ViewGroup view, ElreVanCallBack elreVanCallBack) {
        WSLog.i("elreVanSdk", "AdBannerShow");
        // The channel receives the container view in which to place the banner.
        ThirdBaseInit.getBase().AdBannerShow(activity, AdId, view, elreVanCallBack);
    }

    /**
     * 闪屏广告显示
     *
     */
    public void SplashAdShow(Activity activity, String posId, ElreVanAdListener.SplashAdListener listener) {
        WSLog.i("elreVanSdk", "AdSplashShow");
        // Handled by SplashManager with a splash-ad listener rather than an ElreVanCallBack.
        SplashManager.getInstance().showSplashAd(activity, posId, listener);
    }

    /**
     * 广告是否准备好
     *
     */
    public boolean adIsReady(Activity context, String ws_advertise_id) {
        WSLog.i("elreVanSdk", "adIsReady");
        // Returns false when the ad module is absent or any exception is thrown; otherwise it
        // returns AdSdk's answer.
        try {
            if (Class.forName("com.elrevan.ad.AdSdk") != null) {
                return AdSdk.getInstance().isReady(context, ws_advertise_id);
            }
        } catch (Exception ignored) {
        }

        return false;
    }

    /**
     * 广告展示
     *
     */
    public void elreVanAdShow(Activity activity, String ws_advertise_id, String userId, String passback, ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "elreVanAdShow");
        try {
            // With no ad module, or on any exception, nothing is shown and callBack is never
            // called.
            if (Class.forName("com.elrevan.ad.AdSdk") != null) {
                AdSdk.getInstance().showAd(activity, ws_advertise_id, userId, passback, callBack);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 初始化广告
     *
     */
    public void elreVanAdInit(Application context) {
        WSLog.i("elreVanSdk", "elreVanAdInit");
        try {
            // Takes an Application, not an Activity; a missing ad module makes this a no-op.
            if (Class.forName("com.elrevan.ad.AdSdk") != null) {
                AdSdk.getInstance().adInit(context);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * 激励广告是否可展示
     *
     */
    public void elreVanAdIsPay(Activity activity, String userId, final ElreVanCallBack callBack) {
        WSLog.i("elreVanSdk", "AdEncouragInit");
        try {
            if (Class.forName("com.elrevan.ad.AdSdk") != null) {
                // Asks AdSdk through the callback; a missing module leaves the callback uncalled.
                AdSdk.getInstance().isPay(activity, userId, callBack);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 获取权限组合
     *
     */
    public static String getJsonPerission(Context context) {
        // Returns the permission JSON built by PermissionsUtils for this context.
        return PermissionsUtils.getPermissionJson(context);
    }

    /**
     * 设置权限
     *
     */
    public static void setUpPerission(Context context) {
        // A new PermissionsSetUp is created for each call to open the permission page.
        new PermissionsSetUp().jumpPermissionPage(context);
    }

    /**
     * 名字 注册
     *
     */

    public void elreVanNameRegist(Activity activity, boolean hideLoading, final ElrevanLoginRequest request, ElreVanCallBack callBack) {
        // Delegates to AccountManager.register with the same arguments.
        AccountManager.getInstance().register(activity, hideLoading, request, callBack);
    }

    /**
     * 名字 绑定
     *
     */

    public void elreVanNameBind(Activity activity, boolean hideLoading, final ElrevanLoginRequest request, ElreVanCallBack callBack) {
        // Delegates to AccountManager.loginWithToken; the request supplies the values.
        AccountManager.getInstance().loginWithToken(activity, hideLoading, request, callBack);
    }

    /**
     * 名字 修改密码
     *
     */
    public void elreVanNameChangePS(final Activity activity, boolean hideLoading, final ElrevanLoginRequest request, ElreVanCallBack callBack) {
        // Delegates to AccountManager.resetPassword.
        AccountManager.getInstance().resetPassword(activity, hideLoading, request, callBack);
    }

    /**
     * 名字 邮箱
     *
     */
    public void elreVanGetCodeForEmil(Activity activity, boolean hideLoading, String email, ElreVanCallBack callBack) {
        // Delegates to AccountManager.sendEmailCode with the email address.
        AccountManager.getInstance().sendEmailCode(activity, hideLoading, email, callBack);
    }

    /**
     * 检查是否成年
     *
     */

    public void elreVanGetIsAdult(ElreVanCallBack callBack) {
        // Answered through the callback by RealNameUtils; no Activity is needed.
        RealNameUtils.getInstance().getIsAdult(callBack);
    }

    /**
     * 防沉迷
     *
     */

    public void elreVanAntiAddiction(Activity activity, final ElreVanCallBack callBack) {
        // The channel implementation performs the anti-addiction check and reports through
        // callBack.
        ThirdBaseInit.getBase().antiAddiction(activity, callBack);

    }

    /**
     * 激励广告拉取完成
     *
     */

    public boolean elreVanHasAdData() {
        try {
            // Reads the static AdSdk.hasAd flag. Only ClassNotFoundException is caught; it is
            // printed, and the method returns false.
            if (Class.forName("com.elrevan.ad.AdSdk") != null) {
               return AdSdk.hasAd;
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
       return false;
    }

    /**
     * 补单接口
     *
     */

    public void addCompensateListener(Activity activity,ElreVanCallBack callBack) {
        // This calls the channel's selectCompensate with the callback, which does more than
        // register a listener.
        ThirdBaseInit.getBase().selectCompensate(activity,callBack);
    }

    public void setAntiLeadingListener(int time , ElreVanCallBack callBack) {
        // time and callBack go to the channel's setAntiTime; elreVanLogoutShow stops this timer
        // through stopAntiTime.
        ThirdBaseInit.getBase().setAntiTime(time,callBack);
    }

}
