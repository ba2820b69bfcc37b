/*
 * Names a condition sensor by its text id and the state it must have; AreaXmlService sets only the
 * id, so there the state stays null.
 */
package com.belvira.icontrol.xmlentities;

/**
 * 条件传感器（TriggerSensor）
 */
public class TriggerSensor {
	private String sensorId;
	private String state;

	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
