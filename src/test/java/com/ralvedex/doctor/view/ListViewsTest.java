/*
 * Exercises three custom views inside a bare activity using synthetic touch events: the
 * pull-to-refresh list with its load-more footer, the swipe-menu list, and the flow tag layout
 * with its adapter. touch builds each MotionEvent at the current uptime and dispatches it straight
 * to the view. tap pairs a down with an up and then idles the main looper for a second so posted
 * clicks can run. Two small helpers make numbered string rows and find a row's vertical centre.
 */
package com.ralvedex.doctor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.ralvedex.doctor.AppTestBase;
import com.ralvedex.doctor.view.swipemenu.SwipeMenu;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuCreator;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuItem;
import com.ralvedex.doctor.view.swipemenu.SwipeMenuListView;
import com.ralvedex.doctor.widget.tag.FlowTagAdapter;
import com.ralvedex.doctor.widget.tag.OnSubscribeListener;
import com.ralvedex.doctor.widget.tag.TagFlowLayout;
import com.ralvedex.doctor.widget.tag.TagView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The list and tag views that the lists and pickers of the screens rest on. */
public class ListViewsTest extends AppTestBase {

    @Test
    public void refreshListCallsBackOnPullAndOnceAtItsEndUntilTheFooterCloses() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RefreshListView list = new RefreshListView(a);
        // calls[0] counts pull refreshes and calls[1] counts load-more calls.
        final int[] calls = new int[2];
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, rows(3)));
        list.setOnRefreshListener(new RefreshLoadListener() {
            public void onLoadingMore() { calls[1]++; }
            public void onDownPullRefresh() { calls[0]++; }
        });
        a.setContentView(list);
        // Idling lets the first layout pass run, so the rows exist before any touch.
        ShadowLooper.idleMainLooper();
        touch(list, MotionEvent.ACTION_DOWN, 100, 100);
        // Fourteen moves in 30-pixel steps, from y 110 to 500, drag the list 400 pixels down from
        // the down point.
        for (int y = 110; y <= 500; y += 30) {
            touch(list, MotionEvent.ACTION_MOVE, 100, y);
        }
        touch(list, MotionEvent.ACTION_UP, 100, 500);
        // The release after the drag triggers exactly one refresh.
        assertEquals(1, calls[0]);
        list.finishRefresh();
        ShadowLooper.idleMainLooper();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Two idle scroll states in a row give only one load-more call, so a load already under
        // way is not requested again.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, calls[1]);
        // Hiding the footer ends that load, so the next idle scroll calls onLoadingMore again and
        // brings the count to 2.
        list.hideFooterView();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, calls[1]);
    }

    @Test
    public void swipedRowReportsItsMenuItemAndAClosedRowIsAnItemClick() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(a);
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, rows(5)));
        list.setSwipeDirection(1);
        list.setMenuCreator(new SwipeMenuCreator() {
            public void create(SwipeMenu menu) {
                for (String title : new String[]{"编辑", "删除"}) {
                    SwipeMenuItem item = new SwipeMenuItem(a);
                    item.setBackground(new ColorDrawable(0xffff0000));
                    // Two items of width 100 make the menu 200 pixels wide.
                    item.setWidth(100);
                    item.setTitle(title);
                    menu.addMenuItem(item);
                }
            }
        });
        // -1 means not called; menuClick holds the row position and the menu item index.
        final int[] menuClick = {-1, -1};
        final int[] itemClick = {-1};
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                menuClick[0] = position;
                menuClick[1] = index;
                return false;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> itemClick[0] = position);
        a.setContentView(list);
        ShadowLooper.idleMainLooper();
        // Row 2 is swiped at its vertical centre.
        int y = middle(list.getChildAt(2));
        touch(list, MotionEvent.ACTION_DOWN, 300, y);
        // Eight moves to the left, from x 290 down to 80, with the release at 60, drag 240 pixels
        // from the down point at 300 and open row 2's menu.
        for (int x = 290; x >= 60; x -= 30) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, 60, y);
        // A second of looper time lets the menu finish opening before the tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A tap at x 290 on the open row hits the second menu item, index 1, and no item click is
        // reported.
        tap(list, 290, y);
        assertEquals(2, menuClick[0]);
        assertEquals(1, menuClick[1]);
        assertEquals(-1, itemClick[0]);
        menuClick[0] = -1;
        // The same x on row 1, whose menu is closed, counts as an ordinary item click instead.
        tap(list, 290, middle(list.getChildAt(1)));
        assertEquals(-1, menuClick[0]);
        assertEquals(1, itemClick[0]);
    }

    /**
     * Minimal string TagView that also puts the item into the base view's text view.
     */
    static class Tag extends TagView<String> {
        Tag(android.content.Context context) {
            super(context, null, 0);
        }

        @Override
        public void setItem(String item) {
            // Keeps the base setItem, so getItem returns the item that checkIsItemSame compares.
            super.setItem(item);
            textView.setText(item);
        }
    }

    @Test
    public void tagLayoutStartsWithThePreselectedTagAndReportsATappedOne() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        TagFlowLayout layout = new TagFlowLayout(a);
        // The second list names the preselected items, which here is the third tag.
        FlowTagAdapter<Tag, String> adapter = new FlowTagAdapter<Tag, String>(a, Arrays.asList("二甲双胍", "生长激素", "维生素D"), Arrays.asList("维生素D")) {
            protected boolean checkIsItemSame(Tag view, String item) { return view.getItem().equals(item); }
            protected boolean checkIsItemNull(String item) { return item == null || item.isEmpty(); }
            protected TagView<String> addTag(String item) {
                Tag tag = new Tag(getContext());
                tag.setItem(item);
                return tag;
            }
        };
        final List<String> selected = new ArrayList<>();
        adapter.setOnSubscribeListener(new OnSubscribeListener<String>() {
            // The listener receives the whole current selection each time, so it replaces the
            // list's contents rather than adding to them.
            public void onSubscribe(List<String> items) {
                selected.clear();
                selected.addAll(items);
            }
        });
        layout.setAdapter(adapter);
        a.setContentView(layout);
        ShadowLooper.idleMainLooper();
        assertTrue(((TagView<?>) layout.getChildAt(2)).isItemSelected());
        // Tapping another tag makes it the whole selection and deselects the preselected tag.
        layout.getChildAt(1).performClick();
        assertEquals(Arrays.asList("生长激素"), selected);
        assertFalse(((TagView<?>) layout.getChildAt(2)).isItemSelected());
    }

    /**
     * Returns n labels, from "row 0" to "row n-1".
     */
    private static List<String> rows(int n) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            rows.add("row " + i);
        }
        return rows;
    }

    private static int middle(View row) {
        // Midpoint of the row's top and bottom in list coordinates; for example, a row from 96 to
        // 144 gives 120.
        return (row.getTop() + row.getBottom()) / 2;
    }

    private static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        touch(v, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The down time and the event time share the same uptime, and the meta state is 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // recycle returns the event to the pool after dispatch, so the event must not be used
        // afterwards.
        e.recycle();
    }
}
