/*
 * Runs a login dialog whose panels switch between a main chooser, a phone-and-SMS-code panel, an
 * account-password panel and one shared register/reset-password panel, all inside a single content
 * view. The constructor resolves resource IDs and views by name, reads a bundled JSON config to
 * hide login types, and then marks the last-used login type. The config can also open one panel
 * directly or stop the dialog from showing. Clicks are routed by view ID through onClick to
 * request builders that call LoginFlow or UserApi. A successful login dismisses the dialog and
 * forwards the result to the static loginCallBack, while a cancel reports to
 * BaseSdk.elreVanLoginCallBack.
 */
package com.elrevan.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.account.LoginFlow;
import com.elrevan.login.account.UserApi;
import com.elrevan.login.utils.CodeCountDownTimer;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSDeviceUtil;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.Map;

/**
 * Acts as its own click listener: every view registered in initViews sends its click to onClick,
 * which compares the view ID against the resolved ID fields.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * Static, so every LoginDialog instance shares the callback most recently passed to
     * setCallBack; success paths call it without a null check, so it must be set before a login
     * completes.
     */
    static ElreVanCallBack loginCallBack;

    /**
     * Set by the register and forgot-password clicks; submitRegistOrReset reads it to call
     * resetPassword when true and register when false.
     */
    boolean forgotMode;//是否为忘记密码

    /**
     * Holds only the most recently started countdown, whether it runs on the code panel's button
     * or the register panel's button; each successful send replaces it, and clearInputs cancels
     * whichever one it holds.
     */
    CodeCountDownTimer codeTimer;

    //资源ID
    int layoutId, touristId, wechatId, phoneId, backOneId, backTwoId, bottomOneId, bottomTwoId, topLogoId,
            topTextId, phoneEditId, codeEditId, codeBtnId, phoneLoginBtnId, qqId, elrevanId, backThirdId,
            bottomThirdId, wsPhoneEditId, wsPsEditId, wsLoginBtnId;
    /**
     * Like the IDs above, these are resolved by resource name in initViews and compared against
     * clicked view IDs in onClick.
     */
    int bottomFourId, registId, forgotId, backFourId, titleFourId, registForgotCodeBtnId, registForgotCodeEditId,
            registForgotPsEditId, registForgotPhoneEditId, registForgotBtnId;
    int wsLayoutId, wxLayoutId, qqLayoutId, touristLayoutId, ws2LayoutId;
    /**
     * ID of the root layout whose height initViews sets to the window height.
     */
    int dialogBaseId;
    /**
     * IDs of the small marker icons that showLastLoginIcon makes visible for the login type stored
     * as last used.
     */
    int   wxLastId, qqLastId, ykLastId, wsLastId, phoneLastId;

    //控件
    LinearLayout mainPanel, codePanel, passwordPanel, registPanel;
    ImageView logoView;
    TextView topTextView;
    EditText codeEdit, phoneEdit;
    TextView codeButton;
    EditText wsPhoneEdit, wsPsEdit;

    TextView registTitleView, registButton;
    EditText registPhoneEdit, registPsEdit, registCodeEdit;
    TextView registCodeButton;
    /**
     * Containers for each login entry; loadLoginConfig hides them according to the config, and the
     * PHONE flag hides wsLayout.
     */
    RelativeLayout wsLayout, wxLayout, qqLayout, touristLayout, ws2Layout;
    LinearLayout baseLayout;

    /**
     * The host activity, used as the context for toasts, size calculations and API calls.
     */
    Activity activity = null;
    /**
     * Set to false only by loadLoginConfig when a single login type opens directly; back actions
     * on the code or password panel then cancel the dialog instead of returning to the main panel.
     */
    boolean backToMain = true;
    /**
     * Cleared only when the config hides every login type; show() then does nothing.
     */
    boolean canShow = true;
    /**
     * Starts at 4, one for each of the WX, QQ, TOURIST and ELREVAN_WS entries; showLastLoginIcon
     * divides the available width by it.
     */
    int visibleLoginCount = 4;


    /**
     * Order matters: the window flag is set before initViews calls setContentView, and initViews
     * must fill the view fields before loadLoginConfig hides layouts through them.
     * showLastLoginIcon runs last so that visibleLoginCount already reflects the hidden types.
     */
    public LoginDialog(Activity context) {
        super(context, MyResource.getStyleID("ws_pay_showSelfDialog"));
        activity = context;
        setFullScreen();
        initViews();
        loadLoginConfig();//加载登录配置
        showLastLoginIcon();
    }

    /**
     * Replaces the shared static callback for all instances; it then receives the result of each
     * successful quick, code or password login.
     */
    public void setCallBack(ElreVanCallBack elreVanCallBack) {
        loginCallBack = elreVanCallBack;

    }

    /**
     * Handles only the back key on release; other keys and key-down events return false so the
     * dialog processes them normally. The first visible panel, checked in the order main, code,
     * password, register, decides the action.
     */
    public void bindKeyListener() {
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (mainPanel.isShown()) {
                        // Cancelling fires the cancel listener, which reports the cancelled
                        // result; returning false lets the event continue.
                        dialog.cancel();
                        return false;
                    } else if (codePanel.isShown()) {
                        // backToMain is false when the config opened this panel directly, so there
                        // is no main panel to return to.
                        if (backToMain) {
                            codePanel.setVisibility(View.GONE);
                            mainPanel.setVisibility(View.VISIBLE);
                        } else {
                            dialog.cancel();
                        }
                        return true;
                    } else if (passwordPanel.isShown()) {
                        if (backToMain) {
                            passwordPanel.setVisibility(View.GONE);
                            mainPanel.setVisibility(View.VISIBLE);
                        } else {
                            dialog.cancel();
                        }
                        return true;
                    } else if (registPanel.isShown()) {
                        // The register panel returns to the password panel regardless of
                        // backToMain.
                        registPanel.setVisibility(View.GONE);
                        passwordPanel.setVisibility(View.VISIBLE);
                    }
                    // The back event is consumed even when none of the four panels is visible.
                    return true;
                }
                return false;
            }
        });
    }

    //主动取消
    public void bindCancelListener(final ElreVanCallBack callBack) {
        // Every cancel, from the back key or from a back button, reports code -6 with a cancel
        // message to BaseSdk.elreVanLoginCallBack rather than to loginCallBack.
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ElreVanResult elreVanResult = new ElreVanResult();
                elreVanResult.code = -6;
                elreVanResult.msg = "登录取消";
                BaseSdk.elreVanLoginCallBack.onFinshed(elreVanResult);
            }
        });
    }

    /**
     * Everything runs inside one try block. If any lookup, cast or listener assignment throws, the
     * stack trace is printed and the remaining fields stay null, and later methods use those
     * fields without checks.
     */
    void initViews() {
        try {
            // isOrientation true selects the portrait layout here and the portrait sizes further
            // down.
            if (ElrevanSDK.getInitBean().isOrientation()) {
                layoutId = MyResource.getLayoutId("ws_sdk_do_main_dialog_portrait");
            } else {
                layoutId = MyResource.getLayoutId("ws_sdk_do_main_dialog_landscape");
            }
            touristId = MyResource.getViewID("ws_login_main_tourist");
            wechatId = MyResource.getViewID("ws_login_main_wachat");
            phoneId = MyResource.getViewID("ws_login_main_phone");
            qqId = MyResource.getViewID("ws_login_main_qq");
            backOneId = MyResource.getViewID("ws_pay_back_one");
            backTwoId = MyResource.getViewID("ws_pay_back_two");
            bottomOneId = MyResource.getViewID("login_bottom_one");
            topLogoId = MyResource.getViewID("login_top_logo");
            bottomTwoId = MyResource.getViewID("login_bottom_two");
            topTextId = MyResource.getViewID("login_top_text");
            phoneEditId = MyResource.getViewID("login_edt_phone");
            codeEditId = MyResource.getViewID("login_edt_code");
            codeBtnId = MyResource.getViewID("login_btn_code");
            phoneLoginBtnId = MyResource.getViewID("login_btn_phone");
            elrevanId = MyResource.getViewID("ws_login_main_elrevan");
            backThirdId = MyResource.getViewID("ws_login_back_third");
            bottomThirdId = MyResource.getViewID("login_bottom_third");
            wsPhoneEditId = MyResource.getViewID("ws_login_edt_phone");
            wsPsEditId = MyResource.getViewID("ws_login_edt_ps");
            wsLoginBtnId = MyResource.getViewID("ws_login_btn");

            bottomFourId = MyResource.getViewID("login_bottom_four");
            registId = MyResource.getViewID("ws_login_regist");
            forgotId = MyResource.getViewID("ws_login_forgot");

            backFourId = MyResource.getViewID("ws_login_back_four");
            titleFourId = MyResource.getViewID("ws_login_title_four");
            registForgotCodeBtnId = MyResource.getViewID("ws_login_btn_code_regist_forgot");
            registForgotCodeEditId = MyResource.getViewID("ws_login_edt_code_regist_forgot");
            registForgotPsEditId = MyResource.getViewID("ws_login_edt_ps_regist_forgot");
            registForgotPhoneEditId = MyResource.getViewID("ws_phone_edt_regist_forgot");
            registForgotBtnId = MyResource.getViewID("ws_login_btn_regist_forgot");

            dialogBaseId = MyResource.getViewID("dialog_ll_base");
            wsLayoutId = MyResource.getViewID("login_ll_ws1");
            wxLayoutId = MyResource.getViewID("login_ll_wx");
            qqLayoutId = MyResource.getViewID("login_ll_qq");
            touristLayoutId = MyResource.getViewID("login_ll_tourist");
            ws2LayoutId = MyResource.getViewID("login_ll_ws2");
            wxLastId = MyResource.getViewID("ws_login_wx_last");
            qqLastId = MyResource.getViewID("ws_login_qq_last");
            ykLastId = MyResource.getViewID("ws_login_yk_last");
            wsLastId = MyResource.getViewID("ws_login_ws_last");
            phoneLastId = MyResource.getViewID("ws_login_phone_last");
            // Stretches the window to fill the screen with no decor padding; ADJUST_PAN pans the
            // content instead of resizing it when the keyboard opens.
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(layoutParams);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            setContentView(layoutId);
            this.setCanceledOnTouchOutside(false);//点击对话框外部不会关闭对话框

            baseLayout = (LinearLayout) findViewById(dialogBaseId);
            // Fixes the root layout to full width and to the activity's window height as reported
            // by WSDeviceUtil.
            FrameLayout.LayoutParams baseParams=new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, WSDeviceUtil.getWindowHeight(activity));
            baseLayout.setLayoutParams(baseParams);

            mainPanel = (LinearLayout) findViewById(bottomOneId);
            codePanel = (LinearLayout) findViewById(bottomTwoId);
            passwordPanel = (LinearLayout) findViewById(bottomThirdId);
            logoView = (ImageView) findViewById(topLogoId);
            topTextView = (TextView) findViewById(topTextId);
            registPanel = (LinearLayout) findViewById(bottomFourId);

            wsLayout = (RelativeLayout) findViewById(wsLayoutId);
            // wsLayout is narrowed from the screen width by 80dp in portrait or 100dp in
            // landscape. For example, on a 1080 px screen where 80dp converts to 240 px, it
            // becomes 840 px wide.
            ViewGroup.LayoutParams layoutParamsWs1 = wsLayout.getLayoutParams();
            if (ElrevanSDK.getInitBean().isOrientation()) {
                layoutParamsWs1.width = WSUtils.getScreenWidth(activity) - WSUtils.dip2px(activity, 80);
            } else {
                layoutParamsWs1.width = WSUtils.getScreenWidth(activity) - WSUtils.dip2px(activity, 100);
            }
            wsLayout.setLayoutParams(layoutParamsWs1);
            wxLayout = (RelativeLayout) findViewById(wxLayoutId);
            qqLayout = (RelativeLayout) findViewById(qqLayoutId);
            touristLayout = (RelativeLayout) findViewById(touristLayoutId);
            ws2Layout = (RelativeLayout) findViewById(ws2LayoutId);

            wsPhoneEdit = (EditText) findViewById(wsPhoneEditId);
            wsPsEdit = (EditText) findViewById(wsPsEditId);

            ImageView tourist = (ImageView) findViewById(touristId);
            tourist.setOnClickListener(this);
            ImageView wechat = (ImageView) findViewById(wechatId);
            wechat.setOnClickListener(this);
            LinearLayout phone = (LinearLayout) findViewById(phoneId);
            // The phone entry takes half the screen width in portrait and a third in landscape,
            // e.g. 540 or 360 px on a 1080 px screen, and fills its parent's height.
            int width = WSUtils.getScreenWidth(activity);
            ViewGroup.LayoutParams phoneParams = phone.getLayoutParams();
            if (ElrevanSDK.getInitBean().isOrientation()) {
                phoneParams.width = width / 2;
            } else {
                phoneParams.width = width / 3;
            }
            phoneParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            phone.setLayoutParams(phoneParams);
            phone.setOnClickListener(this);
            ImageView qqLogin = (ImageView) findViewById(qqId);
            qqLogin.setOnClickListener(this);
            ImageView wsLogin = (ImageView) findViewById(elrevanId);
            wsLogin.setOnClickListener(this);
            TextView wsBtnLogin = (TextView) findViewById(wsLoginBtnId);
            wsBtnLogin.setOnClickListener(this);
            //注册或忘记密码
            TextView wsForgot = (TextView) findViewById(forgotId);
            wsForgot.setOnClickListener(this);
            TextView wsRegist = (TextView) findViewById(registId);
            wsRegist.setOnClickListener(this);
            ImageView wsBack = (ImageView) findViewById(backFourId);
            wsBack.setOnClickListener(this);

            // One panel serves both registration and password reset, so onClick rewrites its
            // title, button text and code-button text on each entry.
            registTitleView = (TextView) findViewById(titleFourId);
            registButton = (TextView) findViewById(registForgotBtnId);
            registButton.setOnClickListener(this);
            registPhoneEdit = (EditText) findViewById(registForgotPhoneEditId);
            registPsEdit = (EditText) findViewById(registForgotPsEditId);
            registCodeEdit = (EditText) findViewById(registForgotCodeEditId);
            registCodeButton = (TextView) findViewById(registForgotCodeBtnId);
            registCodeButton.setOnClickListener(this);

            phoneEdit = (EditText) findViewById(phoneEditId);
            codeEdit = (EditText) findViewById(codeEditId);
            TextView loginPhone = (TextView) findViewById(phoneLoginBtnId);
            loginPhone.setOnClickListener(this);
            codeButton = (TextView) findViewById(codeBtnId);
            codeButton.setOnClickListener(this);
            ImageView back = (ImageView) findViewById(backOneId);
            back.setOnClickListener(this);
            ImageView backTwo = (ImageView) findViewById(backTwoId);
            backTwo.setOnClickListener(this);
            ImageView backThird = (ImageView) findViewById(backThirdId);
            backThird.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Quick and code logins go through LoginFlow with false as the second argument. On code 200
     * the dialog is dismissed first and then the result goes to loginCallBack. Any other code only
     * toasts result.msg when it is non-empty, leaving the dialog open for another try.
     */
    private void loginWithRequest(ElrevanLoginRequest elrevanLoginRequest) {
        LoginFlow.getInstance().login(activity, false, elrevanLoginRequest, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                if (result.code == 200) {
                    LoginDialog.this.dismiss();

                    result.data.get("");
                    loginCallBack.onFinshed(result);
                } else {
                    if (!TextUtils.isEmpty(result.msg)) {
                        Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    private void sendVerifyCode(String phone) {
        // Only the mobile number is set on the request; on failure a fixed failure toast is shown.
        ElrevanLoginRequest request = new ElrevanLoginRequest();
        request.setMobile(phone);

        LoginFlow.getInstance().sendSmsCode(activity, true, request, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                if (result.code == 200) {
                    // On success a new CodeCountDownTimer on the code panel's button, created with
                    // 60000 and 1000, is started and stored in codeTimer.
                    codeTimer = new CodeCountDownTimer(codeButton, 60000, 1000);
                    codeTimer.start();
                } else {
                    Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void show() {
        // Listeners are rebound on each show. When canShow is false the call returns without
        // displaying anything, and no callback fires.
        if (canShow) {
            bindCancelListener(BaseSdk.elreVanLoginCallBack);
            bindKeyListener();//监听返回键
            super.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch compares against an ID resolved in initViews; a click whose ID matches none
        // of them does nothing.
        int viewId = v.getId();
        if (viewId == wechatId) {//微信登录
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            // The three quick logins differ only in the member level set on an otherwise empty
            // request.
            elrevanLoginRequest.setMember_level(LoginFlow.MEMBER_LEVEL_WECHAT);
            loginWithRequest(elrevanLoginRequest);
        } else if (viewId == touristId) {//游客登录
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMember_level(LoginFlow.MEMBER_LEVEL_TOURIST);
            loginWithRequest(elrevanLoginRequest);
        } else if (viewId == phoneId) {//手机验证登录
            // The code panel opens only while the main panel is on screen.
            if (mainPanel.isShown())
                showCodePanel();
        } else if (viewId == qqId) {//QQ登录
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMember_level(LoginFlow.MEMBER_LEVEL_QQ);
            loginWithRequest(elrevanLoginRequest);

        } else if (viewId == phoneLoginBtnId) {//手机+验证码登录
            // The phone number must be non-empty and pass WSUtils.isPhone before the code is
            // checked, so only the first failing check is reported.
            if (TextUtils.isEmpty(phoneEdit.getText().toString()) ||
                    !WSUtils.isPhone(phoneEdit.getText().toString())) {
                Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
                elrevanLoginRequest.setMobile(phoneEdit.getText().toString());
                // Code login sends member level "1" together with the mobile number and code;
                // showLastLoginIcon treats a stored "1" as the phone icon.
                elrevanLoginRequest.setMember_level("1");
                elrevanLoginRequest.setValidationCode(codeEdit.getText().toString());
                loginWithRequest(elrevanLoginRequest);
            }
        } else if (viewId == codeBtnId) {//发送验证码
            // The same phone check guards sending a code; a valid number is passed on to
            // sendVerifyCode.
            if (TextUtils.isEmpty(phoneEdit.getText().toString()) ||
                    !WSUtils.isPhone(phoneEdit.getText().toString())) {
                Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                sendVerifyCode(phoneEdit.getText().toString());
            }
        } else if (viewId == backTwoId) {    //back two
            // Like the back key, this returns to the main panel only when the config did not open
            // the code panel directly.
            if (backToMain) {
                codePanel.setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);
            } else {
                cancel();
            }
        } else if (viewId == backOneId) {
            // backOneId always cancels, which reports the cancel result.
            cancel();
        } else if (viewId == backThirdId) {
            if (backToMain) {
                passwordPanel.setVisibility(View.GONE);
                mainPanel.setVisibility(View.VISIBLE);
            } else {
                cancel();
            }
        } else if (viewId == elrevanId) {//微赛登录
            showPasswordPanel();
        } else if (viewId == wsLoginBtnId) {//微赛账号密码登录
            loginByPassword();
        } else if (viewId == registId) {//注册
            // Both register and forgot-password clear the inputs and cancel any running code timer
            // before reusing the panel, then swap the password panel for the register panel.
            forgotMode = false;
            clearInputs();
            registTitleView.setText("微赛账号注册");
            registButton.setText("注   册");
            registCodeButton.setText("获取验证码");
            registCodeButton.setClickable(true);
            registPanel.setVisibility(View.VISIBLE);
            passwordPanel.setVisibility(View.GONE);
        } else if (viewId == forgotId) {//忘记密码
            forgotMode = true;
            clearInputs();
            registTitleView.setText("忘记密码");
            registButton.setText("修改密码");
            registCodeButton.setText("获取验证码");
            registCodeButton.setClickable(true);
            registPanel.setVisibility(View.VISIBLE);
            passwordPanel.setVisibility(View.GONE);
        } else if (viewId == backFourId) {//返回登录
            registPanel.setVisibility(View.GONE);
            passwordPanel.setVisibility(View.VISIBLE);
        } else if (viewId == registForgotBtnId) {//提交
            submitRegistOrReset();
        } else if (viewId == registForgotCodeBtnId) {//获取验证码
            sendRegistCode();
        }
    }

    /**
     * Checks the phone number, then the password, then logs in through UserApi.login with true
     * rather than LoginFlow. Here loginCallBack receives the result before the dialog is
     * dismissed. A failure toasts result.getMsg() and keeps the panel open.
     */
    private void loginByPassword() {
        String wsPhone = wsPhoneEdit.getText().toString();
        String ps = wsPsEdit.getText().toString();
        if (TextUtils.isEmpty(wsPhone) ||
                !WSUtils.isPhone(wsPhone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(ps)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMobile(wsPhone);
            elrevanLoginRequest.setPassword(ps);

            UserApi.login(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
                @Override
                public void onFinshed(ElreVanResult result) {
                    if (result.code == 200) {
                        loginCallBack.onFinshed(result);
                        LoginDialog.this.dismiss();
                    } else {
                        Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Checks the phone number, then the password, then the code, reporting only the first failure.
     * All three values go into one request, and forgotMode picks resetPassword or register. Either
     * success shows a toast and returns to the password panel without logging in.
     */
    private void submitRegistOrReset() {
        String wsPhone = registPhoneEdit.getText().toString();
        String ps = registPsEdit.getText().toString();
        String code = registCodeEdit.getText().toString();

        if (TextUtils.isEmpty(wsPhone) ||
                !WSUtils.isPhone(wsPhone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(ps)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMobile(wsPhone);
            elrevanLoginRequest.setPassword(ps);
            elrevanLoginRequest.setValidationCode(code);

            if (forgotMode) {
                //忘记密码
                UserApi.resetPassword(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult result) {
                        if (result.code == 200) {
                            Toast.makeText(activity, "修改密码成功", Toast.LENGTH_SHORT).show();
                            registPanel.setVisibility(View.GONE);
                            passwordPanel.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                //注册
                UserApi.register(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult result) {
                        if (result.code == 200) {
                            Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
                            registPanel.setVisibility(View.GONE);
                            passwordPanel.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * 发送验证码，同时用于忘记密码验证码
     */
    private void sendRegistCode() {
        // Uses the same phone validation as the other phone fields. On success the countdown runs
        // on the register panel's code button and takes over the codeTimer reference that the code
        // panel also uses.
        String wsPhone = registPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(wsPhone) ||
                !WSUtils.isPhone(wsPhone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMobile(wsPhone);

            UserApi.sendSmsCode(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
                @Override
                public void onFinshed(ElreVanResult result) {
                    if (result.code == 200) {
                        codeTimer = new CodeCountDownTimer(registCodeButton, 60000, 1000);
                        codeTimer.start();
                    } else {
                        Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        }
    }

    /**
     * Cancels the timer before clearing so that a countdown from an earlier register or reset
     * entry stops; the code button's text and clickability are reset by the caller in onClick.
     */
    private void clearInputs() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        registPhoneEdit.setText("");
        registCodeEdit.setText("");
        registPsEdit.setText("");

    }

    /**
     * 加载登录配置
     */
    private void loadLoginConfig() {
        // Reads the config from the assets path elrevan/ws_sdk_config.json through the SDK's
        // stored context; an empty result leaves every login type visible.
        String data = WSUtils.getFromAssets(ElrevanSDK.getInstance().mContext, "elrevan/ws_sdk_config.json");
        if (!TextUtils.isEmpty(data)) {
            Map mapData = WSJsonParser.getMapForJson(data);
            if (mapData.containsKey("LOGIN")) {
                // The LOGIN value is turned back into a string and parsed again as its own JSON
                // object. For example, {"WX":1,"QQ":1,"TOURIST":1,"ELREVAN_WS":1} hides those
                // three quick entries and the account entry.
                Map<String, Object> loginData = WSJsonParser.getMapForJson(mapData.get("LOGIN").toString());
                boolean phoneHidden = isLoginTypeHidden("PHONE", loginData);
                boolean wxHidden = isLoginTypeHidden("WX", loginData);
                boolean qqHidden = isLoginTypeHidden("QQ", loginData);
                boolean touristHidden = isLoginTypeHidden("TOURIST", loginData);
                boolean elrevanWsHidden = isLoginTypeHidden("ELREVAN_WS", loginData);

                if (phoneHidden) {
                    //手机验证码登录
                    wsLayout.setVisibility(View.GONE);
                }
                if (wxHidden) {
                    //微信登录
                    wxLayout.setVisibility(View.GONE);
                    // visibleLoginCount tracks only the WX, QQ, TOURIST and ELREVAN_WS entries.
                    // Hiding PHONE leaves it unchanged, so it ends between 0 and 4.
                    visibleLoginCount--;
                }
                if (qqHidden) {
                    //qq登录
                    qqLayout.setVisibility(View.GONE);
                    visibleLoginCount--;
                }
                if (touristHidden) {
                    //游客登录
                    touristLayout.setVisibility(View.GONE);
                    visibleLoginCount--;
                }
                if (elrevanWsHidden) {
                    //微赛账号登录
                    ws2Layout.setVisibility(View.GONE);
                    visibleLoginCount--;
                }
                // Going straight to one screen needs exactly one of PHONE and ELREVAN_WS to read 1.
                // With both reading 1 no login type is left, canShow is false and show() never
                // displays the dialog; with neither, the main panel shows both.
                if (wxHidden && qqHidden && touristHidden) {//表示只开启了手机和微赛账号登录，直接显示其中一个登录界面
                    // Example: WX, QQ, TOURIST and ELREVAN_WS set to 1 with PHONE absent leaves
                    // phoneHidden false, so the code panel opens at once and back actions cancel
                    // instead of returning.
                    if (!phoneHidden && elrevanWsHidden) {
                        //手机验证码方式
                        showCodePanel();
                        backToMain = false;
                    } else if (phoneHidden && !elrevanWsHidden) {
                        //微赛账号方式
                        showPasswordPanel();
                        backToMain = false;
                    } else if (phoneHidden && elrevanWsHidden) {
                        canShow = false;
                        Toast.makeText(activity, "请选择至少一个登录方式", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * A type counts as hidden only when its key exists and its value's string form parses to the
     * integer 1. A value of 0, any other integer or a missing key leaves the type shown, and a
     * non-integer string throws NumberFormatException up through the constructor.
     */
    private boolean isLoginTypeHidden(String name, Map data) {
        return data.containsKey(name) && 1 == Integer.valueOf(data.get(name).toString());
    }

    /**
     * Clears only the code field, keeping any typed phone number, and makes the send button
     * clickable again.
     */
    private void showCodePanel() {
        mainPanel.setVisibility(View.GONE);
        codePanel.setVisibility(View.VISIBLE);
        codeEdit.setText("");
        codeButton.setClickable(true);
    }

    /**
     * Unlike showCodePanel, it resets no input.
     */
    private void showPasswordPanel() {
        passwordPanel.setVisibility(View.VISIBLE);
        mainPanel.setVisibility(View.GONE);
    }

    //设置全屏
    private void setFullScreen(){
        // FLAG_FULLSCREEN is set only on API 19 and above; older versions keep the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void showLastLoginIcon() {
        // The stored type comes from the "lastLogin" key of the "OnlyLogin" preferences,
        // defaulting to "0"; a value matching no case leaves iconView null and nothing changes.
        WSSharedPreferencesHelper helper = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE);
        String type = helper.get("lastLogin", "0");
        ImageView iconView = null;
        switch (type) {
            case LoginFlow.MEMBER_LEVEL_WECHAT:
                iconView = (ImageView) findViewById(wxLastId);
                break;
            // The phone icon is made visible but the method returns before the sizing below, so it
            // keeps its layout position.
            case "1":
                //手机登录图标不调整位置
                iconView = (ImageView) findViewById(phoneLastId);
                iconView.setVisibility(View.VISIBLE);
                return;
            case LoginFlow.MEMBER_LEVEL_TOURIST:
                iconView = (ImageView) findViewById(ykLastId);
                break;
            case LoginFlow.MEMBER_LEVEL_QQ:
                iconView = (ImageView) findViewById(qqLastId);
                break;
            // MEMBER_LEVEL_PHONE marks the account icon wsLastId, not phoneLastId.
            case LoginFlow.MEMBER_LEVEL_PHONE:
                iconView = (ImageView) findViewById(wsLastId);
                break;
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            int windowWidth = WSUtils.getScreenWidth(activity);
            // Takes the screen width minus 100dp and splits it into two slots per visible entry;
            // Math.max keeps the divisor at least 2 when all four entries are hidden. Example: a
            // 1080 px screen, 100dp as 300 px and a count of 4 give (1080-300)/8 = 97.
            int width = (windowWidth - WSUtils.dip2px(activity, 100)) / (Math.max(visibleLoginCount, 1) * 2);
            int maxWidth;
            // With 60dp as 180 px, 97 is smaller, so maxWidth becomes 97-30 = 67 px; slots at
            // least 60dp wide cap maxWidth at 60dp.
            if(width<WSUtils.dip2px(activity,60)){
                maxWidth=width-30;
            }else {
                maxWidth = WSUtils.dip2px(activity, 60);
            }
            // Only landscape repositions the icon. It gets new layout parameters with a maxWidth
            // by maxWidth/2 box, 67 by 33 px in the example, placed one slot plus 10dp from the
            // left and 10dp from the top.
            if (!ElrevanSDK.getInitBean().isOrientation()) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(maxWidth, maxWidth / 2);
                layoutParams.leftMargin = width + WSUtils.dip2px(activity, 10);
                layoutParams.topMargin = WSUtils.dip2px(activity, 10);
                iconView.setLayoutParams(layoutParams);
            }
        }
    }
}
