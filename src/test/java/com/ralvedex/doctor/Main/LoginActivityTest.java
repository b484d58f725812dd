/*
 * Checks where each kind of login leads. The doctor account reaches the home screen with its
 * profile line and consultation counts, and the assistant account reaches a home screen without
 * the child filing entry. Refused logins stay on the login screen and show the reason in a dialog,
 * and an account using the default password is sent to SetPWDActivity. dialogText reads all texts
 * of the latest dialog.
 */
package com.ralvedex.doctor.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.PersonCenter.SetPWDActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void doctorLogsInToTheDashboardOfTheDataFile() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        assertEquals(MainActivity.class, main.getClass());
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张伟\n主任医师\n滨江市妇幼保健院"));
        assertTrue(shown, shown.contains("图文咨询(1)\n电话咨询(2)\n免费咨询(1)"));
        assertTrue(shown, shown.contains("儿童建档"));
    }

    @Test
    public void assistantGetsTheAssistantHome() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        assertEquals(MainActivity.class, main.getClass());
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("王芳"));
        assertTrue(shown, shown.contains("用户阅读习惯统计"));
        assertFalse(shown, shown.contains("儿童建档"));
    }

    @Test
    public void refusedLoginsShowTheReason() throws Exception {
        Activity login = loginScreen();
        // A refused login returns the same login activity, which the test then reuses for the next
        // attempt.
        assertEquals(login, logIn(login, "zhangwei", "wrong1", false));
        assertTrue(dialogText().contains("用户名或密码错误"));
        // An empty user name with a valid password must give the empty-field message, not the
        // wrong-credentials one.
        logIn(login, "", "abc123", false);
        assertTrue(dialogText().contains("用户名或密码不能为空"));
    }

    @Test
    public void defaultPasswordMustBeChanged() throws Exception {
        Activity next = logIn(loginScreen(), "lina", "123456", false);
        assertEquals(SetPWDActivity.class, next.getClass());
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return texts(dialog.getWindow().getDecorView());
    }
}
