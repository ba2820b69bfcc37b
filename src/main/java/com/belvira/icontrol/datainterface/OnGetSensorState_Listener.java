/*
 * Delivers a list of sensor state entries together with an address string.
 */
package com.belvira.icontrol.datainterface;

import java.util.List;
import com.belvira.icontrol.entities.entities_sensor_state;

/**
 * 传感器状态查询结果
 */
public interface OnGetSensorState_Listener {
	void SensorStateResult(List<entities_sensor_state> sensorStates, String address);
}
