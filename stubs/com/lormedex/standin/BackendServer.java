/*
 * Stand-in for the app's backend server (not part of the app): a small HTTP server on 127.0.0.1,
 * built on the JDK's com.sun.net.httpserver, that tests and the start command run in their own
 * JVM. It keeps state (rooms, ...) and answers each path with the envelope BaseResponse parses:
 * {"errno": 0, "msg": "", "data": ...}, or {"errno": code, "msg": text} for an API error.
 * Paths are added with route() (LiveRoutes, AppRoutes, UserRoutes, LiveApiRoutes, SocialRoutes, BeautyRoutes,
 * GoLiveRoutes, RoomWidgetRoutes, PeopleRoutes, UserApiRoutes, ClipRoutes, RoomRoutes), files with State.files; an
 * unknown path gets HTTP 404.
 */
package com.lormedex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    static {
        // The app pings https://<domain>/app/ping at start; this plain-http server would wait for
        // a request line that the TLS handshake never sends, until the app's 15 s read timeout,
        // which the app counts as an unreachable domain (three of them move it to another domain,
        // later, in whatever test then runs). A request not read within 5 s closes the connection,
        // so the handshake fails at once, as it does against a real http server.
        if (System.getProperty("sun.net.httpserver.maxReqTime") == null) {
            System.setProperty("sun.net.httpserver.maxReqTime", "5");
        }
    }

    /** Answers one call: returns the "data" of the envelope, or throws ApiError. */
    public interface Route {
        Object answer(Call call) throws ApiError;
    }

    /** An API error: sent as {"errno": code, "msg": msg} with HTTP 200. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One received request. */
    public static class Call {
        public final String method;
        public final String path;
        /** Query and form parameters together (form wins on a clash). */
        public final Map<String, String> params;
        public final Map<String, String> cookies;
        public final Map<String, String> headers;
        /** The raw body (form text or multipart bytes as text). */
        public final String body;
        final List<String> setCookies = new ArrayList<>();

        Call(String method, String path, Map<String, String> params, Map<String, String> cookies,
             Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.cookies = cookies;
            this.headers = headers;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** Sets a cookie on the answer (path "/", one year). */
        public void setCookie(String name, String value) {
            setCookies.add(name + "=" + value + "; Path=/; Max-Age=31536000");
        }
    }

    private final Gson gson = new Gson();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    /** The backend's state; routes read and change it. */
    public final State state = new State();

    /** Rooms and the like, by id. */
    public static class State {
        public final Map<String, Map<String, Object>> rooms = new ConcurrentHashMap<>();

        /** Stat records received on the stat path (type, time, event, info), oldest first. */
        public final List<Map<String, Object>> stats = Collections.synchronizedList(new ArrayList<>());
        /** Reports received on the user-info path (type, content, uid, deviceId, file), oldest first. */
        public final List<Map<String, String>> userInfoReports = Collections.synchronizedList(new ArrayList<>());
        /** Push registration id by uid cookie ("0" without one). */
        public final Map<String, String> pushIds = Collections.synchronizedMap(new LinkedHashMap<>());
        /** Device ids as decrypted from the device reports (udid, imei, deviceId, mac), oldest first. */
        public final List<Map<String, String>> devices = Collections.synchronizedList(new ArrayList<>());
        /** Anti-fraud tokens accepted, oldest first. */
        public final List<String> antiFraudTokens = Collections.synchronizedList(new ArrayList<>());
        /** Paths that answer with this API error (a server fault, maintenance ...) until removed. */
        public final Map<String, ApiError> failures = new ConcurrentHashMap<>();
        /** What the config paths answer: the app config, level icons, update info, medal config. */
        public final Map<String, Object> appConfig = new ConcurrentHashMap<>();
        public final Map<String, Object> levelIcon = new ConcurrentHashMap<>();
        public final Map<String, Object> updateInfo = new ConcurrentHashMap<>();
        public final Map<String, Object> medalConfig = new ConcurrentHashMap<>();

        /** Users by uid (uid, nickname, headPic, mobile, password, platform ids, isFirstLogin ...). */
        public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
        /** The SMS code last sent to each phone number. */
        public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        /** Geetest challenges passed, oldest first. */
        public final List<String> geetestPassed = Collections.synchronizedList(new ArrayList<>());

        /** The room with this id, created empty on first use. */
        public Map<String, Object> room(String rid) {
            return rooms.computeIfAbsent(rid, id -> Collections.synchronizedMap(new LinkedHashMap<>()));
        }

        /** Files served as they are, by path (sticker bundles ...); "/x" answers GET /x. */
        public final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /** The FaceUnity stickers (/effect/faceu) and motion templates (/effect/index) listed, in order. */
        public final List<Map<String, Object>> faceuEffects = Collections.synchronizedList(new ArrayList<>());
        public final List<Map<String, Object>> motionEffects = Collections.synchronizedList(new ArrayList<>());
        /** The tags an audio (game) live can carry (/socialRoom/beforeLiveConfig), in order. */
        public final List<Map<String, Object>> audioTags = Collections.synchronizedList(new ArrayList<>());
        /** Recorded clips (id, code, url, cover, mid, recorderUid), oldest first; VOD upload signatures handed out; pictures appraised. */
        public final List<Map<String, Object>> clips = Collections.synchronizedList(new ArrayList<>());
        public final List<String> uploadSignatures = Collections.synchronizedList(new ArrayList<>());
        public final List<String> appraisedPictures = Collections.synchronizedList(new ArrayList<>());
    }

    static {
        // The app pings its domain over https at start; this http server then waits for a request line
        // that never comes, the ping times out and counts toward the switch to the backup domain (about
        // 36 s after each app start, in whatever test runs then). A connection that sends no request
        // within 5 s is closed instead, which the app's ping does not count. Read once per JVM.
        if (System.getProperty("sun.net.httpserver.maxReqTime") == null) {
            System.setProperty("sun.net.httpserver.maxReqTime", "5");
        }
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        // One thread per exchange, so a client that never finishes its request (the app's https ping
        // to this http server) holds up only its own.
        server.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        LiveRoutes.install(this);
        AppRoutes.install(this);
        UserRoutes.install(this);
        LiveApiRoutes.install(this);
        SocialRoutes.install(this);
        BeautyRoutes.install(this);
        GoLiveRoutes.install(this);
        RoomWidgetRoutes.install(this);
        PeopleRoutes.install(this);
        UserApiRoutes.install(this);
        ClipRoutes.install(this);
        RoomRoutes.install(this);
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form DomainConfig takes. */
    public String getDomain() {
        return "127.0.0.1:" + getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Every request received so far, oldest first. */
    public List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The last request to this path, or null. */
    public Call lastCall(String path) {
        List<Call> all = calls();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).path.equals(path)) {
                return all.get(i);
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(body, params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type, params);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().get(0));
            }
            Map<String, String> cookies = new LinkedHashMap<>();
            String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookieHeader != null) {
                for (String pair : cookieHeader.split(";\\s*")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
            }
            Call call = new Call(exchange.getRequestMethod(), path, params, cookies, headers, body);
            calls.add(call);

            byte[] file = state.files.get(path);
            if (file != null) {
                // sent chunked, without a length, as file servers often do
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(file);
                }
                exchange.close();
                return;
            }
            Route route = routes.get(path);
            // a path registered as "/x/*" answers every path under /x/ (ids in the path)
            for (String prefix = path; route == null && prefix.lastIndexOf('/') > 0; ) {
                prefix = prefix.substring(0, prefix.lastIndexOf('/'));
                route = routes.get(prefix + "/*");
            }
            if (route == null) {
                send(exchange, 404, "");
                return;
            }
            JsonObject envelope = new JsonObject();
            try {
                ApiError failure = state.failures.get(path);
                if (failure != null) {
                    throw failure;
                }
                Object data = route.answer(call);
                envelope.addProperty("errno", 0);
                envelope.addProperty("msg", "");
                envelope.add("data", gson.toJsonTree(data));
            } catch (ApiError e) {
                envelope.addProperty("errno", e.code);
                envelope.addProperty("msg", e.getMessage());
            }
            for (String cookie : call.setCookies) {
                exchange.getResponseHeaders().add("Set-Cookie", cookie);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, envelope.toString());
        } catch (RuntimeException e) {
            send(exchange, 500, String.valueOf(e));
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Each part by its name; a file part's value is its content as text (its file name goes under
     * name + ".filename").
     */
    private static void parseMultipart(String body, String type, Map<String, String> into) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            into.put(name.group(1), value);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                into.put(name.group(1) + ".filename", file.group(1));
            }
        }
    }

    private static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
