/*
 * Uses Robolectric to check that sharing an article hands ShareActivity a target URL whose session
 * key parameter has been emptied. Sharing is tried from two places: from the first row of the
 * knowledge list, and from a share page opened with the key as its last query parameter. Both
 * tests log in first and press the title bar's more button. The first test also completes a share
 * and expects a toast and the screen to finish.
 */
package com.ralvedex.doctor.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Application.DocApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShareActivityTest extends AppTestBase {

    @Test
    public void anArticleIsSharedWithoutTheSessionKey() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        ((ListView) main.findViewById(R.id.elv_specialty_knowledge)).getChildAt(0).findViewById(R.id.rlyt_content).performClick();
        Activity page = follow(main);
        page.findViewById(R.id.base_title_more).performClick();
        Activity share = follow(page);
        assertEquals(ShareActivity.class, share.getClass());
        assertTrue(texts(share.getWindow().getDecorView()).contains("儿童矮小症的早期识别\n身高低于同龄同性别儿童第3百分位需及时就诊"));
        // The share URL arrives as the targetUrl string extra, and parsing it lets each query
        // parameter be checked on its own.
        Uri target = Uri.parse(share.getIntent().getStringExtra("targetUrl"));
        assertEquals("external", target.getQueryParameter("from"));
        // getQueryParameter returns "" for a parameter that is present with no value, so the key's
        // name is kept while its value is dropped.
        assertEquals("", target.getQueryParameter("secretKey"));
        assertEquals("2", target.getQueryParameter("share"));
        assertEquals("k1", target.getQueryParameter("dicId"));

        share.findViewById(R.id.share_weichat).performClick();
        settle();
        assertEquals("分享成功...", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());
    }

    @Test
    public void aPageWhoseSessionKeyComesLastIsSharedWithoutIt() throws Exception {
        logIn(loginScreen(), "zhangwei", "abc123", false);
        // The key is the final parameter, so no '&' follows it.
        String url = DocApplication.serverUrl + "/doctor/showPushInfoDicDetail.xhtml?from=android&dicId=k1&share=1&secretKey=" + DocApplication.secretKey;
        Activity page = start(GeneralWebActivity.createShareIntent(app, false, url, "儿童矮小症的早期识别", null, null, true, false));
        page.findViewById(R.id.base_title_more).performClick();
        // Reads the intent the click queued rather than running ShareActivity.
        Uri target = Uri.parse(shadowOf(app).getNextStartedActivity().getStringExtra("targetUrl"));
        assertEquals("external", target.getQueryParameter("from"));
        assertEquals("", target.getQueryParameter("secretKey"));
    }
}
