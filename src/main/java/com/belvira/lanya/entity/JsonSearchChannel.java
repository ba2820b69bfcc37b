/*
 * Plain holder for one channel in a Bluetooth search reply. Every field is a string with a getter
 * and setter, so numeric values such as type or signal strength must be parsed by whoever reads
 * them.
 */
package com.belvira.lanya.entity;

/**
 * 蓝牙搜索到的一个通道（回复的JSON）
 */
public class JsonSearchChannel {

	/** 地址 */
	private String addr;
	/** 类型（十六进制） */
	private String type;
	/** 版本 */
	private String version;
	/** 信号强度 */
	private String rssi;
	/** 状态（参数） */
	private String status;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
