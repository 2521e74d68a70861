/*
 * Connects the SDK to the app process lifecycle. attachBaseContext installs MultiDex, stores the
 * context in ElrevanSDK and notifies ThirdBaseInit. onCreate then works only in the main process:
 * it starts statistics, runs third-party init when the init parameter check passes, and runs ad
 * init when the ad module is on the classpath. The remaining callbacks forward configuration,
 * memory and termination events to ThirdBaseInit.
 */
package com.elrevan;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.elrevan.init.InitHelper;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.utils.WSLog;

import java.util.List;

public class ElreVanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once in every process of the app. The main process is the one named after
        // the package, and only it initializes the SDK.
        if (getApplicationContext().getPackageName().equals(getCurrentProcessName())) {//主进程
            //主进程初始化
            WSLog.i("elreVanSdk", "ElreVanApplication.onCreate>>>主进程");
            //统计初始化
            ElrevanSDK.initStatistics(getApplicationContext());
            boolean isOkInit = InitHelper.checkInitParams(ElreVanApplication.this);
            if(isOkInit){
                ThirdBaseInit.getBase().initApplication(ElreVanApplication.this);
            }else{
                WSLog.i("elreVanSdk","WeSaiApplication>>>>isOkInit>>>>>false");
            }
            //广告初始化
            try {
                // The ad module is optional. Without it, Class.forName throws
                // ClassNotFoundException, which is swallowed, so ad init is skipped.
                Class<?> aClass = Class.forName("com.elrevan.ad.AdSdk");
                if(aClass !=  null){
                    ElrevanSDK.getInstance().elreVanAdInit(ElreVanApplication.this);
                }
            } catch (ClassNotFoundException e) {

            }

        } else {//子进程
            //子进程初始化
            WSLog.i("elreVanSdk", "ElreVanApplication.onCreate>>>子进程");

        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        try {
            if (Class.forName("android.support.multidex.MultiDex") != null) {
                MultiDex.install(this);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Set here, before onCreate, because later SDK code such as Config's static fields reads
        // this context.
        ElrevanSDK.getInstance().setContext(base);
        ThirdBaseInit.getBase().attachAppBaseContext(this,ElreVanApplication.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThirdBaseInit.getBase().onConfigurationChanged(ElreVanApplication.this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ThirdBaseInit.getBase().onAppTerminate(ElreVanApplication.this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ThirdBaseInit.getBase().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ThirdBaseInit.getBase().onTrimMemory(ElreVanApplication.this, level);
    }

    /**
     * 获取当前进程名
     *
     * @return 进程名
     */
    private String getCurrentProcessName() {
        // Matches this pid against the running process list. If no entry matches, the result stays
        // empty and onCreate treats the process as a child process; a null list is treated as the
        // main process.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes == null) {
            // 系统未给出进程列表：清单中所有组件都运行在主进程
            return getApplicationContext().getPackageName();
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

}
