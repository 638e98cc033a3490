/*
 * Reuses the layout, selection border and click handling of IndexPinYinAdapter and overrides only
 * textAt, which reads the text from BuShou items.
 */
package com.cn.zennetro.xinhua_hanying.index.adapters;

import android.content.Context;

import com.cn.zennetro.xinhua_hanying.index.models.bushou.BuShou;

import java.util.List;

/**
 * 部首索引一级列表：每格一个部首，选中的部首红框
 */
public class IndexBuShouAdapter extends IndexPinYinAdapter {

    /**
     * type 为索引类型（部首索引传 2）
     */
    public IndexBuShouAdapter(Context context, List<BuShou> buShous, int type) {
        // The type argument is ignored, and the list is passed up untyped, so it must hold BuShou
        // objects or the cast in textAt fails.
        super(context, buShous);
    }

    @Override
    String textAt(int position) {
        return ((BuShou) items.get(position)).getTxt();
    }
}
