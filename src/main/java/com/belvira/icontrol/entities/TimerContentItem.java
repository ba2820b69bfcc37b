/*
 * Describes one target of a timer. The target can be a channel (id, type, definition type,
 * passage), a combined code, a scene id or a group flag, and it also has a name, a text state and
 * a check flag. The type field tells which kind of target it is. Two public fields carry view-only
 * state.
 */
package com.belvira.icontrol.entities;

/**
 * 定时器（门磁）控制的一项：通道或组合码、场景或设备组。isopen 和 statebuffer 用于界面显示。
 */
public class TimerContentItem {
	private int timerId;
	/**
	 * An int selector that tells which of the channel, scene or group fields apply to this item.
	 */
	private int type;
	private int channelId;
	private int channelType;
	private int channelDefType;
	private String passage;
	private String state;
	private int sceneId;
	private boolean group;
	private String name;
	/**
	 * Starts false; the getter is getCheckFlag rather than isCheckFlag.
	 */
	private boolean checkFlag;
	/**
	 * Has a setter but no getter, so readers use the field directly; it starts false.
	 */
	public boolean isopen;
	/**
	 * Has no accessor at all and stays null until assigned.
	 */
	public String statebuffer;

	public void setIsopen(boolean isopen) {
		this.isopen = isopen;
	}

	public int getTimerId() {
		return timerId;
	}

	public void setTimerId(int timerId) {
		this.timerId = timerId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getChannelDefType() {
		return channelDefType;
	}

	public void setChannelDefType(int channelDefType) {
		this.channelDefType = channelDefType;
	}

	public String getPassage() {
		return passage;
	}

	public void setPassage(String passage) {
		this.passage = passage;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(boolean checkFlag) {
		this.checkFlag = checkFlag;
	}
}
