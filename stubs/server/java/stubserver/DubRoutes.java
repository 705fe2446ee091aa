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
import com.google.gson.JsonPrimitive;
import java.util.Arrays;
import java.util.List;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Dubbing endpoints of UserApi: video types and lists from catalog.json, likes, the users' own
 * dubs (kept on their accounts) and the upload token.
 */
final class DubRoutes {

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
        server.route(u + "getDubToken", r -> o("token", "stub-" + Store.md5(str(s.account(r.need("sid")), "sid") + Store.now())));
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
                "coverImg", str(v, "coverImg"), "videoUrl", server.baseUrl() + str(v, "videoUrl"), "userAudio", r.need("userAudio"),
                "score", r.num("score", 0), "dubJson", r.get("dubJson"), "createTime", Store.now()));
        return o("userDubId", id, "allCoin", num(a, "coin"), "quxueCoin", reward);
    }

    private JsonObject findDub(String userDubId) {
        for (JsonElement a : s.list("accounts")) {
            JsonObject d = Store.find(arr(a.getAsJsonObject(), "dubs"), "userDubId", userDubId);
            if (d != null) return d;
        }
        return null;
    }
}
