/*
 * Shows a full-screen dialog that greets the saved user and, after a three-second countdown,
 * starts an automatic login with the stored token. The constructor records itself in a static
 * field, hides the status bar and builds the views. Building the views starts the spinner, blocks
 * the back key, wires the switch-account link and then starts the countdown. Saved user data comes
 * from the "OnlyLogin" preferences. The switch link clears that data before opening the manual
 * login dialog.
 */
package com.elrevan.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.login.account.LoginFlow;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

/**
 * 自动登录弹框
 */
public class AutoLoginDialog extends Dialog {

    CountDownTimer countDownTimer;
    LinearLayout contentLayout, bottomLayout, topLayout;
    FrameLayout centerLayout;
    TextView switchText;
    ImageView loadingView;
    /**
     * Static, so every instance shares the callback that was set last, and the login dialog opened
     * from here shares it too. It stays null until setCallBack runs, and onFinish reads it only
     * when the countdown ends.
     */
    static ElreVanCallBack callBack;
    /**
     * Holds the most recently constructed instance, so dismissCurrent can close it without a
     * reference.
     */
    static AutoLoginDialog current;
    private Activity activity;

    public AutoLoginDialog(Activity context) {
        super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
        activity = context;
        // Replaces any earlier instance, so dismissCurrent only reaches the newest dialog.
        current = this;
        hideStatusBar();
        initViews();
    }

    public void setCallBack(ElreVanCallBack elreVanCallBack) {
        callBack = elreVanCallBack;
    }

    void initViews() {
        // An exception in any step is printed and swallowed, and the steps after it do not run,
        // including the countdown.
        try {
            int auto_login_layout = MyResource.getLayoutId("ws_sdk_do_auto_login");
            int auto_login_loding = MyResource.getViewID("auto_login_loding");
            int auto_login_xml = MyResource.getViewID("auto_login_xml");
            int auto_login_name = MyResource.getViewID("auto_login_name");
            int auto_login_switch = MyResource.getViewID("auto_login_switch");
            int auto_login_bottom = MyResource.getViewID("auto_login_bottom");
            int login_top = MyResource.getViewID("auto_login_top");
            int auto_login_center = MyResource.getViewID("auto_login_center");

            getWindow().setGravity(Gravity.CENTER);
            setContentView(auto_login_layout);

            this.setCanceledOnTouchOutside(false);
            loadingView = (ImageView) findViewById(auto_login_loding);
            TextView txName = (TextView) findViewById(auto_login_name);
            contentLayout = (LinearLayout) findViewById(auto_login_xml);
            switchText = (TextView) findViewById(auto_login_switch);
            bottomLayout = (LinearLayout) findViewById(auto_login_bottom);
            topLayout = (LinearLayout) findViewById(login_top);
            centerLayout = (FrameLayout) findViewById(auto_login_center);

            String nickName = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).
                    get("nickName", "");
            // Falls back to the saved user id when no nickname is stored, so the label is blank
            // only if both are empty.
            if (TextUtils.isEmpty(nickName)) {
                nickName = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).
                        get("weuser_id", "");
            }

            txName.setText(nickName);

            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int height = wm.getDefaultDisplay().getHeight();
            // One fifth of the screen height in pixels. For example, a 1080 px tall display gives
            // 216 px, and the top and center sections then get 162 px each.
            int margBg = height / 5;

            // When the init bean's orientation flag is set, the content box gets 30 dp side insets
            // and margBg pixel top and bottom insets, and two sections get fixed heights.
            // Otherwise fixed dp margins apply and those sections keep their layout sizes.
            if (ElrevanSDK.getInitBean().isOrientation()) {
                setLayoutDp(switchText, 0, 40, 0, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutPx(contentLayout, WSUtils.dip2px(activity, 30), margBg, WSUtils.dip2px(activity, 30), margBg, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                setLayoutPx(topLayout, 0, 0, 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, margBg * 3 / 4);
                setLayoutPx(centerLayout, 0, 0, 0, 0, LinearLayout.LayoutParams.MATCH_PARENT, margBg * 3 / 4);
            } else {
                setLayoutDp(switchText, 0, 20, 0, 0, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                setLayoutDp(contentLayout, 50, 40, 50, 40, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            }
            startLoadingAnimation();
            disableBackKey();
            switchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears id, nickname and token, so later reads of this store find no saved
                    // user or token.
                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).
                            put("weuser_id", "");
                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).
                            put("nickName", "");
                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).
                            put("token", "");
                    // Stops the timer before closing, so the automatic login in onFinish does not
                    // run after the user chose to switch accounts.
                    countDownTimer.cancel();
                    cancel();
                    LoginDialog loginMainDialog = new LoginDialog(activity);
                    loginMainDialog.setCallBack(callBack);
                    loginMainDialog.show();
                }
            });
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动倒计时
     */
    private void startCountDown() {
        // Runs for 3000 ms with 1000 ms ticks. Only onFinish does work, so the effect is a single
        // three-second delay.
        countDownTimer = new CountDownTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The token is read when the countdown ends, not when the dialog opens, and an
                // empty string is passed if nothing is stored.
                String token = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).
                        get("token", "");
                LoginFlow.getInstance().autoLoginWithPrompt(activity, true, token, callBack, true);
            }
        };
        countDownTimer.start();
    }

    private void startLoadingAnimation() {
        // Pivots on the view's center and turns once every 1.5 s at constant speed, repeating
        // until the view is gone.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        rotate.setDuration(1500);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setFillAfter(false);
        rotate.setStartOffset(0);
        loadingView.setAnimation(rotate);
        loadingView.startAnimation(rotate);
    }

    /**
     * Only the margins are converted from dp; w and h are passed unchanged, so MATCH_PARENT and
     * WRAP_CONTENT keep their meaning.
     */
    private void setLayoutDp(View view, int l, int t, int r, int b, int w, int h) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        layoutParams.setMargins(WSUtils.dip2px(activity, l),
                WSUtils.dip2px(activity, t),
                WSUtils.dip2px(activity, r),
                WSUtils.dip2px(activity, b));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Uses margins, width and height as given, in pixels, so callers convert any dp values
     * themselves.
     */
    private void setLayoutPx(View view, int l, int t, int r, int b, int w, int h) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        layoutParams.setMargins(l, t, r, b);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Clearing the field after cancel makes repeated calls do nothing.
     */
    public static void dismissCurrent() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    public void disableBackKey() {
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the back key consumes both its down and up events. Every
                // other key returns false and gets the dialog's default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void hideStatusBar(){
        // The full-screen flag is set only on API 19 and above, and older devices keep the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
