/*
 * Holds a single refresh-type code that is set once in the constructor and afterwards only read.
 */
package com.belvira.tuisong.uikongzhimoshi.entity;

/**
 * 刷新页面的信息
 */
public class ViewRefreshEntity {

	/** 刷新类型 */
	private int code;

	public ViewRefreshEntity(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
