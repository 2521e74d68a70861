package com.privino.match3;

import com.elrevan.Config;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.InitBean;
import com.elrevan.init.common.net.HttpManager;
import com.elrevan.init.common.net.request.BaseRequest;
import com.elrevan.init.common.net.sign.DESUtils;
import com.elrevan.init.common.net.sign.WYSignConstructor;
import com.elrevan.init.common.utils.NetSDKAesEncryptionUtil;
import com.elrevan.init.common.utils.WSJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A19: HttpManager's signed, encrypted requests on the gateway and the login channel. */
@RunWith(ChannelRunner.class)
public class HttpManagerTest {

    /** The fields are the request's parameters. */
    static class Params extends BaseRequest {
        String game, appId, member_level, equipment_number;
    }

    /** Sends on the gateway or the login channel; answers {ok, data, msg}. */
    private static Object[] send(boolean login, String path, Params params, String method) {
        final Object[] answer = new Object[3];
        String url = Config.getBaseUrl() + path;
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
        assertTrue(AppHarness.runUntil(() -> answer[0] != null, 15000));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> data(Object[] answer) {
        assertEquals(true, answer[0]);
        return (Map<String, Object>) WSJsonParser.getMapFromJson((String) answer[1]).get("data");
    }

    @Test
    public void signedRequestsOnTheGatewayAndTheLoginChannel() {
        InitBean bean = ElrevanSDK.getInitBean();
        HttpManager.getInstance().init(RuntimeEnvironment.getApplication(), bean.getApp_id(), bean.getApp_secret(),
                "ws_login_match3", "ws_login_secret_match3_local");
        Params config = new Params();
        config.game = bean.getGame_id();
        config.appId = bean.getApp_id();
        assertEquals("20", String.valueOf(data(send(false, "getDotConfig", config, HttpManager.POST)).get("limitnum")));
        assertEquals("20", String.valueOf(data(send(false, "getDotConfig", config, HttpManager.GET)).get("limitnum")));
        assertEquals(bean.getApp_id(), HttpManager.getInstance().getChannelId());

        Params tourist = new Params();
        tourist.member_level = "3";
        tourist.equipment_number = "httpmanager-device";
        Object[] answer = send(true, "userAction", tourist, HttpManager.POST);
        assertEquals(32, data(answer).get("token").toString().length());
        assertEquals("成功", answer[2]);
        assertEquals("ws_login_match3", HttpManager.getInstance().getChannelId());
    }

    /** The body decrypts, with the key both sides make from s and t, to the sorted parameters; another t gives another key. */
    @Test
    public void bodyRoundTripsUnderTheKeyFromSAndT() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "x+y z");
        Map<String, String> sign = WYSignConstructor.getDefaultSigner().getSignByMap(params);
        Buffer body = new Buffer();
        BaseRequest.toRequestBody(params, sign.get("s"), sign.get("t")).writeTo(body);
        String paras = URLDecoder.decode(body.readUtf8().substring("paras=".length()), "UTF-8");
        String key = DESUtils.getKey(sign.get("s"), sign.get("t"));
        assertEquals(32, key.length());
        assertEquals("a=x+y z&b=2", NetSDKAesEncryptionUtil.decrypt(paras, key, key.substring(16)));
        String other = DESUtils.getKey(sign.get("s"), sign.get("t") + "0");
        String wrong;
        try {
            wrong = NetSDKAesEncryptionUtil.decrypt(paras, other, other.substring(16));
        } catch (Exception e) {
            wrong = null;
        }
        assertNotEquals("a=x+y z&b=2", wrong);
    }
}
