/*
 * Lists the entries of one favorites folder, which arrives as the "dicID" extra, and lets the user
 * open or delete them. onCreate binds the views and wires the listeners, then starts
 * loadLocalCollections, which reads the folder from CollectionDao on a worker thread. If that read
 * throws, requestCollectionPage asks the server instead, and loadDictWords looks up each returned
 * entry in the maindict table of the app database. Worker threads stage rows in pendingModels and
 * post a mode code to handler, which updates the adapter on the main thread; collectionModels is
 * the adapter's own backing list, so every add or remove on it needs a matching notify call. A
 * deletion is confirmed in a dialog and sent to the server, and only a success reply removes the
 * rows from the local DAO and the list.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.interfaces.OnDialogClickListener;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.adapters.CollectionListAdapter;
import com.cn.zennetro.xinhua_hanying.mine.dialogs.DeleteCollectionFileDialog;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionModel;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionWord;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionWordsRes;
import com.cn.zennetro.xinhua_hanying.mine.models.DetailCollections;
import com.cn.zennetro.xinhua_hanying.mine.models.MyWord;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.utils.CommonContentStringUtils;
import com.cn.zennetro.xinhua_hanying.utils.HexUtil;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.db.AssetsDatabaseManager;
import com.cn.zennetro.xinhua_hanying.utils.db.CollectionDao;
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
 * Implements View.OnClickListener so the back, manage, select-all and delete views all go through
 * the single onClick switch on view id.
 */
public class CollectionListActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * Folder being shown. Its id keys both the local query and the server request, and its count C
     * drops by one for each deleted entry.
     */
    private DetailCollections detailCollections;
    private ImageView backButton;
    private TextView titleView;
    private TextView manageButton;
    /**
     * When true, an item tap toggles that item's selection instead of opening the entry, and the
     * bottom delete bar is shown.
     */
    private boolean inManageMode;
    private RecyclerView recyclerView;
    private CollectionListAdapter adapter;
    private CollectionWordsRes wordsResponse;
    private RelativeLayout bottomLayout;
    private CheckBox selectAllBox;
    private TextView deleteButton;
    private TextView emptyTextView;
    private ImageView emptyImageView;
    /**
     * Sent both as the page request parameter and inside the request signature.
     */
    private int page;
    private CollectionDao collectionDao;
    private AssetsDatabaseManager assetsDatabaseManager;
    private SQLiteDatabase database;
    /**
     * Message codes for handler. They are final with constant values, which makes them
     * compile-time constants that can serve as switch case labels.
     */
    private final int modeReplace = 0;
    private final int modeAppend = 1;
    private final int modeRefresh = 2;
    /**
     * This same list instance is given to the adapter in initView, so changes to it show on screen
     * only after a notify call.
     */
    private List<CollectionModel> collectionModels = new ArrayList<>();
    private List<CollectionWord> collectionWords = new ArrayList<>();
    /**
     * Count of entries in collectionModels that are marked selected. It is compared with the list
     * size to keep the select-all box in step.
     */
    private int selectedCount = 0;
    /**
     * Staging buffer filled by a worker thread and read by handler. Each load clears it first.
     */
    private List<CollectionModel> pendingModels = new ArrayList<>();

    /**
     * Fetches one page of the folder's entries from the server and passes a non-empty result to
     * loadDictWords. It is called only when the local load throws.
     */
    private void requestCollectionPage() {
        String token = MyApplication.getInstance().getSharedPreferences("login",context.MODE_PRIVATE).getString("token", "");

        //1.获取系统当前的时间戳
        long time = System.currentTimeMillis();
        //2.动态参数
        List<String> paramsList = new ArrayList<>();
        // The three values signed here are the same three sent in params below. They are sorted as
        // Strings, not numbers: id 5, page 0 and token abc give 0, 5, abc, while id 10 and page 9
        // give 10, 9 because "1" sorts before "9".
        paramsList.add(detailCollections.getId()+"");
        paramsList.add(page+"");
        paramsList.add(token);
        //Collections.sort()方法对list中的字符串按自然顺序进行升序排列
        Collections.sort(paramsList);
        //定义一个StringBuilder来装载参数实现拼接,把排序好的参数一个一个拼接起来map
        StringBuilder stringBuilder = new StringBuilder();
        //按照参数列表的大小循环遍历
        for (int i = 0; i < paramsList.size(); i++) {
            //实现拼接字符串，在集合中遍历，一个一个的获取字符串的值，拼接的参数之间使用split字符串进行分割
            stringBuilder.append(paramsList.get(i)).append("YOUR_SIGN_SECRET");
        }
        //结尾带上时间戳
        String signText = stringBuilder.append(time + "").toString();
        //获取md5加密的sign+
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signText)));
        // The time header carries the same millisecond string that ends signText, and sign is the
        // lowercase hex of the 16-byte MD5, so it is 32 characters long.
        Map<String, String> headers = new HashMap<>();
        headers.put("time", time + "");
        headers.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("favoritesId", detailCollections.getId()+"");
        params.put("page", page+"");
        params.put("token",  token);
        // The onProgress, onBefore, onAfter and onError hooks are empty, so a failed request
        // leaves the list unchanged.
        NetUtils.sendRequest(MyUrl.getFavoriteListUrl, params, headers, new ResultCallback() {
            @Override
            public void onProgress(long total, long current, boolean last) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(Headers headers, String body,int code) {
                // Any code other than 200 in the parsed body goes to the shared error dialog.
                wordsResponse = JSON.parseObject(body, CollectionWordsRes.class);
                if(wordsResponse.getCode() == 200){
                    if (wordsResponse.getData().getRecords().size()>0){
                        loadDictWords(wordsResponse.getData().getRecords());
                    }else {
                        // An empty server page shows the empty-state views only if the local load
                        // added nothing.
                        if (collectionModels.size() == 0) {
                            emptyImageView.setVisibility(View.VISIBLE);
                            emptyTextView.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    NetResponseUtil.showResponseErrorDialog(context,wordsResponse.getCode());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    // 加载数据库中的收藏词条
    private void loadLocalCollections() {
        // The DAO query and the per-row decryption run on a new thread. Results reach the screen
        // through collectionModels and handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The query uses the folder id and the logged-in user's id from myInfo. If
                    // myInfo or its data is null, the exception lands in the catch below and
                    // triggers the server request.
                    List<CollectionModel> models = collectionDao
                            .getCollections(detailCollections.getId(),MyApplication.getInstance().myInfo.getData().getId());
                    pendingModels.clear();
                    for (int i = 0; i < models.size(); i++) {
                        String wordId = models.get(i).getWordId();
                        // Stored content is hex text. It is hex-decoded to bytes, passed with the
                        // word id to decryptWithDes, and the decrypted text goes into a new model,
                        // so the DAO's objects stay unchanged.
                        String content = CommonContentStringUtils.decryptWithDes(wordId,HexUtil.decodeHex(models.get(i).getContent()));
                        CollectionModel model = new CollectionModel();
                        model.setWordId(wordId);
                        model.setCollectionId(models.get(i).getCollectionId());
                        model.setContent(content);
                        model.setFid(models.get(i).getFid());
                        model.setCollectedTime(models.get(i).getCollectedTime());
                        pendingModels.add(model);
                    }
                    // Unlike loadDictWords, this path adds the rows to collectionModels right here
                    // on the worker thread, and handler only issues a full refresh.
                    collectionModels.addAll(pendingModels);
                    // View changes must happen on the UI thread, so the empty-state views are
                    // shown through runOnUiThread.
                    if (collectionModels.size() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyImageView.setVisibility(View.VISIBLE);
                                emptyTextView.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {

                        handler.sendEmptyMessage(modeRefresh);
                    }
                }catch (Exception e){
                    // Any failure in the local query or in decryption falls back to the server
                    // list. The request is started from this worker thread.
                    requestCollectionPage();
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread, so handleMessage may touch the adapter and the views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // modeReplace announces the whole list as inserted at position 0.
                case modeReplace:
                    adapter.notifyItemRangeInserted(0, collectionModels.size());
                    break;
                case modeAppend:
                    // Staged rows go to the front of the list. With 3 existing rows and 2 pending,
                    // the new rows take positions 0 and 1 and the old rows shift to 2 through 4.
                    collectionModels.addAll(0, pendingModels);
                    adapter.notifyItemRangeInserted(0, pendingModels.size());
                    break;
                case modeRefresh:
                    // Sent after loadLocalCollections has already filled collectionModels, so
                    // every row is rebound.
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    // 按服务器返回的词条从本地词典库中查询内容
    private void loadDictWords(final List<MyWord> myWords) {
        // Each server record is resolved against the app database on a new thread. All matches are
        // staged in pendingModels and posted as modeAppend once the loop ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                database = MyApplication.getInstance().getDatabase();

                pendingModels.clear();
                for (int i = 0; i < myWords.size(); i++) {
                    // Matches the dictionary row whose refid equals the record's entry id, so one
                    // record can yield zero, one or several models.
                    String sqlSearch = "select refid,content from maindict where refid = ?";
                    Cursor cursorSearch = database.rawQuery(sqlSearch,
                            new String[]{String.valueOf(myWords.get(i).getEntryId())});
                    // On an empty cursor, moveToFirst returns false and isAfterLast is true, so
                    // the while loop is skipped and the record adds nothing.
                    cursorSearch.moveToFirst();
                    int refIdIdx = cursorSearch.getColumnIndex("refid");
                    int contentIdx = cursorSearch.getColumnIndex("content");

                    while (!cursorSearch.isAfterLast()) {
                        String wordId = cursorSearch.getString(refIdIdx);
                        String content = CommonContentStringUtils.decryptWithDes(wordId,HexUtil.decodeHex(cursorSearch.getString(contentIdx)));
                        CollectionModel model = new CollectionModel();
                        model.setWordId(wordId);
                        model.setContent(content);
                        // The collection id is the server record's id, not the dictionary refid. A
                        // later delete sends this id to the server.
                        model.setCollectionId(myWords.get(i).getId());
                        model.setFid(myWords.get(i).getFid());
                        model.setCollectedTime(myWords.get(i).getAddTime());

                        cursorSearch.moveToNext();
                        pendingModels.add(model);
                    }
                }
                // Posted even when nothing matched; handler then inserts an empty range.
                handler.sendEmptyMessage(modeAppend);
            }
        }).start();
    }

    /**
     * Must run after initView, because it uses the views and the adapter created there.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        manageButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                if (inManageMode) {
                    // The tap flips the model's flag and moves selectedCount up or down with it.
                    // The select-all box is checked only when every row is selected, for example 4
                    // of 4.
                    boolean selected = collectionModels.get(position).isSelected();
                    if (selected) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }
                    selected = !selected;
                    collectionModels.get(position).setSelected(selected);
                    adapter.notifyItemChanged(position);
                    if (selectedCount == collectionModels.size()) {
                        selectAllBox.setChecked(true);
                    } else {
                        selectAllBox.setChecked(false);
                    }
                } else {
                    String token= getSharedPreferences("login",MODE_PRIVATE).getString("token", "");

                    // These two word ids open the search page with searchType 10 without the
                    // purchase check below.
                    if ("lAZxdJjg".equals(collectionModels.get(position).getWordId())
                            ||"QsrV6hk6".equals(collectionModels.get(position).getWordId())){
                        Intent intent = new Intent(CollectionListActivity.this, SearchActivity.class);
                        intent.putExtra("wordId", collectionModels.get(position).getWordId());
                        intent.putExtra("searchType", 10);
                        startActivity(intent);
                        return;
                    }
                    // For every other entry, bought_state in the bought preferences chooses
                    // between SearchActivity and the purchase page. The purchase page gets an
                    // empty wordId and from set to Detail.
                    SharedPreferences sharedPreferences = getSharedPreferences("bought",
                            MODE_PRIVATE);
                    boolean isBought = sharedPreferences.getBoolean("bought_state", false);
                    if (isBought) {
                        Intent intent = new Intent(CollectionListActivity.this, SearchActivity.class);
                        intent.putExtra("wordId", collectionModels.get(position).getWordId());
                        intent.putExtra("searchType", 10);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, BuyActivity.class);
                        intent.putExtra("wordId", "");
                        intent.putExtra("from", "Detail");
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void initView() {
        backButton = findViewById(R.id.iv_collection_list_back);
        titleView = findViewById(R.id.tv_collection_list_title);
        manageButton = findViewById(R.id.tv_collection_list_manage);
        recyclerView = findViewById(R.id.rv_collection_list);
        bottomLayout = findViewById(R.id.bottom);
        emptyTextView = findViewById(R.id.tv_no_collection_list);
        emptyImageView = findViewById(R.id.iv_no_collection_list);
        selectAllBox = findViewById(R.id.select_all);
        deleteButton = findViewById(R.id.delete);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new CollectionListAdapter(context, collectionModels);
        recyclerView.setAdapter(adapter);
        // detailCollections must already be set when initView runs, because its name fills the
        // title.
        titleView.setText(detailCollections.getName());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_list);
        context = this;
        assetsDatabaseManager = AssetsDatabaseManager.getManager();
        collectionDao = CollectionDao.getInstance(context);
        // Read before initView and loadLocalCollections, which both dereference detailCollections,
        // so the extra must be present.
        detailCollections = (DetailCollections) getIntent().getSerializableExtra("dicID");
        // initView builds the adapter that setListeners attaches to. Loading starts last, so
        // handler messages always find an adapter.
        initView();
        setListeners();
        loadLocalCollections();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers this activity as the application's current one each time it returns to the
        // foreground.
        MyApplication.getInstance().setCurrentActivity(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_collection_list_back:
                finish();
                break;
            case R.id.tv_collection_list_manage:
                inManageMode = !inManageMode;
                if (inManageMode) {
                    manageButton.setText(getResources().getString(R.string.cancel));
                    bottomLayout.setVisibility(View.VISIBLE);
                    adapter.setEditMode(true);
                } else {
                    manageButton.setText(getResources().getString(R.string.manage));
                    bottomLayout.setVisibility(View.GONE);
                    // Leaving manage mode clears every selection and resets the count to 0, so the
                    // next manage session starts with nothing selected.
                    selectedCount = 0;
                    for (int i = 0; i < collectionModels.size(); i++) {
                        collectionModels.get(i).setSelected(false);
                    }
                    adapter.notifyDataSetChanged();
                    adapter.setEditMode(false);
                }
                break;
            case R.id.select_all:
                // A CheckBox toggles its own state before the click listener runs, so isChecked
                // gives the new state. Every row follows it, and selectedCount becomes either the
                // full size or 0.
                if (selectAllBox.isChecked()) {
                    for (int i = 0; i < collectionModels.size(); i++) {
                        collectionModels.get(i).setSelected(true);
                    }
                    selectedCount = collectionModels.size();
                } else {
                    for (int i = 0; i < collectionModels.size(); i++) {
                        collectionModels.get(i).setSelected(false);
                    }
                    selectedCount = 0;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.delete:
                // Collects each selected collection id followed by a comma, plus its list position
                // in ascending order. For example, rows 1 and 3 with ids 12 and 15 give "12,15,"
                // and [1, 3].
                StringBuilder ids = new StringBuilder();
                List<Integer> positions = new ArrayList<>();
                int position = 0;
                for (CollectionModel collection: collectionModels) {
                    if (collection.isSelected()) {
                        ids.append(collection.getCollectionId()).append(",");
                        positions.add(position);
                    }
                    position++;
                }
                // An empty builder means nothing was selected. The reminder uses Toast or
                // ToastUtils depending on RoomUtil.isManufacturerEmpty().
                if (ids.length() <= 1) {
                    if (RoomUtil.isManufacturerEmpty()) {
                        Toast.makeText(context, getResources().getString(R.string.choose_collect_delete), Toast.LENGTH_LONG).show();
                    } else {
                        ToastUtils.showCustomToast(getResources().getString(R.string.choose_collect_delete));
                    }
                    return;
                }
                DeleteCollectionFileDialog dialog = new DeleteCollectionFileDialog(context);
                dialog.setContent(getResources().getString(R.string.decollect_msg));
                dialog.setClickListener(new OnDialogClickListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // Drops the trailing comma, so "12,15," becomes "12,15".
                        String favoriteIds = ids.substring(0, ids.length() - 1);
                        if (TextUtils.isEmpty(favoriteIds)) {
                            return;
                        }
                        deleteCollections(positions, favoriteIds);
                    }
                });
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the signed delete request for the comma-joined ids with productId 1. Only a 200 reply
     * removes the local DAO rows and the list items.
     */
    private void deleteCollections(List<Integer> positions, String favoriteIds) {
        String token = MyApplication.getInstance().getSharedPreferences("login",context.MODE_PRIVATE).getString("token", "");

        //1.获取系统当前的时间戳
        long time = System.currentTimeMillis();
        //2.动态参数
        List<String> paramsList = new ArrayList<>();
        // Same signing scheme as requestCollectionPage. Sorted as Strings, "12,15", "1" and a
        // token abc become 1, 12,15, abc.
        paramsList.add(favoriteIds);
        paramsList.add("1");
        paramsList.add(token);
        //Collections.sort()方法对list中的字符串按自然顺序进行升序排列
        Collections.sort(paramsList);
        //定义一个StringBuilder来装载参数实现拼接,把排序好的参数一个一个拼接起来map
        StringBuilder stringBuilder = new StringBuilder();
        //按照参数列表的大小循环遍历
        for (int i = 0; i < paramsList.size(); i++) {
            //实现拼接字符串，在集合中遍历，一个一个的获取字符串的值，拼接的参数之间使用split字符串进行分割
            stringBuilder.append(paramsList.get(i)).append("YOUR_SIGN_SECRET");
        }
        //结尾带上时间戳
        String signText = stringBuilder.append(time + "").toString();
        //获取md5加密的sign+
        String sign = new String(Hex.encodeHex(DigestUtils.md5(signText)));
        Map<String, String> headers = new HashMap<>();
        headers.put("time", time + "");
        headers.put("sign", sign);
        Map<String, String> params = new HashMap<>();
        params.put("favoriteIds", favoriteIds);
        params.put("productId", "1");
        params.put("token",  token);
        NetUtils.sendRequest(MyUrl.delFavoriteUrl, params, headers, new ResultCallback() {
            @Override
            public void onProgress(long total, long current, boolean last) {

            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onSuccess(Headers headers, String body,int code) {
                CommonRes collectionRes = JSON.parseObject(body, CommonRes.class);
                if(collectionRes.getCode() == 200){
                    // 位置按升序排列，每删除一条后面的下标前移一位
                    for (int i = 0; i < positions.size(); i++) {
                        // Each removed entry lowers the folder's count C by one.
                        detailCollections.setC(detailCollections.getC()-1);
                        // The local copy is deleted by collection id and the current user's id,
                        // mirroring the server deletion.
                        collectionDao.deleteCollection(collectionModels.get(positions.get(i)-i).getCollectionId(),MyApplication.getInstance().myInfo.getData().getId());

                        // Positions [1, 3] remove index 1, then index 3 - 1 = 2, which is where
                        // old row 3 moved after the first removal. The argument is an int
                        // expression, so remove(int) deletes by index rather than by value.
                        collectionModels.remove(positions.get(i)-i);
                        adapter.notifyItemRemoved(positions.get(i)-i);
                    }
                    // Only selected rows were removed, so subtracting their number leaves
                    // selectedCount equal to the rows still marked.
                    selectedCount -= positions.size();
                    if (collectionModels.size() == 0) {
                        emptyImageView.setVisibility(View.VISIBLE);
                        emptyTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Non-200 codes show the shared error dialog and leave the list and the local
                    // database untouched.
                    NetResponseUtil.showResponseErrorDialog(context,collectionRes.getCode());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
