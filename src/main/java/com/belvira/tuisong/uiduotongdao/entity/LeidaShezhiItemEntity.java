/*
 * Plain holder for a data string, a default name, a user-chosen name and an int type. Its setters
 * accept any value, including null or a type outside the commented 0–2.
 */
package com.belvira.tuisong.uiduotongdao.entity;

public class LeidaShezhiItemEntity {
	
	private String paData;
	public String getPaData() {
		return paData;
	}
	public void setPaData(String paData) {
		this.paData = paData;
	}
	/**
	 * 默认的类型，备注名称
	 */
	private String name;
	/**
	 * 用户选择的备注为选    
	 */
	private String xuanzeName;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getXuanzeName() {
		return xuanzeName;
	}
	public void setXuanzeName(String xuanzeName) {
		this.xuanzeName = xuanzeName;
	}
	/*
	 * 0延时设置键，1定时设置键，2日出用时间修正
	 */
	private int type;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
