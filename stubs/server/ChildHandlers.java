// Stands in for the app's backend server: the managed children lists and search, a child's homepage (and the
// Tuoyu partner-channel detail), its feeding, growth, scale and medication records, and its health file,
// disease, discharge and hospital records, with the web pages that show them.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static server.StubServer.array;
import static server.StubServer.b;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.pick;
import static server.StubServer.s;

final class ChildHandlers {

    static void register(StubServer db) {
        db.on("doctor/getUserFlagListByDoctor.json", ChildHandlers::userFlags);
        db.on("doctor/serviceChild/search.json", ChildHandlers::search);
        db.on("doctor/serviceChild/normal/list.json", r -> ok(page(r, HomeHandlers.childRows(r.db, me(r), "normal"), "list")));
        db.on("doctor/serviceChild/lowWeight/list.json", r -> ok(page(r, HomeHandlers.childRows(r.db, me(r), "prematureBaby"), "list")));
        db.on("doctor/serviceChild/detail/201704.json", ChildHandlers::homepage);
        db.on("doctor/getDailyFeedingRecordsList.json", ChildHandlers::feedingList);
        db.on("doctor/dailyFeedingRecordsDetail.xhtml", ChildHandlers::feedingPage);
        db.on("doctor/serviceChild/growthMonitorList.json", r -> list(r, "growthRecords", ChildHandlers::growth, "list"));
        db.on("doctor/getChildGrowthList.json", r -> list(r, "growthRecords", ChildHandlers::growth, "list"));
        db.on("doctor/getScaleListHistory.json", r -> list(r, "scaleResults",
                x -> obj("id", s(x, "id"), "name", s(x, "name"), "image", s(x, "image"), "submitDate", ms(s(x, "submitDate"))), "scaleType"));
        db.on("doctor/getScaleInfoHistory.json", r -> record(r, "scaleResults", r.p("scaleResultId"),
                x -> ok(pick(x, "result", "showScore", "resultScore", "contents"))));
        db.on("doctor/serviceChild/medicationRecord/list.json", r -> list(r, "medicationRecords", ChildHandlers::medication, "list"));
        db.on("doctor/serviceChild/medicationRecord/detail.xhtml", r -> record(r, "medicationRecords", r.p("id"),
                x -> html(s(x, "date") + " 用药记录", row("药品", s(x, "medicine")) + row("用法用量", s(x, "dose")) + row("备注", s(x, "note")))));
        db.on("doctor/healthRecords/outline/jsp.xhtml", r -> healthFile(r, false));
        db.on("doctor/healthRecords/detail/jsp.xhtml", r -> healthFile(r, true));
        db.on("doctor/diseaseManagerList.html", ChildHandlers::diseasePage);
        db.on("doctor/prematureMedicalList.json", r -> list(r, "prematureMedicals", ChildHandlers::disease, "appointmentCustomList"));
        db.on("doctor/getPrematureMedicalDetail.json", r -> record(r, "prematureMedicals", r.p("id"), x -> ok(diseaseDetail(x))));
        db.on("specialtys/record/prematureMedical/info.json", r -> record(r, "prematureMedicals", r.p("id"),
                x -> ok(obj("appointmentCustom", diseaseDetail(x)))));
        db.on("doctor/serviceChild/dischargeAbstract/list.json", r -> list(r, "dischargeSummaries", ChildHandlers::disease, "list"));
        db.on("doctor/serviceChild/dischargeAbstract/detail.json", r -> record(r, "dischargeSummaries", r.p("id"),
                x -> ok(obj("examineDate", String.valueOf(ms(s(x, "examineDate"))), "examineDes", s(x, "examineDes"),
                        "examineSummary", s(x, "examineSummary"), "pics", x.get("pics")))));
        db.on("doctor/serviceChild/getMyHospitalRecord.json", r -> list(r, "hospitalRecords", x -> pick(x, "id", "title", "hospitalName"), "list"));
        db.on("doctor/toHospitalRecordDetail.xhtml", r -> record(r, "hospitalRecords", r.p("id"), x -> html(s(x, "title"),
                row("医院", s(x, "hospitalName")) + row("入院日期", s(x, "admitDate")) + row("出院日期", s(x, "dischargeDate"))
                        + row("诊断", s(x, "diagnosis")) + row("治疗", s(x, "treatment")))));
    }

    static String me(StubServer.Req r) {
        return s(r.user(), "id");
    }

    /** The child with this id, if the signed-in user serves it; else null. */
    static JsonObject child(StubServer.Req r, String id) {
        for (JsonObject c : HomeHandlers.children(r.db, me(r))) {
            if (s(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** A child's records of one kind, newest first. */
    static List<JsonObject> records(StubServer db, String name, String childId) {
        List<JsonObject> rows = db.rows(name, x -> s(x, "childId").equals(childId));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "date") + s(x, "recordDate") + s(x, "admitDate") + s(x, "submitDate")).reversed());
        return rows;
    }

    /** One page of the request's child's records, each shown through the given function. */
    static Object list(StubServer.Req r, String name, Function<JsonObject, JsonObject> show, String listName) {
        if (child(r, r.p("childId")) == null) {
            return fail("fail", "您没有管理该儿童");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : records(r.db, name, r.p("childId"))) {
            rows.add(show.apply(x));
        }
        return ok(page(r, rows, listName));
    }

    /** A reply about one record of a child the user serves. */
    static Object record(StubServer.Req r, String name, String id, Function<JsonObject, Object> show) {
        JsonObject x = r.db.find(name, id);
        return x == null || child(r, s(x, "childId")) == null ? fail("fail", "记录不存在") : show.apply(x);
    }

    /** Milliseconds of a stored "yyyy-MM-dd[ HH:mm:ss]" in this machine's zone, as the app formats them. */
    static long ms(String date) {
        LocalDateTime t = date.length() > 10 ? LocalDateTime.parse(date, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                : LocalDate.parse(date).atStartOfDay();
        return t.atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    static JsonObject feeding(JsonObject x) {
        String food = s(x, "food");
        return obj("id", s(x, "id"), "childId", s(x, "childId"), "addDatestr", s(x, "date"), "title", s(x, "date") + " " + s(x, "milk"),
                "des", "喂奶" + s(x, "times") + "次，共" + s(x, "amount") + (food.isEmpty() ? "" : "；辅食：" + food));
    }

    static JsonObject growth(JsonObject x) {
        return obj("id", s(x, "id"), "title", s(x, "date"), "des", "身高" + s(x, "height") + "cm，体重" + s(x, "weight") + "kg"
                + (s(x, "head").isEmpty() ? "" : "，头围" + s(x, "head") + "cm"));
    }

    static JsonObject medication(JsonObject x) {
        return obj("id", s(x, "id"), "date", ms(s(x, "date")), "des", s(x, "medicine") + "，" + s(x, "dose"), "picList", x.get("pics"));
    }

    static JsonObject disease(JsonObject x) {
        JsonObject o = pick(x, "id", "title", "type", "examineAgeName", "examineMedicine", "examineSummary", "examineDes");
        o.addProperty("examineDate", ms(s(x, "examineDate")));
        o.addProperty("recordDate", ms(s(x, "recordDate")));
        return o;
    }

    static JsonObject diseaseDetail(JsonObject x) {
        JsonObject o = disease(x);
        o.add("pics", x.get("pics"));
        return o;
    }

    /** The user flags (userFlagTypes) a doctor of growing children can search by, key to name. */
    static Object userFlags(StubServer.Req r) {
        JsonObject flags = new JsonObject();
        if (HomeHandlers.children(r.db, me(r)).stream().anyMatch(c -> s(c, "childType").equals("growingDevelopment"))) {
            flags.addProperty("all", "全部");
            for (JsonObject t : r.db.rows("userFlagTypes")) {
                flags.addProperty(s(t, "id"), s(t, "name"));
            }
        }
        return ok(flags);
    }

    static Object search(StubServer.Req r) {
        String name = r.p("searchChildName").trim(), flag = r.p("userFlag");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : HomeHandlers.children(r.db, me(r))) {
            if (s(c, "name").contains(name) && (flag.isEmpty() || flag.equals("all") || flag.equals(s(c, "userFlag")))) {
                rows.add(HomeHandlers.childRow(r.db, me(r), c));
            }
        }
        return ok(page(r, rows, "list"));
    }

    /** Whether the child's service period ("start至end") is over. */
    static boolean ended(JsonObject c) {
        String time = s(c, "serviceTime");
        return time.contains("至") && time.substring(time.indexOf('至') + 1).compareTo(LocalDate.now().toString()) < 0;
    }

    /** The homepage of a child, found by its order, or by its id for a free consultation. */
    static Object homepage(StubServer.Req r) {
        JsonObject c = null;
        for (JsonObject x : HomeHandlers.children(r.db, me(r))) {
            if (r.p("childId").isEmpty() ? s(x, "orderId").equals(r.p("orderId")) : s(x, "id").equals(r.p("childId"))) {
                c = x;
            }
        }
        if (c == null) {
            return fail("fail", "未找到该儿童的信息");
        }
        String id = s(c, "id");
        JsonObject file = r.db.find("childFiles", id);
        JsonObject info = pick(c, "childType", "gravatar", "sex", "name", "orderId", "userFlag", "riskCause", "sign", "highRiskFlag", "highRiskColor");
        info.addProperty("childId", id);
        info.addProperty("age", HomeHandlers.age(s(c, "birthday")));
        info.addProperty("stopCauseOther", s(file, "stopCauseOther"));
        info.addProperty("visitFlag", b(file, "visitFlag"));
        info.addProperty("serviceEnded", ended(c));
        List<JsonObject> birth = new ArrayList<>();
        birth.add(obj("key", "出生日期", "value", s(c, "birthday")));
        if (file != null && file.has("birthInfo")) {
            for (JsonElement e : file.getAsJsonArray("birthInfo")) {
                birth.add(e.getAsJsonObject());
            }
        }
        JsonObject body = obj("dailyFeedingRecordList", latest(r.db, "feedingRecords", id, ChildHandlers::feeding),
                "medicationRecordList", latest(r.db, "medicationRecords", id, ChildHandlers::medication),
                "growthMonitorList", latest(r.db, "growthRecords", id, ChildHandlers::growth));
        return ok(obj("childInfo", info, "birthInfo", array(birth), "addInfo", array(new ArrayList<>()),
                "showHospitalRecord", !records(r.db, "hospitalRecords", id).isEmpty(), "body", body));
    }

    static Object latest(StubServer db, String name, String childId, Function<JsonObject, JsonObject> show) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : records(db, name, childId)) {
            if (rows.size() < HomeHandlers.PREVIEW) {
                rows.add(show.apply(x));
            }
        }
        return array(rows);
    }

    /** The partner channel's view of a child (detail/20220330.json with an orderId, routed here by ChatHandlers). */
    static Object tuoyu(StubServer.Req r) {
        JsonObject c = child(r, r.p("childId"));
        if (c == null || !s(c, "orderId").equals(r.p("orderId"))) {
            return fail("fail", "未找到该儿童的信息");
        }
        JsonObject file = r.db.find("childFiles", s(c, "id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : r.db.rows("questions", q -> s(q, "childId").equals(s(c, "id")) && s(q, "doctorId").equals(me(r)))) {
            rows.add(obj("id", s(q, "id"), "childId", s(c, "id"), "title", s(q, "title"), "content", s(q, "content"),
                    "gravatar", s(c, "gravatar"), "closed", b(q, "answered"), "lastUpdateDate", ms(s(q, "submitDate"))));
        }
        rows.sort(Comparator.comparing((JsonObject q) -> q.get("lastUpdateDate").getAsLong()).reversed());
        return ok(obj("childInfo", obj("gravatar", s(c, "gravatar"), "name", s(c, "name"), "hospitalName", s(file, "hospitalName"),
                "hospitalType", s(file, "hospitalType")), "dataList", array(rows)));
    }

    /** Feeding records up to the date of the first page, so later pages don't shift when records come in. */
    static Object feedingList(StubServer.Req r) {
        String until = r.p("requestDate").isEmpty() ? LocalDate.now().toString() : r.p("requestDate");
        if (child(r, r.p("childId")) == null) {
            return fail("fail", "您没有管理该儿童");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : records(r.db, "feedingRecords", r.p("childId"))) {
            if (s(x, "date").compareTo(until) <= 0) {
                rows.add(feeding(x));
            }
        }
        JsonObject reply = page(r, rows, "list");
        reply.addProperty("requestDate", until);
        return ok(reply);
    }

    /** One feeding record by id, or a child's records of one day. */
    static Object feedingPage(StubServer.Req r) {
        List<JsonObject> rows = r.p("id").isEmpty() ? r.db.rows("feedingRecords", x -> s(x, "childId").equals(r.p("childId"))
                && s(x, "date").equals(r.p("requestDate"))) : r.db.rows("feedingRecords", x -> s(x, "id").equals(r.p("id")));
        if (rows.isEmpty() || child(r, s(rows.get(0), "childId")) == null) {
            return fail("fail", "记录不存在");
        }
        StringBuilder sb = new StringBuilder();
        for (JsonObject x : rows) {
            sb.append(row("日期", s(x, "date"))).append(row("奶类", s(x, "milk"))).append(row("喂奶次数", s(x, "times")))
                    .append(row("奶量", s(x, "amount"))).append(row("辅食", s(x, "food")));
        }
        return html("喂养记录详情", sb.toString());
    }

    /** The health file: the outline holds the child's data and latest growth; the detail adds every record. */
    static Object healthFile(StubServer.Req r, boolean detail) {
        JsonObject c = child(r, r.p("childId"));
        if (c == null) {
            return fail("fail", "您没有管理该儿童");
        }
        String id = s(c, "id");
        StringBuilder sb = new StringBuilder(row("姓名", s(c, "name")) + row("性别", s(c, "sex")) + row("出生日期", s(c, "birthday"))
                + row("月龄", HomeHandlers.age(s(c, "birthday"))));
        JsonObject file = r.db.find("childFiles", id);
        if (file != null && file.has("birthInfo")) {
            for (JsonElement e : file.getAsJsonArray("birthInfo")) {
                sb.append(row(s(e.getAsJsonObject(), "key"), s(e.getAsJsonObject(), "value")));
            }
        }
        Map<String, List<JsonObject>> parts = new LinkedHashMap<>();
        parts.put("生长监测", records(r.db, "growthRecords", id));
        if (detail) {
            parts.put("疾病记录", records(r.db, "prematureMedicals", id));
            parts.put("住院记录", records(r.db, "hospitalRecords", id));
        }
        for (Map.Entry<String, List<JsonObject>> part : parts.entrySet()) {
            sb.append("<h4>").append(part.getKey()).append("</h4>");
            for (JsonObject x : detail ? part.getValue() : part.getValue().subList(0, Math.min(1, part.getValue().size()))) {
                JsonObject g = part.getKey().equals("生长监测") ? growth(x) : x;
                sb.append(row(s(g, "title").isEmpty() ? s(x, "date") : s(g, "title"), s(g, "des").isEmpty()
                        ? s(x, "examineSummary") + s(x, "diagnosis") : s(g, "des")));
            }
        }
        return html(s(c, "name") + "的健康档案" + (detail ? "（详细）" : "（概要）"), sb.toString());
    }

    static Object diseasePage(StubServer.Req r) {
        JsonObject c = child(r, r.p("childId"));
        if (c == null) {
            return fail("fail", "您没有管理该儿童");
        }
        StringBuilder sb = new StringBuilder();
        for (JsonObject x : records(r.db, "prematureMedicals", s(c, "id"))) {
            sb.append(row(s(x, "examineDate") + " " + s(x, "title"), s(x, "examineSummary") + "；用药：" + s(x, "examineMedicine")));
        }
        for (JsonObject x : records(r.db, "dischargeSummaries", s(c, "id"))) {
            sb.append(row(s(x, "examineDate") + " " + s(x, "title"), s(x, "examineSummary")));
        }
        return html(s(c, "name") + "的疾病记录", sb.length() == 0 ? "<p>暂无记录</p>" : sb.toString());
    }

    static String row(String key, String value) {
        return "<p><b>" + key + "</b>：" + value + "</p>";
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private ChildHandlers() {
    }
}
