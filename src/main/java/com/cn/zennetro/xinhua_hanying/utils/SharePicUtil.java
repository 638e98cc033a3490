/*
 * Fetches one picture over HTTP with OkHttp and stores it for sharing, writing to a .part file
 * first and renaming it only after the whole body has been read.
 */
package com.cn.zennetro.xinhua_hanying.utils;

import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps the picture the share sheet sends in getExternalFilesDir(null)/shareData/JPEG_down.jpg,
 * where ShareDialog reads it.
 */
public class SharePicUtil {
    /** Where the share picture is served: the app server's address on this machine. */
    public static final String SHARE_IMAGE_URL = MyUrl.BASE_URL + "share/share.jpg";

    /**
     * Downloads the share picture; blocks, so it runs off the main thread (MyApplication runs it at
     * the start). When the server can't be reached the file stays as it was and the start goes on.
     */
    public static void downloadAndSaveShareImage() {
        File dir = new File(MyApplication.getInstance().getExternalFilesDir(null) + "/shareData/");
        File part = new File(dir, "JPEG_down.jpg.part");
        // The request runs synchronously on a new OkHttpClient.
        Request request = new Request.Builder().url(SHARE_IMAGE_URL).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A failed status or a folder that can't be made ends the call before any file is
            // opened; the status code is logged.
            if (!response.isSuccessful() || !(dir.exists() || dir.mkdirs())) {
                LogUtil.logDebug("share picture not saved: " + response.code());
                return;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read returns -1.
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            // Only a whole picture takes the name ShareDialog reads.
            part.renameTo(new File(dir, "JPEG_down.jpg"));
        } catch (IOException e) {
            // Network and file errors are logged and swallowed; a partly written .part file may
            // remain, and the next download overwrites it.
            LogUtil.logDebug("share picture not downloaded: " + e);
        }
    }
}
