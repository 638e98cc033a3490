/*
 * Runs the app's home screen. It links the dictionary entry points to other screens and, on
 * creation, starts several independent network requests. A version check compares the server's
 * latest version with the installed one and may show an update dialog. Confirming that dialog
 * downloads an APK into apkPath, drives the dialog's progress bar, then installs the file. A
 * package broadcast receiver deletes that file once the app's own package is reported as added.
 * When a stored login token exists, the screen also stores the purchase state in preferences,
 * loads the user profile into MyApplication for the header avatar, and refreshes the token, each
 * request signing its headers with an MD5 of its inputs, a salt string and the current time.
 */
package com.cn.zennetro.xinhua_hanying;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.appendix.AppendixActivity;
import com.cn.zennetro.xinhua_hanying.common.LatestVersion;
import com.cn.zennetro.xinhua_hanying.common.LatestVersionRes;
import com.cn.zennetro.xinhua_hanying.common.RefreshTokenRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.index.activities.IndexActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.MineActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.MyInfoRes;
import com.cn.zennetro.xinhua_hanying.mine.models.OrderEndTimeRes;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.utils.AppUtils;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Reassigned every time showUpdateDialog runs, to whichever layout matches the enforce flag.
     */
    private View dialogView;//更新对话框view

    private TextView pinyinText, bushouText, bishunText, pinyinDesText, bushouDesText, bishunDesText, searchPinyinText;
    private ImageView indexImage, headerImage, appendixImage;
    private ProgressBar progressBar;
    /**
     * Points at this activity and is set in onCreate before any request starts, because the
     * response callbacks pass it to NetResponseUtil.showResponseErrorDialog.
     */
    private Context context;
    /**
     * Written by startDownload and read later by packageReceiver, so the file the receiver deletes
     * is always the most recently started download target.
     */
    private String apkPath;

    /**
     * 检查最新版本，有新版本时弹出更新对话框。
     */
    private void checkAppVersion() {
        // One timestamp feeds both the signature and the "time" header, so the two values always
        // agree.
        long time = System.currentTimeMillis();
        List<String> signs = new ArrayList<>();
        signs.add("android");
        signs.add("1"); // 产品id
        // The sort puts "1" before "android", because '1' sorts below 'a'. The signed string is
        // therefore "1", salt, "android", salt, then the time in milliseconds.
        Collections.sort(signs);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < signs.size(); i++) {
            sb.append(signs.get(i)).append("YOUR_SIGN_SALT");
        }
        sb.append(time + "");
        String sign = sb.toString();
        // MD5 of the joined string, hex-encoded as 32 lowercase characters, sent as the "sign"
        // header.
        sign = new String(Hex.encodeHex(DigestUtils.md5(sign)));
        final Map<String, String> headerMap = new HashMap<>();
        headerMap.put("time", time + "");
        headerMap.put("sign", sign);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("platform", "android");
        paramsMap.put("productId", "1");
        // The params carry the same platform and product id that went into the signature.
        NetUtils.request(MyUrl.getLatestVersionUrl, paramsMap, headerMap, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String s, int code) {
                LatestVersionRes latestVersionRes = JSON.parseObject(s, LatestVersionRes.class);
                if (latestVersionRes.getCode() == 200) {
                    // Both versions are split on dots and compared numerically one part at a time,
                    // from major to patch. For example, latest "1.3.0" against installed "1.2.9"
                    // has an equal major part and a greater minor part (3 > 2), so the dialog
                    // shows. An equal or lower version shows nothing.
                    String[] latestInfo = latestVersionRes.getData().getVersion().split("\\.");
                    String[] nowinfo = AppUtils.getVersionName().split("\\.");
                    if (Integer.parseInt(latestInfo[0]) > Integer.parseInt(nowinfo[0])) {
                        showUpdateDialog(latestVersionRes.getData());
                    } else if (Integer.parseInt(latestInfo[0]) == Integer.parseInt(nowinfo[0])
                            && Integer.parseInt(latestInfo[1]) > Integer.parseInt(nowinfo[1])) {
                        showUpdateDialog(latestVersionRes.getData());
                    } else if (Integer.parseInt(latestInfo[0]) == Integer.parseInt(nowinfo[0])
                            && Integer.parseInt(latestInfo[1]) == Integer.parseInt(nowinfo[1])
                            && Integer.parseInt(latestInfo[2]) > Integer.parseInt(nowinfo[2])) {
                        showUpdateDialog(latestVersionRes.getData());
                    }
                } else {
                    // A non-200 code from the server shows an error dialog instead of comparing
                    // versions.
                    NetResponseUtil.showResponseErrorDialog(context, latestVersionRes.getCode());
                }

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long doneBytes, long totalBytes, boolean done) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Shared by the dialog's button listeners and the download callbacks, which check isShowing,
     * enable buttons and dismiss it.
     */
    private Dialog updateDialog;

    private void showUpdateDialog(final LatestVersion version) {
        // A forced update uses a layout whose cancel button may be absent, which is why
        // cancelbutton is null-checked below.
        if (version.isEnforce() == true) {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update_force, null);
        } else {
            dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_update_normal, null);
        }
        // A forced dialog cannot be closed by the back key or an outside tap, so the user can only
        // start the download.
        updateDialog = new Dialog(this, R.style.DialogCentre);
        if (version.isEnforce() == true) {
            updateDialog.setCancelable(false);    // 点击屏幕和按返回键都不能取消dialog
        } else {
            updateDialog.setCancelable(true);
        }
        updateDialog.setContentView(dialogView);
        Window dialogWindow = updateDialog.getWindow();
        // Centres the dialog and lets its width follow the content instead of the theme's default
        // width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        updateDialog.show();
        // The views are looked up after show(), through the dialog, because they live in the
        // inflated dialogView rather than in the activity layout.
        TextView title = (TextView) updateDialog.findViewById(R.id.tvName);
        TextView content = (TextView) updateDialog.findViewById(R.id.update_content);
        content.setText(version.getRemark());
        final Button cancelbutton = (Button) updateDialog.findViewById(R.id.cancel);
        final Button sure = (Button) updateDialog.findViewById(R.id.sure);
        sure.requestFocus();
        // Stored in a field so that the download's onProgress callback can update the bar. The bar
        // runs from 0 to 100 as a percentage.
        progressBar = (ProgressBar) updateDialog.findViewById(R.id.progress_bar_app);
        progressBar.setMax(100);
        title.setText(getResources().getString(R.string.update_title));
        if (cancelbutton != null) {
            cancelbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing also fires the dismiss listener below, which cancels any download
                    // in progress.
                    updateDialog.dismiss();    // 添加取消对话框消失事件
                }
            });
        }
        // Both buttons are disabled while downloading so that a second tap cannot start a parallel
        // download. onError re-enables them.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(version);
                sure.setEnabled(false);
                if (cancelbutton != null) {
                    cancelbutton.setEnabled(false);
                }
            }
        });

        updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // "getApp" is the tag passed to NetUtils.download in startDownload. Any dismissal,
                // whether from cancel or from completion, cancels requests with that tag.
                NetUtils.cancelTag("getApp");    // 取消tag为getApp的请求
            }
        });

    }


    /**
     * 启动下载。
     */
    private void startDownload(final LatestVersion latestVersion) {
        // From Android N onward the file goes to an apk folder in app-private storage, created
        // first if missing. Older versions write to the root of external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File filesDir = new File(MyApplication.getInstance().getFilesDir() + "/apk");
            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            // The URL's last segment, including its leading slash, becomes the file name. For
            // example, ".../app-2.0.1.apk" is saved as filesDir + "/apk/app-2.0.1.apk".
            apkPath = MyApplication.getInstance().getFilesDir() + "/apk" + latestVersion.getUrl().substring(latestVersion.getUrl().lastIndexOf("/"));
        } else {
            apkPath = Environment.getExternalStorageDirectory() + latestVersion.getUrl().substring(latestVersion.getUrl().lastIndexOf("/"));
        }
        final File apkFile = new File(apkPath);
        // A leftover file from an earlier attempt is removed so the download starts from an empty
        // target.
        if (apkFile.exists()) {
            apkFile.delete();
        }
        // Tagged "getApp" so the dialog's dismiss listener can cancel it.
        NetUtils.download(latestVersion.getUrl(), apkPath, null, null, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String s, int code) {
            }

            @Override
            public void onError(Exception e) {
                // Comes on the network thread. A failure while the dialog shows gives its buttons back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (updateDialog.isShowing()) {
                            ToastUtils.showCustomToast(getResources().getString(R.string.net_error));
                            updateDialog.findViewById(R.id.sure).setEnabled(true);
                            if (updateDialog.findViewById(R.id.cancel) != null) {
                                updateDialog.findViewById(R.id.cancel).setEnabled(true);
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(long doneBytes, long totalBytes, boolean done) {
                // While bytes remain, the bar shows the percentage done. For example, 512 of 2048
                // bytes gives (int)(100.0 * 512 / 2048) = 25.
                if (totalBytes > doneBytes) {
                    progressBar.setProgress((int) (100.00 * doneBytes / totalBytes));
                } else {
                    // Once doneBytes reaches totalBytes, the dialog closes and the finished file
                    // goes to AppUtils.installApk.
                    updateDialog.dismiss();
                    AppUtils.installApk(MainActivity.this, apkFile);
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        }, "getApp");

    }


    /**
     * Only the package-added branch acts. When the added package is this app, the update has been
     * installed and the downloaded APK at apkPath is deleted.
     */
    private BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // The intent data is a "package:" URI, so its scheme-specific part is the bare
                // package name to compare with this app's own.
                if (intent.getData().getSchemeSpecificPart().equals(AppUtils.getPackageName(MainActivity.this.context))) {
                    File file = new File(apkPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
            }
        }
    };

    /**
     * 注册应用包变化广播
     */
    private void registerPackageReceiver() {
        IntentFilter packageIntent = new IntentFilter();
        packageIntent.addAction(Intent.ACTION_PACKAGE_ADDED);
        packageIntent.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packageIntent.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Without the "package" data scheme the filter would not match package broadcasts, whose
        // data is a package URI.
        packageIntent.addDataScheme("package");
        registerReceiver(packageReceiver, packageIntent);
    }

    /**
     * Must run after setContentView, since the ids live in activity_main. setClickListeners and
     * fetchUserInfo both rely on these fields.
     */
    private void bindViews() {
        searchPinyinText = (TextView) findViewById(R.id.tv_search_pinyin);
        pinyinText = (TextView) findViewById(R.id.tv_pinyin);
        pinyinDesText = (TextView) findViewById(R.id.tv_pinyin_des);
        bushouText = (TextView) findViewById(R.id.tv_bushou);
        bushouDesText = (TextView) findViewById(R.id.tv_bushou_des);
        bishunText = (TextView) findViewById(R.id.tv_bishun);
        bishunDesText = (TextView) findViewById(R.id.tv_bishun_des);
        headerImage = (ImageView) findViewById(R.id.iv_main_header);
        appendixImage = (ImageView) findViewById(R.id.bt_appendix);
        indexImage = (ImageView) findViewById(R.id.bt_index);
    }


    /**
     * Every view routes to this activity's onClick, which decides by view id.
     */
    private void setClickListeners() {
        headerImage.setOnClickListener(this);
        appendixImage.setOnClickListener(this);
        indexImage.setOnClickListener(this);
        searchPinyinText.setOnClickListener(this);
        pinyinText.setOnClickListener(this);
        bushouText.setOnClickListener(this);
        bishunText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_main_header) {
            startActivity(new Intent(this, MineActivity.class));
            // Unlike the other targets, opening the profile screen also finishes this one, so it
            // leaves the back stack.
            finish();
        } else if (v.getId() == R.id.bt_appendix) {
            Intent intent = new Intent(this, AppendixActivity.class);
            intent.putExtra("path", "pdf_path");
            startActivity(intent);
        } else if (v.getId() == R.id.tv_search_pinyin) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("searchType", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_pinyin || v.getId() == R.id.bt_index) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.putExtra("indexPosition", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_bushou) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.putExtra("indexPosition", 1);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_bishun) {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.putExtra("indexPosition", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before checkAppVersion and the token requests, whose callbacks use context to show
        // error dialogs.
        context = this;
        MyApplication.getInstance().setCurrentActivity(this);
        // Paired with unregisterReceiver in onDestroy.
        registerPackageReceiver();
        //检查app更新。
        checkAppVersion();
        //--------刷新token-------
        String token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        // The purchase-state and token-refresh requests run only for a stored non-empty token. An
        // empty string means no login, and then nothing is sent.
        if (!TextUtils.isEmpty(token)) {
            fetchBoughtState();
            refreshToken(token);
        }
        //------------------------
        final Window window = getWindow();
        // Lets the layout draw under the status bar while keeping insets stable. The transparent
        // colour then shows the content through it.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
        bindViews();
        setClickListeners();
        // The profile request waits until bindViews has run, because its success callback writes
        // the avatar into headerImage.
        if (!TextUtils.isEmpty(token)) {
            fetchUserInfo();
        }

    }


    @Override
    public void onDestroy() {
        // Unregisters the receiver that onCreate registered, before the activity is torn down.
        unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so an avatar loaded into MyApplication.myInfo, here
        // or by another screen, shows again. Without an image the default header icon is used.
        if (MyApplication.getInstance().myInfo != null && !TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getImg())) {
            try {
                String base64 = MyApplication.getInstance().myInfo.getData().getImg();
                // The image string is split on commas and only the part after the first comma is
                // decoded, so any prefix before it is dropped. A failed decode is caught and
                // logged, leaving the current image in place.
                byte[] bytes = Base64.decode(base64.split(",")[1], Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                headerImage.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            headerImage.setImageResource(R.mipmap.icon_header);
        }
    }


    /**
     * Stores the purchase flag in the "bought" preferences under "bought_state" for other code to
     * read. The signature here is MD5 of token, salt and time, in that order.
     */
    private void fetchBoughtState() {
        String token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();
        String sign = token + "YOUR_SIGN_SALT" + time;
        sign = new String(Hex.encodeHex(DigestUtils.md5(sign)));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("time", time + "");
        headerMap.put("sign", sign);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        NetUtils.request(MyUrl.getUserPayUrl, paramsMap, headerMap, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String s, int profile) {
                OrderEndTimeRes boughtRes = com.alibaba.fastjson.JSON.parseObject(s, OrderEndTimeRes.class);
                SharedPreferences.Editor editor = getSharedPreferences("bought", MODE_PRIVATE).edit();
                // Only a 200 response whose data reports in-service stores true. A 10011 response
                // stores false silently, and any other code stores false and also shows an error
                // dialog.
                if (boughtRes.getCode() == 200) {
                    if (boughtRes.getData().isInService()) {
                        editor.putBoolean("bought_state", true).commit();//服务有效期内
                    } else {
                        editor.putBoolean("bought_state", false).commit();
                    }
                } else if (boughtRes.getCode() == 10011) {
                    editor.putBoolean("bought_state", false).commit();
                } else {
                    editor.putBoolean("bought_state", false).commit();
                    NetResponseUtil.showResponseErrorDialog(context, boughtRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long doneBytes, long totalBytes, boolean done) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Loads the profile, keeps it in MyApplication.myInfo for onResume, and shows the avatar in
     * the header at once.
     */
    private void fetchUserInfo() {
        String token = getSharedPreferences("login", MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();
        String sign = token + "YOUR_SIGN_SALT" + time;
        sign = new String(Hex.encodeHex(DigestUtils.md5(sign)));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("time", time + "");
        headerMap.put("sign", sign);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        NetUtils.request(MyUrl.getUserUrl, paramsMap, headerMap, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String s, int i) {
                MyInfoRes myInfoRes = JSON.parseObject(s, MyInfoRes.class);
                if (myInfoRes.getCode() == 200) {
                    try {
                        // The response is parsed a second time into the shared field. The local
                        // copy was used only to check the code.
                        MyApplication.getInstance().myInfo = JSON.parseObject(s, MyInfoRes.class);
                        if (!TextUtils.isEmpty(MyApplication.getInstance().myInfo.getData().getImg())) {
                            // Uses the same after-the-comma decoding as onResume. A decoding
                            // failure is caught, so a bad image leaves the header unchanged.
                            byte[] bytes = Base64.decode(MyApplication.getInstance().myInfo.getData().getImg().split(",")[1], Base64.NO_WRAP);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            headerImage.setImageBitmap(bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, myInfoRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long doneBytes, long totalBytes, boolean done) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }

    /**
     * Counts refresh retries for this activity instance. Nothing shown resets it, so at most one
     * retry ever happens per instance.
     */
    private int tokenRetryCount;

    /**
     * Sends the stored token for refresh, signed like the other token requests. A response that
     * reports failure triggers one retry. Code 10006 logs the user out locally.
     */
    private void refreshToken(final String token) {
        long time = System.currentTimeMillis();
        String sign = token + "YOUR_SIGN_SALT" + time;
        sign = new String(Hex.encodeHex(DigestUtils.md5(sign)));
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("time", time + "");
        headerMap.put("sign", sign);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("token", token);
        NetUtils.request(MyUrl.refreshTokenUrl, paramsMap, headerMap, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String s, int code) {
                RefreshTokenRes refreshTokenRes = JSON.parseObject(s, RefreshTokenRes.class);
                if (refreshTokenRes.getCode() == 200) {
                    // The post-increment compares the old value, so the first false result retries
                    // with the same token, and later ones see 1 or more and stop.
                    if (!refreshTokenRes.isData() && tokenRetryCount++ == 0) {// 如果刷新失败，重试
                        refreshToken(token);
                    }
                } else if (refreshTokenRes.getCode() == 10006) {// 使用这个token不能刷新，要重新登录。
                    SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isLogin", false);
                    editor.putInt("userId", -1);
                    editor.putString("account", "");
                    editor.putInt("login_mode", -1);
                    // One commit on the shared editor writes all five login fields together. The
                    // emptied token makes later onCreate runs skip the token requests.
                    editor.putString("token", "").commit();
                } else {
                    // Any other code is shown to the user as an error dialog, and the stored login
                    // is left unchanged.
                    NetResponseUtil.showResponseErrorDialog(context, refreshTokenRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long doneBytes, long totalBytes, boolean done) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }
        });
    }


}
