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
import com.google.gson.JsonPrimitive;
import java.util.Map;

/**
 * Sync textbook endpoints of LessonApi and the book screens' plain OkHttp calls: the course books
 * (books.json), the textbooks each user added (textbooks.json, "users"), by grade and term for
 * adding one, and each textbook's units and lessons with their words (module 1) and dialogs
 * (module 2) (tutorbooks.json; the lesson a user last opened kept on the account as "tutorProgress").
 */
final class TextbookRoutes {

    private final StubServer server;
    private final Store s;

    TextbookRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        server.route("/student/getCourseBookList", r -> {
            s.account(r.need("sid"));
            JsonArray books = new JsonArray();
            for (JsonElement b : s.list("books")) {
                books.add(o("bookId", str(b.getAsJsonObject(), "bookId"), "bookName", str(b.getAsJsonObject(), "bookName")));
            }
            return o("bookList", books);
        });
        server.route("/student/getUserToturBookList", r -> {
            JsonPrimitive sid = new JsonPrimitive(str(s.account(r.need("sid")), "sid"));
            JsonArray books = new JsonArray();
            for (JsonElement b : Store.filter(s.list("textbooks"), t -> arr(t, "users").contains(sid))) {
                JsonObject book = b.getAsJsonObject().deepCopy();
                book.remove("users");
                books.add(book);
            }
            return o("bookList", books);
        });
        server.route("/student/userDelToturBook", r -> {
            JsonPrimitive sid = new JsonPrimitive(str(s.account(r.need("sid")), "sid"));
            JsonObject book = s.find("textbooks", "bookId", r.need("bookId"));
            if (book != null) arr(book, "users").remove(sid);
            return new StubServer.Raw(o("code", 200)); // the app takes a 200 without a result as done
        });
        server.route("/student/getToturBookGradeList", r -> {
            Map<Integer, JsonObject> grades = new java.util.TreeMap<>();
            for (JsonElement b : s.list("textbooks")) {
                JsonObject book = b.getAsJsonObject();
                grades.putIfAbsent(num(book, "gradeId"), o("gradeId", num(book, "gradeId"), "grade", str(book, "grade")));
            }
            return o("gradeList", Store.array(grades.values()));
        });
        server.route("/student/getAllToturBookList", r -> { // one layer a term (上册, 下册) of the grade
            JsonArray layers = new JsonArray();
            for (int layer = 1; layer <= 2; layer++) {
                int l = layer;
                JsonArray books = new JsonArray();
                for (JsonElement b : Store.filter(s.list("textbooks"), t -> num(t, "gradeId") == r.num("grade", 0) && num(t, "layerId") == l)) {
                    JsonObject book = b.getAsJsonObject();
                    books.add(o("bookId", num(book, "bookId"), "bookName", str(book, "bookName"), "bookImg", str(book, "bookImg")));
                }
                layers.add(o("layerId", layer, "bookList", books));
            }
            return o("layerList", layers);
        });
        server.route("/student/userAddToturBook", r -> {
            JsonPrimitive sid = new JsonPrimitive(str(s.account(r.need("sid")), "sid"));
            JsonObject book = s.find("textbooks", "bookId", r.need("bookId"));
            if (book == null) throw new StubServer.Fail(404, "教材不存在");
            if (!arr(book, "users").contains(sid)) arr(book, "users").add(sid);
            return null;
        });
        server.route("/student/getToturBookDirectory", r -> {
            JsonArray units = new JsonArray();
            for (JsonElement e : arr(tutorBook(r.need("bookId")), "units")) {
                JsonObject u = e.getAsJsonObject();
                JsonArray lessons = new JsonArray();
                for (JsonElement l : arr(u, "lessons")) {
                    lessons.add(o("lessonId", num(l.getAsJsonObject(), "lessonId"), "lessonName", str(l.getAsJsonObject(), "lessonName")));
                }
                units.add(o("unitId", num(u, "unitId"), "unitName", str(u, "unitName"), "lessonList", lessons));
            }
            return o("unitList", units);
        });
        server.route("/student/getToturBookSubject", r -> {
            JsonObject book = tutorBook(r.need("bookId"));
            JsonObject unit = Store.find(arr(book, "units"), "unitId", r.need("unitId"));
            JsonObject lesson = unit == null ? null : Store.find(arr(unit, "lessons"), "lessonId", r.need("lessonId"));
            if (lesson == null) throw new StubServer.Fail(404, "课程不存在");
            int moduleId = r.num("moduleId", 1);
            JsonObject where = o("bookId", num(book, "bookId"), "moduleId", moduleId, "unitId", num(unit, "unitId"), "lessonId", num(lesson, "lessonId"));
            if (r.get("sid") != null) { // the lesson the user opened last in this book and module
                JsonArray progress = arr(s.account(r.get("sid")), "tutorProgress");
                progress.remove(last(progress, num(book, "bookId"), moduleId));
                progress.add(where);
            }
            JsonArray words = new JsonArray(), sentences = new JsonArray();
            for (JsonElement w : arr(lesson, "words")) words.add(with(w.getAsJsonObject(), "audio", url(str(w.getAsJsonObject(), "audio")), "options", new JsonArray()));
            for (JsonElement d : arr(lesson, "dialogs")) sentences.add(with(d.getAsJsonObject(), "audio", url(str(d.getAsJsonObject(), "audio"))));
            return with(where, "wordReadingList", moduleId == 1 ? words : new JsonArray(), "wordPracticeList", new JsonArray(),
                    "dialogReadingList", Store.array(java.util.List.of(o("sentenceList", moduleId == 2 ? sentences : new JsonArray()))));
        });
        server.route("/student/getToturBookLastTimeSubject", r -> {
            JsonObject book = tutorBook(r.need("bookId"));
            int moduleId = r.num("moduleId", 1);
            JsonObject last = last(arr(s.account(r.need("sid")), "tutorProgress"), num(book, "bookId"), moduleId);
            if (last != null) return last;
            JsonObject unit = arr(book, "units").get(0).getAsJsonObject();
            return o("bookId", num(book, "bookId"), "moduleId", moduleId, "unitId", num(unit, "unitId"),
                    "lessonId", num(arr(unit, "lessons").get(0).getAsJsonObject(), "lessonId"));
        });
    }

    private JsonObject tutorBook(String bookId) {
        JsonObject book = s.find("tutorbooks", "bookId", bookId);
        if (book == null) throw new StubServer.Fail(404, "教材不存在");
        return book;
    }

    private static JsonObject last(JsonArray progress, int bookId, int moduleId) {
        for (JsonElement e : progress) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "bookId") == bookId && num(p, "moduleId") == moduleId) return p;
        }
        return null;
    }

    private String url(String path) {
        return path == null || path.isEmpty() ? "" : server.baseUrl() + path;
    }
}
