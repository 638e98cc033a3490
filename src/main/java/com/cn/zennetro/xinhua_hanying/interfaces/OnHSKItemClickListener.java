/*
 * One callback for each HSK level from 1 to 4, each passing the word and the clicked view.
 */
package com.cn.zennetro.xinhua_hanying.interfaces;

import android.view.View;

public interface OnHSKItemClickListener {

    void onHskLevel1Click(String word, View view);

    void onHskLevel2Click(String word, View view);

    void onHskLevel3Click(String word, View view);

    void onHskLevel4Click(String word, View view);

}
