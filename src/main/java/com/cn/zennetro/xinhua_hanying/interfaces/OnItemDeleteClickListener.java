/*
 * Callback to delete a list item, given its position and view.
 */
package com.cn.zennetro.xinhua_hanying.interfaces;

import android.view.View;

public interface OnItemDeleteClickListener {

    void onItemDelete(int position, View view);
}
