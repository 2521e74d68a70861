/*
 * Tests the network pipeline's parts directly. Chain fakes OkHttp's Interceptor.Chain by answering
 * each proceed call with the next scripted body and recording every request. This drives
 * GameIntercepterApplication's URL rewrite and retry-on-expired-token, and checks how both
 * interceptors pass on network failures. A GET through GameSDKApiNetManager runs against the
 * server, and WSJsonParser's number and nesting rules are checked last.
 */
package com.privino.match3;

import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.net.GameIntercepterApplication;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.DefaultIntercepterNetwork;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.server.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The rules of the network pipeline that every server job rests on. */
@RunWith(ChannelRunner.class)
public class NetRulesTest {

    /** A chain that answers each request with the next body (null: the network fails) and keeps what it was sent. */
    static class Chain implements Interceptor.Chain {
        /**
         * The size of sent after each call picks the body, so the n-th proceed returns
         * bodies[n-1]. A call beyond the scripted bodies throws ArrayIndexOutOfBoundsException.
         */
        final List<Request> sent = new ArrayList<>();
        final String[] bodies;
        Request request;

        Chain(Request request, String... bodies) {
            this.request = request;
            this.bodies = bodies;
        }

        @Override
        public Response proceed(Request r) throws IOException {
            sent.add(r);
            // A null entry throws an IOException, the way a failed network call reaches an
            // interceptor.
            if (bodies[sent.size() - 1] == null) {
                throw new IOException("network down");
            }
            // The HTTP status is always 200; the JSON "code" field carries the server-level result
            // the interceptor reacts to.
            return new Response.Builder().request(r).protocol(Protocol.HTTP_1_1).code(200).message("")
                    .body(ResponseBody.create(MediaType.parse("application/json"), bodies[sent.size() - 1])).build();
        }

        /**
         * The members from here on are stubs: a null connection and call, zero timeouts, and with*
         * methods that return the same chain.
         */
        @Override public Request request() { return request; }
        @Override public Connection connection() { return null; }
        @Override public Call call() { return null; }
        @Override public int connectTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withConnectTimeout(int t, TimeUnit u) { return this; }
        @Override public int readTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withReadTimeout(int t, TimeUnit u) { return this; }
        @Override public int writeTimeoutMillis() { return 0; }
        @Override public Interceptor.Chain withWriteTimeout(int t, TimeUnit u) { return this; }
    }

    @Test
    public void interceptorRewritesPortPathsAndRetriesOnceAfterAnExpiredToken() throws IOException {
        // The "/::8081" in the path is rewritten into a real port, as the first sent URL shows.
        // The form body has an access_token plus values with "+" and "%".
        Request post = new Request.Builder().url("http://localhost/::8081/api/userAction")
                .post(new FormBody.Builder().add("access_token", "old").add("a", "1").add("b", "1+2%").build()).build();
        // The first reply's code -110 triggers the single retry; the second reply is the one
        // returned.
        Chain chain = new Chain(post, "{\"code\":-110,\"message\":\"expired\"}", "{\"code\":200,\"message\":\"ok\"}");
        Response response = new GameIntercepterApplication().intercept(chain);
        assertEquals(2, chain.sent.size());
        assertEquals("http://localhost:8081/api/userAction", chain.sent.get(0).url().toString());
        FormBody retried = (FormBody) chain.sent.get(1).body();
        // The retried form keeps access_token first but emptied. The other values come through
        // unchanged, including "1+2%", so re-encoding does not double-encode them.
        assertEquals("access_token", retried.name(0));
        assertEquals("", retried.value(0));
        assertEquals("1", retried.value(1));
        assertEquals("1+2%", retried.value(2));
        assertEquals("{\"code\":200,\"message\":\"ok\"}", response.body().string());

        // A 200 reply is passed on untouched after one send.
        Chain plain = new Chain(post, "{\"code\":200,\"data\":{\"time\":30}}");
        assertEquals("{\"code\":200,\"data\":{\"time\":30}}", new GameIntercepterApplication().intercept(plain).body().string());
        assertEquals(1, plain.sent.size());
    }

    /** A failed retry gives back the first reply, still readable; a failed request reaches the caller as its IO error. */
    @Test
    public void interceptorsPassOnNetworkFailures() throws IOException {
        Request post = new Request.Builder().url("http://localhost/userAction")
                .post(new FormBody.Builder().add("a", "1").build()).build();
        String expired = "{\"code\":-110,\"message\":\"expired\"}";
        // The retry fails, yet the first expired reply is still returned and readable, so its body
        // must be kept before the retry is sent.
        Chain chain = new Chain(post, expired, null);
        assertEquals(expired, new GameIntercepterApplication().intercept(chain).body().string());
        assertEquals(2, chain.sent.size());
        try {
            // The (String) cast makes varargs build a one-element array holding null, not a null
            // array, so the first proceed throws.
            new DefaultIntercepterNetwork().intercept(new Chain(post, (String) null));
            fail();
        } catch (IOException e) {
            assertEquals("network down", e.getMessage());
        }
    }

    /** A GET by endpoint code reaches that endpoint with the caller's parameters. */
    @Test
    public void getByEndpointCodeSendsItsParameters() {
        // The unique event code lets the count below find only this request's event among the
        // server's "dot" events.
        final String code = "GET_" + System.nanoTime();
        Map<String, String> params = new HashMap<>();
        params.put("events", "[{eventCode=" + code + "}]");
        final boolean[] ok = new boolean[1];
        GameSDKApiNetManager.getInstance().requestGet(RuntimeEnvironment.getApplication(), false, HttpCode.postDot, WSResultUser.class, params,
                new SubscriberListener<GameSDKBaseResponse>() {
                    @Override
                    public void onNext(GameSDKBaseResponse t) {
                        ok[0] = t.isOk();
                    }
                });
        assertTrue(AppHarness.runUntil(() -> ok[0], 15000));
        // Exactly one event shows the GET reached postDot once, carrying the caller's parameters.
        assertEquals(1, PlatformServer.events("dot").stream().filter(e -> code.equals(e.get("eventCode"))).count());
    }

    @Test
    public void jsonKeepsWholeNumbersWholeAndNestedObjectsJson() {
        Map<String, Object> map = WSJsonParser.getMapForJson("{\"time\":30,\"rate\":1.5,\"LOGIN\":{\"WX\":1},\"ok\":true}");
        // A whole number comes back as "30" and not "30.0", while 1.5 keeps its fraction.
        assertEquals("30", map.get("time").toString());
        assertEquals("1.5", map.get("rate").toString());
        // A nested object's toString is JSON that can be parsed again; booleans stay Boolean.
        assertEquals(Integer.valueOf(1), Integer.valueOf(WSJsonParser.getMapForJson(map.get("LOGIN").toString()).get("WX").toString()));
        assertEquals(true, map.get("ok"));
    }
}
