package com.belvira.lanya.entity;

import android.bluetooth.BluetoothDevice;

/**
 * 把扫描到的蓝牙设备（和广播数据）转成列表中的一项
 */
public class iBeaconClass {

	/**
	 * 扫描到的一个设备
	 */
	public static class iBeacon {
		/** 蓝牙名称，取不到为null */
		public String name;
		/** 蓝牙地址 */
		public String bluetoothAddress;
		/** 设备 */
		public BluetoothDevice device;
		/** 广播数据是否为iBeacon格式 */
		public boolean isIbeacon;
	}

	/**
	 * @param device 设备
	 * @param rssi 信号强度（未用）
	 * @param scanData 广播数据，经典蓝牙搜索时为null
	 * @return 不会为null
	 */
	public static iBeacon fromScanData(BluetoothDevice device, int rssi, byte[] scanData) {
		iBeacon beacon = new iBeacon();
		beacon.device = device;
		if (device != null) {
			beacon.bluetoothAddress = device.getAddress();
			try {
				beacon.name = device.getName();
			} catch (SecurityException e) {
				// 没有蓝牙连接权限时取不到名称
				beacon.name = null;
			}
		}
		// iBeacon：厂商数据 4C 00（Apple），类型 02，长度 15
		if (scanData != null) {
			for (int i = 0; i + 3 < scanData.length; i++) {
				if ((scanData[i] & 0xFF) == 0x4C && scanData[i + 1] == 0x00
						&& scanData[i + 2] == 0x02 && (scanData[i + 3] & 0xFF) == 0x15) {
					beacon.isIbeacon = true;
					break;
				}
			}
		}
		return beacon;
	}
}
