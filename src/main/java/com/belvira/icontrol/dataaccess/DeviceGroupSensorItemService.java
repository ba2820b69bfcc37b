/*
 * Reads and writes rows of the s_devicegroup_sensor_item table, where each row ties a device group
 * (scene) to a sensor with an event logic, a parameter, a trigger sensor, a delay and a state.
 * Every query method maps each result row onto a new DeviceGroupSensorItem, column by column, and
 * returns a list. One method instead groups rows by the address of their device group, using two
 * joined tables. Write methods build parameterised SQL and return the boolean from the shared
 * SQLiteHelper. Read methods swallow exceptions and return whatever was collected, so callers get
 * an empty or partial result rather than an error.
 */
package com.belvira.icontrol.dataaccess;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.belvira.icontrol.entities.DeviceGroupSensorItem;
import com.belvira.icontrol.utilities.DebugLog;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 传感器参数设置服务
 */
public class DeviceGroupSensorItemService {
	/**
	 * Shared database helper that every method here goes through; it is set once in the
	 * constructor and never reassigned.
	 */
	private SQLiteHelper helper = null;
	
	public DeviceGroupSensorItemService()
	{
		// Taken from SQLiteHelper.getHelper() rather than constructed, so every instance of this
		// service works on whatever helper that call supplies.
		helper = SQLiteHelper.getHelper();
	}
	
	/**
	 * 获取指定场景的自动执行动作
	 * @param sceneId 场景编号
	 * @return list
	 */
	@SuppressLint("Range")
	public List<DeviceGroupSensorItem> GetAllSceneSensors(int sceneId)
	{
		List<DeviceGroupSensorItem> deviceGroupSensorItemList = new ArrayList<DeviceGroupSensorItem>();
		Cursor cursor = null;
		try {
			// Matches on DevicegroupId, so the scene id and the device group id are the same value
			// in this table.
			String querySql = "select * from s_devicegroup_sensor_item where DevicegroupId = ?";
			String[] params = new String[] { String.valueOf(sceneId)};
			// The query may return null, so the loop below runs only on a real cursor; with no
			// matching rows the method returns an empty list.
			cursor = helper.Query(querySql, params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
					deviceGroupSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					deviceGroupSensorItem.setDevicegroupId(cursor.getInt(cursor.getColumnIndex("DevicegroupId")));
					deviceGroupSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					deviceGroupSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					deviceGroupSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					deviceGroupSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					deviceGroupSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					deviceGroupSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					// Delay is read in its own try so a failure on that one column still keeps the
					// row, with Delay simply left unset on the item.
					try {
						
						deviceGroupSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					}catch (Exception e)
					{
						e.printStackTrace();
					}					
					deviceGroupSensorItemList.add(deviceGroupSensorItem);
				}
				// Closed here on the normal path; the finally block closes it only if an exception
				// skipped this line, and the isClosed check stops a second close.
				cursor.close();
			}
		} catch (Exception e) {
			// Any failure is only printed, so the method returns the rows mapped before the error,
			// which can be an empty list.
			e.printStackTrace();
		}
		finally {
			if (cursor != null && (!cursor.isClosed()))
			{				
				cursor.close();
			}
		}
		return deviceGroupSensorItemList;
	}
	
	/**
	 * 获取指定传感器的自动执行动作
	 * @param sensorId 自动化执行传感器设备ID
	 * @return list
	 */
	@SuppressLint("Range")
	public List<DeviceGroupSensorItem> GetAllSceneSensorsBySensorId(int sensorId)
	{
		List<DeviceGroupSensorItem> deviceGroupSensorItemList = new ArrayList<DeviceGroupSensorItem>();
		Cursor cursor = null;
		try {
			// Same row mapping as the scene lookup, but filtered by SensorId, so it returns the
			// rows for one sensor across every device group.
			String querySql = "select * from s_devicegroup_sensor_item where SensorId = ?";
			String[] params = new String[] { String.valueOf(sensorId)};
			cursor = helper.Query(querySql, params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
					deviceGroupSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					deviceGroupSensorItem.setDevicegroupId(cursor.getInt(cursor.getColumnIndex("DevicegroupId")));
					deviceGroupSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					deviceGroupSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					deviceGroupSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					deviceGroupSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					deviceGroupSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					deviceGroupSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					try {
						
						deviceGroupSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					deviceGroupSensorItemList.add(deviceGroupSensorItem);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null && (!cursor.isClosed()))
			{				
				cursor.close();
			}
		}
		return deviceGroupSensorItemList;
	}

	/**
	 * 获取指定传感器和参数的自动执行动作
	 * @param sensorId 自动化执行传感器设备ID
	 * @param province 自动化执行传感器设备参数
	 * @return list
	 */
	@SuppressLint("Range")
	public List<DeviceGroupSensorItem> GetAllSceneSensorsBySensorIdByParam(int sensorId, String province)
	{
		List<DeviceGroupSensorItem> deviceGroupSensorItemList = new ArrayList<DeviceGroupSensorItem>();
		Cursor cursor = null;
		try {
			// Filters on both SensorId and Param; under SQL rules Param = ? is never true when the
			// stored Param is NULL, so such rows are not returned.
			String querySql = "select * from s_devicegroup_sensor_item where SensorId = ? and Param=?";
			// The sensor id is bound as text, and the parameter string is passed as given.
			String[] params = new String[] { String.valueOf(sensorId),province};
			cursor = helper.Query(querySql, params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
					deviceGroupSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					deviceGroupSensorItem.setDevicegroupId(cursor.getInt(cursor.getColumnIndex("DevicegroupId")));
					deviceGroupSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					deviceGroupSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					deviceGroupSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					deviceGroupSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					deviceGroupSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					deviceGroupSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					try {
						
						deviceGroupSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					deviceGroupSensorItemList.add(deviceGroupSensorItem);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null && (!cursor.isClosed()))
			{				
				cursor.close();
			}
		}
		return deviceGroupSensorItemList;
	}
	/**
	 * 获取主键值
	 * @return int
	 */
	@SuppressLint("Range")
	public int GetMaxItemId(){
		// This aggregate query takes no parameters, so null is passed for the bind arguments.
		Cursor cursor = helper.Query("select max(ItemId) as MaxItemId from s_devicegroup_sensor_item",null);
		// Starts at 0, which is the result when the helper returns no cursor; the loop keeps the
		// value from the last row read.
		int max = 0;
		if (cursor != null) 
		{
			while (cursor.moveToNext()) 
			{
				// MaxItemId is the alias given to max(ItemId) in the query, so this name must
				// match the SQL above.
				max = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
			}
			cursor.close();
		}
		return max;
	}
	
	/**
	 * 判断指定场景是否已经设置传感器
	 * @param sceneId 场景编号
	 * @return true：已设置，false：未设置
	 */
	public boolean IsSetSensor(int sceneId)
	{
		Cursor cursor = null;
		boolean hasRecord = false;
		try {
			// Only two columns are selected because the method needs just the row count, not the
			// row contents.
			String querySql = "select ItemId,DevicegroupId from s_devicegroup_sensor_item where DevicegroupId = ?";
			String[] params = new String[] { String.valueOf(sceneId)};			
			cursor = helper.Query(querySql, params);
			if (cursor != null) {				
				// Any matching row counts; for example, three rows for scene 5 and one row both
				// give true.
				if (cursor.getCount() > 0)
				{
					hasRecord = true;
				}				
				cursor.close();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null && (!cursor.isClosed()))
			{				
				cursor.close();
			}
		}
		return hasRecord;
	}
	
	/**
	 * 添加自动执行动作
	 * @param model 动作实体
	 * @return true：成功，false：失败
	 */
	public boolean AddDeviceGroupSensorItem(DeviceGroupSensorItem model)
	{
		// ItemId is part of the insert and comes from the model, so the caller must supply a
		// unique value; nothing here generates it.
		String insertSql = "insert into s_devicegroup_sensor_item(ItemId,DevicegroupId,SensorId,GroupId,EventLogic,Param,TriggerSensorId,Delay,State)" +
				" values(?,?,?,?,?,?,?,?,?)";
		// The order of the values must match the column list above: ItemId, DevicegroupId,
		// SensorId, GroupId, EventLogic, Param, TriggerSensorId, Delay, State.
		Object[] insertParams = new Object[] { model.getItemId(), model.getDevicegroupId(),
				model.getSensorId(),model.getGroupId(),model.getEventLogic(),model.getParam(),model.getTriggerSensorId(),model.getDelay(),model.getState()
		};
		return helper.execSQL(insertSql, insertParams);
	}
	
	/**
	 * 修改自动执行动作
	 * @param model 动作实体
	 * @return true：成功，false：失败
	 */
	public boolean UpdateDeviceGroupSensorItem(DeviceGroupSensorItem model)
	{
		// Only State and TriggerSensorId change; the other fields of the model are ignored apart
		// from ItemId, which picks the row.
		String updateSql = "update  s_devicegroup_sensor_item set State = ?,TriggerSensorId = ? where ItemId=?";
		Object[] params = new Object[] { model.getState(), model.getTriggerSensorId(),model.getItemId()};
		return helper.execSQL(updateSql, params);
	}

	/**
	 * 将使用指定触发传感器的动作的TriggerSensorId重置为0
	 * @param sensorId 自动化执行传感器设备ID
	 * @return true：成功，false：失败
	 */
	public boolean UpdateDeviceGroupSensorItemByTriggerSensorId(int sensorId)
	{
		String updateSql = "update  s_devicegroup_sensor_item set TriggerSensorId = ? where TriggerSensorId=?";
		// Both values are bound as strings, so every row whose TriggerSensorId equals the given id
		// gets 0.
		Object[] params = new Object[] { "0", String.valueOf(sensorId)};
		return helper.execSQL(updateSql, params);
	}
	
	
	/**
	 * Removes every row that has the model's device group and sensor, whatever its Param, so more
	 * than one row can go.
	 */
	public boolean DeleteDeviceGroupSensorItem(DeviceGroupSensorItem model)
	{
		String noticeSql = "delete from s_devicegroup_sensor_item where DevicegroupId = ? and SensorId = ?";
		Object[] deleteParams = new Object[] { model.getDevicegroupId(), model.getSensorId() };
		return helper.execSQL(noticeSql, deleteParams);
	}
	/**
	 * Narrower than the method above: the Param value must also match, so other parameter rows for
	 * the same scene and sensor are kept.
	 */
	public boolean DeleteDeviceGroupSensorItemByParam(DeviceGroupSensorItem model)
	{
		String noticeSql = "delete from s_devicegroup_sensor_item where DevicegroupId = ? and SensorId = ? and Param = ?";
		Object[] deleteParams = new Object[] { model.getDevicegroupId(), model.getSensorId(),model.getParam() };
		return helper.execSQL(noticeSql, deleteParams);
	}
	
	/**
	 * Works across every device group; the sensor id comes in as a string here, unlike the int
	 * overloads.
	 */
	public boolean DeleteDeviceGroupSensorItemByParam2(String sensorId,String param)
	{
		String noticeSql = "delete from s_devicegroup_sensor_item where SensorId = ? and Param = ?";
		Object[] deleteParams = new Object[] { sensorId,param };
		return helper.execSQL(noticeSql, deleteParams);
	}
	
	
	/**
	 * Deletes the rows for one sensor in every device group, not only in one scene.
	 */
	public boolean DeleteDeviceGroupSensorItemBySensor(int sensorId)
	{
		String noticeSql = "delete from s_devicegroup_sensor_item where SensorId = ?";
		Object[] deleteParams = new Object[] { sensorId};
		return helper.execSQL(noticeSql, deleteParams);
	}
	/**
	 *  根据指定设备组ID和传感器ID删除
	 * @param sensorId 传感器ID
	 * @param devicegroupId 设备组ID
	 * @return true：成功，false：失败
	 */
	public boolean DeleteDeviceGroupSensorItemBySensor(int sensorId,int devicegroupId)
	{
		// The arguments are bound in SQL order, sensor id first and then device group id, which is
		// also the order of the method's parameters.
		String noticeSql = "delete from s_devicegroup_sensor_item where SensorId = ? and DevicegroupId = ?";
		Object[] deleteParams = new Object[] { sensorId,devicegroupId};
		return helper.execSQL(noticeSql, deleteParams);
	}

		
	public boolean DeleteDeviceGroupSensorItem(int sceneId)
	{
		// Clears all sensor rows of one scene, keyed on DevicegroupId as in the scene lookups.
		String noticeSql = "delete from s_devicegroup_sensor_item where DevicegroupId = ?";
		Object[] deleteParams = new Object[] { sceneId };
		return helper.execSQL(noticeSql, deleteParams);
	}
	/**
	 * 删除自动执行动作
	 * @return true：成功，false：失败
	 */
	public boolean DeleteDeviceGroupSensorItem(){
		// Logs the call through DebugLog before the table is emptied.
		DebugLog.E_Z("DeleteDeviceGroupSensorItem");
		try {
			// Runs an unfiltered delete through ClearData rather than execSQL; any exception is
			// printed and reported as false.
			return helper.ClearData("delete from s_devicegroup_sensor_item");
		} catch (Exception e) {
			e.printStackTrace();
			return false;	
		}		
	}

	public boolean DeleteErrorDeviceGroupSensorItem(){
		try {
			// Deletes rows where EventLogic or Param is NULL; these are the same rows that the
			// Param = ? lookups above can never match.
			return helper.ClearData("delete from s_devicegroup_sensor_item where EventLogic is null or  Param is null");
		} catch (Exception e) {
			e.printStackTrace();
			return false;	
		}		
	}
	
	
	@SuppressLint("Range")
	public List<DeviceGroupSensorItem> GetAllSceneSensorsBySceneidAndSensorId(int sceneId,int sensorId)
	{
		
		List<DeviceGroupSensorItem> deviceGroupSensorItemList = new ArrayList<DeviceGroupSensorItem>();
		Cursor cursor = null;
		try {
			// Filters on both scene and sensor, so the result holds the rows for that pair, one
			// for each stored Param.
			String querySql = "select * from s_devicegroup_sensor_item where DevicegroupId = ? and SensorId = ?";
			String[] params = new String[] { String.valueOf(sceneId), String.valueOf(sensorId)};
			cursor = helper.Query(querySql, params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
					deviceGroupSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					deviceGroupSensorItem.setDevicegroupId(cursor.getInt(cursor.getColumnIndex("DevicegroupId")));
					deviceGroupSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					deviceGroupSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					deviceGroupSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					deviceGroupSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					deviceGroupSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					deviceGroupSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					try {
						
						deviceGroupSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					}catch (Exception e)
					{
						e.printStackTrace();
					}					
					deviceGroupSensorItemList.add(deviceGroupSensorItem);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null && (!cursor.isClosed()))
			{				
				cursor.close();
			}
		}
		return deviceGroupSensorItemList;
	}
	
	/**
	 * 获取指定场景的自动执行动作
	 * @param deviceGroupSensorItems 动作实体
	 * @return list
	 */
	@SuppressLint("Range")
	public List<DeviceGroupSensorItem> GetAllSceneSensorsByDeviceGroupSensorItem(DeviceGroupSensorItem deviceGroupSensorItems)
	{
		
		List<DeviceGroupSensorItem> deviceGroupSensorItemList = new ArrayList<DeviceGroupSensorItem>();
		Cursor cursor = null;
		try {
			String querySql = "select * from s_devicegroup_sensor_item where DevicegroupId = ? and SensorId = ? and Param= ?";
			// The three filter values come from the given item; its other fields are not used in
			// the lookup.
			String[] params = new String[] { String.valueOf(deviceGroupSensorItems.getDevicegroupId()), String.valueOf(deviceGroupSensorItems.getSensorId()),deviceGroupSensorItems.getParam()};
			cursor = helper.Query(querySql, params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
					deviceGroupSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					deviceGroupSensorItem.setDevicegroupId(cursor.getInt(cursor.getColumnIndex("DevicegroupId")));
					deviceGroupSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					deviceGroupSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					deviceGroupSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					deviceGroupSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					deviceGroupSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					deviceGroupSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					try {
						
						deviceGroupSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					}catch (Exception e)
					{
						e.printStackTrace();
					}					
					deviceGroupSensorItemList.add(deviceGroupSensorItem);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null && (!cursor.isClosed()))
			{				
				cursor.close();
			}
		}
		return deviceGroupSensorItemList;
	}
	/**
	 * 获取虚拟数据
	 * @param sensorType 传感器类型 
	 * @return 按设备组地址分组的传感器动作列表
	 */
	@SuppressLint("Range")
	public Map<String,List<DeviceGroupSensorItem>> GetSceneSensorsByXuni(int sensorType)
	{
		List<DeviceGroupSensorItem> deviceGroupSensorItemList = new ArrayList<DeviceGroupSensorItem>();
		Map<String,List<DeviceGroupSensorItem>> deviceGroupSensorItemListMap = new HashMap<String,List<DeviceGroupSensorItem>>();
		Cursor cursor = null;
		try {
			// The LEFT JOIN to d_sensor still acts as an inner join, because the WHERE test on
			// s.SensorType drops rows that have no matching sensor. The join to t_devicegroup can
			// leave addr NULL when the device group is not found.
			String querySql = "select ss.*,sc.addr from s_devicegroup_sensor_item ss LEFT JOIN d_sensor s on ss.SensorId=s.SensorId LEFT JOIN t_devicegroup sc On sc.DevicegroupId=ss.DevicegroupId where s.SensorType=?";
			String[] params = new String[] { String.valueOf(sensorType)};
			cursor = helper.Query(querySql, params);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					DeviceGroupSensorItem deviceGroupSensorItem = new DeviceGroupSensorItem();
					deviceGroupSensorItem.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					deviceGroupSensorItem.setDevicegroupId(cursor.getInt(cursor.getColumnIndex("DevicegroupId")));
					deviceGroupSensorItem.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					deviceGroupSensorItem.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					deviceGroupSensorItem.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					deviceGroupSensorItem.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					deviceGroupSensorItem.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					deviceGroupSensorItem.setState(cursor.getString(cursor.getColumnIndex("State")));
					try {
						
						deviceGroupSensorItem.setDelay(cursor.getString(cursor.getColumnIndex("Delay")));
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					// addr comes from the joined device group, and is used as the grouping key.
					String addr= cursor.getString(cursor.getColumnIndex("addr"));
					// Adds the row to the existing list for this address, or starts a new one; for
					// example, rows with addr A, B, A give A with the first and third items, and B
					// with the second.
					if((deviceGroupSensorItemListMap!=null)&&(deviceGroupSensorItemListMap.containsKey(addr)) ){
						deviceGroupSensorItemList=deviceGroupSensorItemListMap.get(addr);
					}else{
						deviceGroupSensorItemList=new ArrayList<DeviceGroupSensorItem>();
					}
					deviceGroupSensorItemList.add(deviceGroupSensorItem);
					// Putting the list back is needed for a new address and harmless for an
					// existing one; a NULL addr becomes a null key, which HashMap allows.
					deviceGroupSensorItemListMap.put(addr, deviceGroupSensorItemList);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null && (!cursor.isClosed()))
			{				
				cursor.close();
			}
		}
		// The map is returned even after a failure, so it may hold only the groups built before
		// the error.
		return deviceGroupSensorItemListMap;
	}
}
