/*
 * Looks up and deletes rows of the blocking sensor table through the shared SQLiteHelper. The id
 * lookups reuse BlockingManager.queryStrings, which drops duplicates and nulls.
 */
package com.belvira.icontrol.businesslogic;

import com.belvira.icontrol.utilities.SQLiteHelper;

import java.util.List;

/**
 * 屏蔽传感器项管理（表 s_blocking_match_sensor_item），SensorType 为 0 的是本设备的控制传感器
 */
public class BlockingSensorItemManager {
	private SQLiteHelper helper = null;

	public BlockingSensorItemManager() {
		helper = SQLiteHelper.getHelper();
	}

	/**
	 * 获取屏蔽中所有传感器的编号
	 */
	public List<String> getAllBlockingMatchSensorsByblockingID(String blockingId) {
		// Each sensor id is returned once, even when it has several parameter rows or appears as
		// both a control sensor and a common sensor.
		return BlockingManager.queryStrings(helper,
				"select SensorId from s_blocking_match_sensor_item where BlockingId = ? order by Id", new String[] { blockingId });
	}

	/**
	 * 获取含有该传感器的屏蔽编号
	 */
	public List<String> getBlockingMatchSensorItemsBySensorId(String sensorId) {
		return BlockingManager.queryStrings(helper,
				"select BlockingId from s_blocking_match_sensor_item where SensorId = ? order by BlockingId", new String[] { sensorId });
	}

	/**
	 * 删除该传感器的所有屏蔽传感器项
	 */
	public boolean deleteBlockingBySensorId(String sensorId) {
		return helper.execSQL("delete from s_blocking_match_sensor_item where SensorId = ?", new Object[] { sensorId });
	}

	/**
	 * 删除该传感器作为控制传感器（非公共传感器）的屏蔽传感器项
	 */
	public boolean deleteNCBlockingBySensorId(String sensorId) {
		return helper.execSQL("delete from s_blocking_match_sensor_item where SensorId = ? and SensorType = 0", new Object[] { sensorId });
	}

	/**
	 * 删除已没有控制传感器的屏蔽及其回路项和公共传感器项
	 */
	public boolean deleteAllNullBlockingMatch() {
		// Selects blockings that no longer have any SensorType 0 row, for example after
		// deleteNCBlockingBySensorId. The subquery is evaluated again in each statement, so the
		// header must be deleted last. Deleting it first would empty the subquery and leave its
		// child rows behind.
		String noController = "(select Id from s_blocking where Id not in (select BlockingId from s_blocking_match_sensor_item where SensorType = 0))";
		boolean result = helper.execSQL("delete from s_blocking_match_channel_item where BlockingId in " + noController, null);
		result &= helper.execSQL("delete from s_blocking_match_sensor_item where BlockingId in " + noController, null);
		// The result is true only if all three deletes report success.
		result &= helper.execSQL("delete from s_blocking where Id in " + noController, null);
		return result;
	}

	/**
	 * 删除所有屏蔽传感器项
	 */
	public boolean deleteBlockingMatchSensorItem() {
		boolean result;
		try {
			result = helper.ClearData("delete from s_blocking_match_sensor_item");
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
