/*
 * Drives the group chat screen from two entry points. The doctor account opens its team group from
 * the team news list, and the assistant account opens an order group from a consultation list on
 * the home screen. Each test checks the history shown, then sends through send and expects exactly
 * one matching row in the stub server's teamMessages or groupMessages table, with the right
 * sender. row and find locate a list row by its visible text, and the After hook resets the chat's
 * static group marks between tests.
 */
package com.ralvedex.doctor.Main.IM.Group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

public class GroupIMDetailActivityTest extends AppTestBase {

    /** The open group's static marks (left by an activity never destroyed here) would hide later tests' pushes. */
    @After
    public void leaveChat() {
        GroupIMDetailActivity.currentGroupId = null;
        GroupIMDetailActivity.messageIds = null;
    }

    @Test
    public void doctorTalksInTheTeamGroupFromTheTeamNews() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_doctor_team_message).performClick();
        Activity news = follow(main);
        String shown = texts(news.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张伟儿童生长发育团队") && shown.contains("赵一鸣家长已预约复诊"));
        row(news, "张伟儿童生长发育团队").performClick();
        Activity chat = follow(news);
        assertEquals(GroupIMDetailActivity.class, chat.getClass());
        shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown, shown.contains("本周五下午团队例会") && shown.contains("王芳") && shown.contains("赵一鸣家长已预约复诊"));

        send(chat, "例会改到三点");
        // Matching on the sent text and requiring a size of 1 shows the send made one server row,
        // not none and not two.
        List<JsonObject> sent = server.rows("teamMessages", m -> StubServer.s(m, "content").equals("例会改到三点"));
        assertEquals(1, sent.size());
        assertEquals("doc1001", StubServer.s(sent.get(0), "senderId"));
        // After the send the text must also appear in the chat's own views, not only on the
        // server.
        assertTrue(texts(chat.getWindow().getDecorView()).contains("例会改到三点"));
    }

    @Test
    @Config(qualifiers = "h1600dp") // the home list's lower rows on screen
    public void assistantTalksInAnOrderGroupFromTheSpecialistList() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        row(main, "专科咨询").performClick();
        Activity list = follow(main);
        row(list, "好的，明天去拍").performClick();
        Activity chat = follow(list);
        assertEquals(GroupIMDetailActivity.class, chat.getClass());
        String shown = texts(chat.getWindow().getDecorView());
        assertTrue(shown, shown.contains("孩子最近半年只长了2厘米") && shown.contains("请上传最近一次的骨龄片"));

        send(chat, "骨龄片拍好后请上传");
        List<JsonObject> sent = server.rows("groupMessages", m -> StubServer.s(m, "content").equals("骨龄片拍好后请上传"));
        assertEquals(1, sent.size());
        // The order group's row must carry the order id o3 as well as the assistant's sender id.
        assertEquals("o3", StubServer.s(sent.get(0), "orderId"));
        assertEquals("ast2001", StubServer.s(sent.get(0), "senderId"));

        // the title bar's menu: the child's card
        chat.findViewById(R.id.img_right).performClick();
        // The title bar's right image opens a popup, and its list's first item is clicked through
        // performItemClick with a view built for position 0. settle then lets the resulting dialog
        // appear before its text is read.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.list);
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        settle();
        shown = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("姓名：赵一鸣"));
    }

    /**
     * Types the text into the input and clicks send, then settles so the server row and the screen
     * can be checked straight after.
     */
    private void send(Activity chat, String text) throws Exception {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        settle();
    }

    /** The row of a list on the screen that shows the given text. */
    private static View row(Activity screen, String text) {
        View found = find(screen.getWindow().getDecorView(), text);
        // On failure the message lists every text on the screen, so a missing row shows what was
        // there instead.
        assertTrue("no row shows " + text + ": " + texts(screen.getWindow().getDecorView()), found != null);
        return found;
    }

    /**
     * Depth-first search from v. At a ListView it checks only that list's attached children and
     * returns the first one whose texts contain the given text, without looking deeper. Other view
     * groups are searched child by child in order, and the first hit wins. It returns null when
     * nothing matches, which includes a matching row that is not attached.
     */
    private static View find(View v, String text) {
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
