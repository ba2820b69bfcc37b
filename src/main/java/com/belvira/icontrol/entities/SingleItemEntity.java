/*
 * Both values must be given to the constructor, since there is no no-argument constructor, but the
 * setters can still change either one later.
 */
package com.belvira.icontrol.entities;

/**
 * 单键设置的一项：类型和编号（如类型2为区域，编号为区域编号）
 */
public class SingleItemEntity {
	private int type;
	private int id;

	public SingleItemEntity(int type, int id) {
		this.type = type;
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
