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
 * Enlightenment (启蒙) lessons of LessonApi from enlighten.json: a book level's themes with their
 * lessons (sections), each lesson's modules (their ids are the module kinds the app plays: 24 song
 * and 25 story videos, 26 word and 27 sentence games) and the lesson's report. A module opens when
 * the one before it is finished, a lesson when the lesson before it is; the user's finished modules
 * are kept on the account as "enlightenModules" (theme, lesson, module and learning time).
 */
final class EnlightenRoutes {

    private final StubServer server;
    private final Store s;

    EnlightenRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        String c = "/student/course/v1/";
        server.route(c + "getUnitAndModule", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonArray themes = new JsonArray();
            boolean open = true;
            for (JsonElement e : themes(r.num("bookId", 0), r.num("levelId", 0))) {
                JsonObject t = e.getAsJsonObject();
                JsonArray sections = new JsonArray();
                for (JsonElement se : arr(t, "sections")) {
                    JsonObject section = se.getAsJsonObject();
                    int done = 0, all = arr(section, "modules").size();
                    for (JsonElement m : arr(section, "modules")) if (finished(a, t, section, m.getAsJsonObject()) != null) done++;
                    sections.add(o("sectionName", str(section, "sectionName"), "sectionId", num(section, "sectionId"),
                            "sectionStatus", open ? 1 : 0, "sectionImg", str(section, "sectionImg"), "proportion", all == 0 ? 0 : done * 100 / all));
                    open = open && done == all;
                }
                themes.add(o("bookId", num(t, "bookId"), "levelId", num(t, "levelId"), "lessonId", num(t, "lessonId"),
                        "lessonTitle", str(t, "lessonTitle"), "lessonName", str(t, "lessonName"), "moduleArr", sections));
            }
            return o("unitArr", themes);
        });
        server.route(c + "getCoursePart", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject t = Store.find(themes(r.num("bookId", 0), r.num("levelId", 0)), "lessonId", r.need("lessonId"));
            JsonObject section = t == null ? null : Store.find(arr(t, "sections"), "sectionId", r.need("sectionId"));
            if (section == null) throw new Fail(404, "课程不存在");
            JsonArray modules = new JsonArray();
            boolean open = true;
            for (JsonElement e : arr(section, "modules")) {
                JsonObject m = e.getAsJsonObject();
                boolean done = finished(a, t, section, m) != null;
                modules.add(o("moduleId", num(m, "moduleId"), "moduleName", str(m, "moduleName"), "moduleStatus", open ? 1 : 0,
                        "finishStatus", done ? 1 : 0, "bookId", num(t, "bookId"), "videoUrl", url(str(m, "videoUrl")),
                        "gameUrl", url(str(m, "gameUrl")), "gameVersion", num(m, "gameVersion"), "gameId", num(m, "gameId"), "questionNum", 0));
                open = done;
            }
            return o("moduleList", modules, "lessonContent", str(section, "sectionName"), "lessonId", str(t, "lessonId"),
                    "lessonName", str(t, "lessonName"), "levelId", str(t, "levelId"), "bookId", str(t, "bookId"), "lessonTarget", 0, "scoreReport", 0);
        });
        // a module of an enlightenment lesson handed in (the bao-wei hand-in); other modules go on to the course's
        String finish = "/student/course/v1/baoWeiFinishedCoursePartSubject";
        StubServer.Route course = server.route(finish);
        server.route(finish, r -> {
            JsonObject t = Store.find(themes(r.num("bookId", 0), r.num("levelId", 0)), "lessonId", r.get("lessonId"));
            JsonObject section = t == null ? null : Store.find(arr(t, "sections"), "sectionId", r.get("sectionId"));
            JsonObject m = section == null ? null : Store.find(arr(section, "modules"), "moduleId", r.get("moduleId"));
            return m == null ? course.handle(r) : finish(s.account(r.need("sid")), t, section, m, r.num("useTime", 0));
        });
        // the lesson's report: the words and sentences of its finished modules, its learning time
        server.route("/student/v1/getStudentLearningReport", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject t = Store.find(themes(r.num("bookId", 0), r.num("levelId", 0)), "lessonId", r.need("lessonId"));
            JsonObject section = t == null ? null : Store.find(arr(t, "sections"), "sectionId", r.need("sectionId"));
            if (section == null) throw new Fail(404, "课程不存在");
            JsonArray words = new JsonArray(), sentences = new JsonArray();
            int wordNum = 0, sentenceNum = 0;
            long time = 0;
            for (JsonElement e : arr(section, "modules")) {
                JsonObject m = e.getAsJsonObject(), done = finished(a, t, section, m);
                wordNum += arr(m, "words").size();
                sentenceNum += arr(m, "sentences").size();
                if (done == null) continue;
                time += num(done, "useTime");
                words.addAll(arr(m, "words"));
                sentences.addAll(arr(m, "sentences"));
            }
            return o("openMouthNum", words.size() + sentences.size(), "userStudyWordRecordList", words, "wordNum", wordNum,
                    "userStudySentenceRecordList", sentences, "sentenceNum", sentenceNum, "studyTime", time);
        });
    }

    private JsonArray themes(int bookId, int levelId) {
        return Store.filter(s.list("enlighten"), t -> num(t, "bookId") == bookId && num(t, "levelId") == levelId);
    }

    /** Keeps the finished module and its learning time; the module's coins are given the first time. */
    private static Object finish(JsonObject account, JsonObject theme, JsonObject section, JsonObject module, int useTime) {
        JsonObject done = finished(account, theme, section, module);
        if (done != null) {
            done.addProperty("useTime", num(done, "useTime") + useTime);
            return o("quxueCoin", "0");
        }
        arr(account, "enlightenModules").add(o("lessonId", num(theme, "lessonId"), "sectionId", num(section, "sectionId"),
                "moduleId", num(module, "moduleId"), "useTime", useTime));
        if (num(module, "coin") > 0) Store.coins(account, num(module, "coin"), "完成" + str(module, "moduleName"), 0);
        return o("quxueCoin", String.valueOf(num(module, "coin")));
    }

    /** The user's record of this module of the theme's lesson, or null while it is not finished. */
    private static JsonObject finished(JsonObject account, JsonObject theme, JsonObject section, JsonObject module) {
        for (JsonElement e : arr(account, "enlightenModules")) {
            JsonObject d = e.getAsJsonObject();
            if (num(d, "lessonId") == num(theme, "lessonId") && num(d, "sectionId") == num(section, "sectionId")
                    && num(d, "moduleId") == num(module, "moduleId")) return d;
        }
        return null;
    }

    private String url(String path) {
        return path == null || path.isEmpty() ? "" : server.baseUrl() + path;
    }
}
