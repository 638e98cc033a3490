/*
 * Builds the schema for the saved-words database. The first time the file is opened, onCreate
 * creates the collection table for saved words and the collection_file table for folders, each
 * with an autoincrement _id. onUpgrade is empty, so raising the version number would leave both
 * tables as they are.
 */
package com.cn.zennetro.xinhua_hanying.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class CollectionDbHelper extends SQLiteOpenHelper {

    public CollectionDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //refId 条目id， id 收藏id,  userId 用户id, createTime 创建时间
        String collectionTableSQL = "create table collection(_id integer primary key autoincrement, "
                + "refId nvarchar(20),fid int,id integer, content text, userId integer, createTime nvarchar(20));";

        // file_name 文件夹名字， userId 用户id， fid 文件夹id， default_file 是否为默认夹， createTime 创建时间
        String collectionFileTableSQL = "create table collection_file(_id integer primary key autoincrement, "
                + "file_name nvarchar(20), fid integer, default_file integer, userId integer, createTime nvarchar(20));";
        // SQLiteOpenHelper calls onCreate only when the database file is first created, so these
        // statements do not run again on later opens.
        db.execSQL(collectionTableSQL);
        db.execSQL(collectionFileTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
