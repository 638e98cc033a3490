/*
 * Renders the main search screen's list of SearchMainBean rows in a RecyclerView, picking one of
 * three layouts from each bean's type: a title row for type 0, a no-history placeholder for type
 * 3, and a content row for every other type. Content rows for types 1 and 2 parse the bean's
 * content as JSON and show the first object's keyword, pinyin, "fanti"/"yiti" forms and detail
 * text. Clicks go to three optional listeners, which receive the holder's layout position at click
 * time. setDeleteMode switches the delete icons on type-1 rows and rebinds the whole list.
 */
package com.cn.zennetro.xinhua_hanying.search.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnDeleteClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemDeleteClickListener;
import com.cn.zennetro.xinhua_hanying.search.models.SearchMainBean;

import java.util.ArrayList;
import java.util.List;

public class SearchMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list and keeps that same
     * reference, so changes the caller makes show up only after a notify call.
     */
    private List<SearchMainBean> items = new ArrayList<>();
    private int defaultIndex = 0;
    /**
     * Only type-1 rows read this flag, to decide whether their delete icon is visible; type-2 rows
     * always hide theirs.
     */
    private boolean deleteMode;

    private OnItemDeleteClickListener itemDeleteClickListener;
    private OnDeleteClickListener deleteClickListener;
    private OnItemClickListener itemClickListener;

    public SearchMainAdapter(Context context, List<SearchMainBean> items){
        this.context = context;
        this.items = items;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Rebinds every visible row so the delete icons appear or disappear together instead of
        // only on rows bound later.
        notifyDataSetChanged();
    }

    public void setDeleteClickListener(OnDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemDeleteClickListener(OnItemDeleteClickListener itemDeleteClickListener) {
        this.itemDeleteClickListener = itemDeleteClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is used directly as the view type, so the values checked in
        // onCreateViewHolder and onBindViewHolder must stay in step: 0 is the title, 3 is the
        // no-history row, and anything else inflates the content layout (only types 1 and 2 are
        // then filled in).
        return items.get(position).getType();
    }

    /**
     * Holder for type-0 title rows, which carry the delete icon and the delete-all and cancel
     * buttons wired in onBindViewHolder.
     */
    public static class TitleViewHolder extends  RecyclerView.ViewHolder {
        public TextView titleText;
        private ImageView deleteIcon;
        private ImageView openCloseIcon;
        public TextView deleteAllButton;
        public TextView cancelButton;
        public TitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_title);
            deleteIcon = view.findViewById(R.id.iv_delete);
            openCloseIcon = view.findViewById(R.id.iv_open_close_title);
            deleteAllButton = view.findViewById(R.id.tv_delete_all_history);
            cancelButton = view.findViewById(R.id.tv_delete_all_history_cancel);
        }
    }

    /**
     * Holder shared by type-1 and type-2 rows, which bind the same fields with different icon,
     * delete and click handling.
     */
    public static class ContentViewHolder extends  RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView openCloseIcon;
        public TextView keyword;
        public ImageView deleteIcon;
        public TextView vtText;
        public TextView pronunciationText;
        public TextView detailText;
        public ContentViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            openCloseIcon = view.findViewById(R.id.iv_open_close_content);
            keyword = view.findViewById(R.id.tv_content);
            deleteIcon = view.findViewById(R.id.iv_delete);
            vtText = view.findViewById(R.id.tv_search_main_content_vt);
            pronunciationText = view.findViewById(R.id.tv_search_main_content_pronunciation);
            detailText = view.findViewById(R.id.tv_search_main_content);
        }
    }

    /**
     * Holder for type-3 rows; onBindViewHolder sets nothing on it, so the row shows whatever its
     * layout already contains.
     */
    public static class NoHistoryViewHolder extends  RecyclerView.ViewHolder {
        public TextView emptyText;
        private ImageView searchIcon;
        public NoHistoryViewHolder(View view) {
            super(view);
            emptyText = view.findViewById(R.id.tv_no_history);
            searchIcon = view.findViewById(R.id.iv_no_history_search);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Each branch reassigns its click listeners on every bind because holders are recycled
        // across positions; a listener left over from an earlier row would report that row's
        // behaviour.
        if (items.get(position).getType() == 0) {
            ((TitleViewHolder)viewHolder).titleText.setText(items.get(position).getContent());
            // The title row's delete icon image comes from the bean's icon id rather than a fixed
            // resource.
            Glide.with(context).load(items.get(position).getIconId()).into(((TitleViewHolder)viewHolder).deleteIcon);

            ((TitleViewHolder)viewHolder).deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteClickListener != null) {
                        // The position is read from the holder when the click happens, not
                        // captured from the bind argument, so a click after rows have moved
                        // reports the row's current place.
                        deleteClickListener.onItemClick(viewHolder.getLayoutPosition(), view);
                    }
                }
            });

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder.getLayoutPosition(), view);
                    }
                }
            });
            ((TitleViewHolder)viewHolder).deleteAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteClickListener.onDelete();
                }
            });
            ((TitleViewHolder)viewHolder).cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteClickListener.onCancel();
                }
            });
        } else if(items.get(position).getType() == 1) {
            if (deleteMode) {
                ((ContentViewHolder)viewHolder).deleteIcon.setVisibility(View.VISIBLE);
            } else {
                ((ContentViewHolder)viewHolder).deleteIcon.setVisibility(View.GONE);
            }
           ((ContentViewHolder)viewHolder).deleteIcon.setOnClickListener(null);
           ((ContentViewHolder)viewHolder).vtText.setText("");
           String content = items.get(position).getContent();
           // The content must be a JSON array whose first element is an object. Content that did
           // not decrypt ("") binds as an entry with no fields. A missing key gives null, which
           // TextUtils.isEmpty treats as empty.
           JSONArray contentArray = (JSONArray)JSON.parse(TextUtils.isEmpty(content) ? "[{}]" : content);
           String fantiStr = ((JSONObject)contentArray.get(0)).getString("fanti");
           String yitiStr = ((JSONObject)contentArray.get(0)).getString("yiti");
           String keywordStr = ((JSONObject)contentArray.get(0)).getString("keyword");
            ((ContentViewHolder)viewHolder).keyword.setText(keywordStr);
            // Both forms present gives "[A/B]" with each part tinted; exactly one present, e.g.
            // "fanti" = "X" and "yiti" empty, gives "[X]"; neither present hides the view
            // entirely.
            if (!TextUtils.isEmpty(fantiStr) || !TextUtils.isEmpty(yitiStr)) {
                if (!TextUtils.isEmpty(fantiStr) && !TextUtils.isEmpty(yitiStr)) {
                    String vtStr = "[<font color=\"#D55644\">" + fantiStr + "</font>/" + "<font color=\"#D55644\">" + yitiStr + "</font>]";
                    ((ContentViewHolder)viewHolder).vtText.setVisibility(View.VISIBLE);
                    ((ContentViewHolder)viewHolder).vtText.setText(Html.fromHtml(vtStr));
                } else {
                    String vtStr = "[<font color=\"#D55644\">" + (TextUtils.isEmpty(fantiStr) ? "" : fantiStr) + (TextUtils.isEmpty(yitiStr) ? "" : yitiStr) + "</font>]";
                    ((ContentViewHolder)viewHolder).vtText.setVisibility(View.VISIBLE);
                    ((ContentViewHolder)viewHolder).vtText.setText(Html.fromHtml(vtStr));
                }
            } else {
                ((ContentViewHolder)viewHolder).vtText.setVisibility(View.GONE);
            }
            // The detail view is hidden when there is no "content" value so an empty row takes no
            // space.
            String detailStr = ((JSONObject)contentArray.get(0)).getString("content");
            if(TextUtils.isEmpty(detailStr)) {
                ((ContentViewHolder)viewHolder).detailText.setVisibility(View.GONE);
            }else{
                ((ContentViewHolder)viewHolder).detailText.setVisibility(View.VISIBLE);
                ((ContentViewHolder)viewHolder).detailText.setText(detailStr);
            }
            ((ContentViewHolder)viewHolder).pronunciationText.setText(((JSONObject)contentArray.get(0)).getString("pinyin"));
            // Type-1 rows always use the history icon, whereas type-2 rows load the bean's own
            // icon id.
            Glide.with(context).load(R.mipmap.icon_history).into(((ContentViewHolder)viewHolder).icon);

           ((ContentViewHolder)viewHolder).deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemDeleteClickListener != null) {
                        itemDeleteClickListener.onItemDelete(viewHolder.getLayoutPosition(), view);
                    }
                }
            });
           ((ContentViewHolder)viewHolder).keyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder.getLayoutPosition(), view);
                    }
                }
            });
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder.getLayoutPosition(), view);
                    }
                }
            });
        } else if (items.get(position).getType() == 2) {
           ((ContentViewHolder)viewHolder).deleteIcon.setVisibility(View.GONE);
            ((ContentViewHolder)viewHolder).deleteIcon.setOnClickListener(null);
            ((ContentViewHolder)viewHolder).vtText.setText("");
           String content = items.get(position).getContent();
           // Same parsing rule as type 1: empty content falls back to an array holding one empty
           // object, so every field reads as null.
           JSONArray contentArray = (JSONArray)JSON.parse(TextUtils.isEmpty(content) ? "[{}]" : content);
           String fantiStr = ((JSONObject)contentArray.get(0)).getString("fanti");
           String yitiStr = ((JSONObject)contentArray.get(0)).getString("yiti");
           String keywordStr = ((JSONObject)contentArray.get(0)).getString("keyword");
            ((ContentViewHolder)viewHolder).keyword.setText(keywordStr);
            if (!TextUtils.isEmpty(fantiStr) || !TextUtils.isEmpty(yitiStr)) {
                if (!TextUtils.isEmpty(fantiStr) && !TextUtils.isEmpty(yitiStr)) {
                    String vtStr = "[<font color=\"#D55644\">" + fantiStr + "</font>/" + "<font color=\"#D55644\">" + yitiStr + "</font>]";
                    ((ContentViewHolder)viewHolder).vtText.setVisibility(View.VISIBLE);
                    ((ContentViewHolder)viewHolder).vtText.setText(Html.fromHtml(vtStr));
                } else {
                    String vtStr = "[<font color=\"#D55644\">" + (TextUtils.isEmpty(fantiStr) ? "" : fantiStr) + (TextUtils.isEmpty(yitiStr) ? "" : yitiStr) + "</font>]";
                    ((ContentViewHolder)viewHolder).vtText.setVisibility(View.VISIBLE);
                    ((ContentViewHolder)viewHolder).vtText.setText(Html.fromHtml(vtStr));
                }
            } else {
                ((ContentViewHolder)viewHolder).vtText.setVisibility(View.GONE);
            }

            String detailStr = ((JSONObject)contentArray.get(0)).getString("content");
            if(TextUtils.isEmpty(detailStr)) {
                ((ContentViewHolder)viewHolder).detailText.setVisibility(View.GONE);
            }else{
                ((ContentViewHolder)viewHolder).detailText.setVisibility(View.VISIBLE);
                ((ContentViewHolder)viewHolder).detailText.setText(detailStr);
            }

            ((ContentViewHolder)viewHolder).pronunciationText.setText(((JSONObject)contentArray.get(0)).getString("pinyin"));
            Glide.with(context).load(items.get(position).getIconId()).into(((ContentViewHolder)viewHolder).icon);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewHolder.getLayoutPosition(), view);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Any view type other than 0 and 3 falls through to the content layout, which matches the
        // holder cast used for types 1 and 2.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_main_title, viewGroup, false);
            return new TitleViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_main_nohistory, viewGroup, false);
            return new NoHistoryViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_main_content, viewGroup, false);
            return new ContentViewHolder(view);
        }
    }
}
