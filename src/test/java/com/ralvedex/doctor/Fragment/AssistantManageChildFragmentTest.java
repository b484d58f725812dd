/*
 * Checks the children tab as the assistant account sees it. That account's list shows a count of
 * two children, and its rows open the child homepage. Search filters by name. List replies that
 * arrive after the home screen is gone are dropped without the error toast. After a
 * pull-to-refresh, scrolling to the end loads page 2 again. Each test logs in through AppTestBase
 * and calls settle() after every action that sends a request, so the replies are handled before
 * the asserts. The two helpers below drive the list's scroll listener directly and pick out the
 * visible view when hidden tab fragments share its id.
 */
package com.ralvedex.doctor.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.Main.Child.ChildHomepageActivity;
import com.ralvedex.doctor.Main.Child.SearchChildActivity;
import com.ralvedex.doctor.Main.MainActivity;
import com.ralvedex.doctor.Main.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AssistantManageChildFragmentTest extends AppTestBase {

    @Test
    public void assistantListsTheTeamsGrowthChildrenAndFindsThem() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown, shown.contains("管理儿童(2)") && shown.contains("赵一鸣") && shown.contains("孙悦\n女"));
        assertTrue(shown, !shown.contains("刘小明"));
        // shown() is used instead of findViewById because the fragments of hidden tabs hold views
        // with the same id, and the first match in the tree could belong to a hidden tab.
        ViewGroup list = (ViewGroup) shown(main.getWindow().getDecorView(), R.id.list_view);
        list.getChildAt(0).performClick();
        Activity home = follow(main);
        assertEquals(ChildHomepageActivity.class, home.getClass());
        // The default of false means a homepage started without this extra fails the check.
        assertTrue(home.getIntent().getBooleanExtra("iskinsey", false));
        shown = texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("赵一鸣") && shown.contains("知识推送") && shown.contains("知识推送\n随访信息"));

        main.findViewById(R.id.ibtn_search).performClick();
        Activity search = follow(main);
        assertEquals(SearchChildActivity.class, search.getClass());
        ((EditText) search.findViewById(R.id.et_input_content)).setText("孙");
        search.findViewById(R.id.btn_search).performClick();
        settle();
        shown = texts(search.getWindow().getDecorView());
        assertTrue(shown, shown.contains("孙悦") && !shown.contains("赵一鸣"));
    }

    @Test
    public void listReplyArrivingAfterTheHomeScreenIsDestroyedIsIgnored() throws Exception {
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        synchronized (server) { // the stand-in answers under this lock: the replies come after the destroy
            // A second MainActivity is built from the logged-in intent, so it sends its own tab
            // requests, whose replies wait on the lock.
            ManageChildFragmentTest.openTabsAndDestroy(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup());
        }
        // Once the lock is released, settle() lets the held replies reach the destroyed screen;
        // the assertion shows they were dropped rather than parsed into an error toast.
        settle();
        assertFalse(ShadowToast.showedToast("数据解析错误！"));
    }

    @Test
    public void afterAPullToRefreshScrollingToTheLoadingRowLoadsPage2Again() throws Exception {
        for (int i = 1; i <= 10; i++) { // 12 growth children: page 1 holds 10 and the loading row
            // Removing the id keeps each copy from repeating the original's id, and the numbered
            // name makes every added row distinct.
            JsonObject child = server.find("children", "c4").deepCopy();
            child.remove("id");
            child.addProperty("name", "成长" + i);
            server.add("children", child);
        }
        Activity main = logIn(loginScreen(), "wangfang", "abc123", false);
        main.findViewById(R.id.tab2_rl).performClick();
        settle();
        View tab = main.getWindow().getDecorView();
        ListView list = (ListView) shown(tab, R.id.list_view);
        // With 12 children in all, page 1 shows 10 children plus the loading row, giving 11 rows.
        assertEquals(11, list.getCount());
        scrollToTheEnd(list);
        // Page 2 adds the remaining 2 children and the loading row goes away: 10 + 2 = 12 rows.
        assertEquals(12, list.getCount());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(shown(tab, R.id.swipe_refresh_layout), "mListener")).onRefresh();
        settle();
        // After the refresh the list is back to page 1 with its loading row, so the next scroll
        // must fetch page 2 again rather than treat it as already loaded.
        assertEquals(11, list.getCount());
        scrollToTheEnd(list);
        assertEquals(12, list.getCount());
    }

    /** The list's scroll listener told that every row is visible, then that the scroll came to rest. */
    private void scrollToTheEnd(ListView list) throws InterruptedException {
        // AbsListView keeps its listener in a private field, so reflection reaches the listener
        // that the fragment installed.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        // With the first visible row at 0 and visible count equal to total count, the listener
        // sees the last row, which is the loading row, as on screen.
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        // The idle state comes after the scroll report, and settle() then lets any page request it
        // started finish.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
    }

    /** The shown view with the given id under root (fragments of hidden tabs hold the same ids). */
    public static View shown(View root, int id) {
        // isShown() is true only when this view and all its ancestors are visible, which rules out
        // views inside hidden tabs.
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        // The search is depth-first and returns the first visible match; a non-ViewGroup ends the
        // loop at once, and null means no visible view has the id.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = shown(((ViewGroup) root).getChildAt(i), id);
            if (v != null) {
                return v;
            }
        }
        return null;
    }
}
