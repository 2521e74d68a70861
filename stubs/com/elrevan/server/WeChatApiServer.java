// Stand-in for WeChat's web API (api.weixin.qq.com), a sign-in service: not WeChat's server. See below.
package com.elrevan.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for WeChat's web API (https://api.weixin.qq.com): sns/oauth2/access_token and
 * sns/userinfo, over TLS with the self-signed certificate in wechat-api.p12 beside this file. It
 * listens on port 443 of the address the JVM resolves api.weixin.qq.com to: settings, not code,
 * point that host here (jdk.net.hosts.file) and make the JVM trust the certificate
 * (javax.net.ssl.trustStore), in the surefire argLine and the start command's settings.
 * Codes come from the WeChat app stand-in (authorize); codes, tokens and user info are computed from
 * the grant a code carries (app id, WeChat user, scope), so whichever test JVM holds the port answers
 * another's codes alike.
 */
public class WeChatApiServer {

    private static final String HOST = "api.weixin.qq.com";
    private static final String KEY_FILE = "stubs/com/elrevan/server/wechat-api.p12";
    private static final char[] KEY_PASSWORD = "wechat-api".toCharArray();

    private static HttpsServer server;

    /**
     * Starts once per JVM, or on a later call while another test JVM holds the port. Without the
     * hosts setting (or with the port taken) it only logs: nothing here is needed but for WeChat login.
     */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_FILE)) {
                keys.load(in, KEY_PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, KEY_PASSWORD);
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(kmf.getKeyManagers(), null, null);
            // JSSE sets up its curves on the first engine: now, with the JDK's own providers, before
            // Robolectric puts Conscrypt first (whose EC parameters refuse some of those curves)
            tls.createSSLEngine();
            server = HttpsServer.create(new InetSocketAddress(HOST, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(tls));
            server.createContext("/sns/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    WeChatApiServer.handle(exchange);
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "WeChatApiServer");
                    thread.setDaemon(true);
                    return thread;
                }
            }));
            server.start();
            System.out.println("WeChatApiServer: listening at https://" + HOST + " (" + server.getAddress() + ")");
        } catch (Exception e) {
            server = null;
            System.out.println("WeChatApiServer: not started (" + e + ")");
        }
    }

    /** The WeChat app asks for a login code for this user on behalf of the app with this appid. */
    public static String authorize(String appId, String user, String scope) {
        start();
        return hex(appId + "\n" + user + "\n" + scope) + "-" + md5(UUID.randomUUID().toString()).substring(0, 8);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        Map<String, Object> answer = "/sns/oauth2/access_token".equals(exchange.getRequestURI().getPath()) ? accessToken(q)
                : "/sns/userinfo".equals(exchange.getRequestURI().getPath()) ? userInfo(q)
                : error(40066, "invalid url");
        byte[] body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, Object> accessToken(Map<String, String> q) {
        if (empty(q.get("appid"))) {
            return error(41002, "appid missing");
        }
        if (empty(q.get("secret"))) {
            return error(41004, "appsecret missing");
        }
        if (!"authorization_code".equals(q.get("grant_type"))) {
            return error(40002, "invalid grant_type");
        }
        String code = q.get("code") == null ? "" : q.get("code");
        String[] grant = grant(code.contains("-") ? code.substring(0, code.indexOf('-')) : "");
        if (grant == null || !grant[0].equals(q.get("appid"))) {
            return error(40029, "invalid code");
        }
        String token = "T" + code.substring(0, code.indexOf('-'));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("expires_in", 7200);
        m.put("refresh_token", md5("refresh:" + token));
        m.put("openid", openId(grant));
        m.put("scope", grant[2]);
        m.put("unionid", unionId(grant[1]));
        return m;
    }

    private static Map<String, Object> userInfo(Map<String, String> q) {
        String token = q.get("access_token") == null ? "" : q.get("access_token");
        String[] grant = token.startsWith("T") ? grant(token.substring(1)) : null;
        if (grant == null) {
            return error(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!openId(grant).equals(q.get("openid"))) {
            return error(40003, "invalid openid");
        }
        if (!"snsapi_userinfo".equals(grant[2])) {
            return error(48001, "api unauthorized");
        }
        String union = unionId(grant[1]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("openid", openId(grant));
        m.put("nickname", "微信用户" + union.substring(union.length() - 4));
        m.put("sex", (union.hashCode() & 1) + 1);
        m.put("province", "Guangdong");
        m.put("city", "Shenzhen");
        m.put("country", "CN");
        m.put("headimgurl", "https://thirdwx.qlogo.cn/mmopen/" + md5("head:" + union) + "/132");
        m.put("privilege", new ArrayList<String>());
        m.put("unionid", union);
        return m;
    }

    /** app id, user and scope from their hex form, or null. */
    private static String[] grant(String hex) {
        try {
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            String[] grant = new String(bytes, StandardCharsets.UTF_8).split("\n");
            return grant.length == 3 ? grant : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String hex(String text) {
        StringBuilder sb = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String openId(String[] grant) {
        return "o" + md5("openid:" + grant[0] + ":" + grant[1]).substring(0, 27);
    }

    private static String unionId(String user) {
        return "u" + md5("unionid:" + user).substring(0, 27);
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
