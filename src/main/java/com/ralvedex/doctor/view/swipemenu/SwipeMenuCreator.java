package com.ralvedex.doctor.view.swipemenu;

/**
 * Fills the menu that a SwipeMenuListView shows behind each row.
 */
public interface SwipeMenuCreator {
    /**
     * This is called once per newly created row, not per bind, so the menu cannot depend on the
     * row's position.
     */
    void create(SwipeMenu menu);
}
