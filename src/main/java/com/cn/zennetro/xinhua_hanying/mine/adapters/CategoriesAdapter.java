/*
 * Shows a list of Category titles with a selection marker in a RecyclerView, inflating
 * index_category_hsk for every row. onBindViewHolder sets each row's title and shows the
 * iv_selected icon only when the category reports isSelected. It also wires a row click that
 * passes the current layout position and the clicked view to the OnItemClickListener. Selection
 * state lives in the Category models, so whoever changes it must rebind the affected rows before
 * the marker updates.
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
import com.cn.zennetro.xinhua_hanying.mine.models.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Category> categories = new ArrayList<>();
    /**
     * Must be set through setItemClickListener before any row is clicked, because onClick calls it
     * without a null check.
     */
    private OnItemClickListener itemClickListener;
    private Context context;

    public CategoriesAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(context).inflate(R.layout.index_category_hsk, parent, false);

        return new TitleViewHolder(item);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        titleViewHolder.titleView.setText(categories.get(position).getTitle());
        if (categories.get(position).isSelected()) {
            titleViewHolder.getSelectedIconView().setVisibility(View.VISIBLE);
        }else {
            // INVISIBLE rather than GONE keeps the icon's space reserved in the row layout.
            titleViewHolder.getSelectedIconView().setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every bind, replacing the one a recycled holder carried.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at click time, so the reported index follows the row's
                // current place even if items moved after binding.
                itemClickListener.onItemClick(holder.getLayoutPosition(), v);
            }
        });
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        private ImageView selectedIconView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.category_text);
            selectedIconView = itemView.findViewById(R.id.iv_selected);

        }

        public ImageView getSelectedIconView() {
            return selectedIconView;
        }
    }
}
