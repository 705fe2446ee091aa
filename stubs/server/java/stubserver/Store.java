// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-in server's state: each data file (accounts.json, classes.json, app.json...) held as a
 * JSON tree under its name, read at start and changed in memory by the handlers. Callers hold the
 * store's lock while they read or change it.
 */
final class Store {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new Gson();
    private final Map<String, JsonElement> files = new HashMap<>();

    Store(Path dir) {
        try (DirectoryStream<Path> jsons = Files.newDirectoryStream(dir, "*.json")) {
            for (Path p : jsons) {
                String name = p.getFileName().toString();
                files.put(name.substring(0, name.length() - 5), JsonParser.parseString(Files.readString(p)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException("stub server data in " + dir.toAbsolutePath(), e);
        }
    }

    JsonArray list(String file) {
        return files.get(file).getAsJsonArray();
    }

    /** A top-level entry of an object file, e.g. app("pop"). */
    JsonElement app(String key) {
        return files.get("app").getAsJsonObject().get(key);
    }

    JsonArray catalog(String key) {
        return files.get("catalog").getAsJsonObject().getAsJsonArray(key);
    }

    /** The first object of the array whose field has this value, or null. */
    static JsonObject find(JsonArray array, String field, Object value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && String.valueOf(value).equals(str(o, field))) return o;
        }
        return null;
    }

    JsonObject find(String file, String field, Object value) {
        return find(list(file), field, value);
    }

    static JsonArray filter(JsonArray array, Predicate<JsonObject> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : array) {
            if (keep.test(e.getAsJsonObject())) out.add(e);
        }
        return out;
    }

    // ---- accounts ----

    /** The account of the request's sid; an unknown one is the app's "logged out elsewhere" code 505. */
    JsonObject account(String sid) {
        JsonObject a = find("accounts", "sid", sid);
        if (a == null) throw new StubServer.Fail(505, "登录已失效，请重新登录");
        return a;
    }

    JsonObject classOf(JsonObject account) {
        return find("classes", "classId", str(account, "classId"));
    }

    JsonObject level(int bookId, int levelId) {
        JsonObject book = find("books", "bookId", bookId);
        JsonObject level = book == null ? null : find(book.getAsJsonArray("levels"), "levelId", levelId);
        if (level == null) return o("bookName", "", "levelName", "", "levelImg", "", "lessonNum", 0);
        JsonObject out = level.deepCopy();
        out.addProperty("bookName", str(book, "bookName"));
        return out;
    }

    /** The lessons of a book's level. */
    JsonArray lessons(int bookId, int levelId) {
        return filter(list("lessons"), l -> num(l, "bookId") == bookId && num(l, "levelId") == levelId);
    }

    static boolean unlocked(JsonObject account, int bookId, int levelId) {
        for (JsonElement e : arr(account, "unlocks")) {
            JsonObject u = e.getAsJsonObject();
            if (num(u, "bookId") == bookId && num(u, "levelId") == levelId
                    && str(u, "endTime").compareTo(now()) > 0) return true;
        }
        return false;
    }

    /** How many dubs all users made of this video. */
    int dubCount(int videoId) {
        int n = 0;
        for (JsonElement a : list("accounts")) {
            n += Store.filter(arr(a.getAsJsonObject(), "dubs"), d -> num(d, "videoId") == videoId).size();
        }
        return n;
    }

    /** Adds coins (negative: spends) and keeps the record the coin list shows. */
    static void coins(JsonObject account, int coin, String what, int taskType) {
        account.addProperty("coin", num(account, "coin") + coin);
        arr(account, "coinRecords").add(o("coinType", coin >= 0 ? 1 : 2, "createTm", now(), "descripe", what,
                "coin", String.valueOf(Math.abs(coin)), "taskType", taskType));
    }

    /** Whether a coin task of this type was done today. */
    static boolean doneToday(JsonObject account, int taskType) {
        String today = now().substring(0, 10);
        for (JsonElement e : arr(account, "coinRecords")) {
            JsonObject r = e.getAsJsonObject();
            if (num(r, "taskType") == taskType && str(r, "createTm").startsWith(today)) return true;
        }
        return false;
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        try {
            return Integer.parseInt(str(o, key));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The object's array field, made empty when missing. */
    static JsonArray arr(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** An object from key, value pairs; values are JSON trees, strings, numbers, booleans or null. */
    static JsonObject o(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) out.add((String) pairs[i], tree(pairs[i + 1]));
        return out;
    }

    static JsonElement tree(Object value) {
        return value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value);
    }

    static JsonArray array(Iterable<? extends JsonElement> items) {
        JsonArray out = new JsonArray();
        items.forEach(out::add);
        return out;
    }

    /** A copy of the object with the given fields added or replaced. */
    static JsonObject with(JsonObject base, Object... pairs) {
        JsonObject out = base.deepCopy();
        o(pairs).entrySet().forEach(e -> out.add(e.getKey(), e.getValue()));
        return out;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }
}
