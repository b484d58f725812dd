// Stands in for the app's backend server: the consultation chat (answers to a question), the order and
// doctor-team group chats with the team-news list, the pushed-message lookups and the reply templates.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static server.StubServer.array;
import static server.StubServer.b;
import static server.StubServer.fail;
import static server.StubServer.in;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.s;

final class ChatHandlers {

    static final int HISTORY = 10; // group messages per load; older ones come by lastDate
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static void register(StubServer db) {
        db.on("mydoctorService/getAnswerListByQuestionId.json", ChatHandlers::answers);
        db.on("mydoctorService/addAnswer.json", ChatHandlers::addAnswer);
        db.on("answer/updateAnswer.json", ChatHandlers::updateAnswer);
        db.on("mydoctorService/getAnswerListByOrderId.json", ChatHandlers::orderMessages);
        db.on("mydoctorService/addAnswerForDoctorTeam.json", r -> send(r, "groupMessages", "orderId", orderTeam(r.db, r.p("orderId"), me(r))));
        db.on("doctor/personalCenter/getDoctorTeamMsgListByDoctorTeamId.json", ChatHandlers::teamMessages);
        db.on("doctor/personalCenter/addDoctorTeamMsgForDoctorTeam.json", r -> send(r, "teamMessages", "teamId", myTeam(r.db, r.p("doctorTeamId"), me(r))));
        db.on("doctor/personalCenter/getDoctorTeamNewsList.json", ChatHandlers::teamNews);
        db.on("doctor/serviceChild/detail/20220330.json", ChatHandlers::childInfo);
        db.on("mydoctorService/notifyAnswerReadedById.json", r -> pushed(r, r.db.find("answers", r.p("answerId")) != null ? "answers" : "groupMessages", r.p("answerId")));
        db.on("doctor/personalCenter/notifyDoctorTeamMsgReadedById.json", r -> pushed(r, "teamMessages", r.p("id")));
        db.on("doctor/personalCenter/getReplayTemplate.json", r -> ok(obj("list", array(templates(r)))));
        db.on("doctor/personalCenter/addReplayTemplate.json", ChatHandlers::addTemplate);
        db.on("doctor/personalCenter/editReplayTemplate.json", r -> editTemplate(r, r.p("templateId")));
        db.on("doctor/personalCenter/deleteReplayTemplate.json", r -> editTemplate(r, r.p("id")));
    }

    static String me(StubServer.Req r) {
        return s(r.user(), "id");
    }

    static long millis(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    /** A stored message as the chats read it: the sender's id under userId and doctorId, the time in ms as date. */
    static JsonObject message(StubServer.Req r, JsonObject m) {
        JsonObject sender = r.db.find("users", s(m, "senderId"));
        String file = s(m, "attachment");
        JsonObject o = obj("id", s(m, "id"), "msgType", m.has("msgType") ? s(m, "msgType") : "text",
                "roleType", m.has("roleType") ? s(m, "roleType") : "doctor", "userId", s(m, "senderId"), "doctorId", s(m, "senderId"),
                "name", sender != null ? s(sender, "name") : s(m, "name"), "gravatar", sender != null ? s(sender, "gravatar") : s(m, "gravatar"),
                "content", s(m, "content"), "date", millis(s(m, "time")), "time", m.has("seconds") ? m.get("seconds").getAsInt() : 0);
        if (!file.isEmpty()) {
            String url = r.url("upload/" + s(m, "id") + "/" + file);
            o.addProperty("attachmentUrl", url);
            o.addProperty("thumbnailUrl", url);
            o.addProperty("originalAttachmentName", file);
        }
        return o;
    }

    /** The messages of one chat in time order, each marked read by the user. */
    static JsonArray talk(StubServer.Req r, List<JsonObject> rows) {
        rows.sort(Comparator.comparing((JsonObject m) -> s(m, "time")));
        JsonArray a = new JsonArray();
        for (JsonObject m : rows) {
            read(m, me(r));
            a.add(message(r, m));
        }
        return a;
    }

    static void read(JsonObject m, String me) {
        if (!m.has("readBy")) {
            m.add("readBy", new JsonArray());
        }
        if (!in(m, "readBy", me)) {
            m.getAsJsonArray("readBy").add(me);
        }
    }

    static JsonObject question(StubServer.Req r) {
        JsonObject q = r.db.find("questions", r.p("questionId"));
        return q != null && s(q, "doctorId").equals(me(r)) ? q : null;
    }

    /** The family's question opens the chat, then the stored answers. */
    static Object answers(StubServer.Req r) {
        JsonObject q = question(r);
        if (q == null) {
            return fail("fail", "该咨询不存在");
        }
        JsonObject child = r.db.find("children", s(q, "childId"));
        JsonArray list = new JsonArray();
        list.add(obj("id", s(q, "id"), "msgType", "text", "roleType", "family", "userId", "", "name", s(child, "name"),
                "gravatar", s(child, "gravatar"), "content", s(q, "content"), "date", millis(s(q, "submitDate")), "time", 0));
        list.addAll(talk(r, r.db.rows("answers", a -> s(a, "questionId").equals(s(q, "id")))));
        return ok(obj("answers", list, "answered", q.get("answered")));
    }

    /** Stores a sent message (text, or a picture or voice in file0) of the signed-in user; the body is its id. */
    static JsonObject store(StubServer.Req r, String table, String key, String value) {
        JsonObject u = r.user();
        JsonObject m = obj(key, value, "senderId", s(u, "id"), "roleType", "doctor", "name", s(u, "name"),
                "msgType", r.p("msgType").isEmpty() ? "text" : r.p("msgType"), "content", r.p("content"),
                "time", LocalDateTime.now().format(TIME), "readBy", array(new ArrayList<>()));
        m.getAsJsonArray("readBy").add(s(u, "id"));
        byte[] file = r.files.get("file0");
        r.db.add(table, m);
        if (file != null) {
            m.addProperty("attachment", r.fileNames.get("file0"));
            m.addProperty("size", file.length);
            m.addProperty("seconds", r.i("time", 0));
            r.db.open("upload/" + s(m, "id") + "/" + r.fileNames.get("file0"), x -> file);
        }
        return m;
    }

    static Object addAnswer(StubServer.Req r) {
        JsonObject q = question(r);
        if (q == null) {
            return fail("fail", "该咨询不存在");
        }
        if (!r.files.containsKey("file0") && r.p("content").trim().isEmpty()) {
            return fail("fail", "回复内容不能为空");
        }
        q.addProperty("answered", true);
        return ok(s(store(r, "answers", "questionId", s(q, "id")), "id"));
    }

    static Object updateAnswer(StubServer.Req r) {
        JsonObject a = r.db.find("answers", r.p("answerId"));
        if (a == null || !s(a, "senderId").equals(me(r))) {
            return fail("fail", "该回复不存在");
        }
        a.addProperty("content", r.p("content"));
        return ok(s(a, "id"));
    }

    /** The child whose order this is, when the user serves it or belongs to its team; else null. */
    static JsonObject orderChild(StubServer db, String orderId, String me) {
        for (JsonObject c : db.rows("children", x -> s(x, "orderId").equals(orderId) && !orderId.isEmpty())) {
            JsonObject team = db.find("doctorTeams", s(c, "teamId"));
            if (s(c, "doctorId").equals(me) || in(team, "memberIds", me)) {
                return c;
            }
        }
        return null;
    }

    static String orderTeam(StubServer db, String orderId, String me) {
        return orderChild(db, orderId, me) == null ? null : orderId;
    }

    static String myTeam(StubServer db, String teamId, String me) {
        return in(db.find("doctorTeams", teamId), "memberIds", me) ? teamId : null;
    }

    static Object send(StubServer.Req r, String table, String key, String value) {
        if (value == null) {
            return fail("fail", "您不在该群中");
        }
        if (!r.files.containsKey("file0") && r.p("content").trim().isEmpty()) {
            return fail("fail", "消息内容不能为空");
        }
        return ok(s(store(r, table, key, value), "id"));
    }

    /** One load of a group: the newest HISTORY messages before lastDate (ms; all when absent), with the total. */
    static JsonObject history(StubServer.Req r, List<JsonObject> rows, String listName) {
        long before = r.p("lastDate").matches("\\d+") ? Long.parseLong(r.p("lastDate")) : Long.MAX_VALUE;
        int total = rows.size();
        rows.removeIf(m -> millis(s(m, "time")) >= before);
        rows.sort(Comparator.comparing((JsonObject m) -> s(m, "time")));
        List<JsonObject> load = new ArrayList<>(rows.subList(Math.max(0, rows.size() - HISTORY), rows.size()));
        return obj(listName, talk(r, load), "pager", obj("recordCount", total));
    }

    static Object orderMessages(StubServer.Req r) {
        JsonObject c = orderChild(r.db, r.p("orderId"), me(r));
        if (c == null) {
            return fail("fail", "您不在该群中");
        }
        JsonObject body = history(r, r.db.rows("groupMessages", m -> s(m, "orderId").equals(r.p("orderId"))), "answers");
        body.addProperty("doctorTeamName", s(r.db.find("doctorTeams", s(c, "teamId")), "name"));
        body.addProperty("serviceEnded", !"服务中".equals(s(c, "serviceStatus")));
        body.add("child", obj("id", s(c, "id"), "gravatar", s(c, "gravatar"), "name", s(c, "name")));
        return ok(body);
    }

    static Object teamMessages(StubServer.Req r) {
        JsonObject team = r.db.find("doctorTeams", myTeam(r.db, r.p("doctorTeamId"), me(r)));
        if (team == null) {
            return fail("fail", "您不在该群中");
        }
        JsonObject body = history(r, r.db.rows("teamMessages", m -> s(m, "teamId").equals(s(team, "id"))), "doctorTeamMultis");
        body.addProperty("doctorTeamName", s(team, "name"));
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject u : r.db.rows("users", u -> in(team, "memberIds", s(u, "id")))) {
            members.add(obj("id", s(u, "id"), "name", s(u, "name"), "gravatar", s(u, "gravatar"), "role", s(u, "userType")));
        }
        body.add("groupMembers", array(members));
        return ok(body);
    }

    /** The user's teams, each with its newest message and the user's unread count. */
    static Object teamNews(StubServer.Req r) {
        String me = me(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : HomeHandlers.teams(r.db, me)) {
            List<JsonObject> talk = r.db.rows("teamMessages", m -> s(m, "teamId").equals(s(t, "id")));
            talk.sort(Comparator.comparing((JsonObject m) -> s(m, "time")));
            JsonObject last = talk.isEmpty() ? null : talk.get(talk.size() - 1);
            rows.add(obj("id", s(t, "id"), "name", s(t, "name"), "gravatar", s(t, "gravatar"),
                    "lastNews", obj("content", s(last, "content"), "time", s(last, "time")),
                    "unReadCount", talk.stream().filter(m -> HomeHandlers.unread(m, me)).count()));
        }
        return ok(page(r, rows, "list"));
    }

    /** The group chat's child card (birthday in ms, as the dialog formats it), with the avatar, high-risk flag and birth details
     *  (null where none are recorded) that the older child-detail screen reads; with an orderId, the Tuoyu page's reply. */
    static Object childInfo(StubServer.Req r) {
        if (!r.p("orderId").isEmpty()) {
            return ChildHandlers.tuoyu(r);
        }
        JsonObject c = r.db.find("children", r.p("childId"));
        if (c == null || !HomeHandlers.children(r.db, me(r)).contains(c)) {
            return fail("fail", "未找到该儿童");
        }
        JsonObject card = obj("childId", s(c, "id"), "name", s(c, "name"), "gender", s(c, "sex"),
                "birthday", String.valueOf(millis(s(c, "birthday") + " 00:00:00")), "currentAgeName", HomeHandlers.age(s(c, "birthday")),
                "familyPhone", s(c, "familyPhone"), "fatherPhone", s(c, "fatherPhone"), "motherPhone", s(c, "motherPhone"),
                "gravatar", s(c, "gravatar"), "highRiskFlag", b(c, "highRiskFlag"));
        JsonObject birth = r.db.find("childBirths", s(c, "id"));
        for (String k : new String[] {"babyWeek", "pregnancyNum", "birthNum", "fetusCount", "weight", "length", "birthStatus", "asphyxia",
                "defect", "hearingScreening", "diseaseScreening", "motherDisease"}) {
            card.add(k, birth != null && birth.has(k) ? birth.get(k) : JsonNull.INSTANCE);
        }
        return ok(card);
    }

    /** A pushed message looked up by its id; readed=true marks it read by the user. */
    static Object pushed(StubServer.Req r, String table, String id) {
        JsonObject m = r.db.find(table, id);
        if (m == null) {
            return fail("fail", "该消息不存在");
        }
        if ("true".equals(r.p("readed"))) {
            read(m, me(r));
        }
        return ok(message(r, m));
    }

    static List<JsonObject> templates(StubServer.Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : r.db.rows("replyTemplates", t -> s(t, "doctorId").equals(me(r)))) {
            rows.add(obj("id", s(t, "id"), "content", s(t, "content")));
        }
        return rows;
    }

    static Object addTemplate(StubServer.Req r) {
        if (r.p("content").trim().isEmpty()) {
            return fail("fail", "模板内容不能为空");
        }
        return ok(obj("id", s(r.db.add("replyTemplates", obj("doctorId", me(r), "content", r.p("content"))), "id")));
    }

    /** Edits (with content) or deletes one of the user's templates. */
    static Object editTemplate(StubServer.Req r, String id) {
        JsonObject t = r.db.find("replyTemplates", id);
        if (t == null || !s(t, "doctorId").equals(me(r))) {
            return fail("fail", "该模板不存在");
        }
        if (r.path.endsWith("deleteReplayTemplate.json")) {
            r.db.data.getAsJsonArray("replyTemplates").remove(t);
        } else if (r.p("content").trim().isEmpty()) {
            return fail("fail", "模板内容不能为空");
        } else {
            t.addProperty("content", r.p("content"));
        }
        return ok(obj());
    }

    private ChatHandlers() {
    }
}
