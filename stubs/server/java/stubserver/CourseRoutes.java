// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;
import static stubserver.Store.unlocked;
import static stubserver.Store.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDateTime;
import java.time.LocalTime;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Course endpoints of LessonApi: the lessons of a bought course (open when the account unlocked its
 * level), today's live class, its replays and the book
 * videos (lives.json: entries with a bookId are book videos, locked until the level is unlocked with
 * a learning card),
 * the class activities' details (activities.json) and joining one.
 */
final class CourseRoutes {

    private final StubServer server;
    private final Store s;

    CourseRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        server.route("/student/getCourseLessonList", r -> {
            boolean open = unlocked(s.account(r.need("sid")), r.num("bookId", 0), r.num("levelId", 0));
            JsonArray list = new JsonArray();
            for (JsonElement e : s.lessons(r.num("bookId", 0), r.num("levelId", 0))) {
                list.add(with(e.getAsJsonObject(), "lessonStatus", open ? 1 : 0));
            }
            return o("lessonList", list);
        });
        String l = "/student/live/";
        server.route(l + "v1/getTodayVideo", r -> {
            s.account(r.need("sid"));
            JsonArray today = Store.filter(s.list("lives"), v -> !v.has("bookId") && num(v, "playStatus") != 3);
            if (today.isEmpty()) return o("id", 0, "status", 0, "playStatus", 2, "timerSecond", -1);
            JsonObject v = today.get(0).getAsJsonObject();
            // seconds since the start today; before it, minus the seconds left (the app counts down)
            int since = LocalTime.now().toSecondOfDay() - LocalTime.parse(str(v, "liveTime")).toSecondOfDay();
            return live(v, "status", 1, "playStatus", since >= 0 ? 1 : 2, "timerSecond", since,
                    "playComment", since >= 0 ? "正在直播" : "今天 " + str(v, "liveTime") + " 开课");
        });
        server.route(l + "v1/getReplayVideoList", r -> {
            s.account(r.need("sid"));
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.filter(s.list("lives"), v -> !v.has("bookId") && num(v, "playStatus") == 3)) {
                list.add(live(e.getAsJsonObject(), "status", 1, "playComment", num(e.getAsJsonObject(), "playNum") + "人看过"));
            }
            return o("list", list);
        });
        server.route(l + "v1/updatePlayNum", r -> {
            s.account(r.need("sid"));
            JsonObject v = Store.find(s.list("lives"), "id", r.need("id"));
            if (v == null) throw new Fail(404, "直播不存在");
            v.addProperty("playNum", num(v, "playNum") + 1);
            return null;
        });
        server.route(l + "v2/getBookList", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonArray list = new JsonArray();
            for (JsonElement b : s.list("books")) {
                for (JsonElement lv : arr(b.getAsJsonObject(), "levels")) {
                    JsonObject level = lv.getAsJsonObject();
                    int bookId = num(b.getAsJsonObject(), "bookId"), levelId = num(level, "levelId");
                    list.add(o("bookId", String.valueOf(bookId), "levelId", String.valueOf(levelId), "bookName", str(b.getAsJsonObject(), "bookName"),
                            "levelName", str(level, "levelName"), "levelImg", str(level, "levelImg"), "isLock", unlocked(a, bookId, levelId) ? 0 : 1,
                            "topic", Store.filter(s.list("lives"), v -> num(v, "bookId") == bookId && num(v, "levelId") == levelId).size() + "节课"));
                }
            }
            return o("bookList", list);
        });
        server.route(l + "v2/getBookVideoList", r -> {
            boolean open = unlocked(s.account(r.need("sid")), r.num("bookId", 0), r.num("levelId", 0));
            JsonArray list = new JsonArray();
            for (JsonElement e : Store.filter(s.list("lives"), v -> v.has("bookId") && num(v, "bookId") == r.num("bookId", 0) && num(v, "levelId") == r.num("levelId", 0))) {
                list.add(live(e.getAsJsonObject(), "isLock", open ? 0 : 1, "playComment", ""));
            }
            return o("list", list);
        });
        server.route(l + "v2/purchaseBookLevel", r -> { // with a learning card, as unlockLevel
            JsonObject me = s.account(r.need("sid"));
            JsonObject card = s.find("cards", "account", r.need("cardAccount"));
            if (card == null || !str(card, "password").equals(r.get("cardPassword"))) throw new Fail(400, "卡号或密码错误");
            if (!str(card, "usedBy").isEmpty()) throw new Fail(400, "该卡已被使用");
            if (r.num("bookId", 0) != num(card, "bookId") || r.num("levelId", 0) != num(card, "levelId")) throw new Fail(400, "该卡不能解锁这本教材");
            card.addProperty("usedBy", str(me, "sid"));
            arr(me, "unlocks").add(o("bookId", num(card, "bookId"), "levelId", num(card, "levelId"), "cardAccount", str(card, "account"),
                    "endTime", LocalDateTime.now().plusDays(num(card, "days")).format(Store.TIME)));
            return null;
        });
        String a = "/student/studentAvtivity/";
        server.route(a + "activityDetails", r -> {
            s.account(r.need("sid"));
            return detail(r.need("teacherActivityId"));
        });
        server.route(a + "joinActivity", r -> {
            JsonObject me = s.account(r.need("sid"));
            JsonObject c = s.find("classes", "classId", r.need("classId"));
            JsonObject act = c == null ? null : Store.find(arr(c, "activities"), "teacherActivityId", r.need("teacherActivityId"));
            if (act == null || !arr(me, "classes").contains(c.get("classId"))) throw new Fail(404, "活动不存在");
            JsonObject d = detail(str(act, "teacherActivityId"));
            if (str(d, "endTime").compareTo(Store.now()) < 0) throw new Fail(400, "活动已经结束");
            if (!arr(me, "joinedActivities").contains(act.get("activityId"))) arr(me, "joinedActivities").add(act.get("activityId"));
            return d;
        });
    }

    private JsonObject detail(String teacherActivityId) {
        JsonObject d = Store.find(s.list("activities"), "teacherActivityId", teacherActivityId);
        if (d == null) throw new Fail(404, "活动不存在");
        return d;
    }

    /** A live or book video with its address on this server and the share page. */
    private JsonObject live(JsonObject v, Object... more) {
        JsonObject out = with(v, "video", server.baseUrl() + str(v, "video"), "shareUrl", server.baseUrl() + "share/live/" + num(v, "id"));
        return with(out, more);
    }
}
