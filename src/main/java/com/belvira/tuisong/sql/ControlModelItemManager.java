/*
 * Keeps t_controlmodel_item rows in step with ConModelItemEntity objects through the SQLiteHelper
 * fetched in the constructor, using the same seven-column layout and statements as the channel
 * table's manager. Reads turn each Cursor row into a new entity, and writes bind an Object array
 * in placeholder order. add_entity calls GetMaxId first and inserts one above the result, so keys
 * come from this code, not the database. GetMaxId prints the stack trace of a failure, and
 * add_entity has no try block. Every other method with a try swallows failures silently: writes
 * then do nothing, and reads return an empty or partial list.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.ConModelItemEntity;

import java.util.ArrayList;

public class ControlModelItemManager {

	private SQLiteHelper helper;

	public ControlModelItemManager() {

		helper = SQLiteHelper.getHelper();
	}

	/**
	 * Yields the largest key, or 0 when the query throws; the single aggregate row makes the loop
	 * assign once. Example: keys 1, 2 and 9 give 9, so the next insert uses 10.
	 */
	public int GetMaxId() {
		Cursor cursor = null;
		int controlmodel_item_id = 0;
		try {
			String sql = "select max(controlmodel_item_id) as MaxId from t_controlmodel_item";
			cursor = helper.Query(sql, null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					int MaxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
					controlmodel_item_id = MaxId;
				}

				// The normal path closes the cursor here. The finally block only closes one that
				// an exception left open, and isClosed prevents a double close.
				cursor.close();

			}

		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() != true) {
				cursor.close();
			}

		}
		return controlmodel_item_id;
	}

	public void delete_all() {

		try {

			// Clears the table through ClearData. DeleteConModelItemEntitys does the same through
			// execSQL with null arguments.
			helper.ClearData("delete from t_controlmodel_item ");
		} catch (Exception e) {
		}
	}

	/**
	 * Rewrites all non-key columns of the row matched by the entity's controlmodel_item_id; an
	 * unknown key updates nothing.
	 */
	public void Update(ConModelItemEntity mConModelItemEntity) {

		try {

			String address = mConModelItemEntity.getAddress();
			int controlmodelid = mConModelItemEntity.getControlmodelid();
			String param = mConModelItemEntity.getParam();
			String spare1 = mConModelItemEntity.getSpare1();
			String spare2 = mConModelItemEntity.getSpare2();
			String spare3 = mConModelItemEntity.getSpare3();
			int id = mConModelItemEntity.getControlmodel_item_id();
			// Order must mirror the statement: six SET values, then the key for the WHERE clause.
			Object obj[] = { controlmodelid, address, param, spare1, spare2,
					spare3, id };

			helper.execSQL(
					"update t_controlmodel_item set controlmodelid=?, address = ?,param = ? ,Spare1=?,Spare2=?,Spare3=? where controlmodel_item_id = ?",
					obj);
		} catch (Exception e) {

		}
	}

	/**
	 * Replaces Address with addressNew on all rows that hold it, which may be many rows or none.
	 */
	public void UpdateByAddr(String Address, String addressNew) {

		try {

			// The replacement comes first because its placeholder is in SET, which precedes WHERE.
			Object obj[] = { addressNew, Address };

			helper.execSQL(
					"update t_controlmodel_item set address = ? where address = ?",
					obj);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns one new entity per row. Unlike GetMaxId, a failure here prints nothing and yields
	 * the rows read before it.
	 */
	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitys() {
		ArrayList<ConModelItemEntity> allItemInfos = new ArrayList<ConModelItemEntity>();

		Cursor cursor = null;
		try {

			String sql = "select * from t_controlmodel_item";
			cursor = helper.Query(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodel_item_id = cursor.getInt(0);// 为了方便，默认id属性为第0列，这里可以通过cursor.getColumnIndex("id")来获取
					// Fields are read by position after the key, in the order controlmodelid,
					// address, param, Spare1, Spare2, Spare3; a change to the table's column order
					// would misassign them.
					int controlmodelid = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);
					ConModelItemEntity entity = new ConModelItemEntity();
					entity.setControlmodel_item_id(controlmodel_item_id);

					entity.setControlmodelid(controlmodelid);
					entity.setAddress(address);
					entity.setParam(param);
					entity.setSpare1(Spare1);
					entity.setSpare2(Spare2);
					entity.setSpare3(Spare3);
					allItemInfos.add(entity);
				}

				cursor.close();

			}

		} catch (Exception e) {
		} finally {
			if (cursor != null && cursor.isClosed() != true) {
				cursor.close();
			}

		}

		return allItemInfos;

	}

	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitysBycontrolmodelid(
			int controlmodelid) {
		ArrayList<ConModelItemEntity> allItemInfos = new ArrayList<ConModelItemEntity>();
		Cursor cursor = null;
		try {

			String sql = "select * from t_controlmodel_item where controlmodelid=?";
			// The int is bound as text because selection arguments are strings; 4 is sent as "4".
			cursor = helper.Query(sql, new String[] { controlmodelid + "" });

			if (cursor != null) {
				while (cursor.moveToNext()) {

					int controlmodel_item_id = cursor.getInt(0);// 为了方便，默认id属性为第0列，这里可以通过cursor.getColumnIndex("id")来获取
					int controlmodelid_sql = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);

					ConModelItemEntity entity = new ConModelItemEntity();
					entity.setControlmodel_item_id(controlmodel_item_id);

					entity.setControlmodelid(controlmodelid_sql);
					entity.setAddress(address);
					entity.setParam(param);
					entity.setSpare1(Spare1);
					entity.setSpare2(Spare2);
					entity.setSpare3(Spare3);
					allItemInfos.add(entity);

				}

				cursor.close();

			}

		} catch (Exception e) {
		} finally {
			if (cursor != null && cursor.isClosed() != true) {
				cursor.close();
			}

		}

		return allItemInfos;

	}

	/**
	 * Filters on Spare1 with the same row mapping as the other reads.
	 */
	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitysBySpare1(
			String spare1) {
		ArrayList<ConModelItemEntity> allItemInfos = new ArrayList<ConModelItemEntity>();
		Cursor cursor = null;
		try {

			String sql = "select * from t_controlmodel_item where Spare1=?";
			// A null spare1 becomes the string "null" through concatenation, so it matches that
			// literal text and not NULL columns.
			cursor = helper.Query(sql, new String[] { spare1 + "" });

			if (cursor != null) {
				while (cursor.moveToNext()) {

					int controlmodel_item_id = cursor.getInt(0);// 为了方便，默认id属性为第0列，这里可以通过cursor.getColumnIndex("id")来获取
					int controlmodelid_sql = cursor.getInt(1);
					String address = cursor.getString(2);
					String param = cursor.getString(3);
					String Spare1 = cursor.getString(4);
					String Spare2 = cursor.getString(5);
					String Spare3 = cursor.getString(6);

					ConModelItemEntity entity = new ConModelItemEntity();
					entity.setControlmodel_item_id(controlmodel_item_id);

					entity.setControlmodelid(controlmodelid_sql);
					entity.setAddress(address);
					entity.setParam(param);
					entity.setSpare1(Spare1);
					entity.setSpare2(Spare2);
					entity.setSpare3(Spare3);
					allItemInfos.add(entity);

				}

				cursor.close();

			}

		} catch (Exception e) {
		} finally {
			if (cursor != null && cursor.isClosed() != true) {
				cursor.close();
			}

		}

		return allItemInfos;

	}

	/**
	 * GetMaxId runs before the insert so the new key is one above every existing key. The key is
	 * returned but never set on the passed entity. Because there is no try here, an execSQL
	 * failure reaches the caller.
	 */
	public int add_entity(ConModelItemEntity conModelItemEntity) {

		int item_id = GetMaxId();

		int controlmodelid = conModelItemEntity.getControlmodelid();
		String address = conModelItemEntity.getAddress();
		String param = conModelItemEntity.getParam();
		String Spare1 = conModelItemEntity.getSpare1();
		String Spare2 = conModelItemEntity.getSpare2();
		String Spare3 = conModelItemEntity.getSpare3();
		item_id = item_id + 1;
		Object obj[] = { controlmodelid, address, param, Spare1, Spare2,
				Spare3, item_id };

		helper.execSQL(
				"insert into t_controlmodel_item (controlmodelid,address,param,Spare1,Spare2,Spare3,controlmodel_item_id) values (?,?,?,?,?,?,?)",
				obj);

		return item_id;

	}

	public void DeleteConModelItemEntitys() {

		try {

			helper.execSQL("delete from t_controlmodel_item", null);
		} catch (Exception e) {
		}

	}

	/**
	 * Deletes all items of one controlmodelid; use delete_entityBycontrolmodel_item_id to remove
	 * by key.
	 */
	public void delete_entity(int controlmodelid) {

		try {

			helper.execSQL(
					"delete from t_controlmodel_item where controlmodelid=?",
					new Object[] { controlmodelid });
		} catch (Exception e) {
		}
	}

	public void delete_entityBycontrolmodel_item_id(int controlmodel_item_id) {

		try {

			helper.execSQL(
					"delete from t_controlmodel_item where controlmodel_item_id=?",
					new Object[] { controlmodel_item_id });
		} catch (Exception e) {
		}
	}

	/**
	 * Rows whose Spare1 is NULL never satisfy "=", so they are kept.
	 */
	public void DeleteConModelItemEntitysBySpare1(String spare1) {

		try {

			helper.execSQL(
					"delete from t_controlmodel_item where Spare1= ?",
					new Object[] { spare1 });
		} catch (Exception e) {
		}

	}

	/**
	 * Removes only the rows where both Spare1 and Spare2 match, a narrower set than the
	 * Spare1-only delete.
	 */
	public void DeleteConModelItemEntitysBySpare1AndSpare2(String spare1,
			String spare2) {

		try {

			helper.execSQL(
					"delete from t_controlmodel_item where Spare1= ? and Spare2 = ?",
					new Object[] { spare1, spare2 });
		} catch (Exception e) {
		}

	}

	
}
