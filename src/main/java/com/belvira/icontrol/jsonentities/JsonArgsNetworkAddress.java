/*
 * Holds a controller's IP, netmask, gateway and two DNS values as text, with no format check.
 */
package com.belvira.icontrol.jsonentities;

/**
 * 控制器的网络地址（IP、子网掩码、网关、DNS）
 */
public class JsonArgsNetworkAddress {
	private String ip;
	private String netmask;
	private String gateway;
	private String dns1;
	private String dns2;

	public JsonArgsNetworkAddress() {
	}

	/**
	 * The arguments go in order: ip, netmask, gateway, dns1, dns2; swapping two strings compiles
	 * but stores the wrong values.
	 */
	public JsonArgsNetworkAddress(String ip, String netmask, String gateway, String dns1, String dns2) {
		this.ip = ip;
		this.netmask = netmask;
		this.gateway = gateway;
		this.dns1 = dns1;
		this.dns2 = dns2;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getNetmask() {
		return netmask;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getDns1() {
		return dns1;
	}

	public void setDns1(String dns1) {
		this.dns1 = dns1;
	}

	public String getDns2() {
		return dns2;
	}

	public void setDns2(String dns2) {
		this.dns2 = dns2;
	}
}
