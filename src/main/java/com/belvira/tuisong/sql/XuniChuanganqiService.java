/*
 * Reads and writes rows of the t_xunichuananqi SQLite table through the SQLiteHelper obtained in
 * the constructor, turning each row into an XuniChuanganqiEntity. Every query method opens a
 * cursor and copies all eight columns of each row into a new entity. It closes the cursor after
 * the loop and again in a finally block if an exception left it open; errors are printed and
 * whatever was built so far is returned. The insert, update and filtered-delete methods bind
 * entity fields or old/new value pairs as positional parameters and return the flag from
 * helper.execSQL. AddData relies on GetMaxId to give an id to entities whose id is still 0.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.tuisong.entity.XuniChuanganqiEntity;

import java.util.ArrayList;
import java.util.List;

public class XuniChuanganqiService {

	/**
	 * Set once by the constructor and used by every method, so each call goes through the same
	 * helper for reads and writes.
	 */
	private SQLiteHelper helper = null;

	/**
	 * 构造方法
	 */
	public XuniChuanganqiService() {
		helper = SQLiteHelper.getHelper();

	}

	/**
	 * The lint suppression covers getColumnIndex possibly returning -1; if a column were missing,
	 * the getter would throw, the catch would print it, and the list would hold only the rows read
	 * before that.
	 */
	@SuppressLint("Range")
	public List<XuniChuanganqiEntity> getAllData() {
		Cursor cur = null;
		List<XuniChuanganqiEntity> list = new ArrayList<XuniChuanganqiEntity>();
		try {
			// Passing null as the argument array means no filter, so every row of the table is
			// returned.
			cur = helper.Query("select * from t_xunichuananqi", null);
			if (cur != null) {
				while (cur.moveToNext()) {
					int xunichuananqiId = cur.getInt(cur
							.getColumnIndex("xunichuanganqiId"));// id
					String name = cur.getString(cur.getColumnIndex("name"));//名字
					String state = cur.getString(cur.getColumnIndex("state"));//状态
					String fictitious_data = cur.getString(cur
							.getColumnIndex("fictitious_data"));//虚拟数据
					int type = cur.getInt(cur.getColumnIndex("type"));//类型
					String quyuzhuangtaiId = cur.getString(cur
							.getColumnIndex("quyuzhuangtaiId"));//区域状态ID
					String spare1 = cur.getString(cur.getColumnIndex("spare1"));
					String spare2 = cur.getString(cur.getColumnIndex("spare2"));
					XuniChuanganqiEntity entity = new XuniChuanganqiEntity();
					entity.setXunichuanganqiId(xunichuananqiId);
					entity.setName(name);
					entity.setState(state);
					entity.setType(type);
					entity.setFictitious_data(fictitious_data);
					entity.setQuyuzhuangtaiId(quyuzhuangtaiId);
					entity.setSpare1(spare1);
					entity.setSpare2(spare2);
					list.add(entity);
				}
				// Closed here on the normal path; the finally block checks isClosed so it does not
				// close the cursor a second time.
				cur.close();
			}
		} catch (Exception e) {
			// Entities added before the failure stay in the list, so callers may get a partial
			// result rather than an exception.
			e.printStackTrace();
		} finally {
			if (cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}

		return list;
	}

	@SuppressLint("Range")
	public List<XuniChuanganqiEntity> getDataBytype(int type) {

		Cursor cur = null;
		List<XuniChuanganqiEntity> list = new ArrayList<XuniChuanganqiEntity>();
		try {
			// The int is passed as text because selection arguments are strings, e.g. type 3 binds
			// "3".
			cur = helper.Query("select * from t_xunichuananqi where type= ? ",
					new String[] { String.valueOf(type) });
			if (cur != null) {
				while (cur.moveToNext()) {
					int xunichuananqiId = cur.getInt(cur
							.getColumnIndex("xunichuanganqiId"));// id
					String name = cur.getString(cur.getColumnIndex("name"));//名字
					String state = cur.getString(cur.getColumnIndex("state"));//状态
					String fictitious_data = cur.getString(cur
							.getColumnIndex("fictitious_data"));//虚拟数据
					int xtype = cur.getInt(cur.getColumnIndex("type"));//类型
					String quyuid = cur.getString(cur.getColumnIndex("quyuzhuangtaiId"));//区域_状态ID
					String spare1 = cur.getString(cur.getColumnIndex("spare1"));
					String spare2 = cur.getString(cur.getColumnIndex("spare2"));

					// Logs the requested type, which equals the row's type here because the query
					// filters on it.
					DebugLog.E_Z(type + "---" + name + "====" + quyuid);
					XuniChuanganqiEntity entity = new XuniChuanganqiEntity();
					entity.setXunichuanganqiId(xunichuananqiId);
					entity.setName(name);
					entity.setState(state);
					entity.setType(xtype);
					entity.setFictitious_data(fictitious_data);
					entity.setQuyuzhuangtaiId(quyuid);
					entity.setSpare1(spare1);
					entity.setSpare2(spare2);
					list.add(entity);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}

		return list;
	}

	@SuppressLint("Range")
	public List<XuniChuanganqiEntity> getDataByquyuzhuangtaiId(
			String quyuzhuangtaiIdss) {

		Cursor cur = null;
		List<XuniChuanganqiEntity> list = new ArrayList<XuniChuanganqiEntity>();
		try {
				// String.valueOf on a null argument yields the text "null", so a null id searches
				// for rows whose quyuzhuangtaiId is literally "null".
				cur = helper.Query(
						"select * from t_xunichuananqi where quyuzhuangtaiId= ? ",
						new String[] { String.valueOf(quyuzhuangtaiIdss) });
			if (cur != null) {
				while (cur.moveToNext()) {
					int xunichuananqiId = cur.getInt(cur
							.getColumnIndex("xunichuanganqiId"));// id
					String name = cur.getString(cur.getColumnIndex("name"));//名字
					String state = cur.getString(cur.getColumnIndex("state"));//状态
					String fictitious_data = cur.getString(cur
							.getColumnIndex("fictitious_data"));//虚拟数据
					int xtype = cur.getInt(cur.getColumnIndex("type"));//类型
					String quyuid = cur.getString(cur.getColumnIndex("quyuzhuangtaiId"));//区域_状态ID
					String spare1 = cur.getString(cur.getColumnIndex("spare1"));
					String spare2 = cur.getString(cur.getColumnIndex("spare2"));

					DebugLog.E_Z(xtype + "---" + name + "====" + quyuzhuangtaiIdss);
					XuniChuanganqiEntity entity = new XuniChuanganqiEntity();
					entity.setXunichuanganqiId(xunichuananqiId);
					entity.setName(name);
					entity.setState(state);
					entity.setType(xtype);
					entity.setFictitious_data(fictitious_data);
					entity.setQuyuzhuangtaiId(quyuid);
					entity.setSpare1(spare1);
					entity.setSpare2(spare2);
					list.add(entity);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}

		return list;
	}

	@SuppressLint("Range")
	public List<XuniChuanganqiEntity> getDataBytypeAndData(int type, String data) {

		Cursor cur = null;
		List<XuniChuanganqiEntity> list = new ArrayList<XuniChuanganqiEntity>();
		try {
			// A null or empty data value drops the fictitious_data condition, so
			// getDataBytypeAndData(3, "") returns the same rows as getDataBytype(3).
			if(data != null && !"".equals(data)){
				cur = helper.Query(
						"select * from t_xunichuananqi where type= ? and fictitious_data = ?",
						new String[] { String.valueOf(type),data });
			}else{
				cur = helper.Query(
						"select * from t_xunichuananqi where type= ?",
						new String[] { String.valueOf(type) });
			}
			if (cur != null) {
				while (cur.moveToNext()) {
					int xunichuananqiId = cur.getInt(cur
							.getColumnIndex("xunichuanganqiId"));// id
					String name = cur.getString(cur.getColumnIndex("name"));//名字
					String state = cur.getString(cur.getColumnIndex("state"));//状态
					String fictitious_data = cur.getString(cur
							.getColumnIndex("fictitious_data"));//虚拟数据
					int xtype = cur.getInt(cur.getColumnIndex("type"));//类型
					String quyuid = cur.getString(cur.getColumnIndex("quyuzhuangtaiId"));//区域_状态ID
					String spare1 = cur.getString(cur.getColumnIndex("spare1"));
					String spare2 = cur.getString(cur.getColumnIndex("spare2"));

					DebugLog.E_Z(type + "---" + name + "====" + quyuid);
					XuniChuanganqiEntity entity = new XuniChuanganqiEntity();
					entity.setXunichuanganqiId(xunichuananqiId);
					entity.setName(name);
					entity.setState(state);
					entity.setType(xtype);
					entity.setFictitious_data(fictitious_data);
					entity.setQuyuzhuangtaiId(quyuid);
					entity.setSpare1(spare1);
					entity.setSpare2(spare2);
					list.add(entity);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}

		return list;
	}


	@SuppressLint("Range")
	public List<XuniChuanganqiEntity> getDataByDATA(String data) {

		Cursor cur = null;
		List<XuniChuanganqiEntity> list = new ArrayList<XuniChuanganqiEntity>();
		try {
			// As with the area-state query, a null data value becomes the text "null" before
			// binding.
			cur = helper.Query(
					"select * from t_xunichuananqi where fictitious_data= ? ",
					new String[] { String.valueOf(data) });
			if (cur != null) {
				while (cur.moveToNext()) {
					int xunichuananqiId = cur.getInt(cur
							.getColumnIndex("xunichuanganqiId"));// id
					String name = cur.getString(cur.getColumnIndex("name"));//名字
					String state = cur.getString(cur.getColumnIndex("state"));//状态
					String fictitious_data = cur.getString(cur
							.getColumnIndex("fictitious_data"));//虚拟数据
					int xtype = cur.getInt(cur.getColumnIndex("type"));//类型
					String quyuid = cur.getString(cur.getColumnIndex("quyuzhuangtaiId"));//区域_状态ID
					String spare1 = cur.getString(cur.getColumnIndex("spare1"));
					String spare2 = cur.getString(cur.getColumnIndex("spare2"));

					XuniChuanganqiEntity entity = new XuniChuanganqiEntity();
					entity.setXunichuanganqiId(xunichuananqiId);
					entity.setName(name);
					entity.setState(state);
					entity.setType(xtype);
					entity.setFictitious_data(fictitious_data);
					entity.setQuyuzhuangtaiId(quyuid);
					entity.setSpare1(spare1);
					entity.setSpare2(spare2);
					list.add(entity);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}

		return list;
	}

	@SuppressLint("Range")
	public XuniChuanganqiEntity getItemData(String id) {
		Cursor cur = null;
		// Created before the query, so when no row matches the caller receives an entity holding
		// only its constructor defaults rather than null.
		XuniChuanganqiEntity entity = new XuniChuanganqiEntity();
		try {
			cur = helper.Query(
					"select * from t_xunichuananqi where xunichuanganqiId= ?",
					new String[] { id });
			if (cur != null) {
				// Each matching row overwrites the same entity's fields, so if several rows shared
				// the id the last one read would be returned.
				while (cur.moveToNext()) {
					int xunichuananqiId = cur.getInt(cur
							.getColumnIndex("xunichuanganqiId"));// id
					String name = cur.getString(cur.getColumnIndex("name"));//名字
					String state = cur.getString(cur.getColumnIndex("state"));//状态
					String fictitious_data = cur.getString(cur
							.getColumnIndex("fictitious_data"));//虚拟数据
					int type = cur.getInt(cur.getColumnIndex("type"));//类型
					String quyuid = cur.getString(cur.getColumnIndex("quyuzhuangtaiId"));//区域_状态ID
					String spare1 = cur.getString(cur.getColumnIndex("spare1"));
					String spare2 = cur.getString(cur.getColumnIndex("spare2"));
					entity.setXunichuanganqiId(xunichuananqiId);
					entity.setName(name);
					entity.setState(state);
					entity.setType(type);
					entity.setFictitious_data(fictitious_data);
					entity.setQuyuzhuangtaiId(quyuid);
					entity.setSpare1(spare1);
					entity.setSpare2(spare2);
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}
		return entity;
	}

	/**
	 * 返回数据库中是否已经有该名称了（除去虚拟数据等于第二个参数的记录）
	 * 防止数据库中有重复的名字
	 * @param name
	 * @param oldName 要排除的虚拟数据
	 * @return true 代表名字已经存在
	 */
	public boolean ContainName(String name, String oldName){
		boolean flag = false;
		Cursor cur = null;

		try {
			// Order matches the two placeholders: the name first, then the fictitious_data value
			// to exclude.
			String[] values = {name, oldName};
			// A null or empty name skips the query and returns false.
			if(name != null && name.length() > 0){
				// Under SQL comparison rules, a row whose fictitious_data is NULL does not satisfy
				// the != condition, so such rows are not counted.
				cur = helper.Query("select name from t_xunichuananqi where name = ? and fictitious_data != ?", values);

				if(cur != null){
					// Any matching row counts, so one duplicate is enough to return true.
					int cnt = cur.getCount();
					if(cnt > 0){
						flag = true;
					}
					cur.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}

		return flag;
	}

	/**
	 * @return 获取最大的Id
	 */
	@SuppressLint("Range")
	public int GetMaxId(){
		Cursor cur = null;
		int maxId = 0;

		try {
			// The aggregate always yields one row; on an empty table MAX is NULL, which getInt
			// reads as 0.
			cur = helper.Query("select max(xunichuanganqiId) as MaxId from t_xunichuananqi", null);
			if(cur != null){
				while(cur.moveToNext()){
					// Example: with ids 1, 4 and 7 this reads 7; with no rows it stays 0.
					maxId = cur.getInt(cur.getColumnIndex("MaxId"));
				}
				cur.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null && ! cur.isClosed()) {
				cur.close();
			}
		}

		return maxId;
	}

	/** 增加一条虚拟传感器*/
	public boolean AddData(XuniChuanganqiEntity entity) {

		boolean flag = false;

		// An id of 0 means none was assigned, so the next id is one past the current maximum, e.g.
		// 7 becomes 8, or 1 on an empty table.
		if(entity.getXunichuanganqiId() == 0){
			entity.setXunichuanganqiId(GetMaxId() + 1);
		}
		DebugLog.E_Z("---"+entity.getXunichuanganqiId());
		// Array order must match the column list of the insert statement one for one.
		Object[] param = { entity.getXunichuanganqiId(), entity.getName(),
				entity.getState(), entity.getType(),
				entity.getFictitious_data(),
				entity.getQuyuzhuangtaiId(),
				entity.getSpare1(), entity.getSpare2()};

		flag = helper
				.execSQL(
						"insert into t_xunichuananqi(xunichuanganqiId,name,state,type,fictitious_data,quyuzhuangtaiId,spare1,spare2) values(?,?,?,?,?,?,?,?)",
						param);

		return flag;
	}

	/** 修改一条虚拟传感器数据*/
	public boolean UpdateData(XuniChuanganqiEntity entity) {

		boolean flag = false;

		// The id goes last because it binds the WHERE placeholder after the seven SET values.
		Object[] param = { entity.getName(), entity.getState(),
				entity.getType(), entity.getFictitious_data(),
				entity.getQuyuzhuangtaiId(),
				entity.getSpare1(), entity.getSpare2(), entity.getXunichuanganqiId()};

		flag = helper
				.execSQL(
						"update t_xunichuananqi set name=?,state = ?, type = ?, fictitious_data = ? ,quyuzhuangtaiId = ?, spare1 = ? , spare2 = ?  where xunichuanganqiId = ?",
						param);
		return flag;
	}

	/** 将旧的区域状态ID替换为新的区域状态ID*/
	public boolean UpdateDataOnquyuzhuangtaiId(String oldquyuzhuangtaiId, String newquyuzhuangtaiId) {

		boolean flag = false;
		DebugLog.E_Z(oldquyuzhuangtaiId + "oldquyuid" + newquyuzhuangtaiId);
		// The new id comes first to fill the SET placeholder; the old id fills the WHERE
		// placeholder, and every row holding it is moved.
		Object[] param = { newquyuzhuangtaiId, oldquyuzhuangtaiId};

		flag = helper
				.execSQL(
						"update t_xunichuananqi set quyuzhuangtaiId = ? where quyuzhuangtaiId = ?",
						param);
		return flag;
	}
	/** 将旧的虚拟数据替换为新的虚拟数据*/
	public boolean UpdateDataOnfictitious(String oldFictitiousData, String newFictitiousData) {

		boolean flag = false;

		// Same new-then-old order; every row whose fictitious_data equals the old value is
		// rewritten, not just one.
		Object[] param = { newFictitiousData, oldFictitiousData};

		flag = helper
				.execSQL(
						"update t_xunichuananqi set fictitious_data = ? where fictitious_data = ?",
						param);
		return flag;
	}

	/** 按虚拟数据修改名称（第二个参数为新名称）*/
	public boolean UpdateDataOnfictitiousName(String oldFictitiousData, String newFictitiousData) {

		boolean flag = false;

		// The second argument is written into the name column of every row whose fictitious_data
		// equals the first argument.
		Object[] param = { newFictitiousData, oldFictitiousData};

		flag = helper
				.execSQL(
						"update t_xunichuananqi set name=? where fictitious_data = ?",
						param);
		return flag;
	}


	/**清除数据库中数据*/
	public boolean DeleteData() {
		boolean flag = false;
		try {
			// The statement has no WHERE clause, so every row is removed; an exception leaves the
			// flag false.
			flag = helper.ClearData("delete from t_xunichuananqi");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/** 删除数据 */
	public boolean DeleteItem(XuniChuanganqiEntity entity) {
		boolean flag = false;

		try {
			// The array is typed Object but backed by a String array, so only strings may be
			// stored in it; the id is converted to text for that reason.
			Object[] param = new String[1];
			param[0] = String.valueOf(entity.getXunichuanganqiId());
			flag = helper.execSQL(
					"delete from t_xunichuananqi where xunichuanganqiId = ?",
					param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

	/** 删除数据 */
	public boolean DeleteItemOnquyuzhuangtaiId(String id) {
		boolean flag = false;

		try {
			Object[] param = new String[1];
			// A null id becomes the text "null", so only rows storing that literal would be
			// deleted.
			param[0] = String.valueOf(id);
			flag = helper.execSQL(
					"delete from t_xunichuananqi where quyuzhuangtaiId = ?",
					param);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return flag;
	}

}
