/*
 * Creates the local SQLite database, schema version 1, that buffers analytics events. The dot
 * table holds one row per queued event with its user, event id, payload and environment fields,
 * and dot_time stores recorded times. onUpgrade does nothing, so the tables are only created when
 * the database is first opened.
 */
package com.elrevan.dot;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打点数据库
 */
public class DotDatabaseHelper extends SQLiteOpenHelper {

    public DotDatabaseHelper(Context context) {
        super(context, "elrevan_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "create table dot(" +
                "id INTEGER PRIMARY KEY," +
                "userId varchar(20)," +
                "eventId varchar(36)," +
                "eventData TEXT," +
                "osVersion TEXT," +
                "channel TEXT," +
                "gameVersion TEXT," +
                "sdkVersion TEXT," +
                "insertDate timestamp," +
                "ext1 TEXT," +
                "ext2 TEXT" +
                ")";//建表
        sqLiteDatabase.execSQL(sql);
        String sql2 = "create table dot_time(id INTEGER ,time INTEGER)";//建表
        sqLiteDatabase.execSQL(sql2);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
