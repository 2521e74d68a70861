/*
 * Uploads analytics events and online-time reports to the server, and applies the server's
 * reporting settings. reportEvents wraps event maps, such as those from DotCache.queryEvents, with
 * device parameters from fillCommonParams and posts them. On success the matching cache rows are
 * deleted by id; on failure, events flagged isReal are written to the cache through cacheEvent.
 * reportOnlineTime posts one record of elapsed seconds and ignores the reply. fetchDotConfig
 * overwrites the static settings, and a dotState of 0 makes both upload methods return without
 * sending.
 */
package com.elrevan.dot;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.elrevan.Config;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.dot.bean.DotBean;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSImeiUtil;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.utils.WSDeviceUtil;
import com.elrevan.utils.WSGetDeviceid_UUID;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DotReporter {
    static DotReporter instance;

    /**
     * Defaults that fetchDotConfig replaces with the server's "time", "limitnum" and "state"
     * values; a dotState of 0 disables reporting.
     */
    static int reportInterval = 300;
    static int limitNum = 100;
    static int dotState = 1;

    /**
     * Lazily created shared instance; the settings are static, so every instance sees the same
     * values.
     */
    public static DotReporter getInstance() {
        if (instance == null) {
            instance = new DotReporter();
        }
        return instance;
    }

    public void reportEvents(final Context context, final List<Map<String, Object>> data, final boolean isReal) {
        try {
            // Nothing is sent for an empty list or while reporting is disabled; a null list throws
            // here and is caught below.
            if (data.size() == 0 || dotState == 0) {
                return;
            }
            Map params = new HashMap<>();
            fillCommonParams(params, context);
            List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
            // Each event is sent as a copy without "id", while the original map keeps its id for
            // deleteEvents after a successful upload.
            for (int i = 0; i < data.size(); i++) {
                Map<String, Object> eventMaps = new HashMap<>();
                for (int j = 0; j < data.get(i).size(); j++) {
                    eventMaps.putAll(data.get(i));
                    eventMaps.remove("id");
                }
                events.add(eventMaps);
            }
            params.put("events", events);
            params.put("isElrevanNoAES", true);
            params.put("isPutSystemParams", false);
            WSLog.i("elreVanSdk", "putRole>>>>" + WSJsonParser.getJsonFromMap(params));
            // The listener captures data, so the same maps drive either deletion or re-caching
            // once the response arrives.
            GameSDKApiNetManager.getInstance().requestPost(context, HttpCode.postDot, true, WSResultUser.class, params, new SubscriberListener() {
                @Override
                public void onNext(Object o) {
                    handleResponse((GameSDKBaseResponse) o);
                }

                @Override
                public void onError(Throwable cause) {
                    super.onError(cause);
                    // With isReal false nothing is stored or deleted, so rows that came from the
                    // cache remain for a later attempt.
                    if (isReal) {
                        cacheEvent(context, data);
                    }
                }

                public void handleResponse(GameSDKBaseResponse<WSResultUser> t) {
                    if (t.isOk()) {
                        try {
                            // Deletion uses each map's "id"; maps without one throw, and the empty
                            // catch absorbs the exception.
                            DotCache.getInstance(context).deleteEvents(data);
                        } catch (Exception e) {
                        }
                    } else {
                        // A response that is not ok is handled the same way as a network error.
                        if (isReal) {
                            cacheEvent(context, data);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Stores every event of the list. eventCode and data must be present. If either is missing,
     * the NullPointerException is logged and that event and the ones after it are not stored. uid
     * is optional.
     */
    private void cacheEvent(Context context, List<Map<String, Object>> data) {
        try {
            for (Map<String, Object> event : data) {
                DotBean bean = new DotBean();
                bean.setEventCode(event.get("eventCode").toString());
                if (event.containsKey("uid")) {
                    bean.setUserId(event.get("uid").toString());
                }
                bean.setData(event.get("data").toString());
                DotCache.getInstance(context).insertEvent(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportOnlineTime(final Context context, final long time) {
        if (dotState == 0) {
            return;
        }
        try {
            Map params = new HashMap<>();
            fillCommonParams(params, context);
            List<Map<String, Object>> events = new ArrayList<Map<String, Object>>();
            Map<String, Object> eventMaps = new HashMap<>();
            // Elapsed seconds, so time must be in epoch seconds, as getDotTime returns it; e.g.
            // time 1000 with a clock of 1300 gives 300.
            eventMaps.put("onlineTime", System.currentTimeMillis() / 1000 - time);
            eventMaps.put("timestamp", System.currentTimeMillis() / 1000);
            eventMaps.put("channel", ElrevanSDK.getInitBean().getChannelId());
            eventMaps.put("gameVersion", WSUtils.getVersionName(context));
            eventMaps.put("osVersion", Build.VERSION.SDK_INT);
            eventMaps.put("sdkVersion", Config.SDK_VERSIONS_VALUE);
            events.add(eventMaps);
            // Sent as a one-element list under "gameTimes", and the record carries its own channel
            // and version fields.
            params.put("gameTimes", events);
            params.put("isElrevanNoAES", true);
            params.put("isPutSystemParams", false);
            WSLog.i("elreVanSdk", "putRole>>>>" + WSJsonParser.getJsonFromMap(params));
            GameSDKApiNetManager.getInstance().requestPost(context, HttpCode.postOnlineTime, true, WSResultUser.class, params, new SubscriberListener() {
                @Override
                public void onNext(Object o) {
                    handleResponse((GameSDKBaseResponse) o);
                }

                @Override
                public void onError(Throwable cause) {
                    super.onError(cause);
                }

                // The response is not inspected, and a failed post is neither retried nor cached.
                public void handleResponse(GameSDKBaseResponse<WSResultUser> t) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Adds app, device and package fields to params in place and returns the same map.
     */
    private Map fillCommonParams(Map params, Context context) {
        params.put("appId", ElrevanSDK.getInitBean().getApp_id());
        params.put("os", "10");
        params.put("model", WSDeviceUtil.getModelAndProDuct(context));
        params.put("packageName", WSUtils.getPackageName(context));
        try {
            StringBuffer imei = new StringBuffer();
            String imeiStr = WSImeiUtil.getImei(context);
            // The id gets a "uuid:" prefix when the IMEI is empty or WSGetDeviceid_UUID.IsHasId
            // returns true; otherwise the IMEI is sent with an "imei:" prefix.
            if (TextUtils.isEmpty(imeiStr) || WSGetDeviceid_UUID.IsHasId(context)) {
                imei.append("uuid:");
                imei.append(WSGetDeviceid_UUID.id(context));
            } else {
                imei.append("imei:");
                imei.append(imeiStr);
            }
            params.put("equipment", imei.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Asks the server for the reporting settings of this game and app, and reports the outcome to
     * callBack with code 200 or -1.
     */
    public void fetchDotConfig(final Context context, final ElreVanCallBack callBack) {
        Map params = new HashMap<>();
        params.put("game", ElrevanSDK.getInitBean().getGame_id());
        params.put("appId", ElrevanSDK.getInitBean().getApp_id());
        params.put("isPutSystemParams", false);
        GameSDKApiNetManager.getInstance().requestPost(context, HttpCode.getDotConfig, true, Map.class, params, new SubscriberListener() {
            @Override
            public void onNext(Object o) {
                handleResponse((GameSDKBaseResponse) o);
            }

            @Override
            public void onError(Throwable cause) {
                super.onError(cause);
                ElreVanResult result = new ElreVanResult();
                result.code = -1;
                // Network failures still reach callBack, with code -1 and no data.
                callBack.onFinshed(result);
                WSLog.i("elrevanDot", cause.toString());
            }

            public void handleResponse(GameSDKBaseResponse<Map> t) {
                ElreVanResult result = new ElreVanResult();
                if (t.isOk()) {
                    result.code = 200;
                    result.setData(t.getData());
                    // All three keys must be present and hold integer text, or parsing throws and
                    // callBack is never reached. The parsed values replace the static settings for
                    // every later report.
                    reportInterval = Integer.valueOf(result.getData().get("time").toString());
                    limitNum = Integer.valueOf(result.getData().get("limitnum").toString());
                    dotState = Integer.valueOf(result.getData().get("state").toString());
                } else {
                    result.code = -1;
                }
                callBack.onFinshed(result);
                WSLog.i("elrevanDot", t.toString());
            }
        });
    }
}
