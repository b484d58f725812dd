// Stands in for the app's backend server: system messages, the doctor's and teams' QR codes, the link-code
// page and referred families, the specialty statistics report (page and PDF) and the APK download.
package server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_16BE;
import static server.StubServer.fail;
import static server.StubServer.in;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.page;
import static server.StubServer.pick;
import static server.StubServer.s;

final class AccountJobsHandlers {

    static void register(StubServer db) {
        db.on("mydoctorService/getSysInfoList.json", AccountJobsHandlers::sysInfoList);
        db.on("mydoctorService/getSysinfoById.xhtml", AccountJobsHandlers::sysInfo);
        db.on("doctor/personalCenter/doctorTeam/list.json", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : HomeHandlers.teams(r.db, s(r.user(), "id"))) {
                rows.add(team(r, t));
            }
            return ok(page(r, rows, "list"));
        });
        db.on("doctor/personalCenter/getDoctorTeamQRCodeMapByTeamId.json", r -> {
            JsonObject t = r.db.find("doctorTeams", r.p("doctorTeamId"));
            return t == null || !in(t, "memberIds", s(r.user(), "id")) ? fail("fail", "您不是该团队成员") : ok(pick(team(r, t), "qrcode", "name", "gravatar"));
        });
        db.on("mydoctorService/showRecommendCode.xhtml", AccountJobsHandlers::recommendCode);
        db.on("mydoctorService/getRecommendUsers.json", AccountJobsHandlers::recommendUsers);
        for (JsonObject u : db.rows("users")) {
            db.open("qrcode/doctor/" + s(u, "id") + ".png", r -> png("doctorCode:" + s(u, "doctorCode")));
        }
        for (JsonObject t : db.rows("doctorTeams")) {
            db.open("qrcode/team/" + s(t, "id") + ".png", r -> png("doctorTeam:" + s(t, "id")));
        }
        db.on("growing/development/statistics/disease.xhtml", AccountJobsHandlers::diseasePage);
        db.on("growing/development/statistics/diseasePdf.json", r -> {
            Map<String, Integer> counts = diseases(r);
            return counts.isEmpty() ? new byte[0] : pdf(s(r.user(), "name") + " 专科统计分析", counts);
        });
        db.open("autoupdate/downloadApk", AccountJobsHandlers::apk);
    }

    static long millis(String time) {
        return LocalDateTime.parse(time, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")).atZone(ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli();
    }

    /** The user's messages, newest first, with the child's name and type and whether its service has ended. */
    static Object sysInfoList(StubServer.Req r) {
        String me = s(r.user(), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : r.db.rows("sysinfos", x -> s(x, "doctorId").equals(me))) {
            JsonObject row = pick(x, "id", "title", "content", "readed", "type", "childId", "orderId");
            JsonObject child = r.db.find("children", s(x, "childId"));
            String time = s(child, "serviceTime");
            row.addProperty("childName", s(child, "name"));
            row.addProperty("childType", s(child, "childType"));
            row.addProperty("serviceEndFlag", time.contains("至") && time.substring(time.indexOf('至') + 1).compareTo(LocalDate.now().toString()) < 0);
            row.addProperty("sendDate", millis(s(x, "sendDate")));
            rows.add(row);
        }
        rows.sort(Comparator.comparing((JsonObject x) -> x.get("sendDate").getAsLong()).reversed());
        return ok(page(r, rows, "sysList"));
    }

    /** The message page; reading it marks the message read. */
    static Object sysInfo(StubServer.Req r) {
        List<JsonObject> l = r.db.rows("sysinfos", x -> s(x, "id").equals(r.p("sysinfoId")) && s(x, "doctorId").equals(s(r.user(), "id")));
        if (l.isEmpty()) {
            return html("系统消息", "<p>消息不存在</p>");
        }
        l.get(0).addProperty("readed", true);
        return html(s(l.get(0), "title"), "<p>" + s(l.get(0), "sendDate") + "</p><p>" + s(l.get(0), "content") + "</p>");
    }

    static String html(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    static JsonObject team(StubServer.Req r, JsonObject t) {
        JsonObject row = pick(t, "id", "name", "gravatar");
        row.addProperty("count", t.getAsJsonArray("memberIds").size());
        row.addProperty("enabled", true);
        row.addProperty("qrcode", r.url("qrcode/team/" + s(t, "id") + ".png"));
        return row;
    }

    static List<JsonObject> referred(StubServer.Req r) {
        String me = s(r.user(), "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : r.db.rows("recommendUsers", x -> s(x, "doctorId").equals(me))) {
            JsonObject c = r.db.find("children", s(x, "childId"));
            List<JsonObject> asked = r.db.rows("questions", q -> s(q, "childId").equals(s(c, "id")) && s(q, "doctorId").equals(me));
            asked.sort(Comparator.comparing((JsonObject q) -> s(q, "submitDate")).reversed());
            rows.add(obj("id", s(x, "id"), "date", s(x, "date"), "gravatar", s(c, "gravatar"), "name", s(c, "name"), "gender", s(c, "sex"),
                    "age", HomeHandlers.age(s(c, "birthday")), "questionId", asked.isEmpty() ? "" : s(asked.get(0), "id")));
        }
        rows.sort(Comparator.comparing((JsonObject x) -> s(x, "date")).reversed());
        return rows;
    }

    static Object recommendUsers(StubServer.Req r) {
        return ok(page(r, referred(r), "recommendUsers"));
    }

    static Object recommendCode(StubServer.Req r) {
        JsonObject u = r.user();
        return html("我的关联码", "<p>关联码：<b>" + s(u, "doctorCode") + "</b></p><p>" + s(u, "doctorCodeIntroduce") + "</p><img src=\""
                + r.url("qrcode/doctor/" + s(u, "id") + ".png") + "\"/><p>已关联家庭：" + referred(r).size() + "</p>");
    }

    /** A QR-like picture: a grid of dark and light cells drawn from the text, with three corner marks. */
    static byte[] png(String text) throws IOException {
        int n = 25, cell = 6;
        BufferedImage img = new BufferedImage(n * cell, n * cell, BufferedImage.TYPE_BYTE_BINARY);
        Graphics2D g = img.createGraphics();
        g.setBackground(Color.WHITE);
        g.clearRect(0, 0, n * cell, n * cell);
        g.setColor(Color.BLACK);
        Random bits = new Random(text.hashCode());
        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                boolean corner = (x < 8 || x >= n - 8) && y < 8 || x < 8 && y >= n - 8;
                if (!corner && bits.nextBoolean()) {
                    g.fillRect(x * cell, y * cell, cell, cell);
                }
            }
        }
        for (int[] c : new int[][]{{0, 0}, {n - 7, 0}, {0, n - 7}}) {
            g.fillRect(c[0] * cell, c[1] * cell, 7 * cell, 7 * cell);
            g.clearRect((c[0] + 1) * cell, (c[1] + 1) * cell, 5 * cell, 5 * cell);
            g.fillRect((c[0] + 2) * cell, (c[1] + 2) * cell, 3 * cell, 3 * cell);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Children of the user with each diagnosis, by diagnosis name. */
    static Map<String, Integer> diseases(StubServer.Req r) {
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject c : HomeHandlers.children(r.db, s(r.user(), "id"))) {
            for (JsonObject d : r.db.rows("diagnoses", d -> s(d, "childId").equals(s(c, "id")))) {
                counts.merge(s(d, "name"), 1, Integer::sum);
            }
        }
        return counts;
    }

    static Object diseasePage(StubServer.Req r) {
        StringBuilder rows = new StringBuilder("<table><tr><th>疾病</th><th>儿童数</th></tr>");
        for (Map.Entry<String, Integer> e : diseases(r).entrySet()) {
            rows.append("<tr><td>").append(e.getKey()).append("</td><td>").append(e.getValue()).append("</td></tr>");
        }
        return html("专科统计分析", rows.append("</table>").toString());
    }

    /** One A4 page in the reader's built-in Chinese font (STSong-Light), a line per diagnosis. */
    static byte[] pdf(String title, Map<String, Integer> counts) {
        StringBuilder text = new StringBuilder("BT /F1 18 Tf 60 780 Td " + hex(title) + " Tj /F1 14 Tf");
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            text.append(" 0 -28 Td ").append(hex(e.getKey() + "：" + e.getValue() + "人")).append(" Tj");
        }
        text.append(" ET");
        String[] objs = {"<</Type/Catalog/Pages 2 0 R>>", "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 4 0 R>>>>/Contents 6 0 R>>",
                "<</Type/Font/Subtype/Type0/BaseFont/STSong-Light/Encoding/UniGB-UCS2-H/DescendantFonts[5 0 R]>>",
                "<</Type/Font/Subtype/CIDFontType0/BaseFont/STSong-Light/CIDSystemInfo<</Registry(Adobe)/Ordering(GB1)/Supplement 2>>/FontDescriptor 7 0 R>>",
                "<</Length " + text.length() + ">>\nstream\n" + text + "\nendstream",
                "<</Type/FontDescriptor/FontName/STSong-Light/Flags 6/FontBBox[-25 -254 1000 880]/ItalicAngle 0/Ascent 880/Descent -120/CapHeight 880/StemV 93>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<</Size ").append(objs.length + 1).append("/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(ISO_8859_1);
    }

    static String hex(String s) {
        StringBuilder h = new StringBuilder("<");
        for (byte b : s.getBytes(UTF_16BE)) {
            h.append(String.format("%02X", b));
        }
        return h.append(">").toString();
    }

    /** The package of a stored version: the app's package that the build writes, which an installer can read. */
    static Object apk(StubServer.Req r) throws IOException {
        List<JsonObject> l = r.db.rows("apkVersions", v -> s(v, "id").equals(r.p("id")));
        if (l.isEmpty()) {
            return fail("fail", "版本不存在");
        }
        return Files.readAllBytes(Paths.get("target", "resources.ap_"));
    }

    private AccountJobsHandlers() {
    }
}
