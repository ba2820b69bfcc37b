/*
 * Wraps a single SQLiteService, built on the application instance, and hands out one shared
 * MYSQLiteHelper through getHelper. Each execSQL, Query or ClearData call fetches a database from
 * the service again and caches it in db, which getDb, Open and Close then use. Query and execSQL
 * print their failures and return null or false instead of throwing.
 */
package com.belvira.Yuyin.SQL;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.belvira.icontrol.utilities.YtlAppliction;

public class MYSQLiteHelper {

	private SQLiteService service = null;
	private SQLiteDatabase db = null;
	private static MYSQLiteHelper helper = null;
	
	private MYSQLiteHelper()
	{
		service = new SQLiteService(YtlAppliction.getInstance());
	}
	/**
	 * 得到数据库
	 */
	public SQLiteDatabase getDb(){
		return db;
	}
	/**
	 * 关闭检索类
	 */
	public static void closeHelper()
	{
		helper.Close();
	}
	/**
	 * Created on the first call and reused for every later call.
	 */
	public static MYSQLiteHelper getHelper()
	{
		if (helper == null)
		{
			helper = new MYSQLiteHelper();
		}
		return helper;
	}

	/*
	 * 返回值为boolean的方法  
	 */
	public boolean execSQL(String sql, Object[] params)
	{
		boolean rules = false;
		try {
			db = service.getWritableDatabase();
			// With null params the plain execSQL form is used. An empty array makes neither branch
			// run, so false is returned without executing anything.
			if (params == null && db != null)
			{
				db.execSQL(sql);
				rules = true;
			}
			else if (params.length > 0 && db != null)
			{
				db.execSQL(sql, params);
				rules = true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rules;
	}

	/*
	 * 返回值为Cursor的方法 
	 */
	public Cursor Query(String sql, String[] params)
	{
		Cursor cursor = null;
		try {
			db = service.getReadableDatabase();
			// Null params and empty params both run the query with no bind arguments.
			if (params != null && params.length > 0)
			{
				cursor = db.rawQuery(sql, params);
			}
			else
			{
				cursor = db.rawQuery(sql, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers must check for null, which means the database could not be obtained or the SQL
		// failed, and must close any cursor they receive.
		return cursor;
	}

	public int GetCount(String sql, String[] params)
	{
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = Query(sql, params);
			if (cursor != null)
			{
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return count;
	}

	/*
	 * 返回数据中最后一行第一列的值，否则返回null
	 */
	public Object GetSingleValue(String sql, String[] params)
	{
		Cursor cursor = null;
		Object value = null;
		try {
			cursor = Query(sql, params);
			while (cursor.moveToNext())
			{
				value = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return value;
	}

	/*
	 * 判断返回的数据是否存在
	 */
	public boolean IsExists(String sql, String[] params)
	{
		boolean rules = false;
		Cursor cursor = null;
		try {
			cursor = Query(sql, params);
			if (cursor.getCount() > 0)
			{
				rules = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			if(cursor != null && !cursor.isClosed()){
			    cursor.close();
			}
		}
		return rules;
	}
	public boolean ClearData(String sql)
	{
		boolean rules = false;
		// Unlike execSQL, any SQLException raised here reaches the caller.
		db = service.getWritableDatabase();
		if (db != null)
		{
			db.execSQL(sql);
			rules = true;
		}
		return rules;
	}

	public void Open()
	{
		try {
			// Reopens only a handle that was fetched once and has since been closed; before the
			// first query db is null and nothing happens.
			if (db != null && !db.isOpen())
			{
				db = service.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Close()
	{
		try {
			if (db != null)
			{
				// Closes both the cached handle and the service; the next execSQL or Query asks
				// the service for a handle again.
				db.close();
				service.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
