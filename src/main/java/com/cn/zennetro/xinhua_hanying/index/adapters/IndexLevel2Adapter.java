/*
 * Binds a Word list owned by the caller into index_item_level2 cells, with a red border on
 * selectedPosition and a gray border on every other cell. Each cell's type sets its text color and
 * which corner icons show. Taps reach the listener with the cell's position, and the caller
 * changes the list and calls notify itself.
 */
package com.cn.zennetro.xinhua_hanying.index.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.models.Word;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 二级字表：每格一个字。itemType 为 1（部首查字）时字下显示拼音；type 决定颜色和角标，与笔画索引的 WordItem 相同
 */
public class IndexLevel2Adapter extends RecyclerView.Adapter<IndexLevel2Adapter.ViewHolder> {
    private final Context context;
    /**
     * Kept by reference, so the caller must call a notify method after changing it.
     */
    private final List<Word> words;
    private final int itemType;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means no cell is selected; setting it does not redraw, so callers notify afterwards.
     */
    private int selectedPosition = -1;

    public IndexLevel2Adapter(Context context, List<Word> words, int itemType) {
        this.context = context;
        this.words = words;
        this.itemType = itemType;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.index_item_level2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Word word = words.get(position);
        holder.text.setText(word.getiText());
        holder.pinyin.setText(word.getPinyin());
        // The pinyin text is set on every cell but shown only for item type 1.
        holder.pinyin.setVisibility(itemType == 1 ? View.VISIBLE : View.GONE);
        holder.background.setBackgroundResource(position == selectedPosition ? R.drawable.red_border_rectangle : R.drawable.gray_border_rectangle);
        // Type 1 gets the first color and no icons; 2 gets the second color and no icons; 3 gets
        // the second color and icon1; any other value, null included, gets the second color and
        // both icons.
        if ("1".equals(word.getType())) {
            // Every branch sets both icons because holders are reused, and INVISIBLE keeps their
            // space so cells of all types line up.
            holder.icon1.setVisibility(View.INVISIBLE);
            holder.icon2.setVisibility(View.INVISIBLE);
            holder.text.setTextColor(Color.parseColor("#666666"));
        } else if ("2".equals(word.getType())) {
            holder.icon1.setVisibility(View.INVISIBLE);
            holder.icon2.setVisibility(View.INVISIBLE);
            holder.text.setTextColor(Color.parseColor("#8E98B3"));
        } else if ("3".equals(word.getType())) {
            holder.icon1.setVisibility(View.VISIBLE);
            holder.icon2.setVisibility(View.INVISIBLE);
            holder.text.setTextColor(Color.parseColor("#8E98B3"));
        } else {
            holder.icon1.setVisibility(View.VISIBLE);
            holder.icon2.setVisibility(View.VISIBLE);
            holder.text.setTextColor(Color.parseColor("#8E98B3"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is fixed when this cell is bound, so the list must be rebound
                    // after it changes for taps to match the right word.
                    onItemClickListener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    /**
     * Looks up the cell's five views once when it is inflated, and reuses them on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        View background;
        TextView text;
        TextView pinyin;
        ImageView icon1;
        ImageView icon2;

        ViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.bg_item);
            text = itemView.findViewById(R.id.tv_index_0);
            pinyin = itemView.findViewById(R.id.tv_index_msg);
            icon1 = itemView.findViewById(R.id.iv_1);
            icon2 = itemView.findViewById(R.id.iv_2);
        }
    }
}
