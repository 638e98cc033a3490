/*
 * Both methods read Build.MANUFACTURER and report true when it is null or empty.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * Decides how a message is shown: a plain system Toast when the device names no manufacturer (an
 * unbranded ROM), ToastUtils' toast otherwise. The two names ask the same question.
 */
public class RoomUtil {

    public static boolean isManufacturerEmpty() {
        return TextUtils.isEmpty(Build.MANUFACTURER);
    }

    public static boolean useSystemToast() {
        return isManufacturerEmpty();
    }
}
