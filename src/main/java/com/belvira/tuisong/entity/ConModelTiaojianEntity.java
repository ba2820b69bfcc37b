/*
 * Row holder for one condition of a control mode, with a plain getter and setter for each column
 * and no checks. It links to its mode through controlmodelid. Its id setter takes an int, unlike
 * the id setter of the item entity.
 */
package com.belvira.tuisong.entity;

/**
 * 控制模式的条件, 对应表 t_controlmodel_tiaojian
 * 列: controlmodel_tiaojian_id, controlmodelid, type, param, Spare1, Spare2, Spare3
 */
public class ConModelTiaojianEntity {
	private int controlmodel_tiaojian_id;
	private int controlmodelid;
	/**
	 * The condition type is kept as text, so callers compare or parse it themselves.
	 */
	private String type;
	private String param;
	private String Spare1;
	private String Spare2;
	private String Spare3;

	public int getControlmodel_tiaojian_id() {
		return controlmodel_tiaojian_id;
	}

	public void setControlmodel_tiaojian_id(int controlmodel_tiaojian_id) {
		this.controlmodel_tiaojian_id = controlmodel_tiaojian_id;
	}

	public int getControlmodelid() {
		return controlmodelid;
	}

	public void setControlmodelid(int controlmodelid) {
		this.controlmodelid = controlmodelid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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
