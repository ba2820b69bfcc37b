/*
 * Holds one channel entry of a control relationship as a plain mutable bean: its own item id, the
 * id of the parent relationship, the channel id and type, and two free text fields. It has no
 * logic, and every field stays 0 or null until its setter is called.
 */
package com.belvira.icontrol.entities;

/**
 * 控制关系通道项
 */
public class ControlMatchChannelItem {
	private int itemId;
	/**
	 * Ties this item to its parent control relationship; several items can share one value here.
	 */
	private int controlMatchId;
	private int channelId;
	private int channelType;
	private String passage;
	private String spare;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public int getControlMatchId() {
		return controlMatchId;
	}

	public void setControlMatchId(int controlMatchId) {
		this.controlMatchId = controlMatchId;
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

	public String getSpare() {
		return spare;
	}

	public void setSpare(String spare) {
		this.spare = spare;
	}
}
