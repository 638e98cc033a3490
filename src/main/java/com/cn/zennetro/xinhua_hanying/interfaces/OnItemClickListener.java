/*
 * Callback for an item tap, giving its position and the clicked view.
 */
package com.cn.zennetro.xinhua_hanying.interfaces;

import android.view.View;

/**
 * @decs: item点击事件
 */

public interface OnItemClickListener {
    void onItemClick(int position, View view);
}
