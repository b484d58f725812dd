// Stands in for the app's backend server: a child's records (health reports, follow-up information and
// visit results, personalised guidance, follow-up programmes) and child archive building.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static server.StubServer.b;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.pick;
import static server.StubServer.s;

final class RecordHandlers {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer db) {
        db.on("mydoctorService/getChildAppointmentList.json", RecordHandlers::reportIndex);
        db.on("mydoctorService/getGrowthChildAppointmentList/20170622.json", r -> mine(r, r.p("childId")) == null ? refused()
                : ok(page(r, reports(r, x -> s(x, "appointmentType").equals(r.p("appointmentType"))), "list")));
        db.on("mydoctorService/queryExamineReportByExamineId.json", RecordHandlers::report);
        db.on("doctor/serviceChild/interviewResult/list.json", r -> mine(r, r.p("childId")) == null ? refused()
                : ok(rename(page(r, rows(r, "interviewResults", r.p("childId"), "date", "id", "title", "content"), "list"), "appointmentList")));
        db.open("premature/interviewResult/detail/jsp.xhtml", RecordHandlers::resultPage);
        db.open("mydoctorService/keyDataAppointment/detail/20170622.xhtml", RecordHandlers::resultPage);
        db.on("doctor/serviceChild/individuationGuidance/add.json", RecordHandlers::addGuidance);
        db.on("doctor/serviceChild/individuationGuidance/list.json", r -> mine(r, r.p("childId")) == null ? refused()
                : ok(page(r, rows(r, "guidances", r.p("childId"), "date", "id", "des", "orderId"), "individuationGuidanceList")));
        db.on("doctor/serviceChild/individuationGuidance/detail.json", RecordHandlers::guidance);
        db.on("doctor/serviceChild/lowLength/followUpProgram/list.json", RecordHandlers::programs);
        db.on("doctor/serviceChild/lowLength/followUpProgram/delete.json", RecordHandlers::deleteProgram);
        db.on("doctor/serviceChild/lowLength/followUpProgram/info/20160619.json", RecordHandlers::program);
        db.on("doctor/serviceChild/getFollowUpProgramBaseInfo.json", r -> ok(obj("tentativeDiagnosisItemList", r.db.data.get("tentativeDiagnoses"),
                "somatotropinBrandList", r.db.data.get("somatotropinBrands"), "nextVisitContentTempletList", r.db.data.get("nextVisitContentTemplets"))));
        db.on("doctor/formulateFollowUpProgram/20170713.json", RecordHandlers::formulate);
        db.on("doctor/getHospitalChildBuildArchivesConfig/201807.json", RecordHandlers::archiveConfig);
        db.on("doctor/submitChildBuildArchives.json", RecordHandlers::submitArchive);
        db.on("doctor/buildArchivesChildList.json", RecordHandlers::archives);
    }

    static long ms(String time) {
        LocalDateTime t = time.length() > 10 ? LocalDateTime.parse(time, TIME) : LocalDate.parse(time).atStartOfDay();
        return t.atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** The child, when the signed-in user serves it; null otherwise. */
    static JsonObject mine(StubServer.Req r, String childId) {
        for (JsonObject c : HomeHandlers.children(r.db, s(r.user(), "id"))) {
            if (s(c, "id").equals(childId)) {
                return c;
            }
        }
        return null;
    }

    static JsonObject byOrder(StubServer.Req r, String orderId) {
        for (JsonObject c : HomeHandlers.children(r.db, s(r.user(), "id"))) {
            if (s(c, "orderId").equals(orderId)) {
                return c;
            }
        }
        return null;
    }

    static JsonObject refused() {
        return fail("fail", "您不是该儿童的服务医生");
    }

    /** The named fields of a child's records, newest first, with the date field as epoch milliseconds. */
    static List<JsonObject> rows(StubServer.Req r, String name, String childId, String dateField, String... keys) {
        List<JsonObject> rows = r.db.rows(name, x -> s(x, "childId").equals(childId));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, dateField)).reversed());
        rows.replaceAll(x -> {
            JsonObject row = pick(x, keys);
            row.addProperty(dateField, ms(s(x, dateField)));
            return row;
        });
        return rows;
    }

    static JsonObject rename(JsonObject page, String listName) {
        page.add(listName, page.remove("list"));
        return page;
    }

    // ---- health reports, follow-up information and visit results ----

    static List<JsonObject> reports(StubServer.Req r, Predicate<JsonObject> p) {
        List<JsonObject> rows = r.db.rows("healthReports", x -> s(x, "childId").equals(r.p("childId")) && p.test(x));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "examineDate")).reversed());
        rows.replaceAll(x -> {
            JsonObject row = pick(x, "id", "type", "title", "examineDes");
            row.addProperty("appointmentId", s(x, "id"));
            return row;
        });
        return rows;
    }

    /** All of the child's reports and records (the app asks with appointmentType=normal), with the child's header. */
    static Object reportIndex(StubServer.Req r) {
        JsonObject c = mine(r, r.p("childId"));
        if (c == null) {
            return refused();
        }
        JsonObject body = page(r, reports(r, x -> true), "list");
        body.add("child", obj("name", s(c, "name"), "sex", s(c, "sex"), "childAgeName", HomeHandlers.age(s(c, "birthday")),
                "hospitalName", s(HomeHandlers.hospital(r.db, r.user()), "name"), "gravatar", s(c, "gravatar")));
        return ok(body);
    }

    /** A health report (normal/highRisk/bodyWeak: the stored report with the child's details) or an uploaded record. */
    static Object report(StubServer.Req r) {
        JsonObject x = r.db.find("healthReports", r.p("examineId"));
        JsonObject c = x == null ? null : mine(r, s(x, "childId"));
        if (c == null) {
            return fail("fail", "报告不存在");
        }
        if (!x.has("report")) {
            return ok(obj("examineDes", s(x, "examineDes"), "examineDate", ms(s(x, "examineDate")), "pics", x.get("pics")));
        }
        JsonObject body = x.getAsJsonObject("report").deepCopy();
        body.add("childInfo", obj("childId", s(c, "id"), "name", s(c, "name"), "gender", s(c, "sex"), "sex", s(c, "sex"),
                "birthday", ms(s(c, "birthday")), "ageName", HomeHandlers.age(s(c, "birthday"))));
        body.addProperty("healthReportFlag", true);
        body.addProperty("healthReportMessage", "");
        body.addProperty("hospitalName", s(HomeHandlers.hospital(r.db, r.user()), "name"));
        body.addProperty("hospitalTelephone", s(r.user(), "telephone"));
        body.addProperty("doctorName", s(r.user(), "name"));
        return ok(body);
    }

    /** The page of a visit result or of a report, for the session given as doctorId or username. */
    static Object resultPage(StubServer.Req r) {
        String me = r.p("doctorId").isEmpty() ? r.p("username") : r.p("doctorId");
        if (!r.p("secretKey").equals(r.db.sessions.get(me))) {
            return html("登录失效", "请重新登录");
        }
        JsonObject x = r.db.find("interviewResults", r.p("id"));
        x = x != null ? x : r.db.find("healthReports", r.p("id"));
        JsonObject c = x == null ? null : r.db.find("children", s(x, "childId"));
        return x == null || !HomeHandlers.children(r.db, me).contains(c) ? html("随访结果", "记录不存在")
                : html(s(x, "title"), s(c, "name") + "<br>" + s(x, "date") + s(x, "examineDate") + "<br>" + s(x, "content") + s(x, "examineDes"));
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ---- personalised guidance ----

    static Object addGuidance(StubServer.Req r) {
        if (mine(r, r.p("childId")) == null) {
            return refused();
        }
        if (r.p("des").trim().isEmpty()) {
            return fail("fail", "请填写个性化指导意见！");
        }
        JsonObject g = r.db.add("guidances", obj("childId", r.p("childId"), "orderId", r.p("orderId"), "doctorId", s(r.user(), "id"),
                "des", r.p("des"), "date", now()));
        JsonArray pics = new JsonArray();
        for (String name : r.files.keySet()) {
            String url = r.url("upload/guidance/" + s(g, "id") + "/" + r.fileNames.get(name));
            pics.add(obj("small", url, "large", url, "orginal", url));
        }
        g.add("picList", pics);
        return ok(obj("id", s(g, "id")));
    }

    static Object guidance(StubServer.Req r) {
        JsonObject g = r.db.find("guidances", r.p("id"));
        JsonObject c = g == null ? null : mine(r, s(g, "childId"));
        if (c == null) {
            return fail("fail", "个性化指导不存在");
        }
        JsonObject team = r.db.find("doctorTeams", s(c, "teamId"));
        JsonObject out = pick(g, "id", "des", "orderId", "picList");
        out.addProperty("date", ms(s(g, "date")));
        out.addProperty("doctorTeamName", team != null ? s(team, "name") : s(r.db.find("users", s(g, "doctorId")), "name"));
        return ok(obj("individuationGuidance", out));
    }

    // ---- follow-up programmes ----

    static Object programs(StubServer.Req r) {
        JsonObject c = byOrder(r, r.p("orderId"));
        if (c == null) {
            return refused();
        }
        List<JsonObject> rows = r.db.rows("followUpPrograms", x -> s(x, "childId").equals(s(c, "id")));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed());
        rows.replaceAll(x -> obj("id", s(x, "id"), "title", s(x, "title"), "content", s(x, "des"), "date", s(x, "date")));
        JsonObject body = page(r, rows, "list");
        body.addProperty("serviceEnded", ChildHandlers.ended(c));
        return ok(body);
    }

    static Object deleteProgram(StubServer.Req r) {
        JsonObject x = r.db.find("followUpPrograms", r.p("id"));
        if (x == null || mine(r, s(x, "childId")) == null) {
            return fail("fail", "随访计划不存在");
        }
        r.db.data.getAsJsonArray("followUpPrograms").remove(x);
        return ok(obj());
    }

    static String name(StubServer db, String list, String id) {
        JsonObject x = db.find(list, id);
        return x == null ? id : s(x, "name");
    }

    static Object program(StubServer.Req r) {
        JsonObject x = r.db.find("followUpPrograms", r.p("id"));
        JsonObject c = x == null ? null : mine(r, s(x, "childId"));
        if (c == null) {
            return fail("fail", "随访计划不存在");
        }
        JsonObject body = x.deepCopy();
        body.addProperty("childName", s(c, "name"));
        body.addProperty("date", ms(s(x, "date")));
        JsonArray diagnoses = new JsonArray();
        for (String id : s(x, "tentativeDiagnosisResult").split(",")) {
            if (!id.isEmpty()) {
                diagnoses.add(name(r.db, "tentativeDiagnoses", id));
            }
        }
        if (!s(x, "tentativeDiagnosisOther").isEmpty()) {
            diagnoses.add(s(x, "tentativeDiagnosisOther"));
        }
        body.add("tentativeDiagnosisResultList", diagnoses);
        body.addProperty("somatotropinBrand", x.has("somatotropinBrand") ? name(r.db, "somatotropinBrands", s(x, "somatotropinBrand")) : null);
        String[] types = {"粉剂", "水剂", "长效水剂"};
        int type = x.has("somatotropinType") ? Integer.parseInt(s(x, "somatotropinType")) : 0;
        if (type > 0 && type <= types.length) {
            body.add("somatotropin", obj("name", types[type - 1], "dosage", x.get("somatotropinDosage"), "dosageUnit", "IU/天"));
        }
        return ok(body);
    }

    static Object formulate(StubServer.Req r) {
        JsonObject c = byOrder(r, r.p("orderId"));
        if (c == null) {
            return refused();
        }
        JsonObject x = obj("childId", s(c, "id"), "orderId", s(c, "orderId"), "doctorId", s(r.user(), "id"), "date", now());
        x.addProperty("title", LocalDate.now() + " " + r.p("yourAdvice"));
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String k = e.getKey(), v = e.getValue().trim();
            if (v.isEmpty() || k.equals("doctorId") || k.equals("secretKey") || k.equals("from") || x.has(k)) {
                continue;
            }
            if (k.endsWith("Dosage") && !k.equals("otherMedicineDosage") || k.equals("medicinePeriod")) {
                try {
                    x.addProperty(k, Double.parseDouble(v));
                } catch (NumberFormatException ex) {
                    return fail("fail", "请输入正确的剂量和周期");
                }
            } else {
                x.add(k, k.equals("useMedicationFlag") ? new JsonPrimitive(Boolean.valueOf(v)) : new JsonPrimitive(v));
            }
        }
        r.db.add("followUpPrograms", x);
        return ok(obj("id", s(x, "id")));
    }

    // ---- child archives ----

    /** The hospital's archive form; with a childId, filled with that archive's values. */
    static Object archiveConfig(StubServer.Req r) {
        JsonObject a = r.p("childId").isEmpty() ? null : r.db.find("archives", r.p("childId"));
        if (!r.p("childId").isEmpty() && (a == null || !s(a, "doctorId").equals(s(r.user(), "id")))) {
            return fail("fail", "建档记录不存在");
        }
        JsonObject groups = r.db.data.getAsJsonObject("archiveItems").deepCopy();
        for (Map.Entry<String, JsonElement> g : groups.entrySet()) {
            for (JsonElement e : g.getValue().getAsJsonObject().getAsJsonArray("dataList")) {
                JsonObject item = e.getAsJsonObject();
                if (a != null && a.getAsJsonObject("values").has(s(item, "id"))) {
                    item.addProperty("value", s(a.getAsJsonObject("values"), s(item, "id")));
                }
            }
        }
        boolean enabled = b(HomeHandlers.hospital(r.db, r.user()), "childBuildArchivesEnable") && !b(a, "hospitalBuild");
        return ok(obj("editEnable", enabled, "buildArchivesItems", groups));
    }

    static Object submitArchive(StubServer.Req r) {
        if (!b(HomeHandlers.hospital(r.db, r.user()), "childBuildArchivesEnable")) {
            return fail("fail", "所在医院未开通儿童建档");
        }
        JsonObject values = JsonParser.parseString(r.p("jsonString")).getAsJsonObject();
        String childId = s(values, "childId");
        values.remove("childId");
        JsonObject a = childId.isEmpty() ? null : r.db.find("archives", childId);
        if (!childId.isEmpty() && (a == null || !s(a, "doctorId").equals(s(r.user(), "id")) || b(a, "hospitalBuild"))) {
            return fail("fail", "该档案不能修改");
        }
        for (String k : new String[]{"name", "gender", "birthday"}) {
            if (s(values, k).isEmpty()) {
                return fail("fail", "请填写儿童姓名、性别和出生日期");
            }
        }
        if (r.files.containsKey("file")) {
            values.addProperty("pictureName", r.url("upload/archive/" + r.fileNames.get("file")));
        }
        if (a == null) {
            a = r.db.add("archives", obj("doctorId", s(r.user(), "id"), "date", now(), "hospitalBuild", false, "values", new JsonObject()));
        }
        for (Map.Entry<String, JsonElement> e : values.entrySet()) {
            a.getAsJsonObject("values").add(e.getKey(), e.getValue());
        }
        return ok(obj("childId", s(a, "id")));
    }

    static Object archives(StubServer.Req r) {
        List<JsonObject> rows = r.db.rows("archives", x -> s(x, "doctorId").equals(s(r.user(), "id")));
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed());
        rows.replaceAll(x -> {
            JsonObject v = x.getAsJsonObject("values");
            return obj("childId", s(x, "id"), "name", s(v, "name"), "gender", s(v, "gender"), "birthday", ms(s(v, "birthday")),
                    "date", ms(s(x, "date")), "hospitalBuild", b(x, "hospitalBuild"));
        });
        return ok(rename(page(r, rows, "list"), "dataList"));
    }

    private RecordHandlers() {
    }
}
