/*
 * Reads and writes rows of table t_xiangmu through the shared SQLiteHelper and maps them to
 * xiangmu objects. Every read takes the columns by position 0 to 6, and every write passes its
 * values as bound parameters. Inserts with no id get max(id) + 1 from GetMaxId. add_Defaultentity
 * inserts a row named "Default" with IsDefault 1 and projectId "-1", and delete_projectId removes
 * rows with that projectId.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.xiangmu;

import java.util.ArrayList;

public class XiangmuManager {

	/**
	 * Set once in the constructor from SQLiteHelper.getHelper(); every query and statement below
	 * goes through it.
	 */
	private SQLiteHelper helper = null;

	public XiangmuManager() {
		helper = SQLiteHelper.getHelper();

	}

	/**
	 * Returns 0 if the query throws or yields no row, because the exception is swallowed and maxid
	 * keeps its start value.
	 */
	public int GetMaxId() {
		Cursor cursor = null;
		int maxid = 0;
		try {
			cursor = helper.Query("select max(id) as MaxId from t_xiangmu", null);
			if (cursor != null) {
				// The aggregate yields at most one row, so the loop keeps that single value.
				while (cursor.moveToNext()) {
					maxid = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();

			}
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} finally {
			// Closes the cursor only if an early exit left it open; the isClosed check stops a
			// second close after the explicit ones above.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return maxid;
	}

	public void delete_all()// 删除所有项目
	{

		// No where clause, so every row is removed.
		helper.execSQL("delete from t_xiangmu ", null);
	}

	// 修改此项目的信息

	/**
	 *
	 * @param obj
	 *            按id更新此项目的名称、城市、城市编号等
	 */
	public void UpdateXiangmu(xiangmu obj) {

		// The order must match the placeholders, with id last for the where clause.
		Object[] args1 = { obj.getName(), obj.getCity(), obj.getCityID(), obj.getFangjianid(), obj.getIsDefault(),
				obj.getProjectId(), obj.getId() };
		String name1 = " update t_xiangmu set " + " name = ?," + "city = ?, " + "cityID = ?,"
				+ "fangjianid=?,IsDefault=?,projectId=? " + " where id = ?";

		helper.execSQL(name1, args1);
	}

	public void UpdateBycityID(xiangmu obj) {
		// Changes only name, cityID and fangjianid; city, IsDefault and projectId keep their
		// stored values.
		String name1 = " update t_xiangmu set " + " name = ?," + "cityID = ?,fangjianid=?"

				+ " where id = ?";

		Object[] args1 = { obj.getName(), obj.getCityID(), obj.getFangjianid(), obj.getId() };

		helper.execSQL(name1, args1);
	}

	// 获取数据库中所有项目
	public ArrayList<xiangmu> select_all() {
		ArrayList<xiangmu> arr = new ArrayList<xiangmu>();

		

		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_xiangmu", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					// These indexes rely on select * returning id, name, city, cityID, fangjianid,
					// IsDefault, projectId in that order; a change to the table's column order
					// breaks this mapping.
					int id = cursor.getInt(0);
					String name = cursor.getString(1);
					String city = cursor.getString(2);
					String cityID = cursor.getString(3);
					String yermian = cursor.getString(4);
					int isdefault = cursor.getInt(5);
					String projectId = cursor.getString(6);

					xiangmu obj = new xiangmu();
					obj.setId(id);
					obj.setName(name);
					obj.setCity(city);
					obj.setCityID(cityID);
					obj.setFangjianid(yermian);
					obj.setIsDefault(isdefault);
					obj.setProjectId(projectId);

					arr.add(obj);

				}
				cursor.close();

			}
		} catch (Exception e) {
			// If a row fails mid-loop, the method still returns the rows already added to arr.
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return arr;
	}

	public void add_entity(xiangmu obj) {
		// An id of 0 counts as unassigned; with a current max id of 7 the new row gets 8.
		if (obj.getId() == 0) {
			int iD = GetMaxId();
			obj.setId(iD + 1);
		}
		// If getCity() returns null, concatenating it with "" stores the text "null" rather than
		// SQL NULL.
		helper.execSQL(
				"insert into t_xiangmu (name,city,cityID,fangjianid,IsDefault,projectId,id) values (?,?,?,?,?,?,?)",
				new Object[] { obj.getName(), obj.getCity() + "", obj.getCityID(), obj.getFangjianid(),
						obj.getIsDefault(), obj.getProjectId(), obj.getId() });

	}

	public void add_Defaultentity() {

		// The default row takes the next id, and its projectId "-1" lets delete_projectId find it
		// later.
		int iD = GetMaxId();
		helper.execSQL(
				"insert into t_xiangmu (name,city,cityID,fangjianid,IsDefault,projectId,id) values (?,?,?,?,?,?,?)",
				new Object[] { "Default", null, null, null, 1, "-1", iD + 1 });

	}

	public xiangmu select_entity(int id) {
		// A fresh object is returned even when no row matches, never null, so callers must tell a
		// miss from its field values.
		xiangmu mode = new xiangmu();
		
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_xiangmu where id=?", new String[] { id + "" });
			if (cursor != null) {
				// If several rows match, each one overwrites mode, so the last row returned wins.
				while (cursor.moveToNext()) {

					int id2 = cursor.getInt(0);
					String name = cursor.getString(1);
					String city = cursor.getString(2);
					String cityID = cursor.getString(3);
					String yermian = cursor.getString(4);
					int isdefault = cursor.getInt(5);
					String projectId = cursor.getString(6);

					mode.setId(id2);
					mode.setName(name);
					mode.setCity(city);
					mode.setCityID(cityID);
					mode.setFangjianid(yermian);
					mode.setIsDefault(isdefault);
					mode.setProjectId(projectId);

				}
				cursor.close();

			}
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return mode;

	}

	public xiangmu select_entity_Byanme(String projcetname) {
		xiangmu mode = new xiangmu();
		
		Cursor cursor = null;
		try {
			// Matches the name exactly; a null argument becomes the text "null" through the
			// concatenation.
			cursor = helper.Query("select * from t_xiangmu where name=?", new String[] { projcetname + "" });
			if (cursor != null) {
				while (cursor.moveToNext()) {

					int id2 = cursor.getInt(0);
					String name = cursor.getString(1);
					String city = cursor.getString(2);
					String cityID = cursor.getString(3);
					String yermian = cursor.getString(4);
					int isdefault = cursor.getInt(5);
					String projectId = cursor.getString(6);

					mode.setId(id2);
					mode.setName(name);
					mode.setCity(city);
					mode.setCityID(cityID);
					mode.setFangjianid(yermian);
					mode.setIsDefault(isdefault);
					mode.setProjectId(projectId);

				}
				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return mode;

	}

	public xiangmu select_ByDefault() {
		xiangmu mode = new xiangmu();
		
		Cursor cursor = null;
		try {
			// If more than one row has IsDefault 1, the last one read is returned.
			cursor = helper.Query("select * from t_xiangmu where IsDefault=1", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {

					int id2 = cursor.getInt(0);
					String name = cursor.getString(1);
					String city = cursor.getString(2);
					String cityID = cursor.getString(3);
					String yermian = cursor.getString(4);
					int isdefault = cursor.getInt(5);
					String projectId = cursor.getString(6);

					mode.setId(id2);
					mode.setName(name);
					mode.setCity(city);
					mode.setCityID(cityID);
					mode.setFangjianid(yermian);
					mode.setIsDefault(isdefault);
					mode.setProjectId(projectId);

				}
				cursor.close();
			}
		} catch (Exception e) {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		return mode;

	}

	public void delete_projectId() {
		// Removes every row whose projectId is "-1", such as the one inserted by
		// add_Defaultentity.
		helper.execSQL("delete from t_xiangmu where projectId=?", new Object[] { "-1" });

	}

	public void delete_entity(xiangmu entity) {

		// Only the entity's id is used; its other fields are ignored.
		helper.execSQL("delete from t_xiangmu where id=?", new Object[] { entity.getId() });
	}

}
