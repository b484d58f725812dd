package com.ralvedex.doctor.view.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a SwipeMenuListView slides in beside one row, in the order they are added.
 */
public class SwipeMenu {

    /**
     * getMenuItems returns this list itself, so changes the caller makes to it change the menu.
     */
    private List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
