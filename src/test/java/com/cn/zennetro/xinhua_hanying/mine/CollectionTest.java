/*
 * Robolectric tests that drive the favorites screens against a local server started once per
 * class, signing in a fresh account for each test and then reading the local CollectionDao to
 * confirm what the UI did. The helpers share the static uid and dao that sync() sets, so fid() and
 * the dao checks in a test only make sense after that test has called sync(). Each asynchronous
 * step goes through FeedbackTest.waitFor, which idles the main looper between polls so network
 * replies reach the views. Rows are found by the folder name shown in R.id.tv_dic_name among the
 * list's attached children.
 */
package com.cn.zennetro.xinhua_hanying.mine;

import static com.cn.zennetro.xinhua_hanying.mine.FeedbackTest.call;
import static com.cn.zennetro.xinhua_hanying.mine.FeedbackTest.signIn;
import static com.cn.zennetro.xinhua_hanying.mine.FeedbackTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.cn.zennetro.xinhua_hanying.AppTestRunner;
import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.constant.MyUrl;
import com.cn.zennetro.xinhua_hanying.mine.activities.BuyActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.CollectionActivity;
import com.cn.zennetro.xinhua_hanying.mine.activities.CollectionListActivity;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionFileModel;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionModel;
import com.cn.zennetro.xinhua_hanying.mine.models.DetailCollections;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.utils.db.CollectionDao;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import stubserver.StandInServer;

@RunWith(AppTestRunner.class)
public class CollectionTest {
    /**
     * Id of the account signed in by the current test; only sync() sets it, and fid() and the dao
     * checks read it.
     */
    private static int uid;
    /**
     * Local favorites store for that account, also set by sync(); tests that skip sync() see the
     * previous test's value here.
     */
    private static CollectionDao dao;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    /** Syncs the signed-in user's favorites as the login screens do; answers the default folder id. */
    private static int sync() {
        // Syncing is only started once the application reports a non-null database, so the dao
        // calls below have one to read.
        waitFor(() -> MyApplication.getInstance().getDatabase() != null);
        MyApplication.getInstance().syncCollections();
        uid = MyApplication.getInstance().myInfo.getData().getId();
        dao = CollectionDao.getInstance(MyApplication.getInstance());
        // A fresh account ends up with exactly one folder after the sync, so waiting for a size of
        // one both waits for the sync to land and checks that; its fid is returned as the default
        // folder's.
        waitFor(() -> dao.getCollectionFiles(uid).size() == 1);
        return dao.getCollectionFiles(uid).get(0).getFid();
    }

    /**
     * Scans the dao's folders for an exact name match and returns -1 when none matches, which the
     * delete test uses to see that a folder is gone.
     */
    private static int fid(String name) {
        for (CollectionFileModel file : dao.getCollectionFiles(uid)) {
            if (file.getFileName().equals(name)) {
                return file.getFid();
            }
        }
        return -1;
    }

    /**
     * Only attached children are searched, so a row not yet laid out gives null; callers wait for
     * non-null before using it. Every child must contain R.id.tv_dic_name, or the cast chain
     * throws.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_dic_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the view, types the name in the folder-name dialog it opens and confirms. */
    private static void name(View opener, String name) {
        opener.performClick();
        // The tap is expected to open the dialog before performClick returns, so the latest dialog
        // is the folder-name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_collection_name)).setText(name);
        dialog.findViewById(R.id.sure).performClick();
    }

    /**
     * Takes the next started intent off the activity's queue, so consecutive calls see consecutive
     * starts; it throws if nothing was started.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Collecting from the word page: the first tap collects into the default folder, later taps
     * open the folder dialog where folders are added, toggled, renamed and made default.
     */
    @Test
    public void collectOnTheDetailPageThenMoveTheWordToANewDefaultFolderInTheDialog() {
        signIn();
        int defaultFid = sync();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("searchType", 10).putExtra("wordId", "lAZxdJjg")).setup().visible().get();
        ImageView collect = page.findViewById(R.id.iv_detail_collection);
        // The first tap on an uncollected word collects it straight into the default folder
        // without a dialog; the dao wait confirms the row.
        collect.performClick();
        waitFor(() -> dao.getCollections(defaultFid, uid).size() == 1);

        // Tapping again on a collected word opens the folder dialog instead of collecting a second
        // time.
        collect.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView folders = dialog.findViewById(R.id.rv_collection_dics);
        waitFor(() -> folders.getChildCount() == 1);
        name(dialog.findViewById(R.id.tv_dic_add), "Words");
        waitFor(() -> folders.getChildCount() == 2);
        int words = fid("Words");
        // R.id.iv_right_collection toggles the word in that folder: on Words it adds it, on
        // Default it removes it, so the word ends up only in Words.
        row(folders, "Words").findViewById(R.id.iv_right_collection).performClick();
        waitFor(() -> dao.getCollections(words, uid).size() == 1);
        row(folders, "Default").findViewById(R.id.iv_right_collection).performClick();
        waitFor(() -> dao.getCollections(defaultFid, uid).isEmpty());
        // A second folder named Words is refused with the file_name_exist toast, so the list keeps
        // two rows.
        name(dialog.findViewById(R.id.iv_add), "Words");
        assertEquals(page.getString(R.string.file_name_exist), ShadowToast.getTextOfLatestToast());
        // R.id.tv_dic makes the folder the default, and the dao then lists it first, which the
        // wait checks at index 0.
        row(folders, "Words").findViewById(R.id.tv_dic).performClick();
        waitFor(() -> dao.getCollectionFiles(uid).get(0).getFid() == words);

        // Tapping the row body opens that folder's word list rather than toggling membership.
        row(folders, "Words").performClick();
        assertEquals(CollectionListActivity.class.getName(), started(page));
        dialog.findViewById(R.id.iv_close_add).performClick();
        // After the dialog closes the icon still shows collected, because the word remains in
        // Words.
        assertEquals(R.mipmap.icon_collected, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void foldersAreCreatedMadeDefaultRenamedAndDeleted() {
        signIn();
        sync();
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_collection_dic_list);
        waitFor(() -> list.getChildCount() == 2); // the default folder and the "new folder" row
        name(row(list, screen.getString(R.string.add_collection_file)), "A");
        waitFor(() -> row(list, "A") != null);
        name(row(list, screen.getString(R.string.add_collection_file)), "B");
        waitFor(() -> row(list, "B") != null);
        // Making A the default moves it to the first position both in the dao and in the list.
        row(list, "A").findViewById(R.id.tv_dic).performClick();
        waitFor(() -> dao.getCollectionFiles(uid).get(0).getFileName().equals("A"));
        assertEquals("A", ((TextView) list.getChildAt(0).findViewById(R.id.tv_dic_name)).getText().toString());

        // Manage mode shows the rename control on each row and turns row taps into selection for
        // deletion.
        screen.findViewById(R.id.tv_collection_manage).performClick();
        // Renaming B to an existing name is refused with the same toast as creating a duplicate.
        name(row(list, "B").findViewById(R.id.tv_rename), "A");
        assertEquals(screen.getString(R.string.file_name_exist), ShadowToast.getTextOfLatestToast());
        name(row(list, "B").findViewById(R.id.tv_rename), "C");
        // Both the dao and the list must show C before the next tap, or row() could return the old
        // row or null.
        waitFor(() -> fid("C") > 0 && row(list, "C") != null);
        // In manage mode this tap selects C, so the delete confirmed next removes only C.
        row(list, "C").performClick();
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(() -> fid("C") < 0 && row(list, "C") == null);
        // Default and A remain after the deletion.
        assertEquals(2, dao.getCollectionFiles(uid).size());
    }

    @Test
    public void aFirstFolderGoesBeforeTheAddRow() {
        // Without sync() no folder exists locally, so the list starts with only the add row.
        signIn(); // no folder synced to this device yet
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_collection_dic_list);
        waitFor(() -> list.getChildCount() == 1);
        name(row(list, screen.getString(R.string.add_collection_file)), "A");
        waitFor(() -> list.getChildCount() == 2);
        // The new folder is inserted at position zero, above the add row, not after it.
        assertEquals(row(list, "A"), list.getChildAt(0));
    }

    @Test
    public void inManageModeTheDefaultFolderKeepsItsBadgeAndArrowWhenRowsAreRebound() {
        signIn();
        sync();
        // The extra folders are written straight into the dao with fixed fids, bypassing the
        // server.
        for (int i = 1; i <= 5; i++) { // more rows than a view pool keeps, so rows take others' holders
            CollectionFileModel file = new CollectionFileModel();
            file.setFid(100000 + i);
            file.setUserID(uid);
            file.setFileName("F" + i);
            file.setCreateTime(new Date());
            dao.addCollectionFile(file);
        }
        CollectionActivity screen = Robolectric.buildActivity(CollectionActivity.class).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_collection_dic_list);
        waitFor(() -> row(list, "F5") != null);
        for (int id : new int[]{R.id.tv_collection_manage, R.id.select_all}) { // each rebinds every row
            screen.findViewById(id).performClick();
            // Waits until no layout is pending, so the rebind triggered by the click has been
            // applied to the rows.
            waitFor(() -> !list.isLayoutRequested());
        }
        View defaultRow = row(list, "Default");
        // The default folder cannot be selected for deletion, so its select control stays
        // invisible while its badge and arrow stay visible, even after rows have been rebound.
        assertEquals(View.INVISIBLE, defaultRow.findViewById(R.id.select).getVisibility());
        assertEquals(View.VISIBLE, defaultRow.findViewById(R.id.tv_dic).getVisibility());
        assertEquals(View.VISIBLE, defaultRow.findViewById(R.id.iv_right_arrow).getVisibility());
    }

    @Test
    public void syncedWordsShowDecryptedFreeOnesOpenOthersAskToBuyAndTheyAreDeleted() {
        String token = signIn();
        for (String word : new String[]{"lAZxdJjg", "bgMUwCUh"}) { // 你 is free, 爱 is not
            // The favorites are added on the server before sync(), with an empty favoritesId, so
            // the sync itself must pull both words into the default folder.
            call(MyUrl.addFavoriteUrl, "entryId", word, "favoritesId", "", "productId", "1", "token", token);
        }
        int fid = sync();
        waitFor(() -> dao.getCollections(fid, uid).size() == 2);
        DetailCollections folder = new DetailCollections();
        folder.setId(fid);
        folder.setName("Default");
        // The folder is handed to the list screen as a DetailCollections extra under the key
        // dicID.
        CollectionListActivity screen = Robolectric.buildActivity(CollectionListActivity.class,
                new Intent().putExtra("dicID", folder)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_collection_list);
        waitFor(() -> list.getChildCount() == 2);
        View ni = null, ai = null;
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String word = ((TextView) row.findViewById(R.id.tv_search_result_content_word)).getText().toString();
            if (word.equals("你")) ni = row;
            if (word.equals("爱")) ai = row;
        }
        // Outside manage mode a tap opens the word: the free one goes to its page, the other one
        // goes to the purchase screen.
        ni.performClick();
        assertEquals(SearchActivity.class.getName(), started(screen));
        ai.performClick();
        assertEquals(BuyActivity.class.getName(), started(screen));

        screen.findViewById(R.id.tv_collection_list_manage).performClick();
        // In manage mode the same tap selects the row for deletion instead of opening it.
        ai.performClick();
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        waitFor(() -> dao.getCollections(fid, uid).size() == 1 && list.getChildCount() == 1);
        // Only the free word's id is left in the folder.
        assertEquals("lAZxdJjg", dao.getCollections(fid, uid).get(0).getWordId());
    }

    @Test
    public void aFolderUnreadableOnThisDeviceShowsTheServersWordsAndDeletesThemByTheirIds() {
        String token = signIn();
        JSONObject favorite = call(MyUrl.addFavoriteUrl, "entryId", "QsrV6hk6", "favoritesId", "", "productId", "1", "token", token)
                .getJSONObject("data");
        int fid = favorite.getIntValue("fid");
        CollectionModel stale = new CollectionModel(); // a local row without its dictionary content
        stale.setFid(fid);
        stale.setUserID(MyApplication.getInstance().myInfo.getData().getId());
        stale.setWordId("QsrV6hk6");
        stale.setCollectedTime(new Date());
        // The stale local row holds only ids, so the screen has to fall back to the server's list
        // for this folder.
        CollectionDao.getInstance(MyApplication.getInstance()).addCollection(stale);
        DetailCollections folder = new DetailCollections();
        folder.setId(fid);
        CollectionListActivity screen = Robolectric.buildActivity(CollectionListActivity.class,
                new Intent().putExtra("dicID", folder)).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.rv_collection_list);
        waitFor(() -> list.getChildCount() == 1);
        screen.findViewById(R.id.tv_collection_list_manage).performClick();
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        // Success is checked on the server: the first page of the folder's favorites must come
        // back with no records.
        waitFor(() -> call(MyUrl.getFavoriteListUrl, "favoritesId", "" + fid, "page", "1", "token", token)
                .getJSONObject("data").getJSONArray("records").isEmpty());
    }
}
