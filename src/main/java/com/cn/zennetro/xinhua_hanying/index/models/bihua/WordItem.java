/*
 * A grid cell for one WordBean. It shows iText with pinyin beneath it, a border that follows the
 * selection flag, and icons and text color chosen by the type string.
 */
package com.cn.zennetro.xinhua_hanying.index.models.bihua;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baozi.treerecyclerview.base.ViewHolder;
import com.baozi.treerecyclerview.item.TreeItem;
import com.cn.zennetro.xinhua_hanying.R;

public class WordItem extends TreeItem<BiHuaBean.WriteBean.WordBean> {

    @Override
    public int getLayoutId() {
        return R.layout.item_index_type1;
    }

    @Override
    public int getSpanSize(int maxSize) {
        // With maxSize 6, each cell spans 2, so three cells share a row. Integer division drops
        // any remainder, so maxSize 7 also gives 2.
        return maxSize / 3;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder) {
        TextView textView = (TextView) holder.getView(R.id.tv_index);
        View view = holder.getView(R.id.bg_item);
        ImageView iv_1 = (ImageView) holder.getView(R.id.iv_1);
        ImageView iv_2 = (ImageView) holder.getView(R.id.iv_2);
        // The background is reset on every bind, so a recycled view never keeps the previous
        // entry's border.
        if (data.isSelected()){
            view.setBackgroundResource(R.drawable.red_border_rectangle);
        }else{
            view.setBackgroundResource(R.drawable.gray_border_rectangle);
        }
        // The "1" and "2" branches hide both icons, and "1" alone uses its own text color. "3"
        // shows iv_1 only. Any other value, including null, shows both icons. Each branch sets
        // both icons and the color, so recycled views are fully overwritten.
        if ("1".equals(data.type)) {
            iv_1.setVisibility(View.INVISIBLE);
            iv_2.setVisibility(View.INVISIBLE);
            textView.setTextColor(Color.parseColor("#666666"));
        } else if ("2".equals(data.type)) {
            iv_1.setVisibility(View.INVISIBLE);
            iv_2.setVisibility(View.INVISIBLE);
            textView.setTextColor(Color.parseColor("#8E98B3"));
        } else if ("3".equals(data.type)){
            iv_1.setVisibility(View.VISIBLE);
            iv_2.setVisibility(View.INVISIBLE);
            textView.setTextColor(Color.parseColor("#8E98B3"));
        }else{
            iv_1.setVisibility(View.VISIBLE);
            iv_2.setVisibility(View.VISIBLE);
            textView.setTextColor(Color.parseColor("#8E98B3"));
        }
        holder.setText(R.id.tv_index, data.iText);
        holder.setText(R.id.tv_index_msg, data.pinyin);
    }

    @Override
    public void onClick(ViewHolder holder) {
        super.onClick(holder);
    }
}
