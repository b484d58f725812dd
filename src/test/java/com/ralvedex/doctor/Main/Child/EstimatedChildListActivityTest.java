/*
 * Logs in with the doctor account, opens the estimated-children list from the home screen, and
 * checks the count in its header, which children it shows and which it leaves out. It then clicks
 * a row and checks that the started intent targets ChildHomepageActivity with that child's id,
 * order id and type extras.
 */
package com.ralvedex.doctor.Main.Child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;

public class EstimatedChildListActivityTest extends AppTestBase {

    @Test
    public void upcomingVisitsListTheChildrenAndOpenTheirHomepage() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.rly_estimated_child).performClick();
        Activity list = follow(main);
        String shown = texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("预估儿童(2)"));
        // Each check joins one row's last line to the next row's first line, so it also fixes the
        // order in which the listed children appear.
        assertTrue(shown, shown.contains("赵一鸣\n男,") && shown.contains("预计就诊日期：2030-06-01\n孙悦\n女,"));
        assertFalse(shown, shown.contains("刘小明"));
        ((ListView) list.findViewById(R.id.id_listview)).getChildAt(1).performClick();
        // getChildAt(1) is the second row on screen, so the extras expected below belong to the
        // second child listed.
        Intent child = shadowOf(app).getNextStartedActivity();
        assertEquals(ChildHomepageActivity.class.getName(), child.getComponent().getClassName());
        assertEquals("c4", child.getStringExtra("com.ralvedex.doctor.CHILD_ID"));
        assertEquals("o4", child.getStringExtra("com.ralvedex.doctor.ORDER_ID"));
        assertEquals("growingDevelopment", child.getStringExtra("com.ralvedex.doctor.CHILD_TYPE"));
    }
}
