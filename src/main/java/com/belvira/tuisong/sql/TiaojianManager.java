/*
 * Manages the t_tiaojian table of conditions through SQLiteHelper, and the item rows of each
 * condition through its own TiaojianItemManager. Each condition carries an Orders value:
 * GetAllData sorts by it, GetMaxOrders reports its highest value, and UpdateOrders rewrites it
 * alone. GetAllData returns conditions with their items attached, while the single-row lookup
 * returns a condition without items. Ids are allocated as the current maximum plus one, the same
 * way as for items, unless the caller supplies a nonzero id. Deleting a condition here leaves its
 * rows in t_tiaojian_item; the item manager's deleteEntityByTiaojianId removes those.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.TiaojianEntity;
import com.belvira.tuisong.entity.TiaojianItemEntity;

import java.util.ArrayList;
import java.util.List;

public class TiaojianManager {
	
	private SQLiteHelper helper;
	/**
	 * Created in the constructor and used only by GetAllData, to load the items of each condition.
	 */
	private TiaojianItemManager tiaojianItemManager;
	
	public TiaojianManager() {
		helper = SQLiteHelper.getHelper();
		tiaojianItemManager = new TiaojianItemManager();
	}
	
	/**
	 * Returns the largest TiaojianId, or 0 when no row is read or the query throws.
	 */
	public int GetMaxId() {
		int n = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(TiaojianId) as MaxId from t_tiaojian";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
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
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return n;
	}

	/**
	 * Returns the highest Orders value, or 0 on an empty table or on failure. Adding one to it
	 * gives a position after every existing condition.
	 */
	public int GetMaxOrders() {
		int n = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(Orders) as MaxId from t_tiaojian";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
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
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return n;
	}

	public void delete_all() {
		try {
			String sql = "delete from t_tiaojian ";
			helper.execSQL(sql, null);
		} catch (Exception e) {
		}
	}

	public void Update(TiaojianEntity entity) {
		try {
			String sql = "update t_tiaojian set Name = ? ,Type=?,Param=?,Orders = ?,Spare1=?,Spare2=? where TiaojianId = ?";
			helper.execSQL(sql, new Object[] { entity.getName(), entity.getType(), entity.getParam(), entity.getOrders(), entity.getSpare1(), entity.getSpare2(), entity.getTiaojianId() });
		} catch (Exception e) {
		}
	}

	/**
	 * Writes only Orders and leaves name, type and params untouched, so a reorder needs no full
	 * Update.
	 */
	public void UpdateOrders(TiaojianEntity tiaojianEntity) {
		try {
			String sql = "update t_tiaojian set Orders = ? where TiaojianId = ?";
			helper.execSQL(sql, new Object[] { tiaojianEntity.getOrders(), tiaojianEntity.getTiaojianId() });
		} catch (Exception e) {
		}
	}

	public List<TiaojianEntity> GetAllData() {
		Cursor cursor = null;
		List<TiaojianEntity> mTiaojianEntities = new ArrayList<TiaojianEntity>();
		try {
			// Sorting by Orders makes the list follow the stored Orders sequence. Rows with equal
			// Orders come back in whatever order SQLite returns them.
			String sql = "select * from t_tiaojian order by Orders";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					TiaojianEntity entity = new TiaojianEntity();
					int Id = cursor.getInt(cursor.getColumnIndex("TiaojianId"));
					String Name = cursor.getString(cursor.getColumnIndex("Name"));
					int Type = cursor.getInt(cursor.getColumnIndex("Type"));
					String Param = cursor.getString(cursor.getColumnIndex("Param"));
					int Order = cursor.getInt(cursor.getColumnIndex("Orders"));
					String Spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
					String Spare2 = cursor.getString(cursor.getColumnIndex("Spare2"));
					entity.setTiaojianId(Id);
					entity.setName(Name);
					entity.setType(Type);
					entity.setParam(Param);
					entity.setOrders(Order);
					entity.setSpare1(Spare1);
					entity.setSpare2(Spare2);
					mTiaojianEntities.add(entity);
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
		
		// Items are loaded only after the condition cursor is closed, with one extra query per
		// condition: three conditions mean four queries in all.
		for (int i = 0; i < mTiaojianEntities.size(); i++) {
			TiaojianEntity tiaojianEntity = mTiaojianEntities.get(i);  
			List<TiaojianItemEntity> tiaojianItemEntities = tiaojianItemManager.GetTiaojianItemEntitysByTiaojianId(tiaojianEntity.getTiaojianId());
			tiaojianEntity.setTiaojianItemEntities(tiaojianItemEntities);
		}
		
		return mTiaojianEntities;
	}

	/**
	 * Never returns null. With no matching row the result is a new TiaojianEntity with no setters
	 * applied, and this method never fills its item list.
	 */
	public TiaojianEntity GetTiaojianEntitysByTiaojianId(int _id) {
		Cursor cursor = null;
		TiaojianEntity entity = new TiaojianEntity();
		try {
			String sql = "select * from t_tiaojian where TiaojianId = ?";
			cursor = helper.Query(sql, new String[] { String.valueOf(_id) });
			if (cursor != null) {
				// If more than one row matches, the last row read overwrites the earlier values.
				while (cursor.moveToNext()) {
					int Id = cursor.getInt(cursor.getColumnIndex("TiaojianId"));
					String Name = cursor.getString(cursor.getColumnIndex("Name"));
					int Type = cursor.getInt(cursor.getColumnIndex("Type"));
					String Param = cursor.getString(cursor.getColumnIndex("Param"));
					int OrderId = cursor.getInt(cursor.getColumnIndex("Orders"));
					String Spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
					String Spare2 = cursor.getString(cursor.getColumnIndex("Spare2"));
					entity.setTiaojianId(Id);
					entity.setName(Name);
					entity.setType(Type);
					entity.setParam(Param);
					entity.setOrders(OrderId);
					entity.setSpare1(Spare1);
					entity.setSpare2(Spare2);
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
		return entity;
	}

	/**
	 * Reports whether any condition already uses the given name. A null or empty name returns
	 * false without querying.
	 */
	public boolean ChannelContainName(String _name) {
		boolean b = false;
		Cursor cursor = null;
		try {
			String[] args = new String[] { _name };
			if (_name != null && _name.length() > 0) {

				String sql = "select TiaojianId from t_tiaojian where Name = ? ";
				cursor = helper.Query(sql, args);
				if (cursor != null) {
					// getCount only checks whether a match exists, so the selected column is never
					// read.
					if (cursor.getCount() > 0) {
						b = true;
					}
					cursor.close();
					cursor = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return b;
	}

	public int add_entity(TiaojianEntity entity) {
		// A nonzero id from the caller is kept as it is; 0 means a new id is allocated. Example:
		// with stored ids up to 4, an entity with id 0 is stored as 5, while one carrying 12 is
		// stored as 12.
		int _id = entity.getTiaojianId();
		if (_id == 0) {
			_id = GetMaxId() + 1;
		}
		String sql = "insert into t_tiaojian (Type,Name,Orders,Param,Spare1,Spare2,TiaojianId) values (?,?,?,?,?,?,?)";
		// There is no try block here, so a failure in execSQL reaches the caller.
		helper.execSQL(sql, new Object[] { entity.getType(), entity.getName(), entity.getOrders(), entity.getParam(), entity.getSpare1(), entity.getSpare2(), _id });

		return _id;
	}

	public void DeleteTiaojianEntitys() {
		try {
			String sql = "delete from t_tiaojian";
			helper.execSQL(sql, null);
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes by TiaojianId alone; this does not touch the condition's item rows.
	 */
	public void delete_entity(TiaojianEntity entity) {
		try {
			String sql = "delete from t_tiaojian where TiaojianId=?";
			helper.execSQL(sql, new Object[] { entity.getTiaojianId() });
		} catch (Exception e) {
		}
	}
}
