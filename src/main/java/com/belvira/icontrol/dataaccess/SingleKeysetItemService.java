/*
 * Reads and writes s_single_keyset_item rows through the shared SQLiteHelper. Each row ties a
 * keyset (SingleKeySetId) to a sensor and a Param value, and also holds event logic, state, delay
 * and Spare text. Readers map every column by name into SingleKeySetItemEntity objects. List
 * readers return an empty list when there are no rows or when an error occurs. Item ids come from
 * the caller's entity rather than from the insert, and GetMaxId reports the largest stored id.
 * Spare serves as an optional condition id: one lookup filters on it, and
 * UpdateSingleKeySetItemEntityOnSpare detaches items from a given value.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.SingleKeySetItemEntity;
import com.belvira.icontrol.utilities.SQLiteHelper;
import com.belvira.tools.StringTool;

import java.util.ArrayList;
import java.util.List;

public class SingleKeysetItemService {
	/**
	 * Set once in the constructor; every method here runs its SQL through this helper.
	 */
	private SQLiteHelper helper = null;
	public SingleKeysetItemService(){
		helper = SQLiteHelper.getHelper();
	}
	/**
	 * Returns every item, unfiltered and in no set order. select * is fine here because each
	 * column is then read by its name, not by its position.
	 */
	public List<SingleKeySetItemEntity> GetAllSingleKeySetItemEntity(){
		List<SingleKeySetItemEntity> entitylist = new ArrayList<SingleKeySetItemEntity>();
		Cursor cursor = null;
		try{
			String sql = "select * from s_single_keyset_item";
			cursor = helper.Query(sql, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					SingleKeySetItemEntity entity = new SingleKeySetItemEntity();
					entity.setSingleKeySetItemId(cursor.getInt(cursor.getColumnIndex("SingleKeySetItemId")));
					entity.setSingleKeySetId(cursor.getInt(cursor.getColumnIndex("SingleKeySetId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					entitylist.add(entity);
				}
				// Closing and nulling the cursor here means the finally block only has to close
				// one that an exception left open.
				cursor.close();
				cursor = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && ( !cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return entitylist;
	}
	/**
	 * The argument is compared with SingleKeySetId, so this returns all items of one keyset;
	 * passing 3 yields every row whose SingleKeySetId is 3.
	 */
	public List<SingleKeySetItemEntity> GetSingleKeySetItemEntity(int SingleKeySetItemId){
		List<SingleKeySetItemEntity> entitylist = new ArrayList<SingleKeySetItemEntity>();
		Cursor cursor = null;
		try{
			String sql = "select * from s_single_keyset_item where SingleKeySetId = ?";
			cursor = helper.Query(sql, new String[]{String.valueOf(SingleKeySetItemId)});
			if(cursor != null)
			{
				while(cursor.moveToNext()){
					SingleKeySetItemEntity entity = new SingleKeySetItemEntity();
					entity.setSingleKeySetItemId(cursor.getInt(cursor.getColumnIndex("SingleKeySetItemId")));
					entity.setSingleKeySetId(cursor.getInt(cursor.getColumnIndex("SingleKeySetId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					entitylist.add(entity);
				}
				cursor.close();
				cursor = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return entitylist;
		
	}
	/**
	 * Returns every item for one sensor and Param pair, each row in its own entity.
	 */
	public List<SingleKeySetItemEntity> GetSingleKeySetItemEntityOnSensorParam(int SensorId,String Param){
		List<SingleKeySetItemEntity> entitylist = new ArrayList<SingleKeySetItemEntity>();
		Cursor cursor = null;
		try{
			String sql = "select * from s_single_keyset_item where SensorId = ? and Param = ?";
			cursor = helper.Query(sql, new String[]{String.valueOf(SensorId),Param});
			if(cursor != null)
			{
				while(cursor.moveToNext()){
					SingleKeySetItemEntity entity = new SingleKeySetItemEntity();
					entity.setSingleKeySetItemId(cursor.getInt(cursor.getColumnIndex("SingleKeySetItemId")));
					entity.setSingleKeySetId(cursor.getInt(cursor.getColumnIndex("SingleKeySetId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					entitylist.add(entity);
				}
				cursor.close();
				cursor = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return entitylist;
		
	}
	
	/**
	 * Builds one of three queries from tiaojianId and returns a single entity rather than a list.
	 */
	public SingleKeySetItemEntity GetSingleKeySetItemEntityOnSensorParamTiaojianID(int SensorId,String Param,String tiaojianId){
		SingleKeySetItemEntity entity = new SingleKeySetItemEntity();
		Cursor cursor = null;
		try{
			String sql = "select * from s_single_keyset_item where SensorId = ? and Param = ? ";
			// Default query, used when StringTool.getIsNull(tiaojianId) is true: filters on sensor
			// and Param only, with two bound arguments.
			String[] tempparam =new String[]{String.valueOf(SensorId),Param};    
			if(!StringTool.getIsNull(tiaojianId)){
			 // "0" selects items without a condition id
			 if("0".equalsIgnoreCase(tiaojianId)){
				  
				  sql = "select * from s_single_keyset_item where SensorId = ? and Param = ? "+
			               " and Spare is null"; 
			}else{   
			         sql = "select * from s_single_keyset_item where SensorId = ? and Param = ? "+
					               " and Spare =?"; 
				        // Any value other than "0" filters on Spare equal to tiaojianId, so the
				        // argument array grows to three; SensorId 5, Param "A" and tiaojianId "12"
				        // bind {"5","A","12"}.
				        tempparam =new String[]{String.valueOf(SensorId),Param,tiaojianId};

			}
			}
			cursor = helper.Query(sql, tempparam);
			if(cursor != null)
			{
				// No new entity is made per row, so each match overwrites the same object and the
				// last row read is returned. With no match, the caller gets a blank entity, not
				// null.
				while(cursor.moveToNext()){
					entity.setSingleKeySetItemId(cursor.getInt(cursor.getColumnIndex("SingleKeySetItemId")));
					entity.setSingleKeySetId(cursor.getInt(cursor.getColumnIndex("SingleKeySetId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
				}
				cursor.close();
				cursor = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return entity;
		
	}
	
	public List<SingleKeySetItemEntity> GetSingleKeySetItemEntityOnSensorId(int SensorId){
		List<SingleKeySetItemEntity> entitylist = new ArrayList<SingleKeySetItemEntity>();
		Cursor cursor = null;
		try{
			String sql = "select * from s_single_keyset_item where SensorId = ?";
			cursor = helper.Query(sql, new String[]{String.valueOf(SensorId)});
			if(cursor != null)
			{
				while(cursor.moveToNext()){
					SingleKeySetItemEntity entity = new SingleKeySetItemEntity();
					entity.setSingleKeySetItemId(cursor.getInt(cursor.getColumnIndex("SingleKeySetItemId")));
					entity.setSingleKeySetId(cursor.getInt(cursor.getColumnIndex("SingleKeySetId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setState2(cursor.getString(cursor.getColumnIndex("State2")));
					entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					entity.setSpare(cursor.getString(cursor.getColumnIndex("Spare")));
					entitylist.add(entity);
				}
				cursor.close();
				cursor = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return entitylist;
		
	}
	
	/**
	 * The aggregate yields a single row, so the loop reads once: with ids 2, 9 and 4 stored, it
	 * returns 9. It stays 0 if the query throws.
	 */
	public int GetMaxId()
	{
		int maxid = 0;
		Cursor cursor = null;
		try 
		{
			String sql = "select max(SingleKeySetItemId) as MaxId from s_single_keyset_item";
			cursor = helper.Query(sql, null);
			if (cursor != null) 
			{
				while (cursor.moveToNext()) 
				{
					maxid = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return maxid;
	}
	/**
	 * SingleKeySetItemId is inserted as given, so the insert itself assigns no id. The nine values
	 * bind in the listed column order.
	 */
	public boolean AddSingleKeySetItemEntity(SingleKeySetItemEntity Entity){
		String sql = "insert into s_single_keyset_item(SingleKeySetItemId,SingleKeySetId,SensorId,EventLogic,Param,State,State2,Delay,Spare) values(?,?,?,?,?,?,?,?,?)";
		Object strparams[] = new Object[9];
		strparams[0] = Entity.getSingleKeySetItemId();
		strparams[1] = Entity.getSingleKeySetId();
		strparams[2] = Entity.getSensorId();
		strparams[3] = Entity.getEventLogic();
		strparams[4] = Entity.getParam();
		strparams[5] = Entity.getState();
		strparams[6] = Entity.getState2();
		strparams[7] = Entity.getDelay();
		strparams[8] = Entity.getSpare();
		return helper.execSQL(sql,strparams);
	}
	
	/**
	 * Moves every item of keyset SingleKeySetId over to NewSingleKeySetId. The new id is bound
	 * first because it fills the SET clause.
	 */
	public boolean UpdateSingleKeySetItemEntityOnSingleKeySetId(int NewSingleKeySetId,int SingleKeySetId){
		String sql = "update s_single_keyset_item set SingleKeySetId = ? where SingleKeySetId = ?";
		Object strparams[] = new Object[2];
		strparams[0] = NewSingleKeySetId;
		strparams[1] = SingleKeySetId;

		return helper.execSQL(sql, strparams);
		
	}
	/**
	 * Sets Spare to NULL on every item holding this value. Those items then match the "Spare is
	 * null" branch of GetSingleKeySetItemEntityOnSensorParamTiaojianID.
	 */
	public boolean UpdateSingleKeySetItemEntityOnSpare(String Spare){
		String sql = "update s_single_keyset_item set Spare = null where Spare = ?";
		Object strparams[] = new Object[1];
		strparams[0] = Spare;

		return helper.execSQL(sql, strparams);
		
	}
	
	
	/**
	 * Rewrites every column except the id. The id is bound last to match the WHERE clause at the
	 * end of the statement.
	 */
	public boolean UpdateSingleKeySetItemEntity(SingleKeySetItemEntity Entity){
		String sql = "update s_single_keyset_item set SingleKeySetId = ?,SensorId = ?, EventLogic = ?, Param = ?, State = ?, State2 = ?, Delay = ?, Spare = ? where SingleKeySetItemId = ?";
		Object strparams[] = new Object[9];
		strparams[0] = Entity.getSingleKeySetId();
		strparams[1] = Entity.getSensorId();
		strparams[2] = Entity.getEventLogic();
		strparams[3] = Entity.getParam();
		strparams[4] = Entity.getState();
		strparams[5] = Entity.getState2();
		strparams[6] = Entity.getDelay();
		strparams[7] = Entity.getSpare();
		strparams[8] = Entity.getSingleKeySetItemId();
		return helper.execSQL(sql,strparams);
	}
	
	public int GetCount()
	{
		int count = 0;
		Cursor cursor = null;
		try 
		{
			// Counts rows by fetching only the id column and taking the cursor's row count; 0 is
			// returned if the query fails.
			cursor = helper.Query("SELECT  SingleKeySetItemId  FROM  s_single_keyset_item", null);
			if (cursor != null) 
			{
				count = cursor.getCount();
				cursor.close();
				cursor = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally{
			if (cursor != null && (!cursor.isClosed()))
				cursor.close();
			cursor = null;
		}
		return count;
	}
	
	/**
	 * Deletes the one item whose SingleKeySetItemId equals the argument.
	 */
	public boolean DeleteSingleKeySet(int SingleKeySetItemId)
	{
		String sql = "delete from s_single_keyset_item where SingleKeySetItemId = ?";
		Object strparams[] = new Object[1];
		strparams[0] = SingleKeySetItemId;
		return helper.execSQL(sql, strparams);
	}
	
	public boolean DeleteSingleKeySetOnSenSor(int SensorId)
	{
		// Removes every item tied to this sensor, across all keysets.
		String sql = "delete from s_single_keyset_item where SensorId = ?";
		Object strparams[] = new Object[1];
		strparams[0] = SensorId;
		return helper.execSQL(sql, strparams);
	}
	
	public boolean DeleteSingleKeySetAll()
	{
		String sql = "delete from s_single_keyset_item";
		boolean bRet = false;
		try
		{
			// Clears the table through helper.ClearData instead of execSQL. An exception there is
			// printed and false is returned.
			bRet = helper.ClearData(sql);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return bRet;
	}

}
