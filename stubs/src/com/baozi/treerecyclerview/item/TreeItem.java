// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): a small
// working replacement with only the members this app calls.
package com.baozi.treerecyclerview.item;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;

/**
 * One row of a TreeRecyclerAdapter, showing data with layout getLayoutId().
 */
public abstract class TreeItem<D> {
    protected D data;
    private TreeItemGroup parentItem;

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public void setParentItem(TreeItemGroup parentItem) {
        this.parentItem = parentItem;
    }

    /**
     * Called once after setData by ItemHelperFactory.
     */
    public void init() {
    }

    public abstract int getLayoutId();

    /**
     * Columns taken in a grid of maxSpan columns; 0 takes the whole row.
     */
    public int getSpanSize(int maxSpan) {
        return 0;
    }

    public abstract void onBindViewHolder(@NonNull ViewHolder viewHolder);

    /**
     * Called on a tap when the adapter has no OnItemClickListener.
     */
    public void onClick(ViewHolder viewHolder) {
    }

    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams layoutParams, int position) {
    }
}
