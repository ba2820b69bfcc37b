/*
 * Inherits every scene sensor field and accessor, including the hex-text delay, and adds a
 * device-group id and a text state.
 */
package com.belvira.icontrol.entities;

/**
 * 设备组传感器项，比场景传感器项多设备组编号和状态
 */
public class DeviceGroupSensorItem extends SceneSensorItem {
	private int devicegroupId;
	private String state;

	public int getDevicegroupId() {
		return devicegroupId;
	}

	public void setDevicegroupId(int devicegroupId) {
		this.devicegroupId = devicegroupId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
