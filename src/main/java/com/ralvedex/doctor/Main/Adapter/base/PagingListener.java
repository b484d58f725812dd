/*
 * Callbacks a paged list uses to request the next page or a full reload.
 */
package com.ralvedex.doctor.Main.Adapter.base;

public interface PagingListener {
    void loadNextPage();
    void refresh();
}
