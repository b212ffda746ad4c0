/*
 * Stand-in for the game's account and SMS server (landing.gamehub.example, server.gamehub.example),
 * which cannot be had here. It runs on the JDK's HTTP server at 127.0.0.1 on a free port and keeps its
 * accounts in memory; an https URL handler, installed once per JVM, sends the *.gamehub.example hosts to
 * it with the same path, as a hosts entry would, and refuses every other host. Its answers are computed
 * from the request and what it stored; a refused request gets an HTTP error status. A run or test may
 * set its clock and a user's minutes played today, and read the last SMS code "sent" to a phone.
 */
package com.gamehub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONException;
import org.json.JSONObject;

public class GameHubServer {
    private static final String PORT_PROPERTY = "gamehub.port";
    private static final DateTimeFormatter LOGIN_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter BIRTH = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static GameHubServer instance;

    private final HttpServer http;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private LocalDateTime clock;

    static class User {
        final int id;
        String account, password, phone, machineCode, idName, birthDate, pi, lastLogin, amountMonth;
        int minutesToday, monthlyAmount;

        User(int id) {
            this.id = id;
        }
    }

    /** Starts the server once per class loader and points the gamehub hosts at it. */
    public static synchronized GameHubServer start() throws IOException {
        if (instance == null) {
            instance = new GameHubServer();
        }
        System.setProperty(PORT_PROPERTY, String.valueOf(instance.http.getAddress().getPort()));
        if (System.getProperty(PORT_PROPERTY + ".handler") == null) {
            System.setProperty(PORT_PROPERTY + ".handler", "installed");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new GameHubHandler() : null);
        }
        return instance;
    }

    private GameHubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    static class GameHubHandler extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            // Unlike a hosts entry, which leaves other names resolving as before, this handler
            // takes every https URL in the JVM, so any host outside .gamehub.example fails with
            // UnknownHostException.
            if (!u.getHost().endsWith(".gamehub.example")) {
                throw new UnknownHostException(u.getHost());
            }
            // The request goes as plain http to the local port with no TLS, where a hosts entry
            // would still make an https connection; path and query are kept as they were.
            return new URL("http", "127.0.0.1", Integer.getInteger(PORT_PROPERTY), u.getFile()).openConnection();
        }
    }

    /** Puts the server's now at the given time; null goes back to the real clock. */
    public synchronized void setClock(LocalDateTime now) {
        clock = now;
    }

    /** Sets the minutes played today of the user with that account, phone or machine code. */
    public synchronized void setMinutesToday(String key, int minutes) {
        for (User user : users) {
            if (key.equals(user.account) || key.equals(user.phone) || key.equals(user.machineCode)) {
                user.minutesToday = minutes;
            }
        }
    }

    /** The last code "sent" to that phone, as its owner reads it. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    private LocalDateTime now() {
        return clock != null ? clock : LocalDateTime.now();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            answer = route(exchange.getRequestURI().getPath(), readBody(exchange)).toString();
        } catch (Refused e) {
            status = e.status;
            answer = "{\"status\":\"0\",\"desc\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException | RuntimeException e) {
            status = 400;
            answer = "{\"status\":\"0\",\"desc\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        System.out.println("[GameHubServer] " + exchange.getRequestURI().getPath() + " -> " + status);
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject readBody(HttpExchange exchange) throws IOException, JSONException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(buffer);
        }
        String body = buffer.toString(StandardCharsets.UTF_8);
        return body.isEmpty() ? new JSONObject() : new JSONObject(body);
    }

    static class Refused extends Exception {
        final int status;

        Refused(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }

    private synchronized JSONObject route(String path, JSONObject body) throws Refused, JSONException {
        JSONObject data = body.optJSONObject("data");
        switch (path) {
            case "/api/v1/token/quick": {
                String machineCode = data.getString("machine_code");
                User user = find(u -> machineCode.equals(u.machineCode));
                if (user == null) {
                    user = create();
                    user.machineCode = machineCode;
                }
                return login(user);
            }
            case "/api/v1/token/insert/account": {
                String account = data.getString("account");
                if (find(u -> account.equals(u.account)) != null) {
                    throw new Refused(409, "此账号已存在");
                }
                User user = create();
                user.account = account;
                user.password = data.getString("password");
                return login(user);
            }
            case "/api/v1/token/account": {
                String account = data.getString("account");
                User user = find(u -> account.equals(u.account));
                if (user == null || !user.password.equals(data.getString("password"))) {
                    throw new Refused(401, "账号或密码错误");
                }
                return login(user);
            }
            case "/api/v1/token/insert/phone": {
                String phone = data.getString("phone");
                User user = find(u -> phone.equals(u.phone));
                if (user == null) {
                    user = create();
                    user.phone = phone;
                    user.account = phone;
                }
                return login(user);
            }
            case "/api/v1/bind_phone": {
                String phone = body.getString("phone");
                User user = byId(body.getString("uid"));
                User owner = find(u -> phone.equals(u.phone));
                if (owner != null && owner != user) {
                    return status("0", "此手机号已被绑定");
                }
                user.phone = phone;
                return status("1", "绑定成功");
            }
            case "/api/v1/check_phone": {
                String account = body.getString("account");
                User user = find(u -> account.equals(u.account));
                if (user == null || user.phone == null) {
                    return status("0", "此账号没有绑定手机号");
                }
                return status("1", user.phone);
            }
            case "/api/v1/change_pwd": {
                String account = body.getString("account");
                User user = find(u -> account.equals(u.account));
                if (user == null) {
                    return status("0", "账号不存在");
                }
                user.password = body.getString("pwd");
                return status("1", "修改成功");
            }
            case "/api/v1/timestamp":
                return new JSONObject().put("data", new JSONObject()
                        .put("t", String.valueOf(now().atZone(ZoneId.systemDefault()).toInstant().toEpochMilli())));
            case "/api/v1/user_behavior":
                return status("1", "bt " + body.getInt("bt") + " user " + body.getString("user_id"));
            case "/api/v1/real_name/check": {
                String birth = birthDate(body.getString("idcard"));
                if (birth == null || body.optString("name").isEmpty()) {
                    return new JSONObject().put("cert", 0);
                }
                return new JSONObject().put("cert", 2).put("pi", pi(body.getString("idcard")));
            }
            case "/api/v1/real_name/submit": {
                User user = byToken(body.getString("token"));
                String birth = birthDate(body.getString("idcard"));
                if (birth == null) {
                    throw new Refused(400, "身份证号无效");
                }
                user.idName = body.getString("name");
                user.birthDate = birth;
                user.pi = pi(body.getString("idcard"));
                return status("1", "提交成功");
            }
            case "/api/v1/recharge_amount": {
                User user = byToken(body.getString("token"));
                monthOf(user).monthlyAmount += Integer.parseInt(body.getString("amount"));
                return new JSONObject().put("result", "true").put("monthly_accumulated_amount", user.monthlyAmount);
            }
            case "/sms/sendsms.php": {
                String phone = body.getString("phoneNumbers");
                String code = String.valueOf(body.getInt("templateParam"));
                String sign = md5(phone + code + body.getString("templateCode") + body.getString("signName"));
                if (!sign.equals(body.getString("sign"))) {
                    throw new Refused(403, "签名错误");
                }
                smsCodes.put(phone, code);
                System.out.println("[GameHubServer] SMS to " + phone + ": " + code);
                return status("1", "发送成功");
            }
            default:
                throw new Refused(404, "no such path: " + path);
        }
    }

    private User find(Predicate<User> match) {
        for (User user : users) {
            if (match.test(user)) {
                return user;
            }
        }
        return null;
    }

    private User create() {
        User user = new User(users.size() + 1);
        users.add(user);
        return user;
    }

    private User byId(String id) throws Refused {
        User user = find(u -> String.valueOf(u.id).equals(id));
        if (user == null) {
            throw new Refused(404, "用户不存在");
        }
        return user;
    }

    private User byToken(String token) throws Refused {
        User user = tokens.get(token);
        if (user == null) {
            throw new Refused(401, "登陆凭证无效");
        }
        return user;
    }

    private User monthOf(User user) {
        String month = now().toLocalDate().toString().substring(0, 7);
        if (!month.equals(user.amountMonth)) {
            user.amountMonth = month;
            user.monthlyAmount = 0;
        }
        return user;
    }

    private JSONObject login(User user) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        LocalDateTime now = now();
        DayOfWeek day = now.getDayOfWeek();
        boolean weekend = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
        String lastGuestLogin = user.machineCode != null ? user.lastLogin : null;
        user.lastLogin = LOGIN_TIME.format(now);
        JSONObject info = new JSONObject()
                .put("user_id", String.valueOf(user.id))
                .put("account", orNull(user.account))
                .put("phone", orNull(user.phone))
                .put("pi", orNull(user.pi))
                .put("id_name", orNull(user.idName))
                .put("id_number", orNull(user.birthDate))
                .put("login_time", user.minutesToday)
                .put("login_time_15", user.machineCode != null ? user.minutesToday : JSONObject.NULL)
                .put("last_login_15", orNull(lastGuestLogin))
                .put("monthly_accumulated_amount", monthOf(user).monthlyAmount);
        return new JSONObject()
                .put("token", token)
                .put("last_login", user.lastLogin)
                .put("holiday", weekend ? "1" : "0")
                .put("user", info);
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }

    private static JSONObject status(String status, String desc) throws JSONException {
        return new JSONObject().put("status", status).put("desc", desc);
    }

    /** The birth date yyyy-MM-dd of a valid 18-character id (check digit and date), else null. */
    private String birthDate(String idcard) {
        if (!idcard.matches("\\d{17}[0-9X]")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idcard.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != idcard.charAt(17)) {
            return null;
        }
        try {
            LocalDate birth = LocalDate.parse(idcard.substring(6, 14), BIRTH);
            return birth.isAfter(now().toLocalDate()) ? null : birth.toString();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static String pi(String idcard) {
        return md5("pi:" + idcard).substring(0, 16);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
