/*
 * Follows an article push that starts from the reading-habits statistics. The statistics screen
 * lists article types with reader counts; a type opens its readers, and the push button opens a
 * grid of recipients. One recipient is removed on a separate screen, and then an article is picked
 * and sent. The removal screen's result is handed back to the push screen by hand, and the row
 * helper polls the view tree for a list row holding a given text.
 */
package com.ralvedex.doctor.Main.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;

import java.util.List;

public class ReadingHabitsActivityTest extends AppTestBase {

    @Test
    public void assistantPushesAnArticleToTheReadersOfAType() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        row(main, "用户阅读习惯统计").performClick();
        Activity habits = follow(main);
        assertEquals(ReadingHabitsActivity.class, habits.getClass());
        String shown = texts(habits.getWindow().getDecorView());
        assertTrue(shown, shown.contains("统计周期：2025-04-12至2025-05-06\n生长发育\n2位用户"));
        assertTrue(shown, shown.contains("用药护理\n1位用户") && shown.contains("营养膳食\n0位用户"));

        row(habits, "生长发育").performClick();
        Activity readers = follow(habits);
        shown = texts(readers.getWindow().getDecorView());
        assertTrue(shown, shown.contains("赵一鸣") && shown.contains("矮小症") && shown.contains("孙悦"));
        readers.findViewById(R.id.push_more).performClick();
        Activity push = follow(readers);
        // The readers screen passes on the id of the type it was opened for.
        assertEquals("rt1", push.getIntent().getStringExtra("typeId"));
        AbsListView grid = push.findViewById(R.id.gridview);
        assertTrue(texts(grid).contains("赵一鸣\n孙悦"));

        // Grid position 3 opens the removal screen, which receives the order ids of the shown
        // recipients joined by a comma.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        Activity remove = follow(push);
        assertEquals("o3,o4", remove.getIntent().getStringExtra("orderIds"));
        row(remove, "孙悦").findViewById(R.id.select_cb).performClick();
        remove.findViewById(R.id.base_title_btn_right).performClick();
        // The removal screen's result code and data do not reach the caller on their own here, so
        // they are fed to the push screen through receiveResult.
        shadowOf(push).receiveResult(remove.getIntent(), shadowOf(remove).getResultCode(), shadowOf(remove).getResultIntent());
        settle();
        // After one recipient is removed, only one name is left, followed by the line break that
        // texts adds after each text.
        assertEquals("赵一鸣\n", texts(grid));

        push.findViewById(R.id.base_title_btn_right).performClick();
        Activity articles = follow(push);
        shown = texts(articles.getWindow().getDecorView());
        // The article list must hold both of these titles in this order and leave out the third
        // one.
        assertTrue(shown, shown.contains("孩子长高的黄金期\n\n如何记录孩子的身高") && !shown.contains("生长激素注射注意事项"));
        row(articles, "如何记录孩子的身高").findViewById(R.id.item_stause).performClick();
        articles.findViewById(R.id.base_title_btn_right).performClick();
        settle();
        assertTrue(articles.isFinishing());
        // Exactly one push record is written, carrying the picked article's dicId and the
        // remaining recipient's child id.
        List<JsonObject> sent = server.rows("pushRecords");
        assertEquals(1, sent.size());
        assertEquals("102", sent.get(0).get("dicId").getAsString());
        assertEquals("c3", sent.get(0).get("childId").getAsString());
    }

    /** The shown list row whose texts hold the given text, waiting a while for it to load. */
    private View row(Activity activity, String text) throws Exception {
        View row = find(activity.getWindow().getDecorView(), text);
        // Up to ten more tries with a settle between them give slow loads time; if the row never
        // appears, the assertion fails and names the missing text.
        for (int i = 0; row == null && i < 10; i++) {
            settle();
            row = find(activity.getWindow().getDecorView(), text);
        }
        assertTrue(text, row != null);
        return row;
    }

    private static View find(View v, String text) {
        // A match must be a direct child of a list view and must be shown, so views outside lists
        // and hidden rows holding the same text are skipped.
        if (v.getParent() instanceof AbsListView && v.isShown() && texts(v).contains(text)) {
            return v;
        }
        // The search is depth-first in child order, so the first matching row in layout order
        // wins; for views that are not groups, the loop condition stops it at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View row = find(((ViewGroup) v).getChildAt(i), text);
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
