/*
 * Reads and writes location rows of the t_weizhi table through the shared SQLiteHelper, copying
 * columns into WeizhiEntity objects. AddGuzhang allocates WeizhiId in code as GetMaxId plus one.
 * WeizhiId is the key for updates and single deletes, while getItemData looks rows up by
 * positionId instead. Insert, update and single delete return the boolean from execSQL, and
 * clearing the table goes through ClearData instead.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.tuisong.uijikong.entity.WeizhiEntity;

import java.util.ArrayList;
import java.util.List;

public class WeizhiService {
	private SQLiteHelper helper;

	public WeizhiService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 获取所有的 weizhi 数据
	 */
	@SuppressLint("Range")
	public List<WeizhiEntity> getAllData() {
		// Only the id, positionId, positionName and projectId are set on each returned entity; the
		// spare values are read into locals and go no further.
		List<WeizhiEntity> mGuzhangBeans = new ArrayList<WeizhiEntity>();
		Cursor cursor = null;
		try {
			String sql = "select * from t_weizhi";
			cursor = helper.Query(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("WeizhiId"));
					int positionId = cursor.getInt(cursor.getColumnIndex("positionId"));
					String name = cursor.getString(cursor.getColumnIndex("positionName"));
					int projectId = cursor.getInt(cursor.getColumnIndex("projectId"));
					String spare1 = cursor.getString(cursor.getColumnIndex("spare1"));
					String spare2 = cursor.getString(cursor.getColumnIndex("spare2"));

					WeizhiEntity WeizhiEntity = new WeizhiEntity();

					WeizhiEntity.setWeizhiId(id);
					WeizhiEntity.setPositionId(positionId);
					WeizhiEntity.setPositionName(name);
					WeizhiEntity.setProjectId(projectId);

					mGuzhangBeans.add(WeizhiEntity);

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
		return mGuzhangBeans;
	}

	/**
	 * 根据 positionId 获取 weizhi 数据
	 */
	public WeizhiEntity getItemData(String positionId) {
		// Returns a new entity even when no row matches, so callers get an object with no setters
		// applied rather than null. With several matches the last row wins, and unlike getAllData
		// the spare fields are copied as well.
		WeizhiEntity WeizhiEntity2 = new WeizhiEntity();
		Cursor cursor = null;
		try {
			String sql = "select * from t_weizhi where positionId= ?";
			// The string is bound as a query parameter rather than joined into the SQL text.
			cursor = helper.Query(sql, new String[] { positionId });
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndex("WeizhiId"));
					int posid = cursor.getInt(cursor.getColumnIndex("positionId"));
					String name = cursor.getString(cursor.getColumnIndex("positionName"));
					int projectId = cursor.getInt(cursor.getColumnIndex("projectId"));
					String spare1 = cursor.getString(cursor.getColumnIndex("spare1"));
					String spare2 = cursor.getString(cursor.getColumnIndex("spare2"));

					
					WeizhiEntity2.setWeizhiId(id);
					WeizhiEntity2.setPositionId(posid);
					WeizhiEntity2.setPositionName(name);
					WeizhiEntity2.setProjectId(projectId);
					WeizhiEntity2.setSpare1(spare1);
					WeizhiEntity2.setSpare2(spare2);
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
		return WeizhiEntity2;
	}
	
	/**
	 * 获取数据库中最大的WeizhiId
	 */
	@SuppressLint("Range")
	public int GetMaxId() {
		// Follows the same pattern as the other managers: 0 on an empty table, when no row is
		// read, or when the query throws.
		int n = 0;
		Cursor cursor = null;
		try {
			String sql = "select max(WeizhiId) as MaxId from t_weizhi";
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
	 * 添加 WeizhiEntity
	 * 
	 * @param WeizhiBean2
	 */
	public boolean AddGuzhang(WeizhiEntity WeizhiBean2) {

		// Sets the id on the caller's own object before inserting, so the passed entity holds its
		// new WeizhiId even if the insert reports false. Example: with a current maximum of 9, the
		// entity becomes 10.
		WeizhiBean2.setWeizhiId(GetMaxId() + 1);

		String sql = "insert into t_weizhi(WeizhiId,positionId,positionName,projectId,spare1,spare2) values(?,?,?,?,?,?)";
		Object[] args = new Object[] { WeizhiBean2.getWeizhiId(), WeizhiBean2.getPositionId(), WeizhiBean2.getPositionName(), WeizhiBean2.getProjectId(), WeizhiBean2.getSpare1(), WeizhiBean2.getSpare2() };
		boolean ok = helper.execSQL(sql, args);
		return ok;
	}

	/**
	 * 修改 WeizhiEntity
	 * 
	 * @param WeizhiBean2
	 */
	public boolean UpdateGuzhang(WeizhiEntity WeizhiBean2) {
		// Every column except the key is rewritten from the entity; WeizhiId, bound last, selects
		// the row.
		String sql = "update t_weizhi set " + "positionId=?,positionName = ?, projectId = ?, spare1 = ? , spare2 = ?  "
				+ " where WeizhiId = ?";
		Object[] args = new Object[] { WeizhiBean2.getPositionId(), WeizhiBean2.getPositionName(),
				WeizhiBean2.getProjectId(), WeizhiBean2.getSpare1(), WeizhiBean2.getSpare2(), WeizhiBean2.getWeizhiId() };
		boolean ok = helper.execSQL(sql, args);
		return ok;
	}

	/**
	 * 清除 WeizhiEntity
	 */
	public boolean DeleteData() {
		// ok stays false if ClearData throws; otherwise it holds whatever ClearData reports.
		boolean ok = false;
		try {
			final String sql = "delete from t_weizhi";
			ok = helper.ClearData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ok;
	}

	/**
	 * 根据ID删除 WeizhiEntity
	 * 
	 * @param WeizhiBean2
	 */
	public boolean DeleteItem(WeizhiEntity WeizhiBean2)
	{

		// Returns false if the delete throws. The id is bound as a string parameter.
		boolean ok = false;

		try
		{
			String[] args = new String[]{
					String.valueOf(WeizhiBean2.getWeizhiId()),};
			String sql = "delete from t_weizhi where WeizhiId = ?";
			ok = helper.execSQL(sql, args);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ok;
	}
}
