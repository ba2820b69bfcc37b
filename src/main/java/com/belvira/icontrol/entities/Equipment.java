/*
 * Holds one appliance bound to a channel: id, name, temperature, position, state and appliance
 * type, as a plain bean with no logic or checks.
 */
package com.belvira.icontrol.entities;

/**
 * 家电（空调等），state 0 开 1 关 2 停
 */
public class Equipment {
	private int id;
	private int channelId;
	private String name;
	private int temperature;
	private int position;
	/**
	 * The setter stores any int; only 0, 1 and 2 carry the meanings given in the class comment.
	 */
	private int state;
	private int equipmentType;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTemperature() {
		return temperature;
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getEquipmentType() {
		return equipmentType;
	}

	public void setEquipmentType(int equipmentType) {
		this.equipmentType = equipmentType;
	}
}
