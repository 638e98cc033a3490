/*
 * Tree item set up through constructor arguments and chainable setters. Binding, clicks and item
 * offsets each go to a stored listener or Rect, and do nothing while it is null.
 */
package com.baozi.treerecyclerview.item;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;

public class SimpleTreeItem extends TreeItem {
    private int layoutId, spanSize;
    private Consumer<ViewHolder> bindListener;
    private Consumer<ViewHolder> clickListener;
    private Rect itemOffsets;

    public SimpleTreeItem() {
        // Layout id and span size both default to 0.
        this(0);
    }

    public SimpleTreeItem(int layoutId) {
        this(layoutId, 0);
    }

    public SimpleTreeItem(int layoutId, int spanSize) {
        this.layoutId = layoutId;
        this.spanSize = spanSize;
    }

    public SimpleTreeItem setBindListener(Consumer<ViewHolder> bindListener) {
        this.bindListener = bindListener;
        return this;
    }

    public SimpleTreeItem setClickListener(Consumer<ViewHolder> clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public SimpleTreeItem setItemOffsets(Rect itemOffsets) {
        this.itemOffsets = itemOffsets;
        return this;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }

    @Override
    public int getSpanSize(int viewWidth) {
        // A spanSize of 0 returns 0. Otherwise the width is divided by spanSize in integers: width
        // 4 with spanSize 2 gives 2, and width 3 gives 1.
        return spanSize == 0 ? spanSize : viewWidth / spanSize;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder) {
        if (bindListener != null) bindListener.accept(viewHolder);
    }

    @Override
    public void onClick(ViewHolder viewHolder) {
        if (clickListener != null) clickListener.accept(viewHolder);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams lp, int position) {
        // Copies the stored Rect into outRect. With none set, outRect is left as it was passed in.
        if (itemOffsets != null) outRect.set(itemOffsets);
    }

    /**
     * Single-method callback type used for the bind and click listeners.
     */
    public interface Consumer<T> {
        void accept(T t);
    }
}
