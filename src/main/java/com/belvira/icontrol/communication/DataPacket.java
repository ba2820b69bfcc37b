/*
 * Pairs received bytes with an optional sender address and has no setters. The one-argument
 * constructor leaves the address null.
 */
package com.belvira.icontrol.communication;

import java.net.InetSocketAddress;

/**
 * 接收到的数据包，带发送方地址（UDP）
 */
public class DataPacket {

	private byte[] data;

	private InetSocketAddress targetAddress;

	public DataPacket(byte[] data) {
		this.data = data;
	}

	public DataPacket(byte[] data, InetSocketAddress targetAddress) {
		this.data = data;
		this.targetAddress = targetAddress;
	}

	public byte[] getData() {
		return data;
	}

	public InetSocketAddress getTargetAddress() {
		return targetAddress;
	}
}
