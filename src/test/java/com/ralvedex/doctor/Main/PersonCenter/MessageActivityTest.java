/*
 * Opens the doctor's inbox through the home screen's notice button and checks it. Rows appear
 * newest first with their read state. Tapping an unread report message starts
 * HealthyReportIndexActivity for that child and marks the row read, while a system notice opens a
 * web page for its id. The second test drives the list's scroll listener to the end and expects
 * one more row. row searches only attached children, which the tall screen qualifier gives room
 * for.
 */
package com.ralvedex.doctor.Main.PersonCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Child.HealthyReportIndexActivity;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp")
public class MessageActivityTest extends AppTestBase {

    @Test
    public void inboxListsTheMessagesNewestFirstAndOpensThem() throws Exception {
        ListView list = inbox();
        String shown = texts(list);
        // Comparing indexOf values checks the order: the unread report row must come before the
        // read system notice.
        assertTrue(shown, shown.indexOf("体检报告异常\n未读\n赵一鸣的体检报告有异常项") < shown.indexOf("系统升级通知\n已读"));
        row(list, "体检报告异常").performClick();
        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(HealthyReportIndexActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("c3", report.getStringExtra("childId"));
        assertEquals("growingDevelopment", report.getStringExtra("childType"));
        // The same row, looked up again after the click, must now show its read label.
        assertTrue(texts(row(list, "体检报告异常")).contains("已读"));
        row(list, "系统升级通知").performClick();
        Activity page = follow((Activity) list.getContext());
        String url = shadowOf((WebView) page.findViewById(R.id.member_webview)).getLastLoadedUrl();
        // The loaded url must carry the notice's id s2 as its last parameter.
        assertTrue(url, url.contains("/mydoctorService/getSysinfoById.xhtml?") && url.endsWith("&sysinfoId=s2"));
    }

    @Test
    public void reachingTheListEndLoadsTheNextPage() throws Exception {
        ListView list = inbox();
        // The first page holds 11 rows, and the oldest message is not among them.
        assertEquals(11, list.getCount());
        assertFalse(texts(list).contains("1月份随访工作总结"));
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // onScroll with first 0, 11 visible and 11 total reports that the last row is on screen,
        // and the idle state change is what must load the next page. After settling, 11 rows
        // become 12, and the loading footer text must be gone.
        scroll.onScroll(list, 0, 11, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        assertEquals(12, list.getCount());
        String shown = texts(list);
        assertTrue(shown, shown.endsWith("1月份随访工作总结\n已读\n1月份随访工作总结，详见消息正文。\n2025-01-01 09:30\n"));
        assertFalse(shown.contains("数据加载中"));
    }

    private ListView inbox() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.ibtn_noti).performClick();
        return (ListView) follow(main).findViewById(R.id.id_listview);
    }

    /**
     * Returns the first attached row whose texts start with the title followed by a line break, or
     * null if none does. Matching the start stops a title that appears inside another row's body
     * from matching.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(title + "\n")) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
