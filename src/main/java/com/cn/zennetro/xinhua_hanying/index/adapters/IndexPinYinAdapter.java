/*
 * Binds first-level index entries into index_item_level1 cells and draws a red border around the
 * selected one; subclasses change only textAt. The public constructor takes YinJie items, and the
 * package constructor takes any list, which IndexBuShouAdapter uses.
 */
package com.cn.zennetro.xinhua_hanying.index.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.models.pinyin.YinJie;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 拼音索引一级列表：每格一个音节，选中的音节红框（部首索引的 IndexBuShouAdapter 同样显示）
 */
public class IndexPinYinAdapter extends RecyclerView.Adapter<IndexPinYinAdapter.ViewHolder> {
    private final Context context;
    /**
     * Package-visible so subclasses can read entries in textAt; the element type is not checked,
     * so textAt must cast to whatever the list holds.
     */
    final List<?> items;
    private OnItemClickListener onItemClickListener;
    private int selectedPosition = -1;

    /**
     * mode 为索引模式（拼音索引传 0）
     */
    public IndexPinYinAdapter(Context context, List<YinJie> yinJies, int mode) {
        // mode is ignored; the list is passed on as an untyped list.
        this(context, (List<?>) yinJies);
    }

    IndexPinYinAdapter(Context context, List<?> items) {
        this.context = context;
        this.items = items;
    }

    /** 第 position 格显示的文字 */
    String textAt(int position) {
        // Casts to YinJie, so a subclass with other items must override this.
        return ((YinJie) items.get(position)).getTxt();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Does not redraw; callers notify after changing it.
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.index_item_level1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.text.setText(textAt(position));
        // The border is set on the text view itself rather than on the whole cell.
        holder.text.setBackgroundResource(position == selectedPosition ? R.drawable.red_border_rectangle : R.drawable.gray_border_rectangle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_index_0);
        }
    }
}
