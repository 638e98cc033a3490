/*
 * Lists CollectionModel entries in a RecyclerView, using two layouts chosen by item type. Type-0
 * rows inflate item_search_result_content. Their content is a JSON string parsed with fastjson,
 * and its first array element supplies the keyword, pinyin, English text and two variant forms;
 * the collection time fills the attribute line. Other types inflate item_collection_dic, and type
 * 1 shows the content string as a name with addIconView. setEditMode shows or hides the checkbox
 * on type-0 rows, and row taps go to an optional OnItemClickListener with the current layout
 * position.
 */
package com.cn.zennetro.xinhua_hanying.mine.adapters;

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
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class CollectionListAdapter extends RecyclerView.Adapter<CollectionListAdapter.MineViewHolder> {

    private final Context context;
    private final List<CollectionModel> collectionModels;
    private OnItemClickListener itemClickListener;
    private boolean editMode;
    private int pendingCount = 0;

    public CollectionListAdapter(Context context, List<CollectionModel> collectionModels) {
        this.context = context;
        this.collectionModels = collectionModels;
    }

    /**
     * Rebinds all rows because each type-0 row's checkbox visibility is decided during binding.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Matches getItemViewType: type 0 gets the search-result layout, and every other type gets
        // the collection layout.
        if(viewType == 0){
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_search_result_content, parent, false);

        }else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_collection_dic, parent, false);
        }

        return new MineViewHolder(view);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class MineViewHolder extends RecyclerView.ViewHolder {

        private ImageView selectIconView, selectBoxView, rightArrowView, addIconView;
        public TextView wordView, pronunciationView, vtView, attributeView, englishView, dicTextView, dicNameView, collectionCountView, renameView;

        /**
         * Looks up views from both layouts; ids missing from the inflated layout leave their
         * fields null, so binding code must touch only the fields of its own type.
         */
        public MineViewHolder(View itemView) {
            super(itemView);

            selectIconView = itemView.findViewById(R.id.select);
            wordView = itemView.findViewById(R.id.tv_search_result_content_word);
            pronunciationView = itemView.findViewById(R.id.tv_search_result_content_pronunciation);
            vtView = itemView.findViewById(R.id.tv_search_result_content_vt);
            attributeView = itemView.findViewById(R.id.tv_search_result_content_attribute);
            englishView = itemView.findViewById(R.id.tv_search_result_content_english);

            // Uses the same id as selectIconView, so both fields refer to the same checkbox view.
            selectBoxView = itemView.findViewById(R.id.select);
            dicTextView = itemView.findViewById(R.id.tv_dic);
            dicNameView = itemView.findViewById(R.id.tv_dic_name);
            collectionCountView = itemView.findViewById(R.id.tv_collection_count);
            rightArrowView = itemView.findViewById(R.id.iv_right_arrow);
            addIconView = itemView.findViewById(R.id.iv_add);
            renameView = itemView.findViewById(R.id.tv_rename);
        }

        public ImageView getSelectIconView() {
            return selectIconView;
        }

        public ImageView getSelectBoxView() {
            return selectBoxView;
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
        if(collectionModels.get(position).getItemType() == 0){
            if (editMode) {
                holder.getSelectIconView().setVisibility(View.VISIBLE);
            } else {
                holder.getSelectIconView().setVisibility(View.GONE);
            }
            if (collectionModels.get(position).isSelected()) {
                holder.getSelectIconView().setImageResource(R.mipmap.icon_checkbox_checked);
            } else {
                holder.getSelectIconView().setImageResource(R.mipmap.icon_checkbox_normal);
            }
            // vt text
            holder.vtView.setText("");

            // the content is a json array
            JSONArray arr = (JSONArray) JSON.parse(collectionModels.get(position).getContent());
            // Only the first element is read, so content must parse to a JSON array holding at
            // least one object, or the cast or get(0) fails.
            String fanti = ((JSONObject)(arr.get(0))).getString("fanti");
            String yiti = ((JSONObject)(arr.get(0))).getString("yiti");
            String keyword = ((JSONObject)(arr.get(0))).getString("keyword");
            holder.wordView.setText(keyword);
            // With fanti "A" and yiti "B", having both gives [A/B] with each form colored, and
            // having only one gives [A] or [B]. With neither, vtView is only hidden, relying on
            // the earlier reset to clear old text.
            if(TextUtils.isEmpty(fanti) && TextUtils.isEmpty(yiti)){
                holder.vtView.setVisibility(View.INVISIBLE);
            }else if(!TextUtils.isEmpty(fanti) && !TextUtils.isEmpty(yiti)){
                String vt = "[<font color=\""+"#D55644"+"\">"+ fanti+"</font>/<font color=\""+"#D55644"+"\">"+yiti+"</font>]";
                holder.vtView.setVisibility(View.VISIBLE);
                holder.vtView.setText(Html.fromHtml(vt));
            }else {
                // The ternaries turn a missing form into an empty string rather than "null", so
                // only the present form ends up inside the brackets.
                String vt = "[<font color=\""+"#D55644"+"\">"+(TextUtils.isEmpty(fanti)?"":fanti)+((TextUtils.isEmpty(yiti)?"":yiti))+"</font>]";
                holder.vtView.setVisibility(View.VISIBLE);
                holder.vtView.setText(Html.fromHtml(vt));
            }

            // english text
            String englishStr = ((JSONObject)(arr.get(0))).getString("content");

            // A missing or empty content key removes the English line with GONE, so the row
            // collapses.
            if(TextUtils.isEmpty(englishStr)){
                holder.englishView.setVisibility(View.GONE);
            }else {
                holder.englishView.setVisibility(View.VISIBLE);
                holder.englishView.setText(englishStr);
            }
            holder.pronunciationView.setText(((JSONObject)(arr.get(0))).getString("pinyin"));
            // Formats the collection time as year-month-day hour:minute:second, using the device's
            // default time zone and locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            holder.attributeView.setText(dateFormat.format(collectionModels.get(position).getCollectedTime()));
        } else if(collectionModels.get(position).getItemType() == 1){
            // Type-1 rows show the content string as the name; the checkbox, rename label and
            // count are removed, and addIconView is shown.
            holder.getSelectBoxView().setVisibility(View.GONE);
            holder.renameView.setVisibility(View.GONE);
            holder.dicNameView.setText(collectionModels.get(position).getContent());
            holder.getRightArrowView().setVisibility(View.INVISIBLE);
            holder.dicTextView.setVisibility(View.INVISIBLE);
            holder.getAddIconView().setVisibility(View.VISIBLE);
            holder.collectionCountView.setVisibility(View.GONE);
        }

        // The click reports the row's layout position at tap time, so the index stays right after
        // items shift without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getLayoutPosition(), v);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return collectionModels.size();
    }


    /**
     * The item type drives both the layout choice in onCreateViewHolder and the branch taken in
     * onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return collectionModels.get(position).getItemType();
    }
}
