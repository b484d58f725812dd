/*
 * Logs in through the intro and login screens, logs out from the personal-centre tab, and checks
 * that the stored session key goes from non-empty to empty. Both account kinds go through logOut.
 * The doctor case also checks that, with the password remembered, the next launch still stops at
 * the login screen.
 */
package com.ralvedex.doctor.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Bean.BaseInfo;
import com.ralvedex.doctor.Bean.BaseInfoDao;
import com.ralvedex.doctor.Main.LoginActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.util.AppHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LogoutTest extends AppTestBase {

    @Test
    public void doctorLogsOutToTheLoginScreen() throws Exception {
        logOut(logIn(loginScreen(), "zhangwei", "abc123", true), "注销");
        // Logout also empties the stored usertype preference.
        assertEquals("", AppHelper.getPref(app, "usertype"));
        assertEquals(LoginActivity.class, launch().getClass()); // remembered password, but logged out
    }

    @Test
    public void assistantLogsOutToTheLoginScreen() throws Exception {
        logOut(logIn(loginScreen(), "wangfang", "abc123", false), "退出");
    }

    /** Tab3's logout button and the dialog's confirm button; the login screen comes and the session is gone. */
    private void logOut(Activity main, String confirm) throws Exception {
        main.findViewById(R.id.tab3_rl).performClick();
        settle();
        // Checked before logout, so the empty key afterwards proves that the logout cleared it.
        assertTrue(((BaseInfo) new BaseInfoDao().getAll().get(0)).getSecretKey().length() > 0);
        main.findViewById(R.id.logout).performClick();
        // The confirm label differs between the account kinds, so the caller passes it in.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), confirm).performClick();
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        // The next started intent must carry the login screen's action name.
        assertEquals("com.ralvedex.doctor.Main.LoginActivity", next.getAction());
        assertTrue(main.isFinishing());
        assertEquals("", ((BaseInfo) new BaseInfoDao().getAll().get(0)).getSecretKey());
    }
}
