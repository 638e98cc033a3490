/*
 * Converts dp to pixels with the system display density: at density 2.0, 8dp is 16px.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.content.res.Resources;

public class ScreenUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
