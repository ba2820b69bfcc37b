/*
 * Keeps cached report entries in the SQLite table t_report_cache, each with an id, a name, a type
 * and a Param text, through the shared SQLiteHelper. Readers build ReportCacheEntity objects by
 * column position 0 to 3, so they depend on the table's columns being in the order id, name, type,
 * Param. Ids are not generated on insert: the entity's own id is written, and GetMaxId reports the
 * largest one stored. Several methods drop exceptions without printing them, so a failed write
 * gives the caller no sign.
 */
package com.belvira.tuisong.sql;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.tuisong.entity.ReportCacheEntity;

import java.util.ArrayList;

public class ReportCacheManager
{
	private SQLiteHelper helper = null;

	public ReportCacheManager()
	{
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * Covers every row, and returns 0 if the query throws, with nothing printed.
	 */
	@SuppressLint("Range")
	public int GetMaxId()
	{

		int maxreportCacheId = 0;
		Cursor cursor = null;

		try
		{
			cursor = helper.Query("select max(reportCacheId) as MaxId from t_report_cache", null);
			if (cursor != null)
			{

				while (cursor.moveToNext())
				{
					maxreportCacheId = cursor.getInt(cursor
							.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return maxreportCacheId;

	}


	//删除t_report_cache表中的所有数据
	public void deleteAll()
	{

		try
		{
			// A failure is ignored without a trace, so the table may still hold rows afterwards.
			helper.execSQL("delete from t_report_cache ", null);
		}
		catch (Exception e)
		{

		}
	}



	/**
	 * Rewrites name, type and Param of the row whose id matches; the id goes last to fill the
	 * WHERE placeholder. When no row has that id, nothing changes.
	 */
	public void UpdateReportCacheEntity(ReportCacheEntity reportCacheEntity)
	{
		try
		{
			Object[] params = new Object[]
			{
					reportCacheEntity.getName(),
					reportCacheEntity.getType(),
					reportCacheEntity.getParam(),
					reportCacheEntity.getReportCacheId()

			};
			helper.execSQL("update t_report_cache set name = ?,type = ? ,Param=? where reportCacheId = ?",
					params);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads columns by position: 0 is the id, 1 the name, 2 the type and 3 the Param. An exception
	 * is printed, and the entries read before it are returned.
	 */
	public ArrayList<ReportCacheEntity> selectAll()
	{
        Cursor cursor = null;
		ArrayList<ReportCacheEntity> reportCacheEntities = new ArrayList<ReportCacheEntity>();
		try
		{
			cursor = helper.Query("select * from t_report_cache", null);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{

						int reportCacheId = cursor.getInt(0);
					String name = cursor.getString(1);
					int type = cursor.getInt(2);
					String param = cursor.getString(3);

					ReportCacheEntity reportCacheEntity = new ReportCacheEntity();
						reportCacheEntity.setReportCacheId(reportCacheId);
					reportCacheEntity.setName(name);
					reportCacheEntity.setType(type);
					reportCacheEntity.setParam(param);
					reportCacheEntities.add(reportCacheEntity);

				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return reportCacheEntities;
	}



	/**
	 * Inserts with the id the entity already holds; any failure is swallowed without printing.
	 */
	public void addEntity(ReportCacheEntity reportCacheEntity){
		try
		{
			helper.execSQL("insert into t_report_cache (name,type,Param,reportCacheId) values (?,?,?,?)",
					new Object[]{reportCacheEntity.getName(), reportCacheEntity.getType(), reportCacheEntity.getParam(), reportCacheEntity.getReportCacheId()});

		}
		catch (Exception e) 
		{
			
		}
	}


	/**
	 * The id is bound as decimal text. No match returns a freshly constructed entity; several
	 * matches leave the last one's values.
	 */
	public ReportCacheEntity selectEntity(int reportCacheId){
        ReportCacheEntity reportCacheEntity = new ReportCacheEntity();
        Cursor cursor = null;
		try
		{
			cursor = helper.Query("select * from t_report_cache where reportCacheId=?", new String[]{"" + reportCacheId});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{

					int reportCacheId1 = cursor.getInt(0);
					String name = cursor.getString(1);
					int type = cursor.getInt(2);
					String param = cursor.getString(3);


						reportCacheEntity.setReportCacheId(reportCacheId1);
						reportCacheEntity.setName(name);
						reportCacheEntity.setType(type);
						reportCacheEntity.setParam(param);

				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return reportCacheEntity;
	}


	/**
	 * Column 1 is read but unused; the entity takes the name argument instead. No match returns a
	 * freshly constructed entity.
	 */
	public ReportCacheEntity selectEntityByName(String name){
		ReportCacheEntity reportCacheEntity = new ReportCacheEntity();
		Cursor cursor = null;
		try
		{
			cursor = helper.Query("select * from t_report_cache where name=?", new String[]{name});
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{

					int reportCacheId = cursor.getInt(0);
					cursor.getString(1);
					int type = cursor.getInt(2);
					String param = cursor.getString(3);


						reportCacheEntity.setReportCacheId(reportCacheId);
						reportCacheEntity.setName(name);
						reportCacheEntity.setType(type);
						reportCacheEntity.setParam(param);

				}
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		return reportCacheEntity;
	}


	/**
	 * Unlike the other writers, this has no try block, so exceptions from the helper reach the
	 * caller.
	 */
	public void deleteEntity(ReportCacheEntity reportCacheEntity)
	{
		helper.execSQL("delete from t_report_cache where reportCacheId=?", new Object[]{reportCacheEntity.getReportCacheId()});
	}
}
