/*
 * Plain data holder for one condition block: a type key held as hex text, its content and an
 * integer sort order, each with an unchecked getter and setter.
 */
package com.belvira.tuisong.uizhihuimoduan.entity;

/**
 * 推送中的一个条件块
 */
public class TuisongTiaojianEntity {

	/** 条件类型（十六进制） */
	private String key;
	/** 条件内容 */
	private String data;
	/** 排序 */
	private int order;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
