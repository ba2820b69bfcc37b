/*
 * Decides whether the phone's Wi-Fi address and the gateway's IP are in the same subnet by masking
 * both with the DHCP netmask. Before comparing, it converts the gateway string to the same byte
 * order that DhcpInfo uses.
 */
package com.belvira.tuisong.uixitongzhuangtai.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.belvira.icontrol.entities.Controller;
import com.belvira.tools.StringTool;

/**
 * IP地址工具
 */
public class IPUtil {

	/**
	 * 手机（WIFI）与网关是否在同一网段
	 * @param controller 网关（IP地址）
	 * @param context
	 * @return
	 */
	public static boolean ischeckNetSegment(Controller controller, Context context) {
		if (controller == null || StringTool.getIsNull(controller.getIpAddress())) {
			return false;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifiManager == null) {
			return false;
		}
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		if (dhcpInfo == null || dhcpInfo.ipAddress == 0) {
			return false;
		}
		int netmask = dhcpInfo.netmask;
		if (netmask == 0) {
			// 没有掩码时按 255.255.255.0
			netmask = 0x00FFFFFF;
		}
		int gatewayIp = ipToInt(controller.getIpAddress());
		return (dhcpInfo.ipAddress & netmask) == (gatewayIp & netmask);
	}

	/**
	 * "192.168.1.10" 转为与 DhcpInfo 相同字节顺序（低位为第一段）的整数，格式不对返回0
	 */
	private static int ipToInt(String ip) {
		String[] parts = ip.trim().split("\\.");
		if (parts.length != 4) {
			return 0;
		}
		int value = 0;
		try {
			for (int i = 3; i >= 0; i--) {
				value = (value << 8) | (Integer.parseInt(parts[i]) & 0xFF);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return value;
	}
}
