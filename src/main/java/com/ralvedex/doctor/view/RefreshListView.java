/*
 * Adds a pull-to-refresh header and a load-more footer to a ListView. onTouchEvent turns a
 * downward drag that starts with the list at its top into header height. On release it either
 * starts a refresh or collapses the header. onScrollStateChanged opens the footer when scrolling
 * stops at the last row. The refreshing and loadingMore flags keep each callback from firing
 * twice, and only hideHeaderView and hideFooterView, or their aliases, clear them.
 */
package com.ralvedex.doctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down header (下拉刷新) and a footer shown when the list is scrolled to its
 * end (加载更多); both call back the RefreshLoadListener and stay open until the caller closes them.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private RefreshLoadListener listener;
    private TextView header, footer;
    /**
     * Height of an open bar, 50 dp in pixels; a pull must exceed it for the release to start a
     * refresh.
     */
    private int barHeight;
    /**
     * -1 means no pull is armed; it is set on the first move seen while the first row touches the
     * top edge.
     */
    private float startY = -1;
    private boolean pulling, refreshing, loadingMore;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        header = addBar(true);
        footer = addBar(false);
        super.setOnScrollListener(this);
    }

    // The bar sits in a FrameLayout so that a height of 0 really hides it inside the list.
    private TextView addBar(boolean top) {
        FrameLayout box = new FrameLayout(getContext());
        TextView bar = new TextView(getContext());
        bar.setGravity(Gravity.CENTER);
        box.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        if (top) addHeaderView(box, null, false);
        else addFooterView(box, null, false);
        return bar;
    }

    private void setBar(TextView bar, int height, String text) {
        bar.getLayoutParams().height = height;
        bar.setText(text);
        bar.requestLayout();
    }

    public void setOnRefreshListener(RefreshLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (refreshing) break;
                if (startY < 0) {
                    if (getFirstVisiblePosition() == 0 && getChildCount() > 0 && getChildAt(0).getTop() >= 0)
                        startY = ev.getY();
                    break;
                }
                // The header grows at half the finger distance. With a density of 2 the bar is 100
                // px, so a 160 px drag gives 80 (下拉刷新) and a 240 px drag gives 120 (松开刷新).
                int pull = (int) (ev.getY() - startY) / 2;
                if (!pulling && pull <= 0) break;
                if (!pulling) {
                    // From here the gesture belongs to the header: the list neither scrolls nor clicks.
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                // Once pulling has started, moving back above the start clamps the header at 0
                // instead of a negative height.
                pull = Math.max(pull, 0);
                setBar(header, pull, pull > barHeight ? "松开刷新" : "下拉刷新");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = pulling;
                startY = -1;
                pulling = false;
                if (wasPulling) {
                    // A refresh starts only when a listener exists; the header then stays at bar
                    // height until hideHeaderView is called.
                    if (header.getLayoutParams().height > barHeight && listener != null) {
                        refreshing = true;
                        setBar(header, barHeight, "正在刷新...");
                        listener.onDownPullRefresh();
                    } else {
                        setBar(header, 0, "");
                    }
                    // Returning true keeps the release from reaching the list as a click.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Runs when scrolling settles. The list must hold real rows besides the header and footer
        // boxes, and the last visible position must be the footer itself.
        if (scrollState == SCROLL_STATE_IDLE && !loadingMore && !refreshing && listener != null
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            loadingMore = true;
            setBar(footer, barHeight, "正在加载...");
            // Posted so the scroll runs after the footer's new height is laid out, which brings
            // the footer into view.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(getCount() - 1);
                }
            });
            listener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void hideHeaderView() {
        refreshing = false;
        setBar(header, 0, "");
    }

    public void hideFooterView() {
        loadingMore = false;
        setBar(footer, 0, "");
    }

    /**
     * finishRefresh, onRefreshComplete and hideHeaderView do the same thing; the three footer
     * methods match in the same way.
     */
    public void finishRefresh() {
        hideHeaderView();
    }

    public void finishLoadMore() {
        hideFooterView();
    }

    public void onRefreshComplete() {
        hideHeaderView();
    }

    public void onLoadMoreComplete() {
        hideFooterView();
    }
}
