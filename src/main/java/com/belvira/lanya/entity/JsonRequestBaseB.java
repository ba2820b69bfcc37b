/*
 * Two ways to build a Bluetooth request. One keeps the serial id that JsonRequestBase assigns. The
 * other replaces that id with the caller's value.
 */
package com.belvira.lanya.entity;

import com.belvira.icontrol.jsonentities.JsonRequestBase;

/**
 * 蓝牙（配置管理器）下发送的请求，内容与 JsonRequestBase 相同，
 * 可指定 serial_id（推送时由调用者用 getNewSerialId 取得，用于对应回复）。
 */
public class JsonRequestBaseB extends JsonRequestBase {

	/**
	 * serial_id 随机
	 */
	public JsonRequestBaseB(int request_id, int ack, Object arguments) {
		super(request_id, ack, arguments);
	}

	public JsonRequestBaseB(int serial_id, int request_id, int ack, Object arguments) {
		super(request_id, ack, arguments);
		// This runs after super, so the caller's value overwrites whatever id the base constructor
		// set.
		setSerial_id(serial_id);
	}
}
