/*
 * Mutable holder for a control relation: id, name, description, type, channel and sensor item
 * lists, plus a MatchItemList created together with the object.
 */
package com.belvira.icontrol.entities;

import java.util.List;

/**
 * 控制关系。matchItemList 存放新建或合并时的通道项和传感器项。
 */
public class ControlMatch {
	private int controlMatchId;
	private String name;
	private String description;
	private int controlMatchType;
	/**
	 * Both item lists are null until set, and the setters store the caller's list itself.
	 */
	private List<ControlMatchChannelItem> controlMatchChannelItems;
	private List<ControlMatchSensorItem> controlMatchSensorItems;
	/**
	 * Created eagerly and has no setter, so getMatchItemList never returns null and always gives
	 * the same instance for this object.
	 */
	private MatchItemList matchItemList = new MatchItemList();

	public MatchItemList getMatchItemList() {
		return matchItemList;
	}

	public int getControlMatchId() {
		return controlMatchId;
	}

	public void setControlMatchId(int controlMatchId) {
		this.controlMatchId = controlMatchId;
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

	public int getControlMatchType() {
		return controlMatchType;
	}

	public void setControlMatchType(int controlMatchType) {
		this.controlMatchType = controlMatchType;
	}

	public List<ControlMatchChannelItem> getControlMatchChannelItems() {
		return controlMatchChannelItems;
	}

	public void setControlMatchChannelItems(List<ControlMatchChannelItem> controlMatchChannelItems) {
		this.controlMatchChannelItems = controlMatchChannelItems;
	}

	public List<ControlMatchSensorItem> getControlMatchSensorItems() {
		return controlMatchSensorItems;
	}

	public void setControlMatchSensorItems(List<ControlMatchSensorItem> controlMatchSensorItems) {
		this.controlMatchSensorItems = controlMatchSensorItems;
	}
}
