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
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Homework and module practice (HomeworkApi, LessonApi): a class homework's detail with the user's
 * progress (classes.json for name, end time and type; homework.json for its lesson, modules and the
 * teacher's checks), the parts and questions of a course module (coursemodules.json), a
 * homework's AI part, the recordings a user uploads and the results a user submits for a part,
 * kept on the account as "partResults".
 */
final class HomeworkRoutes {

    private final StubServer server;
    private final Store s;

    HomeworkRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        server.route("/student/getUserHomeworkInfo", this::detail);
        // the module practice's parts, questions and hand-in, in the plain and the bao-wei (培优) forms
        server.route("/student/getCoursePartList", this::parts);
        server.route("/student/course/v1/getBaoWeiCoursePartList", this::parts);
        server.route("/student/getCoursePartSubject", this::subject);
        server.route("/student/course/v1/getBaoWeiCoursePartSubject", this::subject);
        server.route("/student/course/v1/baoWeiFinishedCoursePartSubject", this::submit);
        server.route("/student/course/v1/getCourseAiSubject", r -> { // the AI part of a homework: its first module's first part
            s.account(r.need("sid"));
            JsonObject h = s.find("homework", "homeworkId", r.need("homeworkId"));
            if (h == null || arr(h, "moduleIds").isEmpty()) throw new Fail(404, "作业不存在");
            JsonObject m = module(arr(h, "moduleIds").get(0).getAsString());
            return with(subject(m, str(arr(m, "parts").get(0).getAsJsonObject(), "partId")),
                    "bookId", str(h, "bookId"), "levelId", str(h, "levelId"), "lessonId", str(h, "lessonId"));
        });
        server.route("/student/uploadCourseAudio", r -> {
            JsonObject a = s.account(r.need("sid"));
            if (r.file == null) throw new Fail(400, "缺少参数audio");
            return o("audioUrl", server.saveFile("/files/course-audio/" + str(a, "sid") + "-" + System.nanoTime() + "-" + r.fileName, r.file));
        });
        server.route("/student/finishedCoursePartSubject", this::submit);
    }

    private Object parts(Req r) {
        JsonObject m = module(r.need("moduleId"));
        JsonArray parts = new JsonArray();
        for (JsonElement p : arr(m, "parts")) {
            parts.add(o("partId", num(p.getAsJsonObject(), "partId"), "partImg", str(p.getAsJsonObject(), "partImg")));
        }
        return o("partList", parts, "moduleId", str(m, "moduleId"), "lessonId", str(m, "lessonId"),
                "bookId", r.get("bookId"), "levelId", r.get("levelId"));
    }

    private Object subject(Req r) {
        s.account(r.need("sid"));
        return with(subject(module(r.need("moduleId")), r.need("partId")), "bookId", r.get("bookId"), "levelId", r.get("levelId"),
                "lessonId", r.get("lessonId"));
    }

    /** A part's questions, its sounds' addresses on this server. */
    private JsonObject subject(JsonObject m, String partId) {
        JsonObject part = Store.find(arr(m, "parts"), "partId", partId);
        if (part == null) throw new Fail(404, "题目不存在");
        JsonObject out = with(part, "moduleId", str(m, "moduleId"));
        for (JsonElement w : arr(out, "wordReadingList")) {
            JsonObject word = w.getAsJsonObject();
            word.addProperty("audio", url(str(word, "audio")));
        }
        return out;
    }

    private JsonObject module(String moduleId) {
        JsonObject m = s.find("coursemodules", "moduleId", moduleId);
        if (m == null) throw new Fail(404, "模块不存在");
        return m;
    }

    /** A stored file's address on this server; empty stays empty. */
    private String url(String path) {
        if (path == null || path.isEmpty()) return "";
        StringBuilder out = new StringBuilder();
        for (String p : path.split(",")) out.append(out.length() == 0 ? "" : ",").append(server.baseUrl()).append(p);
        return out.toString();
    }

    private static boolean done(JsonObject a, String homeworkId, String moduleId) {
        if (Store.find(arr(a, "evaluations"), "homeworkId", homeworkId) != null) return true; // a test homework, handed in
        for (JsonElement e : arr(a, "partResults")) {
            JsonObject r = e.getAsJsonObject();
            if (homeworkId.equals(str(r, "homeworkId")) && moduleId.equals(str(r, "moduleId"))) return true;
        }
        return false;
    }

    /** The homework as its detail screen shows it: 0 not started, 1 going on, 2 waiting for the teacher, 3 checked. */
    private Object detail(Req r) {
        JsonObject a = s.account(r.need("sid"));
        String id = r.need("homeworkId");
        JsonObject h = s.find("homework", "homeworkId", id);
        JsonObject c = null, listed = null;
        for (JsonElement e : s.list("classes")) {
            JsonObject found = Store.find(arr(e.getAsJsonObject(), "homework"), "homeworkId", id);
            if (found != null) {
                c = e.getAsJsonObject();
                listed = found;
            }
        }
        if (h == null || listed == null) throw new Fail(404, "作业不存在");
        if (!arr(a, "classes").contains(c.get("classId"))) throw new Fail(400, "还没有加入该班级");
        JsonArray modules = new JsonArray();
        int finished = 0;
        for (JsonElement m : arr(h, "moduleIds")) {
            JsonObject module = module(m.getAsString());
            boolean done = done(a, id, m.getAsString());
            if (done) finished++;
            modules.add(o("moduleId", m.getAsString(), "moduleName", str(module, "moduleName"), "finishStatus", done ? 1 : 0,
                    "gameUrl", null, "gameVersion", 0, "gameId", 0));
        }
        JsonObject check = Store.find(arr(h, "checks"), "sid", str(a, "sid"));
        JsonObject reply = Store.find(arr(a, "homeworkReplies"), "homeworkId", id);
        int status = check != null ? 3 : finished == modules.size() ? 2 : finished > 0 ? 1 : 0;
        JsonObject out = o("homeworkId", id, "homeworkName", str(listed, "homeworkName"), "endTime", str(listed, "endTime"),
                "homeworkType", num(listed, "homeworkType"), "homeworkStatus", status, "aiHomeworkStatus", num(h, "aiHomework"),
                "bookId", str(h, "bookId"), "levelId", str(h, "levelId"), "lessonId", str(h, "lessonId"),
                "sectionId", num(h, "sectionId"), "isNewOrOldInterface", num(h, "isNewOrOldInterface"),
                "levelStatus", Store.unlocked(a, num(h, "bookId"), num(h, "levelId")) ? 1 : 0,
                "homeworkRequirement", str(h, "homeworkRequirement"), "homeworkRequirementAudioUrl", "",
                "audioTime", num(h, "audioTime"), "className", str(c, "className"), "moduleList", modules,
                "myReplyStatus", reply == null ? 0 : 1, "myReplyContent", reply == null ? "" : str(reply, "content"),
                "score", "", "goodHomework", 0, "auditContent", "", "commentPicture", "", "teacherComments", "", "teacherCommentsTm", "");
        if (check != null) {
            out = with(out, "score", str(check, "score"), "goodHomework", num(check, "goodHomework"),
                    "auditContent", str(check, "auditContent"), "commentPicture", url(str(check, "commentPicture")),
                    "teacherComments", url(str(check, "teacherComments")), "teacherCommentsTm", str(check, "teacherCommentsTm"),
                    "finishedTime", str(check, "finishedTime"));
        }
        return out;
    }

    /** Keeps a part's answers; the module's coins are given the first time it is finished. */
    private Object submit(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject m = module(r.need("moduleId"));
        if (Store.find(arr(m, "parts"), "partId", r.need("partId")) == null) throw new Fail(404, "题目不存在");
        String homeworkId = r.get("homeworkId") == null ? "" : r.get("homeworkId");
        boolean first = Store.filter(arr(a, "partResults"), x -> str(x, "moduleId").equals(str(m, "moduleId"))).size() == 0;
        arr(a, "partResults").add(o("homeworkId", homeworkId, "moduleId", str(m, "moduleId"), "partId", r.num("partId", 0),
                "useTime", r.num("useTime", 0), "results", r.get("results"), "practiceIds", r.get("practiceIds"),
                "audioUrls", r.get("audioUrls"), "time", Store.now()));
        int coin = first ? num(m, "coin") : 0;
        if (coin > 0) Store.coins(a, coin, "完成" + str(m, "moduleName"), 0);
        return o("quxueCoin", String.valueOf(coin));
    }
}
