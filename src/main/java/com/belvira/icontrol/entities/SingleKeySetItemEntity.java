/*
 * Plain serializable holder for one item of a single-key set, with getters and setters and a
 * toString that lists every field except ChannelNum.
 */
package com.belvira.icontrol.entities;

import java.io.Serializable;

public class SingleKeySetItemEntity implements Serializable{
	private int SingleKeySetItemId;
	private int SingleKeySetId;
	/**
	 * SingleKeySetEntity.getMap uses this value as the key when grouping items.
	 */
	private int SensorId;
	private String EventLogic;
	private String Param;
	private String State;
	private String  State2;
	private String Delay;
	private String Spare;
	private int ChannelNum;
 
	public int getChannelNum() {
		return ChannelNum;
	}
	public void setChannelNum(int channelNum) {
		ChannelNum = channelNum;
	}
	public int getSingleKeySetItemId() {
		return SingleKeySetItemId;
	}
	public void setSingleKeySetItemId(int singleKeySetItemId) {
		SingleKeySetItemId = singleKeySetItemId;
	}
	public int getSingleKeySetId() {
		return SingleKeySetId;
	}
	public void setSingleKeySetId(int singleKeySetId) {
		SingleKeySetId = singleKeySetId;
	}
	public int getSensorId() {
		return SensorId;
	}
	public void setSensorId(int sensorId) {
		SensorId = sensorId;
	}
	public String getEventLogic() {
		return EventLogic;
	}
	public void setEventLogic(String eventLogic) {
		EventLogic = eventLogic;
	}
	public String getParam() {
		return Param;
	}
	public void setParam(String param) {
		Param = param;
	}
	public String getState() {
		return State;
	}
	public void setState(String state) {
		State = state;
	}
	
	public String getState2() {
		return State2;
	}
	public void setState2(String state2) {
		State2 = state2;
	}
	public String getDelay() {
		return Delay;
	}
	public void setDelay(String delay) {
		Delay = delay;
	}
	public String getSpare() {
		return Spare;
	}
	public void setSpare(String spare) {
		Spare = spare;
	}
	
	@Override
	public String toString() {
		return "SingleKeySetItemEntity{" +
				"SingleKeySetItemId=" + SingleKeySetItemId +
				", SingleKeySetId=" + SingleKeySetId +
				", SensorId=" + SensorId +
				", EventLogic='" + EventLogic + '\'' +
				", Param='" + Param + '\'' +
				", State='" + State + '\'' +
				", State2='" + State2 + '\'' +
				", Delay='" + Delay + '\'' +
				", Spare='" + Spare + '\'' +
				'}';
	}
}
