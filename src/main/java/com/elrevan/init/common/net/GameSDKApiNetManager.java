/*
 * Sends the SDK's HTTP calls through a Retrofit service with RxJava and delivers the results to a
 * progress subscriber on the UI thread. initNetApiManger must run first: it builds the shared
 * service and the device id once, and it stores the subscriber template that request uses to make
 * each call's subscriber. request and refreshToken fill a parameter map with device and app fields
 * through putSystemParams. request skips this only when the caller marks its map with an
 * isPutSystemParams key. request takes the endpoint either from the given url (defaultCode) or
 * from an HttpCode via HttpCodeUtil, then rebuilds each GameSDKBaseResponse with typed data and
 * logs the user out on the quit-login code.
 */
package com.elrevan.init.common.net;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.Config;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.response.RefreshTokenResponse;
import com.elrevan.init.common.net.subscribers.BaseProgressSubscriber;
import com.elrevan.init.common.net.subscribers.ProgressSubscriber;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.NetApiManager;
import com.elrevan.init.common.utils.WSImeiUtil;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.thirdsdk.utils.ThirdInit;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSDeviceUtil;
import com.elrevan.utils.WSGetDeviceid_UUID;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSUserMangerUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GameSDKApiNetManager {

    public static String tag = GameSDKApiNetManager.class.getSimpleName();
    private static String baseUrl = "http://game.dev.example:8081/api/";
    /**
     * Single instance, created by initNetApiManger; getInstance returns null until that call has
     * run.
     */
    private static GameSDKApiNetManager apiManager = null;
    /**
     * Retrofit service shared by all requests; it is set only in the constructor, so it stays null
     * until initNetApiManger has run.
     */
    private static GameSDKIAPINetService apiNetService = null;

    /**
     * Cached device id; putSystemParams fetches it again whenever it is empty.
     */
    private static String deviceId = null;
    //----code 退出登录标志
    public final static int Error_QuitLoginCode = -109;
    //----code 刷新Token标志
    public final static int Error_RefreshTokenCode = -110;

    //----code 没有BaseResponse标志
    public final static int Error_No_BaseResponse = -10011;
    Class<?> cls;// 用于登录标志
    /**
     * Template consulted by request: when it is non-null, its initProgressSubscriber builds each
     * call's subscriber, and the response mapper dismisses its dialog on the quit-login code.
     */
    private static BaseProgressSubscriber<?> subscriber;// 过度类，主要用于公共部分抽取到Presenter 及基类继承的weakreference

    /**
     * Builds the service against Config.getBaseUrl() with the RxJava call adapter and a
     * GameIntercepterApplication interceptor, then caches the device id.
     */
    private GameSDKApiNetManager(Context mContext) {
        //初始化retrofit
        apiNetService = NetApiManager.createServiceAPI(mContext, Config.getBaseUrl(), RxJavaCallAdapterFactory.create(), GameSDKIAPINetService.class, new GameIntercepterApplication(), null, null);
        //生成deviceId
        deviceId = WSDeviceUtil.getDeviceId(mContext);
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * The singleton is created only on the first call, so a later Context is ignored. The
     * subscriber template is replaced on every call, even with null, and a null template makes
     * request fall back to a plain ProgressSubscriber.
     */
    public static void initNetApiManger(Context mContext, BaseProgressSubscriber<?> mySubscriber) {
        if (apiManager == null) {
            apiManager = new GameSDKApiNetManager(mContext);
        }
        subscriber = mySubscriber;
    }

    public void setLoginTo(Class<?> cls) {
        this.cls = cls;
    }

    public static GameSDKApiNetManager getInstance() {
        return apiManager;
    }

    public static GameSDKIAPINetService getNetAPIInstance() {
        return apiNetService;
    }

    /**
     * POST without a dialog; HttpCode.defaultCode makes request send the call straight to this
     * url.
     */
    public <T> void requestPost(Context context, String url, Class<T> cls, Map<String, String> postParams, SubscriberListener listener) {
        request(context, false, url, false, cls, null, postParams, HttpCode.defaultCode, listener);
    }

    public <T> void requestPost(Context context, boolean isNeedDialog, String url, Class<T> cls, Map<String, String> postParams, SubscriberListener listener) {
        request(context, isNeedDialog, url, false, cls, null, postParams, HttpCode.defaultCode, listener);

    }

    /**
     * Coded POST with an empty url: HttpCodeUtil picks the endpoint from httpCode, so wsRedHttp
     * and wsBaseHttp receive an empty url through this overload.
     */
    public <T> void requestPost(Context context, HttpCode httpCode, boolean isNeedDialog, Class<T> cls, Map<String, String> postParams, SubscriberListener listener) {


        request(context, isNeedDialog, "", false, cls, null, postParams, httpCode, listener);
    }

    /**
     * Coded POST that also passes url, for the codes whose service method takes one.
     */
    public <T> void requestPost(Context context, HttpCode httpCode, String url, boolean isNeedDialog, Class<T> cls, Map<String, String> postParams, SubscriberListener listener) {


        request(context, isNeedDialog, url, false, cls, null, postParams, httpCode, listener);
    }

    public <T> void requestGet(Context context, String url, Class<T> cls, Map<String, String> getParams, SubscriberListener listener) {
        request(context, false, url, true, cls, getParams, null, HttpCode.defaultCode, listener);
    }
    /*Get方式*/
    /**
     * The endpoint comes from httpCode. request sends a coded endpoint the map it passes as post
     * params, so getParams go there.
     */
    public <T> void requestGet(Context context, boolean showDialog, HttpCode httpCode, Class<T> cls, Map<String, String> getParams, SubscriberListener listener) {
        request(context, showDialog, "", true, cls, null, getParams, httpCode, listener);
    }

    public <T> void requestGet(Context context, boolean showDialog, String url, Class<T> cls, Map<String, String> getParams, SubscriberListener listener) {
        request(context, showDialog, url, true, cls, getParams, null, HttpCode.defaultCode, listener);
    }


    /**
     * Writes the common device and app fields into params in place, overwriting any of the same
     * keys the caller set.
     */
    public void putSystemParams(Context context, Map<String, String> params) {

        if (TextUtils.isEmpty(getDeviceId())) {
            deviceId = WSDeviceUtil.getDeviceId(context);
        }
        params.put("equipment_number", getDeviceId());

        WSUserMangerUtil.getToken();
        params.put("timestamp", "" + System.currentTimeMillis());
        //手机型号
        params.put("equipment", WSDeviceUtil.getModelAndProDuct(context));
        params.put("androidId", Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));

        params.put("oaid", "");

        //系统版本
        params.put("sys_version", android.os.Build.VERSION.RELEASE);
        // ios为1，安卓 为0【int】
        params.put("sys_type", Config.SYS_TYPE);
        // platform_uuid is chosen in this order: a live IMEI when IsHasId is false, then an IMEI
        // read from the installation file, else a generated UUID. Its imei: or uuid: prefix shows
        // which of these sources it came from.
        try {
            StringBuffer stringBuffer = new StringBuffer();
            String imeiStr = WSImeiUtil.getImei(context);
            WSLog.i("elreVanSdk", "imeiStr>>>>>" + imeiStr);
            if (!TextUtils.isEmpty(imeiStr) && !WSGetDeviceid_UUID.IsHasId(context)) {
                stringBuffer.append("imei:");
                stringBuffer.append(imeiStr);
                params.put("platform_uuid", stringBuffer.toString());
                params.put("imei", WSImeiUtil.getAllImei(context));
            } else if (WSGetDeviceid_UUID.IsHasImei(context) && !WSGetDeviceid_UUID.IsHasId(context)) {
                stringBuffer.append("imei:");
                stringBuffer.append(WSGetDeviceid_UUID.readInstallationFile(new File(context.getFilesDir(), WSGetDeviceid_UUID.INSTALLATION_IMEI)));
                params.put("platform_uuid", stringBuffer.toString());
                params.put("imei", WSImeiUtil.getAllImei(context));
            } else {
                stringBuffer.append("uuid:");
                stringBuffer.append(WSGetDeviceid_UUID.id(context));
                params.put("platform_uuid", stringBuffer.toString());
            }
            WSLog.i("elreVanSdk", "imeiStr>>>>>" + params.get("platform_uuid"));
        } catch (Exception e) {
            // A failure here leaves platform_uuid and imei unset, but the fields that follow are
            // still added.
            e.printStackTrace();
        }
        params.put("platform_id", Config.PLATFORM_ID);
        // Both Config values are joined as strings, not added.
        params.put("sdk_versions", Config.SDK_VERSIONS + Config.SDK_VERSIONS_VALUE);
        params.put("packageName", context.getPackageName());
        params.put("versionName", ThirdInit.getLocalVersion(context));
        WSLog.i("putSystemParams", "params=" + params);
    }

    /**
     * 上传数据总方法
     *
     * @param context
     * @param isNeedDialog
     * @param method
     * @param isGetMethod
     * @param cls
     * @param getParams
     * @param postParams
     * @param httpCode
     * @param listener
     * @param <T>
     */
    public <T> void request(Context context, boolean isNeedDialog, String method, boolean isGetMethod, Class<T> cls, Map<String, String> getParams, Map<String, String> postParams, HttpCode httpCode, SubscriberListener listener) {

        // The observable stays null when the device is offline; then only a toast is shown, and
        // the listener gets no callback.
        Observable observable = null;
        if (!WSDeviceUtil.isConnected(context)) {
            Toast.makeText(context, MyResource.getStringID("ws_no_network_toast"), Toast.LENGTH_LONG).show();
        } else {


            // A null postParams becomes a fresh map so that the system fields are still built. A
            // caller's map is changed in place.
            Map<String, String> temPostParams = postParams == null ? new HashMap<String, String>() : postParams;

            // The isPutSystemParams marker skips the common fields and is removed so that it is
            // not sent.
            if (temPostParams == null || !temPostParams.containsKey("isPutSystemParams")) {
                putSystemParams(context, temPostParams);
            } else {
                temPostParams.remove("isPutSystemParams");
            }

            //构建Observable
            if (httpCode.getIndex() == 0) {
                if (isGetMethod) {
                    // A direct GET sends only getParams as the query, or no params when the map is
                    // null, so the system fields put into temPostParams are not sent.
                    observable = getParams == null ? getNetAPIInstance().requestGet(method) : getNetAPIInstance().requestGet(method, getParams);
                } else {
                    observable = getNetAPIInstance().requestPost(method, temPostParams);
                }
            } else {
                observable = HttpCodeUtil.getObservable(httpCode, method, getNetAPIInstance(), temPostParams);
            }


            WSLog.i("ThreadName", "主線程：" + Thread.currentThread().getName());


            BaseProgressSubscriber<?> mySubscriber = null;

            // With no template, each call gets a new ProgressSubscriber. Otherwise the template
            // builds the subscriber, so a caller can supply its own subscriber type.
            if (subscriber == null) {
                mySubscriber = new ProgressSubscriber<>(context, isNeedDialog, listener);
            } else {
                //--取出过度类可以抽取公用的
                mySubscriber = subscriber.initProgressSubscriber(context, isNeedDialog, listener);
            }
            WSLog.i("elreVanSdk_put", "url>>>" + method + ">>data:" + (WSJsonParser.getJsonFromStringMap(temPostParams)));
            // 根据 code 异常处理
            Observable temObservable = observable
                    .subscribeOn(Schedulers.io())  //订阅在子线程
                    .map(new Func1<Object, GameSDKBaseResponse<T>>() {
                        // Runs on the io thread and turns the raw body into a new
                        // GameSDKBaseResponse that carries code, message and typed data. A body
                        // that is not a GameSDKBaseResponse, or an exception here, gives the
                        // subscriber null.
                        @Override
                        public GameSDKBaseResponse<T> call(Object o) {
                            GameSDKBaseResponse<T> gameSDKBaseResponse = null;
                            try {
                                if (o instanceof GameSDKBaseResponse) {
                                    GameSDKBaseResponse tem = (GameSDKBaseResponse<T>) o;

                                    WSLog.i("ApiNetManager", "" + tem);
                                    GameSDKBaseResponse slaveResponse = new GameSDKBaseResponse<T>();
                                    // On the quit-login code the user is logged out, the
                                    // template's dialog is dismissed if the template is a
                                    // ProgressSubscriber, and the original response passes through
                                    // without conversion.
                                    if (GameSDKApiNetManager.Error_QuitLoginCode == tem.getCode()) {
                                        try {
                                            if (subscriber instanceof ProgressSubscriber) {
                                                ((ProgressSubscriber<?>) subscriber).dismissProgressDialog();
                                            }
                                            WSUserMangerUtil.quitLogin();
                                            return tem;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            return tem;
                                        }

                                    }

                                    slaveResponse.setCode(tem.getCode());
                                    slaveResponse.setMessage(tem.getMessage());

                                    // A Map payload becomes a cls bean, and a List payload becomes
                                    // its JSON string. Both need a non-null cls. A failed
                                    // conversion leaves data null but keeps the code and message.
                                    if (cls != null && tem.getData() instanceof Map) {
                                        try {
                                            slaveResponse.setData(WSJsonParser.getBeanFromMap((Map) (tem.getData()), cls));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (cls != null && tem.getData() instanceof List) {
                                        try {
                                            slaveResponse.setData(WSJsonParser.getJsonFromList((List) (tem.getData())));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // A String payload is copied as it is whenever cls is
                                    // non-null. With a null cls, data stays null for every payload
                                    // type.
                                    if (cls != null && cls.getName() instanceof String && tem.getData() instanceof String) {
                                        try {
                                            slaveResponse.setData(tem.getData());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    gameSDKBaseResponse = slaveResponse;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return gameSDKBaseResponse;
                        }
                    });


            // Results are delivered to mySubscriber on the main thread, and unsubscription runs on
            // a new thread.
            temObservable
                    .unsubscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()) //回调在UI
                    .subscribe(mySubscriber);
        }
    }


    /**
     * Blocks in execute(), so this call must not run on the main thread. It sends only the system
     * fields and stores the new token when code is 200 and data is present. Any failure, including
     * a network error, is only printed, and the old token is kept.
     */
    public void refreshToken(Context mContext) {
        try {
            Map<String, String> temUrlParams = new HashMap<>();
            putSystemParams(mContext, temUrlParams);
            Response<RefreshTokenResponse> response = apiNetService.refreshToken(temUrlParams).execute();
            if (response != null) {
                RefreshTokenResponse tokenResponse = response.body();
                if (tokenResponse != null) {
                    if (tokenResponse.code == 200 && tokenResponse.data != null) {
                        WSUserMangerUtil.refreshToken(tokenResponse.data.token);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
