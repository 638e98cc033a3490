/*
 * Displays search results in a RecyclerView as group headers, result rows and add-more rows,
 * choosing both layout and binding from each SearchItem's item type. Types 0, 2 and 3 are
 * SearchItemTitle entries bound to TitleViewHolder (0 and 3 show title, count and an open/closed
 * arrow; 2 shows only its title); type 1 is a SearchItemContent whose JSON content supplies the
 * word, pinyin, "fanti"/"yiti" forms and detail text. Every row reports taps through one optional
 * listener, with the holder's layout position read at click time.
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
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.search.models.SearchItem;
import com.cn.zennetro.xinhua_hanying.search.models.SearchItemContent;
import com.cn.zennetro.xinhua_hanying.search.models.SearchItemTitle;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * The caller's list is held as is; the adapter never changes its size, only the title of a
     * type-3 entry.
     */
    private final List<SearchItem> items;
    private OnItemClickListener itemClickListener;
    private int defaultIndex = 0;
    private String keyword;

    public SearchResultAdapter(Context context, final List<SearchItem> items, String keyword){
        this.context = context;
        this.items = items;
        this.keyword = keyword;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item type decides the cast in onBindViewHolder, so entries of type 0, 2 or 3 must be
        // SearchItemTitle and type 1 must be SearchItemContent.
        return this.items.get(position).getItemType();
    }

    /**
     * Holder for type-1 result rows, plus any view type not named in onCreateViewHolder.
     */
    public static class ContentViewHolder extends  RecyclerView.ViewHolder {
        public TextView wordText;
        public TextView pronunciationText;
        private TextView vtText;
        public TextView englishText;
        public ContentViewHolder(View view) {
            super(view);
            wordText = view.findViewById(R.id.tv_search_result_content_word);
            pronunciationText = view.findViewById(R.id.tv_search_result_content_pronunciation);
            vtText = view.findViewById(R.id.tv_search_result_content_vt);
            englishText = view.findViewById(R.id.tv_search_result_content_english);
        }
    }

    /**
     * One holder class serves three layouts; type-2 binding touches only addMoreText, while types
     * 0 and 3 touch only the title, count and arrow views.
     */
    public static class TitleViewHolder extends  RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView countText;
        public ImageView arrowIcon;
        public TextView addMoreText;
        public TitleViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tv_search_result_title);
            countText = view.findViewById(R.id.tv_search_result_count);
            arrowIcon = view.findViewById(R.id.iv_search_result_title_arrow);

            addMoreText = view.findViewById(R.id.tv_search_result_add_more);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {
        if (items.get(position).getItemType() == 0) {
            // The arrow points down for an open group and right for a closed one, so it follows
            // the isOpen flag each time the row is rebound.
            if(((SearchItemTitle)items.get(position)).isOpen()) {
                ((TitleViewHolder)viewHolder).arrowIcon.setImageResource(R.mipmap.icon_arrow_down);
            } else {
                ((TitleViewHolder)viewHolder).arrowIcon.setImageResource(R.mipmap.icon_arrow_right_gray);
            }

            ((TitleViewHolder)viewHolder).titleText.setText(((SearchItemTitle)items.get(position)).getTitle());
            ((TitleViewHolder)viewHolder).countText.setText(((SearchItemTitle)items.get(position)).getCount() + "");
        } else if(items.get(position).getItemType() == 1) {
            ((ContentViewHolder)viewHolder).vtText.setText("");
            String content = ((SearchItemContent)items.get(position)).getContent();
            // Unlike the main adapter there is no fallback here: the content must be a JSON array
            // whose first element is an object, or the casts and get(0) fail.
            JSONArray contentArray = (JSONArray)JSON.parse(content);
            String fantiStr = ((JSONObject)contentArray.get(0)).getString("fanti");
            String yitiStr = ((JSONObject)contentArray.get(0)).getString("yiti");
            String keywordStr = ((JSONObject)contentArray.get(0)).getString("keyword");
            ((ContentViewHolder)viewHolder).wordText.setText(keywordStr);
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
                ((ContentViewHolder)viewHolder).vtText.setVisibility(View.INVISIBLE);
            }

            String detailStr = ((JSONObject)contentArray.get(0)).getString("content");
            if(TextUtils.isEmpty(detailStr)) {
                ((ContentViewHolder)viewHolder).englishText.setVisibility(View.GONE);
            }else{
                ((ContentViewHolder)viewHolder).englishText.setVisibility(View.VISIBLE);
                ((ContentViewHolder)viewHolder).englishText.setText(detailStr);
            }

            ((ContentViewHolder)viewHolder).pronunciationText.setText(((JSONObject)contentArray.get(0)).getString("pinyin"));
        } else if(items.get(position).getItemType() == 2) {
            ((TitleViewHolder)viewHolder).addMoreText.setText(((SearchItemTitle)items.get(position)).getTitle());
        } else if(items.get(position).getItemType() == 3) {
            // A title exactly equal to "m4 " is rewritten inside the item itself, so later binds
            // and any other reader of the list see the new title.
            if("m4 ".equals(((SearchItemTitle)items.get(position)).getTitle())) {
                ((SearchItemTitle)items.get(position)).setTitle("\uf810");
            }
            ((TitleViewHolder)viewHolder).titleText.setText(((SearchItemTitle)items.get(position)).getTitle());
            ((TitleViewHolder)viewHolder).countText.setText(((SearchItemTitle)items.get(position)).getCount() + "");

            if(((SearchItemTitle)items.get(position)).isOpen()) {
                ((TitleViewHolder)viewHolder).arrowIcon.setImageResource(R.mipmap.icon_arrow_down);
            } else {
                ((TitleViewHolder)viewHolder).arrowIcon.setImageResource(R.mipmap.icon_arrow_right_gray);
            }
        }
        // One listener covers every row type and is reset on each bind, so recycled holders always
        // report the current item's position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(viewHolder.getLayoutPosition(), view);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Types 0, 2 and 3 each inflate their own layout but share TitleViewHolder; every other
        // type gets the content layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_title, viewGroup, false);
            return new TitleViewHolder(view);
        }else if (viewType == 2) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_add_more, viewGroup, false);
            return new TitleViewHolder(view);
        }else if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_pinyin_title, viewGroup, false);
            return new TitleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_search_result_content, viewGroup, false);
            return new ContentViewHolder(view);
        }
    }
}
