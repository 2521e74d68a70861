/*
 * A full-screen dialog that shows a series of logos. It starts with ws_splash_logo and then, every
 * 3000 ms, looks up ws_splash_logo_1, _2 and so on until one is missing; at that point it closes
 * and calls finishSplash. finishSplash reports code 200 to the callback, then may open the login
 * screen or start auto login, based on static flags and the instance's autoLogin. Static fields
 * such as showing and the auto-login values are shared by every instance, so setAutoLoginParams
 * has to run before the splash ends to take effect. If the base logo is missing, the splash
 * finishes inside the constructor and show() displays nothing.
 */
package com.elrevan.init.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.utils.MyResource;

public class SplashScreenDialog extends Dialog {
    /**
     * Both flags are static and are read only when a splash finishes, and only act on instances
     * built with autoLogin true.
     */
    public static boolean loginShowEnabled = false;//开屏结束后是否显示登陆页面
    public static boolean autoLoginEnabled = false;//开屏结束后是否自动登陆
    private ElreVanCallBack callBack;
    public boolean autoLogin;
    /**
     * Set true when a dialog is built and false when it finishes; it is shared by all instances.
     */
    public static boolean showing = false;
    Activity activity = null;
    int logoResId;
    /**
     * The numbered logo suffix checked on the next tick; it starts at 1.
     */
    int logoIndex = 1;
    final int splashDelay = 3000;
    ImageView logoImage;
    public static boolean hideLoading;
    public static String token;
    public static ElreVanCallBack autoLoginCallBack;

    public SplashScreenDialog(Activity context, boolean isAutoLogin, ElreVanCallBack callBack) {
        super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
        setFullScreen();
        showing = true;
        this.autoLogin = isAutoLogin;
        this.activity = context;
        this.callBack = callBack;
        final int splash_screen_dialog = MyResource.getLayoutId("ws_sdk_splash_screen_dialog");
        final int img_splash_screen = MyResource.getViewID("img_splash_screen");
        setContentView(splash_screen_dialog);
        logoImage = (ImageView) findViewById(img_splash_screen);

        // A result of 0 means the drawable name was not found.
        logoResId = MyResource.getDrawableId("ws_splash_logo");
        if (logoResId != 0) {
            logoImage.setImageResource(logoResId);
            // A no-argument Handler binds to the current thread's Looper, so the dialog has to be
            // built on a thread that has one, such as the main thread.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: with only ws_splash_logo_1 present, _1 appears at 3 s; at 6 s _2 is
                    // missing, so the dialog closes and finishes. With no numbered logos, it
                    // finishes at 3 s.
                    int ws_logo = MyResource.getDrawableId("ws_splash_logo_" + logoIndex);
                    if (ws_logo == 0) {
                        SplashScreenDialog.this.cancel();
                        showing = false;
                        logoIndex = 1;
                        finishSplash("");
                    } else {
                        logoImage.setImageResource(ws_logo);
                        logoIndex++;
                        handler.postDelayed(this, splashDelay);
                    }
                }
            }, splashDelay);
        } else {
            //没有开屏图片时直接回调
            finishSplash("");
        }
    }

    /**
     * Stores the values passed to elreVanAutoLogin when a splash finishes with autoLoginEnabled
     * and autoLogin both true.
     */
    public static void setAutoLoginParams(boolean hideLoad, String toke, ElreVanCallBack elreVanCallback) {
        hideLoading = hideLoad;
        token = toke;
        autoLoginCallBack = elreVanCallback;

    }

    /**
     * 设置全屏，状态栏消失
     */
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Consumes only the back key, so the sequence cannot be dismissed early; other keys are
     * handled as usual.
     */
    public void disableBackKey() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        // Without the base logo nothing is shown, which matches the constructor having already
        // finished the splash.
        if (logoResId != 0) {
            disableBackKey();
            super.show();
            // Full-screen size and a transparent background are applied after super.show(), once
            // the window is displayed.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            //设置dialog的显示位置
            params.gravity = Gravity.CENTER;
            //设置dialog的宽和高，占满全屏
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setAttributes(params);
        }
    }

    /**
     * The order is callback first, then the login screen, then auto login; both follow-ups run if
     * both flags are set.
     */
    private void finishSplash(String msg) {
        ElreVanResult result = new ElreVanResult();
        result.code = 200;
        result.msg = msg;
        showing = false;
        callBack.onFinshed(result);
        if (loginShowEnabled && autoLogin)
            ElrevanSDK.getInstance().elreVanLoginShow(activity);
        if (autoLoginEnabled && autoLogin)//当启用自动登陆，并且启动点进入
            ElrevanSDK.getInstance().elreVanAutoLogin(activity, hideLoading, token, autoLoginCallBack);

    }
}
