/*
 * Runs on the "elrevan" channel, where the SDK shows its own login, auto-login, real-name and quit
 * dialogs. Helpers find views by resource name through MyResource, click them (asserting a
 * listener handled the click), type text, wait up to 15 s, read the OnlyLogin preferences, and
 * build random phone and id numbers. SMS codes are read back from PlatformServer.lastCode. The
 * tests walk the dialog's panels as a player would and check Unity messages, toasts and the stored
 * token and lastLogin.
 */
package com.privino.match3;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.login.dialog.AutoLoginDialog;
import com.elrevan.login.dialog.LoginDialog;
import com.elrevan.login.dialog.QuitDialog;
import com.elrevan.realname.RealNameDialog;
import com.elrevan.server.PlatformServer;
import com.elrevan.utils.MyResource;
import com.elrevan.utils.WSUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.privino.match3.AppHarness.showing;
import static com.privino.match3.AppHarness.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A1, A2, A5, A20: the SDK's own login, auto-login, real-name and quit dialogs, used as a player would. */
@RunWith(ChannelRunner.class)
@ChannelRunner.Channel("elrevan")
public class OwnLoginScreensTest {
    /**
     * The success answer Unity receives on Login_CallBack and UserAdult_CallBack.
     */
    static final String OK = "{\"result\":0}";

    static View v(Dialog d, String id) {
        return d.findViewById(MyResource.getViewID(id));
    }

    static void click(Dialog d, String id) {
        // performClick returns true only when a click listener ran; the id serves as the failure
        // message.
        assertTrue(id, v(d, id).performClick());
    }

    static void type(Dialog d, String id, String text) {
        ((TextView) v(d, id)).setText(text);
    }

    static boolean until(Callable<Boolean> done) {
        return AppHarness.runUntil(done, 15000);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("OnlyLogin", 0);
    }

    static String phone() {
        // Eight zero-padded digits after "139" always give 11 characters; for example, nextInt
        // 4321 gives "13900004321".
        return "139" + String.format("%08d", new Random().nextInt(100000000));
    }

    /** An 18-character id number, with its check digit, of someone born the given years before today. */
    static String idNumber(int age) {
        // The birth date is formatted as yyyyMMdd, so 6 + 8 + 3 gives the 17 digits the weights
        // cover.
        String id = "110101" + LocalDate.now().minusYears(age).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        // The remainder indexes the table: 0 gives '1', 2 gives 'X' and 10 gives '2'.
        return id + "10X98765432".charAt(sum % 11);
    }

    /** Sends the code from the dialog's code button; the countdown starts; returns what the phone got. */
    static String sendCode(Dialog d, String edit, String button, final String phone) {
        type(d, edit, phone);
        click(d, button);
        final TextView b = (TextView) v(d, button);
        // Waits until the server has recorded a code for this phone and the button shows its "秒"
        // countdown, so the code read next is current.
        assertTrue(until(() -> PlatformServer.lastCode(phone) != null && b.getText().toString().contains("秒")));
        return PlatformServer.lastCode(phone);
    }

    static LoginDialog openLogin(UnityPlayerActivity activity) {
        activity.login(0);
        LoginDialog d = showing(LoginDialog.class);
        assertNotNull(d);
        return d;
    }

    /** Opens the login dialog of an app whose config file has the given LOGIN part. */
    static LoginDialog openLoginWithConfig(UnityPlayerActivity activity, String login) throws Exception {
        ElrevanSDK sdk = ElrevanSDK.getInstance();
        // mContext is swapped so the SDK reads its config through a context whose assets come from
        // the temporary zip.
        Context app = sdk.mContext;
        String path = "elrevan/ws_sdk_config.json";
        File apk = File.createTempFile("config", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/" + path));
            // The pattern replaces the first "LOGIN" object up to its first '}'. The replacement
            // therefore works only while that object holds no nested object.
            zip.write(WSUtils.getFromAssets(app, path).replaceFirst("\"LOGIN\"\\s*:\\s*\\{[^}]*}", "\"LOGIN\": " + login)
                    .getBytes(StandardCharsets.UTF_8));
        }
        // The zip holds the edited config under assets/, so this AssetManager serves it in place
        // of the app's own.
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        sdk.mContext = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        // The real context is restored once the dialog is open, so only this login sees the edited
        // config.
        try {
            activity.login(0);
            return showing(LoginDialog.class);
        } finally {
            sdk.mContext = app;
        }
    }

    /** Logs a new phone account in through the code panel; its answer asks for the real name. */
    static RealNameDialog loginNewPhoneAccount(LoginDialog d) {
        click(d, "ws_login_main_phone");
        // Types the code the server recorded for the fresh phone, then logs in; a new account's
        // answer opens the real-name dialog.
        type(d, "login_edt_code", sendCode(d, "login_edt_phone", "login_btn_code", phone()));
        click(d, "login_btn_phone");
        RealNameDialog real = showing(RealNameDialog.class);
        assertNotNull(real);
        return real;
    }

    @Test
    public void phoneAndSmsCodeLogin() {
        UnityPlayerActivity activity = started();
        int seen = AppHarness.messages("Login_CallBack").size();
        LoginDialog d = openLogin(activity);
        click(d, "ws_login_main_phone");
        assertTrue(v(d, "login_bottom_two").isShown());
        String phone = phone();
        String code = sendCode(d, "login_edt_phone", "login_btn_code", phone);
        type(d, "login_edt_code", code);
        click(d, "login_btn_phone");
        assertEquals(OK, AppHarness.awaitMessage("Login_CallBack", seen));
        assertFalse(d.isShowing());
        assertFalse(prefs().getString("token", "").isEmpty());
        // The phone login stores lastLogin "1"; the tourist and account logins below store "3" and
        // "7".
        assertEquals("1", prefs().getString("lastLogin", ""));
    }

    @Test
    public void touristLoginThenAutoLoginAfterThreeSeconds() {
        UnityPlayerActivity activity = started();
        int seen = AppHarness.messages("Login_CallBack").size();
        click(openLogin(activity), "ws_login_main_tourist");
        assertEquals(OK, AppHarness.awaitMessage("Login_CallBack", seen));
        assertEquals("3", prefs().getString("lastLogin", ""));
        // with the stored token the auto-login dialog shows the name and logs in after 3 s
        long asked = SystemClock.uptimeMillis();
        activity.login(0);
        AutoLoginDialog auto = showing(AutoLoginDialog.class);
        assertEquals(prefs().getString("nickName", "?"), ((TextView) v(auto, "auto_login_name")).getText().toString());
        // back leaves it showing, counting down to the login
        auto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        auto.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(auto.isShowing());
        // At this point only the tourist login's message exists; the auto-login answer arrives
        // only after the countdown.
        assertEquals(seen + 1, AppHarness.messages("Login_CallBack").size());
        assertEquals(OK, AppHarness.awaitMessage("Login_CallBack", seen + 1));
        assertTrue(SystemClock.uptimeMillis() - asked >= 3000);
        assertFalse(auto.isShowing());
    }

    @Test
    public void switchAccountAndFailedAutoLoginOpenTheLoginDialog() {
        UnityPlayerActivity activity = started();
        // Seeds the preferences as after a tourist login, with a token the server does not know.
        prefs().edit().putString("token", "expired").putString("nickName", "小明").putString("lastLogin", "3").commit();
        activity.login(0);
        AutoLoginDialog auto = showing(AutoLoginDialog.class);
        assertEquals("小明", ((TextView) v(auto, "auto_login_name")).getText().toString());
        click(auto, "auto_login_switch");
        assertFalse(auto.isShowing());
        LoginDialog login = showing(LoginDialog.class);
        // Switching accounts clears the stored token.
        assertEquals("", prefs().getString("token", "?"));
        // the "last used" badge marks the tourist entry
        assertEquals(View.VISIBLE, v(login, "ws_login_yk_last").getVisibility());
        assertEquals(View.INVISIBLE, v(login, "ws_login_wx_last").getVisibility());
        login.dismiss();
        // a stored token the server no longer knows: the toast, then the login dialog
        prefs().edit().putString("token", "expired").commit();
        activity.login(0);
        assertNotNull(showing(LoginDialog.class));
        // An unknown token gives the failure toast, clears the token and opens the login dialog.
        assertEquals("自动登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("token", "?"));
    }

    @Test
    public void accountPanelRegisterResetPasswordAndLogin() {
        UnityPlayerActivity activity = started();
        int seen = AppHarness.messages("Login_CallBack").size();
        final LoginDialog d = openLogin(activity);
        click(d, "ws_login_main_elrevan");
        click(d, "ws_login_regist");
        // The title confirms the register panel; the forgot-password panel reuses the same fields
        // with another title.
        assertEquals("微赛账号注册", ((TextView) v(d, "ws_login_title_four")).getText().toString());
        String phone = phone();
        type(d, "ws_login_edt_code_regist_forgot", sendCode(d, "ws_phone_edt_regist_forgot", "ws_login_btn_code_regist_forgot", phone));
        type(d, "ws_login_edt_ps_regist_forgot", "first123");
        click(d, "ws_login_btn_regist_forgot");
        // A successful register returns to the account panel (login_bottom_third).
        assertTrue(until(() -> v(d, "login_bottom_third").isShown()));
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        click(d, "ws_login_forgot");
        assertEquals("忘记密码", ((TextView) v(d, "ws_login_title_four")).getText().toString());
        type(d, "ws_login_edt_code_regist_forgot", sendCode(d, "ws_phone_edt_regist_forgot", "ws_login_btn_code_regist_forgot", phone));
        type(d, "ws_login_edt_ps_regist_forgot", "second123");
        click(d, "ws_login_btn_regist_forgot");
        assertTrue(until(() -> v(d, "login_bottom_third").isShown()));
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        // the old password is refused with the server's message, the new one logs in
        type(d, "ws_login_edt_phone", phone);
        type(d, "ws_login_edt_ps", "first123");
        click(d, "ws_login_btn");
        // The old password is refused with the server's message, and the dialog stays open.
        assertTrue(until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(d.isShowing());
        type(d, "ws_login_edt_ps", "second123");
        click(d, "ws_login_btn");
        assertEquals(OK, AppHarness.awaitMessage("Login_CallBack", seen));
        assertFalse(d.isShowing());
        assertEquals("7", prefs().getString("lastLogin", ""));
    }

    @Test
    public void backStepsBetweenPanelsAndCancelAnswersMinusSix() {
        UnityPlayerActivity activity = started();
        List<ElreVanResult> results = new ArrayList<>();
        // The listener collects the SDK's login results directly, so the cancel code can be read.
        ElrevanSDK.getInstance().addLoginListener(results::add);
        LoginDialog d = openLogin(activity);
        click(d, "ws_login_main_phone");
        click(d, "ws_pay_back_two");
        assertTrue(v(d, "login_bottom_one").isShown());
        click(d, "ws_login_main_elrevan");
        click(d, "ws_login_regist");
        click(d, "ws_login_back_four");
        assertTrue(v(d, "login_bottom_third").isShown());
        // The dialog consumes the back key and steps from the account panel to the main one
        // without answering.
        assertTrue(d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(v(d, "login_bottom_one").isShown());
        assertTrue(results.isEmpty());
        click(d, "ws_pay_back_one");
        assertTrue(until(() -> !results.isEmpty()));
        assertFalse(d.isShowing());
        assertEquals(1, results.size());
        // The close button on the main panel answers exactly once, with -6.
        assertEquals(-6, results.get(0).code);
    }

    @Test
    public void realNameAfterLoginSetsTheAdultFlagUnityReads() {
        UnityPlayerActivity activity = started();
        RealNameDialog real = loginNewPhoneAccount(openLogin(activity));
        View button = v(real, "ws_real_renzheng_btn");
        String adult = idNumber(30);
        type(real, "ws_real_name_edt", "张三");
        // Dropping the first character leaves 17 characters, and the button stays unclickable; an
        // empty name below has the same effect.
        type(real, "ws_real_id_edt", adult.substring(1));
        assertFalse(button.isClickable());
        type(real, "ws_real_id_edt", adult);
        assertTrue(button.isClickable());
        type(real, "ws_real_name_edt", "");
        assertFalse(button.isClickable());
        type(real, "ws_real_name_edt", "张三");
        // The real-name dialog consumes the back key, so it stays in front.
        assertTrue(real.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // a wrong check digit passes the dialog's format check; the server refuses it and the dialog stays
        type(real, "ws_real_id_edt", adult.substring(0, 17) + (adult.endsWith("0") ? "1" : "0"));
        button.performClick();
        assertTrue(until(() -> "认证失败，姓名或身份证号不正确".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(real.isShowing());
        type(real, "ws_real_id_edt", adult);
        button.performClick();
        assertTrue(until(() -> !real.isShowing()));
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        int seen = AppHarness.messages("UserAdult_CallBack").size();
        activity.userAdult();
        // After a successful real-name check with a 30-year-old id, userAdult answers 0.
        assertEquals("{\"result\":0}", AppHarness.awaitMessage("UserAdult_CallBack", seen));
    }

    @Test
    public void loginDialogShowsTheLoginTypesTheConfigLeaves() throws Exception {
        UnityPlayerActivity activity = started();
        // lastLogin "4" is the value this test treats as the WeChat entry.
        prefs().edit().putString("lastLogin", "4").commit();
        // WeChat, QQ and tourist hidden: the main panel with the phone and account entries
        LoginDialog d = openLoginWithConfig(activity, "{\"PHONE\":0,\"WX\":1,\"QQ\":1,\"TOURIST\":1,\"ELREVAN_WS\":0}");
        assertNotNull(d);
        assertFalse(v(d, "ws_login_main_wachat").isShown());
        assertTrue(v(d, "ws_login_main_phone").isShown());
        assertTrue(v(d, "ws_login_main_elrevan").isShown());
        d.dismiss();
        // the account entry hidden too, the last login's WeChat entry among the hidden: the code panel
        d = openLoginWithConfig(activity, "{\"PHONE\":0,\"WX\":1,\"QQ\":1,\"TOURIST\":1,\"ELREVAN_WS\":1}");
        assertNotNull(d);
        // With the account entry hidden as well, the dialog opens straight on the phone-code
        // panel.
        assertTrue(v(d, "login_bottom_two").isShown());
    }

    @Test
    public void landscapeLoginDialog() {
        // Orientation false selects the landscape layout; finally restores portrait for other
        // tests.
        ElrevanSDK.getInitBean().setOrientation(false);
        try {
            // "+land" makes Robolectric load landscape resources for the activity started next.
            RuntimeEnvironment.setQualifiers("+land");
            UnityPlayerActivity activity = started();
            prefs().edit().putString("lastLogin", "4").commit();
            LoginDialog d = openLogin(activity);
            RelativeLayout.LayoutParams badge = (RelativeLayout.LayoutParams) v(d, "ws_login_wx_last").getLayoutParams();
            // In landscape the last-used badge is placed with a positive left margin.
            assertTrue(badge.leftMargin > 0);
            assertTrue(v(d, "ws_login_main_qq").isShown());
        } finally {
            ElrevanSDK.getInitBean().setOrientation(true);
        }
    }

    @Test
    public void quitDialogOpensWithItsLayoutAndCloses() {
        UnityPlayerActivity activity = started();
        QuitDialog quit = new QuitDialog(activity);
        quit.show();
        // Running the looper for 200 ms lets the dialog lay out, so isShown reflects what is on
        // screen.
        AppHarness.run(200);
        assertTrue(v(quit, "ws_sdk_quit_img").isShown());
        click(quit, "ws_sdk_bt_quit");
        assertFalse(quit.isShowing());
    }
}
