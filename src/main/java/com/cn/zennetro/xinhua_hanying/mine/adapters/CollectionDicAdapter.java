/*
 * Renders a list of DetailCollections in a RecyclerView, with an edit mode that changes what each
 * row shows and what each tap does. Every row uses item_collection_dic. Item type 0 is a
 * collection row with a name, a count and a badge whose background marks whether it is the
 * default. Item type 1 shows only a name and addIconView. Calling setEditMode rebinds all rows:
 * non-default type-0 rows swap the badge and arrow for a checkbox, and all type-0 rows show the
 * rename label. Taps go to an optional CollectionDicsListener along with the row's current layout
 * position.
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
import com.cn.zennetro.xinhua_hanying.mine.models.DetailCollections;
import com.cn.zennetro.xinhua_hanying.search.interfaces.CollectionDicsListener;

import java.util.List;

public class CollectionDicAdapter extends RecyclerView.Adapter<CollectionDicAdapter.MineViewHolder> {

    private final Context context;
    private final List<DetailCollections> collections;
    private CollectionDicsListener listener;
    /**
     * Read during binding; setEditMode applies a change to every visible row through
     * notifyDataSetChanged.
     */
    private boolean editMode;
    private int pendingCount = 0;

    public CollectionDicAdapter(Context context, List<DetailCollections> collections) {
        this.context = context;
        this.collections = collections;
    }

    /**
     * Rebinds every row because each type-0 row's checkbox, badge, arrow and rename visibility
     * depend on this flag.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
            .inflate(R.layout.item_collection_dic, parent, false);
        return new MineViewHolder(view);
    }

    public void setListener(CollectionDicsListener listener) {
        this.listener = listener;
    }

    public static class MineViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectImageView, rightArrowView, addIconView;
        public TextView dicTextView, dicNameView, collectionCountView, renameView;
        private View dividerView;

        public MineViewHolder(View itemView) {
            super(itemView);

            selectImageView = itemView.findViewById(R.id.select);
            dicTextView = itemView.findViewById(R.id.tv_dic);
            dicNameView = itemView.findViewById(R.id.tv_dic_name);
            collectionCountView = itemView.findViewById(R.id.tv_collection_count);
            rightArrowView = itemView.findViewById(R.id.iv_right_arrow);
            dividerView = itemView.findViewById(R.id.line);
            addIconView = itemView.findViewById(R.id.iv_add);
            renameView = itemView.findViewById(R.id.tv_rename);
        }

        public ImageView getSelectImageView() {
            return selectImageView;
        }

        public ImageView getRightArrowView() {
            return rightArrowView;
        }

        public ImageView getAddIconView() {
            return addIconView;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final MineViewHolder holder, final int position) {
        // The type-0 branch sets each view's visibility explicitly, because holders are recycled
        // between type-0 and type-1 rows that share one layout.
        if(collections.get(position).getItemType() == 0){
            if (editMode) {
                // In edit mode only non-default collections show a checkbox; the default row keeps
                // its badge and arrow and hides the checkbox.
                if(collections.get(position).getDefault() == false){
                    holder.getSelectImageView().setVisibility(View.VISIBLE);
                    holder.dicTextView.setVisibility(View.INVISIBLE);
                    holder.getRightArrowView().setVisibility(View.INVISIBLE);
                } else {
                    holder.getSelectImageView().setVisibility(View.INVISIBLE);
                    holder.dicTextView.setVisibility(View.VISIBLE);
                    holder.getRightArrowView().setVisibility(View.VISIBLE);
                }
                holder.renameView.setVisibility(View.VISIBLE);
            } else {
                holder.getSelectImageView().setVisibility(View.INVISIBLE);
                holder.dicTextView.setVisibility(View.VISIBLE);
                holder.getRightArrowView().setVisibility(View.VISIBLE);
                holder.renameView.setVisibility(View.INVISIBLE);
            }
            // The checkbox image follows the model's selected flag even while the checkbox is
            // hidden, so it is already right when edit mode turns on.
            if (collections.get(position).getSelected()) {
                holder.getSelectImageView().setImageResource(R.mipmap.icon_checkbox_checked);
            } else {
                holder.getSelectImageView().setImageResource(R.mipmap.icon_checkbox_normal);
            }
            holder.getAddIconView().setVisibility(View.INVISIBLE);
            holder.collectionCountView.setVisibility(View.VISIBLE);
            if (collections.get(position).getDefault() == true){
                holder.dicTextView.setBackgroundResource(R.drawable.red_round);
            }else {
                holder.dicTextView.setBackgroundResource(R.drawable.gray_round);
            }
            holder.dicNameView.setText(collections.get(position).getName());
            holder.collectionCountView.setText(""+collections.get(position).getC());
        } else if(collections.get(position).getItemType() == 1){
            // Type-1 rows remove the checkbox and rename label with GONE and show addIconView in
            // place of the count.
            holder.getSelectImageView().setVisibility(View.GONE);
            holder.renameView.setVisibility(View.GONE);
            holder.dicNameView.setText(collections.get(position).getName());
            holder.getRightArrowView().setVisibility(View.INVISIBLE);
            holder.dicTextView.setVisibility(View.INVISIBLE);
            holder.getAddIconView().setVisibility(View.VISIBLE);
            holder.collectionCountView.setVisibility(View.GONE);
        }

        // A tap on the whole row reports onMoveClick, a tap on the rename label reports
        // onSelectClick, and a tap on the badge of a non-default row reports onRenameClick.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoveClick(holder.getLayoutPosition());
                }
            }
        });
        holder.renameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelectClick(holder.getLayoutPosition());
                }
            }
        });
        // Cleared first because a recycled holder may still carry the badge listener from a
        // non-default row; without this, a default row's badge would also fire onRenameClick.
        holder.dicTextView.setOnClickListener(null);
        if(collections.get(position).getDefault() == false){
            holder.dicTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRenameClick(holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return collections.size();
    }


    /**
     * Returns the model's item type, though onCreateViewHolder inflates the same layout whatever
     * the type.
     */
    @Override
    public int getItemViewType(int position) {
        return collections.get(position).getItemType();
    }
}
