/*
 * Replacement of the app's backend (Api.BASE_URL and the image and share hosts on port 8999), which
 * can't be had: a small in-memory server on the JDK's HttpServer. This file is the server, the
 * router, the cookie session and the store, seeded from stubs/backend/seed.json.
 */
package com.example.selfdriver.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public final class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();
    static JsonObject seed;
    static final List<JsonObject> users = new ArrayList<>(), travels = new ArrayList<>(), roadbooks = new ArrayList<>(),
            itins = new ArrayList<>(), comments = new ArrayList<>(), messages = new ArrayList<>(),
            issues = new ArrayList<>(), signins = new ArrayList<>();
    /** cookie token -> user _id */
    static final Map<String, String> sessions = new HashMap<>();
    /** liked line or comment _id -> the _ids of the users who like it */
    static final Map<String, Set<String>> likes = new HashMap<>();
    static int lastId = 50100;

    private Backend() {
    }

    /** Starts the server once per JVM (the flag lives in System, shared by every class loader). */
    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("backend.started") != null) return;
            try {
                String file = System.getProperty("backend.seed", "stubs/backend/seed.json");
                seed = JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
                load();
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8999), 0);
                server.createContext("/", Backend::handle);
                server.setExecutor(Executors.newFixedThreadPool(4, r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                // the dispatcher thread inherits the daemon flag of the thread that starts it
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("backend.started", "true");
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void load() {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            u.addProperty("password", hash(str(u.get("password"))));
            users.add(u);
        }
        seed.getAsJsonArray("issues").forEach(e -> issues.add(e.getAsJsonObject()));
        seed.getAsJsonArray("messages").forEach(e -> messages.add(e.getAsJsonObject()));
        Docs.load();
        Lines.load(seed.getAsJsonArray("lines"));
    }

    /** One request: its method, path, parameters (query, form or JSON body) and session. */
    static final class Call {
        final String method, path;
        final Map<String, String> params = new HashMap<>();
        JsonObject json;
        byte[] body;
        String contentType, cookie, setCookie, replyType;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery());
            body = ex.getRequestBody().readAllBytes();
            contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            cookie = ex.getRequestHeaders().getFirst("Cookie");
            String text = new String(body, StandardCharsets.UTF_8);
            if (contentType.startsWith("application/x-www-form-urlencoded")) parse(text);
            if (contentType.startsWith("application/json") && !text.isBlank())
                json = JsonParser.parseString(text).getAsJsonObject();
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) params.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }

        boolean is(String method, String path) {
            return this.method.equals(method) && this.path.equals(path);
        }

        String param(String name) {
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) return str(json.get(name));
            return params.get(name);
        }

        String need(String name) {
            String value = param(name);
            if (value == null || value.isEmpty()) throw new Fail(400, "缺少参数" + name);
            return value;
        }

        /** The signed-in user, from the sid pair of the Cookie header, or null. */
        JsonObject user() {
            if (cookie == null) return null;
            for (String part : cookie.split(";")) {
                part = part.trim();
                if (part.startsWith("sid=")) return find(users, "_id", sessions.get(part.substring(4)));
            }
            return null;
        }

        JsonObject login() {
            JsonObject user = user();
            if (user == null) throw new Fail(401, "未登录");
            return user;
        }
    }

    /** Ends a request with a non-2xx status and a short plain-text message. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        Call call = null;
        try {
            call = new Call(ex);
            Object reply;
            synchronized (Backend.class) {
                reply = route(call);
            }
            if (reply == null) throw new Fail(404, "没有这个接口");
            if (reply instanceof byte[]) {
                out = (byte[]) reply;
                type = call.replyType;
            } else if (reply instanceof String) {
                out = ((String) reply).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else out = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            status = f.status;
            out = f.getMessage().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 400;
            out = "参数错误".getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        if (status == 200 && call.setCookie != null) ex.getResponseHeaders().add("Set-Cookie", call.setCookie);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Object route(Call c) {
        Object reply = Accounts.route(c);
        if (reply == null) reply = Lines.route(c);
        if (reply == null) reply = Cities.route(c);
        if (reply == null) reply = Docs.route(c);
        if (reply == null) reply = Itineraries.route(c);
        return reply;
    }

    // ---- helpers shared by the areas ----

    /** The /api/v1 envelope. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", 0);
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        if (data != null) o.add("data", data);
        return o;
    }

    static JsonObject find(List<JsonObject> list, String field, String value) {
        if (value == null) return null;
        for (JsonObject o : list) if (value.equals(str(o.get(field)))) return o;
        return null;
    }

    /** Only the given page (page/pagesize or pn/pc, 1-based); the whole list without them. */
    static <T> List<T> page(List<T> list, Call c) {
        String page = c.param("page") != null ? c.param("page") : c.param("pn");
        String size = c.param("pagesize") != null ? c.param("pagesize") : c.param("pc");
        if (page == null || size == null) return list;
        int count = Integer.parseInt(size), from = Math.max(0, (Integer.parseInt(page) - 1) * count);
        return list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static Set<String> likers(String id) {
        return likes.computeIfAbsent(id, k -> new HashSet<>());
    }

    /** A JSON value as text: strings unquoted, anything else (numbers, arrays) as JSON. */
    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonElement e) {
        String s = str(e);
        return s.isEmpty() ? 0 : (int) Double.parseDouble(s);
    }

    static int nextId() {
        return ++lastId;
    }

    static String newId() {
        String chars = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 16; i++) b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return b.toString();
    }

    /** Family A time, ISO-8601 UTC. */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static String hash(String text) {
        return hex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder b = new StringBuilder();
        for (byte x : bytes) b.append(String.format("%02x", x));
        return b.toString();
    }
}
