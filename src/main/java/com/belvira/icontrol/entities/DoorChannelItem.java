/*
 * Describes one channel that a door sensor acts on. It holds the parent door id, the operation and
 * definition types, the channel id and type, a text state, a display name and address, and a
 * delay. It is a plain mutable bean: numbers start at 0 and strings at null.
 */
package com.belvira.icontrol.entities;

/**
 * 门磁通道项
 */
public class DoorChannelItem {
	private int itemId;
	private int doorId;
	private int channelOptType;
	private int channelDefType;
	private int channelId;
	/**
	 * Kept as text here, while ControllerGroup keeps its state as an int.
	 */
	private String state;
	private String name;
	private String address;
	/**
	 * A plain int, unlike the hex-text delay in SceneSensorItem, so no parsing is needed.
	 */
	private int delay;
	private int channelType;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getDoorId() {
		return doorId;
	}

	public void setDoorId(int doorId) {
		this.doorId = doorId;
	}

	public int getChannelOptType() {
		return channelOptType;
	}

	public void setChannelOptType(int channelOptType) {
		this.channelOptType = channelOptType;
	}

	public int getChannelDefType() {
		return channelDefType;
	}

	public void setChannelDefType(int channelDefType) {
		this.channelDefType = channelDefType;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}
}
