/*
 * Pairs a channel id with its definition type and an int state, in a plain bean with no logic; all
 * three values are 0 until set.
 */
package com.belvira.icontrol.entities;

/**
 * 门磁控制的通道（或组合码）及状态
 */
public class ControllerGroup {
	private int channelId;
	private int channelDefType;
	private int state;

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public int getChannelDefType() {
		return channelDefType;
	}

	public void setChannelDefType(int channelDefType) {
		this.channelDefType = channelDefType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
