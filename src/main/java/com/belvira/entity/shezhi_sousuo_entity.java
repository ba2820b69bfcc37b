/*
 * Describes one controller, either found by a search or already known, with public fields for
 * display and private ones behind getters and setters. Two instances are equal when their dizhi
 * strings match. A set, or a list checked with equals, therefore keeps one entry per address.
 */
package com.belvira.entity;

import java.io.Serializable;

/**
 * 搜索到的一个控制器（网关）
 */
public class shezhi_sousuo_entity implements Serializable {
	public String	name;
	public String	dizhi;								// 地址
	public int		type				= 0;			// 0 搜索到的，1 已有的
	public String	version;							// 版本
	public String	isLianwang;							// "1" 已联网
	public String	MACAddr;
	public String	SSID;
	public int		typeflag;
	public int		Wangguanflag;
	public int		biaoji				= 0;
	public boolean	iszhizuo			= false;		// 是否指示中

	private String	ipAddress;
	private int		port;
	private String	firmwareVersion;
	private int		controllerId;
	private boolean	configFlag			= false;		// 已配置
	private boolean	istihuan			= false;		// 替换

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDizhi() {
		return dizhi;
	}

	public void setDizhi(String dizhi) {
		this.dizhi = dizhi;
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

	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	public int getControllerId() {
		return controllerId;
	}

	public void setControllerId(int controllerId) {
		this.controllerId = controllerId;
	}

	public boolean isConfigFlag() {
		return configFlag;
	}

	public void setConfigFlag(boolean configFlag) {
		this.configFlag = configFlag;
	}

	public boolean isIstihuan() {
		return istihuan;
	}

	public void setIstihuan(boolean istihuan) {
		this.istihuan = istihuan;
	}

	/** 同一个地址的控制器只算一个 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// With a null dizhi an instance equals only itself, not even another instance whose dizhi
		// is also null.
		if (!(o instanceof shezhi_sousuo_entity) || dizhi == null) {
			return false;
		}
		return dizhi.equals(((shezhi_sousuo_entity) o).dizhi);
	}

	@Override
	public int hashCode() {
		// Hashes dizhi alone to stay in step with equals. Changing dizhi while the object sits in
		// a hash set or map makes it unfindable there.
		return dizhi == null ? 0 : dizhi.hashCode();
	}

	@Override
	public String toString() {
		// Shows only name, dizhi, ipAddress and version.
		return "shezhi_sousuo_entity [name=" + name + ", dizhi=" + dizhi + ", ipAddress=" + ipAddress
				+ ", version=" + version + "]";
	}
}
