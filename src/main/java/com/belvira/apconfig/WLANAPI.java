/*
 * Wraps WifiManager for the phone's own Wi-Fi. Details read in the constructor back getSSID,
 * getBSSID and getGateway, and startScan fills the list that getWifiList returns. Joining a
 * network takes a config from CreateWifiInfo passed to addNetWork. getWifiList returns null until
 * startScan has run.
 */
package com.belvira.apconfig;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * 手机WIFI的操作：当前连接的信息、扫描、连接指定的热点。
 * 创建时读取当时的连接信息，要得到新的信息需要重新创建。
 */
public class WLANAPI {

	private WifiManager mWifiManager;
	private WifiInfo mWifiInfo;
	/** 创建时的DHCP信息（网关、掩码） */
	public DhcpInfo mDhcpInfo;
	private List<ScanResult> mWifiList;

	public WLANAPI(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mWifiInfo = mWifiManager.getConnectionInfo();
		mDhcpInfo = mWifiManager.getDhcpInfo();
	}

	/**
	 * WIFI是否打开
	 */
	public boolean IsopenWifi() {
		return mWifiManager.isWifiEnabled();
	}

	/**
	 * 开始扫描，结果保存起来由getWifiList取得
	 */
	public void startScan() {
		mWifiManager.startScan();
		mWifiList = mWifiManager.getScanResults();
	}

	public List<ScanResult> getWifiList() {
		return mWifiList;
	}

	/**
	 * 当前连接的SSID（系统返回的带引号），没有连接为空字符串
	 */
	public String getSSID() {
		return (mWifiInfo == null || mWifiInfo.getSSID() == null) ? "" : mWifiInfo.getSSID();
	}

	/**
	 * 当前连接的热点的MAC，没有连接为空字符串
	 */
	public String getBSSID() {
		return (mWifiInfo == null || mWifiInfo.getBSSID() == null) ? "" : mWifiInfo.getBSSID();
	}

	/**
	 * 网关地址（低位为第一段）
	 */
	public int getGateway() {
		return mDhcpInfo == null ? 0 : mDhcpInfo.gateway;
	}

	public String intToIp(int i) {
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF);
	}

	/**
	 * 是否有已连接的网络
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as not connected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 生成热点的配置
	 * @param SSID 名称
	 * @param Password 密码
	 * @param Type 1没有密码，2 WEP，3 WPA
	 */
	public WifiConfiguration CreateWifiInfo(String SSID, String Password, int Type) {
		WifiConfiguration config = new WifiConfiguration();
		// SSID and keys are wrapped in double quotes, the form WifiConfiguration expects for text
		// names and passphrases.
		config.SSID = "\"" + SSID + "\"";
		if (Type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (Type == 2) {
			config.hiddenSSID = true;
			config.wepKeys[0] = "\"" + Password + "\"";
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
		} else if (Type == 3) {
			config.preSharedKey = "\"" + Password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * 添加并连接热点
	 * @return 是否开始连接
	 */
	public boolean addNetWork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork returns -1 when it rejects the config. enableNetwork with true then asks to
		// connect, and its result only says the request was accepted.
		if (netId == -1) {
			return false;
		}
		return mWifiManager.enableNetwork(netId, true);
	}
}
