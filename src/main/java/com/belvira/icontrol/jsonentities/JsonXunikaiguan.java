/*
 * Builds the control arguments for one virtual switch and turns them into JSON text with fastjson.
 */
package com.belvira.icontrol.jsonentities;

import com.alibaba.fastjson.JSON;

/**
 * 虚拟开关的控制参数：地址、状态（十六进制文本）和参数
 */
public class JsonXunikaiguan {
	private String addr;
	/** 初始为关（"00000000"）：关闭区域时调用者不设置状态 */
	private String state = "00000000";
	private String param;

	/**
	 * Leaves state at its off default and param null.
	 */
	public JsonXunikaiguan(String addr) {
		this.addr = addr;
	}

	public JsonXunikaiguan(String addr, String state) {
		this.addr = addr;
		this.state = state;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	/**
	 * 转成 JSON 文本，如 {"addr":"...","state":"000000FF"}
	 */
	public String putJsonStr() {
		// fastjson writes the getter-backed properties; with its default settings a null param is
		// left out of the text.
		return JSON.toJSONString(this);
	}
}
