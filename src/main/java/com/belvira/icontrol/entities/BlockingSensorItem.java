/*
 * Pairs a sensor id with a blocking relation id, adding a flag for ordinary sensors and the event
 * logic entries that apply.
 */
package com.belvira.icontrol.entities;

import com.belvira.icontrol.xmlentities.EventLogic;
import java.util.List;

/**
 * 屏蔽关系的传感器项。commonSensor 为普通传感器（否则为门磁等），eventlogics 为触发逻辑。
 */
public class BlockingSensorItem {
	private String blockingMatchId;
	private String sensorId;
	private boolean commonSensor;
	/**
	 * Null until set; the setter keeps the caller's list rather than a copy.
	 */
	private List<EventLogic> eventlogics;

	public String getBlockingMatchId() {
		return blockingMatchId;
	}

	public void setBlockingMatchId(String blockingMatchId) {
		this.blockingMatchId = blockingMatchId;
	}

	public String getSensorId() {
		return sensorId;
	}

	public void setSensorId(String sensorId) {
		this.sensorId = sensorId;
	}

	public boolean isCommonSensor() {
		return commonSensor;
	}

	public void setCommonSensor(boolean commonSensor) {
		this.commonSensor = commonSensor;
	}

	public List<EventLogic> getEventlogics() {
		return eventlogics;
	}

	public void setEventlogics(List<EventLogic> eventlogics) {
		this.eventlogics = eventlogics;
	}
}
