/*
 * Background service whose work is a STARTUP report and a shared static upload task. onCreate
 * publishes the instance in serviceInstance and reports STARTUP. Once DotSDK schedules uploadTask
 * on dotTimer, each run pulls up to DotReporter.limitNum cached events from DotCache and reports
 * them as non-real-time. Binding is not supported.
 */
package com.elrevan.dot;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.elrevan.Config;
import com.elrevan.ElrevanSDK;
import com.elrevan.utils.WSLog;
import com.elrevan.utils.WSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DotService extends Service {
    /**
     * Timer and task are static, created when the class loads and shared by every service
     * instance.
     */
    static Timer dotTimer = new Timer();
    static DotService serviceInstance;

    static TimerTask uploadTask = new TimerTask() {
        @Override
        public void run() {
            try {
                if (serviceInstance != null) {
                    List<Map<String, Object>> list = DotCache.getInstance(serviceInstance).queryEvents(DotReporter.limitNum);
                    if (list.size() > 0) {
                        DotReporter.getInstance().reportEvents(serviceInstance, list, false);
                    }
                } else dotTimer.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        WSLog.i(DotSDK.TAG, "onCreate");
        // Must be set before the timer runs, because the upload task uses it as its context.
        serviceInstance = this;
        List<Map<String, Object>> data = new ArrayList<>();
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("eventCode", "STARTUP");
        dataMap.put("data", "");
        dataMap.put("timestamp", System.currentTimeMillis() / 1000);
        dataMap.put("channel", ElrevanSDK.getInitBean().getChannelId());
        dataMap.put("gameVersion", WSUtils.getVersionName(DotService.this));
        dataMap.put("osVersion", Build.VERSION.SDK_INT);
        dataMap.put("sdkVersion", Config.SDK_VERSIONS_VALUE);
        data.add(dataMap);
        // STARTUP is reported directly, not through DotCache, with isReal false and no uid.
        DotReporter.getInstance().reportEvents(this, data, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WSLog.i(DotSDK.TAG, "onDestroy");
    }
}
