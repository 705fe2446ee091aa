// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had: an HTTP server on 127.0.0.1 answering the
 * paths the app's Retrofit interfaces name, in the app's envelope {"code":200,"result":..,"error":..},
 * from state loaded out of the JSON files in stubs/server/data and changed by writes (accounts, SMS
 * codes, classes, unlock cards, learn cards, coins...). It also keeps an object store for the OSS SDK
 * (PUT/GET /bucket/key, plus files the app uploads), serves the media files under data/files and
 * answers the SDK's STS token request.
 * Point the app at it with the system property app.base_url (see lib.common.control.APPConfig).
 */
public final class StubServer {

    /** Answers one path: returns the result (null means an empty object) or throws {@link Fail}. */
    public interface Route {
        Object handle(Req r);
    }

    /** An error answer: the envelope's code and error text. */
    public static final class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A result sent as it is, without the envelope (the OSS SDK's STS token). */
    static final class Raw {
        final JsonObject json;

        Raw(JsonObject json) {
            this.json = json;
        }
    }

    /** One request: its query, form or multipart fields (first value wins), headers and uploaded file. */
    public static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Headers headers;
        byte[] file;
        String fileName;
        /** The HTTP status of the answer; a route outside the app's API (Qiniu's upload) may set another. */
        int status = 200;

        Req(HttpExchange ex, byte[] body) {
            headers = ex.getRequestHeaders();
            parseForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(headers.getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) return;
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                params.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
                String name = between(head, "name=\"", "\"");
                String file = between(head, "filename=\"", "\"");
                if (file != null) {
                    this.file = content.getBytes(StandardCharsets.ISO_8859_1);
                    this.fileName = file;
                } else if (name != null) {
                    params.putIfAbsent(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }

        private static String between(String s, String start, String end) {
            int i = s.indexOf(start);
            return i < 0 ? null : s.substring(i + start.length(), s.indexOf(end, i + start.length()));
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        /** The field's value, or null. */
        public String get(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        /** The field's value; a missing one is a 400 error. */
        public String need(String key) {
            String v = get(key);
            if (v == null) throw new Fail(400, "缺少参数" + key);
            return v;
        }

        public int num(String key, int otherwise) {
            try {
                return Integer.parseInt(get(key));
            } catch (RuntimeException e) {
                return otherwise;
            }
        }

        public String header(String key) {
            return headers.getFirst(key);
        }
    }

    final Store store;
    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final UserRoutes users;
    private final int requestedPort;
    private final Path dataDir;
    private HttpServer http;

    /** A server on the given port (0: a free one) over the data files in stubs/server/data (or -Dstubserver.data). */
    public StubServer(int port) {
        this(port, Paths.get(System.getProperty("stubserver.data", "stubs/server/data")));
    }

    public StubServer(int port, Path dataDir) {
        requestedPort = port;
        this.dataDir = dataDir;
        store = new Store(dataDir);
        users = new UserRoutes(this);
        new GradeRoutes(this);
        new MineRoutes(this);
        new TextbookRoutes(this);
        new HomeworkRoutes(this);
        new CourseRoutes(this);
        new AiRoutes(this);
        new EnlightenRoutes(this);
        new HomeworkResultRoutes(this);
        new PrepareRoutes(this);
        new LessonRoutes(this);
        new ExamRoutes(this);
        new WrongRoutes(this);
        new ClockInRoutes(this);
        route("/account/utils/getSTSToken", r -> new Raw(stsToken()));
    }

    void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The route that answers this path now, or null. */
    Route route(String path) {
        return routes.get(path);
    }

    public synchronized StubServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to give the app as app.base_url, e.g. http://127.0.0.1:41234/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** The SMS code last sent to this phone (the stand-in's SMS gateway), or null. */
    public String lastSmsCode(String phone) {
        synchronized (store) {
            return users.lastCode(phone);
        }
    }

    /** The account's coin balance now (tests compare the app's screens with it). */
    public int coins(String sid) {
        synchronized (store) {
            return Store.num(store.account(sid), "coin");
        }
    }

    /** The audio addresses of the account's last submitted part result, or null (tests follow them). */
    public String lastPartAudio(String sid) {
        synchronized (store) {
            JsonArray results = Store.arr(store.account(sid), "partResults");
            return results.size() == 0 ? null : Store.str(results.get(results.size() - 1).getAsJsonObject(), "audioUrls");
        }
    }

    /** The score the stand-in gave the account's handed-in test homework, or -1 (tests check the hand-in with it). */
    public int testScore(String sid, String homeworkId) {
        synchronized (store) {
            JsonObject e = Store.find(Store.arr(store.account(sid), "evaluations"), "homeworkId", homeworkId);
            return e == null ? -1 : Store.num(e, "score");
        }
    }

    /** The address of the account's last dub's audio, or null when it has none (tests follow it). */
    public String lastDubAudio(String sid) {
        synchronized (store) {
            JsonArray dubs = Store.arr(store.account(sid), "dubs");
            return dubs.size() == 0 ? null : Store.str(dubs.get(dubs.size() - 1).getAsJsonObject(), "userAudio");
        }
    }

    /** The address of the log last reported for this phone's account, or null. */
    public String lastLog(String phone) {
        synchronized (store) {
            JsonArray logs = Store.arr(store.find("accounts", "phone", phone), "logs");
            return logs.size() == 0 ? null : Store.str(logs.get(logs.size() - 1).getAsJsonObject(), "url");
        }
    }

    /** Changes a field of an app.json entry, as the backend's operators do (a new version, a switch). */
    public void setApp(String entry, String field, Object value) {
        synchronized (store) {
            store.app(entry).getAsJsonObject().add(field, Store.tree(value));
        }
    }

    private static StubServer shared;

    /** One server per JVM on a free port, started on first use, with the app's app.base_url pointed at it. */
    public static synchronized StubServer shared() {
        if (shared == null) {
            shared = new StubServer(0).start();
            System.setProperty("app.base_url", shared.baseUrl());
        }
        return shared;
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
            byte[] body = ex.getRequestBody().readAllBytes();
            Route route = routes.get(path);
            if (route != null) {
                Req req = new Req(ex, body);
                byte[] answer = answer(route, req);
                send(ex, req.status, "application/json;charset=UTF-8", answer);
            } else if (ex.getRequestMethod().equals("PUT")) {
                // Any PUT to an unrouted path is kept as an object, with no bucket or signature
                // check, unlike OSS, which answers NoSuchBucket for an unknown bucket and refuses
                // a request whose signature does not match.
                objects.put(path, body);
                ex.getResponseHeaders().add("ETag", "\"" + Store.md5(body) + "\"");
                send(ex, 200, null, new byte[0]);
            } else if (objects.containsKey(path)) {
                send(ex, 200, "application/octet-stream", objects.get(path));
            } else if (path.startsWith("/files/") && Files.isRegularFile(dataDir.resolve(path.substring(1)))) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(dataDir.resolve(path.substring(1))));
            } else {
                send(ex, 404, "application/xml", ("<Error><Code>NoSuchKey</Code><Message>" + path
                        + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private byte[] answer(Route route, Req req) {
        JsonObject out = new JsonObject();
        try {
            Object result;
            synchronized (store) {
                result = route.handle(req);
            }
            if (result instanceof Raw) return gson.toJson(((Raw) result).json).getBytes(StandardCharsets.UTF_8);
            out.addProperty("code", 200);
            out.add("result", result == null ? new JsonObject() : gson.toJsonTree(result));
        } catch (Fail f) {
            out.addProperty("code", f.code);
            out.addProperty("error", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            out.addProperty("code", 500);
            out.addProperty("error", "服务器错误：" + e);
        }
        return gson.toJson(out).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().add("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head) ex.getResponseBody().write(body);
    }

    /** Keeps a file in the store, served at this path (the stand-in's own media and packages). */
    void putFile(String path, byte[] content) {
        objects.put(path, content);
    }

    /** Stores an uploaded file and returns the address it is served at. */
    String saveFile(String path, byte[] content) {
        objects.put(path, content);
        return baseUrl() + path.substring(1);
    }

    /** Temporary OSS credentials in the shape OSSAuthCredentialsProvider reads; the store checks no signature. */
    private JsonObject stsToken() {
        // The expiration is an hour out, but nothing here checks it, so any key and token keep
        // working, unlike OSS, which refuses expired or unknown STS credentials.
        return Store.o("StatusCode", 200, "AccessKeyId", "STS.stub", "AccessKeySecret", Store.md5(String.valueOf(System.nanoTime()).getBytes()),
                "SecurityToken", "stub-token", "Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
    }

    public static void main(String[] args) {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println("stub server at " + server.baseUrl() + " (run the app with -Dapp.base_url=" + server.baseUrl() + ")");
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        try {
            Thread.currentThread().join();
        } catch (InterruptedException ignored) {
        }
    }
}
