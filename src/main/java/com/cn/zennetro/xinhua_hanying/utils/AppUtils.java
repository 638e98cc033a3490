/*
 * Reads the app's version and package name, and starts installing an APK file.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.cn.zennetro.xinhua_hanying.BuildConfig;

import java.io.File;

public class AppUtils {

    public static String getVersionName() {
        // The versionName fixed at build time in BuildConfig.
        return BuildConfig.VERSION_NAME;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Hands a downloaded APK to the system installer through the app's FileProvider.
     */
    public static void installApk(Activity activity, File apkFile) {
        // The authority is the package name plus .fileprovider, so it must match the provider
        // declared for this package, and apkFile must lie under a path that provider shares, or
        // getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
