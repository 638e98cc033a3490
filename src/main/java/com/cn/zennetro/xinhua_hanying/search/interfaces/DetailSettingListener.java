/*
 * Callbacks that report each changed display setting as an int; onFontChanged passes an index, and
 * the others pass a plain value.
 */
package com.cn.zennetro.xinhua_hanying.search.interfaces;

public interface DetailSettingListener {
    void onKeywordsChanged(int keywords);
    void onExplanationChanged(int explanation);
    void onFontChanged(int fontIndex);
    void onComplexChanged(int complex);
    void onLevelChanged(int level);
    void onWordBgChanged(int wordBg);
}
