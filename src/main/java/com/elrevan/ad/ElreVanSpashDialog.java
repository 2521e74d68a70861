/*
 * Full-screen dialog that hosts a splash ad. It inflates a layout, hands the contained
 * LinearLayout to a BaseAd's showSplash, and shows itself only when that call returns true. It
 * also acts as the ad's SplashAdDialogListener: it forwards show, click, dismiss and error events
 * to an optional SplashAdListener and closes itself on dismiss or error. After a splash is
 * dismissed it runs any login display or auto-login that SplashScreenDialog has flagged as
 * pending, then clears those flags.
 */
package com.elrevan.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.elrevan.ElrevanSDK;
import com.elrevan.init.splash.SplashScreenDialog;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSLog;

/**
 * 开屏广告弹窗
 */
public class ElreVanSpashDialog extends Dialog implements ElreVanAdListener.SplashAdDialogListener {
    private ElreVanAdListener.SplashAdListener listener;
    /**
     * Set to true by either constructor once a splash dialog is built.
     */
    public static boolean isScreenIng = false;
    Activity mActivity;

    /**
     * Used by BaseAd.onStart to show a splash on return from the background. The dialog is shown
     * only when baseAd is not null and accepts the splash.
     */
    public ElreVanSpashDialog(Activity context, BaseAd baseAd) {
        // Style, layout and view ids are looked up by resource name through MyResource.
        super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
        mActivity = context;
        applyCompat();
        isScreenIng = true;
        int dialogLayoutID = MyResource.getLayoutId("ws_sdk_splash_screen_dialog");
        int viewId = MyResource.getViewID("wsSplashDialog");
        setContentView(dialogLayoutID);
        // The view with id wsSplashDialog must be a LinearLayout for this cast to succeed; the ad
        // renders into it.
        LinearLayout mView = (LinearLayout) this.findViewById(viewId);
        if (baseAd != null) {
            boolean isShow = baseAd.showSplash(context, mView, this);
            WSLog.i(BaseAd.TAG, "ElreVanSpashDialog");

            if (isShow) {
                //显示
                this.show();
            }
        }
    }


    /**
     * Looks up the provider for posId through AdSdk. An unknown posId reports -1 to the listener
     * and the dialog is never shown, so listener must not be null here.
     */
    public ElreVanSpashDialog(Activity context, String posId, ElreVanAdListener.SplashAdListener listener) {
        super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
        mActivity = context;
        applyCompat();
        isScreenIng = true;
        this.listener = listener;
        int dialogLayoutID = MyResource.getLayoutId("ws_sdk_splash_screen_dialog");
        int viewId = MyResource.getViewID("wsSplashDialog");
        setContentView(dialogLayoutID);
        LinearLayout mView = (LinearLayout) this.findViewById(viewId);
        BaseAd baseAd = AdSdk.getInstance().getNowShowAdvertisers(posId);
        if (baseAd == null) {
            listener.onError(-1, "广告位id错误");
        } else {
            boolean isShow = baseAd.showSplash(context, mView, this);
            WSLog.i(BaseAd.TAG, "ElreVanSpashDialog");
            if (isShow) {
                //显示
                this.show();
            }
        }
    }


    private void applyCompat() {
        // The fullscreen flag is applied only on API 19 (KITKAT) and later, before the content
        // view is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 屏蔽回退
     */
    public void setOnKeylListener() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                // The back key is consumed so the user cannot close the splash; every other key
                // passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    @Override
    public void show() {
        // Window attributes are changed after super.show(), once the window exists. They stretch
        // it to fill the screen with a transparent background and no padding.
        setOnKeylListener();
        super.show();
        WindowManager.LayoutParams lay = getWindow().getAttributes();
        lay.gravity = Gravity.CENTER;
        lay.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lay.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // 除去padding
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // 背景透明
        getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setAttributes(lay);

    }

    @Override
    public void onSplashShow() {
        WSLog.i(BaseAd.TAG, "ElreVanSpashDialog>>>onSplashShow>>");
        if (listener != null) {
            listener.onSplashShow();
        }
    }

    @Override
    public void onSplashDismissed() {
        WSLog.i(BaseAd.TAG, "ElreVanSpashDialog>>>onSplashDismissed>>");
        // The dialog closes first, then the listener is told, then pending login work runs with
        // mActivity as host.
        dismiss();
        if (listener != null) {
            listener.onSplashDismissed();
        }

        if (SplashScreenDialog.loginShowEnabled) {
            ElrevanSDK.getInstance().elreVanLoginShow(mActivity);
        }

        if (SplashScreenDialog.autoLoginEnabled) {
            ElrevanSDK.getInstance().elreVanAutoLogin(mActivity, SplashScreenDialog.hideLoading, SplashScreenDialog.token,SplashScreenDialog.autoLoginCallBack);
        }
        // Both flags are cleared whether or not they were set, so each pending login action runs
        // at most once.
        SplashScreenDialog.autoLoginEnabled = false;
        SplashScreenDialog.loginShowEnabled = false;
    }

    @Override
    public void onSplashClicked() {
        WSLog.i(BaseAd.TAG, "ElreVanSpashDialog>>>onSplashClicked>>");
        if (listener != null) {
            listener.onSplashClicked();
        }
    }

    @Override
    public void onError(int code, String msg) {
        WSLog.i(BaseAd.TAG, "ElreVanSpashDialog>>>onError>>" + msg);
        // Unlike a dismissal, an error closes the dialog without running the pending login work.
        dismiss();
        if (listener != null) {
            listener.onError(code, msg);
        }
    }


}
