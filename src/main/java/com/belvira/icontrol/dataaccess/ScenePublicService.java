/*
 * Reads and writes rows of the s_public_scene table as Scene objects through the shared
 * SQLiteHelper. Each reader runs a parameterised query, copies each row's SceneId, Name,
 * PublicData and addr into a Scene, and closes the cursor both on the normal path and in a finally
 * block. Query errors are printed and swallowed, so callers get an empty list or a blank Scene
 * rather than an exception. Writers pass their values as bind arguments to execSQL and return its
 * boolean result.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.Scene;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

public class ScenePublicService {

	/**
	 * Obtained from SQLiteHelper.getHelper() in the constructor; every method here uses it.
	 */
	private SQLiteHelper helper = null;
	public ScenePublicService(){
		helper = SQLiteHelper.getHelper();
	}	
	
	public List<Scene> GetAllScenes(){
		List<Scene> listResult = new ArrayList<Scene>();
		String sql = "select SceneId,Name,addr,PublicData from s_public_scene";
		Cursor cursor = null;
		Scene entity = null;
		try{
			cursor = helper.Query(sql,null);
			if(cursor != null){
				while (cursor.moveToNext()){
					entity = new Scene();
					entity.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setName(cursor.getString(cursor.getColumnIndex("Name")));
					entity.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					String addr = cursor.getString(cursor.getColumnIndex("addr"));
					// A null addr column leaves the Scene's own default address untouched instead
					// of overwriting it with null.
					if(addr != null){
						entity.setAddr(addr);
					}
					listResult.add(entity);
				}
				cursor.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return listResult;
	}	

	/**
	 * Matches rows by PublicData, not by SceneId, and changes only Name; the array order must
	 * follow the two placeholders, name first.
	 */
	public boolean UpdateScene(Scene s){
		Object[] obj = new Object[]{
			s.getName(),
			s.getPublicData()            
		};
		String sql = "update s_public_scene set Name = ?  where PublicData = ?";
		return this.helper.execSQL(sql, obj);
	}
	
	/**
	 * Returns a fresh Scene even when no row matches, so a missing id shows up as a blank scene
	 * rather than null; if several rows matched, the last one read would win.
	 */
	public Scene GetScene(int id){
		Scene tag = new Scene();
		String sql = "select SceneId,Name,addr,PublicData from s_public_scene where SceneId = ?";
		String param[] = new String[]{String.valueOf(id)};
		Cursor cursor = null;
		try{
			cursor = helper.Query(sql,param);
			if(cursor != null){
				while(cursor.moveToNext()){
					tag.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					tag.setName(cursor.getString(cursor.getColumnIndex("Name")));
					tag.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					String addr = cursor.getString(cursor.getColumnIndex("addr"));
					if(addr != null){
						tag.setAddr(addr);
					}
				}
				cursor.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return tag;
	}
	
	/**
	 * Same lookup as GetScene but keyed on PublicData; when scenes share one PublicData value, the
	 * fields of the last row read are kept.
	 */
	public Scene GetSceneonPublicData(String PublicData){
		Scene tag = new Scene();
		String sql = "select SceneId,Name,addr,PublicData from s_public_scene where PublicData = ?";
		String param[] = new String[]{PublicData};
		Cursor cursor = null;
		try{
			cursor = helper.Query(sql,param);
			if(cursor != null){
				while(cursor.moveToNext()){
					tag.setId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					tag.setName(cursor.getString(cursor.getColumnIndex("Name")));
					tag.setPublicData(cursor.getString(cursor.getColumnIndex("PublicData")));
					String addr = cursor.getString(cursor.getColumnIndex("addr"));
					if(addr != null){
						tag.setAddr(addr);
					}
				}
				cursor.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return tag;
	}
	
	/**
	 * The result is the current largest SceneId, raised to 2 when smaller: a largest id of 1 gives
	 * 2, while 7 stays 7. A failed query also leaves maxId at 0, so it too yields 2.
	 */
	public int GetMaxId(){
		String sql = "select max(SceneId) as MaxId from s_public_scene";
		Cursor cursor = null;
		int maxId = 0;
		try{
			cursor = helper.Query(sql,null);
			if(cursor != null){
				while (cursor.moveToNext()){
					maxId = cursor.getInt(cursor.getColumnIndex("MaxId"));
				}
				cursor.close();
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			if (cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
		// ids below 2 are never handed out
		if(maxId < 2){
			maxId = 2;
		}
		return  maxId;
	}
	
	/**
	 * The caller supplies SceneId; the bind order must match the column list SceneId, Name, addr,
	 * PublicData.
	 */
	public boolean AddScene(Scene s){
		Object[] obj = new Object[]{
			s.getId(),
			s.getName(),
			s.getAddr(),
			s.getPublicData()	
		};
		String sql = "insert into s_public_scene(SceneId,Name,addr,PublicData) values(?,?,?,?)";
		return this.helper.execSQL(sql, obj);
	}
	
	public boolean DeleteOnScenePublicData(String PublicData){
		Object[] obj = new Object[]{PublicData};
		String sql = "delete from s_public_scene where PublicData=?";
		return this.helper.execSQL(sql, obj);
	}

	/**
	 * Empties the whole table through ClearData rather than execSQL; an exception from it is
	 * printed and reported as false.
	 */
	public boolean DeleteScene(){
		try{
		String sql = "delete from s_public_scene";
		return this.helper.ClearData(sql );
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
		return false;
		
	}
	
}
