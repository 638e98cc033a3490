/*
 * Reports the letter under a touch or slide, and its position.
 */
package com.cn.zennetro.xinhua_hanying.interfaces;

/*
 * 滑动点击监听事件
 */
public interface OnTouchingLetterChangedListener {
    void onLetterChanged(String letter, int position);
}
