/*
 * Describes one door sensor of the configuration together with the channel groups it drives.
 * Besides the identity fields it keeps a controller id, an address, a parameter string, an
 * optState flag, a delay kept as text, and two ControllerGroup lists. The class only holds values:
 * both lists start null, and the getters return the stored lists themselves, so changes made
 * through them show up in this object.
 */
package com.belvira.icontrol.xmlentities;

import com.belvira.icontrol.entities.ControllerGroup;
import java.util.List;

/**
 * 配置文件中的门磁（DoorSenserDef）：channels 为打开时控制的通道，pullChannels 为关闭时控制的通道
 */
public class DoorSenserDef {
	private String id;
	private String name;
	private String description;
	private String type;
	/**
	 * A numeric controller id, 0 until set.
	 */
	private int controllerId;
	private String address;
	private String param;
	private boolean optState;
	/**
	 * Kept as text and not parsed here, so any conversion to a number happens wherever it is read.
	 */
	private String delay;
	private List<ControllerGroup> channels;
	private List<ControllerGroup> pullChannels;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public boolean getOptState() {
		return optState;
	}

	public void setOptState(boolean optState) {
		this.optState = optState;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public List<ControllerGroup> getChannels() {
		return channels;
	}

	public void setChannels(List<ControllerGroup> channels) {
		this.channels = channels;
	}

	public List<ControllerGroup> getPullChannels() {
		return pullChannels;
	}

	public void setPullChannels(List<ControllerGroup> pullChannels) {
		this.pullChannels = pullChannels;
	}
}
