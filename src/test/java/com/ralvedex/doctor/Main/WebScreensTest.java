/*
 * Checks the web screens opened from the app. A link to a foreign host must not replace the loaded
 * page, while a page on the app's own server must load. A PDF download that no installed app can
 * view must not crash the login agreement screen or GeneralWebActivity.
 */
package com.ralvedex.doctor.Main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Application.DocApplication;

import org.junit.Test;

public class WebScreensTest extends AppTestBase {

    @Test
    public void aLinkToAnotherSiteIsNotLoadedBesideTheBridge() throws Exception {
        WebView page = webView(agreement());
        String agreement = shadowOf(page).getLastLoadedUrl();
        // Calls the WebViewClient hook directly, as if the page had followed the link.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://example.com/page");
        assertEquals(agreement, shadowOf(page).getLastLoadedUrl());
        String own = DocApplication.serverUrl + "/agreement/doctor-privacy.htm";
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, own);
        assertEquals(own, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aDownloadNoAppCanViewLeavesBothWebScreensOpen() throws Exception {
        Activity web = agreement();
        Activity general = start(GeneralWebActivity.createIntent(app, false, DocApplication.serverUrl + "/agreement/doctor-agreement.htm", "用户协议"));
        // With this set, Robolectric throws ActivityNotFoundException from startActivity when no
        // activity resolves the intent; the test passes only if neither screen lets it escape.
        shadowOf(app).checkActivities(true); // no installed app views the file
        String pdf = DocApplication.serverUrl + "/growing/development/statistics/diseasePdf.json";
        // The arguments are URL, user agent, content disposition, MIME type and content length.
        shadowOf(webView(web)).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 0);
        shadowOf(webView(general)).getDownloadListener().onDownloadStart(pdf, "", "", "application/pdf", 0);
    }

    /** The user agreement, opened from the login screen. */
    private Activity agreement() throws Exception {
        Activity login = loginScreen();
        login.findViewById(R.id.readandagree).performClick();
        Activity web = follow(login);
        assertEquals(WebActivity.class, web.getClass());
        return web;
    }

    private static WebView webView(Activity web) {
        return (WebView) web.findViewById(R.id.member_webview);
    }
}
