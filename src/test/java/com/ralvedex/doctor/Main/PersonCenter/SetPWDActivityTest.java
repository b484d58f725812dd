/*
 * Drives the settings screens for changing a doctor's password and login name, from the login
 * screen through to the user rows the stub server stores. Each test logs in with the base class
 * helpers and fills a form through submitPassword or submitLoginName. It then checks the latest
 * toast, the stored row, and a fresh login with the new credentials. toLogin bridges the logout
 * step: it takes the next intent started on the application and starts it again as LoginActivity,
 * so the next logIn has a login screen to act on.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class SetPWDActivityTest extends AppTestBase {

    @Test
    public void defaultPasswordIsChangedAtFirstLoginAndTheNewOneLogsIn() throws Exception {
        // Logging in with the account's default password yields the screen that submitPassword
        // fills next, not MainActivity; after the change, the same login does reach MainActivity.
        Activity set = logIn(loginScreen(), "lina", "123456", false);
        assertTrue(texts(set.getWindow().getDecorView()).contains("李娜"));
        Activity login = toLogin(submitPassword(set, "123456", "lina789"));
        assertEquals("密码修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        // The password is read from the server's users row by id, so the check covers the request
        // the app sent, not just the toast.
        assertEquals("lina789", StubServer.s(server.find("users", "doc1002"), "password"));
        assertEquals(MainActivity.class, logIn(login, "lina", "lina789", false).getClass());
    }

    @Test
    public void loginNameIsChangedFromTheSettingsAndTheNewOneLogsIn() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        // Menu index 0 opens the login-name screen, which starts prefilled with the current login
        // name.
        Activity set = settingsItem(main, 0);
        assertEquals("zhangwei", ((EditText) set.findViewById(R.id.oldname)).getText().toString());
        Activity login = submitLoginName(set, "zhangdoc");
        assertEquals("登录名修改成功，请重新登录！", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, logIn(login, "zhangdoc", "abc123", false).getClass());
    }

    @Test
    public void refusedChangesShowWhy() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        Activity set = settingsItem(main, 1);
        submitPassword(set, "abc999", "abc456");
        assertEquals("原登录密码输入不正确！", ShadowToast.getTextOfLatestToast());
        submitPassword(set, "abc123", "123456");
        assertEquals("新密码不能为初始密码！", ShadowToast.getTextOfLatestToast());
        set.finish();
        Activity name = settingsItem(main, 0);
        // submitLoginName returns the same activity when nothing was started, so equality here
        // shows that a name already in use keeps the user on the form.
        assertEquals(name, submitLoginName(name, "lina"));
        assertEquals("该用户名已被使用", ShadowToast.getTextOfLatestToast());
        // Both refused password attempts above must leave the stored password unchanged.
        assertEquals("abc123", StubServer.s(server.find("users", "doc1001"), "password"));
    }

    /** Tab3, its settings row, and the settings menu's row of the given index. */
    private Activity settingsItem(Activity main, int index) throws Exception {
        main.findViewById(R.id.tab3_rl).performClick();
        settle();
        main.findViewById(R.id.set_teltime).performClick();
        // Menu rows sit at even child positions of the index container, so index 0 clicks child 0
        // and index 1 clicks child 2.
        Activity menu = follow(main);
        ((ViewGroup) menu.findViewById(R.id.index)).getChildAt(index * 2).performClick();
        return follow(menu);
    }

    /**
     * Both new-password fields get the same value. There is no settle here, so callers read the
     * toast right after the click, and toLogin settles when a screen change is expected.
     */
    private Activity submitPassword(Activity set, String old, String pwd) throws Exception {
        ((EditText) set.findViewById(R.id.oldpwd)).setText(old);
        ((EditText) set.findViewById(R.id.newpwd1)).setText(pwd);
        ((EditText) set.findViewById(R.id.newpwd2)).setText(pwd);
        set.findViewById(R.id.submit).performClick();
        return set;
    }

    /**
     * After settling the server reply, one more simulated second runs on the main looper, so
     * delayed posted work has run before toLogin looks for a started intent.
     */
    private Activity submitLoginName(Activity set, String name) throws Exception {
        ((EditText) set.findViewById(R.id.new_loginname)).setText(name);
        set.findViewById(R.id.submit).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return toLogin(set);
    }

    /** The login screen the app asked for by its action, or the same screen when it asked for none. */
    private Activity toLogin(Activity current) throws Exception {
        settle();
        // getNextStartedActivity removes the intent it returns, so it is read only once here.
        Intent next = shadowOf(app).getNextStartedActivity();
        // The intent's target is replaced with LoginActivity before starting, so the test always
        // gets a real login screen. With no intent, the current screen comes back, which is how a
        // refused change is detected.
        return next == null ? current : follow(start(next.setClass(app, LoginActivity.class)));
    }
}
