/*
 * Contract for an item with a swipeable layout. It names the layout and its drag edge, fills a
 * holder using a swipe manager, and resets the swipe.
 */
package com.baozi.treerecyclerview.item;

import androidx.annotation.NonNull;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.widget.swipe.SwipeItemMangerInterface;
import com.baozi.treerecyclerview.widget.swipe.SwipeLayout;

public interface SwipeItem {
    int getSwipeLayoutId();

    void fillSwipeItem(@NonNull final ViewHolder viewHolder, int layoutPosition, SwipeItemMangerInterface manager);

    void resetSwipe();

    SwipeLayout.DragEdge getDragEdge();
}
