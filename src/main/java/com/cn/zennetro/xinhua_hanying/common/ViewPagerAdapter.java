/*
 * RecyclerView adapter that shows one banner image per DataBean. It loads each item's getId value
 * through Glide into the main_item_banner layout and forwards image taps, with the tapped
 * position, to an OnItemClickListener. The item list is stored by reference, and getItemCount
 * reports its size directly.
 */
package com.cn.zennetro.xinhua_hanying.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;

import java.util.List;

public class ViewPagerAdapter extends RecyclerView.Adapter<ViewPagerAdapter.ViewHolder> {
    private List<DataBean> items;
    private OnItemClickListener itemClickListener;

    public ViewPagerAdapter(List<DataBean> items){
        this.items = items;
    }

    @NonNull
    @Override
    public ViewPagerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_banner,parent,false);
        return new ViewPagerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Binding does nothing when the list is null or empty, leaving the row's image and click
        // handler unset.
        if(items!=null && items.size()>0){
            // Glide.with(itemView) ties the request to the host of that view; whatever getId
            // returns is passed to load as the image source.
            Glide.with(holder.itemView)
                    .load(items.get(position).getId())
                    .into(holder.imageView);

            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at click time, and the listener is
                    // called without a null check, so setOnItemClickListener has to run before any
                    // banner is tapped.
                    itemClickListener.onItemClick(holder.getLayoutPosition(), v);
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Declared as an inner class, so each holder keeps a reference to its enclosing adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_home2_banner);
        }
    }
}
