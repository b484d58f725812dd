/*
 * Checks the doctor account's children tab. The list is grouped with counts in the headers, a
 * group header opens that group's full list, and search filters by name and by a user-flag
 * spinner. Tab replies that arrive after the home screen is destroyed raise no error toast.
 * openTabsAndDestroy is public so that the assistant test can reuse it under its own login. tab2()
 * logs in, opens the tab and returns the view of the ManageChildFragment found among the
 * activity's fragments.
 */
package com.ralvedex.doctor.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Child.MoreManagedChildActivity;
import com.ralvedex.doctor.Main.Child.SearchChildActivity;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class ManageChildFragmentTest extends AppTestBase {

    @Test
    public void tab2GroupsTheChildrenAndOpensAGroupsFullList() throws Exception {
        View tab = tab2();
        String shown = texts(tab);
        // The header count of 6 covers every group, and the first group's header shows its own
        // count of 3 before its first row.
        assertTrue(shown, shown.contains("管理儿童(6)"));
        assertTrue(shown, shown.contains("普通儿童(3)\n刘小明\n男,"));
        assertTrue(shown, shown.contains("电话咨询1次，图文咨询3次\n服务期：2024-01-01至2036-12-31\n过敏体质\n服务中"));
        ListView list = (ListView) tab.findViewById(R.id.list_view);
        // setSelection(5) brings the sixth row on screen; the ListView only holds views for
        // visible rows, so the child index is the position minus the first visible position.
        list.setSelection(5);
        settle();
        View premature = list.getChildAt(5 - list.getFirstVisiblePosition());
        assertTrue(texts(premature), texts(premature).contains("低体重儿(1)\n周小宝\n男,"));
        // Clicking a group header opens that group alone, which is why a child from another group
        // must be absent there.
        premature.findViewById(R.id.rlyt_item_header).performClick();
        // The tab view's context is the MainActivity, which follow() needs in order to reach the
        // screen it started.
        Activity more = follow((Activity) tab.getContext());
        assertEquals(MoreManagedChildActivity.class, more.getClass());
        shown = texts(more.getWindow().getDecorView());
        assertTrue(shown, shown.contains("周小宝") && shown.contains("胎龄32周，出生体重1.6kg") && !shown.contains("刘小明"));
    }

    @Test
    public void searchFindsChildrenByNameAndUserFlag() throws Exception {
        View tab = tab2();
        tab.findViewById(R.id.ibtn_search).performClick();
        Activity search = follow((Activity) tab.getContext());
        assertEquals(SearchChildActivity.class, search.getClass());
        String shown = texts(search.getWindow().getDecorView());
        assertTrue(shown, shown.contains("全部") && shown.contains("刘小明\n男,"));
        ((EditText) search.findViewById(R.id.et_input_content)).setText("赵");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        shown = texts(search.getWindow().getDecorView());
        assertTrue(shown, shown.contains("赵一鸣") && !shown.contains("刘小明"));
        search.findViewById(R.id.sp_user_flag).performClick();
        // The spinner's choices appear in a popup window, which Robolectric records as the latest
        // popup of the application.
        ListView flags = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        assertEquals(6, flags.getCount());
        // The click is built from the adapter's own view for position 3 with id 3, as a tap on the
        // fourth flag would send.
        flags.performItemClick(flags.getAdapter().getView(3, null, flags), 3, 3);
        settle();
        shown = texts(search.getWindow().getDecorView());
        assertTrue(shown, shown.contains("用药期") && !shown.contains("赵一鸣"));
        // No child matches both the name filter and the fourth flag, so the empty-state image is
        // shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.iv_empty).getVisibility());
    }

    @Test
    public void homeTabsIgnoreRepliesThatArriveAfterTheHomeScreenIsDestroyed() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        synchronized (server) { // the stand-in answers under this lock: the home and tab replies come after the destroy
            openTabsAndDestroy(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup());
        }
        settle();
        assertFalse(ShadowToast.showedToast("数据解析错误！"));
    }

    /** Tab2 and tab3 of a fresh home screen, which is destroyed right after sending their requests. */
    public static void openTabsAndDestroy(ActivityController<MainActivity> home) {
        home.get().findViewById(R.id.tab2_rl).performClick();
        home.get().findViewById(R.id.tab3_rl).performClick();
        // Idling the main looper lets both tab clicks send their requests before the activity is
        // torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // The controller walks pause, stop and destroy in the order Android uses.
        home.pause().stop().destroy();
    }

    private View tab2() throws Exception {
        Activity main = logIn(loginScreen(), "zhangwei", "abc123", false);
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        // The first ManageChildFragment found gives the view; if none is attached, the test fails
        // with an AssertionError instead of a null view.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof ManageChildFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no ManageChildFragment");
    }
}
