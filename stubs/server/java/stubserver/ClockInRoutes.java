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
import com.google.gson.JsonParser;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Clock-in reading endpoints of LessonApi: an activity's books, one a day (activities.json "books"),
 * the map of the days, a book's pages, reading it and handing in its follow-reading. Each user's
 * books are kept on the account as "clockIns" (read, then handed in with its answers and score).
 */
final class ClockInRoutes {

    private final StubServer server;
    private final Store s;

    ClockInRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        String a = "/student/studentAvtivity/";
        // the map: books handed in are done (4), the first other one is today's (2, read: 3; 1: tomorrow's, after
        // one handed in today), the rest locked (0)
        server.route(a + "entryActivities", r -> {
            JsonObject me = s.account(r.need("sid"));
            JsonObject act = activity(r);
            JsonArray days = new JsonArray();
            boolean today = false, doneToday = false;
            int done = 0;
            for (JsonElement e : arr(act, "books")) {
                JsonObject book = e.getAsJsonObject(), c = clockIn(me, r, str(book, "id"), false);
                int status = c != null && c.has("averageScore") ? 4 : today ? 0 : doneToday ? 1 : c != null && c.has("read") ? 3 : 2;
                if (status == 4) done++;
                else today = true;
                doneToday = status == 4 && str(c, "time").startsWith(Store.now().substring(0, 10));
                days.add(o("id", str(book, "id"), "activityId", r.get("activityId"), "bookTitle", str(book, "bookTitle"),
                        "bookUrl", file(str(book, "bookUrl")), "bookDayUrl", file(str(book, "bookDayUrl")), "order", days.size() + 1,
                        "totalPages", arr(book, "pages").size(), "status", status, "isPublish", 1, "isExcellent", 0,
                        "isLookStatus", c == null ? 0 : num(c, "isLookStatus"), "teacherComments", ""));
            }
            return o("dataList", days, "startTime", str(act, "startTime"), "endTime", str(act, "endTime"), "hasAllDays", days.size(),
                    "hasLastDays", done, "isFinishAll", done == days.size() ? 1 : 0, "state", "1");
        });
        server.route(a + "getIntoBookPage", this::pages);
        server.route(a + "updateBookState", r -> {
            clockIn(s.account(r.need("sid")), r, str(book(r), "id"), true).addProperty("read", 1);
            return o("dataList", new JsonArray());
        });
        server.route(a + "submitBookPage", r -> {
            JsonObject c = clockIn(s.account(r.need("sid")), r, str(book(r), "id"), true);
            c.add("answerJson", JsonParser.parseString(r.need("answerJson")).getAsJsonObject().get("answerJson"));
            c.addProperty("averageScore", r.num("averageScore", 0));
            c.addProperty("time", Store.now());
            return pages(r);
        });
        server.route(a + "getStudentFinishBook", r -> {
            JsonObject c = clockIn(s.account(r.need("sid")), r, str(book(r), "id"), false);
            if (c == null || !c.has("averageScore")) throw new Fail(404, "还没有完成这本绘本");
            int score = num(c, "averageScore");
            return o("answerJson", c.get("answerJson"), "star", score > 80 ? 3 : score > 60 ? 2 : 1, "isExcellent", 0,
                    "teacherComments", "", "teacherName", str(activity(r), "teacherName"));
        });
        server.route(a + "updateStudentLookStatus", r -> {
            clockIn(s.account(r.need("sid")), r, str(book(r), "id"), true).addProperty("isLookStatus", 1);
            return null;
        });
    }

    private JsonObject activity(Req r) {
        JsonObject act = s.find("activities", "teacherActivityId", r.need("teacherActivityId"));
        if (act == null) throw new Fail(404, "活动不存在");
        return act;
    }

    private JsonObject book(Req r) {
        JsonObject book = Store.find(arr(activity(r), "books"), "id", r.need("bookId"));
        if (book == null) throw new Fail(404, "绘本不存在");
        return book;
    }

    /** The user's record of this activity's book; made when [make] and missing, else null. */
    private static JsonObject clockIn(JsonObject account, Req r, String bookId, boolean make) {
        for (JsonElement e : arr(account, "clockIns")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "teacherActivityId").equals(r.need("teacherActivityId")) && str(c, "bookId").equals(bookId)) return c;
        }
        if (!make) return null;
        JsonObject c = o("teacherActivityId", r.need("teacherActivityId"), "bookId", bookId);
        arr(account, "clockIns").add(c);
        return c;
    }

    private Object pages(Req r) {
        s.account(r.need("sid"));
        JsonObject book = book(r);
        JsonArray pages = new JsonArray();
        for (JsonElement p : arr(book, "pages")) {
            JsonObject page = p.getAsJsonObject();
            pages.add(with(page, "bookId", str(book, "id"), "mp3Ur", file(str(page, "mp3Ur")), "picUrl", file(str(page, "picUrl"))));
        }
        return o("dataList", pages);
    }

    private String file(String path) {
        return server.baseUrl() + path;
    }
}
