/*
 * Shows the signed-in user's favorites folders in a list and lets the user create, rename, delete
 * and choose the default folder, or open a folder's contents. onCreate builds the views, wires the
 * listeners and fills collectionList from the local CollectionDao; the server list is fetched only
 * when that load throws Resources.NotFoundException. Each server change is a signed POST through
 * NetUtils. On a 200 code, the callback copies the change into the dao and into collectionList,
 * which the adapter shares, then notifies the adapter. collectionList keeps folders first and one
 * "add" entry (itemType 1) last, while manageMode and selectedCount drive the multi-select delete
 * flow.
 */
package com.cn.zennetro.xinhua_hanying.mine.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.CommonRes;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.hsk.HSKActivity;
import com.cn.zennetro.xinhua_hanying.interfaces.OnDialogClickListener;
import com.cn.zennetro.xinhua_hanying.mine.adapters.CollectionDicAdapter;
import com.cn.zennetro.xinhua_hanying.mine.dialogs.DeleteCollectionFileDialog;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionFileModel;
import com.cn.zennetro.xinhua_hanying.mine.models.DetailCollections;
import com.cn.zennetro.xinhua_hanying.mine.models.DetailCollectionsRes;
import com.cn.zennetro.xinhua_hanying.mine.models.NewCollectionFileRes;
import com.cn.zennetro.xinhua_hanying.search.dialogs.CreatNewCollectionDialog;
import com.cn.zennetro.xinhua_hanying.search.interfaces.CollectionDicsListener;
import com.cn.zennetro.xinhua_hanying.search.interfaces.CreateNewListener;
import com.cn.zennetro.xinhua_hanying.utils.NetResponseUtil;
import com.cn.zennetro.xinhua_hanying.utils.RoomUtil;
import com.cn.zennetro.xinhua_hanying.utils.ToastUtils;
import com.cn.zennetro.xinhua_hanying.utils.db.CollectionDao;
import com.cn.zennetro.xinhua_hanying.utils.net.NetUtils;
import com.cn.zennetro.xinhua_hanying.utils.net.ResultCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

/**
 * Handles its own button clicks through onClick; row events come through the
 * CollectionDicsListener installed in setListeners.
 */
public class CollectionActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView backImageView;
    private TextView titleView, manageView, hskView;
    /**
     * The adapter is built on this same list object, so every change is made in place and followed
     * by a notify call; reloads use clear and add, because assigning a new list would leave the
     * adapter on the old one.
     */
    private List<DetailCollections> collectionList = new ArrayList<>();
    /**
     * True while the bottom bar is shown; it switches a folder-row tap from opening the folder to
     * toggling its selection.
     */
    private boolean manageMode;
    private CollectionDicAdapter adapter;
    private DetailCollectionsRes detailResponse;
    private NewCollectionFileRes newFileResponse;
    private CollectionDao dao;
    /**
     * selectedCount counts selected non-default folders and is compared with size minus 2 to set
     * the select-all box; clickedPosition remembers the last folder opened so onResume can refresh
     * its item count.
     */
    private int selectedCount = 0, clickedPosition = 0;
    private RelativeLayout bottomLayout;
    private CheckBox selectAllBox;
    private TextView deleteView;
    private Context context;

    /**
     * Fetches the folders from the server and rebuilds collectionList in the same shape
     * loadCollections uses; it writes nothing to the dao and leaves selectedCount alone.
     */
    private void getFavoritesList() {
        // The token is read from the "login" preferences on each call and used both as a signed
        // value and as a body parameter.
        String token = MyApplication.getInstance().getSharedPreferences("login", MyApplication.getInstance().MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();

        // Request signature: sorted parameters, each followed by the salt, then the timestamp, MD5 in hex
        List<String> paList = new ArrayList<>();
        // The signed values are the same strings sent in params below (productId and token), so
        // the server can rebuild the signature; only values take part, never keys.
        paList.add("1");
        paList.add(token);
        // Plain String ordering makes the signature independent of insertion order, e.g. values
        // "42", "1" and "t9" sort to "1", "42", "t9".
        Collections.sort(paList);
        StringBuilder ps = new StringBuilder();
        for (int i = 0; i < paList.size(); i++) {
            ps.append(paList.get(i));
            ps.append("SIGN_SALT_PLACEHOLDER");
        }
        // This is the same timestamp that is sent as "time", so both sides hash an identical
        // string.
        String sign = ps.append("" + time).toString();
        // DigestUtils.md5 yields 16 bytes, and Hex.encodeHex turns them into 32 lowercase hex
        // characters.
        String md5 = new String(Hex.encodeHex(DigestUtils.md5(sign)));

        // time and sign go in the separate pairs map given to NetUtils.post, not among the form
        // params.
        Map<String, String> pairs = new HashMap<>();
        pairs.put("time", "" + time);
        pairs.put("sign", md5);

        Map<String, String> params = new HashMap<String, String>();
        params.put("productId", "1");
        params.put("token", token);

        NetUtils.post(MyUrl.getFavoritesListUrl, params, pairs, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String response, int statusCode) {
                // The parsed response is kept in a field, so the last server reply stays reachable
                // from the activity.
                detailResponse = JSON.parseObject(response, DetailCollectionsRes.class);
                // Only code 200 counts as success; any other code goes to the shared error dialog
                // and leaves the list as it was.
                if (detailResponse.getCode() == 200) {
                    collectionList.clear();
                    // The add entry goes in first, then the server folders are inserted at size
                    // minus 1, which is index 0, so they land before it and it ends up last.
                    DetailCollections addEntry = new DetailCollections();
                    addEntry.setItemType(1);
                    addEntry.setName(getResources().getString(R.string.add_collection_file));
                    collectionList.add(addEntry);

                    collectionList.addAll(collectionList.size() - 1, detailResponse.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, detailResponse.getCode());
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }
        });
    }

    /**
     * 重命名
     *
     * @param position
     * @param newName
     */
    private void renameFile(int position, String newName) {
        // The folder id is read from collectionList at position, both for the signature and for
        // favoritesId, so position must still point at the intended folder when this runs.
        String token = MyApplication.getInstance().getSharedPreferences("login", MyApplication.getInstance().MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();

        List<String> paList = new ArrayList<>();
        // Signed values are the folder id, the new name and the token, sorted; e.g. id 5, name
        // "Verbs" and token "t" stay in that order, because digits sort before uppercase letters
        // and uppercase before lowercase.
        paList.add("" + collectionList.get(position).getId());
        paList.add(newName);
        paList.add(token);
        Collections.sort(paList);
        StringBuilder ps = new StringBuilder();
        for (int i = 0; i < paList.size(); i++) {
            ps.append(paList.get(i));
            ps.append("SIGN_SALT_PLACEHOLDER");
        }
        String sign = ps.append("" + time).toString();
        String md5 = new String(Hex.encodeHex(DigestUtils.md5(sign)));

        Map<String, String> pairs = new HashMap<>();
        pairs.put("time", "" + time);
        pairs.put("sign", md5);

        Map<String, String> params = new HashMap<String, String>();
        params.put("favoritesId", "" + collectionList.get(position).getId());
        params.put("favoritesName", newName);
        params.put("token", token);

        NetUtils.post(MyUrl.setFavoritesNameUrl, params, pairs, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String response, int statusCode) {
                // On 200, the dao row keyed by folder id and user id is renamed first, then the
                // in-memory item, and only that one row is redrawn.
                CommonRes commonRes = JSON.parseObject(response, CommonRes.class);
                if (commonRes.getCode() == 200) {
                    dao.renameFile(newName, collectionList.get(position).getId(), MyApplication.getInstance().myInfo.getData().getId());
                    collectionList.get(position).setName(newName);
                    adapter.notifyItemChanged(position);
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, commonRes.getCode());
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }
        });
    }

    /**
     * Marks the folder at position as the default, first on the server and then in the dao, and
     * finally reloads the whole list from the dao so every row's default flag matches what the dao
     * holds.
     */
    private void setDefault(int position) {
        String token = MyApplication.getInstance().getSharedPreferences("login", MyApplication.getInstance().MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();

        List<String> paList = new ArrayList<>();
        paList.add("" + collectionList.get(position).getId());
        // The literal "1" is the productId value, signed together with the folder id and token.
        paList.add("1");
        paList.add(token);
        Collections.sort(paList);
        StringBuilder ps = new StringBuilder();
        for (int i = 0; i < paList.size(); i++) {
            ps.append(paList.get(i));
            ps.append("SIGN_SALT_PLACEHOLDER");
        }
        String sign = ps.append("" + time).toString();
        String md5 = new String(Hex.encodeHex(DigestUtils.md5(sign)));

        Map<String, String> pairs = new HashMap<>();
        pairs.put("time", "" + time);
        pairs.put("sign", md5);

        Map<String, String> params = new HashMap<String, String>();
        params.put("favoritesId", "" + collectionList.get(position).getId());
        params.put("productId", "1");
        params.put("token", token);

        NetUtils.post(MyUrl.setFavoritesDefaultUrl, params, pairs, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String response, int statusCode) {
                CommonRes commonRes = JSON.parseObject(response, CommonRes.class);
                if (commonRes.getCode() == 200) {
                    dao.setDefaultFile(collectionList.get(position).getId(), MyApplication.getInstance().myInfo.getData().getId());
                    // A full reload replaces a single notifyItemChanged, because the dao, not this
                    // list, decides which rows are now default.
                    loadCollections();
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, commonRes.getCode());
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }
        });
    }

    /**
     * Must run after initView, since it dereferences the views and the adapter that initView
     * creates.
     */
    private void setListeners() {
        backImageView.setOnClickListener(this);
        manageView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        hskView.setOnClickListener(this);
        // Row callbacks: onSelectClick renames, onMoveClick toggles a selection or opens or
        // creates a folder, and onRenameClick makes a folder the default.
        adapter.setListener(new CollectionDicsListener() {
            @Override
            public void onSelectClick(final int position) {
                // Renaming reuses the create-folder dialog with a different title; the dialog is
                // shown before its title is set.
                CreatNewCollectionDialog dialog = new CreatNewCollectionDialog(context);
                dialog.show();
                dialog.setDialogTitle(getResources().getString(R.string.rename));
                dialog.setCreateNewListener(new CreateNewListener() {
                    @Override
                    public void onCreate(String fileName) {
                        // An empty name is dropped silently; a name equal to any item's name, the
                        // add entry's label included, shows the "exists" message and returns
                        // before any request is sent.
                        if (TextUtils.isEmpty(fileName)) {
                            return;
                        } else {
                            for (int i = 0; i < collectionList.size(); i++) {
                                if (fileName.equals(collectionList.get(i).getName())) {
                                    // RoomUtil.isManufacturerEmpty() chooses between a system
                                    // Toast and ToastUtils' custom toast; the message is the same
                                    // in both cases.
                                    if (RoomUtil.isManufacturerEmpty()) {
                                        Toast.makeText(context, getResources().getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
                                    } else
                                        ToastUtils.showCustomToast(getResources().getString(R.string.file_name_exist));
                                    return;
                                }
                            }
                        }
                        // Reached only when the loop found no item with the same name.
                        renameFile(position, fileName);
                    }

                    @Override
                    public void cancel() {
                    }
                });
            }

            @Override
            public void onMoveClick(int position) {
                // In manage mode a folder row toggles its selection and the add row opens the
                // create dialog; outside manage mode a folder row opens the folder and the add row
                // opens the same create dialog.
                if (manageMode) {
                    if (collectionList.get(position).getItemType() == 0) {
                        boolean selected = collectionList.get(position).getSelected();
                        // The default folder cannot be selected, so it never counts toward
                        // selectedCount and never reaches deletion.
                        if (!collectionList.get(position).getDefault()) {
                            if (selected)
                                selectedCount--;
                            else
                                selectedCount++;
                            collectionList.get(position).setSelected(!selected);
                            adapter.notifyItemChanged(position);
                            // Size minus 2 leaves out the add entry and one default folder; e.g.
                            // with 5 items (4 folders, one of them default, plus add), the box is
                            // checked once 3 are selected.
                            if (selectedCount == collectionList.size() - 2) {
                                selectAllBox.setChecked(true);
                            } else {
                                selectAllBox.setChecked(false);
                            }
                        }
                    } else {
                        CreatNewCollectionDialog dialog = new CreatNewCollectionDialog(context);
                        dialog.show();
                        dialog.setDialogTitle(context.getResources().getString(R.string.add_collection_file));
                        dialog.setCreateNewListener(new CreateNewListener() {
                            @Override
                            public void onCreate(String fileName) {
                                if (TextUtils.isEmpty(fileName)) {
                                    return;
                                } else {
                                    for (int i = 0; i < collectionList.size(); i++) {
                                        if (fileName.equals(collectionList.get(i).getName())) {
                                            if (RoomUtil.isManufacturerEmpty()) {
                                                Toast.makeText(context, getResources().getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
                                            } else
                                                ToastUtils.showCustomToast(getResources().getString(R.string.file_name_exist));
                                            return;
                                        }
                                    }
                                }
                                createCollectionFile(fileName);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                } else {
                    if (collectionList.get(position).getItemType() == 0) {
                        // Remembered so that onResume refreshes this row's item count when the
                        // user comes back from the folder.
                        clickedPosition = position;
                        Intent intent = new Intent(context, CollectionListActivity.class);
                        // The whole DetailCollections item is passed as the extra, which the
                        // putExtra overloads accept only for Serializable or Parcelable types.
                        intent.putExtra("dicID", collectionList.get(position));
                        startActivity(intent);
                    } else {
                        CreatNewCollectionDialog dialog = new CreatNewCollectionDialog(context);
                        dialog.show();
                        dialog.setDialogTitle(context.getResources().getString(R.string.add_collection_file));
                        dialog.setCreateNewListener(new CreateNewListener() {
                            @Override
                            public void onCreate(String fileName) {
                                if (TextUtils.isEmpty(fileName)) {
                                    return;
                                } else {
                                    for (int i = 0; i < collectionList.size(); i++) {
                                        if (fileName.equals(collectionList.get(i).getName())) {
                                            if (RoomUtil.isManufacturerEmpty()) {
                                                Toast.makeText(context, getResources().getString(R.string.file_name_exist), Toast.LENGTH_LONG).show();
                                            } else
                                                ToastUtils.showCustomToast(getResources().getString(R.string.file_name_exist));
                                            return;
                                        }
                                    }
                                }
                                createCollectionFile(fileName);
                            }

                            @Override
                            public void cancel() {
                            }
                        });
                    }
                }
            }

            @Override
            public void onDeleteClick(int position) {

            }

            @Override
            public void onRenameClick(int position) {
                // Tapping the folder that is already default does nothing; any other folder is
                // sent to setDefault.
                if (!collectionList.get(position).getDefault()) {
                    setDefault(position);
                }
            }
        });
    }

    /**
     * The adapter is created on collectionList before any data is loaded, so it starts out empty.
     */
    private void initView() {
        recyclerView = findViewById(R.id.rv_collection_dic_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CollectionDicAdapter(context, collectionList);
        recyclerView.setAdapter(adapter);

        backImageView = findViewById(R.id.iv_collection_dic_back);
        titleView = findViewById(R.id.tv_collection_dic_title);
        manageView = findViewById(R.id.tv_collection_manage);
        hskView = findViewById(R.id.tv_hsk);
        selectAllBox = findViewById(R.id.select_all);
        bottomLayout = findViewById(R.id.bottom);
        deleteView = findViewById(R.id.delete);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // context has to be set before initView, which hands it to the layout manager and the
        // adapter.
        context = this;

        // The dao is needed by loadCollections and by every success callback that mirrors a server
        // change.
        dao = CollectionDao.getInstance(this);

        initView();
        setListeners();
        // Order matters: views and adapter first, then listeners, then the first load, which
        // notifies the adapter.
        loadCollections();
    }

    @Override
    public void onClick(View v) {
        // The select-all loops stop at size minus 1 to skip the add entry, which is always last.
        if (v.getId() == R.id.select_all) {
            if (selectAllBox.isChecked()) {
                for (int i = 0; i < collectionList.size() - 1; i++) {
                    if (!collectionList.get(i).getDefault())
                        collectionList.get(i).setSelected(true);
                }
                // Counted as onMoveClick counts it: the list without the add entry and one default.
                selectedCount = collectionList.size() - 2;
            } else {
                // Clearing covers every folder, the default one included.
                for (int i = 0; i < collectionList.size() - 1; i++) {
                    collectionList.get(i).setSelected(false);
                }
                selectedCount = 0;
            }
            // One full refresh redraws every checkbox at once.
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.delete) {
            // Gathers ids as "7,9," together with their list positions in ascending order, which
            // is the order deleteFavorites depends on.
            StringBuilder fids = new StringBuilder();
            int position = 0;
            final List<Integer> positions = new ArrayList<>();
            for (DetailCollections collections : collectionList) {
                // The itemType and default checks repeat the rules used in onMoveClick, so neither
                // the add entry nor the default folder ever reaches the delete request.
                if (collections.getSelected() && collections.getItemType() == 0 && !collections.getDefault()) {
                    fids.append(collections.getId() + ",");
                    positions.add(position);
                }
                position++;
            }
            // Any selected id makes the builder at least two characters long, e.g. "7,"; cutting
            // the trailing comma then turns "7,9," into "7,9".
            if (fids.length() > 1) {
                final String selectedIds = fids.substring(0, fids.length() - 1);
                DeleteCollectionFileDialog dialog = new DeleteCollectionFileDialog(context);
                dialog.setClickListener(new OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Nothing is deleted until the user confirms in the dialog; cancelling
                        // keeps the selection.
                        if (!TextUtils.isEmpty(selectedIds)) {
                            deleteFavorites(positions, selectedIds);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        } else if (v.getId() == R.id.tv_collection_manage) {
            // Entering manage mode changes the label to R.string.picture_send and shows the bottom
            // bar. Leaving it clears every selection and selectedCount before edit mode is turned
            // off on the adapter.
            manageMode = !manageMode;
            if (manageMode) {
                manageView.setText(getResources().getString(R.string.picture_send));
                bottomLayout.setVisibility(View.VISIBLE);
                adapter.setEditMode(true);
            } else {
                manageView.setText(getResources().getString(R.string.manage));
                bottomLayout.setVisibility(View.GONE);
                selectedCount = 0;
                for (int i = 0; i < collectionList.size(); i++) {
                    collectionList.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                adapter.setEditMode(false);
            }
        } else if (v.getId() == R.id.iv_collection_dic_back) {
            finish();
        } else if (v.getId() == R.id.tv_hsk) {
            Intent intent = new Intent(context, HSKActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Creates a non-default folder named fileName on the server, then adds it to the list and the
     * dao using the name and id from the response, not fileName.
     */
    private void createCollectionFile(final String fileName) {
        String token = MyApplication.getInstance().getSharedPreferences("login", MyApplication.getInstance().MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();

        List<String> paList = new ArrayList<>();
        paList.add(fileName);
        // Signed values mirror the params: name, productId "1", isDefault "0" and token.
        paList.add("1");
        paList.add("0");
        paList.add(token);
        Collections.sort(paList);
        StringBuilder ps = new StringBuilder();
        for (int i = 0; i < paList.size(); i++) {
            ps.append(paList.get(i));
            ps.append("SIGN_SALT_PLACEHOLDER");
        }
        String sign = ps.append("" + time).toString();
        String md5 = new String(Hex.encodeHex(DigestUtils.md5(sign)));

        Map<String, String> pairs = new HashMap<>();
        pairs.put("time", "" + time);
        pairs.put("sign", md5);

        Map<String, String> params = new HashMap<String, String>();
        params.put("name", fileName);
        params.put("productId", "1");
        //是否默认 0:不默认 1默认
        params.put("isDefault", "0");
        params.put("token", token);

        NetUtils.post(MyUrl.createFavoritesUrl, params, pairs, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String response, int statusCode) {
                newFileResponse = JSON.parseObject(response, NewCollectionFileRes.class);
                // On failure, the error dialog shows the server code and neither the list nor the
                // dao changes.
                if (newFileResponse.getCode() == 200) {
                    DetailCollections detailCollections = new DetailCollections();
                    detailCollections.setName(newFileResponse.getData().getName());
                    detailCollections.setId(newFileResponse.getData().getId());
                    // The new file goes in at index 1, after the first entry, or at 0 when only the
                    // add entry is there, without the selected or default flag. The local record
                    // below also stores isDefault 0.
                    int index = Math.min(1, collectionList.size() - 1);
                    collectionList.add(index, detailCollections);
                    adapter.notifyItemInserted(index);

                    // The dao record takes its id, name and creation time from the response and
                    // its user id from myInfo, the same user id that loadCollections queries by.
                    CollectionFileModel fileModel = new CollectionFileModel();
                    fileModel.setIsDefault(0);
                    fileModel.setFid(newFileResponse.getData().getId());
                    fileModel.setUserID(MyApplication.getInstance().myInfo.getData().getId());
                    fileModel.setFileName(newFileResponse.getData().getName());
                    fileModel.setCreateTime(newFileResponse.getData().getAddTime());
                    dao.addCollectionFile(fileModel);
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, newFileResponse.getCode());
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }
        });
    }

    /**
     * positions must be ascending and must match ids one for one; both come from a single pass
     * over collectionList in onClick.
     */
    private void deleteFavorites(final List<Integer> positions, final String ids) {
        String token = MyApplication.getInstance().getSharedPreferences("login", MyApplication.getInstance().MODE_PRIVATE).getString("token", "");
        long time = System.currentTimeMillis();

        List<String> paList = new ArrayList<>();
        // ids is signed as one comma-joined string, exactly as it is sent in favoritesIds.
        paList.add(ids);
        paList.add("1");
        paList.add(token);
        Collections.sort(paList);
        StringBuilder ps = new StringBuilder();
        for (int i = 0; i < paList.size(); i++) {
            ps.append(paList.get(i));
            ps.append("SIGN_SALT_PLACEHOLDER");
        }
        String sign = ps.append("" + time).toString();
        String md5 = new String(Hex.encodeHex(DigestUtils.md5(sign)));

        Map<String, String> pairs = new HashMap<>();
        pairs.put("time", "" + time);
        pairs.put("sign", md5);

        Map<String, String> params = new HashMap<String, String>();
        params.put("favoritesIds", ids);
        params.put("productId", "1");
        params.put("token", token);

        NetUtils.post(MyUrl.delFavoritesUrl, params, pairs, new ResultCallback() {
            @Override
            public void onSuccess(Headers headers, String response, int statusCode) {
                CommonRes commonRes = JSON.parseObject(response, CommonRes.class);
                if (commonRes.getCode() == 200) {
                    // Positions shift left by one for each item already removed
                    for (int i = 0; i < positions.size(); i++) {
                        // E.g. positions [1, 3]: index 1 is removed first, then 3 minus 1 = 2,
                        // which is the original fourth item after the shift.
                        dao.deleteFileCollections(collectionList.get(positions.get(i) - i).getId(), MyApplication.getInstance().myInfo.getData().getId());
                        collectionList.remove(positions.get(i) - i);
                        adapter.notifyItemRemoved(positions.get(i) - i);
                    }
                    // Each removed folder was a selected one, so the count drops by exactly the
                    // number removed.
                    selectedCount -= positions.size();
                } else {
                    NetResponseUtil.showResponseErrorDialog(context, commonRes.getCode());
                }
            }

            @Override
            public void onBefore() {

            }

            @Override
            public void onAfter() {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onProgress(long currentBytes, long totalBytes, boolean done) {

            }
        });
    }

    /**
     * Rebuilds collectionList from the dao for the current user, with each folder's item count, a
     * formatted add time and its default flag.
     */
    private void loadCollections() {
        try {
            List<CollectionFileModel> collectionFileModels = dao.getCollectionFiles(MyApplication.getInstance().myInfo.getData().getId());
            List<DetailCollections> collectionsList = new ArrayList<>();
            for (int i = 0; i < collectionFileModels.size(); i++) {
                DetailCollections detailCollections = new DetailCollections();
                detailCollections.setName(collectionFileModels.get(i).getFileName());
                // Issues one count query per folder.
                int count = dao.getCollectionCount(collectionFileModels.get(i).getFid());
                detailCollections.setC(count);
                detailCollections.setId(collectionFileModels.get(i).getFid());
                // The stored creation time is shown as yyyy-MM-dd HH:mm:ss in the device's default
                // time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                detailCollections.setAddTime(sdf.format(collectionFileModels.get(i).getCreateTime()));
                // Any isDefault value other than 0 counts as default.
                if (collectionFileModels.get(i).getIsDefault() == 0)
                    detailCollections.setDefault(false);
                else
                    detailCollections.setDefault(true);
                collectionsList.add(detailCollections);
            }

            collectionList.clear();
            DetailCollections detailCollections = new DetailCollections();
            detailCollections.setItemType(1);
            detailCollections.setName(getResources().getString(R.string.add_collection_file));
            collectionList.add(detailCollections);

            // Insert the files before the trailing "add" item
            collectionList.addAll(collectionList.size() - 1, collectionsList);
            adapter.notifyDataSetChanged();
        } catch (Resources.NotFoundException e) {
            getFavoritesList();
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        try {
            // clickedPosition starts at 0, so the first resume after onCreate refreshes row 0; the
            // try block absorbs an index or dao failure, such as an empty list.
            int count = dao.getCollectionCount(collectionList.get(clickedPosition).getId());
            collectionList.get(clickedPosition).setC(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is redrawn even when the count lookup failed.
        adapter.notifyItemChanged(clickedPosition);
        super.onResume();

        // Registers this screen as the application's current activity after the framework's
        // onResume has run.
        MyApplication.getInstance().setCurrentActivity(this);
    }
}
