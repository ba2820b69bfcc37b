/*
 * Flattens one joined row into a single mutable bean, with a getter and setter for every private
 * field. The relationship's match id and type sit next to the triggering sensor's fields (id,
 * address, type, name, two params) and the driven channel's fields (id, type, address, name, net
 * id, passage). The row also carries the relationship's group, event logic, param, two state
 * texts, delay and trigger sensor. Numbers default to 0 and texts to null until they are set.
 */
package com.belvira.icontrol.entities;

/**
 * 控制关系视图（v_control_match_channel_sensor）的一行：控制关系、通道和传感器。
 * isnulldelay 为这一行的 Delay 为空。
 */
public class ControlMatchDataEntites {
	private int matchId;
	private int matchType;
	private int sensorId;
	private String sensorAddress;
	private int sensorType;
	private String sensorName;
	private String param1;
	private String param2;
	private int channelId;
	private int channelType;
	private String channelAddress;
	private String channelName;
	private int netId;
	private String passage;
	private int groupId;
	private String eventLogic;
	private String param;
	/**
	 * Both state and state2 are kept as text, while triggerSensorState below is an int.
	 */
	private String state;
	private String state2;
	/**
	 * An int cannot hold null, so a missing Delay reads as 0 here, the same as a real zero delay;
	 * only isnulldelay tells the two cases apart.
	 */
	private int delay;
	private int triggerSensorId;
	private int triggerSensorState;
	/**
	 * This public field has no getter or setter and is read and written directly. It starts false,
	 * so a row reads as having a delay unless whoever fills it sets the flag.
	 */
	public boolean isnulldelay;

	public int getMatchId() {
		return matchId;
	}

	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}

	public int getMatchType() {
		return matchType;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public int getSensorId() {
		return sensorId;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	public String getSensorAddress() {
		return sensorAddress;
	}

	public void setSensorAddress(String sensorAddress) {
		this.sensorAddress = sensorAddress;
	}

	public int getSensorType() {
		return sensorType;
	}

	public void setSensorType(int sensorType) {
		this.sensorType = sensorType;
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String sensorName) {
		this.sensorName = sensorName;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public String getChannelAddress() {
		return channelAddress;
	}

	public void setChannelAddress(String channelAddress) {
		this.channelAddress = channelAddress;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getNetId() {
		return netId;
	}

	public void setNetId(int netId) {
		this.netId = netId;
	}

	public String getPassage() {
		return passage;
	}

	public void setPassage(String passage) {
		this.passage = passage;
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

	public String getState2() {
		return state2;
	}

	public void setState2(String state2) {
		this.state2 = state2;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getTriggerSensorId() {
		return triggerSensorId;
	}

	public void setTriggerSensorId(int triggerSensorId) {
		this.triggerSensorId = triggerSensorId;
	}

	public int getTriggerSensorState() {
		return triggerSensorState;
	}

	public void setTriggerSensorState(int triggerSensorState) {
		this.triggerSensorState = triggerSensorState;
	}
}
