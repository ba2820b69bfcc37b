/*
 * Creates and versions the local SQLite file that holds the qijian table, whose rows carry an
 * autoincrement id, a name and a number stored as text.
 */
package com.belvira.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OpenHelperDB extends SQLiteOpenHelper {
	
	private static final String  DBNAME="lqj.db";
	private static final int VERSION=2;
	private Context context;

	public OpenHelperDB(Context context) {
		super(context, DBNAME, null, VERSION);
		this.context=context;
	}



	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table qijian (id integer primary key autoincrement,name varchar(20),number varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops the table and rebuilds it empty, so every stored row is lost when
		// VERSION rises.
		db.execSQL("drop table if exists qijian");
		onCreate(db);
	}

	

}
