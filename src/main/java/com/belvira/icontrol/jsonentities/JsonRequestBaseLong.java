/*
 * Extends JsonRequestBase with the packet count and packet number for a request split into several
 * packets.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 分包发送的请求，packet_count 为总包数，packet_num 为当前包序号（从1开始）
 */
public class JsonRequestBaseLong extends JsonRequestBase {

	private int packet_count;
	private int packet_num;

	/**
	 * The first six arguments go to JsonRequestBase unchanged; for the third of five packets pass
	 * packet_count 5 and packet_num 3.
	 */
	public JsonRequestBaseLong(int request_id, int ack, String to, String password, String conf_pwd,
			Object arguments, int packet_count, int packet_num) {
		super(request_id, ack, to, password, conf_pwd, arguments);
		this.packet_count = packet_count;
		this.packet_num = packet_num;
	}

	public int getPacket_count() {
		return packet_count;
	}

	public void setPacket_count(int packet_count) {
		this.packet_count = packet_count;
	}

	public int getPacket_num() {
		return packet_num;
	}

	public void setPacket_num(int packet_num) {
		this.packet_num = packet_num;
	}
}
