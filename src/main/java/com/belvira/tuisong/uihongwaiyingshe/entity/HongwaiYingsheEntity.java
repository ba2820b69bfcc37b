/*
 * Holds the three lists that make up one infrared channel's mapping: the code-library entries, the
 * key entries and the custom key entries. It has no logic. Each list is set and read as a whole,
 * and stays null until its setter is called.
 */
package com.belvira.tuisong.uihongwaiyingshe.entity;

import java.util.List;

/**
 * 一个红外通道的映射配置
 */
public class HongwaiYingsheEntity {

	/** 码库映射 */
	private List<HongwaiItemEntity> makuList;
	/** 按键映射 */
	private List<HongwaiItemEntity> makuAnjianList;
	/** 自定义按键映射 */
	private List<HongwaiItemEntity> zidingyiList;

	public List<HongwaiItemEntity> getMakuList() {
		// Returns the stored list itself, so a caller's changes to it show up here as well.
		return makuList;
	}

	public void setMakuList(List<HongwaiItemEntity> makuList) {
		this.makuList = makuList;
	}

	public List<HongwaiItemEntity> getMakuAnjianList() {
		return makuAnjianList;
	}

	public void setMakuAnjianList(List<HongwaiItemEntity> makuAnjianList) {
		this.makuAnjianList = makuAnjianList;
	}

	public List<HongwaiItemEntity> getZidingyiList() {
		return zidingyiList;
	}

	public void setZidingyiList(List<HongwaiItemEntity> zidingyiList) {
		this.zidingyiList = zidingyiList;
	}
}
