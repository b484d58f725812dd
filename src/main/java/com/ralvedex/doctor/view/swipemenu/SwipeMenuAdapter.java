package com.ralvedex.doctor.view.swipemenu;

import android.widget.BaseAdapter;

/**
 * Adapter for a SwipeMenuListView that can refuse the swipe menu for single rows.
 */
public abstract class SwipeMenuAdapter extends BaseAdapter {

    /**
     * Returning false keeps that row still under a swipe. By default every row can swipe.
     */
    public boolean isSwipeEnabled(int position) {
        return true;
    }
}
