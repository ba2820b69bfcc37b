/*
 * Reads and writes rows of the t_yinxiang_fenqu table through the SQLiteHelper fetched once in the
 * constructor. Lookups copy the columns FenquId, equipment, alllightsaddr, name, state, flag,
 * spare1 and spare2 into YinxiangFenquEntity objects. Count and existence checks read only the
 * cursor size. Write methods pass positional argument arrays to the helper and return its boolean.
 * Read methods catch every exception, print it, close the cursor in finally and return what was
 * built so far, so callers get default values instead of exceptions.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.YinxiangFenquEntity;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class YinxiangFenquService {
	private SQLiteHelper helper = null;
	
	public YinxiangFenquService() {
		helper = SQLiteHelper.getHelper();
	}
	
	/**
	 * Builds one new entity per row, in cursor order; an empty table gives an empty list, and a
	 * failure partway through leaves the rows already read in the list.
	 */
	public List<YinxiangFenquEntity> GetAllYinxiangFenquEntity() {
		List<YinxiangFenquEntity> result = new ArrayList<YinxiangFenquEntity>();
		Cursor cursor = null;
		try {
			cursor = helper.Query("select * from t_yinxiang_fenqu", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					YinxiangFenquEntity yinxiangFenquEntity = new YinxiangFenquEntity();
					yinxiangFenquEntity.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					yinxiangFenquEntity.setEquipment(cursor.getString(cursor.getColumnIndex("equipment")));
					yinxiangFenquEntity.setAlllightsaddr(cursor.getString(cursor.getColumnIndex("alllightsaddr")));
					yinxiangFenquEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
					yinxiangFenquEntity.setState(cursor.getInt(cursor.getColumnIndex("state")));
					yinxiangFenquEntity.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					yinxiangFenquEntity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					yinxiangFenquEntity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					result.add(yinxiangFenquEntity);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing in finally releases the cursor on both the normal and the exception path;
			// the isClosed check avoids closing it twice.
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Never returns null: when no row matches, the freshly built entity comes back with its
	 * default field values, so callers must check fields rather than null. If several rows share
	 * the equipment value, each row overwrites the same object and the last one read wins.
	 */
	public YinxiangFenquEntity GetYinxiangFenquEntity(String equipment){
		YinxiangFenquEntity yinxiangFenquEntity = new YinxiangFenquEntity();
		Cursor cursor = null;
		try {
			String[] whereArgs = {equipment};
			cursor = helper.Query("select * from t_yinxiang_fenqu where equipment = ?", whereArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					yinxiangFenquEntity.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					yinxiangFenquEntity.setEquipment(cursor.getString(cursor.getColumnIndex("equipment")));
					yinxiangFenquEntity.setAlllightsaddr(cursor.getString(cursor.getColumnIndex("alllightsaddr")));
					yinxiangFenquEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
					yinxiangFenquEntity.setState(cursor.getInt(cursor.getColumnIndex("state")));
					yinxiangFenquEntity.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					yinxiangFenquEntity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					yinxiangFenquEntity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return yinxiangFenquEntity;
	}

	/**
	 * Same single-object pattern as the equipment lookup; the id is bound as its decimal string,
	 * so 5 is passed as "5".
	 */
	public YinxiangFenquEntity GetYinxiangFenquEntity(int fenquId){
		YinxiangFenquEntity yinxiangFenquEntity = new YinxiangFenquEntity();
		Cursor cursor = null;
		try {
			String[] whereArgs = { String.valueOf(fenquId) };
			cursor = helper.Query("select * from t_yinxiang_fenqu where FenquId = ?", whereArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					yinxiangFenquEntity.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					yinxiangFenquEntity.setEquipment(cursor.getString(cursor.getColumnIndex("equipment")));
					yinxiangFenquEntity.setAlllightsaddr(cursor.getString(cursor.getColumnIndex("alllightsaddr")));
					yinxiangFenquEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
					yinxiangFenquEntity.setState(cursor.getInt(cursor.getColumnIndex("state")));
					yinxiangFenquEntity.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					yinxiangFenquEntity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					yinxiangFenquEntity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return yinxiangFenquEntity;
	}
	
	/**
	 * Matches on alllightsaddr, with the same defaults-on-miss and last-row-wins behaviour as the
	 * other single lookups.
	 */
	public YinxiangFenquEntity GetYinxiangFenquEntityOnAddr(String alllightsaddr){
		YinxiangFenquEntity yinxiangFenquEntity = new YinxiangFenquEntity();
		Cursor cursor = null;
		try {
			String[] whereArgs = { alllightsaddr };
			cursor = helper.Query("select * from t_yinxiang_fenqu where alllightsaddr = ?", whereArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					yinxiangFenquEntity.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					yinxiangFenquEntity.setEquipment(cursor.getString(cursor.getColumnIndex("equipment")));
					yinxiangFenquEntity.setAlllightsaddr(cursor.getString(cursor.getColumnIndex("alllightsaddr")));
					yinxiangFenquEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
					yinxiangFenquEntity.setState(cursor.getInt(cursor.getColumnIndex("state")));
					yinxiangFenquEntity.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					yinxiangFenquEntity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					yinxiangFenquEntity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return yinxiangFenquEntity;
	}
	
	public boolean isExistName(String name){
		boolean flag = false;
		Cursor cursor = null;
		try {
			String[] whereArgs = { name };
			// A null or empty name skips the query and reports false.
			if (name != null && name.length() > 0){
				cursor = helper.Query("select name from t_yinxiang_fenqu where name = ? ", whereArgs);
				if (cursor != null) {
					// Only the row count matters, so one match and several duplicate names both
					// give true.
					if (cursor.getCount() > 0)
					{
						flag = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * Returns the largest FenquId, so rows with ids 3 and 7 give 7; it stays 0 when no row is read
	 * or the query throws.
	 */
	public int GetMaxId() {
		int id = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("select max(FenquId) as MaxId from t_yinxiang_fenqu", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					id = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return id;
	}
	
	public boolean AddYinxiangFenquEntity(YinxiangFenquEntity yinxiangFenquEntity){
		// Values follow the column order of the insert statement, with FenquId first; the id comes
		// from the caller and is not generated here.
		Object[] whereArgs = {
				yinxiangFenquEntity.getFenquId(),
				yinxiangFenquEntity.getEquipment(),
				yinxiangFenquEntity.getAlllightsaddr(),
				yinxiangFenquEntity.getName(),
				yinxiangFenquEntity.getState(),
				yinxiangFenquEntity.getFlag(),
				yinxiangFenquEntity.getSpare1(),
				yinxiangFenquEntity.getSpare2()
			};
			// Has no try/catch, so anything helper.execSQL throws reaches the caller, unlike the
			// read methods.
			return helper.execSQL("insert into t_yinxiang_fenqu(FenquId,equipment,alllightsaddr,name,state,flag,spare1,spare2) values(?,?,?,?,?,?,?,?)", whereArgs);
	}
	
	public boolean UpdateYinxiangFenquEntity(YinxiangFenquEntity yinxiangFenquEntity){
		// FenquId goes last because it fills the where placeholder; the other seven values follow
		// the order of the set clause. Every column is rewritten, so fields left unset on the
		// entity replace the stored values too.
		Object[] whereArgs = {
				yinxiangFenquEntity.getEquipment(),
				yinxiangFenquEntity.getAlllightsaddr(),
				yinxiangFenquEntity.getName(),
				yinxiangFenquEntity.getState(),
				yinxiangFenquEntity.getFlag(),
				yinxiangFenquEntity.getSpare1(),
				yinxiangFenquEntity.getSpare2(),
				yinxiangFenquEntity.getFenquId()
			};
			return helper.execSQL(
					"update t_yinxiang_fenqu set equipment = ?, alllightsaddr = ?, name = ?, state = ?, flag = ?, spare1 = ?, spare2 = ? where FenquId = ?", whereArgs);
	}
	
	

	/// <summary>
	/// 获取配置设备数量
	/// </summary>
	/// <returns></returns>
	public int GetCountByEquipment()
	{
		// Counts rows whose equipment is neither null nor empty, so equipment values "A", "" and
		// null give 1; the result is the cursor size, and 0 on failure.
		int id = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("SELECT  FenquId  FROM  t_yinxiang_fenqu where equipment is not null and equipment != ''", null);
			if (cursor != null) {
				id = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		return id;
	}
	
	/// <summary>
	/// 获取映像分区数量
	/// </summary>
	/// <returns></returns>
	public int GetCount()
	{
		// Counts every row without the equipment filter, so for the same data it is never below
		// GetCountByEquipment.
		int id = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("SELECT  FenquId  FROM  t_yinxiang_fenqu", null);
			if (cursor != null) {
				id = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		
		return id;
	}
	
	public boolean DeleteSet(int fenquId){
		// An id with no matching row still goes through helper.execSQL; the returned boolean is
		// whatever that helper reports.
		Object[] whereArgs = { fenquId };
		return helper.execSQL("delete from t_yinxiang_fenqu where FenquId = ?", whereArgs);
	}
	
	public boolean DeleteAll(){
		boolean flag = false;
		try {
			// Clears the table through helper.ClearData rather than execSQL; an exception is
			// printed and reported as false.
			flag = helper.ClearData("delete from t_yinxiang_fenqu");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
