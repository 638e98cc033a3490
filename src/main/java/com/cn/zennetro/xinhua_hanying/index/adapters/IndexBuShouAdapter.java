package com.cn.zennetro.xinhua_hanying.index.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShou;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 部首索引一级列表：每格一个部首，选中的部首红框
 */
public class IndexBuShouAdapter extends RecyclerView.Adapter<IndexBuShouAdapter.ViewHolder> {
    private final Context context;
    private final List<BuShou> buShous;
    private OnItemClickListener onItemClickListener;
    private int selectedPosition = -1;

    /**
     * type 为索引类型（部首索引传 2）
     */
    public IndexBuShouAdapter(Context context, List<BuShou> buShous, int type) {
        this.context = context;
        this.buShous = buShous;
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
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.index_item_level1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.text.setText(buShous.get(position).getTxt());
        holder.text.setBackgroundResource(position == selectedPosition ? R.drawable.red_border_rectangle : R.drawable.gray_border_rectangle);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return buShous.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.tv_index_0);
        }
    }
}
