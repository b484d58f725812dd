/*
 * Checks the app's version check against the stub server's apkVersions table. With the check flag
 * cleared, logging in offers a newer version in an alert dialog. Accepting it downloads the file
 * and starts the package installer. With the flag set, the manual check on tab3 reports the
 * current version until a newer row is added, and then offers that version in a dialog.
 */
package com.ralvedex.doctor.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Application.DocApplication;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

public class VersionUpdateTest extends AppTestBase {

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/autoupdate/downloadApk?id=2";
        server.add("apkVersions", StubServer.obj("id", 2, "version", "1.1", "downLoadURL", url, "infoMessage", "修复已知问题"));
        // The expected file name is the download URL's hashCode, the same value the installer
        // intent's path must end with.
        String apk = Environment.getExternalStorageDirectory().getAbsolutePath() + "/06CommunityDoctorNew/apk/" + url.hashCode() + ".apk";
        // versionChecked is a static field on the application class, so each test sets it to
        // choose whether login runs the automatic check.
        DocApplication.versionChecked = false;

        logIn(loginScreen(), "zhangwei", "abc123", false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(dialog).getMessage().toString();
        assertTrue(message, message.contains("发现新版本:1.1") && message.contains("备注:修复已知问题"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls up to ten rounds. Each round settles and advances the main looper one simulated
        // second, and polling stops once a start is queued. peek leaves the intent for
        // getNextStartedActivity.
        for (int i = 0; i < 10 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith(url.hashCode() + ".apk"));
        // File.length returns 0 for a missing file, so this requires the download to exist with
        // content.
        assertTrue(new File(apk).length() > 0);
    }

    @Test
    public void manualCheckSaysLatestOrOffersTheNewer() throws Exception {
        DocApplication.versionChecked = true;
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.tab3_rl).performClick();
        settle();
        assertEquals("已是最新版本(1.0)", ((TextView) main.findViewById(R.id.vision_tips)).getText().toString());
        main.findViewById(R.id.check_update).performClick();
        settle();
        assertEquals("当前已是最新版本！", ShadowToast.getTextOfLatestToast());
        // A row with a higher version turns the same button's result into an offer. Empty URL and
        // message are enough because the dialog is only read, not accepted.
        server.add("apkVersions", StubServer.obj("id", 2, "version", "1.1", "downLoadURL", "", "infoMessage", ""));
        main.findViewById(R.id.check_update).performClick();
        settle();
        String shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("检查到新版本1.1，是否立即更新？"));
    }
}
