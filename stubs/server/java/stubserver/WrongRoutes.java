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
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import stubserver.StubServer.Req;

/**
 * Wrong-question book endpoints of LessonApi (wrongparts.json): each user's wrong questions, per book,
 * card and question part (the wrong-question book) or per book, level and lesson (a lesson's error
 * practice), kept in the row's wordPracticeList or sentencePracticeList. A question answered right
 * leaves the book.
 */
final class WrongRoutes {

    private static final List<String> LISTS = Arrays.asList("wordPracticeList", "sentencePracticeList");
    private final StubServer server;
    private final Store s;

    WrongRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        String w = "/student/course/v1/";
        server.route(w + "getErrorPartList", this::parts);
        // the part's wrong questions from the pos-th on (the card's practice answers one at a time)
        server.route(w + "getErrorPartSubject", r -> {
            JsonObject out = questions(rows(r, x -> num(x, "partId") == r.num("partId", 0)));
            for (String list : LISTS) {
                JsonArray all = out.getAsJsonArray(list);
                for (int i = Math.min(r.num("pos", 0), all.size()); i > 0; i--) all.remove(0);
            }
            return out;
        });
        server.route(w + "finishErrorPartSubject", r -> { // names no book: the part's question in any
            String sid = str(s.account(r.need("sid")), "sid");
            for (JsonElement e : Store.filter(s.list("wrongparts"), x -> str(x, "sid").equals(sid) && num(x, "partId") == r.num("partId", 0))) {
                remove(e.getAsJsonObject(), r.need("practiceId"));
            }
            return null;
        });
        server.route("/student/getCourseErrorSubject", r -> questions(lessonRows(r)));
        // the results are "1" (right) or "0" per practice id, comma separated
        server.route("/student/finishedCourseErrorSubject", r -> {
            List<JsonObject> rows = lessonRows(r);
            for (String kind : new String[] {"word", "sentence"}) {
                String[] ids = String.valueOf(r.get(kind + "PracticeIds")).split(","), results = String.valueOf(r.get(kind + "Results")).split(",");
                for (int i = 0; i < ids.length && i < results.length; i++) {
                    if (results[i].equals("1")) for (JsonObject row : rows) remove(row, ids[i]);
                }
            }
            return "";
        });
    }

    /** The request user's rows in the request's book (and card, when one is given) that pass the test. */
    private List<JsonObject> rows(Req r, Predicate<JsonObject> test) {
        String sid = str(s.account(r.need("sid")), "sid");
        int cardId = r.num("cardId", 0);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.list("wrongparts")) {
            JsonObject x = e.getAsJsonObject();
            if (str(x, "sid").equals(sid) && num(x, "bookId") == r.num("bookId", 0) && (cardId <= 0 || num(x, "cardId") == cardId) && test.test(x)) out.add(x);
        }
        return out;
    }

    /** The request user's rows of the request's lesson (a lesson's error practice: no question part). */
    private List<JsonObject> lessonRows(Req r) {
        return rows(r, x -> num(x, "partId") == 0 && str(x, "levelId").equals(r.get("levelId")) && str(x, "lessonId").equals(r.get("lessonId")));
    }

    /** The rows' wrong questions, the option pictures at their address on this server. */
    private JsonObject questions(List<JsonObject> rows) {
        JsonObject out = new JsonObject();
        for (String list : LISTS) {
            JsonArray all = new JsonArray();
            for (JsonObject row : rows) {
                for (JsonElement q : arr(row, list)) {
                    JsonArray options = new JsonArray();
                    for (JsonElement opt : arr(q.getAsJsonObject(), "options")) {
                        options.add(with(opt.getAsJsonObject(), "option", server.baseUrl() + str(opt.getAsJsonObject(), "option")));
                    }
                    all.add(with(q.getAsJsonObject(), "options", options));
                }
            }
            out.add(list, all);
        }
        return out;
    }

    private static void remove(JsonObject row, String practiceId) {
        for (String list : LISTS) arr(row, list).remove(Store.find(arr(row, list), "practiceId", practiceId));
    }

    /** The user's wrong questions in a book, one row per question part; cardId 0 or none: all cards. */
    private Object parts(Req r) {
        Map<Integer, JsonObject> parts = new LinkedHashMap<>();
        for (JsonObject w : rows(r, x -> num(x, "partId") > 0)) {
            JsonObject part = parts.computeIfAbsent(num(w, "partId"), id -> o("partId", id, "partName", str(w, "partName"),
                    "partImg", str(w, "partImg"), "errorNum", 0));
            part.addProperty("errorNum", num(part, "errorNum") + arr(w, "wordPracticeList").size() + arr(w, "sentencePracticeList").size());
        }
        parts.values().removeIf(p -> num(p, "errorNum") == 0);
        return o("partList", Store.array(parts.values()));
    }
}
