/*
 * Stores infrared key rows in t_hongwai through a SQLiteHelper, addressed either by row id or by
 * device address. Reads go through the private Chaxun, which returns a list that is never null,
 * and the single lookup returns a fresh hongwai instead of null. add_entity is the only write that
 * lets SQL errors reach the caller; every other write swallows them.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.hongwai;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述：红外转发的按键(表 t_hongwai)
 * 列: id, address, PositionID, PositionName, siQidong, Spare1, Spare2, ConfigData
 * id 由调用者给出(最大id + 1)
 */
public class HongwaiManager {

	/**
	 * Obtained once for each manager instance, when it is constructed.
	 */
	private SQLiteHelper helper = SQLiteHelper.getHelper();

	/**
	 * 最大id, 空表或出错时为 0
	 */
	public int GetMaxId()
	{
		int Maxid = 0;
		Cursor cursor = null;
		try {
			// max(id) always yields one row, so the loop reads a single value.
			cursor = helper.Query("select max(id) as MaxId from t_hongwai", null);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					Maxid = cursor.getInt(cursor.getColumnIndex("MaxId"));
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
		return Maxid;
	}

	public void add_entity(hongwai entity)
	{
		// The id comes from the entity unchanged, and any SQL error is passed to the caller.
		helper.execSQL("insert into t_hongwai (id,address,PositionID,PositionName,siQidong,Spare1,Spare2,ConfigData) values (?,?,?,?,?,?,?,?)",
				new Object[]{entity.getId(), entity.getAddress(), entity.getPositionID(), entity.getPositionName(),
						entity.getSiQidong(), entity.getSpare1(), entity.getSpare2(), entity.getConfigData()});
	}

	/**
	 * 按id更新
	 */
	public void Update(hongwai entity)
	{
		try {
			// Every column except id is overwritten from the entity; the id is bound last to match
			// the where clause.
			helper.execSQL("update t_hongwai set address=?,PositionID=?,PositionName=?,siQidong=?,Spare1=?,Spare2=?,ConfigData=? where id=?",
					new Object[]{entity.getAddress(), entity.getPositionID(), entity.getPositionName(), entity.getSiQidong(),
							entity.getSpare1(), entity.getSpare2(), entity.getConfigData(), entity.getId()});
		} catch (Exception e) {
		}
	}

	/**
	 * 设备替换: 把旧地址的红外数据改到新地址
	 *
	 * @param newaddress 新地址
	 * @param oldaddress 旧地址
	 */
	public void UpdateHongWai(String newaddress, String oldaddress)
	{
		try {
			// Moves every row of the old address to the new one; rows already at the new address
			// stay, so both sets then share it.
			helper.execSQL("update t_hongwai set address=? where address=?", new Object[]{newaddress, oldaddress});
		} catch (Exception e) {
		}
	}

	public void delete_entity(hongwai entity)
	{
		try {
			// Only the entity's id decides which row is removed.
			helper.execSQL("delete from t_hongwai where id=?", new Object[]{entity.getId()});
		} catch (Exception e) {
		}
	}

	public void DeleteHongwaiByAddress(String address)
	{
		try {
			// Removes all keys of one device at once.
			helper.execSQL("delete from t_hongwai where address=?", new Object[]{address});
		} catch (Exception e) {
		}
	}

	/**
	 * 删除全部
	 */
	public void DeleteHongWais()
	{
		try {
			// Errors are ignored, so the caller cannot tell whether the table was cleared.
			helper.execSQL("delete from t_hongwai", null);
		} catch (Exception e) {
		}
	}

	public List<hongwai> GetAllHONGwais()
	{
		return Chaxun("select * from t_hongwai", null);
	}

	/**
	 * 设备的全部红外按键
	 */
	public List<hongwai> GetHONGwaiByaddr(String address)
	{
		return Chaxun("select * from t_hongwai where address=?", new String[]{address});
	}

	/**
	 * 设备某个位置的红外按键; 没有时返回 id 为 0 的新对象
	 */
	public hongwai GetHONGwaiByaddrAndPositionID(String address, String PositionID)
	{
		// When several rows share the address and PositionID, the first in cursor order wins.
		List<hongwai> list = Chaxun("select * from t_hongwai where address=? and PositionID=?", new String[]{address, PositionID});
		if (list.size() > 0) {
			return list.get(0);
		}
		return new hongwai();
	}

	/**
	 * 设备中使用这个名称的按键数量
	 */
	public int Gethongwai_Name(String name, String address)
	{
		// The name binds first and the address second; a result of 0 means no key of that device
		// uses the name.
		return helper.GetCount("select id from t_hongwai where PositionName=? and address=?", new String[]{name, address});
	}

	/**
	 * Maps each cursor row to a hongwai by column name; on an exception, the rows read so far are
	 * returned.
	 */
	private List<hongwai> Chaxun(String sql, String[] args)
	{
		List<hongwai> list = new ArrayList<hongwai>();
		Cursor cursor = null;
		try {
			cursor = helper.Query(sql, args);
			if (null != cursor) {
				while (cursor.moveToNext()) {
					hongwai entity = new hongwai();
					entity.setId(cursor.getInt(cursor.getColumnIndex("id")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("address")));
					entity.setPositionID(cursor.getString(cursor.getColumnIndex("PositionID")));
					entity.setPositionName(cursor.getString(cursor.getColumnIndex("PositionName")));
					entity.setSiQidong(cursor.getString(cursor.getColumnIndex("siQidong")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					entity.setConfigData(cursor.getString(cursor.getColumnIndex("ConfigData")));
					list.add(entity);
				}
				cursor.close();
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}
}
