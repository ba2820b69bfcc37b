/*
 * Stores and reads the rows of the t_hongwai_yingshe table through one SQLiteHelper, and converts
 * each row to or from a HongwaiYingsheSQLEntity: channel id, encoding type, button code, mapping
 * button code and three spare text columns. Queries step through a Cursor and copy each column
 * into a new entity. Updates, inserts and deletes pass bound parameters to execSQL. The database
 * does not assign row ids here: add_entity reads the current maximum through GetMaxId and writes
 * the next value. Most methods catch and print exceptions and return empty or zero results, but
 * add_entity and deleteByChannel let exceptions reach the caller.
 */
package com.belvira.tuisong.sql;

import android.database.Cursor;

import com.belvira.tuisong.entity.HongwaiYingsheSQLEntity;

import java.util.ArrayList;
import java.util.List;

/*
 * 描述：红外映射
 */
public class HongwaiYingsheManager {
	
	//helper 类初始化
	private SQLiteHelper helper = SQLiteHelper.getHelper();
			
	/**
	 * 获取表t_hongwai_yingshe 最大ID 的值
	 * @return
	 */
	public int GetMaxId()
	{
		  // Stays 0 if the query throws or the helper returns no cursor. In that case the next
		  // add_entity call writes id 1.
		  int Maxid=0;
		  Cursor cursor= null;
		  try {
			  cursor = helper.Query("select max(HongwaiYingsheId) as MaxId from t_hongwai_yingshe",null);
			  if(null != cursor){
				  // The aggregate query yields a single row, so this loop reads one value.
				  while (cursor.moveToNext()) {
					  int columnIndex1 = cursor.getColumnIndex("MaxId");   // 获取字段名所在的列
					  Maxid=cursor.getInt(columnIndex1);
				  }
				  cursor.close();
			  }
		   } catch (Exception e) {
			   e.printStackTrace();
		   }finally {
				// This closes the cursor only when an exception skipped the close inside the try.
				// The isClosed check stops a second close on the normal path.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
		   }	
		return Maxid;
	}
	
	
	/**
	 * 删除全部红外映射表数据
	 */
	public void delete_all()
	{
		try {
			// Any failure is discarded without being printed, so callers cannot tell whether the
			// rows were removed.
			helper.execSQL("delete from t_hongwai_yingshe ",null);
		}
		catch (Exception e) {
		}
	}
    
	
	/**
	 * 更新表
	 */
	public void Update(HongwaiYingsheSQLEntity hongwaientity)
	{
		try {
			// The argument array follows the placeholder order, so the id comes last for the where
			// clause. If no row has that id, nothing changes and no error is raised.
			helper.execSQL("update t_hongwai_yingshe "
							+ "set Channelid = ?,"
							+ "EncodingType = ? ,"
							+ "ButtonCode=?,"
							+ "MappingButtonCode=?,"
							+ "Spare1=?,"
							+ "Spare2=?,"
							+ "Spare3=? "
							+ "where HongwaiYingsheId = ?",
							new Object[]{hongwaientity.getChannelid(),
										hongwaientity.getEncodingType(),
										hongwaientity.getButtonCode(),
										hongwaientity.getMappingButtonCode(),
										hongwaientity.getSpare1(),
										hongwaientity.getSpare2(),
										hongwaientity.getSpare3(),
										hongwaientity.getHongwaiYingsheId()});									
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取全部红外映射数据
	 * @return
	 */
	public List<HongwaiYingsheSQLEntity> GetAllData()
	{
		 List<HongwaiYingsheSQLEntity> hongwaientitylist = new ArrayList<HongwaiYingsheSQLEntity>();
		  Cursor cursor= null;
		  try {
			  // Returns every row with no ordering clause, so callers should not rely on list
			  // order. If the query fails, the list is returned empty or holds only the rows read
			  // before the failure.
			  cursor = helper.Query("select * from t_hongwai_yingshe",null);
			  if(null != cursor){
				  while (cursor.moveToNext()) {
					  
					  // Column positions are looked up by name on every row. The three index
					  // variables are then reused for the later columns, which keeps each read
					  // paired with its own lookup.
					  int columnIndex1 = cursor.getColumnIndex("HongwaiYingsheId");   // 获取字段名所在的列
					  int HongwaiYingsheId=cursor.getInt(columnIndex1);
					  
					  int columnIndex2 = cursor.getColumnIndex("Channelid");   // 获取字段名所在的列
					  int Channelid=cursor.getInt(columnIndex2);
					  
					  int columnIndex3 = cursor.getColumnIndex("EncodingType");   // 获取字段名所在的列
					  int EncodingType=cursor.getInt(columnIndex3);
					  
						// The text columns are read with getString, so a spare field holding NULL
						// reaches the entity as null.
						columnIndex1 = cursor.getColumnIndex("ButtonCode");  // 获取字段名所在的列
						String ButtonCode=cursor.getString(columnIndex1);
						
						columnIndex2 = cursor.getColumnIndex("MappingButtonCode");   // 获取字段名所在的列
						String MappingButtonCode=cursor.getString(columnIndex2);
						
						columnIndex3 = cursor.getColumnIndex("Spare1");   // 获取字段名所在的列
						String Spare1=cursor.getString(columnIndex3);
						
						columnIndex1 = cursor.getColumnIndex("Spare2");   // 获取字段名所在的列
						String Spare2=cursor.getString(columnIndex1);
						
						columnIndex2 = cursor.getColumnIndex("Spare3");   // 获取字段名所在的列
						String Spare3=cursor.getString(columnIndex2);
					  
						HongwaiYingsheSQLEntity hongwai = new HongwaiYingsheSQLEntity();
						hongwai.setHongwaiYingsheId(HongwaiYingsheId);
						hongwai.setChannelid(Channelid);
						hongwai.setEncodingType(EncodingType);
						hongwai.setButtonCode(ButtonCode);
						hongwai.setMappingButtonCode(MappingButtonCode);
						hongwai.setSpare1(Spare1);
						hongwai.setSpare2(Spare2);
						hongwai.setSpare3(Spare3);
						hongwaientitylist.add(hongwai);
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
		
		return hongwaientitylist;
	}
	
	
	
	
	/**
	 * 根据ChannelID获取HongwaiYingsheSQLEntity
	 * @param ChannelID
	 * @return
	 */
	public  List<HongwaiYingsheSQLEntity> GetHongwaiYingsheSQLEntitysByChannelID(int ChannelID)
	{
		List<HongwaiYingsheSQLEntity> listhongwaientitys =new ArrayList<HongwaiYingsheSQLEntity>();
		Cursor cursor= null;
		  try {
			  // The channel id is bound as a string because the Query argument array is a String
			  // array. Rows are mapped exactly as in GetAllData.
			  cursor = helper.Query("select * from t_hongwai_yingshe where Channelid = ?",new String[]{String.valueOf(ChannelID)});
			  if(null != cursor){
				  while (cursor.moveToNext()) {
					  
					  int columnIndex1 = cursor.getColumnIndex("HongwaiYingsheId");   // 获取字段名所在的列
					  int HongwaiYingsheId=cursor.getInt(columnIndex1);
					  
					  int columnIndex2 = cursor.getColumnIndex("Channelid");   // 获取字段名所在的列
					  int Channelid=cursor.getInt(columnIndex2);
					  
					  int columnIndex3 = cursor.getColumnIndex("EncodingType");   // 获取字段名所在的列
					  int EncodingType=cursor.getInt(columnIndex3);
					  
						columnIndex1 = cursor.getColumnIndex("ButtonCode");  // 获取字段名所在的列
						String ButtonCode=cursor.getString(columnIndex1);
						
						columnIndex2 = cursor.getColumnIndex("MappingButtonCode");   // 获取字段名所在的列
						String MappingButtonCode=cursor.getString(columnIndex2);
						
						columnIndex3 = cursor.getColumnIndex("Spare1");   // 获取字段名所在的列
						String Spare1=cursor.getString(columnIndex3);
						
						columnIndex1 = cursor.getColumnIndex("Spare2");   // 获取字段名所在的列
						String Spare2=cursor.getString(columnIndex1);
						
						columnIndex2 = cursor.getColumnIndex("Spare3");   // 获取字段名所在的列
						String Spare3=cursor.getString(columnIndex2);
					  
						HongwaiYingsheSQLEntity hongwai = new HongwaiYingsheSQLEntity();
						hongwai.setHongwaiYingsheId(HongwaiYingsheId);
						hongwai.setChannelid(Channelid);
						hongwai.setEncodingType(EncodingType);
						hongwai.setButtonCode(ButtonCode);
						hongwai.setMappingButtonCode(MappingButtonCode);
						hongwai.setSpare1(Spare1);
						hongwai.setSpare2(Spare2);
						hongwai.setSpare3(Spare3);
						listhongwaientitys.add(hongwai);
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
		
		return listhongwaientitys;
	}
	
	/**
	 * 添加一条数据
	 * @param hongwaientity
	 */
	public  int add_entity(HongwaiYingsheSQLEntity hongwaientity)
	{
		// The entity's own id is ignored. Example: if the stored ids are 1, 4 and 7, GetMaxId
		// returns 7, the row is inserted with id 8, and 8 is returned so the caller can learn the
		// new id.
		int MaxId = GetMaxId();
		// There is no try block here, so an insert failure propagates to the caller after GetMaxId
		// has already run.
		helper.execSQL("insert into t_hongwai_yingshe (Channelid,EncodingType,ButtonCode,MappingButtonCode,Spare1,Spare2,Spare3,HongwaiYingsheId) values (?,?,?,?,?,?,?,?)",
				new Object[]{hongwaientity.getChannelid(),hongwaientity.getEncodingType(),hongwaientity.getButtonCode(),hongwaientity.getMappingButtonCode(),
					hongwaientity.getSpare1(),hongwaientity.getSpare2(),hongwaientity.getSpare3(),MaxId+1});
		return MaxId+1;
	}
	
	/**
	 * 删除 t_hongwai_yingshe 表数据
	 */
	public void DeleteHongwaiYingsheSQLEntitys()
	{
		try {
			// This runs the same statement as delete_all and silently swallows failures in the
			// same way.
			helper.execSQL("delete from t_hongwai_yingshe",null);
		}
		catch (Exception e) {
		}
		
	}
	
	/**
	 * 删除单条数据
	 * @param hongwaientity
	 */
	public void delete_entity(HongwaiYingsheSQLEntity hongwaientity)
	{
		try {
			// Only the id is read from the entity, so the other fields may hold any values.
			helper.execSQL("delete from t_hongwai_yingshe where HongwaiYingsheId=?",new Object[]{hongwaientity.getHongwaiYingsheId()});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据ChannelID删除全部 HongwaiYingsheSQLEntity数据
	 * @param ChannelID
	 */
	public void deleteByChannel(int ChannelID)
	{
		// Unlike the other deletes, this call has no catch, so a database error propagates to the
		// caller.
		helper.execSQL("delete from t_hongwai_yingshe where Channelid=?", new Object[]{String.valueOf(ChannelID)});
	}

}
