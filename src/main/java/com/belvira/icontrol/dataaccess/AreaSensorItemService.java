/*
 * Stores which sensors belong to which area in s_area_sensor_item, each row carrying group, event
 * logic, parameter, state and trigger sensor. All reads go through one query method that maps each
 * row to an AreaSensorItem and returns an empty list on failure; the state lookup and IsSetSensor
 * build on those reads. Writes pass bound values to helper.execSQL, and clearing the table uses
 * ClearData.
 */
package com.belvira.icontrol.dataaccess;

import android.database.Cursor;

import com.belvira.icontrol.entities.AreaSensorItem;
import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 区域传感器项业务类（表 s_area_sensor_item）
 */
public class AreaSensorItemService {

	private static final String SELECT_ITEM = "select ItemId,AreaId,SensorId,GroupId,EventLogic,Param,State,TriggerSensorId from s_area_sensor_item";

	private SQLiteHelper helper = null;

	public AreaSensorItemService() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 按条件查询区域传感器项
	 */
	private List<AreaSensorItem> query(String where, String[] selectionArgs) {
		List<AreaSensorItem> listResult = new ArrayList<AreaSensorItem>();
		Cursor cursor = null;
		try {
			// " where " is always appended, so callers must pass a non-empty condition; there is
			// no unfiltered read here.
			cursor = helper.Query(SELECT_ITEM + " where " + where, selectionArgs);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					AreaSensorItem entity = new AreaSensorItem();
					entity.setItemId(cursor.getInt(cursor.getColumnIndex("ItemId")));
					entity.setAreaId(cursor.getInt(cursor.getColumnIndex("AreaId")));
					entity.setSensorId(cursor.getInt(cursor.getColumnIndex("SensorId")));
					entity.setGroupId(cursor.getInt(cursor.getColumnIndex("GroupId")));
					entity.setEventLogic(cursor.getString(cursor.getColumnIndex("EventLogic")));
					entity.setParam(cursor.getString(cursor.getColumnIndex("Param")));
					entity.setState(cursor.getString(cursor.getColumnIndex("State")));
					entity.setTriggerSensorId(cursor.getInt(cursor.getColumnIndex("TriggerSensorId")));
					listResult.add(entity);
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
		return listResult;
	}

	/**
	 * 获取指定区域的所有传感器区域项
	 */
	public List<AreaSensorItem> GetAllAreaSensorsByArea(int areaId) {
		return query("AreaId = ?", new String[] { String.valueOf(areaId) });
	}

	/**
	 * 获取指定传感器的区域项，group 不为空时只取该组
	 */
	public List<AreaSensorItem> GetAllAreaSensorsBySensorId(int sensorId, String group) {
		// group is bound as text against GroupId; passing null drops the group filter rather than
		// matching rows that have no group.
		if (group == null) {
			return query("SensorId = ?", new String[] { String.valueOf(sensorId) });
		}
		return query("SensorId = ? and GroupId = ?", new String[] { String.valueOf(sensorId), group });
	}

	/**
	 * 获取指定传感器和参数的区域项
	 */
	public List<AreaSensorItem> GetAreaSensorsBySensorIdandParam(int sensorId, String param) {
		return query("SensorId = ? and Param = ?", new String[] { String.valueOf(sensorId), param });
	}

	/**
	 * 获取指定传感器和参数的区域项的状态，没有时返回 null
	 */
	public String GetAreaSensorsBySensorIdAndParam(int sensorId, String param) {
		List<AreaSensorItem> list = GetAreaSensorsBySensorIdandParam(sensorId, param);
		if (list.size() == 0) {
			return null;
		}
		// Several rows may share sensor and parameter; with no ORDER BY in the query, which row's
		// State comes back among them is left to SQLite.
		return list.get(0).getState();
	}

	/**
	 * 传感器是否已设置在区域中
	 */
	public boolean IsSetSensor(int sensorId) {
		// True when at least one row uses the sensor in any area; all matching rows are loaded
		// just to count them.
		return query("SensorId = ?", new String[] { String.valueOf(sensorId) }).size() > 0;
	}

	/**
	 * 最大的项编号，没有时为 0
	 */
	public int GetMaxItemId() {
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = helper.Query("select max(ItemId) as MaxItemId from s_area_sensor_item", null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// A null cursor or an exception leaves result at 0.
					result = cursor.getInt(cursor.getColumnIndex("MaxItemId"));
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
		return result;
	}

	/**
	 * 添加区域传感器项
	 */
	public boolean AddAreaSensorItem(AreaSensorItem item) {
		// Eight values in the same order as the insert's column list; ItemId comes from the
		// caller.
		Object[] obj = new Object[] { item.getItemId(), item.getAreaId(), item.getSensorId(), item.getGroupId(),
				item.getEventLogic(), item.getParam(), item.getState(), item.getTriggerSensorId() };
		String sql = "insert into s_area_sensor_item(ItemId,AreaId,SensorId,GroupId,EventLogic,Param,State,TriggerSensorId) values(?,?,?,?,?,?,?,?)";
		return helper.execSQL(sql, obj);
	}

	/**
	 * 按区域、传感器和参数修改区域传感器项
	 */
	public boolean UpdateAreaSensorItem(AreaSensorItem item) {
		// The first four values fill the SET clause and the last three the WHERE clause, so this
		// order must track the SQL text. Rows are found by area, sensor and Param together; ItemId
		// and Param themselves are never changed here.
		Object[] obj = new Object[] { item.getGroupId(), item.getEventLogic(), item.getState(), item.getTriggerSensorId(),
				item.getAreaId(), item.getSensorId(), item.getParam() };
		String sql = "update s_area_sensor_item set GroupId = ?,EventLogic = ?,State = ?,TriggerSensorId = ? where AreaId = ? and SensorId = ? and Param = ?";
		return helper.execSQL(sql, obj);
	}

	/**
	 * 把使用该触发传感器的项的 TriggerSensorId 置为 0
	 */
	public boolean UpdateAreaSensorItemByTriggerSensorId(int triggerSensorId) {
		// Every row pointing at the given trigger sensor is reset in one statement, across all
		// areas.
		return helper.execSQL("update s_area_sensor_item set TriggerSensorId = ? where TriggerSensorId = ?",
				new Object[] { 0, triggerSensorId });
	}

	/**
	 * 删除区域中该传感器的所有项
	 */
	public boolean DeleteAreaSensorItem(AreaSensorItem item) {
		// Ignores Param, so all parameter rows of the sensor in that area go;
		// DeleteAreaSensorItemByParam removes just one.
		return helper.execSQL("delete from s_area_sensor_item where AreaId = ? and SensorId = ?",
				new Object[] { item.getAreaId(), item.getSensorId() });
	}

	/**
	 * 删除区域中该传感器指定参数的项
	 */
	public boolean DeleteAreaSensorItemByParam(AreaSensorItem item) {
		return helper.execSQL("delete from s_area_sensor_item where AreaId = ? and SensorId = ? and Param = ?",
				new Object[] { item.getAreaId(), item.getSensorId(), item.getParam() });
	}

	/**
	 * 删除指定传感器的所有项
	 */
	public boolean DeleteAreaSensorItemBySensor(int sensorId) {
		return helper.execSQL("delete from s_area_sensor_item where SensorId = ?", new Object[] { sensorId });
	}

	/**
	 * 删除指定区域的所有项
	 */
	public boolean DeleteAreaSensorItem(int areaId) {
		return helper.execSQL("delete from s_area_sensor_item where AreaId = ?", new Object[] { areaId });
	}

	/**
	 * 删除所有项
	 */
	public boolean DeleteAreaSensorItem() {
		boolean result;
		try {
			// ClearData is used here instead of execSQL; any exception it throws becomes false.
			result = helper.ClearData("delete from s_area_sensor_item");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
