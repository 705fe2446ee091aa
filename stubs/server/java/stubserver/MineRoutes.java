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
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * The Mine tab's lists: the lessons of a book level and the class homework that the ranking screen
 * picks from (lessons.json, classes.json), the lessons a user studied (studyrecords.json joined with
 * lessons.json) and the book levels a user unlocked (the account's unlocks, books.json, cards.json).
 */
final class MineRoutes {

    private final Store s;

    MineRoutes(StubServer server) {
        this.s = server.store;
        server.route("/student/grade/getLessonList", this::lessons);
        server.route("/student/grade/getNewLessonList", r -> o("bookId", r.get("bookId"), "levelId", r.get("levelId"),
                "lessonList", lessons(r)));
        server.route("/teacher/getClassHomeworkList", this::homework);
        server.route("/student/course/v1/getBaoWeiClassHomeworkList", this::homework);
        server.route("/student/getUserStudyRecord", this::studyRecord);
        server.route("/student/getUserHistoryUnlock", this::unlockRecord);
    }

    private JsonArray lessons(Req r) {
        return s.lessons(r.num("bookId", 0), r.num("levelId", 0));
    }

    /** The class's homework, marked done (2) once the user replied to it. */
    private Object homework(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject c = s.find("classes", "classId", r.need("classId"));
        if (c == null) throw new Fail(404, "班级不存在");
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(c, "homework")) {
            JsonObject h = e.getAsJsonObject();
            boolean done = Store.find(arr(a, "homeworkReplies"), "homeworkId", str(h, "homeworkId")) != null;
            list.add(with(h, "className", str(c, "className"), "homeworkStatus", done ? 2 : 0));
        }
        return o("classId", str(c, "classId"), "homeworkList", list);
    }

    /** The user's studied lessons, last studied first. */
    private Object studyRecord(Req r) {
        String sid = str(s.account(r.need("sid")), "sid");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Store.filter(s.list("studyrecords"), x -> sid.equals(str(x, "sid")))) {
            JsonObject rec = e.getAsJsonObject();
            JsonObject lesson = s.find("lessons", "lessonId", str(rec, "lessonId"));
            if (lesson != null) rows.add(with(lesson, "lessonStatus", 1, "progress", num(rec, "progress"), "studyTime", str(rec, "studyTime")));
        }
        rows.sort((x, y) -> str(y, "studyTime").compareTo(str(x, "studyTime")));
        return o("recordList", Store.array(rows));
    }

    /** The book levels the user unlocked with a card, newest first; an expired one is closed (0). */
    private Object unlockRecord(Req r) {
        JsonObject a = s.account(r.need("sid"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : arr(a, "unlocks")) {
            JsonObject u = e.getAsJsonObject();
            JsonObject card = s.find("cards", "account", str(u, "cardAccount"));
            LocalDateTime end = LocalDateTime.parse(str(u, "endTime"), Store.TIME);
            JsonObject lv = s.level(num(u, "bookId"), num(u, "levelId"));
            rows.add(o("levelId", str(u, "levelId"), "bookId", str(u, "bookId"), "bookName", str(lv, "bookName"),
                    "levelName", str(lv, "levelName"), "levelImg", str(lv, "levelImg"),
                    "createTime", end.minusDays(num(card, "days")).format(Store.TIME),
                    "levelStatus", Store.unlocked(a, num(u, "bookId"), num(u, "levelId")) ? 1 : 0));
        }
        rows.sort((x, y) -> str(y, "createTime").compareTo(str(x, "createTime")));
        return o("purchaseRecordList", Store.array(rows));
    }
}
