/*
 * Carries a result code, a message and an optional data object that are returned when a dialog is
 * confirmed.
 */
package com.belvira.tuisong.uijikong.entity;

/**
 * 对话框确定时返回的信息
 */
public class DialogEntity {

	/** 结果码 */
	private int code;
	/** 信息 */
	private String message;
	/** 附带的数据 */
	private Object data;

	/**
	 * Code starts at 0, and message and data start null until they are set.
	 */
	public DialogEntity() {
	}

	/**
	 * data stays null with this constructor.
	 */
	public DialogEntity(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
