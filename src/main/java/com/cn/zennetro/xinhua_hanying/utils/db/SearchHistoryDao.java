/*
 * Keeps each user's recent searches in a local SQLite database through one shared instance.
 * addHistory moves a repeated search to the front by deleting it and reinserting it with the
 * current time in milliseconds, then trims that user's list by removing the oldest refid once it
 * passes 20. The readers return SearchMainBean rows newest first with type 1. getHistoryPage
 * returns the entry text as stored. getHistory hex-decodes it and passes it through decryptWithDes
 * together with its refid.
 */
package com.cn.zennetro.xinhua_hanying.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.zennetro.xinhua_hanying.search.models.SearchMainBean;
import com.cn.zennetro.xinhua_hanying.utils.CommonContentStringUtils;
import com.cn.zennetro.xinhua_hanying.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    /**
     * Created lazily by getInstance; only the first caller's Context reaches the helper.
     */
    private static SearchHistoryDao instance = null;
    private SearchHistoryDbHelper dbHelper;

    private String historyTable = "history";
    private SearchHistoryDao(Context context){
        // Opens or creates search_history.db at schema version 1.
        dbHelper = new SearchHistoryDbHelper(context, "search_history.db", null, 1);
    }

    public static synchronized SearchHistoryDao getInstance(Context context){
        if (instance == null){
            instance = new SearchHistoryDao(context);
        }
        return instance;
    }

    public void addHistory(SearchMainBean data, int userID){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Removing this user's earlier row with this refid first means a repeated search moves to
        // the top instead of showing twice.
        db.delete(
                historyTable,
                "refid = ? and userId = ?",
                new String[]{data.getContentId(), userID + ""}
        );

        ContentValues cv=new ContentValues();
        cv.put("entry", data.getContent());
        cv.put("refid", data.getContentId());
        cv.put("userId", userID);
        // Milliseconds since the epoch, so ordering by this integer gives insertion order, which
        // the trim step and both readers rely on.
        cv.put("createTime", System.currentTimeMillis());
        db.insert(historyTable, null, cv);

        // count(*) yields one row holding the user's total after the insert.
        Cursor cursor = db.query(historyTable, new String[]{"count(*)"}, "userId = " + userID, null, null, null
                ,null);
        int count = 0;
        while (cursor.moveToNext()){
            count = cursor.getInt(0);
        }
        cursor.close();

        // keep at most 20 entries: drop the oldest one
        if (count > 20){
            // Ascending createTime puts the oldest row first. For example, 21 rows after the
            // insert lead to that row's refid being deleted, which leaves 20. One removal per call
            // is enough because each call deletes any duplicate first and then inserts a single
            // row.
            cursor = db.query(historyTable, null, "userId = " + userID, null, null, null
                    ,"createTime");
            cursor.moveToFirst();
            String refId = cursor.getString(cursor.getColumnIndex("refid"));
            cursor.close();

            db.delete(
                    historyTable,
                    "refid = ? and userId = ?",
                    new String[]{refId, userID + ""}
            );
        }
    }

    /**
     * Removes every history row for this user; other users' rows stay.
     */
    public void deleteUserHistory(int userID){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        db.delete(
                historyTable,
                "userId = ?",
                new String[]{userID + ""}
        );
    }

    public void deleteHistory(SearchMainBean data, int userID){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        db.delete(
                historyTable,
                "refid = ? and userId = ?",
                new String[]{data.getContentId(), userID + ""}
        );
    }

    /**
     * page is zero based: page 2 with pageSize 10 gives offset 20, which returns rows 21 to 30 in
     * newest-first order. A page past the end returns an empty list.
     */
    public List<SearchMainBean> getHistoryPage(
            int page,
            int pageSize,
            int userID
    ){
        List<SearchMainBean> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cursor=db.rawQuery("select * from history where " +
                "userId = " + userID +
                " order by createTime desc limit " + pageSize + " offset " + (page * pageSize) + ";",null);

        while (cursor.moveToNext()){
            SearchMainBean bean = new SearchMainBean();
            // The entry column comes back exactly as stored, whereas getHistory decodes it.
            bean.setContent(cursor.getString(cursor.getColumnIndex("entry")));
            bean.setContentId(cursor.getString(cursor.getColumnIndex("refid")));
            bean.setType(1);
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    public int getHistoryCount(int userID){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor=db.query(historyTable, new String[]{"count(*)"}, "userId = " + userID, null, null, null
                ,null);
        int count = 0;
        while (cursor.moveToNext()){
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;

    }

    /**
     * Returns every row for the user, newest first, with no page limit.
     */
    public List<SearchMainBean> getHistory(int userID){
        List<SearchMainBean> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor=db.query(historyTable, null, "userId = " + userID, null, null, null
                ,"createTime desc");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            SearchMainBean bean = new SearchMainBean();
            bean.setContentId(cursor.getString(cursor.getColumnIndex("refid")));
            // The stored entry is hex text. HexUtil.decodeHex turns it into bytes, which
            // decryptWithDes receives along with the row's refid as its first argument.
            bean.setContent(
                    CommonContentStringUtils.decryptWithDes(
                            cursor.getString(cursor.getColumnIndex("refid")),
                            HexUtil.decodeHex(cursor.getString(cursor.getColumnIndex("entry")))
                    )
            );
            bean.setType(1);
            list.add(bean);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

}
