/*
 * Stores and reads rows of the t_tiaojian_item table through the shared SQLiteHelper, mapping each
 * row to a TiaojianItemEntity keyed by TiaojianItemId and grouped by its TiaojianId column. The
 * database does not assign ids: add_entity first asks GetMaxId for the current maximum, then
 * inserts with that value plus one, and nothing locks the table between the two calls. Each read
 * builds a new list and closes its cursor on the normal path; the finally block closes the cursor
 * only when an exception cut the loop short. Every write method except add_entity swallows
 * exceptions without reporting them.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.TiaojianItemEntity;

import java.util.ArrayList;
import java.util.List;

public class TiaojianItemManager {
	
	private SQLiteHelper helper;
	
	public TiaojianItemManager() {
		helper = SQLiteHelper.getHelper();
	}
	
	/**
	 * Returns the largest TiaojianItemId, or 0 when no row is read or the query throws. max()
	 * yields one row even on an empty table, with MaxId NULL.
	 */
	public int GetMaxId() {
		int n = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(TiaojianItemId) as MaxId from t_tiaojian_item";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				// An aggregate query returns at most one row, so this loop runs at most once and n
				// ends as that single value.
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("MaxId"));
					n = id;
				}
				cursor.close();
				cursor = null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Reached only when an exception skipped the close above, because the normal path sets
			// the cursor to null after closing it.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return n;
	}

	public void delete_all() {
		try {
			String sql = "delete from t_tiaojian_item ";
			helper.execSQL(sql, null);
		} catch (Exception e) {
		}
	}

	public void Update(TiaojianItemEntity entity) {
		try {
			// The parameter array must follow the placeholder order, with the key TiaojianItemId
			// last for the where clause.
			String sql = "update t_tiaojian_item set TiaojianId = ? ,Type=?,Param=?,Spare1=?,Spare2=? where TiaojianItemId = ?";
			helper.execSQL(sql, new Object[] { entity.getTiaojianId(), entity.getType(), entity.getParam(), entity.getSpare1(), entity.getSpare2(), entity.getTiaojianItemId() });
		} catch (Exception e) {
		}
	}
	
	/**
	 * Maps every column of every row by name. An empty table gives an empty list, not null.
	 */
	public List<TiaojianItemEntity> GetAllData() {
		Cursor cursor = null;
		List<TiaojianItemEntity> mDataTiaojianItems = new ArrayList<TiaojianItemEntity>();
		try {
			String sql = "select * from t_tiaojian_item";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TiaojianItemEntity entity = new TiaojianItemEntity();
					int Id = cursor.getInt(cursor.getColumnIndex("TiaojianItemId"));
					int TiaojianId = cursor.getInt(cursor.getColumnIndex("TiaojianId"));
					int Type = cursor.getInt(cursor.getColumnIndex("Type"));
					String Param = cursor.getString(cursor.getColumnIndex("Param"));
					String Spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
					String Spare2 = cursor.getString(cursor.getColumnIndex("Spare2"));
					entity.setTiaojianItemId(Id);
					entity.setTiaojianId(TiaojianId);
					entity.setType(Type);
					entity.setParam(Param);
					entity.setSpare1(Spare1);
					entity.setSpare2(Spare2);
					mDataTiaojianItems.add(entity);
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return mDataTiaojianItems;
	}

	/**
	 * Uses the same row mapping as GetAllData, filtered by the parent TiaojianId. TiaojianManager
	 * calls this to attach items to each condition.
	 */
	public List<TiaojianItemEntity> GetTiaojianItemEntitysByTiaojianId(int _id) {
		Cursor cursor = null;
		List<TiaojianItemEntity> mDataTiaojianItems = new ArrayList<TiaojianItemEntity>();
		try {
			String sql = "select * from t_tiaojian_item where TiaojianId = ?";
			cursor = helper.Query(sql, new String[] { String.valueOf(_id) });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TiaojianItemEntity entity = new TiaojianItemEntity();
					int Id = cursor.getInt(cursor.getColumnIndex("TiaojianItemId"));
					int TiaojianId = cursor.getInt(cursor.getColumnIndex("TiaojianId"));
					int Type = cursor.getInt(cursor.getColumnIndex("Type"));
					String Param = cursor.getString(cursor.getColumnIndex("Param"));
					String Spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
					String Spare2 = cursor.getString(cursor.getColumnIndex("Spare2"));
					entity.setTiaojianItemId(Id);
					entity.setTiaojianId(TiaojianId);
					entity.setType(Type);
					entity.setParam(Param);
					entity.setSpare1(Spare1);
					entity.setSpare2(Spare2);
					mDataTiaojianItems.add(entity);
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return mDataTiaojianItems;
	}

	public int add_entity(TiaojianItemEntity entity) {

		// Example: if the highest stored TiaojianItemId is 7, the new row gets 8. On an empty
		// table GetMaxId returns 0, so the first id is 1.
		int MaxId = GetMaxId() + 1;

		String sql = "insert into t_tiaojian_item (Type,TiaojianId,Param,Spare1,Spare2,TiaojianItemId) values (?,?,?,?,?,?)";
		// There is no try block here, unlike the other writers, so an exception from execSQL
		// reaches the caller and no id is returned.
		helper.execSQL(sql, new Object[] { entity.getType(), entity.getTiaojianId(), entity.getParam(), entity.getSpare1(), entity.getSpare2(), MaxId });

		return MaxId;
	}

	public void DeleteTiaojianItemEntitys() {
		try {
			String sql = "delete from t_tiaojian_item";
			helper.execSQL(sql, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Removes every item that belongs to one condition.
	 */
	public void deleteEntityByTiaojianId(int _id) {
		try {
			String sql = "delete from t_tiaojian_item where TiaojianId=?";
			helper.execSQL(sql, new Object[] { _id });
		} catch (Exception e) {
		}
	}

	/**
	 * Only the entity's TiaojianItemId is used; its other fields are ignored.
	 */
	public void delete_entity(TiaojianItemEntity entity) {
		try {
			String sql = "delete from t_tiaojian_item where TiaojianItemId=?";
			helper.execSQL(sql, new Object[] { entity.getTiaojianItemId() });
		} catch (Exception e) {
		}
	}
}
