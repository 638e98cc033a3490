/*
 * Puts a run of header views in front of the rows of a wrapped adapter. Outer positions below the
 * visible header count are headers. Later positions are shifted down by that count before they
 * reach the wrapped adapter. Each header's view type is its index plus 1000, and
 * onCreateViewHolder maps that type back to the stored view. Hiding the headers drops the count to
 * zero and sets each header view to GONE.
 */
package com.baozi.treerecyclerview.adpater.wrapper;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.baozi.treerecyclerview.base.BaseRecyclerAdapter;
import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.manager.ItemManager;

public class HeaderWrapper<T> extends BaseWrapper<T> {
    /**
     * Header view types are 1000, 1001 and so on, in order of addition.
     */
    private static final int HEADER_ID_BASE = 1000;
    private int headerCount;
    private SparseArray<View> headerViews = new SparseArray<>();
    private boolean headersVisible = true;

    public HeaderWrapper(BaseRecyclerAdapter<T> adapter) {
        super(adapter);
        // These convert between wrapped-adapter and outer positions by the visible header count:
        // dataToItemPosition adds it and itemToDataPosition removes it.
        getItemManager().addCheckItemInterfaces(new ItemManager.CheckItemInterface() {
            @Override
            public int dataToItemPosition(int position) {
                return position + getHeaderCount();
            }

            @Override
            public int itemToDataPosition(int position) {
                return position - getHeaderCount();
            }
        });
    }

    @Override
    public T getData(int position) {
        return mAdapter.getData(position);
    }

    public void addHeaderView(View view) {
        // The key is the current size plus 1000. Keys only grow, so keyAt(i) in getItemViewType
        // gives the i-th header's type.
        headerViews.put(headerViews.size() + HEADER_ID_BASE, view);
        headerCount++;
    }

    public int getHeaderCount() {
        // Returns 0 while the headers are hidden, so every position goes straight to the wrapped
        // adapter.
        return !headersVisible ? 0 : headerCount;
    }

    public boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    @Override
    public int getItemCount() {
        return getHeaderCount() + mAdapter.getItemCount();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A header key gets a holder around that same stored view. Any other type is created by
        // the wrapped adapter.
        if (headerViews.get(viewType) != null) {
            return ViewHolder.createViewHolder(headerViews.get(viewType));
        }
        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }
        // With 2 visible headers, outer position 5 asks for the type at 3.
        return super.getItemViewType(position - getHeaderCount());
    }

    @Override
    public int getItemSpanSize(int position, int maxSpan) {
        // A header spans the whole row.
        if (isHeaderPosition(position)) return maxSpan;
        return super.getItemSpanSize(position, maxSpan);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Header views come in ready-made, so there is nothing to bind.
        if (isHeaderPosition(position)) return;
        super.onBindViewHolder(holder, position - getHeaderCount());
    }

    @Override
    public void onBindViewHolderClick(@NonNull ViewHolder holder, View view) {
        // No position is passed, so the holder's layout position decides.
        if (isHeaderPosition(holder.getLayoutPosition())) return;
        super.onBindViewHolderClick(holder, view);
    }

    public void setHeadersVisible(boolean visible) {
        headersVisible = visible;
        int headerCount = headerViews.size();
        for (int i = 0; i < headerCount; i++) {
            headerViews.valueAt(i).setVisibility(visible ? View.VISIBLE: View.GONE);
        }
        // The header count, and so every row's position, has changed.
        notifyDataSetChanged();
    }
}
