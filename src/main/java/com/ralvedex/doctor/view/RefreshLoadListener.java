/*
 * Callback pair for pull-down refresh and loading more items.
 */
package com.ralvedex.doctor.view;

public interface RefreshLoadListener {
    void onLoadingMore();

    void onDownPullRefresh();
}
