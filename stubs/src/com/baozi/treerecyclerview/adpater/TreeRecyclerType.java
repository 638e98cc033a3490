// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): a small
// working replacement with only the members this app calls.
package com.baozi.treerecyclerview.adpater;

/**
 * How TreeRecyclerAdapter lays out a tree: SHOW_ALL lists every item with all its descendants.
 */
public enum TreeRecyclerType {
    SHOW_ALL
}
