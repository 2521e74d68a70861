// Stand-in for the SDK's platform server (Config's BaseUrl): not the real server. See below.
package com.elrevan.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Stands in for the platform server (Config's BaseUrl): a JDK HttpServer on the port of the
 * BaseUrl in src/main/assets/elrevan/ws_sdk_config.json, started in-process by the start command
 * and the tests. It reads the app's form posts and answers {"code","message","data"} in the shape
 * each caller reads, computed from the request and kept in memory: accounts, tokens, SMS and
 * e-mail codes (printed as the phone or mailbox would show them), orders, coupons, tips, real-name
 * results, ad and statistics events, head images. Products, ad config and the like come from
 * platform-data.json beside this file. It charges nothing: an order stays unpaid unless a test
 * calls markPaid. It also answers HttpManager's signed and encrypted form of the same paths (see
 * signed()).
 */
public class PlatformServer {

    private static final String CONFIG_FILE = "src/main/assets/elrevan/ws_sdk_config.json";
    private static final String DATA_FILE = "stubs/com/elrevan/server/platform-data.json";
    private static final int ERROR = -1;
    // GameSDKApiNetManager.Error_QuitLoginCode: the token is unknown or replaced by a newer login
    private static final int TOKEN_INVALID = -109;

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final Random random = new Random();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static Map<String, Object> data;

    // accounts by login key: "phone:", "name:", "email:", "device:", "third:<channel>:", "<level>:<unionid>"
    private static final Map<String, Account> accounts = new HashMap<>();
    private static final Map<String, Account> byUid = new HashMap<>();
    private static final Map<String, Account> byToken = new HashMap<>();
    private static final Map<String, Account> byDevice = new HashMap<>();
    // phone number or e-mail -> the last code sent to it
    private static final Map<String, String> codes = new HashMap<>();
    // "ws" phone accounts: mobile -> {password, elrevan_uid}
    private static final Map<String, String[]> wsUsers = new HashMap<>();
    private static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private static final List<Map<String, String>> events = new ArrayList<>();
    // uid -> the uploaded head image (JPEG), served at head/<uid>.jpg
    private static final Map<String, byte[]> heads = new HashMap<>();
    private static int seq = 10000000;
    private static String lastOrderId;

    static class Account {
        String uid, token, level, channel, nickName, headImg, mobile, name, password;
        int adult;
        boolean verified, paid, tipsSent;
        List<Map<String, Object>> coupons = new ArrayList<>();
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            Map<String, Object> config = readJson(new File(CONFIG_FILE));
            URI uri = URI.create(config.get("BaseUrl").toString());
            baseUrl = uri.toString().endsWith("/") ? uri.toString() : uri + "/";
            data = readJson(new File(DATA_FILE));
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "PlatformServer");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort()), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    PlatformServer.handle(exchange);
                }
            });
            server.setExecutor(executor);
            server.start();
            System.out.println("PlatformServer: listening at " + baseUrl);
        } catch (IOException e) {
            server = null;
            throw new IllegalStateException("PlatformServer cannot start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdown();
            server = null;
        }
    }

    /** Test-only: the order is paid (its coupon is used up); order status and compensation say so. */
    public static synchronized boolean markPaid(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null) {
            return false;
        }
        order.put("status", "1");
        Account account = byUid.get(order.get("userID"));
        for (Map<String, Object> coupon : account.coupons) {
            if (coupon.get("couponId").equals(order.get("couponId"))) {
                coupon.put("used", true);
            }
        }
        return true;
    }

    /** Test-only: the user counts as paid for ad/pay/ispay. */
    public static synchronized boolean markUserPaid(String uid) {
        Account account = byUid.get(uid);
        if (account != null) {
            account.paid = true;
        }
        return account != null;
    }

    /** Test-only: the "state" the statistics config answers (0 turns statistics off). */
    public static synchronized void dotState(int state) {
        map(data.get("dot")).put("state", state);
    }

    /** The last code sent to a phone number or e-mail address and not yet used, or null. */
    public static synchronized String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    public static synchronized String lastOrderId() {
        return lastOrderId;
    }

    /** Recorded events of one kind: "ad" (ad/upload/behavior), "dot" (postDot), "online" (postOnLineTime). */
    public static synchronized List<Map<String, String>> events(String kind) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> event : events) {
            if (kind.equals(event.get("kind"))) {
                list.add(new HashMap<>(event));
            }
        }
        return list;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        System.out.println("PlatformServer: " + exchange.getRequestMethod() + " /" + path);
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
            if (params.containsKey("s") && params.containsKey("t") && exchange.getRequestHeaders().containsKey("ChannelId")) {
                synchronized (PlatformServer.class) {
                    body = gson.toJson(signed(path, exchange.getRequestHeaders().getFirst("ChannelId"), params)).getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.matches("head/\\d+\\.jpg")) {
                synchronized (PlatformServer.class) {
                    body = heads.get(path.replaceAll("\\D", ""));
                }
                type = "image/jpeg";
            } else if (path.equals(data.get("tipImg"))) {
                body = tipImage();
                type = "image/png";
            } else if (path.equals("pay/h5")) {
                body = payPage(params.get("orderId")).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Map<String, Object> reply;
                synchronized (PlatformServer.class) {
                    reply = answer(path, params);
                }
                body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            body = gson.toJson(reply(500, String.valueOf(e), null)).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, Object> answer(String path, Map<String, String> p) throws Exception {
        switch (path) {
            case "userAction":
                return userAction(p);
            case "autoLogin": {
                Account a = byToken.get(p.get("token"));
                return a == null ? reply(TOKEN_INVALID, "登录已失效，请重新登录", null) : ok(login(a, device(p), false));
            }
            case "sendMessage":
                return sendCode(p.get("mobile")) ? ok(null) : reply(ERROR, "手机号不正确", null);
            case "bindPhone":
                return bindPhone(p);
            case "ws/smscode/send":
                return sendCode(p.get("mobile")) ? inner("0", "验证码已发送", null) : inner("1000", "手机号不正确", null);
            case "ws/user/register":
            case "ws/user/login":
            case "ws/user/password/reset":
                return wsUser(path, p);
            case "ws/user/name/register":
            case "ws/user/name/login":
            case "ws/user/name/password/reset":
                return nameAccount(path, p);
            case "ws/user/name/email/code":
                return sendCode(p.get("email")) ? ok(null) : reply(ERROR, "邮箱不正确", null);
            case "id/realName/auth":
                return realName(p);
            case "doThirdWSPay":
            case "doWSPay":
                return pay(path, p);
            case "pay/orderStatus": {
                Map<String, Object> order = orders.get(p.get("orderId"));
                return order == null ? reply(ERROR, "订单不存在", null) : ok(order.get("status"));
            }
            case "selectOrderListStatus":
                return paidOrders(p.get("wsOrderIdList"));
            case "productInfo": {
                Map<String, Object> product = product(p);
                return product == null ? reply(ERROR, "商品不存在", null) : ok(product);
            }
            case "payProductList": {
                Map<String, Object> list = new LinkedHashMap<>();
                list.put("productList", data.get("products"));
                return ok(list);
            }
            case "payTracker":
                return payTracker(byUid.get(p.get("userID")));
            case "filter/coupon/list": {
                Account a = byUid.get(p.get("userID"));
                return a == null ? reply(ERROR, "用户不存在", null) : ok(coupons(a));
            }
            case "filter/coupon/tip":
                return tip(byUid.get(p.get("userID")));
            case "ad/init/new/config":
                return ok(data.get("ad"));
            case "ad/upload/behavior": {
                record("ad", p, "uid", "adtype", "advertisers", "ws_advertise_id", "uuid", "extra");
                return ok(isPay(p.get("uid")));
            }
            case "ad/pay/ispay":
                return ok(isPay(p.get("uid")));
            case "putHeadImg":
                return putHeadImg(byToken.get(p.get("token")), p.get("head_img"));
            case "getDotConfig":
                return ok(data.get("dot"));
            case "postDot":
                return postDot(p);
            case "postOnLineTime": {
                Matcher m = Pattern.compile("onlineTime[=\":]+(\\d+)").matcher(String.valueOf(p.get("gameTimes")));
                while (m.find()) {
                    p.put("onlineTime", m.group(1));
                    record("online", p, "onlineTime", "equipment", "appId");
                    System.out.println("PlatformServer: online " + m.group(1) + " s");
                }
                return ok(null);
            }
            case "refreshToken": {
                Account a = byDevice.get(device(p));
                return a == null ? reply(TOKEN_INVALID, "登录已失效，请重新登录", null) : ok(token(login(a, device(p), true)));
            }
            default:
                return reply(404, "unknown path " + path, null);
        }
    }

    // ---------------------------------------------------------------- accounts

    private static Map<String, Object> userAction(Map<String, String> p) {
        String level = empty(p.get("member_level")) ? "" : p.get("member_level");
        String key;
        switch (level) {
            case "1":
                if (!checkCode(p.get("mobile"), p.get("validationCode"))) {
                    return reply(ERROR, "验证码错误", null);
                }
                key = "phone:" + p.get("mobile");
                break;
            case "2": {
                if (empty(p.get("name")) || empty(p.get("password"))) {
                    return reply(ERROR, "账号或密码为空", null);
                }
                key = "name:" + p.get("name");
                Account a = accounts.get(key);
                if ("1".equals(p.get("accountType"))) {
                    if (a != null) {
                        return reply(ERROR, "账号已存在", null);
                    }
                } else if (a == null) {
                    return reply(ERROR, "账号不存在", null);
                } else if (!p.get("password").equals(a.password)) {
                    return reply(ERROR, "密码错误", null);
                }
                break;
            }
            case "3":
                if (empty(device(p))) {
                    return reply(ERROR, "缺少设备号", null);
                }
                key = "device:" + device(p);
                break;
            case "4":
            case "6":
            case "7":
                if (empty(p.get("unionid")) || ("7".equals(level) && wsMobile(p.get("unionid")) == null)) {
                    return reply(ERROR, "账号不存在", null);
                }
                key = level + ":" + p.get("unionid");
                break;
            case "5":
                if (empty(p.get("thirdId"))) {
                    return reply(ERROR, "缺少渠道用户id", null);
                }
                key = "third:" + p.get("channelId") + ":" + p.get("thirdId");
                break;
            default:
                return reply(ERROR, "不支持的登录方式", null);
        }
        Account a = accounts.get(key);
        if (a == null) {
            a = newAccount(level, p);
            accounts.put(key, a);
            a.mobile = "1".equals(level) ? p.get("mobile") : "7".equals(level) ? wsMobile(p.get("unionid")) : null;
            if ("2".equals(level)) {
                a.name = p.get("name");
                a.password = p.get("password");
            }
        }
        if (!empty(p.get("nickName"))) {
            a.nickName = p.get("nickName");
        }
        if (!empty(p.get("head_img_url"))) {
            a.headImg = p.get("head_img_url");
        }
        return ok(login(a, device(p), true));
    }

    /** The head image (base64 JPEG) is kept and served; the account's head_img_url points at it. */
    private static Map<String, Object> putHeadImg(Account a, String image) {
        if (a == null) {
            return reply(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        byte[] jpeg = java.util.Base64.getDecoder().decode(image == null ? "" : image);
        if (jpeg.length < 3 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            return reply(ERROR, "图片格式不正确", null);
        }
        heads.put(a.uid, jpeg);
        a.headImg = baseUrl + "head/" + a.uid + ".jpg";
        return ok(a.headImg);
    }

    private static Account newAccount(String level, Map<String, String> p) {
        Account a = new Account();
        a.uid = String.valueOf(++seq);
        a.level = level;
        a.channel = p.get("channelId");
        a.nickName = !empty(p.get("nickName")) ? p.get("nickName") : !empty(p.get("thirdName")) ? p.get("thirdName")
                : "1".equals(level) ? p.get("mobile").substring(0, 3) + "****" + p.get("mobile").substring(7)
                : "2".equals(level) ? p.get("name") : ("3".equals(level) ? "游客" : "玩家") + a.uid;
        long now = System.currentTimeMillis();
        for (Map<String, Object> template : list(data.get("coupons"))) {
            Map<String, Object> coupon = new LinkedHashMap<>(template);
            coupon.put("couponId", "C" + (++seq));
            coupon.put("endTime", now / 1000 + number(template.get("days")) * 86400);
            coupon.put("deadline", "有效期至 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date(now + number(template.get("days")) * 86400000L)));
            a.coupons.add(coupon);
        }
        byUid.put(a.uid, a);
        return a;
    }

    /** A fresh login gets a new token (the old one stops working); the device remembers the account. */
    private static Map<String, Object> login(Account a, String device, boolean newToken) {
        if (newToken || a.token == null) {
            byToken.remove(a.token);
            a.token = UUID.randomUUID().toString().replace("-", "");
            byToken.put(a.token, a);
        }
        if (!empty(device)) {
            byDevice.put(device, a);
        }
        Map<String, Object> realName = new LinkedHashMap<>();
        realName.put("isAdult", a.adult);
        realName.put("isNeedReal", !a.verified);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("weuser_id", a.uid);
        user.put("token", a.token);
        user.put("nickName", a.nickName);
        user.put("login_type", Integer.parseInt(a.level));
        user.put("channelid", a.channel);
        user.put("headimgStatus", empty(a.headImg) ? 0 : 1);
        user.put("head_img_url", a.headImg);
        user.put("user_phone", a.mobile);
        user.put("realName", gson.toJson(realName));
        return user;
    }

    private static Map<String, Object> token(Map<String, Object> user) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("token", user.get("token"));
        return token;
    }

    private static Map<String, Object> bindPhone(Map<String, String> p) {
        Account a = byToken.get(p.get("token"));
        if (a == null) {
            return reply(TOKEN_INVALID, "登录已失效，请重新登录", null);
        }
        Account other = accounts.get("phone:" + p.get("mobile"));
        if (other != null && other != a) {
            return reply(ERROR, "该手机号已绑定其他账号", null);
        }
        if (!checkCode(p.get("mobile"), p.get("validationCode"))) {
            return reply(ERROR, "验证码错误", null);
        }
        a.mobile = p.get("mobile");
        accounts.put("phone:" + a.mobile, a);
        return ok(login(a, device(p), false));
    }

    /** The "ws" phone + password accounts: data is a JSON string with its own code ("0" = done). */
    private static Map<String, Object> wsUser(String path, Map<String, String> p) {
        String mobile = p.get("mobile");
        String[] user = wsUsers.get(mobile);
        Map<String, Object> uid = new LinkedHashMap<>();
        if (path.equals("ws/user/register")) {
            if (user != null) {
                return inner("1002", "该手机号已注册", null);
            }
            if (empty(p.get("password"))) {
                return inner("1000", "密码不能为空", null);
            }
            if (!checkCode(mobile, p.get("verify_code"))) {
                return inner("1001", "验证码错误", null);
            }
            user = new String[]{p.get("password"), "E" + (++seq)};
            wsUsers.put(mobile, user);
            uid.put("elrevan_uid", user[1]);
            return inner("0", "注册成功", uid);
        }
        if (user == null) {
            return inner("1003", "账号不存在", null);
        }
        if (path.equals("ws/user/login")) {
            if (!user[0].equals(p.get("password"))) {
                return inner("1004", "密码错误", null);
            }
            uid.put("elrevan_uid", user[1]);
            return inner("0", "登录成功", uid);
        }
        if (empty(p.get("password")) || !checkCode(mobile, p.get("verify_code"))) {
            return inner("1001", "验证码错误", null);
        }
        user[0] = p.get("password");
        return inner("0", "密码已重置", null);
    }

    private static String wsMobile(String elrevanUid) {
        for (Map.Entry<String, String[]> entry : wsUsers.entrySet()) {
            if (entry.getValue()[1].equals(elrevanUid)) {
                return entry.getKey();
            }
        }
        return null;
    }

    /** AccountManager: name accounts, checked by a code sent to the phone (type 1) or e-mail (type 2). */
    private static Map<String, Object> nameAccount(String path, Map<String, String> p) {
        String type = p.get("accountValidateType");
        String key = "1".equals(type) ? "phone:" + p.get("mobile") : "2".equals(type) ? "email:" + p.get("email") : null;
        String target = key == null ? null : key.substring(key.indexOf(':') + 1);
        Account a;
        if (path.equals("ws/user/name/register")) {
            String password = p.get("password");
            if (empty(p.get("name")) || empty(password) || !password.equals(p.get("repeatPassword"))
                    || password.length() < 8 || password.length() > 16) {
                return reply(ERROR, "账号或密码不正确", null);
            }
            if (accounts.containsKey("name:" + p.get("name"))) {
                return reply(ERROR, "账号已存在", null);
            }
            a = null;
        } else if (path.equals("ws/user/name/login")) {
            a = byToken.get(p.get("token"));
            if (a == null) {
                return reply(TOKEN_INVALID, "登录已失效，请重新登录", null);
            }
            Account named = accounts.get("name:" + p.get("name"));
            if (!empty(p.get("name")) && ((named != null && named != a) || (a.name != null && !a.name.equals(p.get("name"))))) {
                return reply(ERROR, "账号名已被使用或不可修改", null);
            }
            if (!empty(p.get("name")) && a.name == null && empty(p.get("password"))) {
                return reply(ERROR, "密码不能为空", null);
            }
        } else {
            a = accounts.get(!empty(p.get("name")) ? "name:" + p.get("name") : key);
            String password = p.get("newPassword");
            if (a == null || a.name == null) {
                return reply(ERROR, "账号不存在", null);
            }
            if (empty(password) || !password.equals(p.get("repeatPassword")) || password.length() < 8 || password.length() > 16) {
                return reply(ERROR, "密码不正确", null);
            }
            if (key == null && !String.valueOf(p.get("password")).equals(a.password)) {
                return reply(ERROR, "密码错误", null);
            }
            if (key != null && accounts.get(key) != a) {
                return reply(ERROR, "手机号或邮箱与账号不符", null);
            }
        }
        if (key != null) {
            Account bound = accounts.get(key);
            if (bound != null && bound != a) {
                return reply(ERROR, "该手机号或邮箱已绑定其他账号", null);
            }
            if (!checkCode(target, p.get("validationCode"))) {
                return reply(ERROR, "验证码错误", null);
            }
        }
        if (a == null) {
            a = newAccount("2", p);
        }
        if (path.equals("ws/user/name/password/reset")) {
            a.password = p.get("newPassword");
        } else if (!empty(p.get("name"))) {
            a.name = p.get("name");
            if (!empty(p.get("password"))) {
                a.password = p.get("password");
            }
            accounts.put("name:" + a.name, a);
        }
        if ("1".equals(type)) {
            a.mobile = target;
            accounts.put(key, a);
        } else if ("2".equals(type)) {
            accounts.put(key, a);
        }
        return ok(login(a, device(p), path.equals("ws/user/name/register")));
    }

    private static boolean sendCode(String target) {
        boolean phone = target != null && target.matches("1\\d{10}");
        if (!phone && (target == null || !target.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return false;
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(target, code);
        System.out.println((phone ? "SMS to " : "Mail to ") + target + ": code " + code);
        return true;
    }

    /** A right code is used up; a wrong one leaves the sent code as it is. */
    private static boolean checkCode(String target, String code) {
        if (target == null || code == null || !code.equals(codes.get(target))) {
            return false;
        }
        codes.remove(target);
        return true;
    }

    /** Checks the 18-character id number (check digit, birth date); adult from the birth date. */
    private static Map<String, Object> realName(Map<String, String> p) {
        Account a = byUid.get(p.get("uid"));
        if (a == null) {
            return reply(ERROR, "用户不存在", null);
        }
        String name = p.get("real_name") == null ? "" : p.get("real_name").trim();
        String card = p.get("card") == null ? "" : p.get("card").toUpperCase();
        Calendar birth = Calendar.getInstance();
        if (name.length() < 2 || !card.matches("\\d{17}[\\dX]")) {
            return reply(ERROR, "姓名或身份证号不正确", null);
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.setLenient(false);
            birth.setTime(format.parse(card.substring(6, 14)));
        } catch (Exception e) {
            return reply(ERROR, "姓名或身份证号不正确", null);
        }
        if ("10X98765432".charAt(sum % 11) != card.charAt(17) || birth.after(Calendar.getInstance())) {
            return reply(ERROR, "姓名或身份证号不正确", null);
        }
        birth.add(Calendar.YEAR, 18);
        a.verified = true;
        a.adult = birth.after(Calendar.getInstance()) ? 0 : 1;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("uid", a.uid);
        result.put("isAdult", a.adult);
        return ok(result);
    }

    // ---------------------------------------------------------------- pay

    private static Map<String, Object> product(Map<String, String> p) {
        for (Map<String, Object> product : list(data.get("products"))) {
            if (!empty(p.get("productId")) ? product.get("productid").equals(p.get("productId"))
                    : product.get("product_code").equals(p.get("productCode"))) {
                return new LinkedHashMap<>(product);
            }
        }
        return null;
    }

    private static Map<String, Object> pay(String path, Map<String, String> p) throws Exception {
        Account a = byUid.get(p.get("userID"));
        Map<String, Object> product = product(p);
        String payType = path.equals("doThirdWSPay") ? "0" : String.valueOf(p.get("payMentType"));
        if (a == null) {
            return reply(ERROR, "用户不存在", null);
        }
        if (product == null) {
            return reply(ERROR, "商品不存在", null);
        }
        if (path.equals("doWSPay") && !payType.matches("1|2|501")) {
            return reply(ERROR, "不支持的支付方式", null);
        }
        long price = number(product.get("product_price"));
        String couponId = empty(p.get("couponId")) || path.equals("doThirdWSPay") ? "" : p.get("couponId");
        if (!couponId.isEmpty()) {
            Map<String, Object> coupon = null;
            for (Map<String, Object> c : coupons(a)) {
                coupon = c.get("couponId").equals(couponId) ? c : coupon;
            }
            if (coupon == null || !Boolean.TRUE.equals(coupon.get("valid")) || price < number(coupon.get("min_amount"))) {
                return reply(ERROR, "优惠券不可用", null);
            }
            price = Math.max(1, price - number(coupon.get("cost")));
        }
        Map<String, Object> order = new LinkedHashMap<>();
        lastOrderId = "WS" + System.currentTimeMillis() + (++seq);
        order.put("orderId", lastOrderId);
        order.put("userID", a.uid);
        order.put("productId", product.get("productid"));
        order.put("productCode", product.get("product_code"));
        order.put("productName", product.get("product_name"));
        order.put("productPrice", String.valueOf(price));
        order.put("payMentType", Integer.parseInt(payType));
        order.put("couponId", couponId);
        order.put("passback", p.get("passback"));
        order.put("status", "0");
        orders.put(lastOrderId, order);

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("orderId", lastOrderId);
        if (path.equals("doThirdWSPay")) {
            result.put("productId", order.get("productId"));
            result.put("productCode", order.get("productCode"));
            result.put("userID", a.uid);
            return ok(result);
        }
        result.put("productName", order.get("productName"));
        result.put("productPrice", order.get("productPrice"));
        result.put("payMentType", order.get("payMentType"));
        String yuan = String.format("%d.%02d", price / 100, price % 100);
        if (payType.equals("2")) {
            result.put("data", "out_trade_no=" + lastOrderId + "&subject=" + product.get("product_name")
                    + "&total_amount=" + yuan + "&timestamp=" + System.currentTimeMillis() / 1000);
        } else if (payType.equals("1")) {
            Map<String, Object> wx = map(data.get("wxPay"));
            Map<String, Object> params = new TreeMap<>();
            params.put("appid", wx.get("appid"));
            params.put("partnerid", wx.get("partnerid"));
            params.put("prepayid", "wx" + lastOrderId);
            params.put("package", "Sign=WXPay");
            params.put("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            StringBuilder sign = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + "key=" + wx.get("key")).getBytes(StandardCharsets.UTF_8))) {
                sign.append(String.format("%02X", b));
            }
            params.put("sign", sign.toString());
            result.put("data", params);
        } else {
            result.put("data", baseUrl + "pay/h5?orderId=" + lastOrderId);
        }
        return ok(result);
    }

    /** Compensation: the given orders that were paid, or -1 when none was. */
    private static Map<String, Object> paidOrders(String idList) {
        List<Map<String, Object>> paid = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        try {
            ids = gson.fromJson(idList, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            for (String id : String.valueOf(idList).split(",")) {
                ids.add(id.trim());
            }
        }
        for (String id : ids == null ? new ArrayList<String>() : ids) {
            Map<String, Object> order = orders.get(id);
            if (order != null && "1".equals(order.get("status"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("orderId", id);
                item.put("productId", order.get("productId"));
                paid.add(item);
            }
        }
        return paid.isEmpty() ? reply(ERROR, "没有已支付的订单", null) : ok(paid);
    }

    private static Map<String, Object> payTracker(Account a) {
        if (a == null) {
            return reply(ERROR, "用户不存在", null);
        }
        int count = 0, paid = 0;
        long amount = 0;
        for (Map<String, Object> order : orders.values()) {
            if (a.uid.equals(order.get("userID"))) {
                count++;
                if ("1".equals(order.get("status"))) {
                    paid++;
                    amount += Long.parseLong(order.get("productPrice").toString());
                }
            }
        }
        Map<String, Object> tracker = new LinkedHashMap<>();
        tracker.put("userID", a.uid);
        tracker.put("orderCount", count);
        tracker.put("paidCount", paid);
        tracker.put("paidAmount", amount);
        return ok(tracker);
    }

    private static List<Map<String, Object>> coupons(Account a) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> coupon : a.coupons) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"couponId", "title", "deadline", "condition", "cost", "min_amount", "endTime"}) {
                item.put(key, coupon.get(key));
            }
            item.put("valid", !Boolean.TRUE.equals(coupon.get("used")) && number(coupon.get("endTime")) > System.currentTimeMillis() / 1000);
            list.add(item);
        }
        return list;
    }

    /** The first tip request of an account gets the welcome image and the notice of its coupons; later ones nothing. */
    private static Map<String, Object> tip(Account a) {
        if (a == null) {
            return reply(ERROR, "用户不存在", null);
        }
        Map<String, Object> tip = new LinkedHashMap<>();
        if (!a.tipsSent) {
            a.tipsSent = true;
            tip.put("tipImgUrl", baseUrl + data.get("tipImg"));
            if (!a.coupons.isEmpty()) {
                tip.put("notice", String.format(data.get("notice").toString(), a.coupons.size()));
            }
        }
        return ok(tip);
    }

    private static Map<String, Object> isPay(String uid) {
        Account a = byUid.get(uid);
        boolean paid = a != null && a.paid;
        for (Map<String, Object> order : orders.values()) {
            paid |= order.get("userID").equals(uid) && "1".equals(order.get("status"));
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("isPay", paid ? 1 : 0);
        return result;
    }

    // ---------------------------------------------------------------- statistics

    /** The events arrive as JSON or as List.toString() text ("[{eventCode=STARTUP, ...}]"). */
    private static Map<String, Object> postDot(Map<String, String> p) {
        Matcher m = Pattern.compile("eventCode[=\":]+([A-Za-z0-9_]+)").matcher(String.valueOf(p.get("events")));
        List<String> codes = new ArrayList<>();
        while (m.find()) {
            p.put("eventCode", m.group(1));
            record("dot", p, "eventCode", "equipment", "appId");
            codes.add(m.group(1));
        }
        System.out.println("PlatformServer: dot events " + codes);
        return ok(null);
    }

    private static void record(String kind, Map<String, String> p, String... keys) {
        Map<String, String> event = new LinkedHashMap<>();
        event.put("kind", kind);
        for (String key : keys) {
            event.put(key, p.get(key));
        }
        events.add(event);
    }

    // ---------------------------------------------------------------- HttpManager's signed form

    /**
     * HttpManager: s and t in the query, the channel in the ChannelId header; a POST body is
     * paras=AES(sorted "k=v&..."), a GET carries its parameters in the query. s is the MD5 of the
     * sorted parameters with t, followed by the channel's secret; the AES key is MD5(s + t), its
     * second half the IV. The answer to the path is sent back as {"wsEncryptData": AES(answer)}.
     */
    private static Map<String, Object> signed(String path, String channel, Map<String, String> p) throws Exception {
        String s = p.remove("s");
        String t = p.remove("t");
        String key = md5(s + t);
        Map<String, String> params = new TreeMap<>();
        if (p.containsKey("paras")) {
            for (String pair : aes(Cipher.DECRYPT_MODE, key, p.remove("paras")).split("&")) {
                params.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        params.putAll(p);
        params.put("t", t);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
        }
        Object secret = map(data.get("channels")).get(channel);
        if (secret == null || !md5(text + secret.toString()).equals(s)) {
            return reply(401, "签名错误", null);
        }
        params.remove("t");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("wsEncryptData", aes(Cipher.ENCRYPT_MODE, key, gson.toJson(answer(path, params))));
        return reply;
    }

    private static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(key.substring(16).getBytes(StandardCharsets.UTF_8)));
        if (mode == Cipher.ENCRYPT_MODE) {
            return java.util.Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- pages

    private static byte[] tipImage() throws IOException {
        BufferedImage image = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFF8A3D));
        g.fillRect(0, 0, 480, 270);
        g.setColor(new Color(0xFFE08A));
        g.fillOval(150, 45, 180, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String payPage(String orderId) {
        Map<String, Object> order;
        synchronized (PlatformServer.class) {
            order = orders.get(orderId);
        }
        if (order == null) {
            return "<html><body><p>订单不存在</p></body></html>";
        }
        long price = Long.parseLong(order.get("productPrice").toString());
        return "<html><body><p>订单 " + orderId + "</p><p>" + order.get("productName") + "</p><p>¥ "
                + String.format("%d.%02d", price / 100, price % 100) + "</p><p>"
                + ("1".equals(order.get("status")) ? "已支付" : "未支付") + "</p></body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> ok(Object data) {
        return reply(200, "成功", data);
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("message", message);
        reply.put("data", data);
        return reply;
    }

    /** data is itself a JSON string {"code","message","data"}, its data again a JSON string. */
    private static Map<String, Object> inner(String code, String message, Map<String, Object> data) {
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("code", code);
        inner.put("message", message);
        inner.put("data", data == null ? null : gson.toJson(data));
        return reply(200, message, gson.toJson(inner));
    }

    /** The device a request comes from, as GameSDKApiNetManager.putSystemParams names it. */
    private static String device(Map<String, String> p) {
        for (String key : new String[]{"equipment_number", "platform_uuid", "androidId"}) {
            if (!empty(p.get(key)) && !"null".equals(p.get(key))) {
                return p.get(key);
            }
        }
        return "";
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static long number(Object value) {
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) value;
    }

    private static void parseForm(String text, Map<String, String> params) throws IOException {
        if (empty(text)) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Lenient JSON, so the data file may start with a comment. */
    private static Map<String, Object> readJson(File file) throws IOException {
        Reader reader = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8);
        try {
            JsonReader json = new JsonReader(reader);
            json.setLenient(true);
            return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } finally {
            reader.close();
        }
    }
}
