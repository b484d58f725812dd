// Stands in for the app's backend server: the home screens of both roles (doctor dashboard, assistant home)
// and the children lists their tabs open with.
package server;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static server.StubServer.array;
import static server.StubServer.b;
import static server.StubServer.in;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.pick;
import static server.StubServer.s;

final class HomeHandlers {

    static final int PREVIEW = 3; // rows per group on a home screen; the "more" lists page through the rest

    static void register(StubServer db) {
        db.on("doctor/home/20170421.json", HomeHandlers::doctorHome);
        db.on("kinsey/home.json", HomeHandlers::kinseyHome);
        db.on("doctor/serviceChild/home.json", HomeHandlers::childHome);
        db.on("doctor/serviceChild/lowLength/list.json", r -> ok(page(r, childRows(r.db, s(r.user(), "id"), "growingDevelopment"), "list")));
    }

    static JsonObject hospital(StubServer db, JsonObject u) {
        return db.find("hospitals", s(u, "hospitalId"));
    }

    /** Teams the user belongs to. */
    static List<JsonObject> teams(StubServer db, String me) {
        return db.rows("doctorTeams", t -> in(t, "memberIds", me));
    }

    /** Children the user serves: their own, and those of the teams they belong to. */
    static List<JsonObject> children(StubServer db, String me) {
        Set<String> teamIds = new HashSet<>();
        for (JsonObject t : teams(db, me)) {
            teamIds.add(s(t, "id"));
        }
        return db.rows("children", c -> s(c, "doctorId").equals(me) || teamIds.contains(s(c, "teamId")));
    }

    static JsonObject doctorInfo(StubServer db, JsonObject u) {
        JsonObject info = pick(u, "id", "name", "userType", "loginName", "hospitalId", "jobtitle", "telephone", "department",
                "gravatar", "doctorCode", "doctorCodeIntroduce", "isfamilyDoctor", "isSpecialist", "sendMassMessageFlag",
                "doctorBankName", "doctorBankcardNumber");
        info.addProperty("hospitalName", s(hospital(db, u), "name"));
        info.addProperty("serviceFamilyCount", children(db, s(u, "id")).size());
        return info;
    }

    static String age(String birthday) {
        try {
            Period p = Period.between(LocalDate.parse(birthday), LocalDate.now());
            return p.getYears() > 0 ? p.getYears() + "岁" + (p.getMonths() > 0 ? p.getMonths() + "个月" : "")
                    : p.getMonths() > 0 ? p.getMonths() + "个月" : p.getDays() + "天";
        } catch (Exception e) {
            return "";
        }
    }

    /** A child as the children lists show it, with the user's phone and question counts for it. */
    static JsonObject childRow(StubServer db, String me, JsonObject c) {
        JsonObject row = pick(c, "orderId", "name", "sex", "gravatar", "serviceTime", "serviceStatus", "content", "childType",
                "highRiskFlag", "highRiskColor", "sign", "userFlag", "riskCause", "questionSource");
        row.addProperty("childId", s(c, "id"));
        row.addProperty("age", age(s(c, "birthday")));
        row.addProperty("phoneTimes", db.count("phoneRecords", x -> s(x, "childId").equals(s(c, "id")) && s(x, "doctorId").equals(me)));
        row.addProperty("questionTimes", db.count("questions", x -> s(x, "childId").equals(s(c, "id")) && s(x, "doctorId").equals(me)));
        return row;
    }

    static List<JsonObject> childRows(StubServer db, String me, String childType) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : children(db, me)) {
            if (s(c, "childType").equals(childType)) {
                rows.add(childRow(db, me, c));
            }
        }
        return rows;
    }

    /** The order group chats of the user's teams, newest talk first, with the user's unread count. */
    static List<JsonObject> orderGroups(StubServer db, String me) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject c : children(db, me)) {
            JsonObject team = db.find("doctorTeams", s(c, "teamId"));
            if (team == null || !in(team, "memberIds", me)) {
                continue;
            }
            List<JsonObject> talk = db.rows("groupMessages", m -> s(m, "orderId").equals(s(c, "orderId")));
            JsonObject last = talk.isEmpty() ? null : talk.get(talk.size() - 1);
            groups.add(obj("orderId", s(c, "orderId"), "doctorTeamName", s(team, "name"), "childId", s(c, "id"), "childName", s(c, "name"),
                    "unReadCount", talk.stream().filter(m -> unread(m, me)).count(), "gravatar", s(c, "gravatar"),
                    "lastTalk", s(last, "content"), "lastTime", s(last, "time")));
        }
        groups.sort(Comparator.comparing((JsonObject g) -> s(g, "lastTime")).reversed());
        return groups;
    }

    static boolean unread(JsonObject message, String me) {
        return !s(message, "senderId").equals(me) && !in(message, "readBy", me);
    }

    /** {doctorTeamNewsCount} for a member of a team, else null. */
    static JsonObject teamNews(StubServer db, String me) {
        Set<String> teamIds = new HashSet<>();
        for (JsonObject t : teams(db, me)) {
            teamIds.add(s(t, "id"));
        }
        return teamIds.isEmpty() ? null : obj("doctorTeamNewsCount",
                db.count("teamMessages", m -> teamIds.contains(s(m, "teamId")) && unread(m, me)));
    }

    static int unreadSysinfo(StubServer db, String me) {
        return db.count("sysinfos", x -> s(x, "doctorId").equals(me) && !b(x, "readed"));
    }

    static int questions(StubServer db, String me, String type, boolean answered) {
        return db.count("questions", x -> s(x, "doctorId").equals(me) && s(x, "type").equals(type) && b(x, "answered") == answered);
    }

    static int phones(StubServer db, String me, boolean answered) {
        return db.count("phoneRecords", x -> s(x, "doctorId").equals(me) && b(x, "answered") == answered);
    }

    static List<JsonObject> newest(StubServer db, String name, int n) {
        List<JsonObject> rows = db.rows(name);
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "publishDate")).reversed());
        return rows.subList(0, Math.min(n, rows.size()));
    }

    static Object doctorHome(StubServer.Req r) {
        StubServer db = r.db;
        JsonObject u = r.user();
        String me = s(u, "id");
        List<JsonObject> teams = teams(db, me);
        JsonObject specials = null;
        if (u.has("specialties") && u.getAsJsonArray("specialties").size() > 0) {
            Set<String> waiting = new HashSet<>(); // premature babies with an unanswered question or phone call
            for (JsonObject x : db.rows("phoneRecords")) {
                if (s(x, "doctorId").equals(me) && !b(x, "answered")) {
                    waiting.add(s(x, "childId"));
                }
            }
            for (JsonObject x : db.rows("questions")) {
                if (s(x, "doctorId").equals(me) && !b(x, "answered")) {
                    waiting.add(s(x, "childId"));
                }
            }
            int premature = 0;
            for (JsonObject c : children(db, me)) {
                premature += s(c, "childType").equals("prematureBaby") && waiting.contains(s(c, "id")) ? 1 : 0;
            }
            specials = obj("unGrowingDevelopmentQuestionCount", in(u, "specialties", "growingDevelopment")
                            ? orderGroups(db, me).stream().filter(g -> g.get("unReadCount").getAsInt() > 0).count() : -1,
                    "unPrematureBabyCount", in(u, "specialties", "prematureBaby") ? premature : -1);
        }
        String today = LocalDate.now().toString();
        return ok(obj("doctorInfo", doctorInfo(db, u),
                "unAnswerCounts", obj("unAnswerQuestionsCount", questions(db, me, "pay", false),
                        "unAnswerFreeQuestionsCount", questions(db, me, "free", false), "unAnswerPhoneRecordCount", phones(db, me, false)),
                "haveAnsweredCounts", obj("haveAnsweredQuestionsCount", questions(db, me, "pay", true),
                        "freeQuestionsCount", questions(db, me, "free", true), "phoneRecordCount", phones(db, me, true),
                        "familyCount", children(db, me).size()),
                "unAnswerSpecials", specials,
                "isFamilyDoctor", b(u, "isfamilyDoctor"),
                "unAnswerHighRiskPhoneCount", db.count("phoneRecords", x -> s(x, "doctorId").equals(me) && b(x, "highRisk") && !b(x, "answered")),
                "developmentVisitingDateCount", db.count("appointments", x -> s(x, "doctorId").equals(me) && s(x, "visitingDate").compareTo(today) >= 0),
                "unReadSysinfoCount", unreadSysinfo(db, me),
                "doctorTeamNews", teamNews(db, me),
                "specialistKnowledges", obj("title", "专科知识", "list", array(newest(db, "specialistKnowledges", PREVIEW))),
                "voiceGuids", obj("title", "语音指导", "list", array(newest(db, "voiceGuids", PREVIEW))),
                "appChildBuildArchivesEnable", b(hospital(db, u), "childBuildArchivesEnable"),
                "recommendQRCode", r.url("qrcode/doctor/" + me + ".png"),
                "doctorTeamQRCode", teams.isEmpty() ? "" : r.url("qrcode/team/" + s(teams.get(0), "id") + ".png"),
                "doctorTeamCount", teams.size()));
    }

    static Object kinseyHome(StubServer.Req r) {
        JsonObject u = r.user();
        String me = s(u, "id");
        List<JsonObject> groups = orderGroups(r.db, me);
        int unread = 0;
        for (JsonObject g : groups) {
            unread += g.get("unReadCount").getAsInt();
        }
        return ok(obj("doctorInfo", doctorInfo(r.db, u), "description", s(u, "description"),
                "unReadSysinfoCount", unreadSysinfo(r.db, me), "doctorTeamNews", teamNews(r.db, me),
                "unAnswerSpecials", obj("unReadCountTotal", unread, "mydoctorteams", array(groups))));
    }

    /** The managed children tab: a count and the first rows of each kind. */
    static Object childHome(StubServer.Req r) {
        String me = s(r.user(), "id");
        JsonObject body = obj("totalCount", children(r.db, me).size());
        String[][] kinds = {{"normal", "normalCount", "normalList"}, {"growingDevelopment", "lowLengthCount", "lowLengthList"},
                {"prematureBaby", "lowWeightCount", "lowWeightList"}};
        for (String[] k : kinds) {
            List<JsonObject> rows = childRows(r.db, me, k[0]);
            body.addProperty(k[1], rows.size());
            body.add(k[2], array(rows.subList(0, Math.min(PREVIEW, rows.size()))));
        }
        return ok(body);
    }

    private HomeHandlers() {
    }
}
