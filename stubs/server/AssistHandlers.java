// Stands in for the app's backend server: the assistant's child tags and reading-habit knowledge push, the
// specialist knowledge and voice guide lists and pages, and the unanswered-question count that the polling asks.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Predicate;

import static server.StubServer.array;
import static server.StubServer.b;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.pick;
import static server.StubServer.s;

final class AssistHandlers {

    static void register(StubServer db) {
        db.on("kinsey/getSignInfo.json", AssistHandlers::signInfo);
        db.on("kinsey/addUserFlag.json", AssistHandlers::addUserFlag);
        db.on("kinsey/getReadingHabitList.json", AssistHandlers::habitList);
        db.on("kinsey/getReadingHabitForUser.json", r -> ok(page(r, rows(r, readers(r, r.p("typeId"))), "list")));
        db.on("kinsey/getReadingHabitForPushGroup.json", AssistHandlers::pushGroup);
        db.on("kinsey/getReadingHabitForPushGroupAdd.json", r -> ok(page(r, rows(r, served(r, c -> !ids(r.p("childIds")).contains(s(c, "id")))), "list")));
        db.on("kinsey/getReadingHabitForPushGroupSub.json", r -> ok(page(r, rows(r, served(r, c -> ids(r.p("orderIds")).contains(s(c, "orderId")))), "list")));
        db.on("kinsey/getReadingHabitPushinfoDicList.json", AssistHandlers::dicList);
        db.on("kinsey/sendDicForReadingHabit.json", AssistHandlers::sendDic);
        db.on("doctor/getSpecialistKnowledgesMore.json", r -> ok(page(r, HomeHandlers.newest(r.db, "specialistKnowledges", Integer.MAX_VALUE), "pushInfoDics")));
        db.on("doctor/getVoiceGuidList.json", r -> ok(page(r, HomeHandlers.newest(r.db, "voiceGuids", Integer.MAX_VALUE), "voiceGuids")));
        db.on("question/getQuestionsUnReadCountForDoctor.json", r -> ok(r.db.count("questions", q -> s(q, "doctorId").equals(me(r)) && !b(q, "answered"))));
        db.open("doctor/showPushInfoDicDetail.xhtml", r -> pageOf(dic(r.db, r.p("dicId"))));
        db.open("doctor/showVoiceGuidDetail.xhtml", r -> pageOf(r.db.find("voiceGuids", r.p("id"))));
    }

    static String me(StubServer.Req r) {
        return s(r.user(), "id");
    }

    static Set<String> ids(String list) {
        return new TreeSet<>(Arrays.asList(list.split(",")));
    }

    /** The tag kinds as LatestIdentifyUserActivity lists them, marked with the child's stored tag and cause. */
    static Object signInfo(StubServer.Req r) {
        JsonObject c = child(r);
        if (c == null) {
            return fail("fail", "该儿童不存在");
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : r.db.rows("userFlagTypes")) {
            String field = s(t, "cause");
            JsonArray causes = new JsonArray();
            for (JsonElement e : t.getAsJsonArray("causeList")) {
                JsonObject cause = pick(e.getAsJsonObject(), "name", "color");
                cause.addProperty("selectFlag", !field.isEmpty() && s(c, field).equals(s(cause, "name")));
                causes.add(cause);
            }
            boolean on = s(c, "userFlag").equals(s(t, "id"));
            list.add(obj("id", s(t, "id"), "name", s(t, "name"), "selectFlag", on, "causeList", causes,
                    "other", on && c.has(field + "Other") ? s(c, field + "Other") : null));
        }
        return ok(obj("signList", list));
    }

    static JsonObject child(StubServer.Req r) {
        List<JsonObject> l = served(r, c -> s(c, "id").equals(r.p("childId")));
        return l.isEmpty() ? null : l.get(0);
    }

    /** Stores the tag and its cause on the child, and shows the tag among the child's signs in place of an earlier one. */
    static Object addUserFlag(StubServer.Req r) {
        JsonObject c = child(r), type = null;
        for (JsonObject t : r.db.rows("userFlagTypes")) {
            type = s(t, "id").equals(r.p("userFlag")) ? t : type;
        }
        if (c == null || type == null) {
            return fail("fail", c == null ? "该儿童不存在" : "用户标记不存在");
        }
        c.addProperty("userFlag", s(type, "id"));
        JsonArray signs = new JsonArray();
        for (JsonObject t : r.db.rows("userFlagTypes")) {
            String field = s(t, "cause");
            if (!field.isEmpty()) {
                c.remove(field);
                c.remove(field + "Other");
                for (String k : new String[]{field, field + "Other"}) {
                    if (t == type && !r.p(k).isEmpty()) {
                        c.addProperty(k, r.p(k));
                    }
                }
            }
        }
        for (JsonElement e : c.has("sign") ? c.getAsJsonArray("sign") : new JsonArray()) {
            if (r.db.count("userFlagTypes", t -> s(t, "name").equals(s(e.getAsJsonObject(), "name"))) == 0) {
                signs.add(e);
            }
        }
        signs.add(obj("name", s(type, "name"), "color", s(type, "color")));
        c.add("sign", signs);
        return ok(obj());
    }

    static List<JsonObject> served(StubServer.Req r, Predicate<JsonObject> p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : HomeHandlers.children(r.db, me(r))) {
            if (p.test(c)) {
                l.add(c);
            }
        }
        return l;
    }

    static JsonObject dic(StubServer db, String id) {
        List<JsonObject> l = db.rows("pushInfoDics", d -> s(d, "dicId").equals(id));
        return l.isEmpty() ? db.find("specialistKnowledges", id) : l.get(0);
    }

    /** Readings of the user's children, of one type's articles ("" = all types). */
    static List<JsonObject> readings(StubServer.Req r, String typeId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : r.db.rows("readingRecords")) {
            JsonObject d = dic(r.db, s(x, "dicId"));
            if ((typeId.isEmpty() || s(d, "typeId").equals(typeId)) && !served(r, c -> s(c, "id").equals(s(x, "childId"))).isEmpty()) {
                l.add(x);
            }
        }
        return l;
    }

    static List<JsonObject> readers(StubServer.Req r, String typeId) {
        Set<String> who = new TreeSet<>();
        for (JsonObject x : readings(r, typeId)) {
            who.add(s(x, "childId"));
        }
        return served(r, c -> who.contains(s(c, "id")));
    }

    /** Each reading type with how many of the user's children read it, over the period the readings span. */
    static Object habitList(StubServer.Req r) {
        TreeSet<String> dates = new TreeSet<>();
        for (JsonObject x : readings(r, "")) {
            dates.add(s(x, "readDate"));
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : r.db.rows("readingHabitTypes")) {
            list.add(obj("typeId", s(t, "typeId"), "typeName", s(t, "typeName"), "userNumber", readers(r, s(t, "typeId")).size() + "位用户"));
        }
        return ok(obj("list", array(list), "statisticalCycle", dates.isEmpty() ? "" : "统计周期：" + dates.first() + "至" + dates.last()));
    }

    /** Children as the reading-habit and receiver lists show them. */
    static List<JsonObject> rows(StubServer.Req r, List<JsonObject> children) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : children) {
            JsonObject row = HomeHandlers.childRow(r.db, me(r), c);
            row.add("medicationSign", c.has("sign") ? c.get("sign").deepCopy() : new JsonArray());
            JsonArray diagnoses = new JsonArray();
            for (JsonObject d : r.db.rows("diagnoses", d -> s(d, "childId").equals(s(c, "id")))) {
                diagnoses.add(obj("name", s(d, "name"), "color", "#3F51B5"));
            }
            row.add("tentativeDiagnosisSign", diagnoses);
            l.add(row);
        }
        return l;
    }

    static Object pushGroup(StubServer.Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : readers(r, r.p("typeId"))) {
            l.add(obj("orderId", s(c, "orderId"), "gravatar", s(c, "gravatar"), "name", s(c, "name"), "childId", s(c, "id"), "type", 0));
        }
        return ok(obj("list", array(l)));
    }

    static Object dicList(StubServer.Req r) {
        String type = r.p("typeId").equals("null") ? "" : r.p("typeId"), key = r.p("searchKey").trim();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : r.db.rows("pushInfoDics", d -> (type.isEmpty() || s(d, "typeId").equals(type)) && s(d, "title").contains(key))) {
            l.add(pick(d, "dicId", "title", "img"));
        }
        return ok(page(r, l, "list"));
    }

    static Object sendDic(StubServer.Req r) {
        List<JsonObject> to = served(r, c -> ids(r.p("childIds")).contains(s(c, "id")));
        if (r.db.rows("pushInfoDics", d -> s(d, "dicId").equals(r.p("dicId"))).isEmpty() || to.isEmpty()) {
            return fail("fail", "推送内容或接收人不存在");
        }
        for (JsonObject c : to) {
            r.db.add("pushRecords", obj("dicId", r.p("dicId"), "childId", s(c, "id"), "doctorId", me(r), "time", LocalDateTime.now().toString()));
        }
        return ok(obj());
    }

    static String pageOf(JsonObject article) {
        return article == null ? "<html><body>内容不存在</body></html>" : "<html><head><meta charset=\"utf-8\"><title>" + s(article, "title")
                + "</title></head><body><h3>" + s(article, "title") + "</h3><p>" + s(article, "content") + "</p></body></html>";
    }

    private AssistHandlers() {
    }
}
