/*
 * Stores per-scene parameters in s_scene_param, keyed by SceneId, through the shared SQLiteHelper.
 * GetSceneParam and GetCount read through a Cursor and swallow exceptions. Add, update and delete
 * bind Object[] arguments to placeholders and return the helper's boolean.
 */
package com.belvira.icontrol.dataaccess;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.icontrol.entities.SceneParamEntity;
import com.belvira.icontrol.utilities.SQLiteHelper;

public class SceneParamService
{
	/**
	 * Set once in the constructor and used by every method.
	 */
	private SQLiteHelper helper = null;

	public SceneParamService()
	{
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 获取某个情景参数
	 * 
	 * @param id
	 * @return
	 */
	@SuppressLint("Range")
	public SceneParamEntity GetSceneParam(int id)
	{
		// Stays null when no row matches or the query fails. If several rows share the SceneId,
		// the last one read is returned.
		SceneParamEntity Param = null;

		Cursor cursor = null;
		try
		{
			String[] strWhereArgs = new String[] {String.valueOf(id) };

			cursor = helper.Query("select * from s_scene_param where SceneId = ?", strWhereArgs);
			if (cursor != null)
			{
				while (cursor.moveToNext())
				{
					Param = new SceneParamEntity();
					Param.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					Param.setThirdPartyParam(cursor.getString(cursor.getColumnIndex("ThirdPartyParam")));
					Param.setReportParam(cursor.getString(cursor.getColumnIndex("ReportParam")));
					// The column is the lowercase "type", unlike the other column names.
					Param.setType(cursor.getInt(cursor.getColumnIndex("type")));
					Param.setState(cursor.getString(cursor.getColumnIndex("State")));
					Param.setSpare1(cursor.getString(cursor.getColumnIndex("Spare1")));
					Param.setSpare2(cursor.getString(cursor.getColumnIndex("Spare2")));
				}
				cursor.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}

		return Param;
	}
	
    /**
     * Counts rows through Cursor.getCount on a SceneId-only query, and returns 0 if the query
     * fails.
     */
    public  int  GetCount(){
   	 int count=0;
		Cursor cursor = null;
		try{
				cursor = helper.Query("SELECT  SceneId FROM s_scene_param",
							null);	
			if (cursor != null){
				count = cursor.getCount();
				cursor.close();	
			}
			
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
			return count;
   }
	
	/**
	 * 添加情景参数
	 * 
	 * @param addParam
	 * @return
	 */
	public boolean AddSceneParam(SceneParamEntity addParam)
	{
		boolean flag = false;
		// Argument order must match the column list of the insert.
		Object strWhereArgs[] = new Object[] {addParam.getSceneId(), addParam.getThirdPartyParam(), addParam.getReportParam(), addParam.getType(), addParam.getState(), addParam.getSpare1(), addParam.getSpare2() };
		flag = helper.execSQL("insert into s_scene_param(SceneId,ThirdPartyParam,ReportParam,type,State,Spare1,Spare2) values(?,?,?,?,?,?,?)", strWhereArgs);
		return flag;
	}

	/**
	 * 修改情景参数
	 * 
	 * @param updateParam
	 * @return
	 */
	public boolean UpdateSceneParam(SceneParamEntity updateParam)
	{
		boolean flag = false;
		// SceneId is last because it binds the WHERE placeholder. If no row exists for that scene,
		// nothing is inserted.
		Object strWhereArgs[] = new Object[] {updateParam.getThirdPartyParam(), updateParam.getReportParam(), updateParam.getType(), updateParam.getState(), updateParam.getSpare1(), updateParam.getSpare2(), updateParam.getSceneId() };
		flag = helper.execSQL("update s_scene_param set ThirdPartyParam = ?, ReportParam = ?, type = ?,State = ?, Spare1 = ? ,Spare2=? where SceneId = ?", strWhereArgs);
		return flag;
	}
	
	
	
	
	

	/**
	 * 删除情景参数
	 * 
	 * @param SceneId
	 * @return
	 */
	public boolean DeleteSceneParam(int SceneId)
	{
		boolean flag = false;
		Object strWhereArgs[] = new Object[] {SceneId };
		
		flag = helper.execSQL("delete from s_scene_param where SceneId = ?", strWhereArgs);
	
		return flag;
	}
	public boolean DeleteAllSceneParam() {
		boolean flag=false;
		try {
			// Empties the whole table; exceptions from ClearData are caught and give false.
			flag=helper.ClearData("delete from s_scene_param");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
}
