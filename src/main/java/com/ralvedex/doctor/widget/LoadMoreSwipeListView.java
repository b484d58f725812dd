/*
 * Adds paging to a swipe-menu list: a footer row kept at zero height grows, and a load is
 * requested, when scrolling comes to rest with the footer as the last visible row. The loading
 * flag is set on each request and cleared only by onLoadComplete, so only one load runs at a time.
 * The caller must call onLoadComplete after every onLoadMore for paging to continue.
 */
package com.ralvedex.doctor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralvedex.doctor.view.swipemenu.SwipeMenuListView;

/**
 * Swipe-menu list that shows a "加载中" footer and asks its listener for more rows when it is
 * scrolled to the end; the footer stays until onLoadComplete.
 */
public class LoadMoreSwipeListView extends SwipeMenuListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private TextView footer;
    private boolean loading;

    public LoadMoreSwipeListView(Context context) {
        this(context, null);
    }

    public LoadMoreSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inside a FrameLayout a height of 0 really hides the footer.
        FrameLayout box = new FrameLayout(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setText("加载中...");
        box.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));
        addFooterView(box, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void onLoadComplete() {
        loading = false;
        setFooterHeight(0);
    }

    private void setFooterHeight(int height) {
        // These are the FrameLayout params from the constructor; changing the field alone lays
        // nothing out, hence requestLayout.
        footer.getLayoutParams().height = height;
        footer.requestLayout();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes headers and footers, so exceeding the footer count means another row
        // exists; a last visible position of getCount() - 1 means the footer has been reached.
        if (scrollState == SCROLL_STATE_IDLE && !loading && onLoadMoreListener != null
                && getCount() > getFooterViewsCount() && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            // Fifty density-independent pixels, e.g. 100 px at density 2.
            setFooterHeight((int) (50 * getResources().getDisplayMetrics().density));
            // Posted so the scroll runs after the new footer height is laid out, bringing the
            // grown footer into view.
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition(getCount() - 1);
                }
            });
            onLoadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
