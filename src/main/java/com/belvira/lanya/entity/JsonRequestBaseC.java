/*
 * Adds nothing beyond its type; the request id, ack flag and arguments go straight to
 * JsonRequestBase.
 */
package com.belvira.lanya.entity;

import com.belvira.icontrol.jsonentities.JsonRequestBase;

/**
 * 蓝牙（配置管理器）下发送的请求（云巴、透传、验收等），内容与 JsonRequestBase 相同，serial_id 随机。
 */
public class JsonRequestBaseC extends JsonRequestBase {

	public JsonRequestBaseC(int request_id, int ack, Object arguments) {
		super(request_id, ack, arguments);
	}
}
