/*
 * Declares a single callback, create, which is handed a SwipeMenu instance.
 */
package com.privavo.shop.swipemenulistview;

public interface SwipeMenuCreator
{

    void create(SwipeMenu menu);

}
