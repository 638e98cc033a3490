/*
 * Callbacks for item taps, cancel and delete in a long-press deletion mode.
 */
package com.cn.zennetro.xinhua_hanying.interfaces;

import android.view.View;

/**
 * @decs:    长按删除事件点击
 */
public interface OnDeleteClickListener {

    void onItemClick(int position, View view);

    void onCancel();

    void onDelete();
}
