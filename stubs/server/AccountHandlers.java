// Stands in for the app's backend server: accounts (login, password and login name, doctor info), the app
// version check and the static pages under serverUrl.
package server;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

import static server.StubServer.fail;
import static server.StubServer.flat;
import static server.StubServer.obj;
import static server.StubServer.ok;
import static server.StubServer.s;

final class AccountHandlers {

    static void register(StubServer db) {
        db.open("registerDoctor/login.json", AccountHandlers::login);
        db.on("registerDoctor/modifyPassword.json", AccountHandlers::modifyPassword);
        db.on("registerDoctor/modifyLoginName.json", AccountHandlers::modifyLoginName);
        db.on("registerDoctor/getInfo.json", r -> ok(HomeHandlers.doctorInfo(r.db, r.user())));
        db.open("autoupdate/getDocotorApkLastUpdateVersion.json", AccountHandlers::latestVersion);
        for (JsonObject page : db.rows("pages")) {
            db.open(s(page, "path"), r -> "<html><head><meta charset=\"utf-8\"><title>" + s(page, "title") + "</title></head><body><h3>"
                    + s(page, "title") + "</h3><p>" + s(page, "content") + "</p></body></html>");
        }
    }

    /** The typed account comes as doctorId and is matched against loginName; a fresh secretKey opens the session. */
    static Object login(StubServer.Req r) {
        String account = r.p("doctorId"), password = r.p("password");
        List<JsonObject> found = r.db.rows("users", u -> s(u, "loginName").equals(account));
        if (account.isEmpty() || found.isEmpty() || !s(found.get(0), "password").equals(password)) {
            return fail("fail", "用户名或密码错误");
        }
        JsonObject u = found.get(0);
        String key = UUID.randomUUID().toString().replace("-", "");
        r.db.sessions.put(s(u, "id"), key);
        return ok(obj("secretKey", key, "id", s(u, "id"), "name", s(u, "name"), "jobtitle", s(u, "jobtitle"),
                "hospitalId", s(u, "hospitalId"), "hospitalName", s(HomeHandlers.hospital(r.db, u), "name"),
                "loginName", s(u, "loginName"), "userType", s(u, "userType"),
                "config", obj("bankcardSetted", !s(u, "doctorBankcardNumber").isEmpty(), "doctorCode", s(u, "doctorCode"))));
    }

    static Object modifyPassword(StubServer.Req r) {
        String pwd = r.p("newPassword");
        if (!pwd.matches("[a-zA-Z0-9]{6,12}")) {
            return fail("fail", "密码由6~12位英文字母和数字组成");
        }
        r.user().addProperty("password", pwd);
        return ok(obj());
    }

    static Object modifyLoginName(StubServer.Req r) {
        String name = r.p("newloginName").trim();
        JsonObject me = r.user();
        if (name.isEmpty()) {
            return fail("fail", "用户名不能为空");
        }
        if (r.db.count("users", u -> u != me && s(u, "loginName").equals(name)) > 0) {
            return fail("fail", "该用户名已被使用");
        }
        me.addProperty("loginName", name);
        return ok(obj());
    }

    /** Top-level value/data, as MainActivity.checkVersion reads it: the newest of the stored versions. */
    static Object latestVersion(StubServer.Req r) {
        if (r.user() == null) {
            return flat("error", "密钥已失效，请重新登录", null);
        }
        JsonObject latest = null;
        for (JsonObject v : r.db.rows("apkVersions")) {
            if (latest == null || v.get("id").getAsInt() > latest.get("id").getAsInt()) {
                latest = v;
            }
        }
        return latest == null ? flat("fail", "暂无版本信息", null) : flat("success", "成功", latest);
    }

    private AccountHandlers() {
    }
}
