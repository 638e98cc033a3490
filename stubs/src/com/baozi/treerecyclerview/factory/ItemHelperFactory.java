// Stand-in for TreeRecyclerView (com.baozi.treerecyclerview, not served by any registry): a small
// working replacement with only the members this app calls.
package com.baozi.treerecyclerview.factory;

import com.baozi.treerecyclerview.annotation.TreeDataType;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds tree items from data objects whose class names its item class with @TreeDataType.
 */
public class ItemHelperFactory {

    public static List<TreeItem> createItems(List list) {
        return createItems(list, null);
    }

    /**
     * Data without a @TreeDataType is skipped.
     */
    public static List<TreeItem> createItems(List list, TreeItemGroup parent) {
        List<TreeItem> items = new ArrayList<>();
        if (list == null) {
            return items;
        }
        for (Object data : list) {
            TreeDataType type = data == null ? null : data.getClass().getAnnotation(TreeDataType.class);
            if (type == null) {
                continue;
            }
            try {
                TreeItem item = type.iClass().getDeclaredConstructor().newInstance();
                item.setParentItem(parent);
                item.setData(data);
                item.init();
                items.add(item);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.iClass(), e);
            }
        }
        return items;
    }
}
