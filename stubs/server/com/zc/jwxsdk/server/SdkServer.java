/*
 * Stands in for the SDK's server (the "game server" the SDK talks to) for the Robolectric tests and
 * the example. It listens on 127.0.0.1 at a free port, answers the SDK's form POSTs under /v9/ with
 * {"code":0,"msg":"","data":{...}} or {"code":n,"msg":"...","data":null}, and serves the icons and
 * pages the SDK opens. It keeps in memory the accounts (user name, password, uid, ID number and birth
 * date once certified), the user tokens, the orders and their pay status, the last SMS code of each
 * phone, the submitted roles, the heartbeat count and the settings tests may change.
 */
package com.zc.jwxsdk.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A single instance, built by get(), maps each /v9/ path to a Route. handle() parses a POST's form
 * body, and answer() refuses any request whose gid or client_key differs from the expected pair;
 * otherwise it wraps the route's result, or the code and message of a thrown Fail, in the reply
 * envelope. Replies from user() carry a token that maps to the account in tokens: a fresh random
 * one unless a token is passed in, so later calls with user_token find their account there. An
 * account is a minor while its birth date is less than 18 years before today, which blocks
 * pre_order and adds the anti-addiction fields to login replies. The public volatile fields are
 * the settings tests change, and reset() restores them and empties all stored state.
 */
public final class SdkServer {
    private static final String GID = "1024";
    private static final String CLIENT_KEY = "c7e1f0a24b9d4e6a";
    private static final String EXPIRED = "登录已过期，请重新登录";
    private static final String MINOR = "您当前为未成年账号，";
    private static final Map<String, Integer> ICON_COLOURS = Map.of("float", 0x2196F3, "wx", 0x07C160, "ali", 0x4FC3F7);
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dX]");
    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final Pattern ONEKEY = Pattern.compile("phone:(\\d{11})");
    private static final Pattern AMOUNT = Pattern.compile("\\d+(\\.\\d+)?");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final String HTML = "text/html; charset=utf-8";
    private static final String FLOAT_PAGE = """
            <!DOCTYPE html><html><head><meta charset="utf-8"><title>JWX</title></head><body><pre id="info"></pre>
            <button onclick="jwx.closeWeb()">关闭</button> <button onclick="jwx.logout()">退出登录</button>
            <button onclick="jwx.hideFloat()">隐藏悬浮球</button>
            <script>document.getElementById('info').textContent = jwx.getSdkInfo();</script></body></html>
            """;
    private static SdkServer instance;

    public volatile String clientKey;
    public volatile boolean floatEnabled;
    public volatile String tapClientId;
    public volatile boolean disableRealPersonCert;
    public volatile String discount;
    public volatile long minorLeftSeconds;
    public volatile long minorPreNotifySeconds;
    public volatile boolean minorPreNotify;
    public volatile String minorLeftMsg;
    public volatile boolean advIds;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>(); // by user name
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();   // by user token
    private final Map<String, Order> orders = new ConcurrentHashMap<>();     // by my_order_id
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();  // by phone
    private final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    private final AtomicInteger heartbeats = new AtomicInteger();
    private final AtomicInteger uidSeq = new AtomicInteger();
    private final AtomicInteger orderSeq = new AtomicInteger();
    private final String base;

    private SdkServer() throws IOException {
        reset();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/v9/";
        routes.put("sdk/protocols", f -> obj("protocol_user", base + "user/agreement?format=html",
                "protocol_privacy", base + "user/userprivacy?format=html"));
        routes.put("device/active", this::deviceActive);
        routes.put("sdk/init", this::init);
        routes.put("user/register", f -> passwordLogin(f, true));
        routes.put("user/login", f -> passwordLogin(f, false));
        routes.put("user/token_login", f -> user(find(tokens, field(f, "token"), 4104, EXPIRED), false,
                field(f, "token")));
        routes.put("user/tap_login", this::tapLogin);
        routes.put("user/onekey_login", this::oneKeyLogin);
        routes.put("user/real_name", this::realName);
        routes.put("user/send_sms", this::sendSms);
        routes.put("user/change_pwd", this::changePwd);
        routes.put("role/submit", this::roleSubmit);
        routes.put("role/heartbeat", f -> {
            account(f);
            heartbeats.incrementAndGet();
            return obj();
        });
        routes.put("pay/pre_order", this::preOrder);
        routes.put("pay/pay", this::pay);
        routes.put("pay/query_order", f -> {
            Order o = order(f);
            return obj("my_order_id", o.id, "pay_status", o.payStatus, "amt", o.amt);
        });
        routes.put("ad/pre_order", this::adPreOrder);
        http.createContext("/v9/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4, SdkServer::daemon));
        Thread starter = daemon(http::start); // the dispatcher thread takes its daemon flag from its starter
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A daemon thread, so the server never keeps the JVM alive. */
    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "sdk-server");
        t.setDaemon(true);
        return t;
    }

    /** The server of this JVM, started on first use; points jwx.api.url at it. */
    public static synchronized SdkServer get() {
        if (instance == null) {
            try {
                instance = new SdkServer();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty("jwx.api.url", instance.base);
        return instance;
    }

    public String baseUrl() {
        return base;
    }

    /** Adds an account; idNumber null leaves it uncertified, otherwise it is certified with that ID. */
    public void createAccount(String userName, String password, String idNumber) {
        Account a = new Account(userName, password, nextUid());
        if (idNumber != null) {
            LocalDate birth = birthOf(idNumber);
            if (birth == null) {
                throw new IllegalArgumentException("invalid ID number " + idNumber);
            }
            a.birth = birth;
            a.idNumber = idNumber;
        }
        accounts.put(userName, a);
    }

    /** The last code sent to phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public void markPaid(String orderId) {
        find(orders, orderId, 4301, "订单不存在").payStatus = 2;
    }

    public List<Map<String, String>> roles() {
        return new ArrayList<>(roles);
    }

    public int heartbeats() {
        return heartbeats.get();
    }

    /** Forgets every account, token, order, code, role and heartbeat and restores the settings. */
    public void reset() {
        accounts.clear();
        tokens.clear();
        orders.clear();
        smsCodes.clear();
        roles.clear();
        heartbeats.set(0);
        uidSeq.set(0);
        orderSeq.set(0);
        clientKey = CLIENT_KEY;
        floatEnabled = true;
        tapClientId = "tap_demo_client";
        disableRealPersonCert = false;
        discount = "1";
        minorLeftSeconds = 1800;
        minorPreNotifySeconds = 300;
        minorPreNotify = true;
        minorLeftMsg = MINOR + "已被纳入防沉迷系统。现在是健康保护时段，今日游戏时间已用完。";
        advIds = true;
    }

    private Object deviceActive(Map<String, String> f) throws NoSuchAlgorithmException {
        String key = field(f, "oaid") + "|" + field(f, "brand") + "|" + field(f, "model");
        byte[] sha = MessageDigest.getInstance("SHA-1").digest(key.getBytes(UTF_8));
        return advIds ? obj("adv_id", "adv_" + HexFormat.of().formatHex(sha).substring(0, 16)) : obj();
    }

    private Object init(Map<String, String> f) {
        return obj("disable_reg", 0, "disable_pay", 0,
                "disable_real_person_cert", disableRealPersonCert ? 1 : 0, "disable_login_by_password", 0,
                "third_login", obj("taptap", obj("tt_client_id", tapClientId,
                        "tt_client_token", "tap_token_" + tapClientId, "screenOrientation", 1)),
                "ad_reward", obj("csj", obj("app_id", "5001234", "adv_position_id", "950001",
                        "pay_code", "ad_reward", "screenOrientation", 1)),
                "sdk_float", obj("float_icon", base + "static/float.png", "float_url", base + "float/index.html",
                        "is_enabled", floatEnabled));
    }

    /** user/register (a new account) or user/login (an existing one) by user name and password. */
    private Object passwordLogin(Map<String, String> f, boolean register) {
        String name = field(f, "user_name"), password = field(f, "password");
        if (name.isEmpty() || password.isEmpty()) {
            throw new Fail(4100, "账号或密码不能为空");
        }
        if (register) {
            return loginOrCreate(name, password, true);
        }
        Account a = find(accounts, name, 4102, "账号不存在");
        if (!a.password.equals(password)) {
            throw new Fail(4103, "密码错误");
        }
        return user(a, false, null);
    }

    private Object tapLogin(Map<String, String> f) {
        String kid = field(f, "kid");
        if (kid.isEmpty() || field(f, "mac_key").isEmpty()) {
            throw new Fail(4105, "TapTap授权失败");
        }
        return loginOrCreate("tap_" + kid, randomHex(), false);
    }

    private Object oneKeyLogin(Map<String, String> f) {
        String decoded = "";
        try {
            decoded = new String(Base64.getDecoder().decode(field(f, "token")), UTF_8);
        } catch (IllegalArgumentException e) {
            // not Base64: refused below
        }
        Matcher m = ONEKEY.matcher(decoded);
        if (!m.matches()) {
            throw new Fail(4106, "一键登录失败");
        }
        return loginOrCreate(m.group(1), randomHex(), false);
    }

    private Object realName(Map<String, String> f) {
        String token = field(f, "user_token");
        Account a = find(tokens, token, 4104, EXPIRED);
        String idNumber = field(f, "id_number");
        LocalDate birth = birthOf(idNumber);
        if (field(f, "real_name").isEmpty() || birth == null) {
            throw new Fail(4107, "身份证号码不正确");
        }
        a.birth = birth;
        a.idNumber = idNumber;
        return user(a, false, token);
    }

    private Object sendSms(Map<String, String> f) {
        String phone = field(f, "phone");
        if (!PHONE.matcher(phone).matches()) {
            throw new Fail(4108, "手机号不正确");
        }
        find(accounts, phone, 4102, "账号不存在");
        String code = String.format("%06d", random.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS " + phone + ": " + code);
        return obj();
    }

    private Object changePwd(Map<String, String> f) {
        String phone = field(f, "phone"), code = field(f, "code");
        Account a = find(accounts, phone, 4102, "账号不存在");
        if (code.isEmpty() || !smsCodes.remove(phone, code)) {
            throw new Fail(4110, "验证码错误");
        }
        a.password = field(f, "password");
        return obj("user_name", phone, "p_uid", a.uid, "avatar", "",
                "phone_masked", phone.substring(0, 3) + "****" + phone.substring(7),
                "has_password", true, "recommended_action", "login",
                "recommended_action_text", "请使用新密码登录", "has_phone", true);
    }

    private Object roleSubmit(Map<String, String> f) {
        account(f);
        Map<String, String> role = new LinkedHashMap<>(f);
        role.keySet().removeAll(List.of("gid", "client_key", "user_token"));
        roles.add(Collections.unmodifiableMap(role));
        return obj();
    }

    private Object preOrder(Map<String, String> f) {
        Account a = account(f);
        if (a.isMinor()) {
            throw new Fail(4305, MINOR + "本月充值已达上限400元，无法继续充值。");
        }
        String price = field(f, "amt");
        if (!AMOUNT.matcher(price).matches() || new BigDecimal(price).signum() <= 0) {
            throw new Fail(4302, "金额错误");
        }
        String rate = discount;
        String amt = new BigDecimal(price).multiply(new BigDecimal(rate))
                .setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
        Order o = newOrder(a, amt);
        return obj("my_order_id", o.id, "price", price, "amt", amt, "discount", rate, "currency", "CNY",
                "pay_types", List.of(payType("wx_h5", "微信支付", "wx", 1), payType("ali_h5", "支付宝支付", "ali", 0),
                        payType("wx_qr", "微信扫码", "wx", 0), payType("ali_qr", "支付宝扫码", "ali", 0)));
    }

    private Object pay(Map<String, String> f) {
        Order o = order(f);
        String code = field(f, "pay_code");
        String url = switch (code) {
            case "wx_h5", "ali_h5" -> base + "pay/h5?order=" + o.id + "&code=" + code;
            case "wx_qr" -> "weixin://wxpay/bizpayurl?pr=" + o.id;
            case "ali_qr" -> "https://qr.alipay.com/" + o.id;
            default -> throw new Fail(4303, "支付方式不支持");
        };
        o.payCode = code;
        return obj("my_order_id", o.id, "pay_code", code, "pay_param", obj("pay_url", url));
    }

    private Object adPreOrder(Map<String, String> f) {
        Order o = newOrder(account(f), "0");
        String currency = field(f, "currency");
        return obj("my_order_id", o.id, "price", "0", "amt", "0", "discount", "1",
                "currency", currency.isEmpty() ? "CNY" : currency,
                "pay_types", List.of(payType(field(f, "pay_code"), "激励视频", "float", 1)));
    }

    /** UserResult of a login of a: keeps token if given, otherwise issues a new one; always a new session. */
    private Map<String, Object> user(Account a, boolean fresh, String token) {
        if (token == null) {
            token = randomHex();
            tokens.put(token, a);
        }
        boolean minor = a.isMinor();
        Map<String, Object> d = obj("user_token", token, "g_uid", a.uid, "session_id", randomHex(),
                "user_name", a.name, "is_new_reg", fresh ? 1 : 0,
                "is_certed", a.idNumber != null || disableRealPersonCert ? 1 : 0, "is_infant", minor ? 1 : 0);
        if (minor) {
            long preNotify = minorPreNotifySeconds;
            d.put("infant", obj("left_time", minorLeftSeconds, "pre_notify_time", preNotify, "enable_pre_notify", minorPreNotify ? 1 : 0,
                    "left_msg", minorLeftMsg,
                    "pre_notify_msg", MINOR + "今日游戏时间还剩" + (preNotify / 60) + "分钟，请合理安排游戏时间。"));
        }
        return d;
    }

    /** Logs in the account named name, created uncertified with password if new; mustBeNew refuses an old one. */
    private Map<String, Object> loginOrCreate(String name, String password, boolean mustBeNew) {
        boolean[] fresh = {false};
        Account a = accounts.computeIfAbsent(name, n -> {
            fresh[0] = true;
            return new Account(n, password, nextUid());
        });
        if (mustBeNew && !fresh[0]) {
            throw new Fail(4101, "账号已存在");
        }
        return user(a, fresh[0], null);
    }

    /** The account of the request's user token. */
    private Account account(Map<String, String> f) {
        return find(tokens, field(f, "user_token"), 4104, EXPIRED);
    }

    private Order order(Map<String, String> f) {
        return find(orders, field(f, "my_order_id"), 4301, "订单不存在");
    }

    /** The value of key in map, or a refusal with code and msg. */
    private static <T> T find(Map<String, T> map, String key, int code, String msg) {
        T value = map.get(key);
        if (value == null) {
            throw new Fail(code, msg);
        }
        return value;
    }

    private Order newOrder(Account a, String amt) {
        Order o = new Order("JWX" + orderSeq.incrementAndGet(), a.uid, amt);
        orders.put(o.id, o);
        return o;
    }

    private Map<String, Object> payType(String code, String name, String icon, int first) {
        return obj("pay_code", code, "pay_name", name, "pay_icon", base + "static/" + icon + ".png", "is_first_choice", first);
    }

    private String nextUid() {
        return "100" + uidSeq.incrementAndGet();
    }

    private String randomHex() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return HexFormat.of().formatHex(bytes);
    }

    /** The birth date of a well-formed ID number, or null. */
    private static LocalDate birthOf(String idNumber) {
        if (!ID_NUMBER.matcher(idNumber).matches()) {
            return null;
        }
        try {
            return LocalDate.parse(idNumber.substring(6, 14), YMD);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String field(Map<String, String> f, String name) {
        return f.getOrDefault(name, "");
    }

    /** A JSON object of the name/value pairs, in order. */
    private static Map<String, Object> obj(Object... pairs) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring("/v9/".length());
            Route route = routes.get(path);
            if ("POST".equals(ex.getRequestMethod()) && route != null) {
                Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer(route, f)).getBytes(UTF_8));
            } else if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path, form(ex.getRequestURI().getRawQuery()));
            } else {
                notFound(ex);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) {
                send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(Route route, Map<String, String> f) throws Exception {
        try {
            if (!GID.equals(f.get("gid")) || !clientKey.equals(f.get("client_key"))) {
                throw new Fail(4001, "client_key错误");
            }
            return obj("code", 0, "msg", "", "data", route.answer(f));
        } catch (Fail e) {
            return obj("code", e.code, "msg", e.getMessage(), "data", null);
        }
    }

    private void get(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        Integer colour = path.startsWith("static/") && path.endsWith(".png")
                ? ICON_COLOURS.get(path.substring(7, path.length() - 4)) : null;
        String code = field(query, "code"), order = URLEncoder.encode(field(query, "order"), UTF_8);
        String link = code.startsWith("wx") ? "weixin://wap/pay?order=" + order
                : code.startsWith("ali") ? "alipays://platformapi/startApp?order=" + order : null;
        if (colour != null) {
            send(ex, 200, "image/png", png(colour));
        } else if (path.equals("pay/h5") && link != null && !order.isEmpty()) {
            send(ex, 200, HTML, ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title>"
                    + "</head><body><a href=\"" + link + "\">继续支付</a></body></html>\n").getBytes(UTF_8));
        } else if (path.equals("float/index.html")) {
            send(ex, 200, HTML, FLOAT_PAGE.getBytes(UTF_8));
        } else {
            notFound(ex);
        }
    }

    /** A 48x48 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[48 * 48];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 48, 48, pixels, 0, 48);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> f = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return f;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                f.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return f;
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "404 Not Found\n".getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    private interface Route {
        Object answer(Map<String, String> f) throws Exception;
    }

    /** A refused request: the code and message of the error reply. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static final class Account {
        final String name, uid;
        volatile String password, idNumber;
        volatile LocalDate birth;

        Account(String name, String password, String uid) {
            this.name = name;
            this.password = password;
            this.uid = uid;
        }

        boolean isMinor() {
            LocalDate b = birth;
            return b != null && b.plusYears(18).isAfter(LocalDate.now());
        }
    }

    private static final class Order {
        final String id, uid, amt;
        volatile int payStatus = 1;
        volatile String payCode;

        Order(String id, String uid, String amt) {
            this.id = id;
            this.uid = uid;
            this.amt = amt;
        }
    }
}
