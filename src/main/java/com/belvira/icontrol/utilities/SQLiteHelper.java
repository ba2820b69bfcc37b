/*
 * Wraps one shared SQLiteService and runs SQL statements and queries through it. Each of execSQL,
 * Query and ClearData asks the service for a fresh database handle and stores it in the shared db
 * field, which getDb, Open and Close then act on. Query returns an open cursor that the caller
 * must close, while GetCount, GetSingleValue and IsExists close the cursor they get from Query.
 * Most methods print errors and return false, null or 0 instead of throwing.
 */
package com.belvira.icontrol.utilities;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SQLiteHelper {

	/**
	 * Single shared instance, created on the first getHelper call.
	 */
	private static SQLiteHelper helper;
	private SQLiteService service=null;
	/**
	 * Last handle fetched by execSQL, Query or ClearData; null until one of them runs.
	 */
	private SQLiteDatabase db=null;
		
	private SQLiteHelper()
	{
		service = new SQLiteService(YtlAppliction.getInstance());
	
	}
	
	public SQLiteDatabase getDb() {
		return db;
	}

	public static void closeHelper()
	{
		// Relies on getHelper having run first, since helper is only assigned there.
		helper.Close();
	}
	
	public static SQLiteHelper getHelper()
	{
		if (helper == null)
		{
			helper = new SQLiteHelper();
		}
		
		return helper;
	}

	
	public boolean execSQL(String sql,Object[] obj)
	{
		boolean flag=false;
		try
		{
			db=service.getWritableDatabase();
			// A null obj runs the statement without bindings, and an empty obj array runs nothing
			// and leaves flag false.
			if(obj == null && db!=null)
			{
				db.execSQL(sql);
				flag=true;
			}
			else if(obj.length>0 && db!=null)
			{
				db.execSQL(sql,obj);
				flag=true;
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
		
		return flag;
	}
	
	public Cursor Query(String sql, String[] args)
	{
		Cursor cursor = null;
		try
		{
			db = service.getReadableDatabase();
			// Null and empty args both run the query with no bindings.
			if(args!=null && args.length>0)
			{
				cursor=db.rawQuery(sql, args);
			}
			else
			{
				cursor=db.rawQuery(sql, null);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return cursor;
	}
	
	public int GetCount(String sql, String[] args)
	{
		int i=0;
		Cursor cursor = null;
		try
		{
			// Counts rows through the cursor, for example 3 matching rows give 3; a null cursor
			// leaves the result at 0.
			cursor=Query(sql, args);
			if(cursor!=null)
			{
				i=cursor.getCount();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
			    cursor.close();
			}
		}
		
		return i;
	}
	
	public Object GetSingleValue(String sql, String[] args)
	{
		Object obj=null;
		Cursor cursor=null;
		
		try
		{
			cursor=Query(sql, args);
			// Reads every row, so obj ends as column 0 of the last row as a string; no rows leave
			// it null.
			while(cursor.moveToNext())
			{
				obj=cursor.getString(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
			    cursor.close();
			}
		}
		
		return obj;
	}
	
	public boolean IsExists(String sql, String[] args)
	{
		boolean flag=false;
		Cursor cursor=null;
		
		try
		{
			cursor=Query(sql, args);
			if(cursor.getCount()>0)
			{
				flag=true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
			    cursor.close();
			}
		}
		
		return flag;
	}
	
	public boolean ClearData(String sql)
	{
		boolean flag = true;
		
		// Not wrapped in try, so SQL errors reach the caller, and true only means the statement
		// was run.
		db = service.getWritableDatabase();
		if(db != null)
		{
			db.execSQL(sql);
		}
		else
		{
			flag = false;
		}
		
		return flag;
	}
	
	public void Open()
	{
		try
		{
			// Reopens only a handle that was fetched earlier and has since been closed; with db
			// null nothing happens.
			if(db!= null && !db.isOpen())
			{
				db = service.getWritableDatabase();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void Close()
	{
		try
		{
			if(db!=null)
			{
				db.close();
				service.close();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
	}
}
