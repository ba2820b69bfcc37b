/*
 * Describes one gateway controller: connection data (IP address, port, connect password), identity
 * and version texts, a default flag, and the lists of channels and sensors that belong to it. The
 * public fields are filled from a gateway query and are read directly; getTypeStr is the only
 * method that derives a value. The other methods are plain accessors.
 */
package com.belvira.icontrol.entities;

import java.util.List;

/**
 * 控制器（网关）。
 * 下面的公共字段来自查询网关：TypeFlag 网关类型，LidianFlag 锂电标志（-1 为没有查询到），
 * ver_24 为2.4G模块版本，shangbao 为查询到的 MAC，peizhibanben 为配置版本；SCNflag 为 SCN 标志（1 或 2，0 为未知）。
 */
public class Controller {
	private int controllerId;
	private String name;
	private String description;
	/**
	 * Starts as an empty string rather than null, as connectPassword does, so reading it before a
	 * setter call does not return null.
	 */
	private String ipAddress = "";
	private int port;
	private String connectPassword = "";
	private boolean isDefault;
	private String address;
	private String firmwareVersion;
	private String settingPassword;
	private String updatetime;
	private String status;
	/**
	 * Both lists are null until set; the setters store the passed list itself, so later changes by
	 * the caller show through the getters.
	 */
	private List<Channel> channels;
	private List<Sensor> sensors;
	/**
	 * Static, so one value is shared by every Controller instance, and setting it on one
	 * controller changes it for all of them.
	 */
	public static int SCNflag;
	public int TypeFlag;
	/**
	 * Starts at -1 so a value read back from a query can be told apart from one that was never
	 * filled.
	 */
	public int LidianFlag = -1;
	public String ver_24;
	public String shangbao;
	public String peizhibanben;

	/**
	 * 网关类型的说明，由 TypeFlag 得出：低4位为2是 X1，为3是 X5；大于 0x10 的是网口版（不用 Wi-Fi）。
	 * 没有其中任何一种时为空串。
	 */
	public String getTypeStr() {
		String str = "";
		// Only the low nibble picks the model, so 0x12 and 0x02 both give kind 2, which is "X1".
		int kind = TypeFlag & 0x0F;
		if (kind == 2) {
			str = "X1";
		} else if (kind == 3) {
			str = "X5";
		}
		// The suffix test is separate from the model test and uses a strict greater-than. So 0x13
		// gives "X5网口版" and 0x11 gives "网口版" alone, while 0x10 gives "".
		if (TypeFlag > 0x10) {
			str = str + "网口版";
		}
		return str;
	}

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

	public String getConnectPassword() {
		return connectPassword;
	}

	public void setConnectPassword(String connectPassword) {
		this.connectPassword = connectPassword;
	}

	public boolean getDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public String getSettingPassword() {
		return settingPassword;
	}

	public void setSettingPassword(String settingPassword) {
		this.settingPassword = settingPassword;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<Channel> getChannels() {
		return channels;
	}

	public void setChannels(List<Channel> channels) {
		this.channels = channels;
	}

	public List<Sensor> getSensors() {
		return sensors;
	}

	public void setSensors(List<Sensor> sensors) {
		this.sensors = sensors;
	}
}
