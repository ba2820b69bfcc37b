/*
 * Mutable holder for one channel entry of an area: integer ids and type, plus passage, name and
 * channel address strings, with plain getters and setters that check nothing.
 */
package com.belvira.icontrol.entities;

/**
 * 区域通道项
 */
public class AreaChannelItem {
	private int itemId;
	private int areaId;
	private int channelId;
	private int channelType;
	/**
	 * passage is kept as a String, unlike the integer ids, and is stored as given, null included.
	 */
	private String passage;
	private String name;
	private String channelAddr;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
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

	public String getPassage() {
		return passage;
	}

	public void setPassage(String passage) {
		this.passage = passage;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChannelAddr() {
		return channelAddr;
	}

	public void setChannelAddr(String channelAddr) {
		this.channelAddr = channelAddr;
	}
}
