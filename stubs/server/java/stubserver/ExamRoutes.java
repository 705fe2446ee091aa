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
import java.util.ArrayList;
import java.util.List;
import stubserver.StubServer.Fail;

/**
 * Mid-term and final exam endpoints of LessonApi (exams.json): the exam types (top-level entries;
 * a type's sub-types name it as parentTypeId), a type's contents, its questions, handing an answer
 * in and the wrong ones to practise again. Each user's last score per question is kept on the
 * account as "examResults"; a question under 60 is wrong until it is answered right.
 */
final class ExamRoutes {

    private final Store s;

    ExamRoutes(StubServer server) {
        this.s = server.store;
        String z = "/student/";
        server.route(z + "getMiddleEntranceExaminationZoneTypeList", r -> {
            JsonObject a = s.account(r.need("sid"));
            int typeId = r.num("typeId", 0);
            JsonArray list = Store.filter(s.list("exams"), t -> num(t, "parentTypeId") == typeId);
            if (list.isEmpty()) list = Store.filter(s.list("exams"), t -> num(t, "typeId") == typeId);
            JsonArray types = new JsonArray();
            int total = 0, learned = 0;
            for (JsonElement e : list) {
                JsonObject t = e.getAsJsonObject();
                List<JsonObject> subjects = subjects(num(t, "typeId"));
                int done = 0, wrong = 0;
                String next = null;
                for (JsonObject q : subjects) {
                    JsonObject result = result(a, q);
                    if (result != null) done++;
                    if (result != null && num(result, "score") < 60) wrong++;
                    if (result == null && next == null) next = str(q, "practiceId");
                }
                if (next == null && !subjects.isEmpty()) next = str(subjects.get(0), "practiceId");
                total += subjects.size();
                learned += done;
                types.add(o("typeId", num(t, "typeId"), "typeName", str(t, "typeName"), "practiceId", next == null ? 0 : Integer.parseInt(next),
                        "typeSubjectNum", subjects.size(), "typeHaveLearnedNum", done, "errorNum", wrong,
                        "starNum", subjects.isEmpty() ? 0 : 3 * (done - wrong) / subjects.size(), "isFinish", done == subjects.size() ? 1 : 0));
            }
            return o("typeList", types, "totalNum", String.valueOf(total), "haveLearnedNum", String.valueOf(learned));
        });
        server.route(z + "getMiddleEntranceExaminationZoneContentList", r -> {
            s.account(r.need("sid"));
            return o("contentList", arr(type(r.num("typeId", 0)), "content"));
        });
        server.route(z + "getMiddleEntranceExaminationZoneSubject", r -> {
            JsonObject a = s.account(r.need("sid"));
            List<JsonObject> subjects = subjects(r.num("typeId", 0));
            if (subjects.isEmpty()) throw new Fail(404, "没有题目");
            JsonObject q = subjects.get(0);
            for (JsonObject each : subjects) if (num(each, "practiceId") == r.num("practiceId", 0)) q = each;
            int done = Store.filter(Store.array(subjects), x -> result(a, x) != null).size();
            return o("subjectList", Store.array(List.of(q)), "totalNum", subjects.size(), "finishAllSubject", done == subjects.size() ? 1 : 0);
        });
        // the answer's score is kept; the result names the type's next question, or this one after the last
        server.route(z + "finishMiddleEntranceExaminationZoneSubject", r -> {
            JsonObject a = s.account(r.need("sid"));
            int practiceId = r.num("practiceId", 0);
            List<JsonObject> subjects = subjects(r.num("typeId", 0));
            int at = -1;
            for (int i = 0; i < subjects.size(); i++) if (num(subjects.get(i), "practiceId") == practiceId) at = i;
            if (at < 0) throw new Fail(404, "题目不存在");
            JsonArray results = arr(a, "examResults");
            results.remove(result(a, subjects.get(at)));
            results.add(o("practiceId", practiceId, "score", r.num("userScore", 0), "time", Store.now()));
            return o("practiceId", num(subjects.get(Math.min(at + 1, subjects.size() - 1)), "practiceId"));
        });
        server.route(z + "getErrorMiddleEntranceExaminationZoneSubject", r -> {
            JsonObject a = s.account(r.need("sid"));
            List<JsonObject> wrong = new ArrayList<>();
            for (JsonObject q : subjects(r.num("parentTypeId", 0))) {
                JsonObject result = result(a, q);
                if (result != null && num(result, "score") < 60) wrong.add(q);
            }
            return o("subjectList", Store.array(wrong), "totalNum", wrong.size());
        });
    }

    private JsonObject type(int typeId) {
        JsonObject t = s.find("exams", "typeId", typeId);
        if (t == null) throw new Fail(404, "题型不存在");
        return t;
    }

    /** The questions of a type and of its sub-types, each with the typeId it belongs to. */
    private List<JsonObject> subjects(int typeId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("exams")) {
            JsonObject t = e.getAsJsonObject();
            if (num(t, "typeId") != typeId && (num(t, "parentTypeId") != typeId || typeId == 0) || !t.has("subjects")) continue;
            for (JsonElement q : t.getAsJsonArray("subjects")) out.add(with(q.getAsJsonObject(), "typeId", num(t, "typeId")));
        }
        return out;
    }

    private static JsonObject result(JsonObject account, JsonObject subject) {
        return Store.find(arr(account, "examResults"), "practiceId", num(subject, "practiceId"));
    }
}
