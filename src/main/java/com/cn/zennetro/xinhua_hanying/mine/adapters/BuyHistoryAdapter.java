/*
 * Binds each BuyHistoryModel in a caller-supplied list to an item_buy_history row in a
 * RecyclerView. onCreateViewHolder inflates the same layout for every row, and MyViewHolder caches
 * its five text views. onBindViewHolder fills those views from the model at that position. The
 * model's type sets the row's shape: type 0 shows a start-to-end time range and hides the state
 * label, and any other type shows the state label instead.
 */
package com.cn.zennetro.xinhua_hanying.mine.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.mine.models.BuyHistoryModel;

import java.util.List;

public class BuyHistoryAdapter extends RecyclerView.Adapter<BuyHistoryAdapter.MyViewHolder> {

    /**
     * Held by reference, not copied, so the caller must notify the adapter after changing the
     * list.
     */
    private final List<BuyHistoryModel> buyHistoryList;
    private final Context context;

    public BuyHistoryAdapter(Context context, List<BuyHistoryModel> buyHistoryList) {
        this.context = context;
        this.buyHistoryList = buyHistoryList;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, price, timeRange, boughtTime, state;
        public MyViewHolder(View view) {
            super(view);
           title = view.findViewById(R.id.tv_buy_history_title);
           price = view.findViewById(R.id.tv_buy_history_price);
           timeRange = view.findViewById(R.id.tv_buy_history_time_range);
           boughtTime = view.findViewById(R.id.tv_buy_history_bought_time);
           state = view.findViewById(R.id.tv_buy_history_state);
        }
    }

    @NonNull
    @Override
    public BuyHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_buy_history, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(BuyHistoryAdapter.MyViewHolder holder, final int position) {
        holder.title.setText(buyHistoryList.get(position).getVipType());
        // The price gets the yuan sign in front, so a price of 30 shows as "￥30".
        holder.price.setText("￥"+buyHistoryList.get(position).getPrice());
        holder.boughtTime.setText(buyHistoryList.get(position).getBuyTime()+context.getResources().getString(R.string.pay_success));
        // Both branches set the visibility of both views, so a recycled holder never keeps the
        // other type's layout.
        if(buyHistoryList.get(position).getType() == 0){
            holder.state.setVisibility(View.GONE);
            holder.timeRange.setVisibility(View.VISIBLE);
            // The text is the time_in_use string, then the start time, "——", then the end time.
            holder.timeRange.setText(context.getResources().getString(R.string.time_in_use)+buyHistoryList.get(position).getStartTime()+"——"+buyHistoryList.get(position).getEndTime());
        }else {
            holder.state.setVisibility(View.VISIBLE);
            holder.timeRange.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return buyHistoryList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The model's type also serves as the view type, though onCreateViewHolder inflates one
        // layout for all types.
        return buyHistoryList.get(position).getType();
    }

}
