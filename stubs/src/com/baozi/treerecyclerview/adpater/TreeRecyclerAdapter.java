// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): a small
// working replacement with only the members this app calls.
package com.baozi.treerecyclerview.adpater;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.BaseRecyclerAdapter;
import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of TreeItems as one flat list: each item followed by all its descendants
 * (TreeRecyclerType.SHOW_ALL). Data positions are positions in that flat list.
 */
public class TreeRecyclerAdapter extends BaseRecyclerAdapter<TreeItem> {

    /**
     * The type argument is ignored: setDatas always lists every item followed by all its
     * descendants, whatever type is passed, whereas the library's adapter uses this type to choose
     * which children are shown.
     */
    public TreeRecyclerAdapter(TreeRecyclerType type) {
    }

    @Override
    public void setDatas(List<TreeItem> items) {
        List<TreeItem> flat = new ArrayList<>();
        addAll(flat, items);
        super.setDatas(flat);
    }

    private static void addAll(List<TreeItem> flat, List<TreeItem> items) {
        if (items == null) {
            return;
        }
        for (TreeItem item : items) {
            flat.add(item);
            if (item instanceof TreeItemGroup) {
                addAll(flat, ((TreeItemGroup<?>) item).getChild());
            }
        }
    }

    @Override
    public int getLayoutId(int position) {
        return getData(position).getLayoutId();
    }

    @Override
    public int getItemSpanSize(int position, int maxSpan) {
        TreeItem item = getData(position);
        return item == null ? 0 : item.getSpanSize(maxSpan);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        getData(position).onBindViewHolder(holder);
    }

    @Override
    protected void onItemClick(@NonNull ViewHolder holder, int position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(holder, position);
        } else if (getData(position) != null) {
            getData(position).onClick(holder);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                TreeItem item = getData(position);
                if (item != null) {
                    item.getItemOffsets(outRect, (RecyclerView.LayoutParams) view.getLayoutParams(), position);
                }
            }
        });
    }
}
