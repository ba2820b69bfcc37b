/*
 * Reads and writes rows of s_single_keyset through the shared SQLiteHelper, mapping the
 * SingleKeySetId, ChannelLsit, Address, Spare1 and Spare2 columns to and from SingleKeySetEntity.
 * Each query opens a Cursor, copies rows into entities, closes the cursor, and closes it again in
 * finally if an exception skipped that step. Query errors are printed and swallowed, so callers
 * get whatever was built before the failure. Writes pass bound values to helper.execSQL and return
 * its boolean.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.SingleKeySetEntity;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleKeysetService {
	private SQLiteHelper helper = null;

	public SingleKeysetService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * Builds one new entity per row, in cursor order. An empty table gives an empty list, and an
	 * error mid-read returns the rows already added.
	 */
	public List<SingleKeySetEntity> GetAllSingleKeySetEntity() {
		List<SingleKeySetEntity> entityList =new ArrayList<SingleKeySetEntity>();
		Cursor cursor = null;
		try {
			cursor=helper.Query("select * from s_single_keyset", null);
			if (cursor!=null) {
				while(cursor.moveToNext()){
					SingleKeySetEntity entity=new SingleKeySetEntity();	
					entity.setSingleKeySetId(cursor.getInt(cursor.getColumnIndex("SingleKeySetId")));
					entity.setChannelLsit(cursor.getString(cursor.getColumnIndex("ChannelLsit")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
					entityList.add(entity);
				}
				// Closing here makes isClosed() true, so the finally block closes the cursor only
				// when an exception skipped this line.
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
	 * The single entity is overwritten for each matching row, so with two matches the last row
	 * read wins. With no match, the freshly constructed entity is returned rather than null.
	 */
	public SingleKeySetEntity GetSingleKeySetEntity(String channellist) {
		SingleKeySetEntity entity=new SingleKeySetEntity();
		Cursor cursor=null;
		try {
			cursor=helper.Query("select * from s_single_keyset where ChannelLsit = ?", new String[]{channellist});
			if (cursor!=null) {
				while(cursor.moveToNext()){	
					entity.setSingleKeySetId(cursor.getInt(cursor.getColumnIndex("SingleKeySetId")));
					entity.setChannelLsit(cursor.getString(cursor.getColumnIndex("ChannelLsit")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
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
		return entity;
	}
	
	/**
	 * Uses the same mapping as the ChannelLsit lookup, keyed on SingleKeySetId, with the id bound
	 * as a string argument.
	 */
	public SingleKeySetEntity GetSingleKeySetEntity(int singleKeySetId) {
		SingleKeySetEntity entity=new SingleKeySetEntity();
		Cursor cursor=null;
		try {
			cursor=helper.Query("select * from s_single_keyset where SingleKeySetId = ?", new String[]{String.valueOf(singleKeySetId)});
			if (cursor!=null) {
				while(cursor.moveToNext()){	
					entity.setSingleKeySetId(cursor.getInt(cursor.getColumnIndex("SingleKeySetId")));
					entity.setChannelLsit(cursor.getString(cursor.getColumnIndex("ChannelLsit")));
					entity.setAddress(cursor.getString(cursor.getColumnIndex("Address")));
					entity.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					entity.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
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
		return entity;
	}
		
	/**
	 * max() gives one row aliased MaxId, and its value is returned. The value stays 0 when no row
	 * is read or the query throws.
	 */
	public int GetMaxId(){
		int MaxId=0;
		Cursor cursor=null;
		try {
			cursor=helper.Query("select max(SingleKeySetId) as MaxId from s_single_keyset", null);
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
	 * The row id comes from the entity and is not generated here. The array order must match the
	 * five listed columns.
	 */
	public boolean AddSingleKeySetEntity(SingleKeySetEntity entity) {
		String sql="insert into s_single_keyset(SingleKeySetId,ChannelLsit,Address,Spare1,Spare2) values(?,?,?,?,?)";
		return helper.execSQL(sql, new Object[]{entity.getSingleKeySetId(),entity.getChannelLsit(),entity.getAddress(),entity.getSpare1(),entity.getSpare2()});
	}
	
	/**
	 * The id is bound last because it fills the where placeholder after the four set values.
	 * Reordering the array would write values into the wrong columns.
	 */
	public boolean UpdateSingleKeySetEntity(SingleKeySetEntity entity) {
		String sql="update s_single_keyset set ChannelLsit = ?, Address = ?, Spare1 = ?, Spare2 = ? where SingleKeySetId = ?";
		return helper.execSQL(sql, new Object[]{entity.getChannelLsit(),entity.getAddress(),entity.getSpare1(),entity.getSpare2(),entity.getSingleKeySetId()});
	}
	
	/**
	 * Counts by selecting only the id column and reading the cursor's row count, so three rows
	 * give 3.
	 */
	public int GetCount(){
		int count=0;
		Cursor cursor=null;
		try {
			String sql="SELECT  SingleKeySetId  FROM  s_single_keyset";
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
	
	public boolean DeleteSingleKeySet(int singleKeySetId) {
		String sql="delete from s_single_keyset where SingleKeySetId = ?";
		return helper.execSQL(sql, new Object[]{singleKeySetId});
	}
	
	/**
	 * Goes through helper.ClearData instead of execSQL. False is returned when that call fails or
	 * throws.
	 */
	public boolean DeleteSingleKeySetAll(){
		boolean res=false;
		try {
			String sql="delete from s_single_keyset";
			res=helper.ClearData(sql);
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return res;
		
	}
}
