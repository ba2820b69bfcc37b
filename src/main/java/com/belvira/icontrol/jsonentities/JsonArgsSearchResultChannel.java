/*
 * Holds one channel or sensor found by a search. Most values are kept as text: address, type,
 * state, status, version, voice list, signal strength, an extension flag and a hold time. Only
 * forward is an int. It has accessors only and does no parsing.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 搜索通道（传感器）的返回数据。type 和 ext_dev_flag 为十六进制文本，rssi 如 "-67dBm"。
 */
public class JsonArgsSearchResultChannel {
	private String addr;
	/**
	 * Hex text, so compare it after parsing with radix 16; for example "1a" is 26.
	 */
	private String type;
	private String state;
	private String status;
	private String version;
	private String voicelist;
	/**
	 * Includes the unit, so "-67dBm" has to have its suffix removed before it gives -67 as a
	 * number.
	 */
	private String rssi;
	private String ext_dev_flag;
	/**
	 * The only numeric field here; it is 0 when not set.
	 */
	private int forward;
	private String hold_time;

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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVoicelist() {
		return voicelist;
	}

	public void setVoicelist(String voicelist) {
		this.voicelist = voicelist;
	}

	public String getRssi() {
		return rssi;
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public String getExt_dev_flag() {
		return ext_dev_flag;
	}

	public void setExt_dev_flag(String ext_dev_flag) {
		this.ext_dev_flag = ext_dev_flag;
	}

	public int getForward() {
		return forward;
	}

	public void setForward(int forward) {
		this.forward = forward;
	}

	public String getHold_time() {
		return hold_time;
	}

	public void setHold_time(String hold_time) {
		this.hold_time = hold_time;
	}
}
