// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;
import static stubserver.Store.unlocked;
import static stubserver.Store.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Class and home-tab endpoints (GradeApi, the older grade HomeworkApi, the learn cards of AIApi,
 * ear songs, banners, discovery): classes and joining them, unlock cards, home page, learn cards
 * and their finished nodes, rankings, class activities.
 */
final class GradeRoutes {

    private final StubServer server;
    private final Store s;

    GradeRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        String g = "/student/grade/";
        server.route(g + "getUserClass", r -> {
            JsonObject a = s.account(r.need("sid"));
            String classId = r.get("classId") == null || r.get("classId").equals("0") ? str(a, "classId") : r.get("classId");
            return classOrNone(a, classId);
        });
        server.route("/student/user/getUserClass1", r -> { // the Mine tab sends the stored class id, empty for none
            JsonObject a = s.account(r.need("sid"));
            String classId = r.get("classId") == null || r.get("classId").isEmpty() || r.get("classId").equals("0") ? str(a, "classId") : r.get("classId");
            return classOrNone(a, classId);
        });
        server.route(g + "getAllUnlock", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : classes(s.account(r.need("sid")))) {
                JsonObject lv = level(c);
                list.add(o("classId", str(c, "classId"), "className", str(c, "className"), "bookId", num(c, "bookId"),
                        "levelId", num(c, "levelId"), "level", str(lv, "bookName") + "-" + str(lv, "levelName")));
            }
            return o("userUnlockList", list);
        });
        server.route(g + "getAllClassData", this::allClassData);
        server.route(g + "getUserClassInfo", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject c = classById(r.need("classId"));
            JsonObject ch = channel(c);
            JsonArray mine = new JsonArray();
            for (JsonObject m : classes(a)) mine.add(o("className", str(m, "className")));
            return o("classId", str(c, "classId"), "className", str(c, "className"), "classType", num(c, "classType"),
                    "channelName", str(ch, "channelName"), "channelId", num(c, "channelId"), "classNameList", mine);
        });
        server.route(g + "scanQRAddClass", r -> {
            JsonObject c = classById(r.need("classId"));
            if (!str(c, "ran").equals(r.get("ran"))) throw new Fail(400, "二维码已失效，请向老师重新获取");
            join(s.account(r.need("sid")), c);
            return o("classId", str(c, "classId"), "className", str(c, "className"));
        });
        server.route(g + "userAddClass", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject c = classById(r.need("classId"));
            join(a, c);
            return gradeBean(a, c);
        });
        server.route(g + "getUserClassStudent", this::classStudents);
        server.route(g + "unlockLevel", r -> unlock(r, "account", "password"));
        server.route("/student/purchaseCourseLevel", r -> unlock(r, "cardAccount", "cardPassword"));
        server.route(g + "getExpireBook", r -> {
            String soon = LocalDateTime.now().plusDays(30).format(Store.TIME);
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(s.account(r.need("sid")), "unlocks")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "endTime").compareTo(soon) < 0) list.add(o("cardAccount", str(u, "cardAccount"), "endTimeStr", str(u, "endTime")));
            }
            return o("detailList", list);
        });
        server.route(g + "getHomePageInfo", this::homePage);
        server.route(g + "getPublicResource", r -> s.app("publicResource"));
        server.route(g + "getQuickEntry", r -> o("quickEntry", s.app("quickEntry")));
        server.route(g + "getIndexStyle1TaskList", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject c = myClass(a, r.get("classId") == null ? str(a, "classId") : r.get("classId"));
            JsonArray cards = new JsonArray();
            for (JsonElement e : Store.filter(s.list("flowcards"), f -> str(f, "classId").equals(str(c, "classId")))) {
                cards.add(card(a, e.getAsJsonObject()));
            }
            return with(flags(c), "flowcards", cards);
        });
        server.route(g + "getFlowCardInfo", r -> {
            JsonObject f = s.find("flowcards", "cardId", r.need("cardId"));
            if (f == null) throw new Fail(404, "学习卡不存在");
            return card(s.account(r.need("sid")), f);
        });
        server.route("/student/ai/card/v1/finishFlowCardNode", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject f = s.find("flowcards", "cardId", r.need("cardId"));
            JsonObject node = f == null ? null : Store.find(f.getAsJsonArray("flows"), "btnId", r.need("btnId"));
            if (node == null) throw new Fail(404, "学习任务不存在");
            JsonPrimitive key = new JsonPrimitive(r.get("cardId") + ":" + r.get("btnId"));
            boolean first = !arr(a, "finishedNodes").contains(key);
            if (first) {
                arr(a, "finishedNodes").add(key);
                Store.coins(a, num(node, "coin"), "完成" + str(node, "name"), 0);
            }
            return o("isFirst", first ? 1 : 0);
        });
        server.route(g + "getRankingList", this::ranking);
        server.route(g + "getNewRankingList", this::ranking);
        server.route(g + "getUserInteres", this::activities);
        server.route("/student/user/getUserInteres", this::activities);
        server.route(g + "replyhomeworkContent", r -> {
            arr(s.account(r.need("sid")), "homeworkReplies").add(o("homeworkId", r.need("homeworkId"),
                    "content", r.need("replyContent"), "time", Store.now()));
            return "回复成功";
        });
        server.route("/student/user/getAttained", r -> {
            JsonObject lv = s.level(r.num("bookId", 0), r.num("levelId", 0));
            int done = arr(s.account(r.need("sid")), "finishedNodes").size();
            int sentences = 0; // the level's lessons' target sentences ("sentence#meaning", joined by '@')
            for (JsonElement l : s.lessons(r.num("bookId", 0), r.num("levelId", 0))) {
                for (JsonElement t : l.getAsJsonObject().has("target") ? l.getAsJsonObject().getAsJsonArray("target") : new JsonArray()) {
                    if (num(t.getAsJsonObject(), "type") == 2) sentences += str(t.getAsJsonObject(), "content").split("@").length;
                }
            }
            return o("isNewOrOldInterface", 0, "userLevelAttained", o("userLevelAttained",
                    Store.array(java.util.List.of(o("graspNum", done, "sumCount", num(lv, "lessonNum"), "type", 1),
                            o("graspNum", Math.min(done, sentences), "sumCount", sentences, "type", 2)))));
        });
        olderHome();
        new EarRoutes(server);
    }

    // ---- classes ----

    private JsonObject classById(String classId) {
        JsonObject c = s.find("classes", "classId", classId);
        if (c == null) throw new Fail(404, "班级不存在");
        return c;
    }

    /** The user's class; in no class yet, class id 0, for which the tabs show their join-a-class view. */
    private JsonObject classOrNone(JsonObject a, String classId) {
        if (classId.isEmpty()) {
            return o("unlockLevel", 0, "classId", "0", "className", "", "classLevelId", 0, "classBookId", 0, "completedClassStatus", 0);
        }
        return gradeBean(a, myClass(a, classId));
    }

    /** One of the user's classes; a user in no class gets the home tab's "no class" error. */
    private JsonObject myClass(JsonObject a, String classId) {
        if (classId == null || classId.isEmpty() || !arr(a, "classes").contains(new JsonPrimitive(classId))) {
            throw new Fail(400, "还没有加入班级");
        }
        return classById(classId);
    }

    private Iterable<JsonObject> classes(JsonObject a) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement id : arr(a, "classes")) {
            JsonObject c = s.find("classes", "classId", id.getAsString());
            if (c != null) out.add(c);
        }
        return out;
    }

    private JsonObject level(JsonObject c) {
        return s.level(num(c, "bookId"), num(c, "levelId"));
    }

    private JsonObject channel(JsonObject c) {
        return Store.find(s.app("channels").getAsJsonArray(), "channelId", str(c, "channelId"));
    }

    /** Joins the class and makes it the current one. */
    private static void join(JsonObject a, JsonObject c) {
        JsonPrimitive id = new JsonPrimitive(str(c, "classId"));
        if (!arr(a, "classes").contains(id)) arr(a, "classes").add(id);
        a.addProperty("classId", str(c, "classId"));
    }

    private JsonObject gradeBean(JsonObject a, JsonObject c) {
        JsonObject lv = level(c);
        return o("unlockLevel", unlocked(a, num(c, "bookId"), num(c, "levelId")) ? 1 : 0, "classId", str(c, "classId"),
                "classLevelId", num(c, "levelId"), "classBookId", num(c, "bookId"), "className", str(c, "className"),
                "classType", num(c, "classType"), "completedClassStatus", num(c, "completedClassStatus"),
                "bookName", str(lv, "bookName"), "levelName", str(lv, "levelName"), "levelImg", str(lv, "levelImg"),
                "channelInfo", channel(c));
    }

    private static JsonObject flags(JsonObject c) {
        return o("isEaxmGrammar", num(c, "isEaxmGrammar"), "isExclusiveResources", num(c, "isExclusiveResources"),
                "isQimengCourse", num(c, "isQimengCourse"), "isNewOrOldInterface", num(c, "isNewOrOldInterface"));
    }

    /** The user's classes grouped by book level, for the class switch dialog. */
    private Object allClassData(Req r) {
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonObject c : classes(s.account(r.need("sid")))) {
            JsonObject lv = level(c);
            String name = str(lv, "bookName") + "-" + str(lv, "levelName");
            JsonObject group = groups.computeIfAbsent(str(c, "bookId") + "/" + str(c, "levelId"), k -> with(flags(c),
                    "bookId", num(c, "bookId"), "levelId", num(c, "levelId"), "level", name, "classes", new JsonArray()));
            group.getAsJsonArray("classes").add(with(flags(c), "classId", num(c, "classId"), "className", str(c, "className"),
                    "bookId", num(c, "bookId"), "levelId", num(c, "levelId"), "level", name));
        }
        return o("userClassList", Store.array(groups.values()));
    }

    private Object classStudents(Req r) {
        JsonObject c = classById(r.need("classId"));
        JsonArray students = new JsonArray();
        for (JsonElement e : s.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (arr(a, "classes").contains(new JsonPrimitive(str(c, "classId")))) {
                students.add(o("studentName", str(a, "name"), "studentImg", str(a, "icon"), "studentUid", str(a, "uid")));
            }
        }
        return o("classId", num(c, "classId"), "teacherName", str(c, "teacherName"), "teacherPhone", str(c, "teacherPhone"),
                "className", str(c, "className"), "classImg", "", "classCount", students.size(), "classType", num(c, "classType"),
                "studentList", students);
    }

    /** Unlocks the book level a card is for, once; the card must match the level asked for (its fields named as the caller names them). */
    private Object unlock(Req r, String accountField, String passwordField) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject card = s.find("cards", "account", r.need(accountField));
        if (card == null || !str(card, "password").equals(r.get(passwordField))) throw new Fail(400, "卡号或密码错误");
        if (!str(card, "usedBy").isEmpty()) throw new Fail(400, "该卡已被使用");
        if (r.num("bookId", 0) > 0 && (r.num("bookId", 0) != num(card, "bookId") || r.num("levelId", 0) != num(card, "levelId"))) {
            throw new Fail(400, "该卡不能解锁这本教材");
        }
        card.addProperty("usedBy", str(a, "sid"));
        arr(a, "unlocks").add(o("bookId", num(card, "bookId"), "levelId", num(card, "levelId"), "cardAccount", str(card, "account"),
                "endTime", LocalDateTime.now().plusDays(num(card, "days")).format(Store.TIME)));
        return null;
    }

    // ---- home page and learn cards ----

    private boolean finished(JsonObject a, int cardId, int btnId) {
        return arr(a, "finishedNodes").contains(new JsonPrimitive(cardId + ":" + btnId));
    }

    /** A learn card with this user's progress: finished nodes 2, the next one 1, later ones 0. */
    private JsonObject card(JsonObject a, JsonObject f) {
        JsonObject c = s.find("classes", "classId", str(f, "classId"));
        JsonArray flows = new JsonArray();
        int position = -1, i = 0;
        for (JsonElement e : f.getAsJsonArray("flows")) {
            JsonObject n = e.getAsJsonObject();
            boolean done = finished(a, num(f, "cardId"), num(n, "btnId"));
            int status = done ? 2 : position < 0 ? 1 : 0;
            if (!done && position < 0) position = i;
            i++;
            JsonObject node = o("homework", o(), "lesson", o(), "video", o());
            n.entrySet().forEach(x -> node.add(x.getKey(), x.getValue().deepCopy()));
            o("status", status, "bookId", num(c, "bookId"), "levelId", num(c, "levelId"), "classId", num(c, "classId"),
                    "lessonId", num(f, "lessonId"), "cardId", num(f, "cardId")).entrySet().forEach(x -> node.add(x.getKey(), x.getValue()));
            flows.add(node);
        }
        return with(f, "flows", flows, "position", position < 0 ? Math.max(0, i - 1) : position);
    }

    private Object homePage(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject c = myClass(a, r.get("classId") == null ? str(a, "classId") : r.get("classId"));
        int bookId = r.num("bookId", 0) > 0 ? r.num("bookId", 0) : num(c, "bookId");
        int levelId = r.num("levelId", 0) > 0 ? r.num("levelId", 0) : num(c, "levelId");
        JsonObject lv = s.level(bookId, levelId);
        JsonArray tasks = new JsonArray();
        int open = 0;
        for (JsonElement e : arr(c, "homework")) {
            JsonObject h = e.getAsJsonObject();
            boolean done = Store.find(arr(a, "homeworkReplies"), "homeworkId", str(h, "homeworkId")) != null;
            if (!done) open++;
            tasks.add(with(h, "homeworkStatus", done ? 2 : 0, "type", 1, "itemName", "作业", "bookName", str(lv, "bookName"),
                    "levelName", str(lv, "levelName"), "bookId", bookId, "levelId", levelId, "lessonId", 0, "placeholderId", 0));
        }
        JsonObject course = o("booklId", bookId, "bookName", str(lv, "bookName"), "levelId", levelId,
                "levelStatus", unlocked(a, bookId, levelId) ? 1 : 0, "levelName", str(lv, "levelName"), "levelImg", str(lv, "levelImg"),
                "lessonNum", num(lv, "lessonNum"), "lessonProgress", Math.min(num(lv, "lessonNum"), arr(a, "finishedNodes").size()),
                "isNewOrOldInterface", num(c, "isNewOrOldInterface"));
        return with(flags(c), "homeworkNum", open, "myTask", tasks, "quxueRecommend", new JsonArray(), "myCourse", course, "tpyeId", 1);
    }

    /** Classmates ordered by how many learn-card nodes they finished. */
    private Object ranking(Req r) {
        JsonObject me = s.account(r.need("sid"));
        JsonObject c = classById(r.get("classId") == null || r.get("classId").equals("0") ? str(me, "classId") : r.get("classId"));
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : s.list("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (!arr(a, "classes").contains(new JsonPrimitive(str(c, "classId")))) continue;
            rows.add(o("uid", str(a, "uid"), "mark", String.valueOf(arr(a, "finishedNodes").size()), "studentName", str(a, "name"),
                    "studentSex", num(a, "sex") == 2 ? 1 : 0, "studentImg", str(a, "icon"), "oneself", a == me ? 1 : 0));
        }
        rows.sort((x, y) -> num(y, "mark") - num(x, "mark"));
        for (int i = 0; i < rows.size(); i++) rows.get(i).addProperty("order", i + 1);
        return o("orderList", Store.array(rows));
    }

    private Object activities(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject c = classById(r.get("classId") == null || r.get("classId").equals("0") ? str(a, "classId") : r.get("classId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : arr(c, "activities")) {
            list.add(with(e.getAsJsonObject(), "classId", num(c, "classId"), "sid", str(a, "sid"), "studentUid", str(a, "uid"),
                    "studentJoinCount", arr(a, "joinedActivities").contains(e.getAsJsonObject().get("activityId")) ? 1 : 0));
        }
        return o("activityList", list);
    }

    /** The older home tab (grade HomeworkApi): the current class's homework, course and unlocks. */
    private void olderHome() {
        String h = "/student/homework/";
        server.route(h + "getHomeWorkStata", r -> {
            JsonObject page = (JsonObject) homePage(r);
            JsonObject course = page.getAsJsonObject("myCourse");
            return o("classHomeworkList", o("homeworkNum", page.get("homeworkNum"), "homeworkList", page.get("myTask")),
                    "partList", course, "isNewOrOldInterface", 0,
                    "userLevelAttained", o("userLevelAttained", new JsonArray()));
        });
        server.route(h + "getAllUnlock", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : arr(s.account(r.need("sid")), "unlocks")) {
                JsonObject u = e.getAsJsonObject();
                JsonObject lv = s.level(num(u, "bookId"), num(u, "levelId"));
                list.add(o("bookId", num(u, "bookId"), "levelId", num(u, "levelId"), "level", str(lv, "bookName") + "-" + str(lv, "levelName")));
            }
            return o("userUnlockList", list);
        });
        server.route(h + "getHomeState", r -> {
            JsonArray dubs = new JsonArray();
            for (JsonElement v : s.catalog("dubVideos")) {
                dubs.add(o("videoId", num(v.getAsJsonObject(), "videoId"), "videoName", str(v.getAsJsonObject(), "title"),
                        "coverImg", str(v.getAsJsonObject(), "coverImg")));
            }
            s.account(r.need("sid"));
            return o("partList", Store.array(java.util.List.of(o("partName", "配音", "dubList", dubs))));
        });
        server.route(h + "getUserInfo", r -> {
            JsonObject a = s.account(r.need("sid"));
            return o("quxueCoin", String.valueOf(num(a, "coin")), "messageCount", 0, "encourage", s.app("encourage"),
                    "userInfo", o("userName", str(a, "name"), "goodsId", num(a, "dressGoodsId"), "userIcon", str(a, "icon"),
                            "uid", str(a, "uid")));
        });
    }
}
