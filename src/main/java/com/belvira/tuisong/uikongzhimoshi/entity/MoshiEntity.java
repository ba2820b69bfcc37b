/*
 * One entry in a control-mode list, holding id, name, description, type and address behind getters
 * and setters. The public isshowkaiguan flag is read and written directly and starts false.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

/**
 * 控制模式列表中的一项
 */
public class MoshiEntity {

	/** 模式id */
	private int id;
	/** 名称 */
	private String name;
	/** 说明 */
	private String shuoming;
	/** 模式类型 */
	private int type;
	/** 地址 */
	private String addr;
	/** 是否开启（开关按钮的图片） */
	public boolean isshowkaiguan;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShuoming() {
		return shuoming;
	}

	public void setShuoming(String shuoming) {
		this.shuoming = shuoming;
	}

	public int getType() {
		return type;
	}

	/**
	 * Any int is stored as given, because no range is checked here.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
