/*
 * Stand-in for the live room's websocket servers (not part of the app): the message socket and the
 * flower socket a room connects to (ws://host:port/?sid=&uid=&rid=...). A small server on 127.0.0.1:
 * the HTTP upgrade is answered here and the frames are run by OkHttp's own websocket engine
 * (okhttp3.internal.ws.RealWebSocket, as okhttp's mockwebserver does). Tests and the start command
 * run it, one instance per socket kind.
 *
 * Frames are JSON text. The app sends {"cmd": name, ...}; the server pushes
 * {"cmd": name, "errno": 0, "msg": "", "data": {...}}, errno other than 0 being an error for that
 * command. On connect it reports {"cmd":"onConnectStatus","errno":100} (logged in); it answers
 * {"cmd":"ping"} with {"cmd":"pong"}, and passes what users send to everyone in their room as the
 * matching room message (sendMsg -> onSendMsg, sendGift -> onSendGift, ti -> onTi, ...). Tests push
 * further messages with push()/pushError() and drop or close connections. Linked to the backend
 * stand-in (useBackend), a sendGift is paid and logged there first (GiftRoutes), and a chat message
 * carries its sender's nickname from there.
 */
package com.lormedex.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.internal.ws.RealWebSocket;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class SocketServer {

    /** Ports the start command uses for a room's message and flower sockets. */
    public static final int MSG_PORT = 8810;
    public static final int FLOWER_PORT = 8811;

    private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";

    private final Gson gson = new Gson();
    private final ServerSocket serverSocket;
    private final List<Session> sessions = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> connections = Collections.synchronizedList(new ArrayList<>());
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean stopped;
    private volatile BackendServer backend;

    /** One open connection: its query (sid, uid, rid, ...) and its socket. */
    public class Session extends WebSocketListener {
        public final Map<String, String> query;
        final Socket socket;
        RealWebSocket webSocket;

        Session(Map<String, String> query, Socket socket) {
            this.query = query;
            this.socket = socket;
        }

        @Override
        public void onOpen(WebSocket webSocket, okhttp3.Response response) {
            sessions.add(this);
            webSocket.send(frame("onConnectStatus", 100, "connected", null));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            answer(this, text);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, "");
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            sessions.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, okhttp3.Response response) {
            sessions.remove(this);
        }
    }

    private SocketServer(int port) throws IOException {
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        Thread acceptor = new Thread(this::acceptLoop, "SocketServer " + port);
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Starts on 127.0.0.1; port 0 picks a free port. */
    public static SocketServer start(int port) throws IOException {
        return new SocketServer(port);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        stopped = true;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        dropAll();
    }

    /** The query of every connection accepted so far, oldest first. */
    public List<Map<String, String>> connections() {
        synchronized (connections) {
            return new ArrayList<>(connections);
        }
    }

    /** Connections open now. */
    public List<Session> sessions() {
        return new ArrayList<>(sessions);
    }

    /** Every text frame received so far, oldest first. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * Gifts sent here are paid for and logged in this backend's state (GiftRoutes); without a backend
     * they are passed on as they are.
     */
    public SocketServer useBackend(BackendServer backend) {
        this.backend = backend;
        return this;
    }

    /** Pushes a room message to every connection of room rid (null: every connection). */
    public void push(String rid, String cmd, Object data) {
        send(rid, frame(cmd, 0, "", data));
    }

    /** Pushes an error for cmd. */
    public void pushError(String rid, String cmd, int errno, String msg) {
        send(rid, frame(cmd, errno, msg, null));
    }

    /** Closes every connection with a close frame (e.g. 1001, going away). */
    public void closeAll(int code) {
        for (Session session : sessions) {
            session.webSocket.close(code, "");
        }
    }

    /** Drops every connection without a close frame, as a lost network does. */
    public void dropAll() {
        for (Session session : sessions) {
            sessions.remove(session);
            try {
                session.socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void send(String rid, String text) {
        for (Session session : sessions) {
            if (rid == null || rid.equals(session.query.get("rid"))) {
                session.webSocket.send(text);
            }
        }
    }

    private String frame(String cmd, int errno, String msg, Object data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("cmd", cmd);
        frame.addProperty("errno", errno);
        frame.addProperty("msg", msg);
        if (data != null) {
            frame.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        }
        return frame.toString();
    }

    /** What the server does with a frame a user sent. */
    private void answer(Session from, String text) {
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String cmd = in.has("cmd") ? in.get("cmd").getAsString() : "";
        String rid = from.query.get("rid");
        JsonObject out = in.deepCopy();
        out.remove("cmd");
        out.addProperty("uid", from.query.get("uid"));
        switch (cmd) {
            case "ping":
                from.webSocket.send(frame("pong", 0, "", null));
                break;
            case "sendMsg":
                out.addProperty("fromUid", from.query.get("uid"));
                out.addProperty("fromNickname", nickname(from.query.get("uid")));
                push(rid, "onSendMsg", out);
                break;
            case "sendBarrage":
                out.addProperty("btype", 0);
                out.add("content", in.get("msg"));
                push(rid, "onSendBarrage", out);
                break;
            case "sendActBarrage":
                out.add("content", in.get("msg"));
                push(rid, "onActBulletBarrage", out);
                break;
            case "sendBroadCast":
                out.addProperty("btype", 8);
                out.add("content", in.get("msg"));
                push(null, "onBroadCast", out);
                break;
            case "sendGift":
                if (backend != null) {
                    try {
                        GiftRoutes.sendGift(backend.state, from.query.get("uid"), rid, in, out);
                    } catch (BackendServer.ApiError e) {
                        from.webSocket.send(frame("onSendGift", e.code, e.getMessage(), null));
                        break;
                    }
                }
                push(rid, "onSendGift", out);
                break;
            case "ti":
            case "ban":
            case "unBan":
                out.addProperty("operatorUid", from.query.get("uid"));
                out.addProperty("operatorNickname", nickname(from.query.get("uid")));
                out.add("uid", in.get("uid"));
                out.addProperty("nickname", nickname(in.get("uid").getAsString()));
                push(rid, "on" + cmd.substring(0, 1).toUpperCase(Locale.US) + cmd.substring(1), out);
                break;
            case "sendNotice":
                String type = in.has("type") ? in.get("type").getAsString() : "";
                if ("share".equals(type)) {
                    out.addProperty("uId", from.query.get("uid"));
                    out.addProperty("nickName", nickname(from.query.get("uid")));
                    push(rid, "onUserShare", out);
                } else if ("attention".equals(type)) {
                    push(rid, "onUserAttention", out);
                }
                break;
            case "sendFirstFlower":
                push(rid, "onFirstSendFlower", out);
                break;
            default:
                break;
        }
    }

    /** The user's nickname in the linked backend (the uid without one). */
    private String nickname(String uid) {
        Map<String, Object> user = backend == null || uid == null ? null : backend.state.users.get(uid);
        return user != null && user.get("nickname") != null ? String.valueOf(user.get("nickname")) : uid;
    }

    private void acceptLoop() {
        while (!stopped) {
            try {
                final Socket socket = serverSocket.accept();
                Thread thread = new Thread(() -> serve(socket), "SocketServer connection");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the HTTP upgrade, then runs the connection's frames until it ends. */
    private void serve(final Socket socket) {
        try {
            BufferedSource source = Okio.buffer(Okio.source(socket));
            BufferedSink sink = Okio.buffer(Okio.sink(socket));
            String path = source.readUtf8LineStrict().split(" ")[1];
            String key = null;
            for (String line = source.readUtf8LineStrict(); !line.isEmpty(); line = source.readUtf8LineStrict()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Sec-WebSocket-Key")) {
                    key = line.substring(colon + 1).trim();
                }
            }
            // The request method and the Upgrade, Connection and Sec-WebSocket-Version headers are
            // never checked, and a request with no Sec-WebSocket-Key still gets this 101 reply,
            // with the text null put in front of the GUID and hashed as if it were the key; a
            // server following RFC 6455 must instead stop and answer such a handshake with an HTTP
            // error such as 400 Bad Request.
            sink.writeUtf8("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept(key) + "\r\n\r\n");
            sink.flush();
            Map<String, String> query = parseQuery(path);
            connections.add(query);
            Session session = new Session(query, socket);
            Request request = new Request.Builder().url("http://127.0.0.1:" + getPort() + path).build();
            RealWebSocket webSocket = new RealWebSocket(request, session, new SecureRandom(), 0);
            session.webSocket = webSocket;
            session.onOpen(webSocket, null);
            webSocket.initReaderAndWriter("SocketServer " + path, new RealWebSocket.Streams(false, source, sink) {
                @Override
                public void close() throws IOException {
                    socket.close();
                }
            });
            try {
                webSocket.loopReader();
            } catch (IOException e) {
                webSocket.failWebSocket(e, null);
            }
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String accept(String key) {
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest((key + ACCEPT_GUID).getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(sha1);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseQuery(String path) {
        Map<String, String> query = new LinkedHashMap<>();
        int start = path.indexOf('?');
        if (start < 0) {
            return query;
        }
        for (String pair : path.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
