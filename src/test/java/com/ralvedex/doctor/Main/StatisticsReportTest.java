/*
 * Drives the statistics screen from the main screen. It checks the URL and HTML of the report
 * page, then downloads the PDF. The test checks the PDF's bytes, the dialog naming its path and
 * the intent that opens it. Once the server has no diagnoses, the test expects a toast and no
 * file. A second test closes the screen before the download settles; it expects the file to be
 * written but no reminder dialog.
 */
package com.ralvedex.doctor.Main;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_16BE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.dialog.ReminderDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StatisticsReportTest extends AppTestBase {

    @Test
    public void reportPageShowsTheDiseasesAndItsPdfIsSavedAndOpened() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_statistics).performClick();
        Activity report = follow(main);
        String url = shadowOf((WebView) report.findViewById(R.id.member_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/growing/development/statistics/disease.xhtml?from=android&") && url.contains("doctorId=doc1001"));
        // Robolectric's WebView only records the URL and renders nothing, so the page is fetched
        // directly to check what it would show.
        try (InputStream page = new URL(url).openStream()) { // what the page shows
            // The "\A" delimiter makes Scanner return the whole stream as one token.
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("<td>性早熟</td><td>1</td>") && html.contains("<td>矮小症</td><td>2</td>"));
        }

        report.findViewById(R.id.base_title_btn_right).performClick();
        settle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        File pdf = new File(DocApplication.fileDir + "统计分析.pdf");
        assertTrue(texts(dialog).contains(pdf.getPath()));
        // ISO-8859-1 maps each byte to exactly one char, so binary PDF bytes survive as a string
        // that can be searched.
        String saved = new String(Files.readAllBytes(pdf.toPath()), ISO_8859_1);
        // The expected text is looked for as the uppercase hex of its UTF-16BE bytes, the form hex
        // builds.
        assertTrue(saved.startsWith("%PDF-") && saved.contains(hex("矮小症：2人")));
        withText(dialog, "查看").performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        server.data.add("diagnoses", new JsonArray()); // no statistics yet: nothing to download
        report.findViewById(R.id.base_title_btn_right).performClick();
        settle();
        assertEquals("还没有统计分析PDF！", ShadowToast.getTextOfLatestToast());
        // The PDF saved by the first download must be gone, not merely left unreplaced.
        assertFalse(pdf.exists());
    }

    @Test
    public void aReportClosedBeforeItsPdfArrivesShowsNoDialog() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_statistics).performClick();
        Activity report = follow(main);
        report.findViewById(R.id.base_title_btn_right).performClick();
        // Finishing before settle means the download completes only after the screen is closed.
        report.finish();
        settle();
        assertTrue(new File(DocApplication.fileDir + "统计分析.pdf").exists());
        // getLatestDialog may return null, and instanceof is false for null, so this holds whether
        // no dialog or some other dialog was shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReminderDialog);
    }

    /**
     * Turns each UTF-16BE byte into two uppercase hex digits; for example, "A" is the bytes 0x00
     * 0x41 and gives "0041".
     */
    private static String hex(String s) {
        StringBuilder h = new StringBuilder();
        for (byte b : s.getBytes(UTF_16BE)) {
            h.append(String.format("%02X", b));
        }
        return h.toString();
    }
}
