/*
 * Keeps remembered accounts in a SQLite table through two static methods, each opening its own
 * helper for one operation and closing it. Saving an account name already present replaces its
 * row, since the account column is UNIQUE and the insert uses CONFLICT_REPLACE; reading returns
 * every row, newest first by id. Both methods synchronize on the class, so calls to them run one
 * at a time within the process.
 */
package com.ellelix.zcgamesdk.plugin.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ellelix.zcgamesdk.http.ZCHttpEngine;

import java.util.ArrayList;
import java.util.List;

/** Remembered accounts in SQLite: one row per account, the last saved first. */
public class ZCSDKRepository extends SQLiteOpenHelper {
    private ZCSDKRepository(Context context) {
        super(context, "zcsdk.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // a re-saved account is replaced by a new row, so the highest id is the newest
        db.execSQL("CREATE TABLE logged_user (id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT UNIQUE NOT NULL,"
                + " password TEXT, user_id TEXT, game_id TEXT, app_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static synchronized void insertLoggedUser(LoggedUser u) {
        ContentValues v = new ContentValues();
        v.put("account", u.account);
        v.put("password", u.password);
        v.put("user_id", u.userId);
        v.put("game_id", u.gameId);
        v.put("app_name", u.appName);
        try (ZCSDKRepository helper = new ZCSDKRepository(ZCHttpEngine.getContext())) {
            // REPLACE deletes the old row and inserts a new one with a fresh id: with a as id 1
            // and b as id 2, saving a again gives it id 3, so a now reads first.
            helper.getWritableDatabase().insertWithOnConflict("logged_user", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public static synchronized List<LoggedUser> queryLoggedUsers() {
        List<LoggedUser> list = new ArrayList<>();
        try (ZCSDKRepository helper = new ZCSDKRepository(ZCHttpEngine.getContext());
             Cursor c = helper.getReadableDatabase().query("logged_user",
                     new String[]{"account", "password", "user_id", "game_id", "app_name"}, null, null, null, null, "id DESC")) {
            // Indexes 0 to 4 follow the projection's column order, which matches the LoggedUser
            // constructor.
            while (c.moveToNext())
                list.add(new LoggedUser(c.getString(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)));
        }
        return list;
    }
}
