/*
 * Pairs a channel id with the list of equipment items that serve as its appliance templates; the
 * list stays null until set.
 */
package com.belvira.icontrol.xmlentities;

import com.belvira.icontrol.entities.Equipment;
import java.util.List;

/**
 * 通道模板（ChannelTemplates）：通道编号和它的家电
 */
public class ChannelTemplates {
	private String id;
	private List<Equipment> appliance;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<Equipment> getAppliance() {
		return appliance;
	}

	public void setAppliance(List<Equipment> appliance) {
		this.appliance = appliance;
	}
}
