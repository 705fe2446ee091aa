// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import stubserver.StubServer.Fail;

/**
 * AI teacher, lesson preparation and PK endpoints of AIApi, from ailessons.json (each lesson's
 * prepare video and teacher modules) and lessons.json, with each user's finished modules, prepared
 * lessons and PK scores kept on the account.
 */
final class AiRoutes {

    private final StubServer server;
    private final Store s;

    AiRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        String t = "/student/ai/tj/v1/", b = "/student/ai/bf/v1/", p = "/student/ai/pk/v1/";
        server.route(t + "getAiRecommendList", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject c = s.classOf(a);
            int bookId = r.num("bookId", 0), levelId = r.num("levelId", 0);
            if (bookId == 0 && c != null) {
                bookId = num(c, "bookId");
                levelId = num(c, "levelId");
            }
            JsonObject lesson = current(a, bookId, levelId);
            JsonArray modules = new JsonArray();
            boolean open = true;
            for (JsonElement e : lesson.getAsJsonArray("modules")) {
                JsonObject m = e.getAsJsonObject();
                boolean done = finished(a, lesson, num(m, "typeId"));
                modules.add(o("recommendName", str(m, "recommendName"), "typeId", num(m, "typeId"), "unlockStatus", open ? 1 : 0,
                        "finishStatus", done ? 1 : 0, "isPkStatus", num(m, "isPkStatus")));
                open = done;
            }
            JsonObject l = s.find("lessons", "lessonId", num(lesson, "lessonId"));
            return o("classId", str(a, "classId"), "bookId", bookId, "levelId", levelId, "lessonId", num(lesson, "lessonId"),
                    "homeworkId", 0, "coin", num(lesson, "pkCoin"), "lessonTitle", str(l, "lessonTitle"),
                    "lessonName", str(l, "lessonName"), "aiRecommendList", modules);
        });
        server.route(t + "finishAiPartSubject", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject lesson = current(a, r.num("bookId", 0), r.num("levelId", 0));
            int typeId = r.num("typeId", 0);
            boolean open = true;
            for (JsonElement e : lesson.getAsJsonArray("modules")) {
                if (num(e.getAsJsonObject(), "typeId") == typeId) {
                    if (!open) throw new Fail(400, "模块未解锁");
                    if (!finished(a, lesson, typeId)) arr(a, "aiModules").add(o("lessonId", num(lesson, "lessonId"), "typeId", typeId));
                    return null;
                }
                open = finished(a, lesson, num(e.getAsJsonObject(), "typeId"));
            }
            throw new Fail(404, "模块不存在");
        });
        server.route(t + "getAiPartSubject", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject lesson = Store.find(lessons(r.num("bookId", 0), r.num("levelId", 0)), "lessonId", r.need("lessonId"));
            JsonObject correct = lesson == null ? null : lesson.getAsJsonObject("correct");
            if (r.num("typeId", 0) == 4 && lesson != null && lesson.has("pk")) return pk(a, lesson);
            if (r.num("typeId", 0) != 1 || correct == null) throw new Fail(404, "暂无练习内容");
            JsonArray ids = new JsonArray();
            for (JsonElement e : arr(correct, "practices")) ids.add(str(e.getAsJsonObject(), "practiceId"));
            return o("moduleId", num(correct, "moduleId"), "practiceIds", ids, "pkStudentUid", str(a, "uid"));
        });
        server.route(t + "getErrorQuestion", r -> {
            s.account(r.need("sid"));
            List<String> ids = List.of(r.need("practiceIds").split(","));
            JsonArray out = new JsonArray();
            for (JsonElement l : s.list("ailessons")) {
                JsonObject correct = l.getAsJsonObject().getAsJsonObject("correct");
                if (correct == null || num(correct, "moduleId") != r.num("moduleId", 0)) continue;
                for (JsonElement e : arr(correct, "practices")) {
                    if (!ids.contains(str(e.getAsJsonObject(), "practiceId"))) continue;
                    JsonObject item = e.getAsJsonObject().deepCopy();
                    for (JsonElement option : arr(item, "options")) {
                        option.getAsJsonObject().addProperty("option", server.baseUrl() + str(option.getAsJsonObject(), "option"));
                    }
                    out.add(item);
                }
            }
            return r.num("moduleId", 0) == 2 ? o("wordPracticeList", out) : o("sentencePracticeList", out);
        });
        server.route(p + "getPkQuestion", r -> {
            s.account(r.need("sid"));
            List<String> ids = List.of(r.need("questionIds").split(","));
            JsonArray out = new JsonArray();
            for (JsonElement l : s.list("ailessons")) {
                JsonObject pk = l.getAsJsonObject().getAsJsonObject("pk");
                if (pk == null) continue;
                for (JsonElement q : arr(pk, "questions")) {
                    if (ids.contains(str(q.getAsJsonObject(), "questionId"))) out.add(q);
                }
            }
            return o("aiPkSubjectContentList", out);
        });
        server.route(p + "finishedPkQuestion", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject lesson = current(a, r.num("bookId", 0), r.num("levelId", 0));
            if (!lesson.has("pk")) throw new Fail(404, "本课没有PK");
            a.addProperty("pkScore", num(a, "pkScore") + r.num("score", 0));
            int reward = r.num("isChampion", 0) == 1 ? num(lesson.getAsJsonObject("pk"), "winCoin") : 0;
            if (reward > 0) Store.coins(a, reward, "PK获胜", 0);
            if (!finished(a, lesson, 4)) arr(a, "aiModules").add(o("lessonId", num(lesson, "lessonId"), "typeId", 4));
            arr(a, "pkRecords").add(o("lessonId", num(lesson, "lessonId"), "score", r.num("score", 0), "answerJson", r.get("answerJson"), "time", Store.now()));
            return o("studentDetailId", String.valueOf(arr(a, "pkRecords").size()), "allCoin", num(a, "coin"), "quxueCoin", reward);
        });
        server.route(b + "getHistoryBcpBookList", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonArray books = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonElement id : arr(a, "classes")) {
                JsonObject c = s.find("classes", "classId", id.getAsString());
                if (c == null || seen.contains(num(c, "bookId") + "-" + num(c, "levelId"))) continue;
                seen.add(num(c, "bookId") + "-" + num(c, "levelId"));
                JsonObject level = s.level(num(c, "bookId"), num(c, "levelId"));
                books.add(o("bookId", num(c, "bookId"), "levelId", num(c, "levelId"), "bookName", str(level, "bookName"),
                        "levelName", str(level, "levelName")));
            }
            return o("bookList", books);
        });
        server.route(b + "getHistoryBeforeClassPractice", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonArray out = new JsonArray();
            for (JsonElement e : lessons(r.num("bookId", 0), r.num("levelId", 0))) {
                JsonObject l = s.find("lessons", "lessonId", num(e.getAsJsonObject(), "lessonId"));
                out.add(o("lessonId", num(l, "lessonId"), "lessonName", str(l, "lessonName"), "lessonContent", str(l, "lessonContent"),
                        "lessonImg", str(l, "lessonImg"), "lessonStatus", arr(a, "prepared").contains(new JsonPrimitive(num(l, "lessonId"))) ? 1 : 0));
            }
            return o("lessonList", out);
        });
        server.route(b + "getBeforeClassPractice", r -> {
            s.account(r.need("sid"));
            JsonObject lesson = prepareLesson(r.num("bookId", 0), r.num("levelId", 0), r.num("lessonId", 0));
            JsonObject l = s.find("lessons", "lessonId", num(lesson, "lessonId"));
            JsonArray list = new JsonArray();
            list.add(o("lessonTitle", str(l, "lessonTitle"), "lessonName", str(l, "lessonName"), "video", server.baseUrl() + str(lesson, "video")));
            return o("practiceList", list);
        });
        server.route(b + "finishedBcpRecord", r -> {
            JsonObject a = s.account(r.need("sid"));
            int lessonId = num(prepareLesson(r.num("bookId", 0), r.num("levelId", 0), r.num("lessonId", 0)), "lessonId");
            if (!arr(a, "prepared").contains(new JsonPrimitive(lessonId))) arr(a, "prepared").add(lessonId);
            return null;
        });
        server.route(p + "aiPkStudentRank", r -> {
            JsonObject me = s.account(r.need("sid"));
            String classId = r.get("classId") == null ? str(me, "classId") : r.get("classId");
            List<JsonObject> members = new ArrayList<>();
            for (JsonElement e : s.list("accounts")) {
                JsonObject acc = e.getAsJsonObject();
                if (arr(acc, "classes").contains(new JsonPrimitive(classId))) members.add(acc);
            }
            members.sort((x, y) -> num(y, "pkScore") - num(x, "pkScore"));
            JsonArray list = new JsonArray();
            int myTop = 0;
            for (int i = 0; i < members.size(); i++) {
                JsonObject acc = members.get(i);
                if (acc == me) myTop = i + 1;
                list.add(o("headImg", str(acc, "icon"), "name", str(acc, "name"), "topNum", i + 1, "score", num(acc, "pkScore")));
            }
            return o("headImg", str(me, "icon"), "name", str(me, "name"), "topNum", myTop, "score", num(me, "pkScore"), "studentRankList", list);
        });
    }

    /** A PK match against the lesson's robot opponent; it costs the lesson's PK coins. */
    private JsonObject pk(JsonObject account, JsonObject lesson) {
        JsonObject pk = lesson.getAsJsonObject("pk"), robot = pk.getAsJsonObject("opponent");
        if (num(account, "coin") < num(lesson, "pkCoin")) throw new Fail(400, "趣学币不足");
        Store.coins(account, -num(lesson, "pkCoin"), "AI推荐PK", 0);
        JsonArray heads = new JsonArray();
        for (JsonElement e : s.list("accounts")) {
            JsonObject acc = e.getAsJsonObject();
            if (acc != account && !str(acc, "name").isEmpty()) heads.add(o("uid", str(acc, "uid"), "name", str(acc, "name"), "headImg", str(acc, "icon")));
        }
        StringBuilder ids = new StringBuilder();
        for (JsonElement q : arr(pk, "questions")) ids.append(ids.length() == 0 ? "" : ",").append(str(q.getAsJsonObject(), "questionId"));
        // a robot's answers are made up by the app itself (no answer file)
        return o("pkStudentAnswerJson", "", "pkStudentUid", str(robot, "uid"),
                "pkStudentName", str(robot, "name"), "pkStudentHeadImg", str(robot, "headImg"), "batch", num(pk, "batch"),
                "difficulty", num(pk, "difficulty"), "studentHeadImgList", heads, "questionId", ids.toString(), "moduleId", 0);
    }

    private JsonArray lessons(int bookId, int levelId) {
        return Store.filter(s.list("ailessons"), l -> num(l, "bookId") == bookId && num(l, "levelId") == levelId);
    }

    private JsonObject prepareLesson(int bookId, int levelId, int lessonId) {
        JsonObject lesson = Store.find(lessons(bookId, levelId), "lessonId", lessonId);
        if (lesson == null) throw new Fail(404, "该课暂无课前预习");
        return lesson;
    }

    /** The first lesson of the book's level whose modules are not all finished (the last one when all are). */
    private JsonObject current(JsonObject account, int bookId, int levelId) {
        JsonArray all = lessons(bookId, levelId);
        if (all.size() == 0) throw new Fail(404, "本册暂无AI课程");
        for (JsonElement e : all) {
            JsonObject lesson = e.getAsJsonObject();
            for (JsonElement m : lesson.getAsJsonArray("modules")) {
                if (!finished(account, lesson, num(m.getAsJsonObject(), "typeId"))) return lesson;
            }
        }
        return all.get(all.size() - 1).getAsJsonObject();
    }

    private static boolean finished(JsonObject account, JsonObject lesson, int typeId) {
        for (JsonElement e : arr(account, "aiModules")) {
            JsonObject f = e.getAsJsonObject();
            if (num(f, "lessonId") == num(lesson, "lessonId") && num(f, "typeId") == typeId) return true;
        }
        return false;
    }
}
