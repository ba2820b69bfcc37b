/*
 * Opens or creates the local yuyin.db SQLite file at schema version 1 through SQLiteOpenHelper,
 * and builds its one table, s_entry. The file is opened on the first getReadableDatabase or
 * getWritableDatabase call, not in the constructor.
 */
package com.belvira.Yuyin.SQL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 语音词条的数据库（与配置数据库分开），只有词条表 s_entry
 */
public class SQLiteService extends SQLiteOpenHelper {

	/**
	 * 数据库名称
	 */
	private static final String DBNAME = "yuyin.db";
	/**
	 * 数据库的版本号
	 */
	private static final int VERSION = 1;

	/**
	 * 词条：EntryId 编号，Name 名称，Myid 词条自身的id，Groupid 所属组，param 参数，
	 * isopen "1"为开启，version 产品（版本）
	 */
	private static final String CREATE_ENTRY = "CREATE TABLE [s_entry]("
			+ "[EntryId] INTEGER PRIMARY KEY,"
			+ "[Name] VARCHAR(50),"
			+ "[Myid] INTEGER,"
			+ "[Groupid] INTEGER,"
			+ "[param] VARCHAR(200),"
			+ "[isopen] VARCHAR(2),"
			+ "[version] VARCHAR(50),"
			+ "[Spare1] VARCHAR(200),"
			+ "[Spare2] VARCHAR(200))";

	public SQLiteService(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	/**
	 * Runs only when yuyin.db does not exist yet. Because EntryId is INTEGER PRIMARY KEY, it
	 * aliases the rowid, so an insert that leaves it out gets a new number.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_ENTRY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
