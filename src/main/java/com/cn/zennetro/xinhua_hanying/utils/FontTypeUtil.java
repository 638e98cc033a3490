/*
 * Keeps the application's AssetManager in a static field, set by init.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * Holds the application's assets, where the app's fonts (assets/font) are read from.
 */
public class FontTypeUtil {
    private static AssetManager assets;

    public static void init(Context context) {
        // Takes the application context's assets, so no activity is held.
        assets = context.getApplicationContext().getAssets();
    }
}
