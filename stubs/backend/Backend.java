package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's server, which is not part of this project: an in-memory HTTP server on a
 * free localhost port. Every request is a JSON POST; every answer is {"code":0,"data":..} or
 * {"code":N,"msg":..}. Its sample data (config, users, gifts, pay services) comes from data.json
 * beside this file; all state after that is kept and changed here. start() points the app at it
 * through the system property app.server.
 */
public class Backend {

    public interface Route {
        Object handle(JSONObject body, Long userId) throws Exception;
    }

    /** A refused request: its code and message go back to the app. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Backend instance;

    public final JSONObject data;
    public final Map<Long, JSONObject> users = new ConcurrentHashMap<>();
    public final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicLong nextId = new AtomicLong(20000);
    private final HttpServer server;
    public final String url;

    private Backend() throws Exception {
        data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/backend/data.json").toPath()), StandardCharsets.UTF_8));
        for (Object user : data.getJSONArray("users")) {
            JSONObject detail = (JSONObject) user;
            users.put(detail.getJSONObject("userBase").getLong("guid"), detail);
        }
        new LoginRoutes(this);
        new DynamicRoutes(this);
        ContactRoutes contacts = new ContactRoutes(this);
        new ChatRoutes(this, contacts);
        new WalletRoutes(this);
        new CallRoutes(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts the server once per process and points the app at it. */
    public static synchronized Backend start() throws Exception {
        if (instance == null) {
            instance = new Backend();
        }
        System.setProperty("app.server", instance.url);
        return instance;
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) {
        JSONObject answer = new JSONObject();
        try {
            String body = new String(readAll(exchange), StandardCharsets.UTF_8);
            Route route = routes.get(exchange.getRequestURI().getPath().substring(1));
            if (route == null) {
                throw new Fail(404, "no such request");
            }
            String token = exchange.getRequestHeaders().getFirst("token");
            Object result = route.handle(body.isEmpty() ? new JSONObject() : JSON.parseObject(body), token == null ? null : tokens.get(token));
            answer.put("code", 0);
            answer.put("data", result == null ? "" : result);
        } catch (Fail fail) {
            answer.put("code", fail.code);
            answer.put("msg", fail.getMessage());
        } catch (Exception e) {
            answer.put("code", 500);
            answer.put("msg", String.valueOf(e));
        }
        try {
            byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private static byte[] readAll(HttpExchange exchange) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The signed-in user of a request, or a refusal. */
    public JSONObject me(Long userId) {
        JSONObject user = userId == null ? null : users.get(userId);
        if (user == null) {
            throw new Fail(401, "请先登录");
        }
        return user;
    }

    /** The user of a guid, or a refusal. */
    public JSONObject user(long guid) {
        JSONObject user = users.get(guid);
        if (user == null) {
            throw new Fail(1101, "用户不存在");
        }
        return user;
    }

    /** A user as a BaseUserView, or null. */
    public JSONObject view(long guid) {
        JSONObject user = users.get(guid);
        if (user == null) {
            return null;
        }
        JSONObject base = user.getJSONObject("userBase");
        JSONObject view = new JSONObject();
        view.put("guid", guid);
        view.put("nickName", base.getString("nickName"));
        view.put("iconUrlMiddle", base.getString("iconUrlMiddle"));
        view.put("age", user.getIntValue("age"));
        view.put("city", user.getString("city"));
        return view;
    }

    public JSONObject gift(String giftId) {
        for (Object gift : data.getJSONArray("gifts")) {
            if (((JSONObject) gift).getString("giftId").equals(giftId)) {
                return (JSONObject) gift;
            }
        }
        return null;
    }

    /** The receiver's income record of a gift worth `diamonds`, newest first. */
    public void income(JSONObject receiver, JSONObject gift, long diamonds) {
        JSONObject record = new JSONObject();
        record.put("title", "收到礼物" + gift.getString("name"));
        record.put("diamonds", diamonds);
        record.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        list(receiver, "incomes").add(0, record);
    }

    /** The user's list under this key, made when missing. */
    static JSONArray list(JSONObject user, String key) {
        synchronized (user) {
            JSONArray list = user.getJSONArray(key);
            if (list == null) {
                list = new JSONArray();
                user.put(key, list);
            }
            return list;
        }
    }

    public JSONObject newUser(String account, String nickName) {
        long guid = nextId.incrementAndGet();
        JSONObject base = new JSONObject();
        base.put("guid", guid);
        base.put("account", account);
        base.put("nickName", nickName);
        base.put("icon", "");
        base.put("iconUrlMiddle", "");
        base.put("gender", 0);
        base.put("userType", 0);
        JSONObject user = new JSONObject();
        user.put("userBase", base);
        JSONObject bean = new JSONObject();
        bean.put("counts", 0L);
        user.put("userBean", bean);
        user.put("vipDays", 0);
        users.put(guid, user);
        return user;
    }

    public static long guid(JSONObject user) {
        return user.getJSONObject("userBase").getLongValue("guid");
    }

    public JSONObject session(JSONObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, guid(user));
        JSONObject result = new JSONObject();
        result.put("token", token);
        result.put("user", user);
        return result;
    }

    /** Page `page` (from 1) of `size` items. */
    public static JSONArray page(List<?> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new JSONArray(new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
    }
}
