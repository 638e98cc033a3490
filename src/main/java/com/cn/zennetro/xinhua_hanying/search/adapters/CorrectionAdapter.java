/*
 * Shows suggestion or correction history entries as rows with their content and formatted add
 * time, and forwards row taps with the position and the tapped view to an optional
 * OnItemClickListener.
 */
package com.cn.zennetro.xinhua_hanying.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.models.SuggestionOrCorrection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CorrectionAdapter extends RecyclerView.Adapter<CorrectionAdapter.CorrectionHistoryHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which is then held
     * directly.
     */
    private List<SuggestionOrCorrection> items = new ArrayList<>();
    private OnItemClickListener listener;

    public CorrectionAdapter(Context context, List<SuggestionOrCorrection> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public void onBindViewHolder(@NonNull CorrectionHistoryHolder holder, int position) {
        holder.titleText.setText(items.get(position).getContent());
        // A new formatter is built on each bind; the pattern prints year-month-day and 24-hour
        // time in the device's default locale and time zone.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.timeText.setText(sf.format(items.get(position).getAddTime()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // position is the value captured at bind time, so after items move without a
                    // rebind, the reported index can differ from the row's current place.
                    listener.onItemClick(position, v);
                }
            }
        });
    }

    @NonNull
    @Override
    public CorrectionHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_correction_history, parent, false);
        return new CorrectionHistoryHolder(view);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * As an inner class, each holder keeps a reference to its adapter; it caches the title and
     * time views.
     */
    public class CorrectionHistoryHolder extends RecyclerView.ViewHolder{
        private TextView titleText;
        private TextView timeText;
        public CorrectionHistoryHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_correction_title);
            timeText = itemView.findViewById(R.id.tv_create_time);
        }
    }
}
