/*
 * Shows dictionary search results for one query word in a RecyclerView, built as a single flat
 * list from the app's SQLite dictionary. onCreate reads the arguments and starts a worker thread
 * that picks a query by show type, decodes each row's content and appends headers, "more" rows and
 * entries to items. When loading ends it sends a message to messageHandler, which creates the
 * adapter and click listener on the handler's thread. The two English-match groups are paged 30
 * rows at a time, with their totals counted first and later pages loaded when a "more" row is
 * tapped. Tapping a header collapses or expands its group, and tapping an entry opens its detail
 * through SearchActivity, sending users with no saved login token to LoginActivity except for two
 * fixed entries.
 */
package com.cn.zennetro.xinhua_hanying.search.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cn.zennetro.xinhua_hanying.MyApplication;
import com.cn.zennetro.xinhua_hanying.R;
import com.cn.zennetro.xinhua_hanying.common.FreeWordsStr;
import com.cn.zennetro.xinhua_hanying.interfaces.OnItemClickListener;
import com.cn.zennetro.xinhua_hanying.mine.activities.LoginActivity;
import com.cn.zennetro.xinhua_hanying.search.activies.SearchActivity;
import com.cn.zennetro.xinhua_hanying.search.adapters.SearchResultAdapter;
import com.cn.zennetro.xinhua_hanying.search.models.SearchItem;
import com.cn.zennetro.xinhua_hanying.search.models.SearchItemContent;
import com.cn.zennetro.xinhua_hanying.search.models.SearchItemTitle;
import com.cn.zennetro.xinhua_hanying.search.models.SearchMainBean;
import com.cn.zennetro.xinhua_hanying.utils.CommonContentStringUtils;
import com.cn.zennetro.xinhua_hanying.utils.HexUtil;
import com.cn.zennetro.xinhua_hanying.utils.PinyinUtil;
import com.cn.zennetro.xinhua_hanying.utils.StringTypeCheckUtil;
import com.cn.zennetro.xinhua_hanying.utils.db.AssetsDatabaseManager;
import com.cn.zennetro.xinhua_hanying.utils.language.SpUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultFragment extends Fragment {

    private static final String showTypeKey = "show_type";
    private static final String wordKey = "word";
    private static final String countKey = "count";
    /**
     * Message codes for messageHandler: 1 and 2 follow a page loaded into group 1 or group 2, and
     * 4 follows the initial load.
     */
    private static final int group1LoadedWhat = 1;
    private static final int group2LoadedWhat = 2;
    private static final int loadDoneWhat = 4;

    /**
     * Query text from the arguments; for the comma-split show types it holds several keywords
     * separated by commas.
     */
    private String word;
    private String showType;
    private String countArg;

    private View rootView;

    private TextView noResultText;
    private ImageView noResultIcon;
    private RecyclerView recyclerView;
    private SearchResultAdapter adapter;
    private LinearLayoutManager layoutManager;
    private SearchItemTitle group1Header, group1More, group2Header, group2More;
    /**
     * Every group header ever built, kept apart from items so that a collapsed group's rows can be
     * found and inserted again when it is reopened.
     */
    private List<SearchItemTitle> titles = new ArrayList<>();
    /**
     * The flat list the adapter shows, mixing item types 0 (group header), 1 (entry), 2 ("more"
     * row) and 3 (pinyin title); it is filled on the worker thread and handed to the adapter only
     * afterwards.
     */
    private List<SearchItem> items = new ArrayList<>();
    /**
     * Rows from the last page fetched for each group; each load clears them first, and
     * messageHandler reads their size to know how many positions were inserted.
     */
    private List<SearchItemContent> group1Contents = new ArrayList<>();
    private List<SearchItemContent> group2Contents = new ArrayList<>();

    private AssetsDatabaseManager databaseManager;
    private SQLiteDatabase database;
    /**
     * Index of the next page to fetch per group, incremented after every page; a value of 0 means
     * the group's total has not been counted yet.
     */
    private int pageIndex1, pageIndex2;
    /**
     * Entries loaded so far per group; paging stops once this equals the matching totalCount.
     */
    private int loadedCount1,loadedCount2;
    private int pageCount1,pageCount2;
    private int totalCount1,totalCount2;
    /**
     * Rows per page, used for the LIMIT offset and for the page count.
     */
    private int pageSize = 30;
    private String token;
    // The activity at onCreate: getActivity() is null on the loading thread once the page is left.
    private Context context;

    /**
     * Built with no Looper argument, so it handles messages on the thread that constructs the
     * fragment; all adapter updates and further page loads go through it.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case group1LoadedWhat:
                    // loadMoreGroup1 has already incremented pageIndex1, so
                    // (pageIndex1-1)*pageSize is the offset of the page just read and +1 skips the
                    // header at index 0; on the second page with 12 rows this inserts 12 rows at
                    // position 31, then refreshes the "more" row at 43.
                    adapter.notifyItemRangeInserted((pageIndex1-1) * pageSize + 1, group1Contents.size());
                    adapter.notifyItemChanged(loadedCount1 + 1);
                    break;
                case group2LoadedWhat:
                    // New group-2 rows sit just before group2More, so their first position is its
                    // index minus the page size; group2More is the last item, so items.size()-1
                    // refreshes its title.
                    adapter.notifyItemRangeInserted(items.indexOf(group2More) - group2Contents.size(), group2Contents.size());
                    adapter.notifyItemChanged(items.size()-1);
                    // falls through: the list is bound again after loading more examples
                case loadDoneWhat:
                    bindViews(rootView);
                    bindItemClick();
                    break;
            }
        }
    };

    public SearchResultFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the public constructor is used directly; then showType
        // and word stay null.
        if (getArguments() != null) {
            showType = getArguments().getString(showTypeKey);
            word = getArguments().getString(wordKey);
            countArg = getArguments().getString(countKey);
        }

        // context is kept here, before the worker thread starts, because that thread later needs
        // it to read resource strings and preferences.
        databaseManager = AssetsDatabaseManager.getManager();
        context = getActivity();
        loadData();
    }

    /**
     * Runs once per fragment from onCreate; every branch mutates items and the other shared fields
     * off the UI thread, and only the final message hands them over for display.
     */
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database comes from the application singleton; it is held in a field that
                // the paging methods reuse later from the handler thread.
                database = MyApplication.getInstance().getDatabase();
                String sql;
                int count;
                if (showType.equals("tuijian")) {
                    // Each comma-separated keyword is queried in turn; queryContents appends its
                    // rows straight to items with no header, so results from several keywords form
                    // one unbroken list in query order.
                    String[] tgWords = word.split(",");
                    for (int i = 0; i < tgWords.length; ++i) {
                        sql = "SELECT DISTINCT m.refid, m.content " +
                                "FROM cnentrys cn " +
                                "LEFT JOIN maindict m ON cn.refid = m.refid " +
                                "WHERE cn.keyword = " + tgWords[i] + "" +
                                "ORDER BY m.id";
                        queryContents(sql);
                    }
                } else if (showType.equals("pinyin")) {
                    loadPinyinGroups();
                } else if (showType.equals("tongyin")) {
                    String[] tyWords = word.split(",");
                    for (int i = 0; i < tyWords.length; ++i) {
                        // Finds every entry that shares a pinyin value with the given keyword, one
                        // query per comma-separated keyword.
                        sql = "SELECT DISTINCT m.refid, m.content " +
                                "FROM cnentrys cn " +
                                "LEFT JOIN maindict m ON cn.refid = m.refid " +
                                "WHERE cn.pinyin IN ( " +
                                "SELECT pinyin " +
                                "FROM cnentrys " +
                                "WHERE keyword = " + tyWords[i] + " " +
                                ")" +
                                "ORDER BY m.id";
                        queryContents(sql);
                    }
                } else if (showType.equals("tongbushou")) {
                    String[] tbsWords = word.split(",");
                    for (int i = 0; i < tbsWords.length; ++i) {
                        // Finds every entry that shares a non-null bsindex with the given keyword;
                        // the inner join drops rows with no maindict match.
                        sql = "SELECT DISTINCT m.refid, m.content " +
                                "FROM cnentrys cn " +
                                "INNER JOIN maindict m ON cn.refid = m.refid " +
                                "WHERE cn.bsindex IN ( " +
                                "SELECT bsindex " +
                                "FROM cnentrys " +
                                "WHERE keyword = " + tbsWords[i] + " " +
                                "AND bsindex IS NOT NULL " +
                                ") " +
                                "ORDER BY m.id";
                        queryContents(sql);
                    }
                } else if (showType.equals("yingwen")) {
                    // Totals are counted only before the first page, since pageIndex1 becomes 1
                    // once the first page is read.
                    if (pageIndex1 == 0) {
                        sql = "SELECT count(DISTINCT(en.refid)) " +
                                "FROM enentrys en " +
                                "LEFT JOIN maindict m ON en.refid = m.refid " +
                                "WHERE en.keyword match (?) AND type = 1 " +
                                "ORDER BY m.id";
                        count = queryCount(sql, new String[]{String.valueOf(word)});
                        totalCount1 = count;
                        // Page count is the total divided by pageSize, rounded up: 65 rows give 2
                        // full pages plus 1 for the 5 left over, so 3; 60 rows give exactly 2.
                        pageCount1 = count % pageSize > 0 ? count / pageSize + 1 : count / pageSize;
                    }
                    if (pageIndex2 == 0) {
                        sql = "SELECT count(DISTINCT(en.refid)) " +
                                "FROM enentrys en " +
                                "LEFT JOIN maindict m ON en.refid = m.refid " +
                                "WHERE en.keyword match (?) AND type = 2 " +
                                "ORDER BY m.id";
                        count = queryCount(sql, new String[]{String.valueOf(word)});
                        totalCount2 = count;
                        pageCount2 = count % pageSize > 0 ? count / pageSize + 1 : count / pageSize;
                    }

                    // A group header and its "more" row are created only when the count found
                    // rows, so items starts as [header1, more1, header2, more2] when both groups
                    // have results, and loadMoreGroup1 relies on header1 being at index 0.
                    if (pageIndex1 == 0) {
                        if (pageCount1 > 0) {
                            String language = SpUtil.getInstance(context).getString("language");
                            // Language index 0 puts the label before the quoted word; any other
                            // index puts the quoted word first.
                            if (SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(language) == 0) {
                                group1Header = new SearchItemTitle(MyApplication.getInstance().getString(R.string.meaning_contains) + "\"" + word + "\"", 0);
                            } else {
                                group1Header = new SearchItemTitle("\"" + word + "\"" + MyApplication.getInstance().getString(R.string.meaning_contains), 0);
                            }
                            group1More = new SearchItemTitle(context.getString(R.string.add_more), 0);
                            group1Header.setGroupId(1);
                            group1Header.setItemType(0);
                            group1Header.setOpen(true);
                            titles.add(group1Header);
                            items.add(group1Header);
                            // The header owns the group's entry list; the pages added to it later
                            // are what gets put back into items when a collapsed group is
                            // reopened.
                            group1Header.setWordList(new ArrayList<SearchItemContent>());
                            group1More.setGroupId(1);
                            group1More.setItemType(2);
                            items.add(group1More);
                        }
                    }
                    if (pageIndex2 == 0) {
                        if (pageCount2 > 0) {
                            String language = SpUtil.getInstance(context).getString("language");
                            if (SpUtil.getInstance(MyApplication.getInstance()).getLanguageIndex(language) == 0) {
                                group2Header = new SearchItemTitle(context.getString(R.string.examples_contains) + "\"" + word + "\"", 0);
                            } else {
                                group2Header = new SearchItemTitle("\"" + word + "\"" + context.getString(R.string.examples_contains), 0);
                            }
                            group2More = new SearchItemTitle(context.getString(R.string.add_more), 0);
                            group2Header.setGroupId(2);
                            group2Header.setItemType(0);
                            group2Header.setOpen(true);
                            titles.add(group2Header);
                            items.add(group2Header);
                            group2Header.setWordList(new ArrayList<SearchItemContent>());
                            group2More.setGroupId(2);
                            group2More.setItemType(2);
                            items.add(group2More);
                        }
                    }
                    // Reads the first page of each group into place between its header and its
                    // "more" row; each call does nothing when its group had no matches.
                    loadMoreGroup1();
                    loadMoreGroup2();
                } else if (!showType.equals("bihua")) {
                    return;
                }
                messageHandler.sendEmptyMessage(loadDoneWhat);
            }
        }).start();
    }

    /**
     * Adds one titled group per pinyin reading, each with item type 3 and its entries listed
     * directly after it in items.
     */
    private void loadPinyinGroups() {
        // A word that already carries a tone digit is looked up as given; otherwise tones 1 to 5
        // are each appended and tried, so "ma" is looked up as "ma1" through "ma5".
        if (StringTypeCheckUtil.isLettersWithToneDigit(word)) {
            String pySql = "SELECT DISTINCT m.refid, m.content " +
                    "FROM cnentrys cn " +
                    "LEFT JOIN maindict m ON cn.refid = m.refid " +
                    "WHERE cn.pinyin = ? " +
                    "ORDER BY m.id";
            List<SearchItemContent> subList = new ArrayList<>();
            Cursor cursor = database.rawQuery(pySql, new String[]{word});
            cursor.moveToFirst();
            int refidIndex = cursor.getColumnIndex("refid");
            int contentIndex = cursor.getColumnIndex("content");
            String enContent, refid, content;
            while (!cursor.isAfterLast()) {
                refid = cursor.getString(refidIndex);
                enContent = cursor.getString(contentIndex);
                // The stored content is a hex string; it is decoded to bytes and passed to
                // decryptWithDes together with the row's refid, while the raw hex is kept as
                // enContent.
                content = CommonContentStringUtils.decryptWithDes(refid, HexUtil.decodeHex(enContent));
                SearchItemContent contentItem = new SearchItemContent();
                contentItem.setWordId(refid);
                contentItem.setItemType(1);
                contentItem.setEnContent(enContent);
                contentItem.setContent(content);

                subList.add(contentItem);
                cursor.moveToNext();
            }
            // Readings with no entries get no title, so only tones with results show up.
            if (subList.size() > 0) {
                SearchItemTitle itemTitle = new SearchItemTitle(PinyinUtil.formatPinyinTones(word), 0);
                itemTitle.setItemType(3);
                itemTitle.setCount(subList.size());
                itemTitle.setOpen(true);
                itemTitle.setWordList(subList);

                items.add(itemTitle);
                items.addAll(subList);
                titles.add(itemTitle);
            }
        } else {
            // The tone number doubles as the group id, which ties each title to its entries when a
            // group is collapsed or reopened.
            for (int i = 1; i < 6; ++i) {
                String pySql = "SELECT DISTINCT m.refid, m.content " +
                        "FROM cnentrys cn " +
                        "LEFT JOIN maindict m ON cn.refid = m.refid " +
                        "WHERE cn.pinyin = ? " +
                        "ORDER BY m.id";
                List<SearchItemContent> subList = new ArrayList<>();
                Cursor cursor = database.rawQuery(pySql, new String[]{word + i});
                cursor.moveToFirst();
                int refidIndex = cursor.getColumnIndex("refid");
                int contentIndex = cursor.getColumnIndex("content");
                String enContent, refid, content;
                while (!cursor.isAfterLast()) {
                    refid = cursor.getString(refidIndex);
                    enContent = cursor.getString(contentIndex);
                    content = CommonContentStringUtils.decryptWithDes(refid, HexUtil.decodeHex(enContent));
                    SearchItemContent contentItem = new SearchItemContent();
                    contentItem.setGroupId(i);
                    contentItem.setWordId(refid);
                    contentItem.setItemType(1);
                    contentItem.setEnContent(enContent);
                    contentItem.setContent(content);

                    subList.add(contentItem);
                    cursor.moveToNext();
                }
                if (subList.size() > 0) {
                    SearchItemTitle itemTitle = new SearchItemTitle(PinyinUtil.formatPinyinTones(word + i), 0);
                    itemTitle.setItemType(3);
                    itemTitle.setCount(subList.size());
                    itemTitle.setOpen(true);
                    // Group id i lets a click on this title find the matching entry list in
                    // titles, and remove only this tone's entries when it collapses.
                    itemTitle.setGroupId(i);
                    itemTitle.setWordList(subList);

                    items.add(itemTitle);
                    items.addAll(subList);
                    titles.add(itemTitle);
                }
            }
        }
    }

    /**
     * Runs a query with no bound arguments and appends one type-1 entry per row to items; an
     * exception ends the read quietly and any rows already added stay in the list.
     */
    private void queryContents(String sql) {

        try {
            String enContent,refid,content;
            List<SearchItemContent> subList = new ArrayList<>();
            Cursor cursor = database.rawQuery(sql, null);
            cursor.moveToFirst();
            int refidIndex = cursor.getColumnIndex("refid");
            int contentIndex = cursor.getColumnIndex("content");
            while (!cursor.isAfterLast()) {
                refid = cursor.getString(refidIndex);
                enContent = cursor.getString(contentIndex);
                content = CommonContentStringUtils.decryptWithDes(refid, HexUtil.decodeHex(enContent));
                SearchItemContent contentItem = new SearchItemContent();
                contentItem.setWordId(refid);
                contentItem.setItemType(1);
                contentItem.setEnContent(enContent);
                contentItem.setContent(content);
                subList.add(contentItem);
                items.add(contentItem);
                cursor.moveToNext();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the next page of group 1, places it right after the rows already loaded, and advances
     * the paging counters; it does nothing once every match has been loaded.
     */
    private void loadMoreGroup1() {
        if (loadedCount1 < totalCount1) {
            String sql = "SELECT m.rowId, en.keyword, m.refid, m.content " +
                    "FROM enentrys en " +
                    "LEFT JOIN maindict m ON en.refid = m.refid " +
                    "WHERE en.keyword MATCH (?) AND type = 1 " +
                    "ORDER BY m.id limit " + pageIndex1 * pageSize + ", " + pageSize;
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(word)});
            cursor.moveToFirst();
            int refidIndex = cursor.getColumnIndex("refid");
            int contentIndex = cursor.getColumnIndex("content");
            group1Contents.clear();
            String enContent, refid, content;
            while (!cursor.isAfterLast()) {
                refid = cursor.getString(refidIndex);
                enContent = cursor.getString(contentIndex);
                content = CommonContentStringUtils.decryptWithDes(refid, HexUtil.decodeHex(enContent));
                SearchItemContent contentItem = new SearchItemContent();
                contentItem.setGroupId(1);
                contentItem.setWordId(refid);
                contentItem.setItemType(1);
                contentItem.setEnContent(enContent);
                contentItem.setContent(content);
                group1Contents.add(contentItem);
                cursor.moveToNext();
            }
            // Header1 is at index 0 and its loaded rows follow it without a gap, so loadedCount1 +
            // 1 is the slot just before group1More; after a first page of 30 rows the next page
            // goes in at 31.
            items.addAll(loadedCount1 + 1, group1Contents);
            group1Header.getWordList().addAll(group1Contents);
            loadedCount1 += group1Contents.size();
            group1Header.setCount(loadedCount1);
            // Once everything is loaded the "more" row is relabelled with the all_find string, and
            // later taps on it load nothing.
            if (loadedCount1 == totalCount1) {
                group1More.setTitle(context.getString(R.string.all_find));
            }
            ++pageIndex1;
        }
    }

    /**
     * Same paging as group 1, except that the insertion point is found by looking up group2More,
     * because group 2's position in items shifts as group 1 grows.
     */
    private void loadMoreGroup2() {
        if (loadedCount2 < totalCount2) {
            String sql = "SELECT m.rowId, en.keyword, m.refid, m.content " +
                    "FROM enentrys en " +
                    "LEFT JOIN maindict m ON en.refid = m.refid " +
                    "WHERE en.keyword MATCH (?) AND type = 2 " +
                    "ORDER BY m.id limit " + pageIndex2 * pageSize + ", " + pageSize;
            Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(word)});
            cursor.moveToFirst();

            int refidIndex = cursor.getColumnIndex("refid");
            int contentIndex = cursor.getColumnIndex("content");
            group2Contents.clear();
            String enContent, refid, content;
            while (!cursor.isAfterLast()) {
                refid = cursor.getString(refidIndex);
                enContent = cursor.getString(contentIndex);
                content = CommonContentStringUtils.decryptWithDes(refid, HexUtil.decodeHex(enContent));
                SearchItemContent contentItem = new SearchItemContent();
                contentItem.setGroupId(2);
                contentItem.setWordId(refid);
                contentItem.setItemType(1);
                contentItem.setEnContent(enContent);
                contentItem.setContent(content);
                group2Contents.add(contentItem);
                cursor.moveToNext();
            }

            // Inserting at group2More's index pushes it back, so the new rows end up right before
            // it.
            items.addAll(items.indexOf(group2More), group2Contents);
            group2Header.getWordList().addAll(group2Contents);

            loadedCount2 += group2Contents.size();
            group2Header.setCount(loadedCount2);
            if (loadedCount2 == totalCount2) {
                group2More.setTitle(context.getString(R.string.all_find));
            }
            ++pageIndex2;
        }
    }

    /**
     * Returns the integer in the first column of the first row, as used for the count queries.
     */
    private int queryCount(String sql, String[] args) {
        Cursor cursor = database.rawQuery(sql, args);
        cursor.moveToFirst();
        return cursor.getInt(0);
    }

    /**
     * Sets one listener on the adapter that picks an action from the clicked item's type; any
     * exception inside it is caught and the click has no effect.
     */
    private void bindItemClick() {
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(final int position, View view) {
                try {
                    final int groupId = items.get(position).getGroupId();
                    // Types 0 and 3 are group headers, and a click flips the header between open
                    // and closed.
                    if (items.get(position).getItemType() == 0 || items.get(position).getItemType() == 3) {
                        if (!((SearchItemTitle) items.get(position)).isOpen()) {
                            ((SearchItemTitle) items.get(position)).setOpen(true);
                            // Reopening inserts the header's stored word list right after it; the
                            // first title with the same group id is the one used.
                            for (int i = 0; i < titles.size(); ++i) {
                                if (titles.get(i).getGroupId() == groupId && titles.get(i) != null && titles.get(i).getWordList() != null) {
                                    items.addAll(position + 1, titles.get(i).getWordList());
                                    break;
                                }
                            }
                        } else {
                            ((SearchItemTitle) items.get(position)).setOpen(false);
                            // Collapsing removes every type-1 item with the header's group id
                            // wherever it sits in items, then the whole list is redrawn.
                            Iterator<SearchItem> iterator = items.iterator();
                            while (iterator.hasNext()) {
                                SearchItem item = iterator.next();
                                if (item.getGroupId() == groupId && item.getItemType() == 1) {
                                    iterator.remove();
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else if (items.get(position).getItemType() == 2) {
                        // Runs on the UI thread, which reads items, one load after another.
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The position is read again when the posted task runs, so it is
                                // the item at that index at that moment that decides which group
                                // is paged.
                                if (items.get(position).getGroupId() == 1) {
                                    if (loadedCount1 < totalCount1) {
                                        loadMoreGroup1();
                                        // The message is handled after this task ends, when
                                        // group1Contents still holds the page just read, which
                                        // gives the count of inserted rows.
                                        messageHandler.sendEmptyMessage(group1LoadedWhat);
                                    }
                                } else if (items.get(position).getGroupId() == 2) {
                                    if (loadedCount2 < totalCount2) {
                                        loadMoreGroup2();
                                        messageHandler.sendEmptyMessage(group2LoadedWhat);
                                    }
                                }
                            }
                        });
                    } else if (items.get(position).getItemType() == 1) {
                        // The entry's refid picks the action: two fixed ids open the detail
                        // without a login check, and every other id needs a saved login token.
                        String revId = ((SearchItemContent) items.get(position)).getWordId();
                        SearchActivity activity = (SearchActivity) getActivity();
                        //点击"你"，跳转到内容详情页
                        if ("lAZxdJjg".equals(revId)) {
                            // token is the login value read in onResume; when it is empty the
                            // history entry is stored under user id -1, otherwise under the
                            // logged-in user's id.
                            if (TextUtils.isEmpty(token)) {
                                ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("你"), -1, 1, "lAZxdJjg"), -1);
                            } else {
                                ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("你"), -1, 1, "lAZxdJjg"), MyApplication.getInstance().myInfo.getData().getId());
                            }
                            activity.showDetailForWord(revId);
                        } else if ("QsrV6hk6".equals(revId)) {//点击"好"，跳转到内容详情页
                            if (TextUtils.isEmpty(token)) {
                                ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("好"), -1, 1, "QsrV6hk6"), -1);
                            } else {
                                ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean((String) FreeWordsStr.getInstance().getMap().get("好"), -1, 1, "QsrV6hk6"), MyApplication.getInstance().myInfo.getData().getId());
                            }
                            activity.showDetailForWord(revId);
                        } else {//否则，未登录时跳转到登录页
                            // The login token is read fresh from preferences at click time instead
                            // of using the cached token field.
                            SharedPreferences preferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                            String loginToken = preferences.getString("token", "");
                            if (TextUtils.isEmpty(loginToken)) {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                            } else {
                                // The history entry for an ordinary row stores its hex-encoded
                                // enContent as the title, under the logged-in user's id.
                                activity.showDetailForWord(revId);
                                if (TextUtils.isEmpty(loginToken)) {
                                    ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean(((SearchItemContent) items.get(position)).getEnContent(), -1, 1, revId), -1);
                                } else {
                                    ((SearchActivity) getActivity()).historyDao.addHistory(new SearchMainBean(((SearchItemContent) items.get(position)).getEnContent(), -1, 1, revId), MyApplication.getInstance().myInfo.getData().getId());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Builds the fragment with only the show type and the word; countArg then stays null.
     */
    public static SearchResultFragment newInstance(String showType, String word) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(showTypeKey, showType);
        args.putString(wordKey, word);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The same as newInstance but also stores a count string, which onCreate reads into countArg.
     */
    public static SearchResultFragment newInstanceWithCount(String showType, String word, String count) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString(showTypeKey, showType);
        args.putString(wordKey, word);
        args.putString(countKey, count);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the login token again on every resume, so the fixed entries record history under
        // the current login state.
        token = MyApplication.getInstance().getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is kept in rootView so messageHandler can bind the list whenever loading
        // finishes.
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Creates a new adapter over the shared items list on each call and attaches it with a
     * vertical layout; nothing happens while the view is still null.
     */
    private void bindViews(View view) {
        if (view != null){
            noResultText = view.findViewById(R.id.tv_no_search_list);
            noResultIcon = view.findViewById(R.id.iv_no_search_list);
            recyclerView = view.findViewById(R.id.rv_search_result_list);
            adapter = new SearchResultAdapter(getActivity(), items, word);
            layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // The no-result icon and text show only when items is empty, for example after "bihua"
            // or when no query returned rows.
            if(items.size()>0){
                noResultIcon.setVisibility(View.GONE);
                noResultText.setVisibility(View.GONE);
            }else{
                noResultIcon.setVisibility(View.VISIBLE);
                noResultText.setVisibility(View.VISIBLE);
            }
        }
    }
}
