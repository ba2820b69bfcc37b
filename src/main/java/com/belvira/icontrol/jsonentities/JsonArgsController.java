/*
 * Holds one controller found by a search: its name and firmware version text.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 搜索控制器的返回数据
 */
public class JsonArgsController {
	private String name;
	private String firmware_ver;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirmware_ver() {
		return firmware_ver;
	}

	public void setFirmware_ver(String firmware_ver) {
		this.firmware_ver = firmware_ver;
	}
}
