/*
 * Stores and looks up SceneSensorItem rows in s_scene_sensor_item, each linking a scene to a
 * sensor with its group, event logic, parameter, trigger sensor and delay. The list readers share
 * the same row-mapping loop: they build one entity per cursor row, read Delay in its own try so a
 * failing Delay column still keeps the item, and close the cursor in the loop path and again in
 * finally if it is still open. The filtered lookups differ only in their WHERE clause: by scene,
 * by sensor, by sensor and Param, by scene and sensor, or by scene, sensor and Param. The delete
 * overloads remove by scene, by sensor, by Param, by their combinations, or everything.
 * GetSceneSensorsByXuni joins sensors and scenes to group the items of one sensor type by scene
 * address.
 */
package com.belvira.icontrol.dataaccess;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.icontrol.entities.SceneSensorItem;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneSensorItemService {

	/**
	 * Shared helper fetched once in the constructor; all queries and statements go through it.
	 */
	private SQLiteHelper helper = null;
	
	public SceneSensorItemService(){
		helper = SQLiteHelper.getHelper();
	}
	
	/**
	 * Returns every item of one scene, or an empty list when none match or the query throws.
	 */
	public List<SceneSensorItem> GetAllSceneSensors(int sel_sceneId){
		List<SceneSensorItem> listResult = new ArrayList<SceneSensorItem>();
		String sql = "select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId,Delay from s_scene_sensor_item where SceneId = ?";
		String param[] = new String[]{String.valueOf(sel_sceneId)};
		Cursor cursor = null;
		SceneSensorItem entity = null;
		try{
			cursor = helper.Query(sql,param);
			if(cursor != null){
				while (cursor.moveToNext()){
					entity = new SceneSensorItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					
                    // A failure here only skips the delay; the item is still added with the other
                    // fields already set.
                    try {
                    	entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					} catch (Exception e) {
						e.printStackTrace();
					}					
					listResult.add(entity);
				}
				// Closing here and re-checking isClosed in finally means the cursor is released
				// whether the loop finishes or throws.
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
	 * Same mapping as GetAllSceneSensors, but it selects across all scenes by SensorId.
	 */
	public List<SceneSensorItem> GetAllSceneSensorsBySensorId(int sensorid){
		List<SceneSensorItem> listResult = new ArrayList<SceneSensorItem>();
		String sql = "select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId,Delay from s_scene_sensor_item where SensorId = ?";
		String param[] = new String[]{String.valueOf(sensorid)};
		Cursor cursor = null;
		SceneSensorItem entity = null;
		try{
			cursor = helper.Query(sql,param);
			if(cursor != null){
				while (cursor.moveToNext()){
					entity = new SceneSensorItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					
                    try {
                    	entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					} catch (Exception e) {
						e.printStackTrace();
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
	 * Both SensorId and Param must match; the local array is named param2 because the parameter
	 * param already holds the Param value.
	 */
	public List<SceneSensorItem> GetAllSceneSensorsBySensorIdByParam(int sensorid,String param){
		List<SceneSensorItem> listResult = new ArrayList<SceneSensorItem>();
		String sql = "select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId,Delay from s_scene_sensor_item where SensorId = ? and Param=?";
		String param2[] = new String[]{String.valueOf(sensorid),param};
		Cursor cursor = null;
		SceneSensorItem entity = null;
		try{
			cursor = helper.Query(sql,param2);
			if(cursor != null){
				while (cursor.moveToNext()){
					entity = new SceneSensorItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					
                    try {
                    	entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					} catch (Exception e) {
						e.printStackTrace();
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
	 * Reports the largest ItemId, or 0 when the cursor is null or has no row. Unlike the other
	 * readers it has no try block, so an exception from Query or from the cursor reaches the
	 * caller.
	 */
	public int GetMaxItemId(){
		String sql = "select max(ItemId) as MaxItemId from s_scene_sensor_item";
		Cursor cursor = helper.Query(sql,null);
		int result = 0;
		if(cursor != null){
			while (cursor.moveToNext()){
				result = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Only the row count is used: any item in the scene gives true, while an empty result, a null
	 * cursor or a query error gives false.
	 */
	public boolean IsSetSensor(int sceneId){
		boolean result = false;
		String sql = "select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId from s_scene_sensor_item where SceneId = ?";
		String param[] = new String[]{String.valueOf(sceneId)};
		Cursor cursor = null;
		try{
			cursor = helper.Query(sql,param);
			if(cursor != null){
				
				if (cursor.getCount() > 0){
					result = true;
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
		return result;		
	}
	
	/**
	 * ItemId is written as given, so the caller must choose a value; GetMaxItemId reports the
	 * current largest. The eight bind values follow the column list order.
	 */
	public boolean AddSceneSensorItem(SceneSensorItem item){
		Object[] obj = new Object[]{
			item.getItemId(),	
			item.getSceneId(),
			item.getSensorId(),
			item.getGroupId(),
			item.getEventLogic(),
			item.getParam(),
			item.getTriggerSensorId(),
			item.getDelay()
		};		
		String sql = "insert into s_scene_sensor_item(ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId,Delay) values(?,?,?,?,?,?,?,?)";
		return this.helper.execSQL(sql, obj);		
	}
	
	/**
	 * Uses only the item's SceneId and SensorId, removing every row of that pair regardless of
	 * Param.
	 */
	public boolean DeleteSceneSensorItem(SceneSensorItem item){
		Object[] obj = new Object[]{item.getSceneId(),item.getSensorId()};
		String sql = "delete from s_scene_sensor_item where SceneId = ? and SensorId = ?";
		return this.helper.execSQL(sql, obj);
	}
	
	/**
	 * Narrows DeleteSceneSensorItem to rows whose Param also equals the item's Param.
	 */
	public boolean DeleteSceneSensorItemByParam(SceneSensorItem item){
		Object[] obj = new Object[]{item.getSceneId(),item.getSensorId(),item.getParam()};
		String sql = "delete from s_scene_sensor_item where SceneId = ? and SensorId = ? and Param = ?";
		return this.helper.execSQL(sql, obj);
	}
	
	/**
	 * Takes the sensor id as a String and matches across all scenes.
	 */
	public boolean DeleteSceneSensorItemByParam2(String sensorId,String param){
		Object[] obj = new Object[]{sensorId,param};
		String sql = "delete from s_scene_sensor_item where SensorId = ? and Param = ?";
		return this.helper.execSQL(sql, obj);
	}
	
	/**
	 * Removes the sensor's items from every scene.
	 */
	public boolean DeleteSceneSensorItemBySensor(int sensorId){
		Object[] obj = new Object[]{sensorId};
		String sql = "delete from s_scene_sensor_item where SensorId = ?";
		return this.helper.execSQL(sql, obj);
	}
	
	/**
	 * The bind order is sensorId then sceneID, matching the placeholders here, not the
	 * SceneId-first order used by the other deletes.
	 */
	public boolean DeleteSceneSensorItemBySensor(int sensorId,int sceneID){
		Object[] obj = new Object[]{sensorId,sceneID};
		String sql = "delete from s_scene_sensor_item where SensorId = ? and SceneId = ?";
		return this.helper.execSQL(sql, obj);
	}
	
	/**
	 * Removes all items of one scene, whatever their sensor.
	 */
	public boolean DeleteSceneSensorItem(int sceneId){
		Object[] obj = new Object[]{sceneId};
		String sql = "delete from s_scene_sensor_item where SceneId = ?";
		return this.helper.execSQL(sql, obj);
	}

	/**
	 * Clears the whole table through ClearData; an exception is printed and reported as false.
	 */
	public boolean DeleteSceneSensorItem(){
		try{
		String sql = "delete from s_scene_sensor_item";
		return this.helper.ClearData(sql);
		}catch(Exception ex){
			ex.printStackTrace();
		}
        return false;
	}
	
	/**
	 * Removes rows missing either EventLogic or Param; for example, an item with its logic set but
	 * a null Param is deleted too.
	 */
	public boolean DeleteErrorSceneSensorItem(){
		try{
			String sql = "delete from s_scene_sensor_item where EventLogic is null or  Param is null";
			return this.helper.ClearData(sql);
			}catch(Exception ex){
				ex.printStackTrace();
			}
	        return false;
	}
	
	
	/**
	 * Both SceneId and SensorId must match; Param is not checked.
	 */
	public List<SceneSensorItem> GetAllSceneSensorsBySceneidAndSensorId(int sceneid,int sensorid){
		List<SceneSensorItem> listResult = new ArrayList<SceneSensorItem>();
		String sql = "select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId,Delay from s_scene_sensor_item where SceneId = ? and SensorId = ?";
		String param[] = new String[]{String.valueOf(sceneid),String.valueOf(sensorid)};
		Cursor cursor = null;
		SceneSensorItem entity = null;
		try{
			cursor = helper.Query(sql,param);
			if(cursor != null){
				while (cursor.moveToNext()){
					entity = new SceneSensorItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					
                    try {
                    	entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					} catch (Exception e) {
						e.printStackTrace();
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
	 * The item supplies SceneId, SensorId and Param as filters; its other fields are ignored.
	 */
	public List<SceneSensorItem> GetAllSceneSensorsBySceneSensorItem(SceneSensorItem sceneSensorItem){
		List<SceneSensorItem> listResult = new ArrayList<SceneSensorItem>();
		String sql = "select ItemId,SceneId,SensorId,GroupId,EventLogic,Param,TriggerSensorId,Delay from s_scene_sensor_item where SceneId = ? and SensorId = ? and Param= ?";
		String param[] = new String[]{String.valueOf(sceneSensorItem.getSceneId()),String.valueOf(sceneSensorItem.getSensorId()),sceneSensorItem.getParam()};
		Cursor cursor = null;
		SceneSensorItem entity = null;
		try{
			cursor = helper.Query(sql,param);
			if(cursor != null){
				while (cursor.moveToNext()){
					entity = new SceneSensorItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					
                    try {
                    	entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					} catch (Exception e) {
						e.printStackTrace();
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
	 * 将情景模拟得数据取出来
	*/
	@SuppressLint("Range")
	public Map<String, List<SceneSensorItem>> GetSceneSensorsByXuni(int sensorType){
		List<SceneSensorItem> listResult = new ArrayList<>();
		// Keys are scene addresses; each value holds the items whose scene has that address, in
		// cursor order.
		Map<String, List<SceneSensorItem>> map = new HashMap<>();

		// The WHERE on s.SensorType drops rows without a matching sensor despite the LEFT JOIN,
		// while a missing s_scene row still gives a null addr.
		String sql = "select ss.*,sc.addr from s_scene_sensor_item ss " +
				"LEFT JOIN d_sensor s on ss.SensorId=s.SensorId " +
				"LEFT JOIN s_scene sc On sc.SceneId=ss.SceneId " +
				"where s.SensorType=?";
		String param[] = new String[]{String.valueOf(sensorType)};
		Cursor cursor = null;
		SceneSensorItem entity = null;
		try {
			cursor = helper.Query(sql, param);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					entity = new SceneSensorItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setSceneId(cursor.getInt(cursor.getColumnIndex("SceneId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));

					try {
						entity.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// items are grouped by the address of their scene
					String addr = cursor.getString(cursor.getColumnIndex("addr"));
					// Traced with addresses "A", "B", "A": the first and third items end up in one
					// list under "A" and the second alone under "B". A null addr is kept as a
					// HashMap null key.
					List<SceneSensorItem> list = new ArrayList<>();
					if (map.containsKey(addr)) {
						list = map.get(addr);
					}
					list.add(entity);
					// Putting an existing key again stores the same list back, so this line only
					// changes the map for a new address.
					map.put(addr, list);
				}
				cursor.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// After an error, whatever was grouped before the failure stays in the returned map.
		return map;
	}
	
}
