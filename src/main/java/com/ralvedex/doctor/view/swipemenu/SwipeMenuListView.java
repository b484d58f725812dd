/*
 * Lets each list row slide sideways to uncover a row of menu buttons. setAdapter wraps the
 * caller's adapter in MenuAdapter, which puts each of its views into a MenuRow holding buttons
 * built from the SwipeMenuCreator's items. swipe runs from both touch entry points; on the first
 * move past the slop it decides whether a gesture is horizontal, then drags the touched row, and
 * on release the row snaps open or shut. Only one row is tracked as open, and touching another row
 * closes it first.
 */
package com.ralvedex.doctor.view.swipemenu;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows slide sideways to show the menu that the SwipeMenuCreator fills; a tap on a
 * menu item is reported with the row's position and the item's index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** @return true keeps the menu open, false closes it */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The unwrapped adapter, kept so a SwipeMenuAdapter can be asked whether a position may swipe.
     */
    private ListAdapter adapter;
    // 1: swipe left, the menu sits at the right edge; -1: swipe right, the menu sits at the left edge
    private int direction = 1;
    private int touchSlop;
    private float downX, downY, startOffset;
    /**
     * touchRow is the row under the current gesture, null once the gesture turns vertical or lands
     * on a row without a menu; openRow is the row left open after the last swipe.
     */
    private MenuRow touchRow, openRow;
    private boolean swiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    /**
     * MenuRow reads the direction when it places its menu, so rows built before a change keep
     * their old menu edge.
     */
    public void setSwipeDirection(int direction) {
        this.direction = direction;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Running swipe from both methods tracks the gesture whether a child or the list gets the
        // events; once interception returns true, later events go straight to onTouchEvent.
        return swipe(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipe(ev) || super.onTouchEvent(ev);
    }

    /** Moves the row under the finger when the gesture turns out horizontal; true while it does. */
    private boolean swipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Outside any row, pointToPosition gives INVALID_POSITION and getChildAt returns
                // null, so touchRow becomes null.
                int position = pointToPosition((int) downX, (int) downY);
                View child = getChildAt(position - getFirstVisiblePosition());
                touchRow = child instanceof MenuRow && ((MenuRow) child).menuWidth > 0
                        && (!(adapter instanceof SwipeMenuAdapter) || ((SwipeMenuAdapter) adapter).isSwipeEnabled(position))
                        ? (MenuRow) child : null;
                // Because DOWN is never consumed, a tap elsewhere both shuts the open row and
                // reaches the list as usual.
                if (openRow != null && openRow != touchRow) {
                    openRow.moveTo(0, true);
                    openRow = null;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchRow == null) return false;
                float dx = ev.getX() - downX;
                if (!swiping) {
                    // A move past the slop that is more vertical than horizontal hands the whole
                    // gesture to the list.
                    if (Math.abs(ev.getY() - downY) > touchSlop && Math.abs(ev.getY() - downY) > Math.abs(dx)) touchRow = null;
                    if (touchRow == null || Math.abs(dx) <= touchSlop) return false;
                    swiping = true;
                    // Starting from the row's current offset lets an open row be dragged shut from
                    // where it sits.
                    startOffset = touchRow.offset;
                    // Stops an enclosing scroll container from taking the gesture mid-swipe; the
                    // synthetic cancel then ends the list's own scroll and press handling.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                touchRow.moveTo(startOffset + dx, false);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!swiping) return false;
                swiping = false;
                // Snap rule, for example with direction 1 and a 300 px menu: a row released at
                // offset -200 opens to -300 because 200 > 150, and one released at -100 closes to
                // 0.
                touchRow.moveTo(Math.abs(touchRow.offset) > touchRow.menuWidth / 2 ? -direction * touchRow.menuWidth : 0, true);
                // moveTo sets offset to its target before any animation runs, so this test already
                // sees the final state.
                openRow = touchRow.offset != 0 ? touchRow : null;
                touchRow = null;
                return true;
        }
        return false;
    }

    private void onMenuItemClick(MenuRow row, int index) {
        if (onMenuItemClickListener == null
                || !onMenuItemClickListener.onMenuItemClick(getPositionForView(row), row.menu, index)) {
            row.moveTo(0, true);
            if (openRow == row) openRow = null;
        }
    }

    /** A list row: the adapter's view on top, the menu beside it, both moved by the same offset. */
    private class MenuRow extends FrameLayout {
        SwipeMenu menu = new SwipeMenu();
        LinearLayout menuView;
        View content;
        int menuWidth;
        float offset;

        MenuRow(Context context) {
            super(context);
            if (menuCreator != null) menuCreator.create(menu);
            menuView = new LinearLayout(context);
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                TextView title = new TextView(context);
                title.setText(item.getTitle());
                title.setTextColor(item.getTitleColor());
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                title.setGravity(Gravity.CENTER);
                title.setBackground(item.getBackground());
                final int index = i;
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMenuItemClick(MenuRow.this, index);
                    }
                });
                menuView.addView(title, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
                menuWidth += item.getWidth();
            }
            // The menu is added before the content, so the content, added later, is drawn above
            // it.
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                    direction == 1 ? Gravity.RIGHT : Gravity.LEFT));
        }

        void setContent(View view) {
            if (view != content) {
                if (content != null) removeView(content);
                content = view;
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The adapter's view keeps its own height when it has layout params, and wraps its
                // content otherwise.
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, params != null ? params.height : LayoutParams.WRAP_CONTENT));
            }
            moveTo(0, false);
        }

        // The menu starts just outside the row (clipped, so it neither shows nor takes taps).
        void moveTo(float to, boolean animate) {
            // Clamps the offset to the open range: with direction 1 and menuWidth 300 that is
            // -300..0, and with direction -1 it is 0..300.
            offset = Math.max(Math.min(0, -direction * menuWidth), Math.min(Math.max(0, -direction * menuWidth), to));
            // Cancelling running animations lets a new target replace one still in progress.
            // Because this uses content, moveTo must not run before setContent.
            content.animate().cancel();
            menuView.animate().cancel();
            if (animate) {
                content.animate().translationX(offset).setDuration(200);
                // The menu stays one menu width from the content: at offset 0 it sits past the row
                // edge, and when fully open it lands at translation 0.
                menuView.animate().translationX(offset + direction * menuWidth).setDuration(200);
            } else {
                content.setTranslationX(offset);
                menuView.setTranslationX(offset + direction * menuWidth);
            }
        }
    }

    /** Puts each of the adapter's views into a MenuRow. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : new MenuRow(getContext());
            // Passing the previous content as convertView lets the wrapped adapter recycle its own
            // view; a new MenuRow passes null.
            row.setContent(adapter.getView(position, row.content, parent));
            return row;
        }

        /**
         * The remaining methods delegate, including view types, so ListView recycles a MenuRow
         * only between rows of the same type.
         */
        @Override public ListAdapter getWrappedAdapter() { return adapter; }
        @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver observer) { adapter.registerDataSetObserver(observer); }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { adapter.unregisterDataSetObserver(observer); }
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
