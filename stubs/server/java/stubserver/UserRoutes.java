// Stand-in for the app's backend server (not available): part of the local test server in stubs/server.
package stubserver;

import static stubserver.Store.arr;
import static stubserver.Store.coins;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.str;
import static stubserver.Store.with;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * Account endpoints (UserApi, CommonApi, SystemApi): login by password or SMS code, SMS codes,
 * passwords, profile, user info, sign-in, coins, shop, messages, feedback, dubbing, learn time.
 */
final class UserRoutes {

    private final StubServer server;
    private final Store s;
    private final SecureRandom random = new SecureRandom();
    /** phone -> {code, issued at millis} */
    private final Map<String, String[]> codes = new HashMap<>();
    /** phone -> millis of its last passed code check (allows a password reset or phone change) */
    private final Map<String, Long> verified = new HashMap<>();

    UserRoutes(StubServer server) {
        this.server = server;
        this.s = server.store;
        String u = "/student/user/";
        server.route(u + "loginWithPassword", this::loginWithPassword);
        server.route(u + "login4Code", this::login4Code);
        server.route(u + "sendLoginSMSCodeNew", this::sendCode);
        server.route(u + "validateVerificationCode", r -> {
            checkCode(r.need("phone"), r.get("code"));
            verified.put(r.need("phone"), System.currentTimeMillis());
            return null;
        });
        server.route(u + "validatePhoneIsExist", r -> {
            if (s.find("accounts", "phone", r.need("phone")) == null) throw new Fail(400, "该手机号未注册");
            return null;
        });
        server.route(u + "getLearnTaskCardStatus", r -> {
            JsonObject a = s.account(r.need("sid"));
            return o("isXueTaskFlowCard", num(s.classOf(a), "learnTaskCard"), "classId", num(a, "classId"), "debugId", 0);
        });
        server.route(u + "addOrResetPassword", this::setPassword);
        server.route(u + "updatePassword", this::updatePassword);
        server.route(u + "perfectUser", this::perfectUser);
        server.route(u + "updateUser", this::updateUser);
        server.route(u + "updateUserhendImg", r -> {
            s.account(r.need("sid")).addProperty("icon", r.need("icon"));
            return r.need("icon");
        });
        server.route(u + "updateUsericon", r -> {
            JsonObject a = s.account(r.need("sid"));
            if (r.file == null) throw new Fail(400, "没有收到图片");
            String url = server.saveFile("/files/icon/" + str(a, "uid") + "/" + r.fileName, r.file);
            a.addProperty("icon", url);
            return url;
        });
        server.route(u + "getOssData", r -> ossPath(r, r.num("type", 1)));
        server.route("/account/utils/getAliyunBucket", r -> ossPath(r, r.num("type", 1)));
        server.route("/student/grade/getUpdatePath", r -> ossPath(r, r.num("type", 1)));
        server.route(u + "addFeedback", r -> {
            arr(s.account(r.need("sid")), "feedback").add(o("content", r.need("content"), "imgs", r.get("imgs"), "time", Store.now()));
            return "提交成功";
        });
        server.route(u + "getMessageList", this::messages);
        server.route(u + "getSignInfo", this::signInfo);
        server.route(u + "sign", r -> {
            // signDay is the day's place in this week's list (Monday 1): only today can be signed, for that day's reward
            int today = LocalDate.now().getDayOfWeek().getValue();
            if (r.num("signDay", 0) != today) throw new Fail(400, "只能签到今天");
            return sign(s.account(r.need("sid")), s.app("signRewards").getAsJsonArray().get(today - 1).getAsInt());
        });
        server.route(u + "getUserSignIn", this::monthSignIn);
        server.route(u + "userReceiveSignIn", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonArray rewards = s.app("signRewards").getAsJsonArray();
            sign(a, rewards.get(Math.min(streak(a), rewards.size() - 1)).getAsInt());
            return "签到成功";
        });
        server.route(u + "getTaskList", this::taskList);
        server.route(u + "getUserCoinRecordList", r -> o("expendCoinList",
                Store.filter(arr(s.account(r.need("sid")), "coinRecords"), c -> num(c, "coinType") == r.num("type", 1))));
        server.route(u + "getVirtualGoodsList", r -> {
            int sex = num(s.account(r.need("sid")), "sex");
            return o("shoppingGoodsList", Store.filter(s.catalog("goods"), g -> num(g, "sex") == 0 || sex == 0 || num(g, "sex") == sex));
        });
        server.route(u + "exchangeGoods", this::exchange);
        server.route(u + "getMyExchangeList", this::myExchanges);
        server.route(u + "saveUserDress", r -> {
            JsonObject a = s.account(r.need("sid"));
            JsonObject owned = Store.find(arr(a, "exchanges"), "goodsId", r.need("goodsId"));
            if (owned == null || str(owned, "expirationTime").compareTo(Store.now()) < 0) throw new Fail(400, "未拥有该装扮");
            a.addProperty("dressGoodsId", r.num("goodsId", 0));
            return null;
        });
        new DubRoutes(server, u);
        String c = "/student/common/";
        server.route(c + "getUserInfo", this::userInfo);
        server.route(c + "getVersionInfo", this::version);
        JsonObject release = s.app("version").getAsJsonObject();
        server.putFile("/" + str(release, "apkDownloadURL"), apk(str(release, "latest")));
        server.route(c + "getPopDialogContent", r -> {
            JsonObject a = s.account(r.need("sid"));
            boolean show = !a.has("popSeen");
            a.addProperty("popSeen", true);
            return o("isShow", show ? 1 : 0, "dialog", show ? s.app("pop") : null);
        });
        String y = "/student/system/";
        server.route(y + "submitLearnDuration", r -> {
            JsonObject a = byUid(r);
            JsonObject days = a.has("learnSeconds") ? a.getAsJsonObject("learnSeconds") : new JsonObject();
            a.add("learnSeconds", days);
            days.addProperty(r.need("date"), num(days, r.need("date")) + r.num("duration", 0));
            return o("date", r.need("date"), "duration", num(days, r.need("date")));
        });
        server.route(y + "queryLearnFeedbackList", r -> s.app("feedbackOptions"));
        server.route(y + "submitLearnFeedback", r -> {
            JsonObject fb = o("time", Store.now());
            r.params.forEach(fb::addProperty);
            arr(byUid(r), "feedback").add(fb);
            return "提交成功";
        });
        server.route(y + "uploadAndroidLog", r -> {
            JsonObject a = s.find("accounts", "phone", r.need("phone"));
            if (a == null) throw new Fail(400, "该手机号未注册");
            arr(a, "logs").add(o("time", r.get("logTime"), "url", r.need("logUrl")));
            return o("success", true);
        });
        server.route(y + "uploadLanvatiaScoreStatistical", r -> {
            JsonObject a = byUid(r);
            a.addProperty("scoreOk", num(a, "scoreOk") + r.num("successCount", 0));
            a.addProperty("scoreFailed", num(a, "scoreFailed") + r.num("errorCount", 0));
            return null;
        });
    }

    /** The account named by the uid header the app's interceptor adds to form posts. */
    private JsonObject byUid(Req r) {
        JsonObject a = s.find("accounts", "uid", r.header("uid"));
        if (a == null) throw new Fail(505, "登录已失效，请重新登录");
        return a;
    }

    // ---- login, codes, passwords ----

    private static String phone(Req r) {
        String phone = r.need("phone");
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
        return phone;
    }

    private static JsonObject loginBean(JsonObject a) {
        return o("sid", str(a, "sid"), "phone", str(a, "phone"), "perfectStatus", num(a, "perfectStatus"));
    }

    private Object loginWithPassword(Req r) {
        JsonObject a = s.find("accounts", "phone", phone(r));
        if (a == null) throw new Fail(400, "该手机号未注册");
        if (str(a, "password").isEmpty()) throw new Fail(400, "该账号还没有设置密码，请用验证码登录");
        if (!str(a, "password").equals(Store.md5(r.need("password")))) throw new Fail(400, "账号或密码错误");
        return loginBean(a);
    }

    /** SMS login; an unknown phone becomes a new account that still needs its profile. */
    private Object login4Code(Req r) {
        String phone = phone(r);
        checkCode(phone, r.get("code"));
        JsonObject a = s.find("accounts", "phone", phone);
        if (a == null) {
            int uid = 1000;
            for (JsonElement e : s.list("accounts")) uid = Math.max(uid, num(e.getAsJsonObject(), "uid"));
            a = o("sid", "S" + (uid + 1), "uid", String.valueOf(uid + 1), "phone", phone, "password", "", "name", "",
                    "sex", 0, "grade", -1, "perfectStatus", 0, "icon", "", "coin", 0, "bindStatus", 0, "classId", "");
            s.list("accounts").add(a);
        }
        return loginBean(a);
    }

    /** Sends a code when the request's sign is MD5(phone + salt + timestamp) for a salt the app uses. */
    private Object sendCode(Req r) {
        String phone = phone(r);
        boolean signed = false;
        for (JsonElement salt : s.app("smsSalts").getAsJsonArray()) {
            signed |= Store.md5(phone + salt.getAsString() + r.need("timestamp")).equals(r.need("sign"));
        }
        if (!signed) throw new Fail(401, "签名错误");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[stub sms] " + phone + " code " + code);
        return null;
    }

    String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** Checks the code sent to the phone; it is used up when it passes. */
    private void checkCode(String phone, String code) {
        String[] sent = codes.get(phone);
        long minutes = s.app("smsCodeMinutes").getAsLong();
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > minutes * 60_000) {
            throw new Fail(400, "验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code)) throw new Fail(400, "验证码错误");
        codes.remove(phone);
    }

    private static void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 20) throw new Fail(400, "密码应为6-20位");
    }

    /** Sets a new password for a phone whose code was checked in the last 10 minutes. */
    private Object setPassword(Req r) {
        String phone = phone(r);
        Long at = verified.get(phone);
        if (at == null || System.currentTimeMillis() - at > 600_000) throw new Fail(403, "请先验证手机号");
        JsonObject a = s.find("accounts", "phone", phone);
        if (a == null) throw new Fail(400, "该手机号未注册");
        if (r.get("sid") != null && s.find("accounts", "sid", r.get("sid")) != null && !r.get("sid").equals(str(a, "sid"))) {
            throw new Fail(403, "手机号与当前账号不符");
        }
        checkPassword(r.get("password"));
        a.addProperty("password", Store.md5(r.get("password")));
        verified.remove(phone);
        return null;
    }

    private Object updatePassword(Req r) {
        JsonObject a = s.account(r.need("sid"));
        if (!str(a, "password").equals(Store.md5(r.need("originPassword")))) throw new Fail(400, "原密码错误");
        checkPassword(r.get("newPassword"));
        a.addProperty("password", Store.md5(r.get("newPassword")));
        return null;
    }

    // ---- profile and user info ----

    private Object perfectUser(Req r) {
        JsonObject a = s.find("accounts", "phone", phone(r));
        if (a == null) throw new Fail(400, "该手机号未注册");
        if (r.get("name") == null) throw new Fail(400, "用户名不能为空");
        if (r.num("grade", -1) < 0) throw new Fail(400, "年级不能为空");
        a.addProperty("name", r.get("name"));
        a.addProperty("sex", r.num("sex", 0));
        a.addProperty("grade", r.num("grade", -1));
        a.addProperty("perfectStatus", 1);
        return loginBean(a);
    }

    /** Changes the fields sent; a new phone must have passed a code check and be free. */
    private Object updateUser(Req r) {
        JsonObject a = s.account(r.need("sid"));
        String phone = r.get("phone");
        if (phone != null && !phone.equals(str(a, "phone"))) {
            Long at = verified.remove(phone);
            if (at == null || System.currentTimeMillis() - at > 600_000) throw new Fail(403, "请先验证新手机号");
            if (s.find("accounts", "phone", phone) != null) throw new Fail(400, "该手机号已被使用");
            a.addProperty("phone", phone);
        }
        if (r.get("name") != null) a.addProperty("name", r.get("name"));
        if (r.get("sex") != null) a.addProperty("sex", r.num("sex", 0));
        if (r.get("grade") != null) a.addProperty("grade", r.num("grade", -1));
        return loginBean(a);
    }

    private Object userInfo(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject cls = s.classOf(a);
        JsonObject channel = cls == null ? null : Store.find(s.app("channels").getAsJsonArray(), "channelId", str(cls, "channelId"));
        int unread = Store.filter(arr(a, "messages"), m -> !m.has("read") || !m.get("read").getAsBoolean()).size();
        String coin = String.valueOf(num(a, "coin"));
        JsonObject info = o("userName", str(a, "name"), "goodsId", num(a, "dressGoodsId"), "messageCount", unread,
                "testStatus", 0, "userIcon", str(a, "icon"), "userSex", num(a, "sex"), "grade", num(a, "grade"),
                "channelName", str(channel, "channelName"), "channelNewLogo", str(channel, "channelNewLogo"),
                "quxueCoin", coin, "encourage", "", "uid", str(a, "uid"),
                "hasSetPassword", str(a, "password").isEmpty() ? 0 : 1);
        return o("quxueCoin", coin, "messageCount", unread, "bindStatus", num(a, "bindStatus"),
                "encourage", s.app("encourage"), "userInfo", info);
    }

    /** Asks for an upgrade when the app's version (sent by its interceptor) is older than the latest. */
    private Object version(Req r) {
        JsonObject v = s.app("version").getAsJsonObject();
        String app = r.get("version") == null ? "0" : r.get("version");
        int status = older(app, str(v, "forceBelow")) ? 2 : older(app, str(v, "latest")) ? 1 : 0;
        return o("updateStatus", status, "apkDownloadURL", server.baseUrl() + str(v, "apkDownloadURL"),
                "updateContent", str(v, "updateContent"));
    }

    /** The update package the stand-in serves: a zip, as an APK is, holding only its version (no real package is kept). */
    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) return p < q;
        }
        return false;
    }

    /** Where the app uploads files of this type: the bucket, a key prefix per user and the STS address. */
    private Object ossPath(Req r, int type) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject oss = s.app("oss").getAsJsonObject();
        String prefix = str(oss.getAsJsonObject("objectKeys"), String.valueOf(type));
        return o("bucket", str(oss, "bucket"), "objectKey", (prefix == null ? "files/" : prefix) + str(a, "uid") + "/",
                "stsUrl", server.baseUrl() + "account/utils/getSTSToken");
    }

    /** Messages grouped by day; reading them clears the unread count. */
    private Object messages(Req r) {
        Map<String, JsonArray> byDay = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
        for (JsonElement e : arr(s.account(r.need("sid")), "messages")) {
            JsonObject m = e.getAsJsonObject();
            m.addProperty("read", true);
            String day = str(m, "time").substring(0, 10);
            byDay.computeIfAbsent(day, d -> new JsonArray()).add(with(m, "date", day));
        }
        JsonArray out = new JsonArray();
        byDay.forEach((day, list) -> out.add(o("date", day, "messageList", list)));
        return o("messageDate", out);
    }

    // ---- sign-in, coin tasks, shop ----

    private int streak(JsonObject a) {
        int days = 0;
        LocalDate d = LocalDate.now();
        JsonArray signed = arr(a, "signDays");
        if (!signed.contains(new JsonPrimitive(d.toString()))) d = d.minusDays(1);
        while (signed.contains(new JsonPrimitive(d.toString()))) {
            days++;
            d = d.minusDays(1);
        }
        return days;
    }

    /** Signs today in for the reward (the older page's grows with the streak, the week list's with the weekday). */
    private Object sign(JsonObject a, int reward) {
        JsonArray signed = arr(a, "signDays");
        String today = LocalDate.now().toString();
        if (signed.contains(new JsonPrimitive(today))) throw new Fail(400, "今天已经签到过了");
        signed.add(today);
        coins(a, reward, "签到奖励", 1);
        return null;
    }

    /** This week, Monday to Sunday: 1 signed, 2 today still to sign, 0 otherwise. */
    private Object signInfo(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonArray week = new JsonArray(), rewards = s.app("signRewards").getAsJsonArray();
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        String[] names = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        for (int i = 0; i < 7; i++) {
            LocalDate d = monday.plusDays(i);
            boolean done = arr(a, "signDays").contains(new JsonPrimitive(d.toString()));
            week.add(o("dayNum", names[i], "signStatus", done ? 1 : d.equals(LocalDate.now()) ? 2 : 0,
                    "rewardNum", rewards.get(i).getAsInt(), "iconUrl", ""));
        }
        return o("coin", num(a, "coin"), "signDay", streak(a), "bindStatus", num(a, "bindStatus"),
                "inviteCoin", num(a, "inviteCoin"), "studentSignList", week);
    }

    /** The older sign-in page: the days of this month signed in. */
    private Object monthSignIn(Req r) {
        JsonObject a = s.account(r.need("sid"));
        // one flag per cell of the month's six-week grid (1: signed), which starts with as many of the previous
        // month's days as the weekday of its last day (Sunday 1, Saturday 7)
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        int lead = first.minusDays(1).getDayOfWeek().getValue() % 7 + 1;
        JsonArray signedDays = arr(a, "signDays");
        JsonArray days = new JsonArray();
        for (int cell = 0; cell < 42; cell++) {
            int day = cell - lead + 1;
            boolean signed = day >= 1 && day <= first.lengthOfMonth()
                    && signedDays.contains(new JsonPrimitive(first.withDayOfMonth(day).toString()));
            days.add(signed ? 1 : 0);
        }
        boolean today = signedDays.contains(new JsonPrimitive(LocalDate.now().toString()));
        return o("signInInfo", days, "receiveStatus", today ? 2 : 1, "signInStatus", today ? 1 : 0,
                "receiveSignInDays", streak(a), "pic", "", "today", LocalDate.now().toString());
    }

    private Object taskList(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonArray tasks = new JsonArray();
        for (JsonElement e : s.app("coinTasks").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            tasks.add(with(t, "finishStatus", Store.doneToday(a, num(t, "taskType")) ? 1 : 0, "bookId", 0, "levelId", 0,
                    "classId", str(a, "classId")));
        }
        return o("coin", String.valueOf(num(a, "coin")), "inviteCoin", String.valueOf(num(a, "inviteCoin")),
                "bindStatus", num(a, "bindStatus"), "myTaskList", tasks);
    }

    private Object exchange(Req r) {
        JsonObject a = s.account(r.need("sid"));
        JsonObject goods = Store.find(s.catalog("goods"), "id", r.need("goodsId"));
        if (goods == null) throw new Fail(404, "商品不存在");
        int price = num(goods, "coin");
        if (num(a, "coin") < price) throw new Fail(400, "金币不足");
        coins(a, -price, "兑换" + str(goods, "goodsName"), 0);
        goods.addProperty("sellNum", num(goods, "sellNum") + 1);
        String until = LocalDateTime.now().plusDays(num(goods, "days")).format(Store.TIME);
        arr(a, "exchanges").add(o("goodsId", num(goods, "id"), "createTm", Store.now(), "expirationTime", until));
        return o("quxueCoin", price, "allCoin", num(a, "coin"));
    }

    /** type 1: still valid, 2: expired, otherwise all. */
    private Object myExchanges(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(s.account(r.need("sid")), "exchanges")) {
            JsonObject x = e.getAsJsonObject();
            JsonObject g = Store.find(s.catalog("goods"), "id", str(x, "goodsId"));
            boolean expired = str(x, "expirationTime").compareTo(Store.now()) < 0;
            if (g == null || (r.num("type", 0) == 1 && expired) || (r.num("type", 0) == 2 && !expired)) continue;
            out.add(with(x, "goodsName", str(g, "goodsName"), "goodsDesc", str(g, "goodsDescribe"), "coin", num(g, "coin"),
                    "imageUrl", str(g, "imageUrl"), "imageUrl2", str(g, "imageUrl2"), "isExpiration", expired ? 1 : 0));
        }
        return o("buyShoppingGoodsList", out);
    }

    static JsonElement json(String text) {
        try {
            return text == null ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
