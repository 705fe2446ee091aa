// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import stubserver.StubServer.Fail;

/**
 * A course book's levels (books.json; open when the account unlocked them with a learning card,
 * enlightenment levels those enlighten.json holds) with their introduction and extension practice (its items
 * in books.json, where the user left each one kept on the account, "expandRecords"),
 * a lesson's targets, a course lesson's modules (coursemodules.json by lessonId, the lesson from lessons.json) with the
 * user's progress, and the lesson's score report. A module is finished once the user handed in a
 * part of it ("partResults" on the account); it opens when the module before it is finished.
 */
final class LessonRoutes {

    private final Store s;

    LessonRoutes(StubServer server) {
        this.s = server.store;
        server.route("/student/getCourseLevelList", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject book = s.find("books", "bookId", r.need("bookId"));
            JsonArray levels = new JsonArray();
            for (JsonElement e : book == null ? new JsonArray() : arr(book, "levels")) {
                levels.add(level(a, num(book, "bookId"), num(e.getAsJsonObject(), "levelId")));
            }
            return o("levelList", levels, "bookId", r.need("bookId"));
        });
        server.route("/student/getCourseLevelIntroduce", r ->
                o("levelIntroduce", level(s.account(r.need("sid")), r.num("bookId", 0), r.num("levelId", 0))));
        server.route("/student/getTalkExpandList", r -> { // practiceId: where the user left the practice (0: not begun or all done)
            JsonObject a = s.account(r.need("sid"));
            int bookId = r.num("bookId", 0), levelId = r.num("levelId", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(s.level(bookId, levelId), "expands")) {
                JsonObject x = e.getAsJsonObject(), kept = expandRecord(a, bookId, levelId, num(x, "moduleId"));
                list.add(o("moduleId", num(x, "moduleId"), "module", str(x, "module"), "bookId", bookId, "levelId", levelId,
                        "practiceId", kept == null ? 0 : num(kept, "practiceId")));
            }
            return o("talkExpandList", list);
        });
        server.route("/student/getTalkExpandStudyList", r -> { // status 0 goes on from practiceId, else from the first item
            s.account(r.need("sid"));
            int bookId = r.num("bookId", 0), levelId = r.num("levelId", 0), moduleId = r.num("moduleId", 0);
            JsonObject expand = Store.find(arr(s.level(bookId, levelId), "expands"), "moduleId", moduleId);
            JsonArray all = expand == null ? new JsonArray() : arr(expand, "practices");
            int from = 0;
            for (int i = 0; r.num("status", 1) == 0 && i < all.size(); i++) {
                if (num(all.get(i).getAsJsonObject(), "practiceId") == r.num("practiceId", 0)) from = i;
            }
            JsonArray list = new JsonArray();
            for (int i = from; i < all.size(); i++) {
                JsonObject item = all.get(i).getAsJsonObject(), info = item.getAsJsonObject("subjectInfo").deepCopy();
                for (JsonElement line : arr(info, "dialogReadingList")) {
                    line.getAsJsonObject().addProperty("audio", server.baseUrl() + str(line.getAsJsonObject(), "audio"));
                }
                list.add(Store.with(item, "subjectInfo", info, "moduleId", moduleId, "module", str(expand, "module"),
                        "bookId", bookId, "levelId", levelId));
            }
            return o("expandPracticeList", list, "totalCount", all.size(), "theNumber", from + 1);
        });
        server.route("/student/finishedExpandRecord", r -> { // practiceId: the item to go on from, 0 when all are done
            JsonObject a = s.account(r.need("sid"));
            int bookId = r.num("bookId", 0), levelId = r.num("levelId", 0), moduleId = r.num("moduleId", 0);
            JsonObject kept = expandRecord(a, bookId, levelId, moduleId);
            if (kept == null) arr(a, "expandRecords").add(kept = o("bookId", bookId, "levelId", levelId, "moduleId", moduleId));
            kept.addProperty("practiceId", r.num("practiceId", 0));
            kept.addProperty("time", Store.now());
            return "";
        });
        server.route("/student/getCourseLessonTarget", this::target);
        server.route("/student/course/v1/getThisLessonTarget", this::target);
        server.route("/student/getCourseModuleList", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject lesson = lesson(r.need("lessonId"));
            JsonArray modules = new JsonArray();
            boolean open = true;
            for (JsonElement e : modules(str(lesson, "lessonId"))) {
                JsonObject m = e.getAsJsonObject();
                boolean done = !results(a, str(m, "moduleId")).isEmpty();
                modules.add(o("moduleId", num(m, "moduleId"), "moduleName", str(m, "moduleName"), "moduleStatus", open ? 1 : 0,
                        "finishStatus", done ? 1 : 0, "bookId", num(lesson, "bookId"), "videoUrl", "", "gameUrl", "",
                        "gameVersion", 0, "gameId", 0, "questionNum", questions(m)));
                open = done;
            }
            return o("moduleList", modules, "lessonContent", str(lesson, "lessonContent"), "lessonId", str(lesson, "lessonId"),
                    "lessonName", str(lesson, "lessonName"), "levelId", str(lesson, "levelId"), "bookId", str(lesson, "bookId"),
                    "lessonTarget", lesson.has("target") ? 1 : 0, "scoreReport", 1);
        });
        server.route("/student/getPerformanceReport", r -> { // one row a module the user handed in: the user's and everyone's average
            JsonObject a = s.account(r.need("sid"));
            JsonArray rows = new JsonArray();
            for (JsonElement e : modules(str(lesson(r.need("lessonId")), "lessonId"))) {
                JsonObject m = e.getAsJsonObject();
                String moduleId = str(m, "moduleId");
                if (results(a, moduleId).isEmpty()) continue;
                int all = 0, users = 0;
                for (JsonElement u : s.list("accounts")) {
                    JsonArray theirs = results(u.getAsJsonObject(), moduleId);
                    if (theirs.isEmpty()) continue;
                    all += score(theirs);
                    users++;
                }
                rows.add(o("name", str(m, "moduleName"), "userScore", String.valueOf(score(results(a, moduleId))),
                        "avgScore", String.valueOf(all / users), "type", Math.max(1, num(m, "type"))));
            }
            return o("reportList", rows);
        });
    }

    /** A level as LevelBean reads it, with its lock state for this account. */
    private JsonObject level(JsonObject account, int bookId, int levelId) {
        JsonObject l = s.level(bookId, levelId);
        boolean enlighten = !Store.filter(s.list("enlighten"), t -> num(t, "bookId") == bookId && num(t, "levelId") == levelId).isEmpty();
        return o("levelId", String.valueOf(levelId), "bookId", String.valueOf(bookId), "bookName", str(l, "bookName"),
                "levelName", str(l, "levelName"), "levelImg", str(l, "levelImg"), "crowd", str(l, "crowd"), "topic", str(l, "topic"),
                "levelStatus", Store.unlocked(account, bookId, levelId) ? 1 : 0, "isQimengCourse", enlighten ? 1 : 0, "createTime", "");
    }

    private Object target(StubServer.Req r) {
        s.account(r.need("sid"));
        return o("studyTarget", arr(lesson(r.need("lessonId")), "target"));
    }

    private JsonObject lesson(String lessonId) {
        JsonObject lesson = s.find("lessons", "lessonId", lessonId);
        if (lesson == null) throw new Fail(404, "课程不存在");
        return lesson;
    }

    private JsonArray modules(String lessonId) {
        return Store.filter(s.list("coursemodules"), m -> lessonId.equals(str(m, "lessonId")));
    }

    /** How many questions the module's parts hold (the items of their lists). */
    private static int questions(JsonObject module) {
        int n = 0;
        for (JsonElement p : arr(module, "parts")) {
            for (var e : p.getAsJsonObject().entrySet()) if (e.getValue().isJsonArray()) n += e.getValue().getAsJsonArray().size();
        }
        return n;
    }

    private static JsonObject expandRecord(JsonObject account, int bookId, int levelId, int moduleId) {
        for (JsonElement e : arr(account, "expandRecords")) {
            JsonObject x = e.getAsJsonObject();
            if (num(x, "bookId") == bookId && num(x, "levelId") == levelId && num(x, "moduleId") == moduleId) return x;
        }
        return null;
    }

    private static JsonArray results(JsonObject account, String moduleId) {
        return Store.filter(arr(account, "partResults"), x -> moduleId.equals(str(x, "moduleId")));
    }

    /** The average of the scores in the last result handed in ("results": scores joined by commas). */
    private static int score(JsonArray results) {
        int sum = 0, n = 0;
        for (String v : String.valueOf(str(results.get(results.size() - 1).getAsJsonObject(), "results")).split(",")) {
            try {
                sum += Integer.parseInt(v.trim());
                n++;
            } catch (NumberFormatException ignored) {
                // not a score (empty)
            }
        }
        return n == 0 ? 0 : sum / n;
    }
}
