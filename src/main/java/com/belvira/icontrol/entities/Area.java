/*
 * Mutable data holder for an area: scalar fields, three related lists and two public string
 * fields. No method validates or copies its input; getters return exactly what the setters stored.
 */
package com.belvira.icontrol.entities;

import java.util.List;

/**
 * 区域。channelids 和 message 只在界面里使用，不存数据库。
 */
public class Area {
	private int areaId;
	private String name;
	private String description;
	private boolean display;
	private int ctAreatype;
	private String initialct;
	private int orders;
	private String addr;
	private int state;
	/**
	 * The three lists are null until set, and the setters keep the caller's list itself, so later
	 * changes to that list show through here.
	 */
	private List<AreaChannelItem> channelItems;
	private List<AreaSensorItem> areaSensorItems;
	private List<Channel> channels;
	/**
	 * Public fields without accessors, unlike the rest of the class.
	 */
	public String channelids;
	public String message;

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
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

	/**
	 * The boolean getter is named getDisplay rather than isDisplay, so code looking for the
	 * is-prefix will not find it.
	 */
	public boolean getDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public int getCtAreatype() {
		return ctAreatype;
	}

	public void setCtAreatype(int ctAreatype) {
		this.ctAreatype = ctAreatype;
	}

	public String getInitialct() {
		return initialct;
	}

	public void setInitialct(String initialct) {
		this.initialct = initialct;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<AreaChannelItem> getChannelItems() {
		return channelItems;
	}

	public void setChannelItems(List<AreaChannelItem> channelItems) {
		this.channelItems = channelItems;
	}

	public List<AreaSensorItem> getAreaSensorItems() {
		return areaSensorItems;
	}

	public void setAreaSensorItems(List<AreaSensorItem> areaSensorItems) {
		this.areaSensorItems = areaSensorItems;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}
}
