/*
 * Callback that fills a swipe menu with its items.
 */
package com.example.xinfengis.utils.thirdparty.swipemenulistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);

}
