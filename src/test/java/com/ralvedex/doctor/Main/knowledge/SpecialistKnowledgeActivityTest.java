/*
 * Checks both knowledge lists reached from the home screen's blocks. The more button on each block
 * opens its list activity, and a row opens the web screen. The page that screen loaded is then
 * fetched again over HTTP and its content checked. The same main activity serves the second block
 * after the first flow ends.
 */
package com.ralvedex.doctor.Main.knowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.GeneralWebActivity;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class SpecialistKnowledgeActivityTest extends AppTestBase {

    @Test
    public void doctorBrowsesKnowledgeAndVoiceGuides() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        more(main, R.id.elv_specialty_knowledge).performClick();
        Activity list = follow(main);
        assertEquals(SpecialistKnowledgeActivity.class, list.getClass());
        String shown = texts(list.getWindow().getDecorView());
        // The indexOf comparison checks order: the first title must come before the second in the
        // shown texts.
        assertTrue(shown, shown.contains("儿童矮小症的早期识别") && shown.indexOf("早产儿喂养要点") < shown.indexOf("儿童睡眠与身高"));
        ((ListView) list.findViewById(R.id.id_listview)).getChildAt(2).findViewById(R.id.rlyt_content).performClick();
        Activity page = follow(list);
        assertEquals(GeneralWebActivity.class, page.getClass());
        // The shadow web view only records the URL it was given, so the page body is fetched
        // separately.
        String html = load(page);
        assertTrue(html, html.contains("生长激素治疗常见问题") && html.contains("每三个月复查身高和骨龄"));

        more(main, R.id.elv_voice_guid_knowledge).performClick();
        list = follow(main);
        assertEquals(VoiceGuidsKnowledgeActivity.class, list.getClass());
        shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("如何正确测量身高") && shown.contains("早产儿护理指导"));
        ((ListView) list.findViewById(R.id.id_listview)).getChildAt(1).findViewById(R.id.rlyt_content).performClick();
        html = load(follow(list));
        assertTrue(html, html.contains("早产儿护理指导") && html.contains("语音讲解早产儿居家护理"));
    }

    /** The "more" button over a knowledge block of the home screen. */
    private static View more(Activity main, int block) {
        // Row 0 of the block's list is the header that holds the more button.
        return ((ListView) main.findViewById(block)).getChildAt(0).findViewById(R.id.iv_header_more);
    }

    /** The page the web screen loads, as the server stand-in serves it. */
    private static String load(Activity web) throws Exception {
        String url = shadowOf((WebView) web.findViewById(R.id.member_webview)).getLastLoadedUrl();
        // The \A delimiter makes next() return the whole stream as one token; an empty body would
        // make next() throw NoSuchElementException.
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
