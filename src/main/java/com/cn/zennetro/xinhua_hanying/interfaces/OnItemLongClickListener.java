/*
 * Long-press callback that passes the RecyclerView view holder along with the position and view.
 */
package com.cn.zennetro.xinhua_hanying.interfaces;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView.ViewHolder item, int position, View view);

}
