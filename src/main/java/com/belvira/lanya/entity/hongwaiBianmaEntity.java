/*
 * Immutable pair for one infrared push segment: the type and hex data are fixed by the constructor
 * and have no setters.
 */
package com.belvira.lanya.entity;

/**
 * 红外推送中的一段：类型（1码库，2按键编码）和数据（长度+内容）
 */
public class hongwaiBianmaEntity {

	/** 1码库，2按键编码 */
	private int type;
	/** 长度+内容（十六进制） */
	private String data;

	public hongwaiBianmaEntity(int type, String data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getData() {
		return data;
	}
}
