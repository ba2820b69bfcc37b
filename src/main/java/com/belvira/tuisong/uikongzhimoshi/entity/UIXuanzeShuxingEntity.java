/*
 * Describes one selectable attribute row of a control mode: its name, input type, chosen index,
 * option texts, checkbox switch and triggered scene switches. The public fields data, xuanzhong,
 * xiabiaobuf and xuanzhongbuf have no accessors and are read and written directly by callers.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

import com.belvira.tuisong.entity.ConModelItemEntity;

import java.util.List;

/**
 * 控制模式中一个可选择的属性（一行）
 */
public class UIXuanzeShuxingEntity {

	/** 属性名称 */
	private String name;
	/** 输入类型，决定data的内容 */
	private int flag;
	/** 选中的下标 */
	private int xiabiao;
	/** 可选项的显示文字 */
	private List<String> list;
	/** 是否显示选择框 */
	private int ischeckBoxflag;
	/** 触发的场景开关 */
	private List<ConModelItemEntity> conModelItemEntities;
	/** 可选项的数据 */
	public Object data;
	/** 选中的内容 */
	public String xuanzhong;
	/** 修改前的下标 */
	public int xiabiaobuf;
	/** 修改前的内容 */
	public String xuanzhongbuf;

	/**
	 * Only name is set here. The lists, data and the string fields start null, and the int fields
	 * start at 0.
	 */
	public UIXuanzeShuxingEntity(String name) {
		this.name = name;
	}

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

	public int getXiabiao() {
		return xiabiao;
	}

	/**
	 * Nothing ties xiabiao to the size of list, so callers must keep the index in range
	 * themselves.
	 */
	public void setXiabiao(int xiabiao) {
		this.xiabiao = xiabiao;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}

	public int getIscheckBoxflag() {
		return ischeckBoxflag;
	}

	public void setIscheckBoxflag(int ischeckBoxflag) {
		this.ischeckBoxflag = ischeckBoxflag;
	}

	public List<ConModelItemEntity> getConModelItemEntities() {
		return conModelItemEntities;
	}

	public void setConModelItemEntities(List<ConModelItemEntity> conModelItemEntities) {
		this.conModelItemEntities = conModelItemEntities;
	}
}
