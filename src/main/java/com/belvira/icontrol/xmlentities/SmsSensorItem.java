/*
 * Pairs one sensor id, a number here unlike the text refids elsewhere, with the parameter strings
 * it uses in an SMS rule.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 短信的传感器项
 */
public class SmsSensorItem {
	private int sensorId;
	private List<String> params;

	public int getSensorId() {
		return sensorId;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	public List<String> getParams() {
		return params;
	}

	public void setParams(List<String> params) {
		this.params = params;
	}
}
