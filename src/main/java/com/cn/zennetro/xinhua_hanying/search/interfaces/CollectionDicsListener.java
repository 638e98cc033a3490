/*
 * Callbacks for delete, rename, move and select actions on a list entry, each given the entry's
 * position.
 */
package com.cn.zennetro.xinhua_hanying.search.interfaces;

public interface CollectionDicsListener {
    void onDeleteClick(int position);
    void onRenameClick(int position);
    void onMoveClick(int position);
    void onSelectClick(int position);
}
