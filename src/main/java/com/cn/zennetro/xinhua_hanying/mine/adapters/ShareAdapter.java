/*
 * Turns a list of Share entries into icon-and-name cells and reports each click, with the clicked
 * cell's position, to one optional listener. The adapter keeps the given list as is and never
 * changes it. The listener may be set before or after binding, because each click reads the field
 * at that moment.
 */
package com.cn.zennetro.xinhua_hanying.mine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.models.Share;

import java.util.List;

/**
 * The share sheet's targets, one icon with its name each.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.MyViewHolder> {

    private final List<Share> shares;
    private final Context context;
    /**
     * Optional; while it is null, clicks are ignored.
     */
    private OnItemClickListener itemClickListener;

    public ShareAdapter(Context context, List<Share> shares) {
        this.context = context;
        this.shares = shares;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        Share share = shares.get(position);
        // iconId must be a drawable or mipmap resource id, as it goes straight to
        // setImageResource.
        holder.iconView.setImageResource(share.getIconId());
        holder.nameView.setText(share.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // Uses the layout position at click time, so the caller indexes the list it
                    // passed in to find which Share was tapped.
                    itemClickListener.onItemClick(holder.getLayoutPosition(), v);
                }
            }
        });
    }

    /**
     * Takes effect for rows already bound too, since click handlers read this field on each click.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return shares.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;

        public MyViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_share_icon);
            nameView = itemView.findViewById(R.id.tv_share_name);
        }
    }
}
