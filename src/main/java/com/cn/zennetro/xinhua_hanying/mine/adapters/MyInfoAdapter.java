/*
 * Maps each MyInfo entry's item type to a layout and decides which parts of the shared row layout
 * are shown. Every row click is forwarded, with its current position, to one optional listener.
 * Only type 0 uses a separate layout; all other types reuse one layout and are told apart purely
 * by the visibility, gravity and colour set in onBindViewHolder. The list is held as given, so
 * whoever owns it edits it and then notifies the adapter.
 */
package com.cn.zennetro.xinhua_hanying.mine.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInfo;

import java.util.List;

/**
 * Rows of My info by item type: 0 spacer, 1 title and value with a divider below, 2 the avatar
 * (value is a data URI), 3 log out, 4 title and value closing a group, 5 cancel account.
 */
public class MyInfoAdapter extends RecyclerView.Adapter<MyInfoAdapter.ViewHolder> {

    private final Context context;
    private final List<MyInfo> items;
    /**
     * Optional; rows clicked while it is null do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public MyInfoAdapter(Context context, List<MyInfo> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type, so onCreateViewHolder can give type 0 its blank
        // layout.
        return items.get(position).getItemType();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 0 ? R.layout.item_my_info_blank : R.layout.item_my_info;
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MyInfo item = items.get(position);
        // Set on spacer rows too; the position is read at click time, so it stays right after the
        // list changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition(), v);
                }
            }
        });
        int type = item.getItemType();
        // Spacer rows have nothing to fill.
        if (type == 0) {
            return;
        }
        holder.titleView.setText(item.getTitle());
        // Types 3 and 5 are centred action rows without an arrow; only type 3 gets the red text
        // colour.
        boolean action = type == 3 || type == 5;
        holder.titleView.setGravity(action ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL);
        holder.titleView.setTextColor(context.getResources().getColor(type == 3 ? R.color.theme_red_color : R.color.title_color));
        // The value text shows only for types 1 and 4; for the avatar row the value holds image
        // data, not text.
        holder.msgView.setVisibility(type == 1 || type == 4 ? View.VISIBLE : View.GONE);
        holder.msgView.setText(item.getMsg());
        holder.arrowView.setVisibility(action ? View.GONE : View.VISIBLE);
        // Types 4 and 5 end a group, so they drop the divider.
        holder.dividerView.setVisibility(type == 4 || type == 5 ? View.GONE : View.VISIBLE);
        holder.headerView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        // Every path below sets the image, so a recycled holder never keeps an earlier row's
        // avatar.
        if (type == 2) {
            Bitmap bitmap = null;
            String img = item.getMsg();
            // Without a comma there is no payload, and the default icon is used.
            if (!TextUtils.isEmpty(img) && img.contains(",")) {
                try {
                    // Decodes only what follows the first comma, so a value shaped
                    // "header,payload" decodes just the payload part. Base64.decode throws
                    // IllegalArgumentException on bad input, and decodeByteArray returns null for
                    // bytes that are not an image; both leave bitmap null, which falls back to the
                    // default icon.
                    byte[] bytes = Base64.decode(img.substring(img.indexOf(',') + 1), Base64.NO_WRAP);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            if (bitmap != null) {
                holder.headerView.setImageBitmap(bitmap);
            } else {
                holder.headerView.setImageResource(R.mipmap.icon_header);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView msgView;
        ImageView headerView;
        ImageView arrowView;
        View dividerView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_my_info_title);
            msgView = itemView.findViewById(R.id.tv_my_info_msg);
            headerView = itemView.findViewById(R.id.iv_my_info_header);
            arrowView = itemView.findViewById(R.id.iv_my_info_arrow);
            dividerView = itemView.findViewById(R.id.v_my_info_divider);
        }
    }
}
