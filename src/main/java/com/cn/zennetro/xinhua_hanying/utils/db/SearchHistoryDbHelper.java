/*
 * Builds the search-history schema. The first time the file is opened, onCreate creates one
 * history table whose createTime column holds the millisecond times written by SearchHistoryDao.
 * onUpgrade is empty, so a new version leaves the table unchanged.
 */
package com.cn.zennetro.xinhua_hanying.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public class SearchHistoryDbHelper extends SQLiteOpenHelper {

    public SearchHistoryDbHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // refid is a text column, which the DAO's deletes match with bound string arguments.
        String historyTableSQL = "create table history(_id integer primary key autoincrement, "
                + "entry nvarchar(20), refid nvarchar(20), userId integer, createTime integer);";

        db.execSQL(historyTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
