/*
 * Application subclass that, on creation, applies a stored language on older Android versions,
 * loads three asset typefaces and the bundled dictionary database on background threads, and
 * pre-creates a WebView showing an empty asset page. Other code reaches these through the static
 * instance and its getters, so the database and typeface getters can return null while their
 * threads are still running. syncCollections downloads the user's favourites with a signed
 * request. On a background thread it then replaces each matching local file and entry through
 * CollectionDao, filling each entry's text from the maindict table. It depends on myInfo having
 * been set and on the database having been opened.
 */
package com.cn.zennetro.xinhua_hanying;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.models.AllCollectionRes;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionFileModel;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionModel;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInfoRes;
import com.cn.zennetro.xinhua_hanying.utils.FontTypeUtil;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.SharePicUtil;
import com.cn.zennetro.xinhua_hanying.utils.db.AssetsDatabaseManager;
import com.cn.zennetro.xinhua_hanying.utils.db.CollectionDao;
import com.cn.zennetro.xinhua_hanying.utils.language.LanguageUtil;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MyApplication extends Application {

    /**
     * Assigned at the start of onCreate, before any init step, because initLanguage and
     * initWebView use it directly and the font thread calls getInstance.
     */
    public static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Read by syncCollections for the user id stored with every downloaded file and entry. Nothing
     * in this class assigns it, so callers must set it before syncing.
     */
    public MyInfoRes myInfo;

    /**
     * Stored by setCurrentActivity. It hosts the error dialog when the favourites request answers
     * with a code other than 200.
     */
    private Activity currentActivity;

    private SQLiteDatabase database;

    private WebView webView;


    /**
     * Public, and assigned on the font thread in initFonts, so each typeface is null until that
     * thread reaches its line.
     */
    public Typeface xiheiTypeface;
    public Typeface openSansTypeface;
    public Typeface shuSongTypeface;


    /**
     * Opens the bundled "zennetro.db" off the main thread. getDatabase returns null until this thread
     * has assigned it.
     */
    private void initDatabase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AssetsDatabaseManager.initManager(getApplicationContext());
                AssetsDatabaseManager mg = AssetsDatabaseManager.getManager();
                // 获取数据库
                database = mg.getDatabase("zennetro.db");
            }
        }).start();
    }

    private void initLanguage() {
        // 语言设置
        String language = SpUtil.getInstance(this).getString("language");
        // changeLanguage runs here only below API 24 (N). From N upward this method leaves the
        // stored language unapplied.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            LanguageUtil.changeLanguage(instance, language);
        }
    }

    private void initFonts() {
        FontTypeUtil.init(this);

        // Glide's clearDiskCache must run off the main thread. The cache clear, the three typeface
        // loads and the share-image download run in that order on this one thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(getInstance()).clearDiskCache();

                xiheiTypeface = Typeface.createFromAsset(getAssets(), "font/STXihei_CP.ttf");
                openSansTypeface = Typeface.createFromAsset(getAssets(), "font/OpenSans_Regular.ttf");
                shuSongTypeface = Typeface.createFromAsset(getAssets(), "font/STShuSong_CP.ttf");

                SharePicUtil.downloadAndSaveShareImage();
            }
        }).start();

    }

    private void initWebView(){
        // Built from the application instance, which is why onCreate assigns instance before
        // calling this.
        webView = new WebView(instance);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        webView.loadUrl("file:///android_asset/txt/empty.html");
    }


    /**
     * 分包
     *
     * @param base
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes in secondary dex files can
        // be loaded.
        MultiDex.install(this);
    }


    public Context getCurrentActivity() {
        return currentActivity;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public Typeface getXiheiTypeface() {
        return xiheiTypeface;
    }

    public WebView getWebView() {
        // Rebuilds the WebView with the same settings and empty page as initWebView when none
        // exists, so this getter never returns null.
        if (webView == null) {
            webView = new WebView(instance);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.loadUrl("file:///android_asset/txt/empty.html");
        }
        return webView;
    }

    public Typeface getOpenSansTypeface() {
        return openSansTypeface;
    }

    public Typeface getShuSongTypeface() {
        return shuSongTypeface;
    }

    /**
     * 同步收藏到本地
     */
    public void syncCollections() {
        // With no stored login the token is an empty string, and the request is still sent with
        // it.
        String token = MyApplication.getInstance().getSharedPreferences("login", Activity.MODE_PRIVATE)
                .getString("token", "");

        String product_id = "1";

        long sysTime = System.currentTimeMillis();
        // The sign is the hex MD5 of the sorted values, each followed by the fixed string, and
        // then the timestamp. With token "abc", sorting gives ["1","abc"], because '1' sorts
        // before 'a'. The hashed text is then "1"+K+"abc"+K+time, where K is the constant. An
        // empty token sorts before "1".
        List<String> keyList = new ArrayList<>();
        keyList.add(product_id);
        keyList.add(token);
        Collections.sort(keyList);
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < keyList.size(); i++) {
            value.append(keyList.get(i)).append("YOUR_SIGN_SECRET");
        }
        value.append("" + sysTime);
        String sign = new String(Hex.encodeHex(DigestUtils.md5(value.toString())));

        Map<String, String> headers = new HashMap<>();
        // The same sysTime that ends the hashed text is sent as the time header.
        headers.put("time", "" + sysTime);
        headers.put("sign", sign);

        Map<String, String> params = new HashMap<>();
        params.put("productId", product_id);
        params.put("token", token);

        NetUtils.requestWithHeaders(MyUrl.getAllFavoriteUrl, params, headers, new ResultCallback() {
            @Override
            public void onBefore() {
            }

            @Override
            public void onError(Exception e) {
            }

            @Override
            public void onSuccess(Headers headers, String responseString, int code) {
                AllCollectionRes response = JSON.parseObject(responseString, AllCollectionRes.class);
                // On 200 the local writes run on a separate thread started from this callback. Any
                // other code shows an error dialog on currentActivity instead.
                if (response.getCode() == 200) {
                    // 本地数据处理
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CollectionDao collectionDao = CollectionDao.getInstance(MyApplication.getInstance());
                            // For each favourites file, the local row with the same file id and
                            // user is deleted before the new one is added. Repeated syncs
                            // therefore replace rows rather than duplicate them.
                            for (int i = 0; i < response.getData().size(); i++) {
                                CollectionFileModel collectionFileModel = new CollectionFileModel();
                                // 存用户的每个收藏文件
                                collectionFileModel.setFileName(response.getData().get(i).getName());
                                collectionFileModel.setUserID(myInfo.getData().getId());
                                collectionFileModel.setFid(response.getData().get(i).getId());
                                collectionFileModel.setCreateTime(response.getData().get(i).getAddTime());
                                // The boolean default flag is stored as 1 or 0.
                                if (response.getData().get(i).getDefault()) {
                                    collectionFileModel.setIsDefault(1);
                                } else {
                                    collectionFileModel.setIsDefault(0);
                                }

                                // 先删除本地id相同的文件
                                collectionDao.deleteFileCollections(response.getData().get(i).getId(),
                                        myInfo.getData().getId());

                                // 再新增
                                collectionDao.addCollectionFile(collectionFileModel);

                                for (int j = 0;
                                     j < response.getData().get(i).getFavoriteList().size(); j++) {
                                    // 存单个收藏的内容
                                    CollectionModel collectionModel = new CollectionModel();
                                    // Each favourite inside the file goes through the same
                                    // delete-then-add as its file, keyed by favourite id and user
                                    // id.
                                    collectionModel.setCollectionId(response.getData().get(i).getFavoriteList().get(j).getId());
                                    collectionModel.setFid(response.getData().get(i).getFavoriteList().get(j).getFid());
                                    collectionModel.setWordId(response.getData().get(i).getFavoriteList().get(j).getEntryId());

                                    // 根据wordId从数据库中拿到内容
                                    String sql = "select content from maindict where refid = ?";
                                    // Requires that initDatabase's thread has already assigned
                                    // database, because the entry text is read from that bundled
                                    // dictionary by refid.
                                    Cursor cursor = database.rawQuery(sql, new String[]{
                                            String.valueOf(response.getData().get(i).getFavoriteList().get(j).getEntryId())});
                                    // The loop keeps the content of the last matching row. With no
                                    // row for the refid, isAfterLast is true at once and the
                                    // entry's content stays unset.
                                    cursor.moveToFirst();
                                    int index = cursor.getColumnIndex("content");
                                    while (!cursor.isAfterLast()) {
                                        collectionModel.setContent(cursor.getString(index));
                                        cursor.moveToNext();
                                    }
                                    cursor.close();
                                    // Every stored entry carries myInfo's user id, the same id
                                    // used by the delete calls.
                                    collectionModel.setUserID(myInfo.getData().getId());
                                    collectionModel.setCollectedTime(response.getData().get(i).getFavoriteList().get(j).getAddTime());

                                    // 先删除本地id相同的收藏
                                    collectionDao.deleteCollection(response.getData().get(i).getFavoriteList().get(j).getId(),
                                            myInfo.getData().getId());

                                    // 再新增
                                    collectionDao.addCollection(collectionModel);
                                }
                            }
                        }
                    }).start();


                } else {
                    NetResponseUtil.showResponseErrorDialog(currentActivity, response.getCode());
                }

            }

            @Override
            public void onProgress(long doneBytes, long totalBytes, boolean done) {
            }

            @Override
            public void onAfter() {
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every later init step depends on instance being set.
        instance = this;

        Glide.get(this).clearMemory();

        // The steps run in order: language, font thread, database thread, then WebView. The two
        // threads run alongside the WebView setup, so onCreate returns before fonts and database
        // are ready.
        initLanguage();
        initFonts();
        initDatabase();
        initWebView();
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

}
