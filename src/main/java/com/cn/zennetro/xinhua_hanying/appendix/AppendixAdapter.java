/*
 * Binds AppendixModel titles into the rows of a RecyclerView and forwards row taps to an
 * OnItemClickListener. The list is stored by reference, so the row count and titles follow
 * whatever the caller's list holds at bind time. Each row uses the item_appendix layout, and the
 * holder caches its title view.
 */
package com.cn.zennetro.xinhua_hanying.appendix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;

import java.util.List;

public class AppendixAdapter extends RecyclerView.Adapter<AppendixAdapter.MyViewHolder> {

    private final List<AppendixModel> models;
    private final Context context;
    private OnItemClickListener itemClickListener;

    public AppendixAdapter(Context context, List<AppendixModel> models){
        this.context = context;
        this.models = models;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_appendix, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position){
        holder.titleView.setText(models.get(position).getTitle());

        // A click handler is attached only if a listener was set before this row is bound; rows
        // bound earlier get one only when they are rebound.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time rather than capturing the bind-time
                    // position, so the index stays right after the holder is reused for another
                    // row.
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
        return models.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public MyViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_buy_history_title);
        }
    }
}
