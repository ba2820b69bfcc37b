/*
 * Represents one state value of a control area: a name and a numeric state, plus markers for
 * default, category, linked control mode, trigger-switch loops and public status. The three
 * constructors set progressively more of name, state, flag and type. id, conModelID, list and
 * gonggongflag are set only through setters.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

import com.belvira.tuisong.entity.huilu;

import java.util.ArrayList;

/**
 * 控制区域状态中的一个状态值
 */
public class ZhuangtaiZhiEntity {

	/** 状态id */
	private int id;
	/** 名称 */
	private String name;
	/** 状态值 */
	private int state;
	/** 1为默认值 */
	private int flag;
	/** 0常用（可改名，可设触发开关），1无默认值，2其他 */
	private int type;
	/** 关联的控制模式id，0为没有 */
	private int conModelID;
	/** 触发开关的回路 */
	private ArrayList<huilu> list;
	/** 1为公共（禁止），不显示触发开关 */
	private int gonggongflag;

	/**
	 * flag and type stay 0 here, which by the field comments means not the default and the common
	 * category.
	 */
	public ZhuangtaiZhiEntity(String name, int state) {
		this.name = name;
		this.state = state;
	}

	/**
	 * type stays 0, the common category.
	 */
	public ZhuangtaiZhiEntity(String name, int state, int flag) {
		this.name = name;
		this.state = state;
		this.flag = flag;
	}

	public ZhuangtaiZhiEntity(String name, int state, int flag, int type) {
		this.name = name;
		this.state = state;
		this.flag = flag;
		this.type = type;
	}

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

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getConModelID() {
		return conModelID;
	}

	public void setConModelID(int conModelID) {
		this.conModelID = conModelID;
	}

	public ArrayList<huilu> getList() {
		return list;
	}

	public void setList(ArrayList<huilu> list) {
		// Stores the given list itself, so a caller that later changes that list changes this
		// entity too.
		this.list = list;
	}

	public int getGonggongflag() {
		return gonggongflag;
	}

	public void setGonggongflag(int gonggongflag) {
		this.gonggongflag = gonggongflag;
	}
}
