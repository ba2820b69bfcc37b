/*
 * Maps rows of t_controlmodelchannel_item to and from ConModelItemEntity objects through the
 * SQLiteHelper fetched in the constructor, using SQL with bound ? parameters. Reads run a query,
 * walk the Cursor and copy seven columns by position into new entities. Writes pass an Object
 * array whose order must match the placeholders. The database does not generate keys: add_entity
 * asks GetMaxId for the largest controlmodel_item_id and inserts one above it, so those two calls
 * must stay in that order.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.ConModelItemEntity;

import java.util.ArrayList;

/**
 * Reads and writes rows of t_controlmodelchannel_item. Every method except GetMaxId,
 * GetAllConModelItemEntitys and add_entity swallows exceptions silently, so a failed write does
 * nothing visible and a failed read returns an empty or partial list.
 */
public class ControlModelChanneManager {

	private SQLiteHelper helper;

	public ControlModelChanneManager() {

		helper = SQLiteHelper.getHelper();
	}

	/**
	 * Returns the largest controlmodel_item_id, or 0 if the query throws. The aggregate gives one
	 * row, so the loop assigns once; on an empty table MAX is NULL and the result is whatever
	 * getInt reads for it. Example: keys 3, 5 and 7 give 7, and add_entity then inserts 8.
	 */
	public int GetMaxId() {
		Cursor cursor = null;
		int controlmodel_item_id = 0;
		try {
			String sql = "select max(controlmodel_item_id) as MaxId from t_controlmodelchannel_item";
			cursor = helper.Query(sql, null);
			if (cursor != null) {

				while (cursor.moveToNext()) {
					int MaxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
					controlmodel_item_id = MaxId;
				}

				// Closed here on the normal path. The finally block closes the cursor only if an
				// exception left it open, and the isClosed check stops a second close.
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

			// Hands the statement to ClearData rather than execSQL. DeleteConModelItemEntitys
			// removes the same rows through execSQL.
			helper.ClearData("delete from t_controlmodelchannel_item ");
		} catch (Exception e) {
		}
	}

	/**
	 * Overwrites every column except the key on the row whose controlmodel_item_id equals the
	 * entity's; when no row has that key, nothing changes.
	 */
	public void Update(ConModelItemEntity conModelItemEntity) {

		try {

			String address = conModelItemEntity.getAddress();
			int controlmodelid = conModelItemEntity.getControlmodelid();
			String param = conModelItemEntity.getParam();
			String spare1 = conModelItemEntity.getSpare1();
			String spare2 = conModelItemEntity.getSpare2();
			String spare3 = conModelItemEntity.getSpare3();
			int id = conModelItemEntity.getControlmodel_item_id();
			// The id goes last because it fills the WHERE placeholder, which comes after the six
			// SET placeholders.
			Object obj[] = { controlmodelid, address, param, spare1, spare2,
					spare3, id };

			helper.execSQL(
					"update t_controlmodelchannel_item set controlmodelid=?, address = ?,param = ? ,Spare1=?,Spare2=?,Spare3=? where controlmodel_item_id = ?",
					obj);
		} catch (Exception e) {

		}
	}

	/**
	 * Address is the current value and addressNew the replacement; every row carrying the old
	 * address is renamed.
	 */
	public void UpdateByAddr(String Address, String addressNew) {

		try {

			// The new value comes first because the SET placeholder precedes the WHERE one;
			// swapping them would rename in the opposite direction.
			Object obj[] = { addressNew, Address };

			helper.execSQL(
					"update t_controlmodelchannel_item set address = ? where address = ?",
					obj);
		} catch (Exception e) {

		}
	}

	/**
	 * Returns one new entity per row in cursor order, or an empty list for an empty table or
	 * failed query.
	 */
	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitys() {
		ArrayList<ConModelItemEntity> allItemInfos = new ArrayList<ConModelItemEntity>();

		Cursor cursor = null;
		try {

			String sql = "select * from t_controlmodelchannel_item";
			cursor = helper.Query(sql, null);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					int controlmodel_item_id = cursor.getInt(0);// 为了方便，默认id属性为第0列，这里可以通过cursor.getColumnIndex("id")来获取
					// The indexes after the key assume the column order controlmodelid, address,
					// param, Spare1, Spare2, Spare3; moving or inserting a column would shift
					// every field read below.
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

			e.printStackTrace();
		} finally {
			if (cursor != null && cursor.isClosed() != true) {
				cursor.close();
			}

		}

		return allItemInfos;

	}

	/**
	 * Same row mapping as GetAllConModelItemEntitys, limited to rows of one controlmodelid. Any
	 * exception silently ends reading and returns the rows collected so far.
	 */
	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitysBycontrolmodelid(
			int controlmodelid) {
		ArrayList<ConModelItemEntity> allItemInfos = new ArrayList<ConModelItemEntity>();
		Cursor cursor = null;
		try {

			String sql = "select * from t_controlmodelchannel_item where controlmodelid=?";
			// Selection arguments are strings, so the int is bound as its decimal text, e.g. 12
			// becomes "12".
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

	public ArrayList<ConModelItemEntity> GetAllConModelItemEntitysBySpare1(
			String spare1) {
		ArrayList<ConModelItemEntity> allItemInfos = new ArrayList<ConModelItemEntity>();
		Cursor cursor = null;
		try {

			String sql = "select * from t_controlmodelchannel_item where Spare1=?";
			// Concatenating "" turns a null spare1 into the text "null", so null matches rows
			// holding that text, not rows whose Spare1 is NULL.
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
	 * Inserts the entity under a key one above the current maximum and returns that key. The
	 * entity's own controlmodel_item_id is ignored and is not set to the new value, so callers
	 * must keep the return value.
	 */
	public int add_entity(ConModelItemEntity conModelItemEntity) {
		int conModel_item_id = GetMaxId();

		int controlmodelid = conModelItemEntity.getControlmodelid();
		String address = conModelItemEntity.getAddress();
		String param = conModelItemEntity.getParam();
		String Spare1 = conModelItemEntity.getSpare1();
		String Spare2 = conModelItemEntity.getSpare2();
		String Spare3 = conModelItemEntity.getSpare3();

		conModel_item_id = conModel_item_id + 1;
		Object obj[] = {controlmodelid,address,param,Spare1,Spare2,Spare3,conModel_item_id};
		helper.execSQL("insert into t_controlmodelchannel_item (controlmodelid,address,param,Spare1,Spare2,Spare3,controlmodel_item_id) values (?,?,?,?,?,?,?)",
						obj);
		return conModel_item_id;

	}

	/**
	 * Removes every row, as delete_all does, but through execSQL with no bound arguments.
	 */
	public void DeleteConModelItemEntitys() {

		try {

			helper.execSQL("delete from t_controlmodelchannel_item", null);
		} catch (Exception e) {
		}

	}

	/**
	 * SQL "=" never matches NULL, so rows whose Spare1 is NULL survive this delete.
	 */
	public void DeleteConModelItemEntitysBySpare1(String Spare1) {

		try {

			helper.execSQL(
					"delete from t_controlmodelchannel_item where Spare1= ?",
					new Object[] { Spare1 });
		} catch (Exception e) {
		}

	}

	public void DeleteConModelItemEntitysBySpare1AndSpare2(String Spare1,
			String Spare2) {

		try {

			helper.execSQL(
					"delete from t_controlmodelchannel_item where Spare1= ? and Spare2 = ?",
					new Object[] { Spare1, Spare2 });
		} catch (Exception e) {
		}

	}

	

	/**
	 * Removes every item row of the given controlmodelid, not a single item;
	 * delete_entityBycontrolmodel_item_id targets one key.
	 */
	public void delete_entity(int  controlmodelid) {

		try {

			helper.execSQL(
					"delete from t_controlmodelchannel_item where controlmodelid=?",
					new Object[] { controlmodelid });
		} catch (Exception e) {
		}
	}

	public void delete_entityBycontrolmodel_item_id(int  controlmodel_item_id) {

		try {

			helper.execSQL(
					"delete from t_controlmodelchannel_item where controlmodel_item_id=?",
					new Object[] { controlmodel_item_id });
		} catch (Exception e) {
		}
	}

}
