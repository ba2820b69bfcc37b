/*
 * Mutable holder for one channel entry of a channel group: item, group and channel ids plus
 * passage, name and spare strings.
 */
package com.belvira.icontrol.entities;

/**
 * 通道组项
 */
public class ChannelGroupItem {
	private int itemId;
	private int channelGroupId;
	private int channelId;
	/**
	 * passage is held as text while the ids are ints; setters accept any value, null included.
	 */
	private String passage;
	private String name;
	private String spare;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getChannelGroupId() {
		return channelGroupId;
	}

	public void setChannelGroupId(int channelGroupId) {
		this.channelGroupId = channelGroupId;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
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

	public String getSpare() {
		return spare;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}
}
