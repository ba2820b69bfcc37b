/*
 * Manages the shortcut list in t_changyong_kuaijie, where each row is a ChangyongEntity with a
 * name, type and function number. As in the sibling managers, ids are max plus one from GetMaxId,
 * and addEntity stores that id in the entity before inserting. selectAll returns the rows ordered
 * by FunctionNum. selectEntity and selectByName fill one entity from the last matching row.
 * addDefEntity seeds five names from the app's string resources through addEntity, guarded by
 * getCount and a SharedPreferences flag.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;

import com.belvira.R;
import com.belvira.icontrol.utilities.YtlAppliction;
import com.belvira.tools.SharedPreferencesTool;
import com.belvira.tuisong.uixitongzhuangtai.entity.ChangyongEntity;

import java.util.ArrayList;

public class ChangyongManager {

	/**
	 * Shared helper; every statement here goes through it.
	 */
	private SQLiteHelper helper = SQLiteHelper.getHelper();

	/**
	 * Returns 0 for an empty table, because NULL from max() reads as 0, and also when the query
	 * throws. addEntity therefore gives the first row id 1.
	 */
	@SuppressLint("Range")
	public int GetMaxId() {
		int id = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(changyongId) as MaxId from t_changyong_kuaijie";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					id = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
			return id;
		} catch (Exception e) {
			e.printStackTrace();
			return id;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * Counts the rows with a non-null changyongId. Unlike the other readers it has no try block,
	 * so anything thrown by the query or the cursor reaches the caller. addDefEntity uses it both
	 * before and after seeding.
	 */
	@SuppressLint("Range")
	public int getCount() {
		int id = 0;
		String sql = "SELECT COUNT(changyongId) as Mcount FROM t_changyong_kuaijie";
		Cursor cursor = helper.Query(sql, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				id = cursor.getInt(cursor.getColumnIndex("Mcount"));
			}
			cursor.close();
		}
		return id;
	}

	public void deleteAll() {
		try {
			String sql;
			sql = "delete from t_changyong_kuaijie ";
			helper.execSQL(sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only name, FunctionNum and type, and selects the row by the item's id. The values
	 * array follows the placeholder order.
	 */
	public void UpdateChangyongEntity(ChangyongEntity item) {
		try {
			Object[] myobjects = new Object[] { item.getName(), item.getFunctionNum(), item.getType(), item.getItemId() };
			String sql = "update t_changyong_kuaijie set name = ?,FunctionNum = ? ,type=? where changyongId = ?";

			helper.execSQL(sql, myobjects);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorted by ascending FunctionNum, so the seeded defaults come back as 0 to 4. Rows that share
	 * a FunctionNum have no defined order among themselves. A failed query returns the rows
	 * gathered so far.
	 */
	@SuppressLint("Range")
	public ArrayList<ChangyongEntity> selectAll() {
		int itemId;
		String name;

		int type;
		int FunctionNum;

		Cursor cursor = null;
		ArrayList<ChangyongEntity> ret = new ArrayList<ChangyongEntity>();
		try {
			String sql = "select * from t_changyong_kuaijie order by FunctionNum ASC";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					itemId = cursor.getInt(cursor.getColumnIndex("changyongId"));
					name = cursor.getString(cursor.getColumnIndex("name"));
					type = cursor.getInt(cursor.getColumnIndex("type"));
					FunctionNum = cursor.getInt(cursor.getColumnIndex("FunctionNum"));

					ChangyongEntity item = new ChangyongEntity();
					item.setItemId(itemId);
					item.setName(name);
					item.setFunctionNum(FunctionNum);
					item.setType(type);
					ret.add(item);
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * The id is assigned to addone before the insert, so addone carries it even if the insert
	 * fails. With max 4 the id becomes 5.
	 */
	public void addEntity(ChangyongEntity addone) {// 添加对象记录
		int Pid = GetMaxId() + 1;
		addone.setItemId(Pid);

		try {

			helper.execSQL("insert into t_changyong_kuaijie (name,type,FunctionNum,changyongId) values (?,?,?,?)",
					new Object[] { addone.getName(), addone.getType(), addone.getFunctionNum(), addone.getItemId() });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The id is bound as text through id + "". With no matching row, the entity keeps its
	 * defaults; with several, the last row read is kept.
	 */
	@SuppressLint("Range")
	public ChangyongEntity selectEntity(int id) {
		ChangyongEntity ret = new ChangyongEntity();

		int itemId = 0;
		String name;
		int type;
		int FunctionNum;

		Cursor cursor = null;
		try {
			String sql = "select * from t_changyong_kuaijie where changyongId=?";
			cursor = helper.Query(sql, new String[] { id + "" });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					itemId = cursor.getInt(cursor.getColumnIndex("changyongId"));
					name = cursor.getString(cursor.getColumnIndex("name"));
					type = cursor.getInt(cursor.getColumnIndex("type"));
					
					FunctionNum = cursor.getInt(cursor.getColumnIndex("FunctionNum"));
					ret.setItemId(itemId);
					ret.setName(name);
					ret.setFunctionNum(FunctionNum);
					ret.setType(type);
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * A null nameStr becomes the text "null" through the + "" concatenation. When several rows
	 * share a name, the last one read is returned; with none, the entity keeps its defaults.
	 */
	@SuppressLint("Range")
	public ChangyongEntity selectByName(String nameStr) {
		ChangyongEntity ret = new ChangyongEntity();

		int itemId;
		String name;
		int type;
		int FunctionNum;


		Cursor cursor = null;
		try {
			String sql = "select * from t_changyong_kuaijie where name= ? ";
			cursor = helper.Query(sql, new String[] {nameStr+ ""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					itemId = cursor.getInt(cursor.getColumnIndex("changyongId"));
					name = cursor.getString(cursor.getColumnIndex("name"));
					type = cursor.getInt(cursor.getColumnIndex("type"));
					FunctionNum = cursor.getInt(cursor.getColumnIndex("FunctionNum"));
					ret.setItemId(itemId);
					ret.setName(name);
					ret.setFunctionNum(FunctionNum);
					ret.setType(type);
				}
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * Deletes by the item's id alone, so the item must carry the id that addEntity assigned or
	 * selectAll read.
	 */
	public void deleteEntity(ChangyongEntity item) {// 删除一个对象记录
		try {
			String sql = "delete from t_changyong_kuaijie where changyongId=?";
			Object[] myobjects = new Object[] { item.getItemId() };
			helper.execSQL(sql, myobjects);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Defaults are seeded only when the table is empty and the flag is unset. The flag is written
	 * afterwards, once the rows are in, so once the user clears the table it stays empty; a seeding
	 * whose inserts all failed is tried again.
	 */
	public void addDefEntity() {
		int count = getCount();
		// When the table already has rows, seeding is skipped without checking the flag.
		if (count == 0) {
			Context con = YtlAppliction.getInstance().getApplicationContext();

			if (SharedPreferencesTool.getBoolean(con, "AddDefChangyong", false)) {
				return;
			}

			// The names are read from string resources at seeding time and stored as plain text.
			// Rows already stored keep the wording they were saved with when the app language
			// changes.
			String[] def = new String[] { con.getString(R.string.UISSwurenzhaungtaiChaxun), con.getString(R.string.UIRizhiGongneng), con.getString(R.string.zhineng_beifenwenjian),
					con.getString(R.string.plan_setting), con.getString(R.string.ui_wangguan_peiwang) };

			// FunctionNum[i] pairs with def[i]; both arrays hold five entries, so the loop index
			// is valid for both.
			int[] FunctionNum = new int[] { 0, 1, 2, 3,4 };

			for (int i = 0; i < def.length; i++) {
				// The type is never set on these defaults, so each keeps the default type of
				// ChangyongEntity.
				ChangyongEntity addone = new ChangyongEntity();
				addone.setName(def[i]);
				addone.setFunctionNum(FunctionNum[i]);
				addEntity(addone);
			}

			if (getCount() > 0) {
				SharedPreferencesTool.putBoolean(con, "AddDefChangyong", true);
			}
		}
	}

}
