/*
 * Connects the shared SDK flow to the Xiaomi game center platform. initApplication starts the
 * platform with IDs from manifest meta-data, and the login, pay, exit and lifecycle calls are
 * forwarded to MiCommplatform, with its result codes turned into ResultCode values on the
 * callbacks held by BaseSdk. Platform init finishes asynchronously, so isInit gates login and the
 * main-activity notice, and an onCreate that arrives early is replayed once init completes. A
 * successful login is not reported directly: the Xiaomi uid goes through a Handler to
 * ThirdSdk.thirdLoginRequest. Role data and payments share one lazily created MiBuyInfo.
 */
package com.elrevan.thirdsdk.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.thirdsdk.ThirdSdk;
import com.elrevan.thirdsdk.utils.ThirdInfo;
import com.elrevan.thirdsdk.utils.ThirdInit;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.WSCallBackUtil;
import com.elrevan.utils.WSLog;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.List;

public class XiaoMiSdk extends BaseSdk {
    public static final String TAG = "elreVanSdk_XiaoMiSdk";
    /**
     * Static, so the init and onCreate flags are shared by every instance in the process.
     */
    static boolean isInit = false;
    static boolean isOnCreate = false;
    Activity mActivity;
    MiBuyInfo miBuyInfo;
    /**
     * Kept so that finishInitProcess can replay onCreate with the activity that arrived before
     * init was done.
     */
    Activity onCreateActivity;

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that built this object; a message with what 0 carries the uid string from a successful
     * login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    ThirdInfo thirdInfo=new ThirdInfo();
                    thirdInfo.setUserId(msg.obj.toString());
                    // Hands the uid to the shared login request, using the activity saved by the
                    // most recent login call and passing elreVanLoginCallBack along with it.
                    ThirdSdk.thirdLoginRequest(mActivity,thirdInfo,elreVanLoginCallBack);
                    break;
            }

        }
    };


    @Override
    public void initApplication(Application application) {
        MiAppInfo appInfo = new MiAppInfo();
        // The app ID is THIRD_GAME_ID with its spaces removed and the app key is THIRD_PUBLIC_KEY;
        // either becomes an empty string if its key is absent.
        appInfo.setAppId(ThirdInit.getStrGanmeId(application));
        appInfo.setAppKey(ThirdInit.getPublicKey(application));

        try {
            MiCommplatform.Init(application, appInfo, new OnInitProcessListener() {
                @Override
                public void finishInitProcess(List<String> beanList, int gameConfig) {
                    WSLog.i(TAG, "initApplication初始化成功>>>>gameConfig" + gameConfig);
                    isInit = true;
                    // onCreate 先于初始化完成时补做主 Activity 的创建通知
                    if (isOnCreate) {
                        onCreate(onCreateActivity);
                    }
                }

                @Override
                public void onMiSplashEnd() {
                    WSLog.i(TAG, "initApplication闪屏结束>>>>");
                }
            });
        } catch (Exception e1) {
        }
    }

    @Override
    public void login(Activity activity) {
        // Saved before the init check because the Handler needs it when the login result arrives.
        mActivity = activity;
        if (isInit) {
            MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                    switch (code) {
                        case 0:// 登陆成功
                            Message message = new Message();
                            message.what = 0;
                            message.obj = miAccountInfo.getUid();
                            // Sending through the handler runs the follow-up login request on the
                            // handler's thread, not inside this listener.
                            handler.sendMessage(message);
                            break;
                        case -12:// 取消登录
                            WSCallBackUtil.callBack(elreVanLoginCallBack, ResultCode.LoginCannle);
                            break;
                        case -18006:// 登录操作正在进行中
                            WSCallBackUtil.callBack(elreVanLoginCallBack, ResultCode.ERROR, "登录操作正在进行中");
                            break;
                        case -102:// 登录失败
                            WSCallBackUtil.callBack(elreVanLoginCallBack, ResultCode.LoginFail);
                            break;
                        default:// 登录失败
                            WSCallBackUtil.callBack(elreVanLoginCallBack, ResultCode.LoginFail);
                            break;
                    }
                    // If miAccountInfo is null, getUid throws, and the try keeps that from
                    // escaping the listener.
                    try {
                        WSLog.i(TAG, "code:" + code + ">>>>uid>>>" + miAccountInfo.getUid());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            WSCallBackUtil.callBack(elreVanLoginCallBack, ResultCode.ERROR, "还未初始化");
        }
    }

    @Override
    public void pay(Activity activity, WSThirdPayRequset wsThirdPayRequset) {
        super.pay(activity, wsThirdPayRequset);
        WSLog.i(TAG, "XiaoMiSdk>>>pay");
        // Reuses the MiBuyInfo that submitRoleData filled with role extras, so those extras go
        // with this order; if no role data was submitted, a fresh object without extras is used.
        miBuyInfo = getMiBuyInstance();
        miBuyInfo.setCpOrderId(wsThirdPayRequset.getOrderId());
        miBuyInfo.setCount(1);
        // Prefers the product code and falls back to the product ID when the code is null or
        // empty.
        if (!TextUtils.isEmpty(wsThirdPayRequset.getProductCode())) {
            miBuyInfo.setProductCode(wsThirdPayRequset.getProductCode());
        } else {
            miBuyInfo.setProductCode(wsThirdPayRequset.getProductId());
        }
        try {
            MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(final int code) {
                    switch (code) {
                        case 0:// 购买成功
                            WSCallBackUtil.callBack(elreVanPayCallBack, ResultCode.SUCCESS);
                            break;
                        case -18003:// 购买失败
                            WSCallBackUtil.callBack(elreVanPayCallBack, ResultCode.PayFail);
                            break;
                        case -18004:// 支付过程中取消支付
                            WSCallBackUtil.callBack(elreVanPayCallBack, ResultCode.PayCannle);
                            break;
                        case -18005: // 已经购买过，无需购买
                            WSCallBackUtil.callBack(elreVanPayCallBack, ResultCode.ERROR, "已购买过，无需购买");
                            break;
                        case -18006: // 操作正在执行中
                            WSCallBackUtil.callBack(elreVanPayCallBack, ResultCode.ERROR, "操作正在执行");
                            break;
                        // Any code not listed above is reported as a payment failure.
                        default:
                            WSCallBackUtil.callBack(elreVanPayCallBack, ResultCode.PayFail);
                            break;
                    }
                    WSLog.i(TAG, "finishPayProcess>>" + code);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout( Activity activity) {
        // Reports success at once, without calling the Xiaomi platform.
        WSCallBackUtil.callBack(elreVanLogoutCallBack, ResultCode.SUCCESS);
    }

    @Override
    public void exit( Activity activity) {
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                // Only code 10001 reaches elreVanExitCallBack; for any other code no callback
                // fires at all.
                WSLog.i("elreVanSdk","exit"+code);
                // 10001: 确认退出
                if (code == 10001) {
                    WSCallBackUtil.callBack(elreVanExitCallBack, ResultCode.SUCCESS);
                }
            }
        });
    }


    /**
     * Synchronized so the flag and the activity are set together. Before init completes, only this
     * state is stored, and finishInitProcess later calls this method again to forward the notice.
     */
    @Override
    public synchronized void onCreate(Activity activity) {
        WSLog.i(TAG, "onCreate>>>>>>>XiaoMiSdk");
        isOnCreate = true;
        onCreateActivity = activity;
        if (isInit) MiCommplatform.getInstance().onMainActivityCreate(activity);
    }


    @Override
    public void submitRoleData(Activity activity, ThirdInitBean thirdInitBean) {
        miBuyInfo = getMiBuyInstance();
        Bundle mBundle = new Bundle();
        // Numeric values are turned into strings by joining them with "", because every key here
        // is written with putString.
        mBundle.putString("balance", "" + thirdInitBean.getRoleBalance());// 充值币数目
        mBundle.putString("vip", thirdInitBean.getRoleVip());// VIP等级
        mBundle.putString("lv", "" + thirdInitBean.getGameLevel());// 等级
        mBundle.putString("partyName", thirdInitBean.getRoleUserparty());  // 帮派
        mBundle.putString("roleName", thirdInitBean.getGameName());     // 角色名
        mBundle.putString("roleId", thirdInitBean.getGameRoleId()); // 角色ID
        mBundle.putString("serverName", thirdInitBean.getAreaName()); // 服务器名
        miBuyInfo.setExtraInfo(mBundle);
    }

    /**
     * Lazily creates the single MiBuyInfo shared by pay and submitRoleData; it is not cleared
     * between calls, so each order overwrites the fields set by the previous one.
     */
    private MiBuyInfo getMiBuyInstance() {
        if (miBuyInfo == null) {
            miBuyInfo = new MiBuyInfo();
        }
        return miBuyInfo;
    }

    @Override
    public void onDestroy(Activity mActivity) {
        super.onDestroy(mActivity);
        // Tells the platform the main activity is gone, after BaseSdk has done its own handling.
        MiCommplatform.getInstance().onMainActivityDestory();
    }
}
