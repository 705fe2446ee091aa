// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.o;
import static stubserver.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Sync textbook endpoints of LessonApi and the book screens' plain OkHttp calls: the course books
 * (books.json) and the textbooks each user added (textbooks.json, "users").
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
    }
}
