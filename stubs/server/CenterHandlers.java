// Stands in for the app's backend server: the personal center (avatar, service times, service ways, prices,
// outpatient dates, income and bank card, consultation statistics, doctor teams, feedback, mass messages).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static server.StubServer.array;
import static server.StubServer.b;
import static server.StubServer.fail;
import static server.StubServer.in;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.pick;
import static server.StubServer.s;

final class CenterHandlers {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer db) {
        db.on("gravatar/uploadOrUpdateGravatar.json", CenterHandlers::uploadGravatar);
        db.on("mydoctorService/getDoctorServiceTime.json", CenterHandlers::serviceTimes);
        db.on("mydoctorService/saveDoctorServiceTime.json", CenterHandlers::saveServiceTimes);
        db.on("mydoctorService/getServicePacks.json", r -> ok(obj("servicePack", array(map(r.db.rows("servicePacks"),
                p -> obj("id", s(p, "id"), "des", s(p, "des"), "enable", in(p, "doctorIds", me(r)) ? 1 : 0))))));
        db.on("mydoctorService/setServicePacks.json", r -> toggle(r, r.db.find("servicePacks", r.p("id")), "1".equals(r.p("enable"))));
        db.on("mydoctorService/getPayPacks.json", CenterHandlers::payPacks);
        db.on("mydoctorService/getPayPack.json", CenterHandlers::payPack);
        db.on("mydoctorService/setPayPack.json", CenterHandlers::setPayPack);
        db.on("doctor/personalCenter/consultingDate/get.json", r -> ok(array(map(r.db.rows("outpatientDates"),
                d -> obj("id", d.get("id"), "name", s(d, "name"), "enable", in(d, "doctorIds", me(r)))))));
        db.on("doctor/personalCenter/consultingDate/add.json", r -> toggle(r, r.db.find("outpatientDates", r.p("id")), "true".equals(r.p("enable"))));
        db.on("mydoctorService/getIncomeStatistics.json", CenterHandlers::incomeStatistics);
        db.on("mydoctorService/getMyIncomdeDetails.json", r -> ok(page(r, map(incomeDetails(r), d -> {
            JsonObject row = withMs(d, "date");
            row.addProperty("doctorName", s(r.user(), "name"));
            row.addProperty("doctorBankName", s(r.user(), "doctorBankName"));
            row.addProperty("doctorBankcardNumber", s(r.user(), "doctorBankcardNumber"));
            return row;
        }), "incomdeDetails")));
        db.on("mydoctorService/getDoctorBankcard.json", r -> ok(obj("bankcard", pick(bankcard(r), "id", "name", "idcard", "alipayAcount",
                "bankCardType", "bankCardNum", "bankOfDeposit"))));
        db.on("mydoctorService/saveDoctorBankcard.json", CenterHandlers::saveBankcard);
        db.on("mydoctorService/getStatisticsByType.json", r -> ok(statistics(r, me(r), x -> true)));
        db.on("mydoctorService/getStatisticsByFamily.json", r -> ok(page(r, map(HomeHandlers.children(r.db, me(r)), c -> obj("childId", s(c, "id"),
                "childName", s(c, "name"), "gravatar", s(c, "gravatar"), "statistics", statistics(r, me(r), x -> s(x, "childId").equals(s(c, "id"))))), "childs")));
        db.on("doctor/personalCenter/doctorTeam/detail.json", r -> myTeam(r) == null ? fail("fail", "您不是该团队成员") : ok(team(r, myTeam(r))));
        db.on("doctor/personalCenter/getDoctorTeamMembersById.json", CenterHandlers::teamMembers);
        db.on("mydoctorService/getFeedbackList.json", r -> ok(page(r, map(newest(r.db.rows("feedbacks", f -> s(f, "doctorId").equals(me(r)))),
                f -> feedback(r.db, f)), "list")));
        db.on("mydoctorService/addFeedback.json", CenterHandlers::addFeedback);
        db.on("mydoctorService/getFeedbackReplyList.json", CenterHandlers::feedbackReplies);
        db.on("doctor/sendMessageToUserslist.json", r -> ok(page(r, map(newest(r.db.rows("massMessages", m -> s(m, "doctorId").equals(me(r)))),
                m -> withMs(pick(m, "id", "title", "content", "date"), "date")), "messageList")));
        db.on("doctor/sendMessageToUserBaseInfo.json", r -> ok(obj("userTypeList", r.db.data.get("messageUserTypes"),
                "infoType", r.db.data.get("messageInfoTypes"))));
        db.on("doctor/sendMessageToUsers/20170802.json", CenterHandlers::sendMessage);
        db.on("doctor/sendMessageToUsersDetail/20170803.xhtml", CenterHandlers::messagePage);
        db.on("doctor/sendMessageToUsersStatisticsDetail.json", r -> ok(page(r, map(recipients(r), CenterHandlers::receipt), "list")));
    }

    static String me(StubServer.Req r) {
        return s(r.user(), "id");
    }

    static List<JsonObject> map(List<JsonObject> rows, java.util.function.Function<JsonObject, JsonObject> f) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            out.add(f.apply(row));
        }
        return out;
    }

    static List<JsonObject> newest(List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed());
        return rows;
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** A copy of the row with its "yyyy-MM-dd HH:mm:ss" field as epoch milliseconds, as the app's rows read it. */
    static JsonObject withMs(JsonObject row, String k) {
        JsonObject o = row.deepCopy();
        o.addProperty(k, LocalDateTime.parse(s(row, k), TIME).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
        return o;
    }

    /** Puts the user in or out of a record's doctorIds (a service way, an outpatient date). */
    static Object toggle(StubServer.Req r, JsonObject row, boolean on) {
        if (row == null) {
            return fail("fail", "设置项不存在");
        }
        JsonArray ids = row.getAsJsonArray("doctorIds");
        ids.remove(r.user().get("id"));
        if (on) {
            ids.add(me(r));
        }
        return ok(obj());
    }

    static Object uploadGravatar(StubServer.Req r) {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return fail("fail", "请选择头像图片");
        }
        String path = "gravatar/" + me(r) + "-" + file.length + ".png";
        r.db.open(path, x -> file);
        String url = r.url(path);
        r.user().addProperty("gravatar", url);
        return ok(obj("gravatar", url));
    }

    /** The week from Monday (dayOfWeek 1) to Sunday (7), each with every bookable slot and whether the user takes calls then. */
    static Object serviceTimes(StubServer.Req r) {
        JsonArray days = new JsonArray();
        for (int d = 1; d <= 7; d++) {
            final int day = d;
            days.add(obj("dayOfWeek", d, "serviceTimes", array(map(r.db.rows("serviceTimeSlots"), t -> {
                JsonObject slot = t.deepCopy();
                slot.addProperty("enabled", r.db.count("serviceTimes", x -> s(x, "doctorId").equals(me(r))
                        && x.get("dayOfWeek").getAsInt() == day && s(x, "startTime").equals(s(t, "startTime"))) > 0);
                return slot;
            }))));
        }
        return ok(obj("description", s(r.db.data, "serviceTimeDescription"), "doctorServiceDates", days));
    }

    /** timeSettingJson holds the enabled slots of each day: they replace the user's stored ones. */
    static Object saveServiceTimes(StubServer.Req r) {
        JsonArray days = JsonParser.parseString(r.p("timeSettingJson")).getAsJsonArray();
        JsonArray stored = r.db.data.getAsJsonArray("serviceTimes");
        for (int i = stored.size() - 1; i >= 0; i--) {
            if (s(stored.get(i).getAsJsonObject(), "doctorId").equals(me(r))) {
                stored.remove(i);
            }
        }
        for (JsonElement d : days) {
            for (JsonElement t : d.getAsJsonObject().getAsJsonArray("serviceTimes")) {
                r.db.add("serviceTimes", obj("doctorId", me(r), "dayOfWeek", d.getAsJsonObject().get("dayOfWeek").getAsInt(),
                        "startTime", s(t.getAsJsonObject(), "startTime"), "endTime", s(t.getAsJsonObject(), "endTime")));
            }
        }
        return ok(obj());
    }

    static int price(StubServer.Req r, JsonObject pack) {
        List<JsonObject> set = r.db.rows("payPackPrices", x -> s(x, "doctorId").equals(me(r)) && s(x, "packId").equals(s(pack, "id")));
        return set.isEmpty() ? pack.getAsJsonArray("prices").get(0).getAsInt() : set.get(0).get("price").getAsInt();
    }

    static String yuan(int fen) {
        return fen % 100 == 0 ? String.valueOf(fen / 100) : String.valueOf(fen / 100.0);
    }

    static Object payPacks(StubServer.Req r) {
        return ok(obj("description", s(r.db.data, "payPacksDescription"), "servicePack", array(map(r.db.rows("payPacks"),
                p -> obj("id", s(p, "id"), "des", s(p, "des"), "remark", s(p, "remark") + "，当前价格" + yuan(price(r, p)) + "元")))));
    }

    /** The pack's price choices, the user's own price checked; a typed price outside the choices shows as one more row. */
    static Object payPack(StubServer.Req r) {
        JsonObject pack = r.db.find("payPacks", r.p("id"));
        if (pack == null) {
            return fail("fail", "服务包不存在");
        }
        int mine = price(r, pack);
        List<JsonObject> rows = new ArrayList<>();
        boolean listed = false;
        for (JsonElement p : pack.getAsJsonArray("prices")) {
            listed |= p.getAsInt() == mine;
            rows.add(obj("des", yuan(p.getAsInt()) + "元/次", "price", p.getAsInt(), "enable", p.getAsInt() == mine ? 1 : 0));
        }
        if (!listed) {
            rows.add(obj("des", "自定义价格 " + yuan(mine) + "元/次", "price", mine, "enable", 1));
        }
        return ok(obj("servicePack", obj("des", s(pack, "des"), "body", array(rows))));
    }

    static Object setPayPack(StubServer.Req r) {
        JsonObject pack = r.db.find("payPacks", r.p("id"));
        int price = r.i("price", -1);
        if (pack == null) {
            return fail("fail", "服务包不存在");
        }
        if (price <= 0 || price > 100000) {
            return fail("fail", "价格须在0.01元至1000元之间");
        }
        List<JsonObject> set = r.db.rows("payPackPrices", x -> s(x, "doctorId").equals(me(r)) && s(x, "packId").equals(s(pack, "id")));
        if (set.isEmpty()) {
            r.db.add("payPackPrices", obj("doctorId", me(r), "packId", s(pack, "id"), "price", price));
        } else {
            set.get(0).addProperty("price", price);
        }
        return ok(obj());
    }

    static List<JsonObject> incomeDetails(StubServer.Req r) {
        return newest(r.db.rows("incomeDetails", x -> s(x, "doctorId").equals(me(r))));
    }

    /** The user's own children with a paid service order: fees, payments, days served; settled and pending totals. */
    static Object incomeStatistics(StubServer.Req r) {
        List<JsonObject> childs = new ArrayList<>();
        int expect = 0, paid = 0, actual = 0, serving = 0;
        for (JsonObject c : r.db.rows("children", c -> s(c, "doctorId").equals(me(r)))) {
            List<JsonObject> fee = r.db.rows("orderFees", f -> s(f, "orderId").equals(s(c, "orderId")));
            if (fee.isEmpty()) {
                continue;
            }
            expect += fee.get(0).get("serviceFeeAmount").getAsInt();
            paid += fee.get(0).get("paidAmount").getAsInt();
            serving += s(c, "serviceStatus").equals("服务中") ? 1 : 0;
            String[] term = s(c, "serviceTime").split("至");
            LocalDate start = LocalDate.parse(term[0]), end = LocalDate.parse(term[1]);
            childs.add(obj("childName", s(c, "name"), "sex", s(c, "sex"), "gravatar", s(c, "gravatar"),
                    "serviceFeeAmount", fee.get(0).get("serviceFeeAmount"), "paidAmount", fee.get(0).get("paidAmount"),
                    "serviceTime", Math.max(0, ChronoUnit.DAYS.between(start, LocalDate.now().isAfter(end) ? end : LocalDate.now())), "serviceStartAndEndedDate", s(c, "serviceTime")));
        }
        for (JsonObject d : incomeDetails(r)) {
            actual += d.get("amount").getAsInt();
        }
        JsonObject body = page(r, childs, "childs");
        body.add("incomeTotal", obj("totalExpectIncome", expect, "totalActualIncome", actual,
                "nextDate", LocalDate.now().withDayOfMonth(1).plusMonths(1).toString(), "nextAmount", paid - actual));
        body.addProperty("servicingFamilyCount", serving);
        return ok(body);
    }

    static JsonObject bankcard(StubServer.Req r) {
        List<JsonObject> l = r.db.rows("bankcards", x -> s(x, "doctorId").equals(me(r)));
        return l.isEmpty() ? null : l.get(0);
    }

    static Object saveBankcard(StubServer.Req r) {
        JsonObject in = JsonParser.parseString(r.p("bankcardJson")).getAsJsonObject();
        String[] keys = {"name", "idcard", "alipayAcount", "bankCardType", "bankCardNum", "bankOfDeposit"};
        for (String k : keys) {
            if (s(in, k).trim().isEmpty()) {
                return fail("fail", "银行卡信息不完整");
            }
        }
        if (!s(in, "idcard").matches("\\d{15}|\\d{17}[\\dXx]")) {
            return fail("fail", "身份证号码格式不正确");
        }
        JsonObject card = bankcard(r);
        if (card == null) {
            card = r.db.add("bankcards", obj("doctorId", me(r)));
        }
        for (String k : keys) {
            card.addProperty(k, s(in, k).trim());
        }
        r.user().addProperty("doctorBankName", s(card, "bankCardType"));
        r.user().addProperty("doctorBankcardNumber", s(card, "bankCardNum"));
        return ok(obj("bankcard", card));
    }

    /** Whether a record's "yyyy-MM-dd ..." field falls in the request's startDate..endDate (given as y-M-d). */
    static boolean inRange(StubServer.Req r, JsonObject x, String k) {
        String day = s(x, k).length() >= 10 ? s(x, k).substring(0, 10) : s(x, k);
        DateTimeFormatter f = DateTimeFormatter.ofPattern("y-M-d");
        return (r.p("startDate").isEmpty() || day.compareTo(LocalDate.parse(r.p("startDate"), f).toString()) >= 0)
                && (r.p("endDate").isEmpty() || day.compareTo(LocalDate.parse(r.p("endDate"), f).toString()) <= 0);
    }

    /** Asked and answered counts of the user's paid, phone and free consultations in the date range. */
    static JsonObject statistics(StubServer.Req r, String me, Predicate<JsonObject> which) {
        Predicate<JsonObject> q = x -> s(x, "doctorId").equals(me) && which.test(x) && inRange(r, x, "submitDate");
        Predicate<JsonObject> p = x -> s(x, "doctorId").equals(me) && which.test(x) && inRange(r, x, "time");
        StubServer db = r.db;
        return obj("feemap", obj("allFeeCount", db.count("questions", x -> q.test(x) && s(x, "type").equals("pay")),
                        "answeredFeeCount", db.count("questions", x -> q.test(x) && s(x, "type").equals("pay") && b(x, "answered"))),
                "phonemap", obj("phoneCount", db.count("phoneRecords", p), "answeredPhoneCount", db.count("phoneRecords", x -> p.test(x) && b(x, "answered"))),
                "freemap", obj("askedFreeCount", db.count("questions", x -> q.test(x) && s(x, "type").equals("free")),
                        "answeredFreeCount", db.count("questions", x -> q.test(x) && s(x, "type").equals("free") && b(x, "answered"))));
    }

    static JsonObject myTeam(StubServer.Req r) {
        JsonObject t = r.db.find("doctorTeams", r.p("id"));
        return in(t, "memberIds", me(r)) ? t : null;
    }

    static JsonObject team(StubServer.Req r, JsonObject t) {
        JsonObject info = r.db.find("teamInfos", s(t, "id"));
        JsonObject o = obj("id", s(t, "id"), "name", s(t, "name"), "gravatar", s(t, "gravatar"), "count", t.getAsJsonArray("memberIds").size(),
                "des", s(info, "des"), "attendingDoctor", s(info, "attendingDoctorId").equals(me(r)), "enabled", true);
        if (info != null) {
            o.add("date", info.get("date"));
        }
        return info == null ? o : withMs(o, "date");
    }

    static Object teamMembers(StubServer.Req r) {
        JsonObject t = myTeam(r);
        if (t == null) {
            return fail("fail", "您不是该团队成员");
        }
        List<JsonObject> members = new ArrayList<>();
        for (JsonElement id : t.getAsJsonArray("memberIds")) {
            JsonObject u = r.db.find("users", id.getAsString());
            members.add(obj("id", s(u, "id"), "name", s(u, "name"), "gravatar", s(u, "gravatar"), "role", s(u, "userType")));
        }
        return ok(obj("list", array(members)));
    }

    static JsonObject feedback(StubServer db, JsonObject f) {
        JsonObject o = withMs(pick(f, "id", "title", "content", "date"), "date");
        o.addProperty("reply", db.count("feedbackReplies", x -> s(x, "feedbackId").equals(s(f, "id"))) > 0);
        return o;
    }

    static Object addFeedback(StubServer.Req r) {
        if (r.p("content").trim().isEmpty()) {
            return fail("fail", "反馈内容不能为空");
        }
        r.db.add("feedbacks", obj("doctorId", me(r), "title", r.p("title").trim(), "content", r.p("content").trim(), "date", now(), "images", new JsonArray()));
        return ok(obj());
    }

    /** Body: the replies, paged; body2: the feedback's own images. */
    static Object feedbackReplies(StubServer.Req r) {
        JsonObject f = r.db.find("feedbacks", r.p("feedbackId"));
        if (f == null || !s(f, "doctorId").equals(me(r))) {
            return fail("fail", "反馈不存在");
        }
        List<JsonObject> replies = map(r.db.rows("feedbackReplies", x -> s(x, "feedbackId").equals(s(f, "id"))), x -> withMs(x, "date"));
        JsonObject reply = ok(page(r, replies, "list"));
        reply.getAsJsonObject("rtn").add("body2", f.get("images"));
        return reply;
    }

    static Object sendMessage(StubServer.Req r) {
        String type = r.p("usertype");
        if (r.p("content").trim().isEmpty()) {
            return fail("fail", "推送内容不能为空");
        }
        if (r.db.count("messageUserTypes", x -> s(x, "id").equals(type)) == 0 || r.db.count("messageInfoTypes", x -> s(x, "id").equals(r.p("infoType"))) == 0) {
            return fail("fail", "接收对象或消息类别不存在");
        }
        JsonArray to = new JsonArray();
        for (JsonObject c : HomeHandlers.children(r.db, me(r))) {
            if (type.equals("all") || s(c, "childType").equals(type)) {
                to.add(obj("childId", s(c, "id"), "readed", false));
            }
        }
        if (to.size() == 0) {
            return fail("fail", "没有符合条件的接收家庭");
        }
        r.db.add("massMessages", obj("doctorId", me(r), "title", r.p("title").trim(), "content", r.p("content").trim(), "date", now(),
                "usertype", type, "infoType", r.p("infoType"), "recipients", to));
        return ok(obj("count", to.size()));
    }

    static JsonObject myMessage(StubServer.Req r) {
        JsonObject m = r.db.find("massMessages", r.p("id"));
        return m != null && s(m, "doctorId").equals(me(r)) ? m : null;
    }

    static List<JsonObject> recipients(StubServer.Req r) {
        List<JsonObject> l = new ArrayList<>();
        JsonObject m = myMessage(r);
        for (JsonElement e : m == null ? new JsonArray() : m.getAsJsonArray("recipients")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            row.add("child", r.db.find("children", s(row, "childId")));
            l.add(row);
        }
        return l;
    }

    /** One family's receipt of a message, as MessageChildInformation reads it. */
    static JsonObject receipt(JsonObject x) {
        JsonObject c = x.getAsJsonObject("child");
        JsonArray diagnosis = new JsonArray();
        if (!s(c, "riskCause").isEmpty()) {
            diagnosis.add(obj("name", s(c, "riskCause"), "color", s(c, "highRiskColor")));
        }
        return obj("childId", s(c, "id"), "orderId", s(c, "orderId"), "name", s(c, "name"), "sex", s(c, "sex"), "age", HomeHandlers.age(s(c, "birthday")),
                "gravatar", s(c, "gravatar"), "contractTeamFlag", s(c, "serviceStatus").equals("服务中"),
                "userFeedBack", b(x, "readed") ? obj("name", "已读", "color", "#4CAF50") : obj("name", "未读", "color", "#9E9E9E"),
                "medicationSign", c.has("sign") ? c.get("sign") : new JsonArray(), "tentativeDiagnosisSign", diagnosis);
    }

    /** The sent message with its delivery counts; its link calls the app's JS bridge for the per-family list. */
    static Object messagePage(StubServer.Req r) {
        JsonObject m = myMessage(r);
        if (m == null) {
            return "<html><body><p>消息不存在</p></body></html>";
        }
        List<JsonObject> to = recipients(r);
        long read = to.stream().filter(x -> b(x, "readed")).count();
        return "<html><head><meta charset=\"utf-8\"><title>" + s(m, "title") + "</title></head><body><h3>" + s(m, "title") + "</h3><p>"
                + s(m, "content") + "</p><p>" + s(m, "date") + "</p><p>发送" + to.size() + "户，已读" + read + "户，未读" + (to.size() - read)
                + "户</p><a href=\"javascript:callByJs.goStatisticDetail('" + s(m, "id") + "')\">查看统计详情</a></body></html>";
    }

    private CenterHandlers() {
    }
}
