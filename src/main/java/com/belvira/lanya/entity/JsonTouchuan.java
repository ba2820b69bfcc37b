/*
 * Payload of a pass-through command. After construction only the retry count can change; type
 * stays 1 and the control bytes stay 0.
 */
package com.belvira.lanya.entity;

/**
 * 蓝牙下发送的透传命令（与网关的透传相同：类型1，重试3次，控制字节0）
 */
public class JsonTouchuan {

	/** 透传类型 */
	private int type = 1;
	/** 重试次数 */
	private int retries = 3;
	/** 控制字节 */
	private int crt_bytes = 0;
	/** 透传的命令 */
	private String info;

	/**
	 * info is stored as given and is not checked for null.
	 */
	public JsonTouchuan(String info) {
		this.info = info;
	}

	public int getType() {
		return type;
	}

	public int getRetries() {
		return retries;
	}

	public void setRetries(int retries) {
		this.retries = retries;
	}

	public int getCrt_bytes() {
		return crt_bytes;
	}

	public String getInfo() {
		return info;
	}
}
