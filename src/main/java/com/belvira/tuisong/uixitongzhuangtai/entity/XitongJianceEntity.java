/*
 * Plain data holder for one check item: a name, an integer status flag whose four values are
 * listed on the field, and an error text, each with an unchecked getter and setter.
 */
package com.belvira.tuisong.uixitongzhuangtai.entity;

/**
 * 网络端口检测中的一项
 */
public class XitongJianceEntity {

	/** 检测项名称 */
	private String name;
	/** 0不用检查，1等待中，2通过，3异常 */
	private int flag;
	/** 异常说明 */
	private String errorstr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getErrorstr() {
		return errorstr;
	}

	public void setErrorstr(String errorstr) {
		this.errorstr = errorstr;
	}
}
