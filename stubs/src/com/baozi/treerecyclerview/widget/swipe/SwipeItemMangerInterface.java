// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): only the
// type that the library's SwipeItem (src/main/java) names; nothing in this app swipes.
package com.baozi.treerecyclerview.widget.swipe;

public interface SwipeItemMangerInterface {
}
