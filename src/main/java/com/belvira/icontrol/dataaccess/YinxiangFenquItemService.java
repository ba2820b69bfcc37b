/*
 * Reads and writes rows of the t_yinxiang_fenqu_item table as YinxiangFenquItemEntity objects
 * through one SQLiteHelper. Each reader sends a query through helper.Query, copies ten columns
 * into a new entity per row, and closes the cursor in finally. Each writer passes positional
 * arguments to helper.execSQL and returns its boolean result. Readers catch every exception, print
 * it, and return what they had gathered by then, which may be an empty or partial list or 0. The
 * two filtered readers also drop repeated rows: one uses a list of seen keys, the other a map
 * keyed by three columns.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.YinxiangFenquItemEntity;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YinxiangFenquItemService
{
	/**
	 * Set once in the constructor from SQLiteHelper.getHelper(), and used by every query and
	 * statement below.
	 */
	private SQLiteHelper helper = null;
	public YinxiangFenquItemService()
	{
		helper = SQLiteHelper.getHelper();
	}
	public List<YinxiangFenquItemEntity> GetAllYinxiangFenquItemEntity()
	{
		// Stays empty if the query returns no cursor or throws before the first row.
		List<YinxiangFenquItemEntity> results = new ArrayList<YinxiangFenquItemEntity>();
		Cursor cursor = null;
		try
		{
			String sql = "select * from t_yinxiang_fenqu_item";
			cursor = helper.Query(sql, null);
			if (cursor != null)
			{
				// On an empty table moveToNext is false at once, so an empty list is returned.
				while (cursor.moveToNext())
				{
					YinxiangFenquItemEntity item = new YinxiangFenquItemEntity();
					// getColumnIndex returns -1 for a missing column, and reading index -1 throws.
					// The catch below then keeps only the rows added before that point.
					item.setFenquItemId(cursor.getInt(cursor.getColumnIndex("FenquItemId")));
					item.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					item.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
					item.setRefid(cursor.getInt(cursor.getColumnIndex("refid")));
					item.setReftype(cursor.getInt(cursor.getColumnIndex("reftype")));
					item.setAlllights(cursor.getInt(cursor.getColumnIndex("alllights")));
					item.setInfraredtype(cursor.getInt(cursor.getColumnIndex("infraredtype")));
					item.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					item.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					item.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					results.add(item);
				}
				// Closing here and again in finally is safe, because the finally block checks
				// isClosed first.
				cursor.close();
			}
		} catch (Exception e)
		{
			// The failure is only printed, so a caller cannot tell a failed read from a table with
			// no matching rows.
			e.printStackTrace();
		} 
		finally 
		{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * Returns every row whose FenquId equals fenquId, in the order the cursor gives them, with no
	 * removal of repeats.
	 */
	public List<YinxiangFenquItemEntity> GetYinxiangFenquItemEntity(int fenquId)
	{
		List<YinxiangFenquItemEntity> results = new ArrayList<YinxiangFenquItemEntity>();
		Cursor cursor = null;
		try
		{
			String sql = "select * from t_yinxiang_fenqu_item where FenquId = ?";
			// The int is bound as a string because selection arguments are String[].
			cursor = helper.Query(sql,new String[] {String.valueOf(fenquId)});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					YinxiangFenquItemEntity item = new YinxiangFenquItemEntity();
					item.setFenquItemId(cursor.getInt(cursor.getColumnIndex("FenquItemId")));
					item.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					item.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
					item.setRefid(cursor.getInt(cursor.getColumnIndex("refid")));
					item.setReftype(cursor.getInt(cursor.getColumnIndex("reftype")));
					item.setAlllights(cursor.getInt(cursor.getColumnIndex("alllights")));
					item.setInfraredtype(cursor.getInt(cursor.getColumnIndex("infraredtype")));
					item.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					item.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					item.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					results.add(item);
				}
				cursor.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally 
		{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * Returns the rows for one FenquId but keeps only the first infrared row for each
	 * refid/reftype pair. Rows whose infraredtype is 0 are always added.
	 */
	public List<YinxiangFenquItemEntity> GetYinxiangFenquItemEntityOnInfrared(int fenquId)
	{
		List<YinxiangFenquItemEntity> results = new ArrayList<YinxiangFenquItemEntity>();
		Cursor cursor = null;
		try
		{
			String sql = "select * from t_yinxiang_fenqu_item where FenquId = ?";
			// Records each refid-reftype pair already added for an infrared row; contains is a
			// linear scan over this list.
			List<String> refKeys = new ArrayList<String>();
			cursor = helper.Query(sql,new String[] {String.valueOf(fenquId)});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					YinxiangFenquItemEntity item = new YinxiangFenquItemEntity();
					item.setFenquItemId(cursor.getInt(cursor.getColumnIndex("FenquItemId")));
					item.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					item.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
					item.setRefid(cursor.getInt(cursor.getColumnIndex("refid")));
					item.setReftype(cursor.getInt(cursor.getColumnIndex("reftype")));
					item.setAlllights(cursor.getInt(cursor.getColumnIndex("alllights")));
					item.setInfraredtype(cursor.getInt(cursor.getColumnIndex("infraredtype")));
					item.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					item.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					item.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					// infrared items are kept only once per refid-reftype pair
					boolean isAdd = true;
					// Example: rows (refid 5, reftype 2, infraredtype 1) then (5, 2, 3) both give
					// the key "5-2", so only the first is added. Two rows (5, 2, 0) are both
					// added, because they never reach this check.
					if(item.getInfraredtype()!= 0){
						String refKey = item.getRefid()+"-"+item.getReftype();
						if(refKeys.contains(refKey)){
							isAdd = false;
						}else{
							refKeys.add(refKey);
						}
					}
					if(isAdd){
						results.add(item);
					}
				}
				cursor.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally 
		{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * Despite the name, it returns no counts: it maps each distinct refid-reftype-infraredtype key
	 * to the first row found with it.
	 */
	public Map<String,YinxiangFenquItemEntity> GetYinxiangFenquItemEntityCount(int fenquId)
	{
		Map<String,YinxiangFenquItemEntity> results = new HashMap<String, YinxiangFenquItemEntity>();
		Cursor cursor = null;
		try
		{
			String sql = "select * from t_yinxiang_fenqu_item where FenquId = ?";
			cursor = helper.Query(sql,new String[] {String.valueOf(fenquId)});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					YinxiangFenquItemEntity item = new YinxiangFenquItemEntity();
					item.setFenquItemId(cursor.getInt(cursor.getColumnIndex("FenquItemId")));
					item.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					item.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
					item.setRefid(cursor.getInt(cursor.getColumnIndex("refid")));
					item.setReftype(cursor.getInt(cursor.getColumnIndex("reftype")));
					item.setAlllights(cursor.getInt(cursor.getColumnIndex("alllights")));
					item.setInfraredtype(cursor.getInt(cursor.getColumnIndex("infraredtype")));
					item.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					item.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					item.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					// first item wins for each refid-reftype-infraredtype key
					int reftype = item.getReftype();
					// Example: refid 5, reftype 2, infraredtype 1 gives the key "5-2-1". Rows (5,
					// 2, 1) and (5, 2, 3) keep separate entries, but a second (5, 2, 1) is
					// ignored.
					String key = item.getRefid()+"-"+reftype+"-"+item.getInfraredtype();
					if(!results.containsKey(key)){
						// The HashMap does not keep cursor order, so callers iterating the values
						// get no defined order.
						results.put(key, item);
					}
				}
				cursor.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally 
		{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return results;
	}
	
	/**
	 * Returns all rows pointing at one refid/reftype pair, from any FenquId.
	 */
	public List<YinxiangFenquItemEntity> GetYinxiangFenquItemEntityByref(int refid,int reftype)
	{
		List<YinxiangFenquItemEntity> results = new ArrayList<YinxiangFenquItemEntity>();
		Cursor cursor = null;
		try
		{
			String sql = "select * from t_yinxiang_fenqu_item where refid = ? and reftype = ?";
			cursor = helper.Query(sql,new String[] {String.valueOf(refid),String.valueOf(reftype)});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					YinxiangFenquItemEntity item = new YinxiangFenquItemEntity();
					item.setFenquItemId(cursor.getInt(cursor.getColumnIndex("FenquItemId")));
					item.setFenquId(cursor.getInt(cursor.getColumnIndex("FenquId")));
					item.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
					item.setRefid(cursor.getInt(cursor.getColumnIndex("refid")));
					item.setReftype(cursor.getInt(cursor.getColumnIndex("reftype")));
					item.setAlllights(cursor.getInt(cursor.getColumnIndex("alllights")));
					item.setInfraredtype(cursor.getInt(cursor.getColumnIndex("infraredtype")));
					item.setFlag(cursor.getString(cursor.getColumnIndex("flag")));
					item.setSpare1(cursor.getString(cursor.getColumnIndex("spare1")));
					item.setSpare2(cursor.getString(cursor.getColumnIndex("spare2")));
					results.add(item);
				}
				cursor.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} 
		finally 
		{
			if(cursor!=null&&!cursor.isClosed()){
				cursor.close();
			}
		}
		return results;
	}
	
	//得到最大的ID
		public int GetMaxId()
		{
			Cursor cursor = null;
			// Stays 0 if the query fails or returns no cursor.
			int RegionId = 0;
			try
			{
				String sql = "select max(FenquItemId) as MaxId from t_yinxiang_fenqu_item";
				cursor = helper.Query(sql, null);
				if (cursor != null)
				{
					// The aggregate query yields one row, so the loop reads MaxId at most once.
					while (cursor.moveToNext())
					{
						RegionId = cursor.getInt(cursor.getColumnIndex("MaxId"));
					}
					cursor.close();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			} 
			finally 
			{
				if(cursor!=null&&!cursor.isClosed()){
					cursor.close();
				}
			}
			return RegionId;
		}
		
		/**
		 * FenquItemId comes from the entity itself, so the caller supplies the id; the value of
		 * this method depends on GetMaxId only if a caller uses it.
		 */
		public boolean AddYinxiangFenquItemEntity(YinxiangFenquItemEntity m)
		{
			// The array order must match the column list in the insert one for one; swapping two
			// entries stores values in the wrong columns without any error.
			Object[] valArray = new Object[] { m.getFenquItemId(), m.getFenquId(),m.getAlias(),m.getRefid(),m.getReftype(),m.getAlllights(),m.getInfraredtype(),m.getFlag(),m.getSpare1(),m.getSpare2()};
			return helper.execSQL("insert into t_yinxiang_fenqu_item(FenquItemId,FenquId,alias,refid,reftype,alllights,infraredtype,flag,spare1,spare2) values(?,?,?,?,?,?,?,?,?,?)", valArray);
		}
		
		public boolean UpdateYinxiangFenquItemEntityOnFenquId(int newFenquId,int oldFenquId)
		{
			// newFenquId comes first because it fills the SET placeholder, and oldFenquId fills
			// the WHERE one. Every item of the old group moves to the new one.
			Object[] valArray = new Object[] { newFenquId, oldFenquId};
			return helper.execSQL("update t_yinxiang_fenqu_item set FenquId = ? where FenquId = ?", valArray);
		}
		
		public boolean UpdateYinxiangFenquItemEntity(YinxiangFenquItemEntity m)
		{
			// FenquItemId is last because it binds the WHERE placeholder. All nine other columns
			// are overwritten, so unset fields on m replace the stored values.
			Object[] valArray = new Object[] { m.getFenquId(),m.getAlias(), m.getRefid(),m.getReftype(),m.getAlllights(),m.getInfraredtype(),m.getFlag(),m.getSpare1(),m.getSpare2(),m.getFenquItemId()};
			return helper.execSQL("update t_yinxiang_fenqu_item set FenquId = ?,alias = ?, refid = ?, reftype = ?, alllights = ?, infraredtype = ?, flag = ?, spare1 = ?, spare2 = ? where FenquItemId = ?", valArray);
		}
		
		

			// 得到记录总数
			public int GetCount()
			{
				Cursor cursor = null;
				int RegionId = 0;
				try
				{
					// Only one column is selected, because only the row count of the cursor is
					// used.
					String sql = "SELECT  FenquItemId  FROM  t_yinxiang_fenqu_item";
					cursor = helper.Query(sql, null);
					if (cursor != null)
					{
						// getCount makes the cursor count the whole result, which costs one row
						// read per record.
						RegionId = cursor.getCount();
						cursor.close();
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				} 
				finally 
				{
					if(cursor!=null&&!cursor.isClosed()){
						cursor.close();
					}
				}
				return RegionId;
			}

			/**
			 * Removes every item of every FenquId that points at this refid/reftype pair.
			 */
			public boolean DeleteFenqurefidIdAndrefType(int refid, int reftype)
			{
				return helper.execSQL("delete from t_yinxiang_fenqu_item where refid = ? and reftype = ?", new Object[] { refid, reftype });
			}
			
			public boolean DeleteFenquItemId(int fenquItemId)
			{
				return helper.execSQL("delete from t_yinxiang_fenqu_item where FenquItemId = ?", new Object[] { fenquItemId });
			}
			
			/**
			 * Removes all items of one group. Rows in other tables that refer to that group are
			 * not touched here.
			 */
			public boolean DeleteFenquId(int fenquId)
			{
				return helper.execSQL("delete from t_yinxiang_fenqu_item where FenquId = ?", new Object[] { fenquId });
			}
			
			
			
			/**
			 * Unlike the other deletes, this one goes through ClearData and catches exceptions
			 * itself, returning false when one is thrown.
			 */
			public boolean DeleteAll()
			{
				boolean result = false;
				try
				{
					result = helper.ClearData("delete from t_yinxiang_fenqu_item");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				return result;
			}
}
