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
 * Lesson preparation before class (课前预习, LessonApi's szXdfBeforeClass paths) from prepare.json:
 * a preparation homework's lesson and its parts in order, each part's questions, and the user's
 * handed-in parts, kept on the account as "prepareParts" with their stars. A part opens when the
 * one before it is done; a part pays its coins the first time it is done.
 */
final class PrepareRoutes {

    private final Store s;

    PrepareRoutes(StubServer server) {
        this.s = server.store;
        String b = "/student/szXdfBeforeClass/szxdf/";
        server.route(b + "getBeforeClassPracticeList", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject p = s.find("prepare", "homeworkId", r.need("homeWorkId"));
            if (p == null) throw new Fail(404, "预习不存在");
            JsonArray parts = new JsonArray();
            boolean open = true;
            for (JsonElement e : arr(p, "parts")) {
                JsonObject part = e.getAsJsonObject(), done = done(a, p, num(part, "partId"));
                parts.add(o("isLocking", open ? 1 : 0, "starNum", done == null ? 0 : num(done, "starNum"),
                        "partId", num(part, "partId"), "beforeClassName", str(part, "beforeClassName")));
                open = done != null;
            }
            return o("lessonName", str(p, "lessonName"), "bookId", num(p, "bookId"), "lessonId", num(p, "lessonId"),
                    "levelId", num(p, "levelId"), "beforeClassList", parts);
        });
        server.route(b + "getBeforeClassPractice", r -> {
            s.account(r.need("sid"));
            JsonObject part = Store.find(arr(lesson(r.num("bookId", 0), r.num("levelId", 0), r.num("lessonId", 0)), "parts"), "partId", r.need("partId"));
            if (part == null) throw new Fail(404, "题目不存在");
            return o("sentencePracticeList", arr(part, "sentencePracticeList"), "wordReadingList", arr(part, "wordReadingList"));
        });
        server.route(b + "finishBeforeClassPractice", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject p = r.get("homeWorkId") != null ? s.find("prepare", "homeworkId", r.get("homeWorkId"))
                    : lesson(r.num("bookId", 0), r.num("levelId", 0), r.num("lessonId", 0));
            int partId = r.num("partId", 0);
            if (p == null || Store.find(arr(p, "parts"), "partId", partId) == null) throw new Fail(404, "题目不存在");
            int score = r.num("score", 0), stars = score >= 90 ? 3 : score >= 60 ? 2 : score > 0 ? 1 : 0;
            JsonObject done = done(a, p, partId);
            int coin = done == null && stars > 0 ? num(p, "coin") : 0;
            if (done == null) {
                done = o("homeworkId", str(p, "homeworkId"), "partId", partId, "starNum", 0);
                arr(a, "prepareParts").add(done);
            }
            if (stars > num(done, "starNum")) done.addProperty("starNum", stars);
            if (coin > 0) Store.coins(a, coin, "完成课前预习", 0);
            JsonObject reward = arr(p, "rewards").get(stars).getAsJsonObject();
            return o("quxueCoin", coin, "starNum", stars, "rewardEnglish", str(reward, "english"), "rewardChinese", str(reward, "chinese"));
        });
    }

    private JsonObject lesson(int bookId, int levelId, int lessonId) {
        for (JsonElement e : s.list("prepare")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "bookId") == bookId && num(p, "levelId") == levelId && num(p, "lessonId") == lessonId) return p;
        }
        throw new Fail(404, "该课暂无课前预习");
    }

    /** The user's record of this preparation's part, or null while it is not done. */
    private static JsonObject done(JsonObject account, JsonObject prepare, int partId) {
        for (JsonElement e : arr(account, "prepareParts")) {
            JsonObject d = e.getAsJsonObject();
            if (str(prepare, "homeworkId").equals(str(d, "homeworkId")) && num(d, "partId") == partId) return d;
        }
        return null;
    }
}
