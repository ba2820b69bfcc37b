/*
 * Records the battery state of one sensor: id, address, a numeric level, an electricity text and
 * an over-threshold flag. Name and controller id are public fields without accessors.
 */
package com.belvira.icontrol.entities;

/**
 * 传感器的电量状态。dianliang 为电量（mv），over 为电量超过阈值。
 */
public class entities_sensor_state {
	private int id;
	private String addr;
	/**
	 * An int in millivolts; the electricity text is a separate field, and no setter keeps the two
	 * in step.
	 */
	private int dianliang;
	private String electricity;
	private boolean over;
	/**
	 * Both public fields are set and read directly, with no getter or setter.
	 */
	public String name;
	public int controllerId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getDianliang() {
		return dianliang;
	}

	public void setDianliang(int dianliang) {
		this.dianliang = dianliang;
	}

	public String getElectricity() {
		return electricity;
	}

	public void setElectricity(String electricity) {
		this.electricity = electricity;
	}

	public boolean getOver() {
		return over;
	}

	public void setOver(boolean over) {
		this.over = over;
	}
}
