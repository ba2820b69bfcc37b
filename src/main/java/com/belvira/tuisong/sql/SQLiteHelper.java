/*
 * Wraps one shared SQLite connection that the table managers use to run statements and queries.
 * getHelper builds a single instance around an OpenHelperDB made from the application instance.
 * execSQL, Query and ClearData each fetch a writable or readable database from that OpenHelperDB
 * and store it in the db field, which getDb returns to callers. Most failures are printed and
 * turned into false, zero, null or an empty result instead of being thrown.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belvira.icontrol.utilities.YtlAppliction;

public class SQLiteHelper {

    private OpenHelperDB service = null;
    private static SQLiteHelper helper;
    /**
     * Holds the connection fetched by the latest execSQL, Query or ClearData call; it stays null
     * until one of them runs, so getDb returns null before that.
     */
    private SQLiteDatabase db = null;

    private SQLiteHelper(){
        service = new OpenHelperDB(YtlAppliction.getInstance());
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public static void closeHelper() {
        helper.Close();
    }

    /**
     * Lazy creation without locking: the first call builds the instance and every later call
     * returns that same one.
     */
    public static SQLiteHelper getHelper() {
        if (helper == null) {
            helper = new SQLiteHelper();
        }
        return helper;
    }

    /**
     * 执行SQL语句
     */
    public boolean execSQL(String sql, Object[] args) {
        boolean success = false;
        try {
            // 打开数据库
            this.db = this.service.getWritableDatabase();
            // With null args the statement runs with no bindings; with an empty non-null array
            // nothing runs and false is returned, e.g. execSQL(sql, new Object[0]) gives false.
            if (args == null && db != null) {
                this.db.execSQL(sql);
                success = true;
            } else {
                if (args.length > 0 && db != null) {
                    this.db.execSQL(sql, args);
                    success = true;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 获取查询的记录集
     */
    public Cursor Query(String sql, String[] args) {
        Cursor cursor = null;
        try {
            // 获取查询
            this.db = this.service.getReadableDatabase();
            // An empty args array is passed to rawQuery as null, and any exception makes this
            // method return null, so callers must check the cursor before use.
            cursor = args != null && args.length > 0 ? db.rawQuery(sql, args) : db.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /***
     * 查询结果的记录数
     */

    public int GetCount(String sql, String[] args) {
        Cursor cursor = null;
        int count = 0;
        try {
            // The cursor is closed in finally, so only the row count leaves this method; a failed
            // query yields 0.
            cursor = Query(sql, args);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return count;
    }

    /**
     * 查询单值
     */
    public Object GetSingleValue(String sql, String[] args) {
        Cursor cursor = null;
        String str = null;
        try {
            cursor = Query(sql, args);

            // When several rows match, each one overwrites str, so the first column of the last
            // row is returned; no rows gives null.
            while (cursor.moveToNext()) {
                str = cursor.getString(0);
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        // on a read error, the last value read so far is returned
        return str;
    }


    public void Open() {
        try {
            // Reopens only a connection that was fetched before and then closed; while db is still
            // null nothing happens.
            if (this.db != null && !this.db.isOpen()) {
                this.db = this.service.getWritableDatabase();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭数据库
     */
    public void Close() {
        try {
            // Does nothing while no connection has been fetched; otherwise it closes the database
            // and then the OpenHelperDB.
            if (db != null) {
                this.db.close();
                this.service.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean IsExists(String sql, String[] args) {
        boolean is_exist = false;
        Cursor cursor = null;
        try {
            cursor = Query(sql, args);
            is_exist = (cursor.getCount() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return is_exist;
    }

    public boolean ClearData(String sql) {
        boolean state = false;
        // Unlike execSQL, no exception is caught here, and true is set as soon as a database is
        // obtained, before the statement runs.
        this.db = this.service.getWritableDatabase();
        if (db != null) {
            state = true;
            db.execSQL(sql);
        }
        return state;
    }
}
