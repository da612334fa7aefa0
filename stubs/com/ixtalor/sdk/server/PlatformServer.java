package com.ixtalor.sdk.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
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
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the platform server behind HostConstants (accounts, sub-accounts, roles, online
 * reports, notices, orders, uploads), on loopback only, at the address of src/main/assets/config.json.
 * It answers from what it holds: the accounts it was seeded with, the tokens it issued, the orders
 * it made and the files it received. Billing stays unpaid: an order is unpaid until markPaid.
 * Answers are {"code":1,"msg":"…","data":…}; code 0 is a refusal.
 */
public class PlatformServer {
    public static final int PORT = 18931;
    public static final String GAME_ID = "3011";

    private final HttpServer server;
    private final String address;
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    private final Map<String, Player> playTokens = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, String[]> notices = new ConcurrentHashMap<>();
    private final AtomicInteger counter = new AtomicInteger();

    public static class Account {
        final int id;
        final String username, password, realName, idCard;
        public String phone = "", portrait = "";
        public int hasPassword;
        final List<Player> players = new ArrayList<>();

        Account(int id, String username, String password, String realName, String idCard) {
            this.id = id;
            this.username = username;
            this.password = password;
            this.realName = realName;
            this.idCard = idCard;
        }
    }

    public static class Player {
        final int id;
        final String uid, nickname;
        final Account owner;

        Player(int id, String uid, String nickname, Account owner) {
            this.id = id;
            this.uid = uid;
            this.nickname = nickname;
            this.owner = owner;
        }
    }

    public static class Order {
        public final String number, money, payCode;
        public final Map<String, String> params;
        final Account owner;
        public volatile int status;

        Order(String number, String money, String payCode, Map<String, String> params, Account owner) {
            this.number = number;
            this.money = money;
            this.payCode = payCode;
            this.params = params;
            this.owner = owner;
        }
    }

    /**
     * Seeds three accounts, password 123456: player1 (real-named adult, two sub-accounts), player2
     * (not real-named) and player3 (real-named, twelve years old).
     */
    public PlatformServer(int port) throws IOException {
        seed(1001, "player1", "张三", "110101199003070016", "10010001", "10010002");
        seed(1002, "player2", "", "", "10020001");
        String birthday = LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE);
        seed(1003, "player3", "李小明", "110101" + birthday + "0021", "10030001");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public static PlatformServer start() throws IOException {
        return new PlatformServer(PORT);
    }

    public void stop() {
        server.stop(0);
    }

    private void seed(int id, String username, String realName, String idCard, String... uids) {
        Account account = new Account(id, username, "123456", realName, idCard);
        for (String uid : uids) {
            account.players.add(new Player(account.players.size() + 1 + id * 10, uid, username + "_" + (account.players.size() + 1), account));
        }
        accounts.add(account);
    }

    public Account account(String username) {
        for (Account account : accounts) {
            if (account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    public Order order(String number) {
        return orders.get(number);
    }

    /**
     * A test's own call: the order is paid.
     */
    public void markPaid(String number) {
        orders.get(number).status = 1;
    }

    public Map<String, String> role(String uid) {
        return roles.get(uid);
    }

    public int uploads() {
        return files.size();
    }

    public void setNotice(String gameId, String title, String content) {
        notices.put(gameId, new String[]{title, content});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/") || path.startsWith("/pay/")) {
                serve(exchange, path);
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> params = type.startsWith("multipart/") ? multipart(type, body) : form(new String(body, StandardCharsets.UTF_8));
            respond(exchange, 200, answer(path, params).toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        } catch (JSONException | RuntimeException e) {
            respond(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        Account account = tokens.get(String.valueOf(params.get("token")));
        Player player = playTokens.get(String.valueOf(params.get("token")));
        switch (path) {
            case "/api/game/status":
                return GAME_ID.equals(params.get("game_id")) ? ok("游戏正常", null) : fail("游戏不存在");
            case "/api/user/login":
                Account found = account(String.valueOf(params.get("username")));
                if (found == null || !found.password.equals(params.get("password"))) {
                    return fail("账号或密码错误");
                }
                String token = "t" + UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, found);
                return ok("登录成功", json(found, token));
            case "/api/game/notice":
                String[] notice = notices.get(String.valueOf(params.get("game_id")));
                return ok("", notice == null ? null : new JSONObject().put("title", notice[0]).put("content", notice[1]));
            case "/api/pay/status":
            case "/api/wallet/status":
                Order order = orders.get(String.valueOf(params.get("ordernumber")));
                Account payer = account != null ? account : player != null ? player.owner : null;
                if (order == null || order.owner != payer) {
                    return fail("订单不存在");
                }
                return ok("", new JSONObject().put("status", order.status).put("money", order.money));
            case "/api/pay/order":
                return player == null ? fail("登录已失效") : order(params.get("cp_number"), params.get("price"), params, player.owner);
            default:
                break;
        }
        if (account == null) {
            return fail("登录已失效，请重新登录");
        }
        switch (path) {
            case "/api/user/check_token":
            case "/api/user/info":
                return ok("", json(account, params.get("token")));
            case "/api/user/logout":
                tokens.remove(params.get("token"));
                playTokens.values().removeIf(p -> p.owner == account);
                return ok("注销成功", null);
            case "/api/user/play_login":
                Player chosen = player(account, params.get("uid"));
                if (chosen == null) {
                    return fail("小号不存在");
                }
                String playToken = "p" + UUID.randomUUID().toString().replace("-", "");
                playTokens.put(playToken, chosen);
                return ok("", new JSONObject().put("id", chosen.id).put("uid", chosen.uid).put("nickname", chosen.nickname).put("user_play_token", playToken));
            case "/api/user/role":
                if (player(account, params.get("uid")) == null || isEmpty(params.get("role_id"))) {
                    return fail("角色信息不完整");
                }
                roles.put(params.get("uid"), params);
                return ok("上传成功", null);
            case "/api/user/report":
                // Minors (by the id card's birthday) are past their play time; adults are not limited.
                boolean minor = account.idCard.length() == 18
                        && Period.between(LocalDate.parse(account.idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears() < 18;
                return ok("", new JSONObject().put("anti_addiction", "1".equals(params.get("type")) && minor ? 2 : 0));
            case "/api/wallet/recharge":
                return order("W" + System.currentTimeMillis() + counter.incrementAndGet(), params.get("amount"), params, account);
            case "/api/upload":
                String name = "u" + counter.incrementAndGet() + ".jpg";
                files.put(name, params.get("file").getBytes(StandardCharsets.ISO_8859_1));
                return ok("上传成功", new JSONArray().put(address + "files/" + name));
            case "/api/user/portrait":
                account.portrait = params.get("portrait");
                return ok("修改成功", null);
            default:
                return fail("接口不存在：" + path);
        }
    }

    /**
     * An account's sub-account by uid; an empty uid is its first (default) one.
     */
    private Player player(Account account, String uid) {
        for (Player player : account.players) {
            if (isEmpty(uid) || player.uid.equals(uid)) {
                return player;
            }
        }
        return null;
    }

    private JSONObject order(String number, String money, Map<String, String> params, Account owner) throws JSONException {
        BigDecimal amount;
        try {
            amount = new BigDecimal(money).setScale(2, RoundingMode.HALF_UP);
        } catch (RuntimeException e) {
            return fail("金额错误");
        }
        if (isEmpty(number) || amount.signum() <= 0) {
            return fail("订单信息错误");
        }
        orders.put(number, new Order(number, amount.toPlainString(), params.get("paycode"), params, owner));
        return ok("下单成功", new JSONObject().put("paycode", params.get("paycode")).put("from", address + "pay/" + number).put("ordernumber", number));
    }

    private void serve(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            respond(exchange, 200, files.get(path.substring(7)), "image/jpeg");
        } else if (path.startsWith("/pay/") && orders.containsKey(path.substring(5))) {
            Order order = orders.get(path.substring(5));
            String page = "<html><body><h3>订单 " + order.number + "</h3><p>金额 ￥" + order.money + "</p><p>"
                    + (order.status == 1 ? "已支付" : "待支付") + "</p></body></html>";
            respond(exchange, 200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        } else {
            respond(exchange, 404, new byte[0], "text/plain");
        }
    }

    private JSONObject json(Account account, String token) throws JSONException {
        return new JSONObject().put("id", account.id).put("username", account.username).put("token", token)
                .put("has_password", account.hasPassword).put("phone", account.phone).put("portrait", account.portrait)
                .put("real_name", account.realName).put("id_card", account.idCard);
    }

    private static JSONObject ok(String msg, Object data) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg).put("data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg).put("data", JSONObject.NULL);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
                params.put(URLDecoder.decode(pair.substring(0, split), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * The parts of a multipart body by name; values are kept byte for byte (ISO-8859-1), the
     * params are turned back into UTF-8.
     */
    private static Map<String, String> multipart(String type, byte[] body) {
        Map<String, String> params = new HashMap<>();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameStart = part.indexOf("name=\"");
            if (headerEnd < 0 || nameStart < 0) {
                continue;
            }
            String name = part.substring(nameStart + 6, part.indexOf('"', nameStart + 6));
            String value = part.substring(headerEnd + 4, part.length() - 2);
            params.put(name, name.equals("file") ? value : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
