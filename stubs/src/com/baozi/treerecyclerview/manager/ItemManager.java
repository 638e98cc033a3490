// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): a small
// working replacement with only the members this app calls.
package com.baozi.treerecyclerview.manager;

import com.baozi.treerecyclerview.base.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Changes an adapter's data and maps holder positions to data positions through the registered
 * CheckItemInterfaces (a wrapper with header rows registers one).
 */
public class ItemManager<T> {
    private BaseRecyclerAdapter<T> adapter;
    private final List<CheckItemInterface> checkItemInterfaces = new ArrayList<>();

    public interface CheckItemInterface {
        int itemToDataPosition(int position);

        int dataToItemPosition(int index);
    }

    public ItemManager(BaseRecyclerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    /**
     * The adapter notified of changes: a wrapper sets itself here.
     */
    public void setAdapter(BaseRecyclerAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void replaceAllItem(List<T> items) {
        adapter.setDatas(items);
        adapter.notifyDataSetChanged();
    }

    public void addCheckItemInterfaces(CheckItemInterface itemInterface) {
        checkItemInterfaces.add(itemInterface);
    }

    public int itemToDataPosition(int position) {
        for (CheckItemInterface itemInterface : checkItemInterfaces) {
            position = itemInterface.itemToDataPosition(position);
        }
        return position;
    }
}
