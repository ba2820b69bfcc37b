/*
 * A sensor reference used inside control relationships, scenes and areas, with its refid, a group
 * flag, a delay as text, the event logics that react to it, and a list of trigger sensors.
 * AreaXmlService sets the id and an empty event logic list, then appends each Eventlogic it reads.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 控制关系、场景、区域中的传感器引用（Sensor），sensorId 为 refid。sensorGroup 为组内的传感器。
 * Addr 只在读取 SCN 配置时使用。
 */
public class Sensor {
	private String sensorId;
	private boolean sensorGroup;
	private String delay;
	private List<EventLogic> eventLogics;
	private List<TriggerSensor> triggerSensors;
	/**
	 * A public field outside the accessors, set and read directly.
	 */
	public String Addr;

	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public boolean getSensorGroup() {
		return sensorGroup;
	}

	public void setSensorGroup(boolean sensorGroup) {
		this.sensorGroup = sensorGroup;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public List<EventLogic> getEventLogics() {
		return eventLogics;
	}

	public void setEventLogics(List<EventLogic> eventLogics) {
		this.eventLogics = eventLogics;
	}

	public List<TriggerSensor> getTriggerSensors() {
		return triggerSensors;
	}

	public void setTriggerSensors(List<TriggerSensor> triggerSensors) {
		this.triggerSensors = triggerSensors;
	}
}
