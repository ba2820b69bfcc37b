/*
 * Row holder for one controlled item of a control mode, used for three item tables. sensorid is
 * the only public field and has no accessors; the other fields follow the column list with plain
 * getters and setters.
 */
package com.belvira.tuisong.entity;

/**
 * 控制模式的被控项, 对应表 t_controlmodel_item / t_controlmodelzi_item / t_controlmodelchannel_item
 * 列: controlmodel_item_id, controlmodelid, address, param, Spare1, Spare2, Spare3
 */
public class ConModelItemEntity {
	private int controlmodel_item_id;
	private int controlmodelid;
	private String address;
	private String param;
	private String Spare1;
	private String Spare2;
	private String Spare3;
	//不存数据库: 对应传感器的id
	public int sensorid;

	public int getControlmodel_item_id() {
		return controlmodel_item_id;
	}

	/**
	 * Takes a long and narrows it to int. Values outside int range wrap, so 2147483648 would
	 * become -2147483648.
	 */
	public void setControlmodel_item_id(long controlmodel_item_id) {
		this.controlmodel_item_id = (int) controlmodel_item_id;
	}

	public int getControlmodelid() {
		return controlmodelid;
	}

	public void setControlmodelid(int controlmodelid) {
		this.controlmodelid = controlmodelid;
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

	public String getSpare1() {
		return Spare1;
	}

	public void setSpare1(String spare1) {
		Spare1 = spare1;
	}

	public String getSpare2() {
		return Spare2;
	}

	public void setSpare2(String spare2) {
		Spare2 = spare2;
	}

	public String getSpare3() {
		return Spare3;
	}

	public void setSpare3(String spare3) {
		Spare3 = spare3;
	}
}
