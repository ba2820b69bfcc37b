/*
 * Carries infrared-match parameters: a target address, an int device class, an int match method
 * and a device code text, with accessors only.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 红外遥控匹配的参数
 */
public class HongwaiNew {
	private String addr;
	private int dev_class;
	private int match_method;
	private String dev_code;

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public int getDev_class() {
		return dev_class;
	}

	public void setDev_class(int dev_class) {
		this.dev_class = dev_class;
	}

	public int getMatch_method() {
		return match_method;
	}

	public void setMatch_method(int match_method) {
		this.match_method = match_method;
	}

	public String getDev_code() {
		return dev_code;
	}

	public void setDev_code(String dev_code) {
		this.dev_code = dev_code;
	}
}
