/*
 * Links one touch-screen item to a sensor and to a referenced object, given by id and type. It
 * also holds a base type, a text flag and two spare texts. It is a plain bean with no logic.
 */
package com.belvira.icontrol.entities;

/**
 * 触摸屏项
 */
public class TouchScreenItemEntity {
	private int touchScreenItemId;
	private int sensorId;
	/**
	 * Read together with reftype: the id alone does not say which kind of object is meant.
	 */
	private int refid;
	private int reftype;
	/**
	 * Kept separate from reftype, so both type values are set independently.
	 */
	private int baseType;
	private String flag;
	private String spare1;
	private String spare2;

	public int getTouchScreenItemId() {
		return touchScreenItemId;
	}

	public void setTouchScreenItemId(int touchScreenItemId) {
		this.touchScreenItemId = touchScreenItemId;
	}

	public int getSensorId() {
		return sensorId;
	}

	public void setSensorId(int sensorId) {
		this.sensorId = sensorId;
	}

	public int getRefid() {
		return refid;
	}

	public void setRefid(int refid) {
		this.refid = refid;
	}

	public int getReftype() {
		return reftype;
	}

	public void setReftype(int reftype) {
		this.reftype = reftype;
	}

	public int getBaseType() {
		return baseType;
	}

	public void setBaseType(int baseType) {
		this.baseType = baseType;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSpare1() {
		return spare1;
	}

	public void setSpare1(String spare1) {
		this.spare1 = spare1;
	}

	public String getSpare2() {
		return spare2;
	}

	public void setSpare2(String spare2) {
		this.spare2 = spare2;
	}
}
