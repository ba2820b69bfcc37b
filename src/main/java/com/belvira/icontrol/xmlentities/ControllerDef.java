/*
 * Carries one controller entry of the configuration: a numeric id, display text, a network
 * endpoint made of ipAddress and port, a password, an address and a default flag. Nothing is
 * checked here. An unset controllerId or port reads as 0, an unset flag as false, and unset text
 * fields as null.
 */
package com.belvira.icontrol.xmlentities;

/**
 * 配置文件中的控制器（ControllerDef）
 */
public class ControllerDef {
	private int controllerId;
	private String name;
	private String description;
	private String ipAddress;
	private int port;
	private String password;
	private String address;
	private boolean isDefault;

	public int getControllerId() {
		return controllerId;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * The isDefault field is exposed as the bean property default through getDefault and
	 * setDefault, not through an is-prefixed accessor.
	 */
	public boolean getDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
