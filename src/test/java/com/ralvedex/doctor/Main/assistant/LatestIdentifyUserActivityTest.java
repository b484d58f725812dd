/*
 * Drives the child-tagging screen through the real UI: a login, the second tab's child list, the
 * child's home screen and its tag button, then the tag screen itself. The first test picks a
 * category and a reason, types free text and saves with the title bar button. It then reads the
 * saved fields from the server's children table, checks the main screen's list and reopens the
 * screen to see the choices restored. The second test removes the child's sign entry first and
 * checks the screen still opens with an empty list extra.
 */
package com.ralvedex.doctor.Main.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Fragment.AssistantManageChildFragmentTest;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;

public class LatestIdentifyUserActivityTest extends AppTestBase {

    @Test
    public void assistantTagsAChildAndTheListShowsTheTag() throws Exception {
        server.find("children", "c4").addProperty("serviceTime", "2024-09-01至2099-08-31"); // a service still running
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        // Row 1 of the shown child list must be child c4, as the userId extra checked below
        // confirms.
        AbsListView children = (AbsListView) AssistantManageChildFragmentTest.shown(main.getWindow().getDecorView(), R.id.list_view);
        children.getChildAt(1).performClick();
        Activity home = follow(main);
        home.findViewById(R.id.btn_point_user).performClick();
        Activity tag = follow(home);
        assertEquals(LatestIdentifyUserActivity.class, tag.getClass());
        assertEquals("c4", tag.getIntent().getStringExtra("userId"));
        String shown = texts(tag.getWindow().getDecorView());
        // The collected texts put a blank line between the four categories, and they appear in
        // list order; position 2 below is the third of them.
        assertTrue(shown, shown.contains("用药期\n\n高风险\n\n停药期\n\n筛查期"));

        // Clicking category position 2 reveals the reason grid, whose entries the next assertion
        // checks.
        click(tag, R.id.kind_of_user_listview, 2);
        assertTrue(texts(tag.getWindow().getDecorView()).contains("停药原因\n达到目标身高\n费用原因\n其他"));
        // Reason position 2 is the one stored as stopCause below; the typed text is then stored
        // beside it as stopCauseOther.
        click(tag, R.id.unmedicated_cause_gridview, 2);
        ((EditText) tag.findViewById(R.id.edit_other_reson)).setText("外地就医");
        tag.findViewById(R.id.base_title_btn_right).performClick();
        settle();
        // Saving finishes the screen once the request has settled, so the server row can be read
        // straight away.
        assertTrue(tag.isFinishing());
        JsonObject c4 = server.find("children", "c4");
        assertEquals("stop", c4.get("userFlag").getAsString());
        assertEquals("其他", c4.get("stopCause").getAsString());
        assertEquals("外地就医", c4.get("stopCauseOther").getAsString());
        // The main screen's list must show the new tag without any manual refresh.
        shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("孙悦\n女") && shown.contains("停药期"));

        // Reopening the screen checks that the saved category and the typed reason come back from
        // the child's data.
        home.findViewById(R.id.btn_point_user).performClick();
        tag = follow(home);
        AbsListView kinds = tag.findViewById(R.id.kind_of_user_listview);
        assertTrue(((RadioButton) kinds.getChildAt(2).findViewById(R.id.check_stause)).isChecked());
        assertEquals("外地就医", ((EditText) tag.findViewById(R.id.edit_other_reson)).getText().toString());
    }

    @Test
    public void aChildWithoutTagsOpensTheTagScreen() throws Exception {
        JsonObject c4 = server.find("children", "c4");
        c4.addProperty("serviceTime", "2024-09-01至2099-08-31"); // a service still running
        c4.remove("sign"); // no tags yet
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        AbsListView children = (AbsListView) AssistantManageChildFragmentTest.shown(main.getWindow().getDecorView(), R.id.list_view);
        children.getChildAt(1).performClick();
        Activity home = follow(main);
        home.findViewById(R.id.btn_point_user).performClick();
        Activity tag = follow(home);
        assertEquals(LatestIdentifyUserActivity.class, tag.getClass());
        assertEquals("c4", tag.getIntent().getStringExtra("userId"));
        // With sign removed, the list extra is still present and empty rather than absent, so
        // getStringArrayListExtra returns a non-null list here.
        assertTrue(tag.getIntent().getStringArrayListExtra("list").isEmpty());
    }

    /**
     * Uses performItemClick rather than clicking the row, so the list's item-click listener fires;
     * the position doubles as the id, and the helper settles before the caller reads the screen.
     */
    private void click(Activity activity, int listId, int position) throws Exception {
        AbsListView list = activity.findViewById(listId);
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }
}
