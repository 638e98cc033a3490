/*
 * The second-level expandable group of the stroke tree, bound to a WriteBean. Its children are
 * WordItem cells built from the bean's words. Its header shows a label looked up in StartWith,
 * prefixed by the parent's label when parentNo is set, plus the number of words. The header
 * collapses to zero height when this group's own label is empty.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bihua;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.factory.ItemHelperFactory;
import com.baozi.treerecyclerview.item.TreeItem;
import com.baozi.treerecyclerview.item.TreeItemGroup;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.search.enums.StartWith;
import com.cn.zennetro.xinhua_hanying.utils.ScreenUtils;

import java.util.List;

public class WriteItem extends TreeItemGroup<BiHuaBean.WriteBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_two;
    }

    @Override
    public List<TreeItem> initChild(BiHuaBean.WriteBean writeBean) {
        // Only words become children here; the nested biXings list is not read by this method.
        return ItemHelperFactory.createItems(writeBean.getWords(), this);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, RecyclerView.LayoutParams params, int itemPosition) {
        super.getItemOffsets(outRect, params, itemPosition);
        // This leaves a 1-pixel gap above each group header after the base offsets are applied.
        outRect.top = 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        String content = StartWith.getValueByKey(data.getNo());
        TextView textView = (TextView) holder.getView(R.id.tv_content2);
        // For no "7" with parentNo "6", the text is the label for "6" directly followed by the
        // label for "7".
        if (TextUtils.isEmpty(data.getParentNo())){
            textView.setText(content);
        }else{
            textView.setText(StartWith.getValueByKey(data.getParentNo())+ content);
        }
        holder.setText(R.id.section_index_sum, "" + data.getWords().size());
        // The cast requires a GridLayoutManager. The height is decided by this group's own label
        // only, not by the combined text.
        ViewGroup.MarginLayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        // Hide the header row when the stroke has no label
        if (TextUtils.isEmpty(content)) {
            layoutParams.height = 0;
        } else {
            layoutParams.height = (int) ScreenUtils.dpToPx(40);
        }
        // The changed height takes effect only once the params are set back on the view.
        holder.itemView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);

    }
}
