/*
 * Runs the client side of a payment: pay posts the order to "doWSPay" and, by the payment type in
 * the response, hands the returned data to the Alipay SDK on a worker thread, to the WeChat SDK
 * through mainHandler, or to a web view. Alipay results come back through AliPayHandler and WeChat
 * results through the WxPayReceiver broadcast, and both translate them into an ElreVanResult for
 * the static payCallback. The last order's id, product name and price are static, shared by every
 * instance, and reused by queryOrderStatus and the success results. Static helpers fetch product
 * info for a PayDialog and load coupons.
 */
package com.elrevan.paysdk.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.paysdk.beans.AliPayResult;
import com.elrevan.paysdk.beans.CouponBean;
import com.elrevan.paysdk.beans.WSPayResponse;
import com.elrevan.paysdk.beans.WxParams;
import com.elrevan.paysdk.dialog.PayDialog;
import com.elrevan.paysdk.dialog.WebViewFactory;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.utils.WSBack;
import com.elrevan.utils.WSOrderUtils;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayProcessor {

    private Activity activity = null;
    /**
     * Created in the constructor as an AliPayHandler, which binds to the looper of the
     * constructing thread, so Alipay results are handled on that thread.
     */
    private Handler handler = null;
    /**
     * Registered in startWxPay just before each WeChat request; it unregisters itself when the
     * first result broadcast arrives.
     */
    private WxPayReceiver wxResultReceiver = null;
    /**
     * Also bound to the constructing thread's looper; startWxPay posts the WeChat request through
     * it.
     */
    private Handler mainHandler = new Handler();

    public static final int ALIPAY_RESULT_WHAT = 20001;
    public static final String WX_RESULT_CODE_EXTRA = "Wx_Pay_Result_Code";
    public static final String WX_RESULT_ACTION = "ELREVAN_PAY_RESULT_BROADCAST_ACTION_WX";
    public static final String WX_EXT_DATA = "elrevan_pay_wx_extData";
    public static final int CANCEL_WHAT = 2;

    /**
     * Static, so shared by every PayProcessor; overwritten on each successful doWSPay response,
     * and a second order placed before the first finishes replaces the values the first one would
     * report.
     */
    private static String orderId;
    private static String productName;
    private static String productPrice;

    private IWXAPI wxApi;

    /**
     * Static and replaced on every pay call, so the Alipay handler, the WeChat receiver and
     * queryOrderStatus report to whichever callback was set last.
     */
    public static ElreVanCallBack payCallback;


    /**
     * Creates and registers the WeChat API only when the init bean has a WeChat app id; otherwise
     * wxApi stays null and startWxPay reports an error.
     */
    public PayProcessor(final Activity activity) {
        handler = new AliPayHandler();
        wxResultReceiver = new WxPayReceiver();

        this.activity = activity;
        if (!TextUtils.isEmpty(ElrevanSDK.getInitBean().getWx_app_id())) {
            wxApi = WXAPIFactory.createWXAPI(activity, ElrevanSDK.getInitBean().getWx_app_id());
            wxApi.registerApp(ElrevanSDK.getInitBean().getWx_app_id());
        }

    }

    /**
     * Returns a generic error through WSBack, before any network call, when request is null, when
     * the init bean lacks an app id, channel id or secret, when the product or user id is empty,
     * or when the payment type is 0. Otherwise it overwrites the request's app id, key and channel
     * id with the SDK's values, converts it to a map and posts it to "doWSPay".
     */
    public void pay(final Activity activity, boolean hideLoading, final WSPayBeanRequest request, final ElreVanCallBack callBack) {
        if (null == request) {
            WSBack.backError(callBack);
            return;
        }
        // Set before the field checks below, so even a request that fails them replaces the shared
        // callback.
        payCallback = callBack;

        Map params = new HashMap<>();

        if (TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id()) ||
                TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId()) ||
                TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_secret()) ||
                TextUtils.isEmpty(request.getProductId()) ||
                TextUtils.isEmpty(request.getUserID()) ||
                request.getPayMentType() == 0) {
            WSBack.backError(callBack);
            return;
        }
        request.setAppId(ElrevanSDK.getInitBean().getApp_id());
        request.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
        request.setChannelId(ElrevanSDK.getInitBean().getChannelId());

        try {
            // If the conversion throws, params stays the empty map and the request is still posted
            // with no parameters.
            params = WSUtils.objectToMap(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "doWSPay", WSPayResponse.class, params, new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                onResponse((GameSDKBaseResponse) o);
            }

            public void onResponse(GameSDKBaseResponse<WSPayResponse> t) {
                try {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    if (t != null && t.isOk()) {
                        orderId = t.getData().getOrderId();
                        productName = t.getData().getProductName();
                        productPrice = t.getData().getProductPrice();
                        // Type 2 passes the data's string form to Alipay, 1 converts the data map
                        // into WxParams for WeChat, and 501 loads the string as a URL in a web
                        // view; any other type starts no payment but still records the order
                        // below.
                        if (t.getData().getPayMentType() == 2) {
                            startAliPay(t.getData().getData().toString(), callBack);
                        } else if (t.getData().getPayMentType() == 1) {
                            startWxPay(WSJsonParser.getBeanFromMap((Map) t.getData().getData(), WxParams.class), callBack);
                        } else if (t.getData().getPayMentType() == 501) {
                            loadWebPay(activity, t.getData().getData().toString());
                        }

                        // Runs for every OK response after the payment is started, keeping the
                        // order id in ThirdBaseInit and in WSOrderUtils' stored orders.
                        ThirdBaseInit.getBase().orderId= t.getData().getOrderId();
                        WSOrderUtils.addOrder(activity,t.getData().getOrderId());

                    } else {
                        // A response that is not OK forwards the server's code and message
                        // unchanged to the caller's callback.
                        elreVanResult.code = t.getCode();
                        elreVanResult.msg = t.getMessage();
                        callBack.onFinshed(elreVanResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport failures reach the caller as code -3.
                WSBack.backError(callBack, -3, "通信错误");
            }
        });
    }

    /**
     * The data string is loaded as a URL; no result callback fires from this path.
     */
    private void loadWebPay(Activity activity, String data) {
        WebViewFactory.createWebView(activity).loadUrl(data);
    }

    /**
     * Asks "pay/orderStatus" about the order id saved by the last successful pay call, with the
     * current time in milliseconds as the timestamp, and reports to the static payCallback rather
     * than to a parameter; before any such call orderId is null.
     */
    public void queryOrderStatus(final Activity activity, boolean hideLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "pay/orderStatus", String.class, params, new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                onResponse((GameSDKBaseResponse) o);
            }

            public void onResponse(GameSDKBaseResponse<String> t) {
                try {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    if (t != null && t.isOk()) {
                        // Maps the status string: "0" gives code 0, "1" or "6" give 200, anything
                        // else gives -9; the message is always the server's. For example, data "6"
                        // reaches the callback as code 200.
                        switch (t.getData()) {
                            case "0":
                                elreVanResult.code = 0;
                                elreVanResult.msg = t.getMessage();
                                break;
                            case "1":
                            case "6":
                                elreVanResult.code = 200;
                                elreVanResult.msg = t.getMessage();
                                break;
                            default:
                                elreVanResult.code = -9;
                                elreVanResult.msg = t.getMessage();
                                break;

                        }
                    } else {
                        elreVanResult.code = t.getCode();
                        elreVanResult.msg = t.getMessage();
                    }
                    payCallback.onFinshed(elreVanResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WSBack.backError(payCallback, -3, "通信错误");
            }
        });
    }

    /**
     * An empty order string fails at once through the given callback. PayTask.pay blocks until the
     * Alipay flow ends, so it runs on a new thread, and its raw result string goes to handler as
     * ALIPAY_RESULT_WHAT; the final result is reported to the static payCallback, which pay set to
     * this same callback unless another pay call has replaced it since.
     */
    private void startAliPay(final String orderInfo, final ElreVanCallBack callBack) {
        if (TextUtils.isEmpty(orderInfo)) {
            WSBack.backError(callBack);
            return;
        }
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    PayTask alipay = new PayTask(activity);
                    String result = alipay.pay(orderInfo, true);
                    Message msg = new Message();
                    msg.what = ALIPAY_RESULT_WHAT;
                    msg.obj = result;
                    // Moves the result from the worker thread to the handler's looper thread,
                    // where AliPayHandler builds the callback result.
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Fails with a generic error when the parameters or wxApi are missing, and with code -7 plus a
     * toast when the WeChat app is not installed. The receiver is registered before the request is
     * sent so the result broadcast cannot arrive unheard; exceptions anywhere are only printed,
     * and no callback fires for them.
     */
    private void startWxPay(final WxParams bean, final ElreVanCallBack callBack) {
        try {

            if (null == bean || null == wxApi) {
                WSBack.backError(callBack);
                return;
            }

            if (!wxApi.isWXAppInstalled()) {
                ElreVanResult elreVanResult = new ElreVanResult();
                elreVanResult.code = -7;
                elreVanResult.msg = "未安装微信";
                Toast.makeText(activity, "您未安装微信客户端，请安装后支付", Toast.LENGTH_SHORT).show();
                callBack.onFinshed(elreVanResult);
                return;
            }
            IntentFilter intentFilter = new IntentFilter(WX_RESULT_ACTION);
            // The constructor already creates one, so normally the same receiver object is
            // registered again for each payment.
            if (null == wxResultReceiver) {
                wxResultReceiver = new WxPayReceiver();
            }
            // On API 33 and later the registration carries RECEIVER_NOT_EXPORTED, so only
            // broadcasts from this app reach it; on older versions senders must instead hold the
            // permission named "<package>.permission.PAY_RESULT".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(wxResultReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(wxResultReceiver, intentFilter, activity.getPackageName() + ".permission.PAY_RESULT", null);
            }
            Runnable wXPayTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Registers again with the app id from the server response before building
                        // the request from the WxParams fields.
                        wxApi.registerApp(bean.appid);
                        PayReq req = new PayReq();
                        req.appId = bean.appid;
                        req.partnerId = bean.partnerid;
                        req.prepayId = bean.prepayid;
                        req.packageValue = bean.packageStr;
                        req.nonceStr = bean.noncestr;
                        req.timeStamp = bean.timestamp;
                        req.sign = bean.sign;
                        req.extData = WX_EXT_DATA; // optional
                        wxApi.sendReq(req);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mainHandler.post(wXPayTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null request, since its product code and id are read directly. Returns a
     * generic error when the init bean has no app id; otherwise it posts app id, key, channel id,
     * the locally stored user id and any product code or id to "productInfo". On success it only
     * fills the dialog with the returned map, callback and request; showing the dialog is left to
     * the caller.
     */
    public static void showPayDialog(final Activity activity, boolean hideLoading, final WSPayBeanRequest request, final PayDialog elreVanPayDialog, final ElreVanCallBack callBack) {
        if (TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id())) {
            WSBack.backError(callBack);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("appId", ElrevanSDK.getInitBean().getApp_id());
        params.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        params.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        // User id read from the "OnlyLogin" preferences under "weuser_id"; when empty the userID
        // parameter is left out rather than sent blank.
        String locUserId = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("weuser_id", "");
        if (!TextUtils.isEmpty(locUserId)) {
            params.put("userID", locUserId);
        }
        if (!TextUtils.isEmpty(request.getProductCode())) {
            params.put("productCode", request.getProductCode());
        }
        if (!TextUtils.isEmpty(request.getProductId())) {
            params.put("productId", request.getProductId());
        }

        GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "productInfo", Map.class, params, new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                onResponse((GameSDKBaseResponse) o);
            }

            public void onResponse(GameSDKBaseResponse<Map<String, String>> t) {
                try {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    if (t != null && t.isOk()) {
                        elreVanPayDialog.updateData(t.getData());
                        elreVanPayDialog.setCallBack(callBack);
                        elreVanPayDialog.setPayRequest(request);
                    } else {
                        elreVanResult.code = t.getCode();
                        elreVanResult.msg = t.getMessage();
                        callBack.onFinshed(elreVanResult);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                WSBack.backError(callBack, -3, "通信错误");
            }
        });
    }

    /**
     * Posts the app id, key, channel id and stored user id to "filter/coupon/list" on
     * HttpCode.wsBaseHttp and parses the returned JSON string into CouponBeans; unlike
     * showPayDialog it does not check the app id first.
     */
    public static void loadCoupons(Activity activity, final CouponCallback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("appId", ElrevanSDK.getInitBean().getApp_id());
        params.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        params.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        String locUserId = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("weuser_id", "");
        if (!TextUtils.isEmpty(locUserId)) {
            params.put("userID", locUserId);
        }

        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.wsBaseHttp, "filter/coupon/list", false, String.class, params, new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                onResponse((GameSDKBaseResponse) o);
            }

            public void onResponse(GameSDKBaseResponse<String> t) {
                try {
                    if (t != null && t.isOk()) {
                        callBack.onCouponsLoaded(WSJsonParser.getListFromJson(t.getData(), CouponBean.class));
                    } else {
                        // Not-OK responses and transport errors both pass null, so implementations
                        // must handle a null list as well as an empty one.
                        callBack.onCouponsLoaded(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The callback is told before the base class handles the error.
                callBack.onCouponsLoaded(null);
                super.onError(e);
            }
        });
    }


    /**
     * Receives the parsed coupons, or null when the request failed or the server did not answer
     * OK.
     */
    public interface CouponCallback {
        void onCouponsLoaded(List<CouponBean> list);
    }


    /**
     * Turns an Alipay result message into one payCallback call: resultStatus "9000" gives 200 with
     * a map of the saved order id, product name and price, "8000" gives -10, "6001" gives -8, and
     * any other status gives -9. A CANCEL_WHAT message gives -8 and any other message type gives
     * -9.
     */
    class AliPayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                ElreVanResult elreVanResult = new ElreVanResult();
                switch (msg.what) {
                    case ALIPAY_RESULT_WHAT:
                        AliPayResult payResult = new AliPayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        if (TextUtils.equals(resultStatus, "9000")) {
                            elreVanResult.code = 200;
                            elreVanResult.msg = "支付宝支付成功";
                            Map map = new HashMap<>();
                            map.put("orderId", orderId);
                            map.put("productName", productName);
                            map.put("productPrice", productPrice);
                            elreVanResult.data = map;
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            elreVanResult.code = -10;
                            elreVanResult.msg = "等待支付结果";
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            elreVanResult.code = -8;
                            elreVanResult.msg = "支付宝支付取消";
                        } else {
                            elreVanResult.code = -9;
                            elreVanResult.msg = "支付宝支付失败";
                        }
                        break;
                    case CANCEL_WHAT:
                        elreVanResult.code = -8;
                        elreVanResult.msg = "支付宝支付取消";
                        break;
                    default:
                        elreVanResult.code = -9;
                        elreVanResult.msg = "支付宝支付失败";
                        break;
                }
                // Reached for every message type, including unknown ones, so each message produces
                // exactly one callback unless building the result throws.
                payCallback.onFinshed(elreVanResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unregisters itself first, so each registration made in startWxPay handles a single
     * broadcast; a failed unregister is only printed. A null intent reports -3; otherwise the
     * integer result code is mapped and sent to payCallback, and any later exception also reports
     * -3.
     */
    class WxPayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                try {
                    if (null != wxResultReceiver) {
                        context.unregisterReceiver(wxResultReceiver);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (null == intent) {
                    WSBack.backError(payCallback, -3, "通信错误");
                    return;
                }
                ElreVanResult elreVanResult = new ElreVanResult();
                // The extra defaults to 0 when missing, so an intent without it counts as a
                // success.
                int wxRetCode = intent.getIntExtra(WX_RESULT_CODE_EXTRA, 0);
                // 0 gives 200 with the saved order id, product name and price, -1 gives -9 and -2
                // gives -8; any other code leaves the result's code and message unset, and it is
                // still delivered below.
                if (wxRetCode == 0) {
                    elreVanResult.code = 200;
                    elreVanResult.msg = "微信支付成功";
                    Map map = new HashMap<>();
                    map.put("orderId", orderId);
                    map.put("productName", productName);
                    map.put("productPrice", productPrice);
                    elreVanResult.data = map;

                } else if (wxRetCode == -1) {
                    elreVanResult.code = -9;
                    elreVanResult.msg = "微信支付失败";
                } else if (wxRetCode == -2) {
                    elreVanResult.code = -8;
                    elreVanResult.msg = "微信支付取消";
                }
                payCallback.onFinshed(elreVanResult);
            } catch (Exception e) {
                e.printStackTrace();
                WSBack.backError(payCallback, -3, "通信错误");
            }
        }
    }

}
