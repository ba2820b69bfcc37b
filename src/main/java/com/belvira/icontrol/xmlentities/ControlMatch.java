/*
 * Holds one control relationship read from the configuration, with its identity text, a type kept
 * as text, and two lists that link it to channel items and sensor references. The class has no
 * logic. The lists are not created here, so they stay null until a setter supplies them.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 配置文件中的控制关系（ControlMatch），type 为十六进制文本
 */
public class ControlMatch {
	private String id;
	private String name;
	private String description;
	private String type;
	private List<ChannelDefItem> channelDefItems;
	private List<Sensor> sensors;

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

	/**
	 * The stored list itself is returned, so callers that add to it change this object.
	 */
	public List<ChannelDefItem> getChannelDefItems() {
		return channelDefItems;
	}

	public void setChannelDefItems(List<ChannelDefItem> channelDefItems) {
		this.channelDefItems = channelDefItems;
	}

	public List<Sensor> getSensors() {
		return sensors;
	}

	public void setSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}
}
