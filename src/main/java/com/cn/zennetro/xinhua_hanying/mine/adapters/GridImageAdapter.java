/*
 * Picks the number and kind of grid cells from the picture list and selectMax. It binds each
 * holder as either a picture with its delete mark or the trailing add cell. A delete click removes
 * the picture from the list, redraws the whole grid and rewrites the count label. Clicks on the
 * add cell go to the listener; picking and adding pictures happens outside, wherever the list is
 * owned. Neither setSelectMax nor setList refreshes the grid, so changes made after the adapter is
 * shown need a notify call before they appear.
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
import com.cn.zennetro.xinhua_hanying.utils.GlideEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenshot grid of the feedback screen: the chosen pictures, each with a delete mark, then an
 * "add" cell while fewer than selectMax are chosen. Deleting one updates the count in tipsView.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    /**
     * View type of the trailing add cell; TYPE_PICTURE marks every picture cell.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context context;
    private final onAddPicClickListener addPicClickListener;
    private final TextView tipsView;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Upper bound on pictures; once the list holds this many, the add cell disappears. The default
     * is 4.
     */
    private int selectMax = 4;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public GridImageAdapter(Context context, onAddPicClickListener listener, TextView tipsView) {
        this.context = context;
        this.addPicClickListener = listener;
        this.tipsView = tipsView;
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the caller's list itself, so a picture deleted here leaves the caller's selection too.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public List<LocalMedia> getData() {
        return list;
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell while below the limit: with selectMax 4, three pictures
        // give 4 cells (the last is the add cell), and four pictures give 4 cells that are all
        // pictures.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The add cell is always the slot just past the last picture; when the list is full,
        // getItemCount never reaches that position, so no add cell is produced.
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.image.setImageResource(R.mipmap.feedpay_icon_add);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPicClickListener.onAddPicClick();
                }
            });
            // Holders are recycled between both kinds, so each branch sets the delete mark's
            // visibility and the image's click listener every time.
            holder.delete.setVisibility(View.GONE);
            return;
        }
        LocalMedia media = list.get(position);
        // Shows the compressed file when one was made, else the original path.
        String path = media.isCompressed() ? media.getCompressPath() : media.getPath();
        GlideEngine.getInstance().loadGridImage(context, path, holder.image);
        // Clears a listener left over if this holder last served as the add cell.
        holder.image.setOnClickListener(null);
        holder.delete.setVisibility(View.VISIBLE);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time, because earlier deletions shift indices after
                // this holder was bound; a holder being removed reports NO_POSITION and is
                // ignored.
                int index = holder.getAdapterPosition();
                if (index != RecyclerView.NO_POSITION && index < list.size()) {
                    list.remove(index);
                    // A full refresh is needed because the cell count itself can change: deleting
                    // one of four pictures at selectMax 4 leaves three pictures plus a returned
                    // add cell.
                    notifyDataSetChanged();
                    // The label is the tip text, a space, then the remaining count over the limit,
                    // e.g. "3/4" after that deletion.
                    tipsView.setText(context.getString(R.string.screen_shoot_tips) + " " + list.size() + "/" + selectMax);
                }
            }
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;

        ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_grid_image);
            delete = view.findViewById(R.id.iv_grid_delete);
        }
    }
}
