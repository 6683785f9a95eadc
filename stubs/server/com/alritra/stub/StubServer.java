// Stand-in for the SDK's server (accounts, sms codes, tokens, products, orders), which can't be had here:
// a JDK HTTP server on this machine with its state in memory. Every answer is computed from the request:
// {"code":c,"result":{"code":c,…}}, c 0 for success. The sms it would send is printed, and smsCode reads it.
// A 360 identity is DES text of "360token:" and a token of the 360 stand-in, "<player>.<n>"; each player
// keeps one id here. Orders stay unpaid unless a test calls markPaid.
package com.alritra.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request runs through one handler and then answer, which holds the instance lock, so the
 * maps below need no other guarding; smsCode and markPaid take the same lock, so a test can read
 * or change state while requests run.
 */
public class StubServer {
    private static final String DES_KEY = "AlriTra8";
    /**
     * Each yuan of price is worth this many diamonds, so a diamond300 at count 2 costs 60 yuan and
     * gives 600 diamonds.
     */
    private static final int DIAMONDS_PER_YUAN = 10;
    // product id -> name and price in yuan
    private static final Map<String, Object[]> PRODUCTS = new LinkedHashMap<>();

    static {
        // The prices are Integers, and the pay calls cast them back out of the Object array;
        // insertion order is kept, so game/config lists diamond60 before diamond300.
        PRODUCTS.put("diamond60", new Object[]{"60 diamonds", 6});
        PRODUCTS.put("diamond300", new Object[]{"300 diamonds", 30});
    }

    /**
     * mobile and snsId start empty, not null, because find never matches an empty value and
     * loginAnswer puts both as they are.
     */
    private static class User {
        String id, name, pwd, deviceId, mobile = "", snsId = "";
        /**
         * The diamond balance: markPaid raises it and pay/consume lowers it.
         */
        int coins;
    }

    private static class Order {
        /**
         * The state moves from unpaid to paid (markPaid) or to cancelled (order/cancel), and no
         * code moves it back.
         */
        String id, state = "unpaid";
        User user;
        int diamonds;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    /**
     * Maps user id to user; users are never removed, which keeps the ids from newUser unique.
     */
    private final Map<String, User> users = new HashMap<>();
    /**
     * Maps session token to user id; each login adds one, and none is ever removed.
     */
    private final Map<String, String> tokens = new HashMap<>();
    /**
     * Maps a mobile to its last code; smsOk removes the code once it has matched.
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    /**
     * Maps a 360 player to the number this server gave it.
     */
    private final Map<String, String> qihooIds = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();

    /**
     * Starts serving on port of 127.0.0.1; 0 takes a free port.
     */
    public StubServer(int port) throws IOException {
        // The server listens on loopback only; a backlog of 0 lets the JDK use its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // One context takes every path, and answer chooses the call from the path without its
        // leading slash.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body;
                int status = 200;
                try {
                    // The body is always read as a url-encoded form, whatever the method or
                    // content type.
                    JSONObject result = answer(exchange.getRequestURI().getPath().substring(1),
                            form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                    // The result's code is copied up beside it, so a failure reads
                    // {"code":1,"result":{"code":1,"msg":…}}.
                    body = new JSONObject().put("code", result.getInt("code")).put("result", result).toString()
                            .getBytes(StandardCharsets.UTF_8);
                } catch (IllegalArgumentException | JSONException e) {
                    status = 404;
                    body = e.toString().getBytes(StandardCharsets.UTF_8);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                // The length is the byte count of the UTF-8 body, not its character count.
                exchange.sendResponseHeaders(status, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String url() {
        // The port is the one actually bound, which matters when 0 was passed. The trailing slash
        // lets paths such as order/notify be appended directly.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last sms code sent to mobile.
     */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /**
     * What the pay channel's notice would do: the unpaid order becomes paid and its diamonds the user's.
     */
    public synchronized boolean markPaid(String orderId) {
        Order order = orders.get(orderId);
        // Only an unpaid order is paid, so a repeated notice, or one after a cancel, changes
        // nothing and returns false.
        if (order == null || !order.state.equals("unpaid")) {
            return false;
        }
        order.state = "paid";
        order.user.coins += order.diamonds;
        return true;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> p = new HashMap<>();
        // A pair with no '=' or with an empty name is skipped, and a repeated name keeps its last
        // value. An empty body gives an empty map.
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject fail(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    /**
     * Returns a bare result: code 0 on success, or fail's code and msg. A field missing from p
     * reads as null.
     */
    private synchronized JSONObject answer(String path, Map<String, String> p) throws JSONException {
        User user;
        Object[] product;
        Order order;
        switch (path) {
            case "user/guest":
                user = find("deviceId", p.get("deviceId"));
                // A guest login makes one account per device id on the first call, and every call
                // issues a fresh token.
                return tokenAnswer(user != null ? user : newUser(p.get("deviceId")));
            case "user/password":
                user = find("mobile", p.get("account"));
                String userId = p.getOrDefault("userId", "");
                // passwordOk is false for a null user, so user.id is read only when the mobile was
                // found. A userId that is given must name that same account.
                if (!passwordOk(user, p.get("passwd")) || !(userId.isEmpty() || userId.equals(user.id))) {
                    return fail(1, "wrong account or password");
                }
                return tokenAnswer(user);
            case "user/tyid":
                user = users.get(p.get("userId"));
                return passwordOk(user, p.get("passwd")) ? tokenAnswer(user) : fail(1, "wrong id or password");
            case "user/token":
                // An unknown or missing token gives null from tokens, and users.get(null) on a
                // HashMap gives null, which leads to the failure.
                user = users.get(tokens.get(p.get("token")));
                // The token sent in is answered back; no new one is issued.
                return user == null ? fail(1, "unknown token") : loginAnswer(user, p.get("token"));
            case "sms/send":
                // The code is zero-padded to six digits, so 4821 becomes 004821, and it replaces
                // any earlier code for that phone.
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("phone"), code);
                System.out.println("[stub server] sms to " + p.get("phone") + " (" + p.get("whatFor") + "): " + code);
                return ok().put("mobile", p.get("phone"));
            case "sms/check":
                if (!smsOk(p.get("account"), p.get("smsCode"))) {
                    return fail(1, "wrong sms code");
                }
                user = find("mobile", p.get("account"));
                // A mobile nobody holds signs up: a new account on the device, with this mobile
                // set.
                if (user == null) {
                    user = newUser(p.get("deviceId"));
                    user.mobile = p.get("account");
                }
                return tokenAnswer(user);
            case "user/resetpwd":
                user = find("mobile", p.get("account"));
                // find runs first, and smsOk only when an account was found, so a code is not used
                // up for an unknown mobile.
                if (user == null || !smsOk(p.get("account"), p.get("smsCode"))) {
                    return fail(1, "unknown mobile or wrong sms code");
                }
                user.pwd = p.get("password");
                return ok().put("userId", user.id);
            case "user/bindmobile":
                user = users.get(p.get("userId"));
                User owner = find("mobile", p.get("mobile"));
                // Binding a mobile the user already holds passes; a mobile that another user holds
                // fails.
                if (!passwordOk(user, p.get("pwd")) || (owner != null && owner != user)) {
                    return fail(1, "wrong user or password, or the mobile is another user's");
                }
                user.mobile = p.get("mobile");
                return ok().put("userId", user.id).put("mobile", user.mobile);
            case "device/check":
                user = find("deviceId", p.get("deviceId"));
                return user == null ? fail(1, "no account on this device") : ok().put("userId", user.id);
            case "account/check":
                String[] key = p.get("key").split(":", 2);
                // The key is "mobile:<number>", or "<prefix>:<rest>" looked up as snsId
                // "<prefix>_<rest>", so "360:1001" finds "360_1001".
                user = key[0].equals("mobile") ? find("mobile", key[1]) : find("snsId", key[0] + "_" + key[1]);
                return ok().put("exist", user != null);
            case "user/list":
                user = users.get(tokens.get(p.get("token")));
                if (user == null) {
                    return fail(1, "unknown token");
                }
                JSONArray list = new JSONArray();
                for (User u : users.values()) {
                    // The list holds the token's own user and every account that shares its
                    // non-null device id.
                    if (u == user || (user.deviceId != null && user.deviceId.equals(u.deviceId))) {
                        list.put(new JSONObject().put("userId", u.id).put("userName", u.name));
                    }
                }
                return ok().put("users", list);
            case "sns/login":
                // sns/login takes the identity as Base64 DES text and decrypts it first; des gives
                // null on any failure, and snsId then rejects it.
                String snsId = snsId(des(p.get("snsId")));
                if (snsId == null) {
                    return fail(1, "not a 360 token");
                }
                user = find("snsId", snsId);
                // With tyId, the 360 identity moves to that account once its password checks.
                // Without it, the account already bound is used, or else a new one on the device.
                if (p.containsKey("tyId")) {
                    User ty = users.get(p.get("tyId"));
                    if (!passwordOk(ty, p.get("pwd"))) {
                        return fail(1, "wrong id or password");
                    }
                    user = bindSns(ty, snsId);
                } else if (user == null) {
                    user = bindSns(newUser(p.get("deviceId")), snsId);
                }
                return loginAnswer(user, tokenAnswer(user).getString("token"));
            case "sns/bind":
                // Unlike sns/login, the identity here is plain text, not DES.
                snsId = snsId(p.get("snsId"));
                user = users.get(p.get("userId"));
                if (snsId == null || !passwordOk(user, p.get("passwd"))) {
                    return fail(1, "not a 360 token, or wrong id or password");
                }
                return ok().put("userId", bindSns(user, snsId).id).put("snsId", snsId);
            case "game/config":
                return ok().put("appId", p.get("appId")).put("clientId", p.get("clientId"))
                        .put("products", new JSONArray(PRODUCTS.keySet())).put("rate", DIAMONDS_PER_YUAN);
            case "pay/charge":
            case "pay/consume":
            case "order/create":
                product = PRODUCTS.get(p.get("productId"));
                // The count defaults to 1, and a count below 1 fails.
                int count = Integer.parseInt(p.getOrDefault("productCount", "1"));
                if (product == null || count < 1) {
                    return fail(1, "unknown product or count");
                }
                // The price is in yuan: diamond60 at count 3 is 6*3 = 18 yuan, which is 180
                // diamonds.
                int price = (Integer) product[1] * count;
                // pay/charge only quotes the price; it needs no user and changes no state.
                if (path.equals("pay/charge")) {
                    return ok().put("productId", p.get("productId")).put("productName", product[0])
                            .put("count", count).put("price", price).put("diamonds", price * DIAMONDS_PER_YUAN);
                }
                user = users.get(p.get("userId"));
                if (user == null) {
                    return fail(1, "unknown user");
                }
                if (path.equals("pay/consume")) {
                    // Code 2 marks a balance that is too low, and nothing is deducted then.
                    if (user.coins < price * DIAMONDS_PER_YUAN) {
                        return fail(2, "not enough diamonds: " + user.coins);
                    }
                    user.coins -= price * DIAMONDS_PER_YUAN;
                    return ok().put("productId", p.get("productId")).put("count", count).put("coins", user.coins);
                }
                order = new Order();
                // The id is "O", the order count plus one, and the first 8 characters of a random
                // UUID.
                order.id = "O" + (orders.size() + 1) + UUID.randomUUID().toString().substring(0, 8);
                order.user = user;
                order.diamonds = price * DIAMONDS_PER_YUAN;
                orders.put(order.id, order);
                return ok().put("platformOrderId", order.id).put("chargeType", p.get("payType"))
                        .put("diamondCount", order.diamonds)
                        .put("chargeData", new JSONObject().put("amount", String.valueOf(price * 100))
                                .put("productName", product[0]).put("productId", p.get("productId"))
                                .put("notifyUrl", url() + "order/notify").put("rate", String.valueOf(DIAMONDS_PER_YUAN)));
            case "order/cancel":
            case "order/query":
                order = orders.get(p.get("orderId"));
                if (order == null) {
                    return fail(1, "unknown order");
                }
                // Only an unpaid order is cancelled; a paid or cancelled order is reported as it
                // stands.
                if (path.equals("order/cancel") && order.state.equals("unpaid")) {
                    order.state = "cancelled";
                }
                return ok().put("orderId", order.id).put("state", order.state)
                        .put("info", "order " + order.id + " is " + order.state);
            default:
                throw new IllegalArgumentException("no such call: " + path);
        }
    }

    /**
     * The scan is linear. mobile and snsId have at most one holder each, but a device id can have
     * several (sms/check adds an account on a known device), and then HashMap order decides which
     * one comes back.
     */
    private User find(String field, String value) {
        for (User user : users.values()) {
            String v = field.equals("mobile") ? user.mobile : field.equals("snsId") ? user.snsId : user.deviceId;
            // A null or empty value never matches, so the empty mobile and snsId of unbound users
            // are never found.
            if (value != null && !value.isEmpty() && value.equals(v)) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String deviceId) {
        User user = new User();
        // Ids run upward from 10001 by map size: the first user is 10001 and named player10001.
        user.id = String.valueOf(10001 + users.size());
        user.name = "player" + user.id;
        // The random 8-character password goes back to the client as userPwd in loginAnswer.
        user.pwd = UUID.randomUUID().toString().substring(0, 8);
        user.deviceId = deviceId;
        users.put(user.id, user);
        return user;
    }

    private static boolean passwordOk(User user, String pwd) {
        return user != null && user.pwd.equals(pwd);
    }

    private boolean smsOk(String mobile, String code) {
        // remove runs only after the code has matched, which uses the code up; it returns the
        // code, which is non-null then, so the whole test passes.
        return code != null && code.equals(smsCodes.get(mobile)) && smsCodes.remove(mobile) != null;
    }

    private User bindSns(User user, String snsId) {
        // Each 360 identity belongs to at most one account: the earlier holder's snsId is cleared
        // first.
        User other = find("snsId", snsId);
        if (other != null) {
            other.snsId = "";
        }
        user.snsId = snsId;
        return user;
    }

    private JSONObject tokenAnswer(User user) throws JSONException {
        // The token is 32 hex characters and is never expired or removed.
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.id);
        return ok().put("token", token);
    }

    private JSONObject loginAnswer(User user, String token) throws JSONException {
        return ok().put("userId", user.id).put("userName", user.name).put("token", token).put("userPwd", user.pwd)
                .put("phone", user.mobile).put("email", "").put("snsId", user.snsId).put("coins", user.coins)
                .put("juan", 0).put("picUrl", "");
    }

    /**
     * "360_" and the id this server keeps for the 360 player of "360token:<player>.<n>"; null for any other text.
     */
    private String snsId(String identity) {
        // A dot is required after the prefix: "360token:abc.2" gives player "abc".
        if (identity == null || !identity.startsWith("360token:") || identity.lastIndexOf('.') < 9) {
            return null;
        }
        String player = identity.substring(9, identity.lastIndexOf('.'));
        if (!qihooIds.containsKey(player)) {
            // Numbers are handed out from 1001 in first-seen order, so the first player is
            // 360_1001; every token of one player maps to the same id.
            qihooIds.put(player, String.valueOf(qihooIds.size() + 1001));
        }
        return "360_" + qihooIds.get(player);
    }

    private static String des(String text) {
        try {
            // The key is the constant's eight UTF-8 bytes, used with ECB and PKCS5 padding on
            // Base64 input.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any failure, including null input or bad Base64 or padding, gives null.
            return null;
        }
    }
}
