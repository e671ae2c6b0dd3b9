/*
 * Replacement for the app's own backend, which can't be had here: a small HTTP server on loopback
 * (the manifest's meta-data URL) with an in-memory store, serving the endpoints the app's tasks call
 * with the reply envelope {"status":1,"data":...,"error":{"code":..,"message":..}}.
 * Each area of the app registers its routes from its own class (Account, ...).
 */
package com.belnorex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Where the app looks for its server: the manifest's meta-data URL. */
    public static final String BASE = manifestUrl();
    public static final int PORT = URI.create(BASE).getPort();

    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A non-JSON reply: a file or a page. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static class User {
        public long userId;
        public String token;
        public String phone;
        public String passwd;
        public String qq;
        public String wechat;
        public String nick;
        public int genderValue;
        public long birth;
        public String face = "";
        public double lon;
        public double lat;
        /** Users this user follows (filled by the relation/follow route; read by the Following feed). */
        public final java.util.Set<Long> follows = ConcurrentHashMap.newKeySet();

        public JSONObject toJson() {
            JSONObject o = new JSONObject();
            o.put("userId", userId);
            o.put("nick", nick);
            o.put("genderValue", genderValue);
            o.put("birth", birth);
            o.put("face", face);
            return o;
        }

        /** What the owner gets back on login: the public part and the session token. */
        public JSONObject toOwnJson() {
            JSONObject o = toJson();
            o.put("token", token);
            o.put("imId", String.valueOf(userId));
            return o;
        }
    }

    public static class Req {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        final StubServer server;

        Req(StubServer server, String path) {
            this.server = server;
            this.path = path;
        }

        public String p(String key) {
            return params.get(key);
        }

        public long l(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? 0 : Long.parseLong(v);
        }

        public int i(String key) {
            return (int) l(key);
        }

        public String need(String key) throws ApiError {
            String v = params.get(key);
            if (v == null || v.isEmpty()) {
                throw new ApiError(10002, "参数不能为空");
            }
            return v;
        }

        /** The calling user, from the session params userId + token. */
        public User user() throws ApiError {
            User u = server.users.get(l("userId"));
            if (u == null || u.token == null || !u.token.equals(p("token"))) {
                throw new ApiError(10000, "您的身份信息异常，请重新登录");
            }
            return u;
        }
    }

    private static StubServer instance;

    public final Map<Long, User> users = new ConcurrentHashMap<>();
    public final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private HttpServer http;

    /**
     * Starts the server once per process, on the manifest's address. Each Robolectric sandbox (e.g. one
     * per graphics mode) loads this class anew: the latest one takes the port over from the one before.
     */
    public static synchronized StubServer start() throws IOException {
        Object running = System.getProperties().get("stub.server.http");
        if (instance == null || instance.http != running) {
            if (running != null) {
                ((HttpServer) running).stop(0);
            }
            StubServer s = new StubServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            s.http.createContext("/", s::serve);
            s.http.setExecutor(Executors.newCachedThreadPool());
            s.registerAll();
            s.http.start();
            System.getProperties().put("stub.server.http", s.http);
            instance = s;
        }
        return instance;
    }

    private static String manifestUrl() {
        try {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("android:name=\"URL\"\\s+android:value=\"([^\"]+)\"").matcher(manifest);
            m.find();
            return m.group(1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Each area registers its routes; an area keeps its own store in what it registers. */
    private void registerAll() {
        Account.register(this);
        Im.register(this);
        Myself.register(this);
        AppServer.register(this);
        Cards.register(this);
        Reports.register(this);
        Profiles.register(this);
        Chat.register(this);
        Video.register(this);
        Calls.register(this);
    }

    /** Forgets every user and everything the areas keep, and undoes a test's own routes. */
    public synchronized void reset() {
        users.clear();
        routes.clear();
        registerAll();
    }

    public User newUser() {
        User u = new User();
        u.userId = ids.incrementAndGet();
        u.token = Long.toHexString(Double.doubleToLongBits(Math.random())) + u.userId;
        users.put(u.userId, u);
        return u;
    }

    public static JSONObject ok(Object data) {
        JSONObject o = new JSONObject();
        o.put("status", 1);
        o.put("data", data);
        JSONObject e = new JSONObject();
        e.put("code", 0);
        e.put("message", "");
        o.put("error", e);
        return o;
    }

    public static JSONObject fail(int code, String message) {
        JSONObject o = new JSONObject();
        o.put("status", 0);
        o.put("data", null);
        JSONObject e = new JSONObject();
        e.put("code", code);
        e.put("message", message);
        o.put("error", e);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        Req req = new Req(this, path);
        byte[] body = readAll(ex.getRequestBody());
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            parseQuery(new String(body, StandardCharsets.UTF_8), req.params);
        }
        Handler h = routes.get(path);
        byte[] out;
        String contentType = "application/json; charset=utf-8";
        int status = 200;
        if (h == null) {
            status = 404;
            out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            Object reply;
            try {
                Object data = h.handle(req);
                reply = data instanceof Raw ? data : ok(data);
            } catch (ApiError e) {
                reply = fail(e.code, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                reply = fail(10001, "当前系统错误，请稍后再试");
            }
            if (reply instanceof Raw) {
                contentType = ((Raw) reply).type;
                out = ((Raw) reply).body;
            } else {
                out = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.transferTo(bos);
        return bos.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** multipart/form-data: fields go to params, files to files (by part name) and their names to params. */
    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (fileName != null) {
                req.files.put(name, content);
                req.params.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(key + "=\"");
        if (i < 0) {
            return null;
        }
        int s = i + key.length() + 2;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server on " + BASE);
    }
}
