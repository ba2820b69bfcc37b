/*
 * Maps rows of t_touchscreen_item to TouchScreenItemEntity objects and back, using the shared
 * SQLiteHelper for all access. Reads fetch every row, the rows for one SensorId, or the rows for a
 * SensorId and BaseType together. Each read builds a new entity per row from the
 * TouchScreenItemId, SensorId, refid, reftype, BaseType, flag, spare1 and spare2 columns. Cursors
 * are closed after reading, and closed again in finally if an exception skipped that step. Read
 * errors are printed and swallowed. Deletes remove one item id, all items of a sensor, all items
 * matching a refid/reftype pair, or the whole table.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.TouchScreenItemEntity;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class TouchScreenItemService {
	
	private SQLiteHelper helper = null;

	public TouchScreenItemService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * Returns every row as its own entity. An empty table yields an empty list, and a read error
	 * returns the entities built so far.
	 */
	public List<TouchScreenItemEntity> GetAllTouchScreenItemEntity() {
		List<TouchScreenItemEntity> entityList =new ArrayList<TouchScreenItemEntity>();
		Cursor cursor = null;
		try {
			cursor=helper.Query("select * from t_touchscreen_item", null);
			if (cursor!=null) {
				while(cursor.moveToNext()){
					TouchScreenItemEntity entity=new TouchScreenItemEntity();	
					entity.setTouchScreenItemId(cursor.getInt(cursor.getColumnIndex("TouchScreenItemId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setRefid(cursor.getInt(cursor.getColumnIndex("refid")));
					entity.setReftype(cursor.getInt(cursor.getColumnIndex("reftype")));
					entity.setBaseType(cursor.getInt(cursor.getColumnIndex("BaseType")));
					entity.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					entityList.add(entity);
				}
				// This close sets isClosed(), so the finally block closes the cursor only when an
				// exception jumped past this line.
				cursor.close();
			}			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null&&!cursor.isClosed()) {
				cursor.close();
			}
		}		
		return entityList;
	}
	
	/**
	 * The touchScreenId argument is matched against the SensorId column, so every item stored
	 * under that sensor is returned. For example, 5 is bound as the string "5".
	 */
	public List<TouchScreenItemEntity> GetTouchScreenItemEntity(int touchScreenId) {
		List<TouchScreenItemEntity> entityList =new ArrayList<TouchScreenItemEntity>();
		Cursor cursor = null;
		try {
			cursor=helper.Query("select * from t_touchscreen_item where SensorId = ?", new String[]{
					String.valueOf(touchScreenId),});
			if (cursor!=null) {
				while(cursor.moveToNext()){	
					TouchScreenItemEntity entity=new TouchScreenItemEntity();	
					entity.setTouchScreenItemId(cursor.getInt(cursor.getColumnIndex("TouchScreenItemId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setRefid(cursor.getInt(cursor.getColumnIndex("refid")));
					entity.setReftype(cursor.getInt(cursor.getColumnIndex("reftype")));
					entity.setBaseType(cursor.getInt(cursor.getColumnIndex("BaseType")));
					entity.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					entityList.add(entity);
				}
				cursor.close();
			}			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null&&!cursor.isClosed()) {
				cursor.close();
			}
		}		
		return entityList;
	}
	
	/**
	 * Both conditions must hold: with touchScreenId 5 and baseType 2, only rows with SensorId 5
	 * and BaseType 2 come back. The argument array must follow the placeholder order, with the
	 * sensor first and the type second.
	 */
	public List<TouchScreenItemEntity> GetTouchScreenItemEntityOnType(int touchScreenId,int baseType) {
		List<TouchScreenItemEntity> entityList =new ArrayList<TouchScreenItemEntity>();
		Cursor cursor = null;
		try {
			cursor=helper.Query("select * from t_touchscreen_item where SensorId = ? and BaseType= ?", new String[]{
					String.valueOf(touchScreenId),String.valueOf(baseType),});
			if (cursor!=null) {
				while(cursor.moveToNext()){	
					TouchScreenItemEntity entity=new TouchScreenItemEntity();	
					entity.setTouchScreenItemId(cursor.getInt(cursor.getColumnIndex("TouchScreenItemId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setRefid(cursor.getInt(cursor.getColumnIndex("refid")));
					entity.setReftype(cursor.getInt(cursor.getColumnIndex("reftype")));
					entity.setBaseType(cursor.getInt(cursor.getColumnIndex("BaseType")));
					entity.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					entityList.add(entity);
				}
				cursor.close();
			}			
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null&&!cursor.isClosed()) {
				cursor.close();
			}
		}		
		return entityList;
	}
				
	/**
	 * Reads the single aggregate row aliased MaxId. The result stays 0 if no row is read or the
	 * query throws.
	 */
	public int GetMaxId(){
		int MaxId=0;
		Cursor cursor=null;
		try {
			cursor=helper.Query("select max(TouchScreenItemId) as MaxId from t_touchscreen_item", null);
			if (cursor!=null) {
				while(cursor.moveToNext()){
					MaxId=cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null&&!cursor.isClosed()) {
				cursor.close();
			}
		}
		return MaxId;
	}
	
	/**
	 * Binds eight values in the same order as the eight listed columns. The item id is taken from
	 * the entity rather than generated here, so the caller must supply a value not already in use.
	 */
	public boolean AddTouchScreenItemEntity(TouchScreenItemEntity entity) {
		String sql="insert into t_touchscreen_item(TouchScreenItemId,SensorId,refid,reftype,BaseType,flag,spare1,spare2) values(?,?,?,?,?,?,?,?)";
		return helper.execSQL(sql, new Object[]{entity.getTouchScreenItemId(),entity.getSensorId(),entity.getRefid(),
				entity.getReftype(),entity.getBaseType(),entity.getFlag(),entity.getSpare1(),entity.getSpare2()});
	}
	
	/**
	 * TouchScreenItemId is bound last to fill the where clause, and the other seven values fill
	 * the set clauses in order. Moving it would update the wrong row and columns.
	 */
	public boolean UpdateTouchScreenItemEntity(TouchScreenItemEntity entity) {
		String sql="update t_touchscreen_item set SensorId = ?, refid = ?, reftype = ?, BaseType = ?, flag = ?, spare1 = ?, spare2 = ? where TouchScreenItemId = ?";
		return helper.execSQL(sql, new Object[]{entity.getSensorId(),entity.getRefid(),entity.getReftype(),
				entity.getBaseType(),entity.getFlag(),entity.getSpare1(),entity.getSpare2(),entity.getTouchScreenItemId()});
	}
	
	/**
	 * Selects only the id column and returns the cursor's row count, for example 4 when four items
	 * are stored. It returns 0 on error.
	 */
	public int GetCount(){
		int count=0;
		Cursor cursor=null;
		try {
			String sql="SELECT  TouchScreenItemId  FROM  t_touchscreen_item";
			cursor=helper.Query(sql, null);
			if (cursor!=null) {
				count=cursor.getCount();
				cursor.close();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null&&!cursor.isClosed()) {
				cursor.close();
			}
		}
		
		return count;	
	}
	
	public boolean DeleteTouchScreen(int TouchScreenItemId) {
		String sql="delete from t_touchscreen_item where TouchScreenItemId = ?";
		return helper.execSQL(sql, new Object[]{TouchScreenItemId});
	}
	
	/**
	 * Removes every item whose SensorId matches, the same key that GetTouchScreenItemEntity
	 * filters on.
	 */
	public boolean DeleteTouchScreenOnSenSor(int sensorId) {
		String sql="delete from t_touchscreen_item where SensorId = ?";
		return helper.execSQL(sql, new Object[]{sensorId});
	}
	
	/**
	 * Deletes only rows matching both refid and reftype, so a row with the same refid but another
	 * reftype is kept.
	 */
	public boolean DeleteTouchScreenOnrefid(int refid,int reftype) {
		String sql="delete from t_touchscreen_item where refid = ? and reftype = ?";
		return helper.execSQL(sql, new Object[]{refid,reftype});
	}
	
	
	/**
	 * Clears the table through helper.ClearData. The result stays false if that call throws.
	 */
	public boolean DeleteTouchScreenAll(){
		boolean res=false;
		try {
			String sql="delete from t_touchscreen_item";
			res=helper.ClearData(sql);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
		
	}
}
