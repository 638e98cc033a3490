/*
 * Shows one dictionary entry in a WebView that belongs to the application and is moved into this
 * fragment's layout. The entry's HTML comes from a signed server request, or from a bundled asset
 * page for two fixed ids, and is loaded into that WebView. The page calls back through the
 * Js2Android bridge. Those calls, and the background SQLite queries for single-character search,
 * previous/next navigation and the stored entry content, all post to the main-thread handler,
 * which reloads the entry, sends results or settings to the page, or opens an appendix. The fields
 * wordId and the static token are shared by every path, and wordId must be set before
 * loadWordDetail runs. While a request is in flight, the flag navigationReady blocks the previous
 * and next buttons.
 */
package com.cn.zennetro.xinhua_hanying.search.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.appendix.ShowAppendixActivity;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.activities.BuyActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.CorrectionActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionModel;
import com.cn.zennetro.xinhua_hanying.search.dialogs.CollectionDialog;
import com.cn.zennetro.xinhua_hanying.search.dialogs.DetailSettingDialog;
import com.cn.zennetro.xinhua_hanying.search.interfaces.DetailSettingListener;
import com.cn.zennetro.xinhua_hanying.search.models.CollectionRes;
import com.cn.zennetro.xinhua_hanying.search.models.SearchWord;
import com.cn.zennetro.xinhua_hanying.utils.CommonContentStringUtils;
import com.cn.zennetro.xinhua_hanying.utils.HexUtil;
import com.cn.zennetro.xinhua_hanying.utils.LogUtil;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.db.AssetsDatabaseManager;
import com.cn.zennetro.xinhua_hanying.utils.db.CollectionDao;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Every toolbar button and the retry text use this class as their click listener, and onClick
 * tells them apart by view id.
 */
public class DetailFragment extends Fragment implements View.OnClickListener {
    private ImageView previousButton;
    private ImageView collectionButton;
    private ImageView fontButton;
    private ImageView errorCorrectionButton;
    private ImageView nextButton;
    private CardView settingCard;
    private ImageView showHideButton;
    private TextView netErrorView;
    private ProgressBar progressBar;
    // 加载HTML数据的webView
    private WebView webView;
    /**
     * The shared WebView from MyApplication is added to this container in initViews.
     */
    private FrameLayout contentFrame;

    // 用户信息中的token
    private static String token;
    // word的ID
    private String wordId, extraParam;
    // 设置中的项，转成JSON后传给网页
    private Map<String, Integer> settingsMap = new HashMap<>();
    // 词语中收藏的状态
    private boolean collected;
    // 是否购买
    private boolean bought;
    // 导航Button是否可用
    private boolean navigationReady = true;
    // 网络请求返回的搜索结果
    private SearchWord searchWord;
    // 网络请求返回的收藏结果
    private CollectionRes collectionRes;
    // 收藏模块的dao层操作类
    private CollectionDao collectionDao;
    /**
     * Kept as a field so that onResume can refresh a dialog that is still showing, and so that its
     * dismiss listener can read the dialog's collected flag.
     */
    private CollectionDialog collectionDialog;
    // 最近一次网络请求开始的时间
    private long lastRequestTime;
    // 最近一次页面加载完成的时间
    private long lastLoadTime;
    // 设置中的项
    private int wordBgMode, keywordsMode, complexMode, levelMode, explanationMode, fontIndex;
    /**
     * Holds the maindict content column for the current wordId as stored, without hex-decoding or
     * decryption. loadContent writes it on a background thread, and it is later passed to
     * CollectionDialog and saved into CollectionModel.
     */
    private String content;
    // 数据库工具类
    private AssetsDatabaseManager assetsDatabaseManager;
    /**
     * Reassigned from MyApplication.getDatabase() at the start of each background query.
     */
    private SQLiteDatabase database;

    /**
     * A Fragment needs a public no-argument constructor so the system can recreate it. Its values
     * arrive through the arguments bundle built by newInstance.
     */
    public DetailFragment() {
        // Required empty public constructor
    }

    // fragment页面参数
    private static final String ARG_WORD_ID = "wordId";
    /**
     * Bundle key for the second factory argument, which onCreate copies into extraParam.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Refreshes the static token before building the fragment. The word id and the second
     * parameter travel in the arguments bundle, so they survive recreation, while the token is
     * read again in onCreate and onResume.
     */
    public static DetailFragment newInstance(String wordId, String param2) {
        // 获取用户信息中的token
        token = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        DetailFragment fragment = new DetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_WORD_ID, wordId);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The WebView calls these methods on its own background thread rather than the main thread, so
     * each method only records data or posts a message to handler. The bridge is registered under
     * the name "mobile" in initViews.
     */
    public class Js2Android {
        // 网页请求查询某个字的所有词条
        @JavascriptInterface
        public void sendSearch(final String wordValue) {
            // 只查询单个字
            if (wordValue.length() > 1) {
                // Input longer than one character returns at once, and nothing is posted back, so
                // getSearchResult is never called for it.
                return;
            }
            final StringBuilder sb = new StringBuilder();
            // The JSON array text is built by hand. Each row adds
            // {"id":"<refid>","content":<array>} followed by a comma, and the trailing comma is
            // removed after the loop.
            sb.append("[");
            // 进行数据查询
            new Thread(new Runnable() {
                @Override
                public void run() {
                    database = MyApplication.getInstance().getDatabase();
                    // Returns one row per reading (pinyin) of the character, joined to its
                    // maindict entry through refid and ordered by pinyin.
                    String sqlStr = "SELECT cn.keyword, cn.pinyin, m.refid, m.content FROM cnentrys cn LEFT JOIN maindict m ON cn.refid = m.refid WHERE cn.keyword = ? ORDER BY pinyin";
                    Cursor cursor = database.rawQuery(sqlStr, new String[]{wordValue});
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        int keywordIndex = cursor.getColumnIndex("keyword");
                        int pinyinIndex = cursor.getColumnIndex("pinyin");
                        int idIndex = cursor.getColumnIndex("refid");
                        int contentIndex = cursor.getColumnIndex("content");
                        cursor.getString(keywordIndex); //keyword
                        cursor.getString(pinyinIndex); // pinyin
                        String id = cursor.getString(idIndex); // refid
                        String contentEnc = cursor.getString(contentIndex);
                        // The content column holds hex text. Decoding it gives bytes, and
                        // decryptWithDes, called with the row's refid, turns those bytes into a
                        // JSON array of entry objects.
                        byte[] contentDec = HexUtil.decodeHex(contentEnc);
                        // 解密具体内容
                        String content = CommonContentStringUtils.decryptWithDes(id, contentDec);
                        JSONArray contentArray = (JSONArray) JSON.parse(content);
                        for (int i = 0; i < contentArray.size(); i++) {
                            JSONObject entry = (JSONObject) contentArray.get(i);
                            // Each entry object gets the searched character under "word", so the
                            // page receives the character with every entry.
                            entry.put("word", wordValue);
                        }
                        String contentStr = JSON.toJSONString(contentArray);
                        sb.append("{\"id\":\"");
                        sb.append(id);
                        sb.append("\",\"content\":");
                        sb.append(contentStr).append("},");
                        cursor.moveToNext();
                    }

                    // 去掉最后一个逗号，没有结果时不删
                    int lastComma = sb.lastIndexOf(",");
                    // Example: two rows leave "[{...},{...}," and the last comma removed is the
                    // trailing one, giving "[{...},{...}]". With no rows the builder holds only
                    // "[", which has no comma, so the result is "[]".
                    if (lastComma >= 0) {
                        sb.deleteCharAt(lastComma);
                    }
                    sb.append("]");

                    Message message = Message.obtain();
                    message.what = MSG_SEARCH_RESULT;
                    // 携带返回结果
                    message.obj = sb.toString();
                    // The result goes through handler because the WebView may only be called on
                    // its UI thread. loadSearchResult then sends it to the page.
                    handler.sendMessage(message);
                }
            }).start();

        }

        @JavascriptInterface
        public void showOtherReading(String id) {
            // 跳转到另一个读音对应的词条
            wordId = id;
            // wordId is written on the bridge thread, and the MSG_REFRESH handler runs
            // loadWordDetail on the main thread, where it reads the new id.
            handler.sendEmptyMessage(MSG_REFRESH);
        }

        @JavascriptInterface
        public void toAppendix(int index) {
            Message msg = Message.obtain();
            msg.what = MSG_APPENDIX;
            // The index is boxed as an Integer. The handler subtracts 1 before indexing
            // appendixPaths, so the page's index 3 opens "pdfjs/fulu03.pdf".
            msg.obj = index;
            handler.sendMessage(msg);
        }

        @JavascriptInterface
        public void toSetUp() {
            // The page requests the current display settings. The handler answers through
            // sendSettingsToWeb, which calls setupProp on the page.
            handler.sendEmptyMessage(MSG_SETUP);
        }
    }

    /**
     * These are the message codes that handleMessage switches on. Bridge calls and background
     * threads send them.
     */
    private final int MSG_REFRESH = 1;
    private final int MSG_SEARCH_RESULT = 2;
    private final int MSG_SETUP = 3;
    private final int MSG_APPENDIX = 4;

    /**
     * The array is indexed from 0, and startAppendixActivity receives the page's index minus 1, so
     * page indexes 1 to 10 map to these ten files.
     */
    private String[] appendixPaths = new String[]{
            "pdfjs/fulu01.pdf",
            "pdfjs/fulu02.pdf",
            "pdfjs/fulu03.pdf",
            "pdfjs/fulu04.pdf",
            "pdfjs/fulu05.pdf",
            "pdfjs/fulu06.pdf",
            "pdfjs/fulu07.pdf",
            "pdfjs/fulu08.pdf",
            "pdfjs/fulu09.pdf",
            "pdfjs/fulu10.pdf"
    };

    // 网页请求 js://demo 时调用
    public void showDemoToast() {
        Toast.makeText(getActivity(), "msg", Toast.LENGTH_LONG).show();
    }

    // 把查询结果传给网页
    private void loadSearchResult(String result) {
        // If encoding fails, the unencoded result is sent instead.
        String encodeResult = result;
        try {
            encodeResult = URLEncoder.encode(result, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // URLEncoder writes spaces as '+', and this turns them into %20. A literal '+' in the data
        // was already encoded as %2B, so only spaces change. Encoding also escapes single quotes,
        // which keeps the text valid inside the quoted JavaScript argument below.
        encodeResult = encodeResult.replace("+", "%20");
        // 根据版本的不同, 采用不同的javascript的加载方法
        // 此js方法是网页中自带的
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Older platforms run the script by loading a javascript: URL. Newer ones use
            // evaluateJavascript, and its return value is ignored.
            webView.loadUrl("javascript:getSearchResult('" + encodeResult + "')");
        } else {
            webView.evaluateJavascript("javascript:getSearchResult('" + encodeResult + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The first branch compares the local id, while the later branches call v.getId() again.
        // Both give the same value.
        int id = v.getId();
        // 上一个
        if (id == R.id.iv_detail_previous) {
            // 不可用的话，阻止点击事件
            if (!navigationReady) {
                // navigationReady is false from a request's onBefore until its onAfter, so taps
                // during a load are dropped instead of starting another navigation.
                return;
            }
            // 加载上一个词条
            navigateWord(true);
            // 收藏
        } else if (v.getId() == R.id.iv_detail_collection) {
            // 如果是已收藏，要弹出下方的收藏窗口
            if (collected) {
                // A new dialog is built on every tap. It receives the current searchWord, the
                // stored content and the shared dao, so it can list or change this entry's
                // collections.
                collectionDialog = new CollectionDialog(getActivity());
                collectionDialog.setData(searchWord, content, collectionDao);
                collectionDialog.show();
                collectionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // 窗口关闭后同步收藏状态
                        if (collectionDialog.collected) {
                            collected = true;
                        } else {
                            collected = false;
                        }
                        // When the dialog closes, the button icon is synced with the dialog's
                        // final collected flag, whatever the user changed inside it.
                        updateCollectedState(collected);
                    }
                });
                // 否的话进行收藏
            } else {
                // Adding a collection needs only a logged-in user, not the bought flag. Without
                // login the user is sent to LoginActivity.
                if (MyApplication.getInstance().myInfo != null) {
                    submitCollection();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
            // 设置
        } else if (v.getId() == R.id.iv_detail_font) {
            final DetailSettingDialog detailSettingDialog = new DetailSettingDialog(getActivity());
            detailSettingDialog.show();
            // The four toggles are packed into one bit mask: keywords is bit 0, complex bit 1,
            // level bit 2 and explanation bit 3. With the defaults (0, 1, 1, 1) the mask is
            // 0+2+4+8 = 14. The first argument is true when wordBgMode is 0.
            detailSettingDialog.setSettings(wordBgMode == 0, keywordsMode + complexMode * 2 + levelMode * 4 + explanationMode * 8, fontIndex);
            // 每项设置改变后都传给网页
            detailSettingDialog.setListener(new DetailSettingListener() {
                @Override
                public void onWordBgChanged(int wordBg) {
                    wordBgMode = wordBg;
                    sendSettingsToWeb(getSettingsJson());
                }

                @Override
                public void onKeywordsChanged(int keywords) {
                    keywordsMode = keywords;
                    sendSettingsToWeb(getSettingsJson());
                }

                @Override
                public void onLevelChanged(int level) {
                    levelMode = level;
                    sendSettingsToWeb(getSettingsJson());
                }

                @Override
                public void onExplanationChanged(int explanation) {
                    explanationMode = explanation;
                    sendSettingsToWeb(getSettingsJson());
                }

                @Override
                public void onComplexChanged(int complex) {
                    complexMode = complex;
                    sendSettingsToWeb(getSettingsJson());
                }

                @Override
                public void onFontChanged(int index) {
                    fontIndex = index;
                    sendSettingsToWeb(getSettingsJson());
                }
            });
            // 错误更正
        } else if (v.getId() == R.id.iv_detail_error_correction) {
            // Correction needs both login and the bought flag. A logged-in user who has not bought
            // is also sent to LoginActivity.
            if (MyApplication.getInstance().myInfo != null && bought) {
                Intent intent = new Intent(getActivity(), CorrectionActivity.class);
                intent.putExtra("wordId", wordId);
                startActivity(intent);
                // 未登录或未购买时跳转到登录页
            } else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
            // 下一个
        } else if (v.getId() == R.id.iv_detail_next) {
            if (!navigationReady) {
                return;
            }
            navigateWord(false);
        } else if (v.getId() == R.id.iv_show_hide) {
            // Toggles the settings card and swaps the arrow icon to match.
            if (settingCard.getVisibility() == View.VISIBLE) {
                settingCard.setVisibility(View.GONE);
                showHideButton.setImageResource(R.mipmap.icon_open_detail_setting);
            } else {
                settingCard.setVisibility(View.VISIBLE);
                showHideButton.setImageResource(R.mipmap.icon_close_detail_setting);
            }
        } else if (v.getId() == R.id.tv_net_error) {
            // Tapping the error text hides it and repeats the same request for the current wordId.
            netErrorView.setVisibility(View.GONE);
            loadWordDetail();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collectionDao = CollectionDao.getInstance(getActivity());
        if (getArguments() != null) {
            wordId = getArguments().getString(ARG_WORD_ID);
            extraParam = getArguments().getString(ARG_PARAM2);
        }
        // 恢复的页面不经过 newInstance，这里重新读取token
        token = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");

        assetsDatabaseManager = AssetsDatabaseManager.getManager();
        // Starts the background read of the stored content for the initial wordId from the
        // arguments.
        loadContent();

        // 读取详情页的显示设置
        SharedPreferences preferences = MyApplication.getInstance().getSharedPreferences("detailSetting", Context.MODE_PRIVATE);
        // Defaults when nothing is saved: wordBg 0, keywords 0, complex, level and explanation 1,
        // and font index 2, which getSettingsJson sends to the page as 3.
        wordBgMode = preferences.getInt("wordBg", 0);
        keywordsMode = preferences.getInt("keywords", 0);
        complexMode = preferences.getInt("complex", 1);
        levelMode = preferences.getInt("level", 1);
        explanationMode = preferences.getInt("explanation", 1);
        fontIndex = preferences.getInt("font", 2);
        // The bought flag is read only once, here. It gates previous/next navigation and error
        // correction.
        bought = MyApplication.getInstance().getSharedPreferences("bought", Context.MODE_PRIVATE).getBoolean("bought_state", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before setClickListeners and loadWordDetail, because both use the
        // views and the WebView it sets up.
        View view = inflater.inflate(R.layout.fragment_detail, container, false);
        // 初始化控件
        initViews(view);
        // 设置页面中的监听器
        setClickListeners();
        // 网络请求加载word的数据
        loadWordDetail();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView belongs to MyApplication and is reused, so it is not destroyed here. Loading
        // the empty asset page replaces this entry and stops any load in progress.
        if (webView != null) {
            // 停止webView加载数据
            webView.loadUrl("file:///android_asset/txt/empty.html");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在此页面登录后返回时，使用新的token
        token = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
        // After returning to this screen, for example from LoginActivity, a dialog that is still
        // open refreshes its selections.
        if (collectionDialog != null && collectionDialog.isShowing()) {
            collectionDialog.updateSelectedState();
        }
    }

    // 添加收藏
    private void submitCollection() {
        // 获取语言
        String language = SpUtil.getInstance(MyApplication.getInstance()).getString("language");
        // Language index 0 is sent as "chinese", and any other index as "english", both in the
        // signature keys and in the request parameters.
        int languageIndex = SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(language);

        long time = System.currentTimeMillis();
        // The signature input holds the same five values as paramsMap below: entry id, product
        // "1", an empty favorites id, language and token.
        ArrayList<String> keys = new ArrayList();
        keys.add(wordId);
        keys.add("1");
        keys.add("");
        if (languageIndex == 0) {
            keys.add("chinese");
        } else {
            keys.add("english");
        }
        keys.add(token);

        // The values are sorted so the signature does not depend on insertion order. Example: with
        // wordId "abc" and token "t9", the order is "", "1", "abc", "chinese", "t9".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();

        // Each sorted value is followed by the fixed salt string, and the millisecond timestamp is
        // appended last.
        for (int i = 0; i < keys.size(); i++) {
            sb.append(keys.get(i));
            sb.append("YOUR_SIGN_SALT");
        }

        sb.append("" + time);
        // Hex.encodeHex gives the MD5 digest as 32 lowercase hex characters.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(sb.toString())));

        Map<String, String> headerMap = new HashMap<>();
        // The time header must carry the same timestamp that went into the signature.
        headerMap.put("time", time + "");
        headerMap.put("sign", sign);

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("entryId", wordId);
        paramsMap.put("productId", "1");
        paramsMap.put("favoritesId", "");
        // The empty value is always overwritten by the branch that follows.
        paramsMap.put("language", "");
        if (languageIndex == 0) {
            paramsMap.put("language", "chinese");
        } else {
            paramsMap.put("language", "english");
        }
        paramsMap.put("token", token);

        NetUtils.sendRequest(MyUrl.addFavoriteUrl, paramsMap, headerMap, new ResultCallback() {
            @Override
            public void onBefore() {
                // Blocks previous/next navigation until onAfter and records when the request
                // started.
                navigationReady = false;
                lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onAfter() {
                navigationReady = true;
            }

            @Override
            public void onProgress(long progress, long total, boolean done) {
            }

            @Override
            public void onSuccess(okhttp3.Headers responseHeaders, String string, int id) {
                collectionRes = JSON.parseObject(string, CollectionRes.class);
                if (collectionRes.getCode() == 200) {
                    // Only reached from the not-yet-collected branch of onClick, so the flip
                    // always sets collected to true.
                    collected = !collected;
                    updateCollectedState(collected);

                    // 已离开页面时（getActivity() 为 null）不提示，收藏照常保存
                    if (getActivity() != null && RoomUtil.isManufacturerEmpty()) {
                        // RoomUtil.isManufacturerEmpty() decides between the system Toast and
                        // ToastUtils' custom toast. Both need a live activity, so no toast is
                        // shown when the fragment has left it.
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.collect_success), Toast.LENGTH_LONG).show();
                    } else if (getActivity() != null) {
                        ToastUtils.showCustomToast(getActivity().getResources().getString(R.string.collect_success));
                    }
                    // The local record is saved even when no toast could be shown.
                    buildAndSaveCollection();
                } else if (getActivity() != null) {
                    // A code other than 200 is shown in an error dialog with that code, and the
                    // collected state is left unchanged.
                    NetResponseUtil.showResponseErrorDialog(getActivity(), collectionRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Called only after a successful add, which onClick allows only when myInfo is not null, so
     * the user id lookup has a logged-in user. Every id and the time come from the server's
     * response data. Only the content comes from the local database.
     */
    private void buildAndSaveCollection() {
        CollectionModel collection = new CollectionModel();
        collection.setCollectedTime(collectionRes.getData().getAddTime());
        collection.setUserID(MyApplication.getInstance().myInfo.getData().getId());
        collection.setWordId(collectionRes.getData().getEntryId());
        collection.setFid(collectionRes.getData().getFid());
        collection.setCollectionId(collectionRes.getData().getId());
        collection.setContent(content);
        collectionDao.addCollection(collection);
    }

    /**
     * 更新收藏项的状态
     *
     * @param isCollected
     */
    private void updateCollectedState(boolean isCollected) {
        // Sets the field as well as the icon, so callers passing the value from a dialog or a
        // server response keep the two in step.
        this.collected = isCollected;
        if (isCollected) {
            collectionButton.setImageResource(R.mipmap.icon_collected);
        } else {
            collectionButton.setImageResource(R.mipmap.icon_collection_common);
        }
    }

    // 添加按钮的点击事件
    private void setClickListeners() {
        // Every control shares one listener, and onClick separates them by view id.
        previousButton.setOnClickListener(this);
        collectionButton.setOnClickListener(this);
        fontButton.setOnClickListener(this);
        errorCorrectionButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        showHideButton.setOnClickListener(this);
        netErrorView.setOnClickListener(this);
    }

    // 网络请求加载word的数据
    private void loadWordDetail() {
        // These two ids load bundled asset pages instead of calling the server. That path skips
        // the progress bar and the signed request, and it takes the collected state from the local
        // dao for the logged-in user, or false without login. searchWord is given only the id, so
        // the collection dialog still knows which entry it is.
        if ("lAZxdJjg".equals(wordId)) {
            webView.loadUrl("file:///android_asset/txt/ni3.html");
            if (MyApplication.getInstance().myInfo == null) {
                updateCollectedState(false);
            } else {
                updateCollectedState(collectionDao.isCollected(wordId, MyApplication.getInstance().myInfo.getData().getId()));
            }
            searchWord = new SearchWord();
            searchWord.setWordId(wordId);
            return;
        } else if ("QsrV6hk6".equals(wordId)) {
            webView.loadUrl("file:///android_asset/txt/hao3.html");

            if (MyApplication.getInstance().myInfo == null) {
                updateCollectedState(false);
            } else {
                updateCollectedState(collectionDao.isCollected(wordId, MyApplication.getInstance().myInfo.getData().getId()));
            }

            searchWord = new SearchWord();
            searchWord.setWordId(wordId);
            return;
        }
        // Every other id uses a signed request whose signature covers only the sorted id and
        // token.
        progressBar.setVisibility(View.VISIBLE);
        long time = System.currentTimeMillis();
        ArrayList<String> keys = new ArrayList();
        keys.add(wordId);
        keys.add(token);

        // Example: with wordId "Ab" and token "x1", uppercase sorts before lowercase, so the
        // signature input is "Ab" + salt + "x1" + salt + time.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < keys.size(); i++) {
            sb.append(keys.get(i));
            sb.append("YOUR_SIGN_SALT");
        }

        sb.append("" + time);
        String sign = new String(Hex.encodeHex(DigestUtils.md5(sb.toString())));

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("time", "" + time);
        headerMap.put("sign", sign);
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", wordId);
        paramsMap.put("token", token);

        // Unlike submitCollection, this request shows the retry view when it fails.
        NetUtils.sendRequest(MyUrl.WORD_DETAIL, paramsMap, headerMap, new ResultCallback() {
            @Override
            public void onBefore() {
                navigationReady = false;
                lastRequestTime = System.currentTimeMillis();
            }

            @Override
            public void onAfter() {
                // 恢复到可导航状态
                navigationReady = true;
            }

            @Override
            public void onProgress(long progress, long total, boolean done) {
            }

            @Override
            public void onSuccess(Headers responseHeaders, String string, int id) {
                // 已离开页面时（getActivity() 为 null）不再处理结果
                if (getActivity() == null) {
                    return;
                }
                // The progress bar is hidden for every response code, not only when content is
                // shown.
                progressBar.setVisibility(View.GONE);
                searchWord = JSON.parseObject(string, SearchWord.class);
                // The current id is stamped onto the parsed object so the collection dialog knows
                // the entry, whatever the response body carries.
                searchWord.setWordId(wordId);
                // Code 10006 opens LoginActivity. Codes 10011 and 10012 open BuyActivity with the
                // id and the origin "Detail". Any other code renders the HTML.
                if (searchWord.getCode() == 10006) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else if (searchWord.getCode() == 10011 || searchWord.getCode() == 10012) {
                    Intent intent = new Intent(getActivity(), BuyActivity.class);
                    intent.putExtra("wordId", wordId);
                    intent.putExtra("from", "Detail");
                    startActivity(intent);
                } else {
                    // Reloads the stored content, because navigation or another reading may have
                    // changed wordId since onCreate.
                    loadContent();
                    try {
                        String html = searchWord.getData().getHtml();
                        // The base URL points into the assets folder, so relative links in the
                        // returned HTML resolve to bundled files.
                        webView.loadDataWithBaseURL("file:///android_asset/txt/", html, "text/html", "UTF-8", null);
                        // The collected state comes from the server's flag in the detail response,
                        // not from the local dao.
                        collected = searchWord.getData().isFlag();
                        updateCollectedState(collected);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Recorded for every response code, including the ones that open another screen.
                lastLoadTime = System.currentTimeMillis();
            }

            @Override
            public void onError(Exception e) {
                // A failed request hides the progress bar and shows the tap-to-retry text.
                netErrorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    // 使用JS设置WebView的显示效果
    private void sendSettingsToWeb(String params) {
        // The JSON holds only double quotes and numbers, so it fits inside the single-quoted
        // argument without escaping.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.loadUrl("javascript:setupProp('" + params + "')");
        } else {
            webView.evaluateJavascript("javascript:setupProp('" + params + "')", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    // 在主线程处理网页和子线程发来的消息
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that constructs the fragment.
        // Bridge calls and background queries therefore reach the main thread through here.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    loadWordDetail();
                    break;
                case MSG_SEARCH_RESULT:
                    loadSearchResult((String) msg.obj);
                    break;
                case MSG_SETUP:
                    sendSettingsToWeb(getSettingsJson());
                    break;
                case MSG_APPENDIX:
                    // The bridge sends a 1-based index. It is unboxed and reduced by one to index
                    // appendixPaths.
                    int index = (int) msg.obj;
                    startAppendixActivity(index - 1);
                    break;
            }
        }
    };

    // 查询上一个或下一个词条
    private void navigateWord(final boolean isPrevious) {
        // Navigation needs both login and the bought flag. Otherwise the user is sent to
        // LoginActivity.
        if (MyApplication.getInstance().myInfo == null || !bought) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                database = MyApplication.getInstance().getDatabase();
                // The inner query keeps one id per refid and finds the id for the current refid.
                // The outer query then takes the nearest row before or after that id. Example: if
                // the current refid maps to id 50, "next" returns the row with the smallest id
                // above 50.
                String sqlStr = isPrevious ?
                        "SELECT * FROM cnentrys WHERE id < ( SELECT id FROM ( SELECT id, refid FROM cnentrys c GROUP BY c.refid ORDER BY id ) WHERE refid = ? ) ORDER BY id DESC LIMIT 1" :
                        "SELECT * FROM cnentrys WHERE id > ( SELECT id FROM ( SELECT id, refid FROM cnentrys c GROUP BY c.refid ORDER BY id ) WHERE refid = ? ) ORDER BY id ASC LIMIT 1";
                Cursor cursor = database.rawQuery(sqlStr, new String[]{String.valueOf(wordId)});
                // A cursor with no rows reports isAfterLast, so at the first or last entry nothing
                // changes and no reload is posted.
                if (!cursor.isAfterLast()) {
                    cursor.moveToFirst();
                    int idIndex = cursor.getColumnIndex("refid");
                    // The new refid is written on this background thread. The MSG_REFRESH handler
                    // then reloads the detail on the main thread using it.
                    wordId = cursor.getString(idIndex); // refid
                    handler.sendEmptyMessage(MSG_REFRESH);
                }
            }
        }).start();
    }

    // 从本地数据库读取词条内容
    private void loadContent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                database = MyApplication.getInstance().getDatabase();
                String sqlStr = "SELECT content FROM maindict WHERE refid = ?";
                Cursor cursor = database.rawQuery(sqlStr, new String[]{String.valueOf(wordId)});
                // When no row matches, content keeps its previous value.
                if (cursor.isAfterLast()) {
                    return;
                }
                cursor.moveToFirst();
                int contentIndex = cursor.getColumnIndex("content");
                content = cursor.getString(contentIndex);
            }
        }).start();
    }

    private void initViews(View view) {
        previousButton = view.findViewById(R.id.iv_detail_previous);
        collectionButton = view.findViewById(R.id.iv_detail_collection);
        fontButton = view.findViewById(R.id.iv_detail_font);
        errorCorrectionButton = view.findViewById(R.id.iv_detail_error_correction);
        nextButton = view.findViewById(R.id.iv_detail_next);
        settingCard = view.findViewById(R.id.card_setting);
        showHideButton = view.findViewById(R.id.iv_show_hide);
        netErrorView = view.findViewById(R.id.tv_net_error);
        progressBar = view.findViewById(R.id.progress_detail);
        // The WebView belongs to MyApplication and is reused across screens. A view can have only
        // one parent, so it is detached from its previous container before addView.
        webView = MyApplication.getInstance().getWebView();
        contentFrame = view.findViewById(R.id.fl_detail);
        if (webView != null) {
            ViewGroup webViewParent = (ViewGroup) webView.getParent();
            if (webViewParent != null) {
                webViewParent.removeView(webView);
            }
        }
        contentFrame.addView(webView);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled for the "mobile" bridge and for the getSearchResult and
        // setupProp calls.
        settings.setJavaScriptEnabled(true);
        // 网页只用 assets 里的 detail.js/detail.css（file:///android_asset 不受这些设置限制），不读其他文件
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // A new bridge object bound to this fragment is registered each time the shared WebView is
        // attached, so page calls reach the current fragment's fields.
        webView.addJavascriptInterface(new Js2Android(), "mobile");
        webView.setWebChromeClient(new WebChromeClient() {
            // 屏蔽网页中的弹窗
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                return true;
            }

            @RequiresApi(api = Build.VERSION_CODES.FROYO)
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                ConsoleMessage.MessageLevel levelTmp = consoleMessage.messageLevel();
                if (levelTmp == ConsoleMessage.MessageLevel.ERROR) {
                    // 错误
                } else if (levelTmp == ConsoleMessage.MessageLevel.LOG) {
                    // 普通
                } else if (levelTmp == ConsoleMessage.MessageLevel.WARNING) {
                    // 警告
                }
                // Returning true marks console messages as handled, so none are logged, whatever
                // their level.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, final JsPromptResult result) {
                return true;
            }

            // 从网页加载数据来看，进度变为100说明已经加载完毕了
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // At 100 percent the bar is hidden and lastLoadTime is updated, and this also
                // covers the local asset pages that never start a network request.
                if (newProgress == 100) {
                    lastLoadTime = System.currentTimeMillis();
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with the js scheme are page-to-app calls and are consumed by returning
                // true. Every other URL gets the default handling.
                LogUtil.logDebug("url==" + url);
                Uri uri = Uri.parse(url);
                // 如果是js调用，解析js方法和参数
                if (uri.getScheme().equals("js")) {
                    // 与网页约定的 js://demo
                    if (uri.getAuthority().equals("demo")) {
                        Map<String, String> params = new HashMap<>();
                        // 获取参数名
                        Set<String> collection = uri.getQueryParameterNames();
                        // 调用自己的方法
                        showDemoToast();
                    }
                    return true;
                }
                // 如果是请求网址
                return super.shouldOverrideUrlLoading(view, url);
            }

            // 有token时带上token重新请求
            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The token is added only when it is non-empty and the request goes over http or
                // https to the host of MyUrl.WORD_DETAIL. Every other request loads unchanged. The
                // WebView calls this method on a background thread, which allows the synchronous
                // call in addTokenInterceptRequest.
                if (TextUtils.isEmpty(token) || null == request.getUrl() || !isAppServerUrl(request.getUrl())) {
                    return super.shouldInterceptRequest(view, request);
                }
                String mRequestUrl = request.getUrl().toString() + "?token=" + token;
                return addTokenInterceptRequest(mRequestUrl, request.getRequestHeaders());
            }

            /**
             * 加入token
             * */
            private WebResourceResponse addTokenInterceptRequest(String mRequestUrl, Map<String, String> headers) {
                // This signature is MD5 over the token, the salt and the timestamp. It uses no
                // sorted parameter list, unlike the API requests.
                long signTime = System.currentTimeMillis();
                String signString = token;
                signString += "YOUR_SIGN_SALT" + signTime;

                String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));

                try {
                    OkHttpClient mOkHttpClient = new OkHttpClient();
                    Request.Builder mRequestBuilder = new Request.Builder()
                            .url(mRequestUrl.trim())
                            .addHeader("time", signTime + "")
                            .addHeader("sign", sign);
                    // The page's original request headers are copied after the time and sign
                    // headers.
                    for (String key : headers.keySet()) {
                        mRequestBuilder.addHeader(key, headers.get(key));
                    }
                    Response mResponse = mOkHttpClient.newCall(mRequestBuilder.build()).execute();
                    // Takes the response's Content-Type header, falling back to the body's content
                    // type.
                    String mContentType = mResponse.header("Content-Type", mResponse
                            .body().contentType().toString());
                    //mime_type   如 text/html
                    if (mContentType.toLowerCase().contains("charset=utf-8")) {
                        mContentType = mContentType
                                .replaceAll("(?i)charset=utf-8", "");
                    }
                    if (mContentType.contains(";")) {
                        mContentType = mContentType.replaceAll(";", "");
                        mContentType = mContentType.trim();
                    }
                    // The second argument comes from the Content-Encoding header, defaulting to
                    // "utf-8". The body stream is handed to the WebView unread.
                    return new WebResourceResponse(mContentType, mResponse.header("Content-Encoding", "utf-8"), mResponse.body().byteStream());
                } catch (Exception e) {
                    // Returning null lets the WebView load the original request itself.
                    return null;
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    // 只给应用自己的服务器地址带上token
    private boolean isAppServerUrl(Uri uri) {
        String serverHost = Uri.parse(MyUrl.WORD_DETAIL).getHost();
        String scheme = uri.getScheme();
        return serverHost != null
                && serverHost.equalsIgnoreCase(uri.getHost())
                && ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme));
    }

    // 通过数组获取pdfjs的文件路径
    private void startAppendixActivity(int tag) {
        // tag is already 0-based, since the handler subtracted 1 from the page's index.
        Intent intent = new Intent(getActivity(), ShowAppendixActivity.class);
        intent.putExtra("path", appendixPaths[tag]);
        startActivity(intent);
    }

    /**
     * The same map is overwritten on every call. The font is sent as fontIndex + 1, so the stored
     * default of 2 reaches the page as 3.
     */
    private String getSettingsJson() {
        settingsMap.put("wordBg", wordBgMode);
        settingsMap.put("keywords", keywordsMode);
        settingsMap.put("complex", complexMode);
        settingsMap.put("level", levelMode);
        settingsMap.put("explanation", explanationMode);
        settingsMap.put("font", fontIndex + 1);

        return JSON.toJSONString(settingsMap);
    }
}
