/*
 * Deletes a sensor and the records that depend on it. DeleteState finds a virtual switch sensor by
 * its description and passes it to DeleteSensor. DeleteSensor removes the sensor row. It then
 * drops any control match whose sensor items all belong to this sensor, together with that match's
 * channel items. Finally it removes the sensor's control-match, area and scene link rows.
 */
package com.belvira.tuisong.uikongzhimoshi.util;

import com.belvira.icontrol.businesslogic.AreaSensorItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchChannelItemManager;
import com.belvira.icontrol.businesslogic.ControlMatchManager;
import com.belvira.icontrol.businesslogic.ControlMatchSensorItemManager;
import com.belvira.icontrol.businesslogic.SceneSensorItemManager;
import com.belvira.icontrol.businesslogic.SensorManager;
import com.belvira.icontrol.entities.ControlMatchSensorItem;
import com.belvira.icontrol.entities.Sensor;
import com.belvira.icontrol.entities.common.SensorType;
import com.belvira.icontrol.utilities.YtlAppliction;

import java.util.List;

public class SensorMUtil {

	//0-1状态  双模式面板
	public static void DeleteState(int i) {
		YtlAppliction.getInstance().getBaseContext();
		SensorManager sensorManager = new SensorManager();
		List<Sensor> sensors = sensorManager.GetAllSensorsByType(SensorType.XUNIKAIGUANLEIXING);
		// 0 means no sensor was found, and only the first sensor that matches is deleted.
		int id = 0;
		for (int j = 0; j < sensors.size(); j++) {
			Sensor sensor = sensors.get(j);
			// For example, i = 2 matches a description of "0-2", compared without regard to case.
			if (("0-"+i).equalsIgnoreCase( sensor.getDescription())) {
				id = sensor.getSensorId();
				break;
			}
		}
		if (id != 0)
			DeleteSensor(id);
	}

	public static void DeleteSensor(int sensorId) {
		YtlAppliction.getInstance().getBaseContext();
		SensorManager sensorManager = new SensorManager();
		ControlMatchSensorItemManager controlMatchSensorItemManager = new ControlMatchSensorItemManager();
		ControlMatchManager controlMatchManager = new ControlMatchManager();
		ControlMatchChannelItemManager controlMatchChannelItemManager = new ControlMatchChannelItemManager();
		AreaSensorItemManager areaSensorItemManager = new AreaSensorItemManager();
		SceneSensorItemManager sceneSensorItemManager = new SceneSensorItemManager();

		// The sensor's match items are still read after this, because they are deleted only at the
		// end.
		sensorManager.DeleteSensor(sensorId);
		// 如果最后一个传感器删除，那么也要删除匹配方式
		List<ControlMatchSensorItem> controlMatchSensorItems = controlMatchSensorItemManager.GetControlMatchSensorItem(sensorId);
		for (ControlMatchSensorItem item : controlMatchSensorItems) {
			int matchId = item.getControlMatchId();
			int itemcount = controlMatchSensorItemManager.GetAllControlMatchSensorsByMatchId(matchId).size();
			// For example, if match 5 has 2 sensor items and both belong to this sensor, own = 2 =
			// itemcount and the match is deleted. With 3 items the match is kept.
			int own = 0;
			for (ControlMatchSensorItem other : controlMatchSensorItems) {
				if (other.getControlMatchId() == matchId)
					own++;
			}
			// Each match and its channel items are dropped when all of that match's items
			// belong to this sensor.
			if (own == itemcount) {
				controlMatchManager.DeleteControlMatch(matchId);
				controlMatchChannelItemManager.DeleteControlMatchChannelItem(matchId);
			}
		}

		// This must run after the loop, which needs these rows to find each match and count its
		// items.
		controlMatchSensorItemManager.DeleteControlMatchSensorItemBySensor(sensorId);
		areaSensorItemManager.DeleteAreaSensorItemBySensor(sensorId);
		sceneSensorItemManager.DeleteSceneSensorItemBySensor(sensorId);
		controlMatchSensorItemManager.DeleteControlMatchSensorItemBySensor(sensorId);
	}
}
