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
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Ear-song endpoints of AIApi (books of songs, unlock with coins, collect, finish), the banners and
 * the discover page, from catalog.json and app.json with each user's unlocked and collected songs.
 */
final class EarRoutes {

    private final StubServer server;
    private final Store s;

    EarRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        String e = "/student/ai/ears/v2/daily/";
        server.route(e + "ablums", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonArray out = new JsonArray();
            for (JsonElement b : s.catalog("earBooks")) out.add(book(a, b.getAsJsonObject()));
            return out;
        });
        server.route(e + "songs", r -> book(s.account(r.need("sid")), earBook(r.num("bookId", 0), r.num("levelId", 0))));
        server.route("/student/v2/getAiDailyEars", r -> {
            JsonObject a = s.account(r.need("sid"));
            // the main screen asks with classId 0: the student's own class
            String classId = r.get("classId") == null || r.get("classId").equals("0") ? str(a, "classId") : r.get("classId");
            JsonObject c = s.find("classes", "classId", classId);
            if (c == null) throw new Fail(400, "还没有加入班级");
            return book(a, earBook(num(c, "bookId"), num(c, "levelId")));
        });
        server.route(e + "songs/unlock", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject song = song(r.need("earId"));
            if (!arr(a, "earSongs").contains(new JsonPrimitive(num(song, "earsId")))) {
                if (num(a, "coin") < num(song, "price")) throw new Fail(400, "金币不足");
                Store.coins(a, -num(song, "price"), "解锁" + str(song, "name"), 0);
                arr(a, "earSongs").add(num(song, "earsId"));
            }
            return o("coin", num(a, "coin"));
        });
        server.route(e + "songs/collects", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonArray out = new JsonArray();
            for (JsonElement b : s.catalog("earBooks")) {
                for (JsonElement song : book(a, b.getAsJsonObject()).getAsJsonArray("songs")) {
                    if (num(song.getAsJsonObject(), "isCollect") == 1) out.add(song);
                }
            }
            return out;
        });
        server.route(e + "songs/collect/save", r -> {
            JsonArray collects = arr(s.account(r.need("sid")), "earCollects");
            JsonPrimitive id = new JsonPrimitive(num(song(r.need("earId")), "earsId"));
            if (!collects.remove(id)) collects.add(id);
            return null;
        });
        server.route("/student/ai/ears/v2/finish", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject song = song(r.need("earsId"));
            song.addProperty("plays", num(song, "plays") + 1);
            int reward = r.num("finishedStatus", 0) == 1 && !Store.doneToday(a, 3) ? num(s.app("taskCoins").getAsJsonObject(), "3") : 0;
            if (reward > 0) Store.coins(a, reward, "听完磨耳朵", 3);
            return o("quxueCoin", reward, "allCoin", num(a, "coin"), "isShow", reward > 0 ? 1 : 0);
        });
        server.route("/foreign/api/slide/getDeviceBanner", this::banners);
        server.route("/organization/sutudent/app/getDeviceBanner", this::banners);
        server.route("/student/v2/discovery", this::discovery);
    }

    private JsonObject earBook(int bookId, int levelId) {
        for (JsonElement b : s.catalog("earBooks")) {
            JsonObject book = b.getAsJsonObject();
            if (num(book, "bookId") == bookId && num(book, "levelId") == levelId) return book;
        }
        throw new Fail(404, "没有这本书的磨耳朵");
    }

    private JsonObject song(String earsId) {
        for (JsonElement b : s.catalog("earBooks")) {
            JsonObject song = Store.find(b.getAsJsonObject().getAsJsonArray("songs"), "earsId", earsId);
            if (song != null) return song;
        }
        throw new Fail(404, "歌曲不存在");
    }

    /** A book of songs as this user sees it: which are unlocked (free or bought) and collected. */
    private JsonObject book(JsonObject a, JsonObject book) {
        JsonArray songs = new JsonArray();
        int collected = 0;
        for (JsonElement e : book.getAsJsonArray("songs")) {
            JsonObject song = e.getAsJsonObject();
            JsonPrimitive id = new JsonPrimitive(num(song, "earsId"));
            boolean collect = arr(a, "earCollects").contains(id);
            if (collect) collected++;
            songs.add(with(song, "audio", server.baseUrl() + str(song, "audio"), "isPay", num(song, "price") > 0 ? 1 : 0,
                    "isUnlock", num(song, "price") == 0 || arr(a, "earSongs").contains(id) ? 1 : 0, "plays", num(song, "plays"),
                    "levelName", str(book, "levelName"), "isCollect", collect ? 1 : 0));
        }
        return with(book, "songs", songs, "collectCount", String.valueOf(collected), "coin", num(a, "coin")); // coin: the user's balance the player shows
    }

    private Object banners(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement b : s.app("banners").getAsJsonArray()) {
            out.add(with(b.getAsJsonObject(), "bannerImg", server.baseUrl() + str(b.getAsJsonObject(), "bannerImg")));
        }
        return o("bannerList", out);
    }

    /** Discover page blocks: 1 banner, 2 buttons, 3 the most dubbed video as daily pick, 4 dubs, 8 ear books, 9 the live replays. */
    private Object discovery(Req r) {
        s.account(r.need("sid"));
        JsonArray dubs = new JsonArray(), ears = new JsonArray();
        JsonObject pick = null;
        for (JsonElement e : s.catalog("dubVideos")) {
            JsonObject v = e.getAsJsonObject();
            if (pick == null || num(v, "likesNum") > num(pick, "likesNum")) pick = v;
            dubs.add(o("typeId", num(v, "typeId"), "realDubs", String.valueOf(s.dubCount(num(v, "videoId"))), "videoId", num(v, "videoId"),
                    "videoName", str(v, "title"), "coverImg", str(v, "coverImg")));
        }
        for (JsonElement e : s.catalog("earBooks")) {
            JsonObject b = e.getAsJsonObject();
            ears.add(o("bookId", num(b, "bookId"), "levelId", num(b, "levelId"), "bgImgUrl", str(b, "bgImgUrl"),
                    "name", str(b, "bookName") + str(b, "levelName"), "id", num(b, "bookId") * 100 + num(b, "levelId")));
        }
        JsonArray blocks = new JsonArray();
        blocks.add(o("blockId", 1, "name", "活动"));
        blocks.add(o("blockId", 2, "name", "学习", "buttonList", s.app("discoverButtons")));
        if (pick != null) {
            blocks.add(o("blockId", 3, "name", "每日推荐", "typeId", 1, "tagline", str(pick, "title"), "image", str(pick, "coverImg"),
                    "url", "", "dubId", num(pick, "videoId"), "dubTypeId", num(pick, "typeId")));
        }
        blocks.add(o("blockId", 4, "name", "配音乐园", "dubList", dubs));
        blocks.add(o("blockId", 8, "name", "磨耳朵", "earList", ears));
        JsonObject replays = (JsonObject) server.route("/student/live/v1/getReplayVideoList").handle(r); // as the live index gets them
        blocks.add(o("blockId", 9, "name", "直播回放", "liveList", replays.get("list")));
        return o("discoveredPageList", blocks);
    }
}
