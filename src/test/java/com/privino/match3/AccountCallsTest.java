/*
 * Robolectric tests of the account calls on ElrevanSDK. They cover login by phone code, by name
 * and password or as a tourist, as well as registration and password reset and change. They also
 * cover email and phone binding and the bind-phone dialog opened from Unity. Each call is wrapped
 * as a Call lambda and run through result, which waits for the first callback. req builds the
 * request from key and value pairs, and code fetches a verification code and reads it back from
 * PlatformServer.
 */
package com.privino.match3;

import com.elrevan.Config;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.login.dialog.BindPhoneDialog;
import com.elrevan.server.PlatformServer;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.tip.TipImgDialog;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.privino.match3.AppHarness.showing;
import static com.privino.match3.AppHarness.started;
import static com.privino.match3.OwnLoginScreensTest.OK;
import static com.privino.match3.OwnLoginScreensTest.click;
import static com.privino.match3.OwnLoginScreensTest.phone;
import static com.privino.match3.OwnLoginScreensTest.prefs;
import static com.privino.match3.OwnLoginScreensTest.sendCode;
import static com.privino.match3.OwnLoginScreensTest.type;
import static com.privino.match3.OwnLoginScreensTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A3, A4: the SDK's account calls against the server stand-in, and G8: bind-phone from Unity (Xiaomi channel). */
@RunWith(ChannelRunner.class)
public class AccountCallsTest {
    private final ElrevanSDK sdk = ElrevanSDK.getInstance();

    /**
     * Lets a test pass any SDK call that ends in a callback, so that result can wait on each the
     * same way.
     */
    interface Call {
        void run(ElreVanCallBack callBack);
    }

    static ElreVanResult result(Call call) {
        final List<ElreVanResult> results = new ArrayList<>();
        // Only the first answer is returned; a later answer for the same call is added to the list
        // but ignored.
        call.run(results::add);
        assertTrue(until(() -> !results.isEmpty()));
        return results.get(0);
    }

    /** The -1 of a local check: answered before any request. */
    static void refused(ElreVanResult result) {
        assertEquals(-1, result.code);
        assertEquals("参数错误", result.msg);
    }

    static String uid(ElreVanResult result) {
        // Fails with the server's message when the code is not 200, then reads the user id from
        // the data map.
        assertEquals(result.msg, 200, result.code);
        return result.getData().get("weuser_id").toString();
    }

    /** A request from key/value pairs. */
    static ElrevanLoginRequest req(Object... kv) {
        ElrevanLoginRequest r = new ElrevanLoginRequest();
        // Keys and values alternate, so the argument count must be even.
        for (int i = 0; i < kv.length; i += 2) {
            // Values become text for the string setters. An unknown key, used as type in these
            // tests, must carry an Integer, because it is cast for setAccountValidateType.
            String v = String.valueOf(kv[i + 1]);
            switch (kv[i].toString()) {
                case "level": r.setMember_level(v); break;
                case "mobile": r.setMobile(v); break;
                case "code": r.setValidationCode(v); break;
                case "name": r.setName(v); break;
                case "password": r.setPassword(v); break;
                case "repeat": r.setRepeatPassword(v); break;
                case "newPassword": r.setNewPassword(v); break;
                case "token": r.setToken(v); break;
                case "email": r.setEmail(v); break;
                default: r.setAccountValidateType((Integer) kv[i + 1]);
            }
        }
        return r;
    }

    String code(UnityPlayerActivity a, String level, String phone) {
        assertEquals(200, result(cb -> sdk.elreVanGetCode(a, true, req("level", level, "mobile", phone), cb)).code);
        // Returns the latest code the server issued for that number, read from the server's store
        // rather than from the reply.
        return PlatformServer.lastCode(phone);
    }

    @Test
    public void loginByPhoneCodeNameAndTouristAutoLoginAndBindPhone() {
        UnityPlayerActivity a = started();
        String phone = phone();
        // code() runs inside the lambda, so the code request completes before the login request is
        // sent.
        ElreVanResult byPhone = result(cb -> sdk.elreVanLogin(a, true, req("level", "1", "mobile", phone, "code", code(a, "1", phone)), cb));
        String phoneUid = uid(byPhone);
        String token = byPhone.getData().get("token").toString();
        // The login stores its token and user id in the shared preferences.
        assertEquals(token, prefs().getString("token", ""));
        assertEquals(phoneUid, prefs().getString("weuser_id", ""));
        // a name account: registered, then logged in with its password
        String name = "u" + phone;
        String nameUid = uid(result(cb -> sdk.wsSaiRegist(a, true, req("level", "2", "name", name, "password", "pw123456"), cb)));
        assertEquals(nameUid, uid(result(cb -> sdk.elreVanLogin(a, true, req("level", "2", "name", name, "password", "pw123456"), cb))));
        // lastLogin holds the level of the latest login, which is 2 for a name login.
        assertEquals("2", prefs().getString("lastLogin", ""));
        ElreVanResult tourist = result(cb -> sdk.elreVanLogin(a, true, req("level", "3"), cb));
        String touristUid = uid(tourist);
        // the phone account's token still logs it in
        assertEquals(phoneUid, uid(result(cb -> sdk.elreVanAutoLogin(a, true, token, cb))));
        // a phone bound to the tourist then logs in to the tourist's account
        String other = phone();
        String touristToken = tourist.getData().get("token").toString();
        // Binding needs a token, a mobile number and a code, so a fresh code is fetched for the
        // second phone.
        assertEquals(200, result(cb -> sdk.elreVanBindPhone(a, true, req("mobile", other, "code", code(a, "1", other), "token", touristToken), cb)).code);
        assertEquals(touristUid, uid(result(cb -> sdk.elreVanLogin(a, true, req("level", "1", "mobile", other, "code", code(a, "1", other)), cb))));
    }

    @Test
    public void autoLoginWithNoLoginListenerStillShowsTheTips() {
        UnityPlayerActivity a = started();
        // a new name account, whose first tip request the server answers with the tips
        ElreVanResult registered = result(cb -> sdk.wsSaiRegist(a, true, req("level", "2", "name", "t" + phone(), "password", "pw123456"), cb));
        ElreVanCallBack game = BaseSdk.elreVanLoginCallBack;
        // With the game's login callback cleared, the auto login has no one to answer. The test
        // only checks the tip dialog, and the finally block puts the callback back.
        BaseSdk.elreVanLoginCallBack = null;
        try {
            sdk.elreVanAutoLogin(a, true, registered.getData().get("token").toString());
            assertTrue(showing(TipImgDialog.class) != null);
        } finally {
            BaseSdk.elreVanLoginCallBack = game;
        }
    }

    @Test
    public void accountCallsRefuseMissingFields() {
        UnityPlayerActivity a = started();
        String phone = phone();
        // The level 7 lines give a mobile number but no code. The bind lines each leave out one of
        // mobile, code and token.
        refused(result(cb -> sdk.elreVanGetCode(a, true, req(), cb)));
        refused(result(cb -> sdk.wsSaiRegist(a, true, req(), cb)));
        refused(result(cb -> sdk.wsSaiRegist(a, true, req("level", "2", "name", "x"), cb)));
        refused(result(cb -> sdk.wsSaiRegist(a, true, req("level", "7", "mobile", phone), cb)));
        refused(result(cb -> sdk.elreVanLogin(a, true, req("level", "7", "mobile", phone), cb)));
        refused(result(cb -> sdk.elreVanForgot(a, true, req("level", "7", "mobile", phone, "password", "pw111111"), cb)));
        refused(result(cb -> sdk.elreVanAutoLogin(a, true, "", cb)));
        refused(result(cb -> sdk.elreVanBindPhone(a, true, req("mobile", phone, "code", "123456"), cb)));
        refused(result(cb -> sdk.elreVanBindPhone(a, true, req("mobile", phone, "token", "t"), cb)));
        refused(result(cb -> sdk.elreVanBindPhone(a, true, req("code", "123456", "token", "t"), cb)));
    }

    @Test
    public void phoneAccountCallsAnswerWhenTheServerFails() throws Exception {
        UnityPlayerActivity a = started();
        String phone = phone();
        // in place of the platform server, one that answers every request with an error and no data
        URI base = URI.create(Config.getBaseUrl());
        PlatformServer.stop();
        HttpServer failing = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        failing.createContext("/", exchange -> {
            // The HTTP status is 200; the error sits in the JSON code field, which reaches the
            // callback as it is.
            byte[] body = "{\"code\":500,\"message\":\"服务器繁忙\",\"data\":null}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        try {
            List<ElreVanResult> results = new ArrayList<>();
            results.add(result(cb -> sdk.elreVanGetCode(a, true, req("level", "7", "mobile", phone), cb)));
            results.add(result(cb -> sdk.wsSaiRegist(a, true, req("level", "7", "mobile", phone, "code", "123456"), cb)));
            results.add(result(cb -> sdk.elreVanForgot(a, true, req("level", "7", "mobile", phone, "password", "pw111111", "code", "123456"), cb)));
            for (ElreVanResult r : results) {
                assertEquals(500, r.code);
                assertEquals("服务器繁忙", r.msg);
            }
        } finally {
            // The failing server stops before the platform server restarts, because both bind the
            // same port.
            failing.stop(0);
            PlatformServer.start();
        }
    }

    @Test
    public void nameAccountRegisterBindEmailAndChangePassword() {
        UnityPlayerActivity a = started();
        String phone = phone();
        String name = "n" + phone;
        String email = "p" + phone + "@mail.test";
        // Type 1 registers with phone verification, so the mobile number and a phone code go along
        // with the name and the repeated password.
        ElreVanResult registered = result(cb -> sdk.elreVanNameRegist(a, true, req("name", name, "password", "abcd1234", "repeat", "abcd1234",
                "type", 1, "mobile", phone, "code", code(a, "1", phone)), cb));
        String uid = uid(registered);
        String token = registered.getData().get("token").toString();
        assertEquals(200, result(cb -> sdk.elreVanGetCodeForEmil(a, true, email, cb)).code);
        // Binding an email uses type 2 with the email's own code; the answer keeps the same user
        // id.
        assertEquals(uid, uid(result(cb -> sdk.elreVanNameBind(a, true, req("token", token, "type", 2, "email", email, "code", PlatformServer.lastCode(email)), cb))));
        // A second email code is requested for the password change rather than reusing the one the
        // bind took.
        assertEquals(200, result(cb -> sdk.elreVanGetCodeForEmil(a, true, email, cb)).code);
        assertEquals(200, result(cb -> sdk.elreVanNameChangePS(a, true, req("name", name, "newPassword", "wxyz5678", "repeat", "wxyz5678",
                "type", 2, "email", email, "code", PlatformServer.lastCode(email)), cb)).code);
        assertEquals(uid, uid(result(cb -> sdk.elreVanLogin(a, true, req("level", "2", "name", name, "password", "wxyz5678"), cb))));
    }

    @Test
    public void nameAccountPasswordAndCodeChecks() {
        UnityPlayerActivity a = started();
        String phone = phone();
        // 8 to 16 characters, typed twice the same; only then is the server asked (and refuses the wrong code)
        String[][] passwords = {{"abc1234", "abc1234", "参数错误"}, {"abcdefgh123456789", "abcdefgh123456789", "参数错误"},
                {"abcd1234", "abcd12345", "参数错误"}, {"abcd1234", "abcd1234", "验证码错误"}, {"abcdefgh12345678", "abcdefgh12345678", "验证码错误"}};
        // abc1234 has 7 characters and abcdefgh123456789 has 17, so both fall outside 8 to 16. The
        // next pair differs by one character. The last two, 8 and 16 long, pass the local check
        // and reach the server, which refuses the code 000000.
        for (String[] p : passwords) {
            ElreVanResult r = result(cb -> sdk.elreVanNameRegist(a, true, req("name", "c" + phone, "password", p[0], "repeat", p[1],
                    "type", 1, "mobile", phone, "code", "000000"), cb));
            assertEquals(p[0] + "/" + p[1], p[2], r.msg);
        }
        // Each line is refused locally: type 1 without a phone code, type 2 without an email, a
        // bind without a token, a change whose new passwords differ, and an empty email.
        refused(result(cb -> sdk.elreVanNameRegist(a, true, req("name", "c" + phone, "password", "abcd1234", "repeat", "abcd1234", "type", 1, "mobile", phone), cb)));
        refused(result(cb -> sdk.elreVanNameRegist(a, true, req("name", "c" + phone, "password", "abcd1234", "repeat", "abcd1234", "type", 2, "code", "1"), cb)));
        refused(result(cb -> sdk.elreVanNameBind(a, true, req("type", 2, "email", "a@b.cn", "code", "1"), cb)));
        refused(result(cb -> sdk.elreVanNameChangePS(a, true, req("newPassword", "abcd1234", "repeat", "abcd1235"), cb)));
        refused(result(cb -> sdk.elreVanGetCodeForEmil(a, true, "", cb)));
    }

    @Test
    public void bindPhoneFromUnity() {
        UnityPlayerActivity a = started();
        int seen = AppHarness.messages("Login_CallBack").size();
        a.login(0);
        // OK is the success answer shared with OwnLoginScreensTest.
        assertEquals(OK, AppHarness.awaitMessage("Login_CallBack", seen));
        a.bindPhone();
        BindPhoneDialog d = showing(BindPhoneDialog.class);
        click(d, "login_btn_phone");
        // An empty phone field is refused with a toast before any request is made.
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        String phone = phone();
        String code = sendCode(d, "login_edt_phone", "login_btn_code", phone);
        click(d, "login_btn_phone");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(d, "login_edt_code", code);
        click(d, "login_btn_phone");
        assertTrue(until(() -> !d.isShowing()));
        // After a successful bind, the server no longer holds a code for that phone.
        assertNull(PlatformServer.lastCode(phone));
        // cancel answers -1 to the caller
        List<ElreVanResult> results = new ArrayList<>();
        // A dialog opened directly from the SDK takes its callback as an argument, unlike the
        // Unity path above.
        sdk.elreVanBindPhoneShow(a, "token", results::add);
        BindPhoneDialog again = showing(BindPhoneDialog.class);
        click(again, "ws_pay_back");
        assertTrue(until(() -> !results.isEmpty()));
        assertEquals(-1, results.get(0).code);
    }
}
