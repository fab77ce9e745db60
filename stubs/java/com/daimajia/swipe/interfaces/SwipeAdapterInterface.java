// Stand-in for the swipe library: an adapter whose items hold a SwipeLayout.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    /** 条目中 SwipeLayout 的 id */
    int getSwipeLayoutResourceId(int position);
}
