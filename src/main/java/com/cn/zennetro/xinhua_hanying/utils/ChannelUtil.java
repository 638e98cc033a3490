/*
 * Reads this app's DISTRIBUTE_CHANNEL manifest meta-data string through the PackageManager, and
 * returns null whenever it can't get a non-empty value.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cn.zennetro.xinhua_hanying.MyApplication;

public class ChannelUtil {
    public static String getChannel() {
        try {
            ApplicationInfo app = MyApplication.getInstance().getPackageManager().getApplicationInfo(AppUtils.getPackageName(MyApplication.getInstance()),PackageManager.GET_META_DATA);
            // metaData is null when the app declares no meta-data; the resulting exception is
            // caught below, and the method returns null, just as it does for a missing or empty
            // value.
            Bundle bundle = app.metaData;
            String channel = bundle.getString("DISTRIBUTE_CHANNEL");
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
