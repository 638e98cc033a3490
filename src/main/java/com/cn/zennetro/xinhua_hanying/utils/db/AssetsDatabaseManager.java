/*
 * Keeps one process-wide manager, made by initManager from the application context, that opens
 * databases shipped in assets. getDatabase returns the cached open handle for a name and reopens
 * it if it was closed. On first use it copies the asset into the databases directory through a
 * temporary file before opening the copy read-write.
 */
package com.cn.zennetro.xinhua_hanying.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 里自带的数据库：第一次使用时复制到应用的 databases 目录，之后直接打开那份拷贝
 */
public class AssetsDatabaseManager {

    private static AssetsDatabaseManager manager;

    private final Context context;
    /**
     * Open handles keyed by asset name, which is also the file name under the databases directory.
     */
    private final Map<String, SQLiteDatabase> databases = new HashMap<>();

    private AssetsDatabaseManager(Context context) {
        this.context = context;
    }

    public static synchronized void initManager(Context context) {
        if (manager == null) {
            manager = new AssetsDatabaseManager(context.getApplicationContext());
        }
    }

    /**
     * initManager 之前为 null
     */
    public static AssetsDatabaseManager getManager() {
        return manager;
    }

    /**
     * 返回 assets 中名为 name 的数据库，复制失败时返回 null
     */
    public synchronized SQLiteDatabase getDatabase(String name) {
        SQLiteDatabase db = databases.get(name);
        // A handle that was closed elsewhere is not returned; it is reopened and replaces the map
        // entry.
        if (db != null && db.isOpen()) {
            return db;
        }
        File file = context.getDatabasePath(name);
        if (!file.exists()) {
            // The copy goes to name.tmp and is renamed only when finished, so a failed copy never
            // leaves a partial file under the real name to be opened later.
            File tmp = new File(file.getPath() + ".tmp");
            try {
                copyAsset(name, tmp);
            } catch (IOException e) {
                e.printStackTrace();
                tmp.delete();
                return null;
            }
            tmp.renameTo(file);
        }
        db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        databases.put(name, db);
        return db;
    }

    private void copyAsset(String name, File target) throws IOException {
        // Creates the databases directory if the app has never had one.
        target.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
