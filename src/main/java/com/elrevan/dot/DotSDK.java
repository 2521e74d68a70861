/*
 * Queues and reports analytics events. getInstance returns one shared object and replaces its
 * context on every call. onCreate fetches remote settings; on a 200 result it stores the upload
 * interval, batch limit and state in DotReporter's static fields, starts DotService, marks the SDK
 * initialised, then either schedules the service's upload task or stops the service. Until then
 * doDot only logs an error; afterwards it reports an event at once or writes it to DotCache for
 * the timer to upload in batches. onStart and onStop send activation and exit events immediately
 * and use a saved start time for online time.
 */
package com.elrevan.dot;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.elrevan.Config;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.dot.bean.DotBean;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打点SDK
 * 第一步：务必调用 DotSDK.getInstance(context).onCreate();
 * 第二步：调用DotSDK.getInstance(context).doDot(event,data); 进行打点操作
 * 第三步：App生命周期调用onStart()和onStop()
 */

public class DotSDK {

    public static final String TAG = "elrevanDotSDK";
    static DotSDK dotSDK;
    /**
     * Empty until setUserId is called; stamped on every event as uid or userId.
     */
    String userId = "";
    Context mContext;
    /**
     * Set only inside the config callback after a 200 response; doDot and onCreate both depend on
     * it.
     */
    boolean isInit = false;

    public void init() {
    }

    public static DotSDK getInstance(Context context) {
        if (dotSDK == null) {
            dotSDK = new DotSDK();
        }
        // The context is overwritten on each call, so the overloads without a context, and
        // onCreate, use whatever context the latest caller passed.
        dotSDK.mContext = context;
        return dotSDK;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void doDot(String eventId, String data) {
        doDot(mContext, eventId, data, false);
    }

    public void doDot(String eventId, String data, boolean isReal) {
        doDot(mContext, eventId, data, isReal);
    }

    public void doDot(Context context, String eventId, String data) {
        doDot(context, eventId, data, false);
    }

    public void doDot(Context context, String eventId, String data, boolean isReal) {
        if (isInit) {
            // Real-time events carry the full environment fields and go straight to DotReporter;
            // queued events store only user, code and data in DotCache.
            if (isReal) {
                List<Map<String, Object>> dotBeans = new ArrayList<>();
                Map<String, Object> bean = new HashMap<>();
                bean.put("uid", userId);
                bean.put("eventCode", eventId);
                bean.put("data", data);
                bean.put("channel", ElrevanSDK.getInitBean().getChannelId());
                // The version name is read with mContext, not with the context parameter passed to
                // this overload.
                bean.put("gameVersion", WSUtils.getVersionName(mContext));
                bean.put("osVersion", Build.VERSION.SDK_INT);
                bean.put("sdkVersion", Config.SDK_VERSIONS_VALUE);
                dotBeans.add(bean);
                DotReporter.getInstance().reportEvents(context, dotBeans, isReal);
            } else {
                DotBean bean = new DotBean();
                bean.setUserId(userId);
                bean.setEventCode(eventId);
                bean.setData(data);
                DotCache.getInstance(context).insertEvent(bean);
            }
        } else WSLog.e(TAG, "请先初始化再进行打点");
    }

    public void onCreate() {
        // This guard only stops new fetches after a success; calls made before the response
        // arrives each start their own fetch.
        if (!isInit) {
            DotReporter.getInstance().fetchDotConfig(mContext, new ElreVanCallBack() {
                @Override
                public void onFinshed(ElreVanResult result) {
                    try {
                        if (result.code == 200) {
                            // Values are parsed through toString, so a missing key or non-numeric
                            // value throws, is caught below and leaves isInit false. Example: time
                            // "30" gives reportInterval 30.
                            DotReporter.reportInterval = Integer.valueOf(result.getData().get("time").toString());
                            DotReporter.limitNum = Integer.valueOf(result.getData().get("limitnum").toString());
                            DotReporter.dotState = Integer.valueOf(result.getData().get("state").toString());
                            // Checked again here so that only a response arriving while the flag
                            // is still false starts the service.
                            if (!isInit) {
                                try {
                                    Intent serviceIntent = new Intent(mContext, DotService.class);
                                    mContext.startService(serviceIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                isInit = true;
                            }
                            // A state of 0 stops the service instead of scheduling uploads.
                            if (DotReporter.dotState != 0 && DotService.dotTimer != null) {
                                // With reportInterval 30 the task first runs after 1000 ms and
                                // then every 30000 ms. A TimerTask can be scheduled only once, so
                                // a second schedule throws IllegalStateException, which the catch
                                // below logs.
                                DotService.dotTimer.schedule(DotService.uploadTask
                                        , 1000, DotReporter.reportInterval * 1000);
                            } else {
                                Intent intent = new Intent(mContext, DotService.class);
                                mContext.stopService(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 启动Activity时调用，统计APP的使用时长
     */
    public void onStart() {
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> event = new HashMap<>();
        putEquallyData(event);
        event.put("eventCode", "APP_ACTIVE");
        event.put("data", "APP激活");
        event.put("uid", userId);
        data.add(event);
        DotReporter.getInstance().reportEvents(mContext, data, true);
        // The start time is saved in milliseconds, unlike the seconds used for event timestamps.
        DotCache.getInstance(mContext).saveDotTime(System.currentTimeMillis());
    }

    /**
     * 停止Activity时调用，统计APP的使用时长
     */
    public void onStop() {
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> event = new HashMap<>();
        putEquallyData(event);
        event.put("eventCode", "APP_STOP");
        event.put("data", "APP退出");
        event.put("uid", userId);
        data.add(event);
        // Read before reporting; reportOnlineTime receives the stored onStart timestamp, not a
        // duration computed here.
        long time = DotCache.getInstance(mContext).getDotTime();
        DotReporter.getInstance().reportEvents(mContext, data, true);
        DotReporter.getInstance().reportOnlineTime(mContext, time);
    }

    /**
     * Adds only environment fields and a timestamp in seconds; callers add uid, eventCode and data
     * themselves.
     */
    public void putEquallyData(Map data) {
        data.put("channel", ElrevanSDK.getInitBean().getChannelId());
        data.put("gameVersion", WSUtils.getVersionName(mContext));
        data.put("osVersion", Build.VERSION.SDK_INT);
        data.put("sdkVersion", Config.SDK_VERSIONS_VALUE);
        data.put("timestamp", System.currentTimeMillis() / 1000);
    }


}
