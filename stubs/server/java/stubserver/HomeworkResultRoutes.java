// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import stubserver.StubServer.Fail;

/**
 * Homework results (LessonApi, HomeworkApi): a test (小测) homework's questions (homework.json,
 * "questions"), the answers a user hands in, scored here against the questions' answers and kept on
 * the account as "evaluations", the test's result, and a homework's analysis made from the part
 * results the user handed in for it.
 */
final class HomeworkResultRoutes {

    private final Store s;

    HomeworkResultRoutes(StubServer server) {
        this.s = server.store;
        server.route("/student/getEvaluationHomeworkSubject", r -> o("evaluationHomeworkList", arr(test(r.need("homeworkId")), "questions")));
        server.route("/student/finishEvaluationHomework", r -> {
            JsonObject answers = JsonParser.parseString(r.need("finishResultJSONString")).getAsJsonObject();
            JsonObject a = s.account(str(answers, "sid"));
            String id = str(answers, "homeworkId");
            JsonArray questions = arr(test(id), "questions");
            int score = 0;
            for (JsonElement e : arr(answers, "practiceList")) {
                JsonObject answer = e.getAsJsonObject();
                JsonObject q = Store.find(questions, "practiceId", str(answer, "practiceId"));
                if (q != null && String.valueOf(str(q.getAsJsonObject("subjectInfo"), "answer")).equals(str(answer, "userSelect"))) {
                    score += num(q, "score");
                }
            }
            JsonArray done = arr(a, "evaluations");
            done.remove(Store.find(done, "homeworkId", id));
            done.add(o("homeworkId", id, "score", score, "useTime", str(answers, "useTime"), "finishedTime", Store.now(),
                    "practiceList", arr(answers, "practiceList")));
            return o("score", score);
        });
        server.route("/student/getEvaluationHomeworkResult", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject e = Store.find(arr(a, "evaluations"), "homeworkId", r.need("homeworkId"));
            if (e == null) throw new Fail(404, "还没有完成该测试");
            return o("score", num(e, "score"), "homeworkName", name(r.need("homeworkId")), "finishedTime", str(e, "finishedTime"),
                    "useTime", str(e, "useTime"));
        });
        server.route("/student/homework/v1/getUserHomeworkAnalysis", r -> {
            JsonObject a = s.account(r.need("sid"));
            String id = r.need("homeworkId");
            JsonObject h = s.find("homework", "homeworkId", id);
            if (h == null) throw new Fail(404, "作业不存在");
            JsonArray modules = new JsonArray(), prompts = new JsonArray();
            int right = 0, all = 0;
            long time = 0;
            for (JsonElement m : arr(h, "moduleIds")) {
                JsonObject module = s.find("coursemodules", "moduleId", m.getAsString());
                int moduleRight = 0, moduleAll = 0;
                for (JsonElement e : Store.filter(arr(a, "partResults"), x -> id.equals(str(x, "homeworkId")) && m.getAsString().equals(str(x, "moduleId")))) {
                    time += num(e.getAsJsonObject(), "useTime");
                    String results = str(e.getAsJsonObject(), "results");
                    for (String v : results == null ? new String[0] : results.split(",")) {
                        moduleAll++;
                        // a choice's result is 1 or 0, a reading's its score
                        if (v.trim().equals("1") || v.trim().matches("\\d+") && Integer.parseInt(v.trim()) >= 60) moduleRight++;
                    }
                }
                modules.add(o("moduleId", num(module, "moduleId"), "moduleName", str(module, "moduleName")));
                prompts.add(o("type", str(module, "moduleName"), "grasp", String.valueOf(moduleAll == 0 ? 0 : moduleRight * 100 / moduleAll)));
                right += moduleRight;
                all += moduleAll;
            }
            if (all == 0) throw new Fail(400, "还没有完成该作业");
            return o("correctnessRate", (right * 100 / all) + "%", "userTime", time, "moduleList", modules, "promptList", prompts,
                    "promptConstants", str(h, "analysisPrompt"));
        });
    }

    /** The test homework of this id: its entry in homework.json with its questions. */
    private JsonObject test(String homeworkId) {
        JsonObject h = s.find("homework", "homeworkId", homeworkId);
        if (h == null || arr(h, "questions").size() == 0) throw new Fail(404, "测试不存在");
        return h;
    }

    /** The homework's name as its class lists it. */
    private String name(String homeworkId) {
        for (JsonElement c : s.list("classes")) {
            JsonObject listed = Store.find(arr(c.getAsJsonObject(), "homework"), "homeworkId", homeworkId);
            if (listed != null) return str(listed, "homeworkName");
        }
        return "";
    }
}
