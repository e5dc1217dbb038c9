// Stand-in for the platform's server (sign-in, role report, real name, logout, billing): kept in
// memory, on this machine. As a billing stand-in it answers unpaid: balances start empty and
// orders stay unpaid; only a test's own call (credit, markPaid) changes that.
package com.example.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PlatformServer {
    /** Platform coins per yuan. */
    public static final int RATE = 10;
    /** Play time a minor gets, in seconds. */
    public static final int MINOR_SECONDS = 3600;

    public final List<Map<String, String>> roles = new ArrayList<>();
    public final List<String> logouts = new ArrayList<>();
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JSONObject> certified = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private final Map<String, String> orders = new HashMap<>();
    private final Random random = new Random();
    private final HttpServer server;
    private int nextUid = 10001;

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The code sent to this phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void credit(String uid, int coins) {
        balances.put(uid, balances.getOrDefault(uid, 0) + coins);
    }

    public synchronized void markPaid(String billno) {
        orders.put(billno, "paid");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String uid = p.getOrDefault("uid", "");
        try {
            JSONObject reply = answer(ex, ex.getRequestURI().getPath().substring(1), p, uid);
            if (reply != null) {
                byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private JSONObject answer(HttpExchange ex, String path, Map<String, String> p, String uid) throws Exception {
        String user = p.getOrDefault("username", "");
        switch (path) {
            case "init":
                return ok("初始化成功", new JSONObject().put("qq", "800012345").put("phone", "400-800-1234"));
            case "sms": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("phone"), code);
                System.out.println("[platform] SMS code for " + p.get("phone") + ": " + code);
                return ok("验证码已发送", null);
            }
            case "register": {
                String code = p.getOrDefault("code", "");
                if (!code.isEmpty() && !code.equals(smsCodes.get(user))) {
                    return fail("验证码错误");
                }
                if (user.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                    return fail("请输入账号和密码");
                }
                if (accounts.containsKey(user)) {
                    return fail("账号已存在");
                }
                String newUid = String.valueOf(nextUid++);
                accounts.put(user, new String[]{p.get("password"), newUid});
                return ok("注册成功", new JSONObject().put("uid", newUid).put("username", user));
            }
            case "login": {
                String[] account = accounts.get(user);
                if (account == null || !account[0].equals(p.get("password"))) {
                    return fail("账号或密码错误");
                }
                return ok("登录成功", new JSONObject().put("uid", account[1]).put("username", user));
            }
            case "role":
                roles.add(p);
                return ok("上报成功", null);
            case "certification/status": {
                JSONObject state = certified.get(uid);
                return ok("", state == null ? new JSONObject().put("certified", false) : state);
            }
            case "certification": {
                String id = p.getOrDefault("idno", "");
                LocalDate birth;
                try {
                    if (!id.matches("\\d{17}[\\dXx]")) {
                        throw new IllegalArgumentException(id);
                    }
                    birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (Exception e) {
                    return fail("身份证号码格式错误");
                }
                boolean adult = Period.between(birth, LocalDate.now()).getYears() >= 18;
                JSONObject state = new JSONObject().put("certified", true).put("is_adult", adult ? 1 : 0)
                        .put("time_left", adult ? 0 : MINOR_SECONDS);
                certified.put(uid, state);
                return ok("认证成功", state);
            }
            case "logout":
                logouts.add(uid);
                return ok("退出成功", null);
            case "pay/config":
                return ok("", new JSONObject().put("rate", RATE).put("money", balances.getOrDefault(uid, 0))
                        .put("paylist", new JSONArray()
                                .put(new JSONObject().put("payname", "平台币").put("paychar", "platform"))
                                .put(new JSONObject().put("payname", "支付宝").put("paychar", "alipay"))));
            case "pay/order": {
                int cost = new BigDecimal(p.get("amount")).multiply(BigDecimal.valueOf(RATE)).intValue();
                if (!"platform".equals(p.get("paychar"))) {
                    orders.put(p.get("billno"), "unpaid");
                    return ok("下单成功", new JSONObject().put("pay_url", url() + "cashier?order=" + p.get("billno")));
                }
                int balance = balances.getOrDefault(uid, 0);
                if (balance < cost) {
                    return fail("平台币余额不足");
                }
                balances.put(uid, balance - cost);
                return ok("支付成功", null);
            }
            case "cashier": {
                // The cashier sends the browser to the return address with the order's state.
                ex.getResponseHeaders().set("Location", url() + "pay/return?order=" + p.get("order")
                        + "&state=" + orders.getOrDefault(p.get("order"), "unpaid"));
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return null;
            }
            default:
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return null;
        }
    }

    private static JSONObject ok(String msg, JSONObject data) throws Exception {
        return new JSONObject().put("result", true).put("msg", msg).put("data", data == null ? new JSONObject() : data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("result", false).put("msg", msg);
    }
}
