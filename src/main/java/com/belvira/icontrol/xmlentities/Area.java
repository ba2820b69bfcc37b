/*
 * Holds one area of the configuration file: its own fields and the channels and sensors it
 * contains, plus public fields for the comparison screen.
 */
package com.belvira.icontrol.xmlentities;

import java.util.List;

/**
 * 配置文件中的区域（Area）。display 为 "yes" 或 "no"。
 * message、new_message、new_name 和 setnameflag 只在配置比较界面里使用。
 */
public class Area {
	private String id;
	private String name;
	private String description;
	/**
	 * Stored as text, so callers compare against "yes" or "no" rather than reading a boolean.
	 */
	private String display;
	private String initialct;
	private String addr;
	/**
	 * Both lists stay null until set, so callers must check before iterating.
	 */
	private List<ChannelDefItem> channels;
	private List<Sensor> sensors;
	public String message;
	public String new_message;
	public String new_name;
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

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getInitialct() {
		return initialct;
	}

	public void setInitialct(String initialct) {
		this.initialct = initialct;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public List<ChannelDefItem> getChannels() {
		return channels;
	}

	public void setChannels(List<ChannelDefItem> channels) {
		this.channels = channels;
	}

	public List<Sensor> getSensors() {
		return sensors;
	}

	public void setSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}
}
