/*
 * Event payload for ICommunicationListener. It carries the connection id, a message type, raw
 * bytes and the address the data came from. All four fields are set independently, so any of them
 * may be left at its default.
 */
package com.belvira.icontrol.communication;

import java.net.InetSocketAddress;

/**
 * 通信事件参数
 * 
 * messageType 1: 连接状态（data[0] 为 1 表示已连接），2: 接收到的数据
 */
public class CommunicationArgs {

	// 连接编号
	private int id;
	// 数据
	private byte[] data;
	// 消息类型
	private int messageType;
	// 数据来源地址
	private InetSocketAddress targetAddress;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		// The array is stored as given, not copied.
		this.data = data;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public InetSocketAddress getTargetAddress() {
		return targetAddress;
	}

	public void setTargetAddress(InetSocketAddress targetAddress) {
		this.targetAddress = targetAddress;
	}
}
