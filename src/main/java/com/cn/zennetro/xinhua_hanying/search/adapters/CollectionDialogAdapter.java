/*
 * Binds a list of collection folders into dialog rows, each showing a label that marks the default
 * folder, the folder name, its item count and a collected icon. Taps are forwarded to an optional
 * CollectionDicsListener through one of three callbacks, chosen by which part of the row was
 * tapped. Each callback receives the row's current layout position.
 */
package com.cn.zennetro.xinhua_hanying.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.mine.models.DetailCollections;
import com.cn.zennetro.xinhua_hanying.search.interfaces.CollectionDicsListener;

import java.util.List;

public class CollectionDialogAdapter extends RecyclerView.Adapter<CollectionDialogAdapter.MineViewHolder> {
    private final Context context;
    /**
     * Holds the caller's list itself, so changes to it show only after the adapter is notified.
     */
    private final List<DetailCollections> collections;
    private boolean selectionEnabled;
    private int selectedIndex = 0;

    /**
     * Optional: every click handler checks it for null, so taps are ignored until setListener is
     * called.
     */
    private CollectionDicsListener listener;

    public CollectionDialogAdapter(Context context, List<DetailCollections> collections) {
        this.context = context;
        this.collections = collections;
    }

    @Override
    public void onBindViewHolder(final MineViewHolder holder, int position) {
        // The label is red for the default folder and gray otherwise; both branches set a
        // background because a recycled row keeps the one from its previous item.
        if (collections.get(position).getDefault()) {
            holder.dicTextView.setBackgroundResource(R.drawable.red_round);
        } else {
            holder.dicTextView.setBackgroundResource(R.drawable.gray_round);
        }
        holder.dicNameTextView.setText(collections.get(position).getName());
        // Appending "" turns the count into a String; passing an int to setText would be read as a
        // string resource id.
        holder.collectionCountTextView.setText(collections.get(position).getC() + "");
        // getFlag picks the collected icon over the plain one.
        if (collections.get(position).getFlag()) {
            holder.collectionIcon.setImageResource(R.mipmap.icon_collected);
        } else {
            holder.collectionIcon.setImageResource(R.mipmap.icon_collection_common);
        }
        // The icon, the label and the whole row each get their own listener: the icon selects, the
        // row moves and the label renames. A tap on the icon or the label is consumed by that
        // child view and does not reach the row's listener.
        holder.collectionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // getLayoutPosition is read at click time, so the index matches the row's
                    // current place even if items shifted after binding.
                    listener.onSelectClick(holder.getLayoutPosition());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoveClick(holder.getLayoutPosition());
                }
            }
        });

        holder.dicTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRenameClick(holder.getLayoutPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public MineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_collection_dic_dialog, parent, false);
        return new MineViewHolder(view);
    }

    public void setListener(CollectionDicsListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }

    /**
     * Looks up the row's views once per inflated row, so they can be reused across binds.
     */
    public static class MineViewHolder extends RecyclerView.ViewHolder {

        public TextView dicTextView;
        public TextView dicNameTextView;
        public TextView collectionCountTextView;
        private View lineView;
        private ImageView collectionIcon;

        public MineViewHolder(View itemView) {
            super(itemView);
            dicTextView = itemView.findViewById(R.id.tv_dic);
            dicNameTextView = itemView.findViewById(R.id.tv_dic_name);
            collectionCountTextView = itemView.findViewById(R.id.tv_collection_count);
            lineView = itemView.findViewById(R.id.line);
            collectionIcon = itemView.findViewById(R.id.iv_right_collection);
        }
    }
}
