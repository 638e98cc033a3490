// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): a small
// working replacement with only the members this app calls.
package com.baozi.treerecyclerview.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.manager.ItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of data whose view type is the layout id of each row. A row tap reports the
 * data position (holder position mapped through the ItemManager) to the OnItemClickListener. In a
 * GridLayoutManager a row spans getItemSpanSize columns, 0 meaning the whole row.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private final List<T> datas = new ArrayList<>();
    private ItemManager<T> itemManager;
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(@NonNull ViewHolder viewHolder, int position);
    }

    public abstract int getLayoutId(int position);

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> list) {
        datas.clear();
        datas.addAll(list);
    }

    public T getData(int position) {
        return position >= 0 && position < getDatas().size() ? getDatas().get(position) : null;
    }

    public ItemManager<T> getItemManager() {
        if (itemManager == null) {
            itemManager = new ItemManager<>(this);
        }
        return itemManager;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public int getItemSpanSize(int position, int maxSpan) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return getDatas().size();
    }

    @Override
    public int getItemViewType(int position) {
        return getLayoutId(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = ViewHolder.createViewHolder(parent, viewType);
        onBindViewHolderClick(holder, holder.itemView);
        return holder;
    }

    public void onBindViewHolderClick(@NonNull final ViewHolder holder, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = getItemManager().itemToDataPosition(holder.getLayoutPosition());
                onItemClick(holder, position);
            }
        });
    }

    protected void onItemClick(@NonNull ViewHolder holder, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(holder, position);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int span = getItemSpanSize(position, spanCount);
                    return span <= 0 || span > spanCount ? spanCount : span;
                }
            });
        }
    }
}
