// Stands in for the app's backend server: the consultation lists (picture, free, phone, high-risk phone), the
// phone call-back's relay number, the specialist group list and the appointment (visiting-date) children; for the
// older screens the host starts, the older phone list, its two-way call and the families' service requests.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import static server.StubServer.b;
import static server.StubServer.fail;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.pick;
import static server.StubServer.s;

final class ConsultHandlers {

    static void register(StubServer db) {
        db.on("mydoctorService/getQuestions.json", r -> ok(page(r, questions(r, "pay", r.p("answered")), "questions")));
        db.on("question/getQuestionsForDoctor.json", r -> ok(page(r, questions(r, "free", String.valueOf("false".equals(r.p("activeFlag")))), "list")));
        db.on("doctor/getChildPhoneRecords.json", ConsultHandlers::phoneRecords);
        db.on("mydoctorService/addPreTwoPhoneRecordForDoctor.json", ConsultHandlers::callBack);
        db.on("mydoctorService/getDoctorTeamList.json", r -> ok(page(r, HomeHandlers.orderGroups(r.db, s(r.user(), "id")), "mydoctorteams")));
        db.on("doctor/developmentVisitingDateList.json", ConsultHandlers::visitingDates);
        db.on("mydoctorService/getPhoneRecords.json", ConsultHandlers::olderPhoneRecords);
        db.on("mydoctorService/replyTwoFamilyPhone.json", ConsultHandlers::twoWayCall);
        db.on("mydoctorService/getApplyingServiceOrders.json", ConsultHandlers::serviceOrders);
        db.on("mydoctorService/changeOrderStatus.json", ConsultHandlers::changeOrderStatus);
        for (JsonObject p : db.rows("phoneRecords", x -> x.has("pics"))) {
            for (JsonElement e : p.getAsJsonArray("pics")) {
                db.open(s(e.getAsJsonObject(), "small"), r -> photo());
                db.open(s(e.getAsJsonObject(), "orginal"), r -> photo());
            }
        }
    }

    /** A plain picture standing in for a photo the family sent with a phone consultation. */
    static byte[] photo() throws IOException {
        BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xB3E5FC));
        g.fillRect(0, 0, 160, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** "yyyy-MM-dd[ HH:mm:ss]" as milliseconds, as the lists send dates. */
    static long ms(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
            f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
            return f.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** The child's name, sex, avatar and source beside a record that names its childId. */
    static JsonObject withChild(StubServer db, JsonObject x, JsonObject row) {
        JsonObject c = db.find("children", s(x, "childId"));
        row.addProperty("childId", s(x, "childId"));
        row.addProperty("orderId", s(x, "orderId"));
        row.addProperty("childName", s(c, "name"));
        row.addProperty("sex", s(c, "sex"));
        row.addProperty("gravatar", s(c, "gravatar"));
        row.addProperty("questionSource", c == null || !c.has("questionSource") ? 1 : c.get("questionSource").getAsInt());
        return row;
    }

    /** The user's questions of one type (pay or free), answered ("true"/"false") or all (""), one child's with childId, of one
     *  kind of child with the request's type (prematureBaby, ...); newest first. */
    static List<JsonObject> questions(StubServer.Req r, String type, String answered) {
        JsonObject u = r.user();
        String me = s(u, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : r.db.rows("questions", x -> s(x, "doctorId").equals(me) && s(x, "type").equals(type)
                && (answered.isEmpty() || String.valueOf(b(x, "answered")).equals(answered)) && (r.p("childId").isEmpty() || s(x, "childId").equals(r.p("childId")))
                && (r.p("type").isEmpty() || s(r.db.find("children", s(x, "childId")), "childType").equals(r.p("type"))))) {
            JsonObject row = withChild(r.db, q, pick(q, "id", "title", "content"));
            List<JsonObject> talk = r.db.rows("answers", a -> s(a, "questionId").equals(s(q, "id")));
            long submit = ms(s(q, "submitDate"));
            row.addProperty("submitDate", submit);
            row.addProperty("lastUpdateDate", talk.isEmpty() ? submit : ms(s(talk.get(talk.size() - 1), "time")));
            row.addProperty("unReadCount", talk.stream().filter(a -> HomeHandlers.unread(a, me)).count());
            if (type.equals("free")) {
                JsonObject c = r.db.find("children", s(q, "childId"));
                Period age = Period.between(LocalDate.parse(s(c, "birthday")), LocalDate.now());
                row.addProperty("questionTitle", s(q, "title"));
                row.addProperty("questionContent", s(q, "content"));
                row.addProperty("doctorId", me);
                row.addProperty("doctorName", b(q, "answered") ? s(u, "name") : "");
                row.addProperty("hospitalName", s(HomeHandlers.hospital(r.db, u), "name"));
                row.addProperty("childAge", age.toTotalMonths());
                row.addProperty("childAgeName", HomeHandlers.age(s(c, "birthday")));
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject x) -> x.get("submitDate").getAsLong()).reversed());
        return rows;
    }

    /** The user's phone records: by status (0 waiting, 1 done) when given, high-risk only with isHighRisk=1, one child's with childId. */
    static Object phoneRecords(StubServer.Req r) {
        JsonObject u = r.user();
        String me = s(u, "id"), child = r.p("childId").equals("null") ? "" : r.p("childId");
        String status = r.p("status");
        boolean highRisk = r.p("isHighRisk").equals("1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : r.db.rows("phoneRecords", x -> s(x, "doctorId").equals(me) && (status.isEmpty() || b(x, "answered") == status.equals("1"))
                && (!highRisk || b(x, "highRisk")) && (child.isEmpty() || s(x, "childId").equals(child)))) {
            JsonObject c = r.db.find("children", s(p, "childId"));
            JsonObject row = withChild(r.db, p, pick(p, "id", "des", "length"));
            JsonArray pics = pics(r, p);
            row.addProperty("type", s(c, "childType"));
            row.addProperty("time", ms(s(p, "time")));
            row.addProperty("calltimes", r.db.count("phoneCalls", x -> s(x, "phoneRecordId").equals(s(p, "id"))));
            row.add("pics", pics);
            row.addProperty("hasPic", pics.size() > 0);
            row.addProperty("canReply", !b(p, "answered"));
            row.addProperty("jumpFlag", HomeHandlers.children(r.db, me).contains(c));
            row.addProperty("doctorPhonenumber", s(u, "telephone"));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject x) -> x.get("time").getAsLong()).reversed());
        return ok(page(r, rows, "dataList"));
    }

    /** The pictures the family sent with a phone record, as addresses on this server. */
    static JsonArray pics(StubServer.Req r, JsonObject p) {
        JsonArray pics = new JsonArray();
        for (JsonElement e : p.has("pics") ? p.getAsJsonArray("pics") : new JsonArray()) {
            pics.add(obj("small", r.url(s(e.getAsJsonObject(), "small")), "orginal", r.url(s(e.getAsJsonObject(), "orginal"))));
        }
        return pics;
    }

    /** The older phone list: answered ("true"/"false") when given, one child's with childId, of one kind of child with type;
     *  the request's time as date, the call's length (null before the call) as time; newest first. */
    static Object olderPhoneRecords(StubServer.Req r) {
        String me = s(r.user(), "id"), answered = r.p("answered"), child = r.p("childId"), type = r.p("type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : r.db.rows("phoneRecords", x -> s(x, "doctorId").equals(me) && (answered.isEmpty() || String.valueOf(b(x, "answered")).equals(answered))
                && (child.isEmpty() || s(x, "childId").equals(child)))) {
            JsonObject c = r.db.find("children", s(p, "childId"));
            if (!type.isEmpty() && !s(c, "childType").equals(type)) {
                continue;
            }
            JsonObject row = pick(p, "id", "childId", "orderId", "des", "answered");
            row.addProperty("childName", s(c, "name"));
            row.addProperty("sex", s(c, "sex"));
            row.addProperty("gravatar", s(c, "gravatar"));
            row.addProperty("currentAgeName", HomeHandlers.age(s(c, "birthday")));
            row.addProperty("childPhonenumber", s(c, "familyPhone"));
            row.addProperty("date", ms(s(p, "time")));
            row.add("time", p.has("length") ? p.get("length") : JsonNull.INSTANCE);
            row.addProperty("calltimes", r.db.count("phoneCalls", x -> s(x, "phoneRecordId").equals(s(p, "id"))));
            JsonArray pics = pics(r, p);
            row.add("pics", pics);
            row.addProperty("hasPic", pics.size() > 0);
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject x) -> x.get("date").getAsLong()).reversed());
        return ok(page(r, rows, "phoneRecords"));
    }

    /** The older call-back: the server rings the doctor's phone, then the family's, for the user's phone record; the call is kept. */
    static Object twoWayCall(StubServer.Req r) {
        JsonObject p = r.db.find("phoneRecords", r.p("phoneRecordId"));
        if (p == null || !s(p, "doctorId").equals(s(r.user(), "id"))) {
            return fail("fail", "该电话咨询不存在");
        }
        r.db.add("phoneCalls", obj("phoneRecordId", s(p, "id"), "doctorId", s(p, "doctorId"), "doctorPhonenumber", s(r.user(), "telephone"),
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
        return ok(obj());
    }

    /** The families' requests for the user's service that wait for an answer, newest first. */
    static Object serviceOrders(StubServer.Req r) {
        String me = s(r.user(), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : r.db.rows("serviceOrders", x -> s(x, "doctorId").equals(me) && s(x, "status").equals("applying"))) {
            JsonObject c = r.db.find("children", s(o, "childId"));
            JsonObject row = pick(o, "serviceDes", "price");
            row.addProperty("orderId", s(o, "id"));
            row.addProperty("orderDes", "申请中");
            row.addProperty("applyDate", ms(s(o, "applyDate")));
            row.addProperty("childName", s(c, "name"));
            row.addProperty("sex", s(c, "sex"));
            row.addProperty("gravatar", s(c, "gravatar"));
            row.addProperty("childAgeName", HomeHandlers.age(s(c, "birthday")));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject x) -> x.get("applyDate").getAsLong()).reversed());
        return ok(page(r, rows, "orders"));
    }

    /** Accepts (approved) or refuses (refused) a request that waits for the user's answer. */
    static Object changeOrderStatus(StubServer.Req r) {
        JsonObject o = r.db.find("serviceOrders", r.p("orderId"));
        if (o == null || !s(o, "doctorId").equals(s(r.user(), "id"))) {
            return fail("fail", "该申请不存在");
        }
        if (!s(o, "status").equals("applying")) {
            return fail("fail", "该申请已处理");
        }
        if (!r.p("status").matches("approved|refused")) {
            return fail("fail", "请选择同意或拒绝");
        }
        o.addProperty("status", r.p("status"));
        return ok(obj());
    }

    /** A relay number that connects the doctor's phone to the family of the phone record; the call is kept. */
    static Object callBack(StubServer.Req r) {
        JsonObject p = r.db.find("phoneRecords", r.p("phoneRecordId"));
        String number = r.p("doctorPhonenumber");
        if (p == null || !s(p, "doctorId").equals(s(r.user(), "id"))) {
            return fail("fail", "该电话咨询不存在");
        }
        if (!number.matches("1\\d{10}")) {
            return fail("fail", "请输入正确的手机号码");
        }
        String secret = String.format("95013%06d", r.db.rows("phoneCalls").size() + 1);
        r.db.add("phoneCalls", obj("phoneRecordId", s(p, "id"), "doctorId", s(p, "doctorId"), "doctorPhonenumber", number,
                "secretPhone", secret, "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date())));
        return ok(obj("secretPhone", secret));
    }

    /** The user's appointments from today on, soonest first. */
    static Object visitingDates(StubServer.Req r) {
        String me = s(r.user(), "id"), today = LocalDate.now().toString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : r.db.rows("appointments", x -> s(x, "doctorId").equals(me) && s(x, "visitingDate").compareTo(today) >= 0)) {
            JsonObject c = r.db.find("children", s(a, "childId"));
            JsonObject row = withChild(r.db, a, new JsonObject());
            row.addProperty("visitingDate", ms(s(a, "visitingDate")));
            row.addProperty("gender", s(c, "sex"));
            row.addProperty("age", HomeHandlers.age(s(c, "birthday")));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject x) -> x.get("visitingDate").getAsLong()));
        return ok(page(r, rows, "dataList"));
    }

    private ConsultHandlers() {
    }
}
