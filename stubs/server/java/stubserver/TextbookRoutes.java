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
import java.util.LinkedHashMap;
import java.util.Map;
import stubserver.StubServer.Req;

/**
 * Sync textbook and wrong-question book endpoints of LessonApi and the book screens' plain OkHttp
 * calls: the course books (books.json), the textbooks each user added (textbooks.json, "users") and
 * each user's wrong answers per book, card and question part (wrongparts.json).
 */
final class TextbookRoutes {

    private final Store s;

    TextbookRoutes(StubServer server) {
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
        server.route("/student/course/v1/getErrorPartList", this::wrongParts);
    }

    /** The user's wrong answers in a book, one row per question part; cardId 0 or none: all cards. */
    private Object wrongParts(Req r) {
        String sid = str(s.account(r.need("sid")), "sid");
        int bookId = r.num("bookId", 0), cardId = r.num("cardId", 0);
        Map<Integer, JsonObject> parts = new LinkedHashMap<>();
        for (JsonElement e : s.list("wrongparts")) {
            JsonObject w = e.getAsJsonObject();
            if (!str(w, "sid").equals(sid) || num(w, "bookId") != bookId || (cardId > 0 && num(w, "cardId") != cardId)) continue;
            JsonObject part = parts.computeIfAbsent(num(w, "partId"), id -> o("partId", id, "partName", str(w, "partName"),
                    "partImg", str(w, "partImg"), "errorNum", 0));
            part.addProperty("errorNum", num(part, "errorNum") + num(w, "errorNum"));
        }
        return o("partList", Store.array(parts.values()));
    }
}
