/*
 * Writes user cards to a one-table SQLite database, one row per uid. A single helper, created on
 * first use from the application context, is shared by all calls. save replaces any earlier row
 * with the same uid.
 */
package com.lormedex.calridex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormedex.calridex.database.model.PersonInfo;

/**
 * 用户名片的本地缓存（SQLite 表 person，按 uid 一行，新数据覆盖旧数据）。
 */
public class PersonDao {

    private static final String DB_NAME = "person.db";
    private static final String TABLE = "person";

    private static Helper helper;

    /**
     * Synchronized so two threads cannot build two helpers; the application context keeps the
     * helper from holding the caller's activity. Writes run on the calling thread.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public static void save(Context context, PersonInfo info) {
        ContentValues values = new ContentValues();
        values.put("uid", info.getUid());
        values.put("nickname", info.getNickname());
        values.put("headPic", info.getHeadPic());
        values.put("level", info.getLevel());
        values.put("moderatorLevel", info.getModeratorLevel());
        values.put("sex", info.getSex());
        // Booleans are stored as 1 or 0 in INTEGER columns.
        values.put("attention", info.isAttention() ? 1 : 0);
        values.put("verified", info.isVerified() ? 1 : 0);
        // uid is the primary key, so CONFLICT_REPLACE deletes the old row and inserts this one.
        db(context).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (uid TEXT PRIMARY KEY, nickname TEXT, headPic TEXT, level INTEGER,"
                    + " moderatorLevel INTEGER, sex INTEGER, attention INTEGER, verified INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
