/*
 * Shows a long toast with the application context; like any Toast, it must be called on a thread
 * with a Looper, normally the main thread.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.widget.Toast;

import com.cn.zennetro.xinhua_hanying.MyApplication;

/**
 * Shows a toast through the application context, so it needs no current activity.
 */
public class ToastUtils {

    public static void showCustomToast(String message) {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_LONG).show();
    }

    public static void show(String message) {
        // Another name for showCustomToast.
        showCustomToast(message);
    }
}
