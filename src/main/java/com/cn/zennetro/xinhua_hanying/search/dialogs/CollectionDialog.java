/*
 * Shows a full-screen dialog listing the user's favorites folders for one looked-up word and lets
 * the user toggle the word in a folder, create a folder, make a folder the default, or open a
 * folder's list. Every action builds a signed request: the parameter values are sorted, each is
 * followed by a salt, a timestamp is appended, and the result is MD5-hashed and sent through
 * NetUtils. A response body with code 200 updates collectionList, the adapter and the local
 * CollectionDao, and any other code opens an error dialog. Callers must call setData before show,
 * because onCreate loads the folders for searchWord at once. setDialogTitle works only after show,
 * and updateSelectedState finishes the round trip started by onMoveClick.
 */
package com.cn.zennetro.xinhua_hanying.search.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.activities.CollectionListActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionFileModel;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionModel;
import com.cn.zennetro.xinhua_hanying.mine.models.DetailCollections;
import com.cn.zennetro.xinhua_hanying.mine.models.DetailCollectionsRes;
import com.cn.zennetro.xinhua_hanying.mine.models.NewCollectionFileRes;
import com.cn.zennetro.xinhua_hanying.search.adapters.CollectionDialogAdapter;
import com.cn.zennetro.xinhua_hanying.search.interfaces.CollectionDicsListener;
import com.cn.zennetro.xinhua_hanying.search.interfaces.CreateNewListener;
import com.cn.zennetro.xinhua_hanying.search.models.CollectionRes;
import com.cn.zennetro.xinhua_hanying.search.models.SearchWord;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.db.CollectionDao;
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

/**
 * Acts as its own click listener for the close and add views; folder-row actions come through the
 * adapter's CollectionDicsListener instead.
 */
public class CollectionDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private Window window;

    private TextView titleView,addDicView;
    private ImageView closeAddView;
    private RecyclerView dicListView;
    private ImageView addButton;
    private ProgressBar progressBar;

    /**
     * Last parsed response bodies, kept as fields and overwritten by each matching request.
     */
    private DetailCollectionsRes detailRes;
    private NewCollectionFileRes newFileRes;
    private CommonRes commonRes;
    private CollectionRes collectRes;
    /**
     * Folders for the current word. The adapter receives this same list object, so every change
     * here is followed by a notify call on the adapter.
     */
    private List<DetailCollections> collectionList = new ArrayList<>();
    private CollectionDialogAdapter adapter ;

    private String content;
    private SearchWord searchWord;
    /**
     * Public flag for whether the word sits in at least one folder; it is recomputed after each
     * add or remove.
     */
    public boolean collected = true;
    private CollectionDao dao;
    /**
     * Row index remembered by onMoveClick for updateSelectedState; -1 means no row is pending.
     */
    private int selectedIndex = -1;

    /**
     * Only this constructor stores the dialog window in the window field.
     */
    public CollectionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        window = this.getWindow();
    }

    /**
     * Keeps the context that the toasts, the error dialogs and the folder-list Intent use.
     */
    public CollectionDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public CollectionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * 收藏
     * */
    private void addWordToFile(final DetailCollections item) {

        // The stored language name is mapped to an index: index 0 sends "chinese" and any other
        // index sends "english", both in the signature and in the parameters.
        String language = SpUtil.getInstance(MyApplication.getInstance()).getString("language");
        int languageIndex = SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(language);

        // Shown until the request's success or error callback hides it.
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        // 签名：参数排序后拼接，末尾加时间戳
        String productId = "1";
        long currentTime = System.currentTimeMillis();
        // The signature covers the word id, the product id, the language, the folder id and the
        // token. The map keys are not part of it; only the values are signed.
        ArrayList<String> signList = new ArrayList<>();
        signList.add(searchWord.getWordId());
        signList.add(productId);
        if (languageIndex == 0) {
            signList.add("chinese");
        } else {
            signList.add("english");
        }
        signList.add("" + item.getId());
        signList.add(token);
        // Sorting is by String order, not by number. For example, folder id "12" and product "1"
        // sort as "1" then "12", and digits come before letters, so the server must rebuild the
        // same order to check the hash.
        Collections.sort(signList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            builder.append(signList.get(i));
            // The salt follows every value, including the last one, and the timestamp comes after
            // the final salt. The same timestamp is also sent as "time" so the server can redo the
            // hash.
            builder.append("YOUR_SIGN_SALT");
        }
        builder.append("" + currentTime);
        String signString = builder.toString();
        // Produces the 32-character lowercase hex form of the 16-byte MD5 digest.
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> signs = new HashMap<>();
        signs.put("time", "" + currentTime);
        signs.put("sign", sign);

        // The language key is written twice; the later put in the if/else replaces the first
        // value.
        Map<String, String> params = new HashMap<>();
        params.put("entryId", searchWord.getWordId());
        params.put("favoritesId", "" + item.getId());
        params.put("language", "" + item.getId());
        if (languageIndex == 0) {
            params.put("language", "chinese");
        } else {
            params.put("language", "english");
        }
        params.put("productId", "1");
        params.put("token", token);
        // The callbacks below change the views, so they rely on bindViews and setupViews having
        // run.
        NetUtils.request( MyUrl.addFavoriteUrl, params, signs, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String response, int responseCode) {
                // Success here means the HTTP call completed; whether the favorite was actually
                // added is decided by the code field in the body.
                collectRes = JSON.parseObject(response, CollectionRes.class);
                progressBar.setVisibility(View.GONE);
                // The server's new favorite id is stored on the item, because removeWordFromFile
                // later signs and sends that id.
                if (collectRes.getCode() == 200) {
                    item.setFavoriteId(collectRes.getData().getId());
                    collected = true;
                    searchWord.setCollected(true);
                    item.setFlag(true);
                    // Raises the folder's getC value by one; removeWordFromFile lowers it by one
                    // and updateSelectedState overwrites it.
                    item.setC(item.getC() + 1);
                    adapter.notifyDataSetChanged();

                    // Mirrors the new favorite in the local database, tagged with the logged-in
                    // user's id and the content passed to setData. This depends on myInfo being
                    // loaded.
                    CollectionModel model = new CollectionModel();
                    model.setCollectedTime(collectRes.getData().getAddTime());
                    model.setUserID(MyApplication.getInstance().myInfo.getData().getId());
                    model.setWordId(collectRes.getData().getEntryId());
                    model.setFid(collectRes.getData().getFid());
                    model.setCollectionId(collectRes.getData().getId());
                    model.setContent(content);
                    dao.addCollection(model);

                    if(RoomUtil.isManufacturerEmpty()){
                        Toast.makeText(context, context.getResources().getString(R.string.collect_success_short), Toast.LENGTH_LONG).show();
                    }else{
                        ToastUtils.showCustomToast(context.getResources().getString(R.string.collect_success_short));
                    }
                } else {
                    // On a non-200 code, the item, the flags and the database are left as they
                    // were.
                    NetResponseUtil.showResponseErrorDialog(context, collectRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
                // A transport failure only hides the spinner; no message is shown, and nothing
                // changes in the list.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {

            }
        });
    }

    /**
     * 取消收藏
     * */
    private void removeWordFromFile(final DetailCollections item) {

        // Removing needs only the favorite id recorded when the word was added, not the word or
        // the folder id.
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String productId = "1";
        long currentTime = System.currentTimeMillis();
        ArrayList<String> signList = new ArrayList<>();
        // For example, favorite id 42, product "1" and token "abc" sort to "1","42","abc" before
        // the salts and the time are appended.
        signList.add(item.getFavoriteId() + "");
        signList.add(productId);
        signList.add(token);
        Collections.sort(signList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            builder.append(signList.get(i));
            builder.append("YOUR_SIGN_SALT");
        }
        builder.append("" + currentTime);
        String signString = builder.toString();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> signs = new HashMap<>();
        signs.put("time", "" + currentTime);
        signs.put("sign", sign);

        Map<String, String> params = new HashMap<>();
        params.put("favoriteIds", item.getFavoriteId() + "");
        params.put("productId", "1");
        params.put("token", token);
        NetUtils.request( MyUrl.delFavoriteUrl, params, signs, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String response, int responseCode) {
                progressBar.setVisibility(View.GONE);
                commonRes = JSON.parseObject(response, CommonRes.class);
                // On success, the local row is deleted before the favorite id is cleared, because
                // the delete call uses that id.
                if (commonRes.getCode() == 200) {
                    // The delete is keyed by favorite id and user id, so another user's rows are
                    // untouched.
                    dao.deleteCollection(item.getFavoriteId(), MyApplication.getInstance().myInfo.getData().getId());
                    item.setFavoriteId(0);
                    item.setFlag(false);
                    collected = false;
                    searchWord.setCollected(false);
                    // Collected stays true if any other folder still holds the word. For example,
                    // flags [true, true] with the first one removed leave collected true, while
                    // [true, false] leave it false.
                    for (int i = 0; i < collectionList.size(); i++) {
                        if (collectionList.get(i).getFlag()) {
                            collected = true;
                            searchWord.setCollected(true);
                            break;
                        }
                    }
                    // Lowers the getC value by one, matching the increase in addWordToFile.
                    item.setC(item.getC() - 1);

                    if(RoomUtil.isManufacturerEmpty()){
                        Toast.makeText(context, context.getResources().getString(R.string.decollect_success), Toast.LENGTH_LONG).show();
                    }else{
                        ToastUtils.showCustomToast(context.getResources().getString(R.string.decollect_success));
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, commonRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {

            }
        });
    }

    /**
     * Reached through onRenameClick only for a folder that is not already the default; the
     * position indexes collectionList as it is when the tap happens.
     */
    private void setDefaultCollectionFile(final int position) {

        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String productId = "1";
        long currentTime = System.currentTimeMillis();
        ArrayList<String> signList = new ArrayList<>();
        // Only the folder id, the product id and the token are signed here.
        signList.add(collectionList.get(position).getId() + "");
        signList.add(productId);
        signList.add(token);
        Collections.sort(signList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            builder.append(signList.get(i));
            builder.append("YOUR_SIGN_SALT");
        }
        builder.append("" + currentTime);
        String signString = builder.toString();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> signs = new HashMap<>();
        signs.put("time", "" + currentTime);
        signs.put("sign", sign);

        Map<String, String> params = new HashMap<>();
        params.put("favoritesId", collectionList.get(position).getId() + "");
        params.put("productId", productId);
        params.put("token", token);
        NetUtils.request( MyUrl.setFavoritesDefaultUrl, params, signs, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String response, int responseCode) {
                progressBar.setVisibility(View.GONE);
                CommonRes commonRes = JSON.parseObject(response, CommonRes.class);
                if (commonRes.getCode() == 200) {

                    // Marks the folder as default in the local database for this user before
                    // refreshing from the server.
                    dao.setDefaultFile(collectionList.get(position).getId(), MyApplication.getInstance().myInfo.getData().getId());

                    // The whole list is reloaded instead of patched, so the default state of every
                    // folder comes from the server's reply.
                    loadCollections();

                } else {
                    NetResponseUtil.showResponseErrorDialog(context, commonRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {

            }
        });
    }

    /**
     *
     * 创建收藏夹
     * */
    private void createCollectionFile(final String fileName){

        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        long currentTime = System.currentTimeMillis();
        // Signs the folder name, the product id "1", the isDefault value "0" and the token. After
        // sorting, "0" always comes before "1", and the name and token fall wherever String order
        // puts them.
        ArrayList<String> signList = new ArrayList<>();
        signList.add(fileName);
        signList.add("1");
        signList.add("0");
        signList.add(token);
        // A name made of digits can sort ahead of the fixed values; sorting keeps the signature
        // independent of insertion order either way.
        Collections.sort(signList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            builder.append(signList.get(i));
            builder.append("YOUR_SIGN_SALT");
        }
        builder.append("" + currentTime);
        String signString = builder.toString();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> signs = new HashMap<>();
        signs.put("time", "" + currentTime);
        signs.put("sign", sign);

        Map<String, String> params = new HashMap<>();
        params.put("name", fileName);
        params.put("productId", "1");
        params.put("isDefault", "0");
        params.put("token", token);
        NetUtils.request ( MyUrl.createFavoritesUrl, params, signs, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String response, int responseCode) {
                progressBar.setVisibility(View.GONE);
                newFileRes = JSON.parseObject(response, NewCollectionFileRes.class);
                // The new folder gets only a name and an id; its flag and getC value keep whatever
                // defaults DetailCollections has.
                if (newFileRes.getCode() == 200) {

                    DetailCollections folder = new DetailCollections();
                    folder.setName(newFileRes.getData().getName());
                    folder.setId(newFileRes.getData().getId());

                    // After the first folder, or first when the list did not load.
                    int index = Math.min(1, collectionList.size());
                    collectionList.add(index, folder);
                    // Only the inserted row is refreshed, so existing rows keep their state. For
                    // example, with three folders the new one goes to index 1 and the list grows
                    // to four.
                    adapter.notifyItemInserted(index);

                    // Recorded locally as a non-default folder, matching the isDefault "0" that
                    // was sent.
                    CollectionFileModel model = new CollectionFileModel();
                    model.setIsDefault(0);
                    model.setFid(newFileRes.getData().getId());
                    model.setUserID(MyApplication.getInstance().myInfo.getData().getId());
                    model.setFileName(newFileRes.getData().getName());
                    model.setCreateTime(newFileRes.getData().getAddTime());
                    dao.addCollectionFile(model);
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, newFileRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {

            }
        });
    }

    /**
     *
     * 获取收藏夹列表数据
     * */
    private void loadCollections() {

        // Fetches the folders together with their state for this word, so searchWord must already
        // be set by setData.
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String productId = "1";
        long currentTime = System.currentTimeMillis();
        ArrayList<String> signList = new ArrayList<>();
        // Signs the word id, the product id and the token.
        signList.add(searchWord.getWordId());
        signList.add(productId);
        signList.add(token);
        Collections.sort(signList);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < signList.size(); i++) {
            builder.append(signList.get(i));
            builder.append("YOUR_SIGN_SALT");
        }
        builder.append("" + currentTime);
        String signString = builder.toString();
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signString)));
        Map<String, String> signs = new HashMap<>();
        signs.put("time", "" + currentTime);
        signs.put("sign", sign);

        Map<String, String> params = new HashMap<>();
        params.put("entryId", searchWord.getWordId());
        params.put("productId", productId);
        params.put("token", token);
        NetUtils.request( MyUrl.getFavoritesListByEntryIdUrl, params, signs, new ResultCallback() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onSuccess(Headers headers, String response, int responseCode) {
                progressBar.setVisibility(View.GONE);
                detailRes = JSON.parseObject(response, DetailCollectionsRes.class);
                if (detailRes.getCode() == 200) {

                    // The list is cleared and refilled in place rather than replaced, so the
                    // adapter keeps the same list object.
                    collectionList.clear();
                    collectionList.addAll(detailRes.getData());

                    adapter.notifyDataSetChanged();
                } else {

                    NetResponseUtil.showResponseErrorDialog(context, detailRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
                // Unlike the other requests, a failed load tells the user about the network error,
                // because otherwise the list would simply stay empty.
                if (RoomUtil.isManufacturerEmpty()) {
                    Toast.makeText(context, context.getResources().getString(R.string.net_error), Toast.LENGTH_LONG).show();
                } else {
                    ToastUtils.showCustomToast(context.getResources().getString(R.string.net_error));
                }
            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onProgress(long current, long total, boolean isUpload) {

            }
        });
    }

    /**
     * The view ids must exist in dialog_add_collection; this must run before anything that touches
     * progressBar or titleView.
     */
    private void bindViews(View view) {
        titleView = view.findViewById(R.id.tv_title);
        closeAddView = view.findViewById(R.id.iv_close_add);
        dicListView = view.findViewById(R.id.rv_collection_dics);
        addButton = view.findViewById(R.id.iv_add);
        addDicView = view.findViewById(R.id.tv_dic_add);
        progressBar = view.findViewById(R.id.progress_collections);
    }

    /**
     * Creates the adapter over collectionList and routes its row callbacks to the request methods
     * above.
     */
    private void setupViews() {
        closeAddView.setOnClickListener(this);
        addDicView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        dicListView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
        adapter = new CollectionDialogAdapter(context, collectionList);
        dicListView.setAdapter(adapter);

        /*
         * 设置收藏状态
         * */
        adapter.setListener(new CollectionDicsListener() {
            @Override
            public void onSelectClick(int position) {
                // Both select and delete taps run the same toggle.
                onDeleteClick(position);
            }

            @Override
            public void onDeleteClick(int position) {

                // The row's flag decides the toggle: a flagged folder has the word removed, and an
                // unflagged one has it added.
                if (collectionList.get(position).getFlag()) {
                    removeWordFromFile(collectionList.get(position));
                } else {
                    addWordToFile(collectionList.get(position));
                }
            }

            @Override
            public void onRenameClick(int position) {
                // Tapping the folder that is already the default sends no request.
                if (!collectionList.get(position).getDefault()) {
                    setDefaultCollectionFile(position);
                }
            }

            @Override
            public void onMoveClick(int position) {
                // The position is stored so that updateSelectedState can refresh this row after
                // the folder list has been viewed; the folder object itself is sent as the "dicID"
                // extra.
                selectedIndex = position;
                Intent intent = new Intent(context, CollectionListActivity.class);
                intent.putExtra("dicID", collectionList.get(position));
                context.startActivity(intent);
            }
        });
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Must be called before show: onCreate immediately reads searchWord, and the callbacks use dao
     * and content.
     */
    public void setData(SearchWord word, String content, CollectionDao dao) {
        this.searchWord = word;
        this.content = content;
        this.dao = dao;
    }

    /**
     * 点击事件
     * */
    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.iv_close_add){
            this.dismiss();
        }else if(v.getId() == R.id.iv_add || v.getId() == R.id.tv_dic_add){

            CreatNewCollectionDialog dialog = new CreatNewCollectionDialog(context);
            dialog.show();
            dialog.setDialogTitle(context.getResources().getString(R.string.add_collection_file));
            dialog.setCreateNewListener(new CreateNewListener() {
                @Override
                public void onCreate(String fileName) {

                    // An empty or null name is dropped silently, with no request and no message.
                    if (TextUtils.isEmpty(fileName)) {
                        return;
                    }

                    // Duplicate names are found by exact, case-sensitive comparison against the
                    // loaded folders; a match shows a toast and stops.
                    for (int i = 0; i < collectionList.size(); i++) {
                        if (fileName.equals(collectionList.get(i).getName())) {
                            if(RoomUtil.isManufacturerEmpty()){
                                Toast.makeText(context, context.getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
                            }else{
                                ToastUtils.showCustomToast(context.getString(R.string.file_name_exist));
                            }
                            return;

                        }
                    }

                    // Qualified with the outer class so the call reaches this dialog's method and
                    // not a member of the anonymous listener.
                    CollectionDialog.this.createCollectionFile(fileName);
                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * Runs on the first show and builds the full-screen layout with a transparent background.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requested before setContentView, which is the order Android requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_add_collection, null);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // bindViews must come first because loadCollections shows progressBar. setupViews assigns
        // adapter only after the load request is issued, and the load's success callback uses that
        // adapter.
        bindViews(rootView);
        loadCollections();
        setupViews();
    }

    /**
     * Does nothing unless onMoveClick recorded a row. It rebuilds that row from the local database
     * rather than the server.
     */
    public void updateSelectedState() {
        if (selectedIndex != -1) {

            // Reads the local favorites stored for that folder and this user; the getC value is
            // then set to their number.
            List<CollectionModel> models = dao.getCollections(collectionList.get(selectedIndex).getId(), MyApplication.getInstance().myInfo.getData().getId());
            collectionList.get(selectedIndex).setC(models.size());
            // With no local rows the loop below does not run, so the flag is cleared here.
            if(models.size() == 0){
                collectionList.get(selectedIndex).setFlag(false);
            }
            // The flag ends true only if some row's word id matches, compared as strings. For
            // example, ids [7, 9] with word "9" set false and then true.
            for(int i=0;i < models.size();i++){
                if(searchWord.getWordId().equals(""+models.get(i).getWordId())){
                    collectionList.get(selectedIndex).setFlag(true);
                    break;
                }else{
                    collectionList.get(selectedIndex).setFlag(false);
                }
            }

            adapter.notifyItemChanged(selectedIndex);
            // Reset so that a repeated call does not refresh a stale row.
            selectedIndex = -1;
        }
    }
}
