/*
 * Holds one common shortcut entry as a plain data object. Four private fields sit behind getters
 * and setters, while isOpen and UIflag are read and written directly. No value is checked: unset
 * ints stay 0 and name stays null.
 */
package com.belvira.tuisong.uixitongzhuangtai.entity;

/**
 * 常用快捷功能（表t_changyong_kuaijie）
 */
public class ChangyongEntity {

	/** id（changyongId） */
	private int itemId;
	/** 名称 */
	private String name;
	/** 类型，1为开关 */
	private int type;
	/** 排序 */
	private int functionNum;
	/** 开关状态 */
	public boolean isOpen;
	/** 1为编辑状态 */
	public int UIflag;

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFunctionNum() {
		return functionNum;
	}

	public void setFunctionNum(int functionNum) {
		this.functionNum = functionNum;
	}
}
