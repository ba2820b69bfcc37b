/*
 * Holds the fields of a controller reply's result object, filled through the setters; nothing here
 * checks or interprets the values.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 返回包 {"result":{...}} 的内容。data 按命令不同可以是对象、数组、数字或文本。
 */
public class JsonResultBase {
	private int request_id;
	private int code;
	private String from;
	private int serial_id;
	/**
	 * Typed as Object because its shape depends on the command, so a caller must test its type
	 * before casting.
	 */
	private Object data;
	private int next;

	public int getRequest_id() {
		return request_id;
	}

	public void setRequest_id(int request_id) {
		this.request_id = request_id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public int getSerial_id() {
		return serial_id;
	}

	public void setSerial_id(int serial_id) {
		this.serial_id = serial_id;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getNext() {
		return next;
	}

	public void setNext(int next) {
		this.next = next;
	}
}
