/*
 * Ordered list that a SwipeMenuCreator fills for one row; SwipeRow turns each item into a button
 * in this order, left to right.
 */
package com.privavo.shop.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one row's swipe menu, in order; an item's index here is the index reported on
 * click.
 */
public class SwipeMenu {

    private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        // Duplicates are kept and each becomes its own button.
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
