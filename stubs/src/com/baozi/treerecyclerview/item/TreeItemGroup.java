// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): a small
// working replacement with only the members this app calls.
package com.baozi.treerecyclerview.item;

import java.util.List;

/**
 * A row with child rows, built from its data by initChild.
 */
public abstract class TreeItemGroup<D> extends TreeItem<D> {
    private List<TreeItem> child;
    private boolean expand;

    @Override
    public void setData(D data) {
        super.setData(data);
        child = initChild(data);
    }

    public abstract List<TreeItem> initChild(D data);

    public List<TreeItem> getChild() {
        return child;
    }

    public boolean isCanExpand() {
        return false;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        if (isCanExpand()) {
            this.expand = expand;
        }
    }
}
