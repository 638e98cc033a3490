/*
 * The top-level expandable row of the stroke tree, bound to a BiHuaBean. It starts collapsed and
 * builds its children from the bean's WriteBean list, collapsing each child group. The row shows
 * the bean's count followed by a string resource fetched through the app's current activity.
 * Expanding and collapsing are left to the TreeItemGroup base class.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bihua;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;

import java.io.Serializable;
import java.util.List;

public class BiHuaItem extends TreeItemGroup<BiHuaBean> implements Serializable {

    @Override
    public int getLayoutId() {
        return R.layout.itme_one;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams params, int itemPosition) {
        super.getItemOffsets(outRect, params, itemPosition);
        // This runs after the base offsets are set, leaving a 1-pixel gap under each row.
        outRect.bottom = 1;
    }

    @Override
    public boolean isCanExpand() {
        return true;
    }

    @Override
    public void init() {
        super.init();
        // Collapsing after the base init means only the count rows are visible at first.
        setExpand(false);
    }

    @Override
    public List<TreeItem> initChild(BiHuaBean bean) {
        List<TreeItem> list = ItemHelperFactory.createItems(bean.getBiXings(), this);
        for (int i = 0; i < list.size(); i++) {
            // The cast relies on WriteBean's annotation, which maps each entry to WriteItem, a
            // TreeItemGroup.
            TreeItemGroup itemGroup = (TreeItemGroup) list.get(i);
            itemGroup.setExpand(false);
        }
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        // A count of 3 shows "3" plus R.string.hua_s. A count of 1 or 0 takes the else branch and
        // uses R.string.hua.
        if (data.getCount() > 1) {
            holder.setText(R.id.tv_content, data.getCount() + MyApplication.getInstance().getCurrentActivity().getString(R.string.hua_s));
        }else{
            holder.setText(R.id.tv_content, data.getCount() + MyApplication.getInstance().getCurrentActivity().getString(R.string.hua));
        }

    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
    }
}
