/*
 * Holds one channel group of the configuration file: its own fields, the full channel definitions
 * it contains, references to channels as items, and its sensors. Only setnameflag is public, for
 * the comparison screen.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 配置文件中的通道组（ChannelGroupDef），type 为十六进制文本。setnameflag 只在配置比较界面里使用。
 */
public class ChannelGroupDef {
	private String id;
	private String name;
	private String description;
	/**
	 * Kept as hex text, like ChannelDef's type, and never parsed here.
	 */
	private String type;
	private int controllerId;
	private String addr;
	/**
	 * channels holds whole ChannelDef objects while channelDefItems holds references with state
	 * and delay; all three lists stay null until set.
	 */
	private List<ChannelDef> channels;
	private List<ChannelDefItem> channelDefItems;
	private List<Sensor> chSensors;
	public int setnameflag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getControllerId() {
		return controllerId;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public List<ChannelDef> getChannels() {
		return channels;
	}

	public void setChannels(List<ChannelDef> channels) {
		this.channels = channels;
	}

	public List<ChannelDefItem> getChannelDefItems() {
		return channelDefItems;
	}

	public void setChannelDefItems(List<ChannelDefItem> channelDefItems) {
		this.channelDefItems = channelDefItems;
	}

	public List<Sensor> getChSensors() {
		return chSensors;
	}

	public void setChSensors(List<Sensor> chSensors) {
		this.chSensors = chSensors;
	}
}
