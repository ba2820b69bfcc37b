/*
 * Reads and writes rows of t_rgb_light_mode through the helper returned by
 * SQLiteHelper.getHelper(), mapping each row column by column onto an RGBLightMoshiEntity. The
 * list and single-row readers catch exceptions, print them and return what they built. Their
 * cursor is closed on the normal path and again, guarded, in a finally block. The two max queries
 * return the largest RGBLightModeId or ModeId, or 0 when no row comes back. The write methods pass
 * values as bound arguments and return the helper's boolean result.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.RGBLightMoshiEntity;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class RGBLightMoshiService {
	private SQLiteHelper helper = null;
	
	public RGBLightMoshiService() {
		helper = SQLiteHelper.getHelper();
	}
	
	/**
	 * Returns the rows of one channel ordered by ModeId. No match yields an empty list, and an
	 * error yields only the rows mapped before it.
	 */
	public List<RGBLightMoshiEntity> GetAllRGBLightMoshiByChannelId(int channelId){
		Cursor cursorA = null;
		List<RGBLightMoshiEntity> dataList = new ArrayList<RGBLightMoshiEntity>();
		try{
			String sql ="select * from t_rgb_light_mode where ChannelId = ? order by ModeId";
			String[] args1 = { String.valueOf(channelId) };
			cursorA = helper.Query(sql, args1);
			if (cursorA != null) {
				while (cursorA.moveToNext()) {
					RGBLightMoshiEntity entity = new RGBLightMoshiEntity();
					entity.setRGBLightModeId(cursorA.getInt(cursorA
							.getColumnIndex("RGBLightModeId")));
					entity.setChannelId(cursorA.getInt(cursorA
							.getColumnIndex("ChannelId")));
					entity.setModeId(cursorA.getInt(cursorA
							.getColumnIndex("ModeId")));
					entity.setDelay(cursorA.getInt(cursorA
							.getColumnIndex("Delay")));
					entity.setCloseDelay(cursorA.getInt(cursorA
							.getColumnIndex("CloseDelay")));
					entity.setCofig(cursorA.getString(cursorA
							.getColumnIndex("Cofig")));
					entity.setSpare1(cursorA.getString(cursorA
							.getColumnIndex("spare1")));
					entity.setSpare2(cursorA.getString(cursorA
							.getColumnIndex("spare2")));
					entity.setType(cursorA.getInt(cursorA
							.getColumnIndex("Type")));
					
					dataList.add(entity);
				}
				// Both this close and the one in finally are guarded by isClosed. The cursor is
				// released once on success and is still released if mapping throws.
				cursorA.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cursorA != null && !cursorA.isClosed()) {
				cursorA.close();
			}
		}
		
		return dataList;
		
	}
	
	/**
	 * The condition 1=1 matches every row. Each row is mapped the same way as in the per-channel
	 * query.
	 */
	public List<RGBLightMoshiEntity> GetAllRGBLightMoshi(){
		Cursor cursorA = null;
		List<RGBLightMoshiEntity> dataList = new ArrayList<RGBLightMoshiEntity>();
		try{
			String sql ="select * from t_rgb_light_mode where 1=1 order by ModeId";
			String[] args1 = { };
			cursorA = helper.Query(sql, args1);
			if (cursorA != null) {
				while (cursorA.moveToNext()) {
					RGBLightMoshiEntity entity = new RGBLightMoshiEntity();
					entity.setRGBLightModeId(cursorA.getInt(cursorA
							.getColumnIndex("RGBLightModeId")));
					entity.setChannelId(cursorA.getInt(cursorA
							.getColumnIndex("ChannelId")));
					entity.setModeId(cursorA.getInt(cursorA
							.getColumnIndex("ModeId")));
					entity.setDelay(cursorA.getInt(cursorA
							.getColumnIndex("Delay")));
					entity.setCloseDelay(cursorA.getInt(cursorA
							.getColumnIndex("CloseDelay")));
					entity.setCofig(cursorA.getString(cursorA
							.getColumnIndex("Cofig")));
					entity.setSpare1(cursorA.getString(cursorA
							.getColumnIndex("spare1")));
					entity.setSpare2(cursorA.getString(cursorA
							.getColumnIndex("spare2")));
					entity.setType(cursorA.getInt(cursorA
							.getColumnIndex("Type")));
					
					dataList.add(entity);
				}
				cursorA.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cursorA != null && !cursorA.isClosed()) {
				cursorA.close();
			}
		}
		
		return dataList;
		
	}
	
	/**
	 * Always returns a non-null entity. With no matching row its fields keep the values of a fresh
	 * RGBLightMoshiEntity. If several rows matched, the last one read would overwrite the earlier
	 * ones.
	 */
	public RGBLightMoshiEntity GetAllRGBLightMoshi(int rgbLightModeId){
		Cursor cursorA = null;
		RGBLightMoshiEntity entity  = new RGBLightMoshiEntity();
		try{
			String sql ="select * from t_rgb_light_mode where RGBLightModeId = ? ";
			String[] args1 = { String.valueOf(rgbLightModeId) };
			cursorA = helper.Query(sql, args1);
			if (cursorA != null) {
				while (cursorA.moveToNext()) {
					entity.setRGBLightModeId(cursorA.getInt(cursorA
							.getColumnIndex("RGBLightModeId")));
					entity.setChannelId(cursorA.getInt(cursorA
							.getColumnIndex("ChannelId")));
					entity.setModeId(cursorA.getInt(cursorA
							.getColumnIndex("ModeId")));
					entity.setDelay(cursorA.getInt(cursorA
							.getColumnIndex("Delay")));
					entity.setCloseDelay(cursorA.getInt(cursorA
							.getColumnIndex("CloseDelay")));
					entity.setCofig(cursorA.getString(cursorA
							.getColumnIndex("Cofig")));
					entity.setSpare1(cursorA.getString(cursorA
							.getColumnIndex("spare1")));
					entity.setSpare2(cursorA.getString(cursorA
							.getColumnIndex("spare2")));
					entity.setType(cursorA.getInt(cursorA
							.getColumnIndex("Type")));
				}
				cursorA.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cursorA != null && !cursorA.isClosed()) {
				cursorA.close();
			}
		}
		
		return entity;
		
	}
	
	/**
	 * maxId stays 0 when the cursor is null or yields no row. Unlike the readers above, exceptions
	 * from the query are not caught here.
	 */
	public int GetMaxRGBLightModeId(){
		int maxId = 0;
		Cursor cursorA = null;
		
	
		String sql = "select max(RGBLightModeId) as MaxRGBLightModeId from t_rgb_light_mode";
		cursorA = helper.Query(sql, null);
		if (cursorA != null) {
			while (cursorA.moveToNext()) {
				maxId = cursorA.getInt(cursorA.getColumnIndex("MaxRGBLightModeId"));
			}
			cursorA.close();
		}
		
		return maxId;
		
	}
	
	/**
	 * Same pattern as GetMaxRGBLightModeId but over ModeId, which the readers use as their sort
	 * order.
	 */
	public int GetMaxModeId(){
		int maxId = 0;
		Cursor cursorA = null;
		
	
		String sql = "select max(ModeId) as MaxModeId from t_rgb_light_mode";
		cursorA = helper.Query(sql, null);
		if (cursorA != null) {
			while (cursorA.moveToNext()) {
				maxId = cursorA.getInt(cursorA.getColumnIndex("MaxModeId"));
			}
			cursorA.close();
		}
		
		return maxId;
		
	}
	
	//--------------------增删改查-----------------
	
	public boolean AddRGBLightMoshiEntity (RGBLightMoshiEntity entity){
		// The argument order matches the column list. The row id is not generated here; it is
		// taken from the entity.
		String sql = "insert into t_rgb_light_mode(RGBLightModeId,ChannelId,ModeId,Delay,CloseDelay,Cofig,spare1,spare2,Type) values(?,?,?,?,?,?,?,?,?)";
		Object[] args = { entity.getRGBLightModeId(),entity.getChannelId(),entity.getModeId(),
				entity.getDelay(),entity.getCloseDelay(),entity.getCofig(),
				entity.getSpare1(),entity.getSpare2(),entity.getType()
				};
		return helper.execSQL(sql, args);		
	}
	
	public boolean UpdateGBLightMoshiEntity (RGBLightMoshiEntity entity){
		String sql = "update t_rgb_light_mode set ChannelId = ?,ModeId = ?, Delay = ?, CloseDelay = ?,Cofig = ?,spare1= ?,spare2= ?,Type= ? where RGBLightModeId = ?";
		// RGBLightModeId is bound last because it fills the WHERE placeholder. Every other column
		// is overwritten with the entity's values, nulls included.
		Object[] args = {  entity.getChannelId(),entity.getModeId(),
				entity.getDelay(),entity.getCloseDelay(),entity.getCofig(),
				entity.getSpare1(),entity.getSpare2(),entity.getType()
				,entity.getRGBLightModeId()};
		return helper.execSQL(sql, args);		
	}
	
	public boolean DeleteRGBLightMoshiEntityByChannelId (int channelId){
		// Removes every mode row of one channel.
		String sql = "delete from t_rgb_light_mode where ChannelId = ?";
		Object[] args = {  channelId	};
		return helper.execSQL(sql, args);		
	}
	
	public boolean DeleteRGBLightMoshiEntityByEntity (RGBLightMoshiEntity entity){
		String sql = "delete from t_rgb_light_mode where RGBLightModeId = ?";
		Object[] args = {  entity.getRGBLightModeId()	};
		return helper.execSQL(sql, args);		
	}
	
	public boolean DeleteRGBLightMoshiEntity (){
		String sql = "delete from t_rgb_light_mode";
		boolean result = false;
		try {
			// Unlike the other deletes, this one goes through ClearData. An exception is printed
			// and reported as false.
			result = helper.ClearData(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;	
	}

}
