/*
 * Stores a user's saved words and the folders that group them in a local SQLite database, through
 * one shared instance whose helper creates both tables. Folder rows live in collection_file and
 * word rows in collection, linked by fid and scoped by userId. Deleting a folder or a user clears
 * matching rows in both tables, and the reads map cursor rows back into model objects. Times are
 * written and parsed as "yyyy-MM-dd HH:mm:ss" text, so sorting on createTime orders rows by time.
 */
package com.cn.zennetro.xinhua_hanying.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cn.zennetro.xinhua_hanying.mine.models.CollectionFileModel;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionModel;
import com.cn.zennetro.xinhua_hanying.mine.models.CollectionWordsRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CollectionDao {
    /**
     * Created lazily by getInstance and kept for the life of the process, so only the first
     * caller's Context reaches the helper.
     */
    private static CollectionDao instance = null;
    private CollectionDbHelper dbHelper;

    private String collectionTable = "collection";
    private String collectionFileTable = "collection_file";

    private CollectionDao(Context context){
        // Opens or creates collection_words.db at schema version 1; the helper's onCreate builds
        // both tables the first time the file is opened.
        dbHelper = new CollectionDbHelper(context, "collection_words.db", null, 1);
    }

    /**
     * Synchronized so that two threads calling it first at the same moment cannot build two
     * helpers on the same file; later calls ignore their context argument.
     */
    public static synchronized CollectionDao getInstance(Context context){
        if (instance == null){
            instance = new CollectionDao(context);
        }
        return instance;
    }

    public void addCollection(CollectionModel collection){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("refId", collection.getWordId());
        cv.put("content", collection.getContent());
        cv.put("userId", collection.getUserID());
        cv.put("fid", collection.getFid());
        // This is the collection's own id from the model, separate from the autoincrement _id
        // column, and deleteCollection matches rows on it.
        cv.put("id", collection.getCollectionId());

        // Every field is fixed width and zero padded, so the stored text sorts in time order,
        // which the "order by createTime" queries rely on.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cv.put("createTime", sdf.format(collection.getCollectedTime()));
        db.insert(collectionTable, null, cv);
    }

    public void addCollectionFile(CollectionFileModel model){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("file_name", model.getFileName());
        cv.put("userId", model.getUserID());
        cv.put("fid", model.getFid());
        // Holds 1 for the user's default folder and 0 for the others; setDefaultFile keeps a
        // single folder marked per user.
        cv.put("default_file", model.getIsDefault());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        cv.put("createTime", sdf.format(model.getCreateTime()));

        db.insert(collectionFileTable, null, cv);
    }

    public boolean isCollected(String refId, int userID){
        SQLiteDatabase db=dbHelper.getReadableDatabase();
        // refId goes in as a bound argument while userID is joined in as a number. The loop only
        // checks whether the first moveToNext succeeds, so any number of matching rows gives true
        // and none gives false.
        Cursor cursor=db.rawQuery("select * from collection where refId = ? and userID = " + userID, new String[]{refId});
        boolean collected = false;
        while (cursor.moveToNext()){
            collected = true;
            break;
        }
        cursor.close();
        return collected;

    }

    public void deleteCollection(int id, int userID){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        db.execSQL("DELETE FROM collection WHERE id = " + id + " and userID = " + userID);
    }

    public void deleteUserCollections(int userID){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Removes this user's rows from both tables, folders first and then the words.
        db.execSQL("DELETE FROM collection_file WHERE userID = " + userID);
        db.execSQL("DELETE FROM collection WHERE userID = " + userID);
    }

    public void deleteFileCollections(int fid, int userID){
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        // Removes the folder and every word saved in it for this user, matched by fid in both
        // tables.
        db.execSQL("DELETE FROM collection_file WHERE fid = " + fid + " and userID = " + userID);
        db.execSQL("DELETE FROM collection WHERE fid = " + fid + " and userID = " + userID);
    }

    public List<CollectionModel> getCollections(int fid, int userID){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<CollectionModel> list = new ArrayList<>();
        Cursor cursor = db.rawQuery("select * from collection where fid = " + fid + " and userID = " + userID + " order by createTime desc ;", null);
        while (cursor.moveToNext()){
            CollectionModel model = new CollectionModel();
            model.setWordId(cursor.getString(cursor.getColumnIndex("refId")));
            model.setContent(cursor.getString(cursor.getColumnIndex("content")));
            model.setCollectionId(cursor.getInt(cursor.getColumnIndex("id")));

            String timeString = cursor.getString(cursor.getColumnIndex("createTime"));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                // If createTime fails to parse, the exception is only printed, the model gets no
                // collected time, and it is still added to the list.
                model.setCollectedTime(sdf.parse(timeString));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            list.add(model);
        }
        cursor.close();
        return list;
    }


    /**
     * Finds which of the returned entries this user has collected. Each record's entryId becomes
     * one bound "?" in an IN list: three records give "?,?,?" and three args. The models carry
     * only refId and content, newest first.
     */
    public List<CollectionModel> getCollectionsForWords(CollectionWordsRes res, int userID){
        StringBuilder sb = new StringBuilder();
        String[] args = new String[res.getData().getRecords().size()];
        for (int i = 0; i < res.getData().getRecords().size(); i++){
            // one placeholder per entry id
            sb.append("?,");
            args[i] = String.valueOf(res.getData().getRecords().get(i).getEntryId());
        }
        // Drops the trailing comma. The record list must not be empty: with no records sb is
        // empty, so substring(0, -1) throws StringIndexOutOfBoundsException.
        String placeholders = sb.substring(0, sb.length() - 1);
        List<CollectionModel> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from collection where refId in (" + placeholders + ") and userId = " + userID + " order by createTime desc;", args);
        // On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped and
        // an empty list comes back.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()){
            CollectionModel model = new CollectionModel();
            model.setWordId(cursor.getString(cursor.getColumnIndex("refId")));
            model.setContent(cursor.getString(cursor.getColumnIndex("content")));
            list.add(model);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public int getCollectionCount(int fid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only fid is filtered, so words in that folder are counted for every userId. count(*)
        // yields exactly one row, which the loop reads once.
        Cursor cursor=db.query(collectionTable, new String[]{"count(*)"}, "fid = " + fid, null, null, null
                ,null);
        int count = 0;
        while (cursor.moveToNext()){
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;

    }

    public List<CollectionFileModel> getCollectionFiles(int userID){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        List<CollectionFileModel> result = new ArrayList<>();
        // "default_file desc" puts the default folder (1) ahead of the others (0), and within each
        // group newer folders come first.
        Cursor cursor = db.rawQuery("select * from collection_file where userId = " + userID + " order by default_file desc, createTime desc;", null);
        while (cursor.moveToNext()){
            CollectionFileModel model = new CollectionFileModel();

            model.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
            model.setUserID(cursor.getInt(cursor.getColumnIndex("userId")));
            model.setFid(cursor.getInt(cursor.getColumnIndex("fid")));
            model.setIsDefault(cursor.getInt(cursor.getColumnIndex("default_file")));

            String timeString = cursor.getString(cursor.getColumnIndex("createTime"));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                model.setCreateTime(sdf.parse(timeString));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            result.add(model);
        }
        cursor.close();
        return result;
    }

    public void setDefaultFile(int fid, int userID){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The clear must run before the set; in the other order the first statement would clear
        // the folder just marked. If fid matches no folder, the user is left with no default.
        db.execSQL("UPDATE collection_file SET default_file = 0 " + " WHERE default_file = 1 and userID = " + userID);
        db.execSQL("UPDATE collection_file SET default_file = 1 " + " WHERE fid = " + fid + " and userID = " + userID);
    }

    public void renameFile(String name, int fid, int userID){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The new name is bound as an argument, while fid and userID are joined into the SQL text.
        db.execSQL("UPDATE collection_file SET file_name = ? " + " WHERE fid = " + fid + " and userID = " + userID, new Object[]{name});
    }


}
