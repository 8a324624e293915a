/*
 * SQLiteOpenHelper for the local database file at version 1, holding three tables for user info,
 * orders and saved accounts. Values are stored encrypted through Decryptor; encryptArgs encrypts
 * query arguments so they match the stored text. query returns a raw cursor that the caller must
 * close, for example through CursorMapper.mapList, while execSql opens and closes its own database
 * handle.
 */
package com.zc.jwxsdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zc.jwxsdk.utils.decrypt.Decryptor;

//本地数据库
public final class UserDbHelper extends SQLiteOpenHelper {

    public UserDbHelper(Context context) {
        super(context, "jwx_user.db", null, 1);
        // Opening the database here and calling onCreate directly makes the tables exist even for
        // a file that was created earlier; "if not exists" makes this repeat harmless.
        SQLiteDatabase db = this.getWritableDatabase();
        onCreate(db);
        db.close();
    }

    /**
     * Calls Decryptor.encrypt on each value, producing arguments that compare equal to encrypted
     * column contents.
     */
    public static String[] encryptArgs(String... values) {
        String[] encryptedArgs = new String[values.length];
        for (int i = 0; i < values.length; ++i) {
            encryptedArgs[i] = Decryptor.encrypt(values[i]);
        }
        return encryptedArgs;
    }

    //查询
    public Cursor query(String sql, String[] args) {
        try {
            // The returned Cursor keeps the database open until it is closed; null comes back only
            // when an Error is thrown.
            return getReadableDatabase().rawQuery(sql, args);
        } catch (Error e) {
            e.printStackTrace();
            return null;
        }
    }

    //执行
    public void execSql(String sql, String[] args) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            if (db.isOpen()) {
                db.execSQL(sql, args);
            }
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // The handle is closed after every statement, so each call opens a fresh one.
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table if not exists user_info(_id integer primary key autoincrement,uid String,username String,access_token String)");
        db.execSQL(
                "create table if not exists order_info" +
                        "(_id integer primary key autoincrement,uid String,order_id String,product_id String,product_name String,amt String)");
        db.execSQL(
                "create table if not exists user_account" +
                        "(_id integer primary key autoincrement,username String,pwd String)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
