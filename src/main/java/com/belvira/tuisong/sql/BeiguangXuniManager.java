/*
 * Reads and writes rows of t_beiguang_changjing through the shared SQLiteHelper and maps each row
 * to a BeiguangXuniEntity. The database does not generate ids: add_entity reads the current
 * maximum with GetMaxId and inserts the row with max plus one. Reads and one delete find rows by
 * the address and param pair, while Update and delete_entity match on beiguang_changjingid. Every
 * write except add_entity catches its own exceptions, so those calls return normally whether or
 * not the statement ran.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.tuisong.entity.BeiguangXuniEntity;

@SuppressLint("Range")
public class BeiguangXuniManager {

	/**
	 * Helper from SQLiteHelper.getHelper(); every query and statement in this class goes through
	 * it.
	 */
	private SQLiteHelper helper = SQLiteHelper.getHelper();

	/**
	 * Returns the largest id, or 0 when the table is empty or the query throws. On an empty table
	 * max() yields NULL, and Cursor.getInt reads NULL as 0. The finally block closes the cursor
	 * only when the early close was skipped.
	 */
	public int GetMaxId() {
		int id = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(beiguang_changjingid) as MaxId from t_beiguang_changjing";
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

	public void delete_all() {
		try {
			String sql;
			// Same statement as DeleteBeiguangXuniEntitys; either one empties the table.
			sql = "delete from t_beiguang_changjing ";
			helper.execSQL(sql, null);
		} catch (Exception e) {

		}
	}

	public void Update(BeiguangXuniEntity item) {
		try {
			// The order must follow the placeholders: the six data columns first, then the id that
			// selects the row.
			Object[] myobjects = new Object[] { item.getAddress(), item.getParam(), item.getSceneaddr(), item.getSceneaddr2(), item.getSpare1(), item.getSpare2(), item.getBeiguang_changjingid() };
			String sql = "update t_beiguang_changjing set address = ?,param = ? ,sceneaddr=?,sceneaddr2=?,Spare1=?,Spare2=? where beiguang_changjingid = ?";

			helper.execSQL(sql, myobjects);
		} catch (Exception e) {

		}
	}

	/**
	 * Never returns null. With no match, the new entity comes back with its default fields. With
	 * several matches, each row read overwrites the fields set by the one before, so the last row
	 * wins.
	 */
	public BeiguangXuniEntity GetBeiguangXuniEntitysByAddress(String address, String addparam) {

		BeiguangXuniEntity item = new BeiguangXuniEntity();

		int beiguang_changjingid;
		String lxdz;
		String param;

		String Spare1;
		String Spare2;

		String sceneaddr;
		String sceneaddr2;

		Cursor cursor = null;
		try {
			String sql = "select * from t_beiguang_changjing where address = ? and param = ?";
			cursor = helper.Query(sql, new String[] { address, addparam });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					beiguang_changjingid = cursor.getInt(cursor.getColumnIndex("beiguang_changjingid"));
					lxdz = cursor.getString(cursor.getColumnIndex("address"));
					param = cursor.getString(cursor.getColumnIndex("param"));
					sceneaddr = cursor.getString(cursor.getColumnIndex("sceneaddr"));
					sceneaddr2 = cursor.getString(cursor.getColumnIndex("sceneaddr2"));
					Spare1 = cursor.getString(cursor.getColumnIndex("Spare1"));
					Spare2 = cursor.getString(cursor.getColumnIndex("Spare2"));

					item.setBeiguang_changjingid(beiguang_changjingid);
					item.setAddress(lxdz);
					item.setAddParam(param);
					item.setSceneaddr(sceneaddr);
					item.setSceneaddr2(sceneaddr2);
					item.setSpare1(Spare1);
					item.setSpare2(Spare2);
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

		return item;
	}

	public int add_entity(BeiguangXuniEntity item) {// 添加对象记录
		// With a current max of 7, the new row gets id 8. The id goes back to the caller as the
		// return value; item itself is not changed here.
		int Pid = GetMaxId() + 1;
		// There is no try block here, so any exception thrown by helper.execSQL reaches the
		// caller.
		helper.execSQL("insert into t_beiguang_changjing (address,param,sceneaddr,sceneaddr2,Spare1,Spare2,beiguang_changjingid) values (?,?,?,?,?,?,?)", new Object[] { item.getAddress(), item.getParam(),
				item.getSceneaddr(), item.getSceneaddr2(), item.getSpare1(), item.getSpare2(), Pid });
		return Pid;
	}

	/**
	 * Both address and param must match for a row to be removed.
	 */
	public void DeleteBeiguangXuniEntityByAddress(String addr, String param) {

		try {
			Object[] myobjects = new Object[] { addr, param };
			String sql = "delete from t_beiguang_changjing where address = ? and param = ?";

			helper.execSQL(sql, myobjects);

		} catch (Exception e) {

		}
	}

	public void DeleteBeiguangXuniEntitys() {

		try {

			String sql = "delete from t_beiguang_changjing";

			helper.execSQL(sql, null);

		} catch (Exception e) {

		}
	}

	public void delete_entity(BeiguangXuniEntity item) {// 删除一个对象记录
		try {
			String sql = "delete from t_beiguang_changjing where beiguang_changjingid=?";
			helper.execSQL(sql, new Object[] { item.getBeiguang_changjingid() });

		} catch (Exception e) {

		}

	}

	/**
	 * Removes every row with this address, whatever its param.
	 */
	public void delete_entityByaddress(String address) {// 按地址删除对象记录
		try {
			String sql = "delete from t_beiguang_changjing where address=?";
			helper.execSQL(sql, new Object[] { address });

		} catch (Exception e) {

		}

	}
}
