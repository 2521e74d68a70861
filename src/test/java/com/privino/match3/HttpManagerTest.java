/*
 * Sends real requests through HttpManager to the server at Config.getBaseUrl(), over the gateway
 * (sendHttpRequest) and the login channel (sendHttpRequestForLogin). Each test first calls init
 * with the app id and secret from the init bean plus a login channel id and secret. post returns a
 * three-slot array that the callback fills; send also waits until slot 0 is set. The tests check
 * the channel id HttpManager reports after each kind of request, that two answers arriving
 * together don't mix up their bodies, and that an emptied cached device id gets rebuilt.
 */
package com.privino.match3;

import com.elrevan.Config;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.InitBean;
import com.elrevan.init.common.net.DeviceIdTools;
import com.elrevan.init.common.net.HttpManager;
import com.elrevan.init.common.net.request.BaseRequest;
import com.elrevan.init.common.utils.WSJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A19: HttpManager's signed, encrypted requests on the gateway and the login channel. */
@RunWith(ChannelRunner.class)
public class HttpManagerTest {

    /** The fields are the request's parameters. */
    static class Params extends BaseRequest {
        /**
         * Each test sets only the fields its endpoint reads.
         */
        String game, appId, member_level, equipment_number;
    }

    /** Sends on the gateway or the login channel; answers {ok, data, msg}. */
    private static Object[] send(boolean login, String path, Params params, String method) {
        final Object[] answer = post(login, path, params, method);
        assertTrue(AppHarness.runUntil(() -> answer[0] != null, 15000));
        return answer;
    }

    /** Sends without waiting; the answer fills in when the main looper runs. */
    private static Object[] post(boolean login, String path, Params params, String method) {
        final Object[] answer = new Object[3];
        String url = Config.getBaseUrl() + path;
        // ok is written last, so a poller that sees answer[0] set also finds data and msg already
        // in place.
        com.elrevan.init.common.net.callback.Callback callback = (ok, data, msg, code) -> {
            answer[1] = data;
            answer[2] = msg;
            answer[0] = ok;
        };
        if (login) {
            HttpManager.getInstance().sendHttpRequestForLogin(url, params, method, callback);
        } else {
            HttpManager.getInstance().sendHttpRequest(url, params, method, callback);
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Object[] answer) {
        assertEquals(true, answer[0]);
        // Asserts success first, then returns the body's "data" object as a map.
        return (Map<String, Object>) WSJsonParser.getMapFromJson((String) answer[1]).get("data");
    }

    private static InitBean init() {
        InitBean bean = ElrevanSDK.getInitBean();
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), bean.getApp_id(), bean.getApp_secret(),
                "ws_login_match3", "ws_login_secret_match3_local");
        return bean;
    }

    @Test
    public void signedRequestsOnTheGatewayAndTheLoginChannel() {
        InitBean bean = init();
        Params config = new Params();
        config.game = bean.getGame_id();
        config.appId = bean.getApp_id();
        // The same endpoint must answer the same limitnum whether sent by POST or GET.
        assertEquals("20", String.valueOf(data(send(false, "getDotConfig", config, HttpManager.POST)).get("limitnum")));
        assertEquals("20", String.valueOf(data(send(false, "getDotConfig", config, HttpManager.GET)).get("limitnum")));
        // After a gateway request the reported channel id is the app id; after a login-channel
        // request it is the login channel id.
        assertEquals(bean.getApp_id(), HttpManager.getInstance().getChannelId());

        Params tourist = new Params();
        tourist.member_level = "3";
        tourist.equipment_number = "httpmanager-device";
        Object[] answer = send(true, "userAction", tourist, HttpManager.POST);
        // The tourist login answers with a 32-character token and the server's success message.
        assertEquals(32, data(answer).get("token").toString().length());
        assertEquals("成功", answer[2]);
        assertEquals("ws_login_match3", HttpManager.getInstance().getChannelId());
    }

    /** Two answers that both arrive before the main thread runs each reach their own callback. */
    @Test
    public void answersArrivingTogetherKeepTheirOwnBodies() throws Exception {
        InitBean bean = init();
        Params config = new Params();
        config.game = bean.getGame_id();
        config.appId = bean.getApp_id();
        Object[] first = post(false, "getDotConfig", config, HttpManager.POST);
        Object[] second = post(false, "payProductList", config, HttpManager.POST);
        // The sleep lets both responses arrive before the main looper runs, so both callbacks are
        // delivered in one batch.
        Thread.sleep(3000);
        assertTrue(AppHarness.runUntil(() -> first[0] != null && second[0] != null, 15000));
        assertEquals("20", String.valueOf(data(first).get("limitnum")));
        assertTrue(data(second).containsKey("productList"));
    }

    /** A phone without telephony (no device id) still gets an id of its own, not the fixed stand-in. */
    @Test
    public void deviceWithoutTelephonyIdGetsItsOwnId() throws Exception {
        init();
        // Clearing the cached sDeviceId through reflection forces getDeviceId to derive the id
        // again, as on a phone without telephony.
        Field cached = DeviceIdTools.class.getDeclaredField("sDeviceId");
        cached.setAccessible(true);
        cached.set(null, "");
        assertNotEquals("abcdefghijklmnopqrstuvwxyz", HttpManager.getInstance().getDeviceId());
    }
}
