/*
 * Points at one object by id, name and type, and adds an order value for placing it among
 * shortcuts; it is a plain bean.
 */
package com.belvira.icontrol.entities;

/**
 * 快捷方式
 */
public class ShortCut {
	private int objectId;
	private String objectName;
	private int objectType;
	/**
	 * Nothing here sorts by this value; ordering is left to callers.
	 */
	private int orders;

	public int getObjectId() {
		return objectId;
	}

	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public int getObjectType() {
		return objectType;
	}

	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}
}
