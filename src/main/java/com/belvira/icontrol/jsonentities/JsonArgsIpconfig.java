/*
 * Pairs a configuration method name with a network address object, and can be built empty or with
 * both values.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 控制器的IP配置，name 为配置方式（如 "static"），address 为网络地址
 */
public class JsonArgsIpconfig {
	private String name;
	private JsonArgsNetworkAddress address;

	/**
	 * Leaves both fields null until the setters are called.
	 */
	public JsonArgsIpconfig() {
	}

	public JsonArgsIpconfig(String name, JsonArgsNetworkAddress address) {
		this.name = name;
		this.address = address;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JsonArgsNetworkAddress getAddress() {
		return address;
	}

	public void setAddress(JsonArgsNetworkAddress address) {
		this.address = address;
	}
}
