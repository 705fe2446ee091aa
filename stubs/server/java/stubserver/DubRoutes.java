// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;
import static stubserver.Store.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Dubbing endpoints of UserApi: video types and lists from catalog.json, likes, the users' own
 * dubs (kept on their accounts), the upload token, and Qiniu's form upload (POST / with the token,
 * key and file) that keeps the file under its key. Each video's sound and video address serve a
 * short tone written here, as long as the video's lines.
 */
final class DubRoutes {

    /** The stand-in's Qiniu secret key, which signs the upload tokens. */
    private static final String SECRET = "stub-qiniu-secret";
    private final StubServer server;
    private final Store s;

    DubRoutes(StubServer server, String u) {
        this.server = server;
        this.s = server.store;
        server.route(u + "getDubTypes", r -> o("dubTypeList", s.catalog("dubTypes")));
        server.route(u + "getDubList", r -> {
            int size = Math.max(1, r.num("pageSize", 20)), from = Math.max(0, r.num("pageNo", 1) - 1) * size;
            JsonArray all = Store.filter(s.catalog("dubVideos"), v -> num(v, "typeId") == r.num("typeId", 0)), page = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + size); i++) page.add(item(all.get(i).getAsJsonObject()));
            return o("videoList", page, "typeId", r.num("typeId", 0));
        });
        server.route(u + "getDubInfo", this::dubInfo);
        server.route(u + "addDubVideoLike", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject video = video(r.need("videoId"));
            if (!arr(a, "likes").contains(new JsonPrimitive(num(video, "videoId")))) {
                arr(a, "likes").add(num(video, "videoId"));
                video.addProperty("likesNum", num(video, "likesNum") + 1);
            } else {
                throw new Fail(400, "已经点过赞了");
            }
            return null;
        });
        server.route(u + "getDubToken", r -> {
            s.account(r.need("sid"));
            return o("token", upToken());
        });
        server.route("/", this::qiniuUpload);
        for (JsonElement e : s.catalog("dubVideos")) {
            JsonObject v = e.getAsJsonObject();
            long us = 0;
            for (JsonElement line : arr(v, "srtArr")) us = Math.max(us, line.getAsJsonObject().get("endPositionUs").getAsLong());
            byte[] sound = tone((int) (us / 1000));
            server.putFile("/" + str(v, "soundUrl"), sound);
            server.putFile("/" + str(v, "videoUrl"), sound);
        }
        server.route(u + "submitDub", this::submit);
        server.route(u + "getMyDubInfo", r -> {
            JsonObject dub = findDub(r.need("userDubId"));
            if (dub == null) throw new Fail(404, "配音作品不存在");
            return with(dub, "dubJson", UserRoutes.json(str(dub, "dubJson")));
        });
        server.route(u + "getMyDubList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : arr(s.account(r.need("sid")), "dubs")) {
                JsonObject d = e.getAsJsonObject();
                out.add(o("id", num(d, "userDubId"), "userDubId", num(d, "userDubId"), "coverImg", str(d, "coverImg"),
                        "title", str(d, "title"), "percent", String.valueOf(num(d, "score")), "createTime", str(d, "createTime")));
            }
            return o("dubRecordList", out);
        });
        server.route(u + "deleteDubInfo", r -> {
            List<String> ids = Arrays.asList(r.need("userDubId").split(","));
            JsonArray dubs = arr(s.account(r.need("sid")), "dubs");
            int before = dubs.size();
            for (int i = dubs.size() - 1; i >= 0; i--) {
                if (ids.contains(str(dubs.get(i).getAsJsonObject(), "userDubId"))) dubs.remove(i);
            }
            if (dubs.size() == before) throw new Fail(404, "配音作品不存在");
            return null;
        });
    }

    private JsonObject video(String videoId) {
        JsonObject v = Store.find(s.catalog("dubVideos"), "videoId", videoId);
        if (v == null) throw new Fail(404, "视频不存在");
        return v;
    }

    private JsonObject item(JsonObject v) {
        return o("videoId", num(v, "videoId"), "coverImg", str(v, "coverImg"), "title", str(v, "title"),
                "typeId", num(v, "typeId"), "realDubs", String.valueOf(s.dubCount(num(v, "videoId"))));
    }

    private Object dubInfo(Req r) {
        JsonObject v = video(r.need("videoId"));
        JsonObject me = Store.find(s.list("accounts"), "uid", r.get("uid"));
        if (me == null) me = Store.find(s.list("accounts"), "sid", r.get("uid"));
        boolean liked = me != null && arr(me, "likes").contains(new JsonPrimitive(num(v, "videoId")));
        JsonObject info = with(v, "videoUrl", server.baseUrl() + str(v, "videoUrl"), "soundUrl", server.baseUrl() + str(v, "soundUrl"),
                "dubs", s.dubCount(num(v, "videoId")), "realLikesNum", String.valueOf(num(v, "likesNum")), "isLikes", liked ? 1 : 0);
        JsonArray others = new JsonArray(), heads = new JsonArray();
        for (JsonElement e : Store.filter(s.catalog("dubVideos"), o -> num(o, "typeId") == num(v, "typeId") && o != v)) {
            others.add(item(e.getAsJsonObject()));
        }
        for (JsonElement a : s.list("accounts")) {
            JsonObject acc = a.getAsJsonObject();
            if (Store.find(arr(acc, "dubs"), "videoId", num(v, "videoId")) != null) heads.add(str(acc, "icon"));
        }
        return o("videoInfo", info, "videoList", others, "studentHeadImg", heads);
    }

    /** Keeps the user's dub; the first dub of the day earns the dubbing task's coins. */
    private Object submit(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject v = video(r.need("videoId"));
        int id = 1;
        for (JsonElement acc : s.list("accounts")) {
            for (JsonElement d : arr(acc.getAsJsonObject(), "dubs")) id = Math.max(id, num(d.getAsJsonObject(), "userDubId") + 1);
        }
        int reward = Store.doneToday(a, 2) ? 0 : num(s.app("taskCoins").getAsJsonObject(), "2");
        if (reward > 0) Store.coins(a, reward, "完成配音", 2);
        arr(a, "dubs").add(o("userDubId", id, "videoId", num(v, "videoId"), "typeId", num(v, "typeId"), "title", str(v, "title"),
                "coverImg", str(v, "coverImg"), "videoUrl", server.baseUrl() + str(v, "videoUrl"), "userAudio", server.baseUrl() + r.need("userAudio"),
                "score", r.num("score", 0), "dubJson", r.get("dubJson"), "createTime", Store.now()));
        return o("userDubId", id, "allCoin", num(a, "coin"), "quxueCoin", reward);
    }

    /** A Qiniu upload token (access key, signature, encoded put policy) for the dub bucket, valid an hour. */
    private static String upToken() {
        String policy = Base64.getUrlEncoder().encodeToString(o("scope", "dub", "deadline", System.currentTimeMillis() / 1000 + 3600)
                .toString().getBytes(StandardCharsets.UTF_8));
        // Qiniu's own tokens sign the encoded policy with HMAC-SHA1 and URL-safe Base64 the
        // digest, while this stub's middle part is an MD5 hex of the policy followed by the
        // secret, and its access key is the fixed word "stub".
        return "stub:" + Store.md5(policy + SECRET) + ":" + policy;
    }

    /** Qiniu's form upload: keeps the file under its key while the token's signature and deadline hold. */
    private Object qiniuUpload(Req r) {
        String[] token = r.need("token").split(":");
        // Only the MD5 signature and the deadline are checked here, so any access key passes,
        // whereas Qiniu refuses a token whose access key it does not know.
        boolean valid = token.length == 3 && Store.md5(token[2] + SECRET).equals(token[1]) && num(JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)).getAsJsonObject(), "deadline")
                > System.currentTimeMillis() / 1000;
        if (!valid || r.file == null) {
            r.status = valid ? 400 : 401;
            return new StubServer.Raw(o("error", valid ? "file is empty" : "bad token"));
        }
        // Qiniu reports, and by default names the file by, its own etag of the bytes, not an MD5;
        // this stub uses the MD5 for both the default key and the returned hash.
        String key = r.get("key") == null ? Store.md5(r.file) : r.need("key");
        server.putFile("/" + key, r.file);
        return new StubServer.Raw(o("key", key, "hash", Store.md5(r.file)));
    }

    /** A 440 Hz tone of this length, 8 kHz mono 16-bit WAV. */
    private static byte[] tone(int ms) {
        int rate = 8000, n = rate * ms / 1000;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(2 * rate).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return b.array();
    }

    private JsonObject findDub(String userDubId) {
        for (JsonElement a : s.list("accounts")) {
            JsonObject d = Store.find(arr(a.getAsJsonObject(), "dubs"), "userDubId", userDubId);
            if (d != null) return d;
        }
        return null;
    }
}
