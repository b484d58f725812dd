/*
 * Checks the consultation lists a doctor or an assistant opens from the main screen, and the
 * intent each row click produces. Pending and done lists are told apart by which question titles
 * they show. Picture and free rows open IMDetailActivity with the question's extras, and free rows
 * start it for a result. Specialist group rows open the child homepage for a doctor but the group
 * chat for an assistant. open clicks a row and reads the next intent from the application shadow.
 * titleRow searches the view tree for a title item by its text.
 */
package com.ralvedex.doctor.Main.Question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.IM.Group.GroupIMDetailActivity;
import com.ralvedex.doctor.Main.IM.IMDetailActivity;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.Main.listitem.TitleItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class ConsultQuestionListTest extends AppTestBase {

    @Test
    public void pendingAndDonePictureConsultationsOpenTheChat() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_word_cons_todo).performClick();
        Activity list = follow(main);
        assertEquals(PictureConsQuestionActivity.class, list.getClass());
        String shown = texts(list.getWindow().getDecorView());
        // The pending list must show the unanswered question's title and content on consecutive
        // lines, and the next check keeps answered ones out.
        assertTrue(shown, shown.contains("刘小明\n") && shown.contains("分\n孩子夜里咳嗽\n孩子夜里咳嗽三天了，需要去医院吗？"));
        assertFalse(shown, shown.contains("辅食添加"));
        // open only reads the started intent without creating the chat, so its extras are checked
        // directly.
        Intent chat = open(list, 0);
        assertEquals(IMDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("q1", chat.getStringExtra("questionId"));
        assertEquals("c1", chat.getStringExtra("childId"));
        // isFree carries the string fee for paid questions, against free in the free-consultation
        // test.
        assertEquals("fee", chat.getStringExtra("isFree"));
        // With true as the default, this passes only if isAnswer is present and false.
        assertFalse(chat.getBooleanExtra("isAnswer", true));

        main.findViewById(R.id.tv_word_cons_done).performClick();
        // The done list is a separate activity reached from the same main activity.
        shown = texts(follow(main).getWindow().getDecorView());
        assertTrue(shown, shown.contains("辅食添加") && shown.contains("湿疹") && !shown.contains("孩子夜里咳嗽"));
    }

    @Test
    public void freeConsultationsOpenTheChatForAResult() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_free_cons_todo).performClick();
        Activity list = follow(main);
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("陈思思") && shown.contains("疫苗接种\n打完疫苗发烧38度正常吗？"));
        row(list, 0).performClick();
        // The test reads the request code from the list activity's shadow and the intent's extras
        // from the application shadow.
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(273, started.requestCode);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(IMDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("q4", chat.getStringExtra("questionId"));
        assertEquals("free", chat.getStringExtra("isFree"));
        assertEquals("疫苗接种", chat.getStringExtra("title"));

        main.findViewById(R.id.tv_free_cons_done).performClick();
        shown = texts(follow(main).getWindow().getDecorView());
        // Answered free questions show the answering doctor's name after the content.
        assertTrue(shown, shown.contains("身高\n四岁身高100厘米正常吗？\n回答人:张伟"));
    }

    @Test
    public void doctorsOpenTheChildFromSpecialistGroups() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rlyt_group_cons_short).performClick();
        Activity list = follow(main);
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("张伟儿童生长发育团队\n"));
        Intent child = open(list, 0);
        assertEquals(ChildHomepageActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("c3", child.getStringExtra("com.ralvedex.doctor.CHILD_ID"));
        // The default of true makes the check fail unless iskinsey is sent as false.
        assertFalse(child.getBooleanExtra("iskinsey", true));
    }

    @Test
    public void assistantsOpenTheGroupChatFromSpecialistConsultations() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        // The home list is scrolled to its last position so the specialist row is laid out as a
        // child view before titleRow searches for it.
        ListView home = main.findViewById(R.id.list_view);
        home.setSelection(home.getCount() - 1);
        settle();
        // titleRow returns null when no title item holds the text, so this click would then throw
        // a NullPointerException.
        titleRow(main.getWindow().getDecorView(), "专科咨询").performClick();
        Activity list = follow(main);
        assertTrue(texts(list.getWindow().getDecorView()).contains("张伟儿童生长发育团队"));
        Intent chat = open(list, 0);
        assertEquals(GroupIMDetailActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("o3", chat.getStringExtra("groupId"));
    }

    /**
     * Depth-first search: a matching TitleItemView is returned before its children are searched.
     * For a view that is not a ViewGroup, the loop condition fails at once and null is returned.
     */
    private static View titleRow(View view, String title) {
        if (view instanceof TitleItemView && texts(view).contains(title)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = titleRow(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the list's row at the given position; returns the intent it started. */
    private Intent open(Activity list, int position) {
        row(list, position).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * getChildAt counts laid-out children, so the position is relative to the first visible row,
     * not the adapter's position.
     */
    private static View row(Activity list, int position) {
        return ((ListView) list.findViewById(R.id.id_listview)).getChildAt(position);
    }
}
