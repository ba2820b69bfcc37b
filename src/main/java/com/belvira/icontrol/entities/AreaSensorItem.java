/*
 * Mutable holder tying a sensor to an area, with integer ids for item, area, sensor, group and
 * triggering sensor, and event logic, parameter and state kept as raw strings.
 */
package com.belvira.icontrol.entities;

/**
 * 区域传感器项
 */
public class AreaSensorItem {
	private int itemId;
	private int areaId;
	private int sensorId;
	private int groupId;
	/**
	 * These three strings are stored unparsed; any format they follow is not enforced by this
	 * class.
	 */
	private String eventLogic;
	private String param;
	private String state;
	private int triggerSensorId;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public int getSensorId() {
		return sensorId;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getEventLogic() {
		return eventLogic;
	}

	public void setEventLogic(String eventLogic) {
		this.eventLogic = eventLogic;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getTriggerSensorId() {
		return triggerSensorId;
	}

	public void setTriggerSensorId(int triggerSensorId) {
		this.triggerSensorId = triggerSensorId;
	}
}
