/*
 * Adds packet number and packet count to JsonResultBase, so a caller can tell a single reply
 * (packet_num 0) from one part of several.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 带分包序号的返回包，packet_num 为当前包序号（0 表示不分包），packet_count 为总包数
 */
public class JsonResultBaseLong extends JsonResultBase {
	private int packet_num;
	private int packet_count;

	public int getPacket_num() {
		return packet_num;
	}

	public void setPacket_num(int packet_num) {
		this.packet_num = packet_num;
	}

	public int getPacket_count() {
		return packet_count;
	}

	public void setPacket_count(int packet_count) {
		this.packet_count = packet_count;
	}
}
