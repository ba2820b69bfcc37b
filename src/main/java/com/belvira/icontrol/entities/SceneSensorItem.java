/*
 * Links one sensor to a scene through item, scene, sensor and group ids, an event logic text, a
 * param text, a delay text and a trigger sensor id. It is a plain bean that DeviceGroupSensorItem
 * extends.
 */
package com.belvira.icontrol.entities;

/**
 * 场景传感器项。delay 为十六进制的秒数文本。
 */
public class SceneSensorItem {
	private int itemId;
	private int sceneId;
	private int sensorId;
	private int groupId;
	private String eventLogic;
	private String param;
	/**
	 * Held as text, so callers parse it with radix 16; for example "1e" means 30 seconds and "0a"
	 * means 10.
	 */
	private String delay;
	/**
	 * An int, so "no trigger sensor" and an id of 0 look the same here.
	 */
	private int triggerSensorId;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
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

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public int getTriggerSensorId() {
		return triggerSensorId;
	}

	public void setTriggerSensorId(int triggerSensorId) {
		this.triggerSensorId = triggerSensorId;
	}
}
